/*
 * Callbacks for a movie search: one carries two strings when a search is asked for, the other
 * reports that it ended.
 */
package com.rallerel.smarthdtvfire;

public interface SearchMovieListener {
    void onSearch(String text, String txt);

    void onSearchDone();
}
