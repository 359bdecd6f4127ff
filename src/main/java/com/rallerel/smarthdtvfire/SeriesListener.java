/*
 * Callbacks for a series choice: one carries a command string to open, the other reports a cancel.
 */
package com.rallerel.smarthdtvfire;

public interface SeriesListener {
    void onOpenSerie(String cmd);

    void onCancelSerie();
}
