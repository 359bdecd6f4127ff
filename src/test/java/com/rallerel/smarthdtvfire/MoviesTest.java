/*
 * Robolectric tests of OldMoviesActivity against StandIn, covering opening, paging, category
 * choice, details, playback links, episodes, PIN-locked items, search and sign-in failures. Each
 * test waits in waitForRows until enough names are loaded and no page request is in flight. It
 * then reads the screen or the URL passed to PlayerActivity.
 */
package com.rallerel.smarthdtvfire;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.os.Looper;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import standin.StandIn;

@RunWith(RobolectricTestRunner.class)
public class MoviesTest {
    OldMoviesActivity movies;
    ExpandableListView list;

    @Before
    public void setUp() throws Exception {
        // Sign-in is left to open() or to the test, since some tests set StandIn.profileStatus or
        // the server first.
        Host.startStandIn();
    }

    /** Opens the screen signed in, and waits for the first "count" movies of "*". */
    void open(int count) throws Exception {
        Host.signIn("", "");
        movies = Robolectric.buildActivity(OldMoviesActivity.class).setup().get();
        list = (ExpandableListView) movies.findViewById(R.id.expandableListView);
        waitForRows(count);
    }

    void waitForRows(final int count) throws Exception {
        Host.idleUntil(new Callable<Boolean>() {
            public Boolean call() {
                // A count reached while a page is still loading is not trusted; isGettingMovieList
                // must also be false.
                return movies.adapter != null && loadedNames().size() >= count && !movies.isGettingMovieList();
            }
        });
    }

    List<String> loadedNames() {
        VodCategory cat = movies.adapter.getCategory();
        // The all-movies category reads ChannelManager's list, while a chosen category or a search
        // reads its own Vector; after choosing Action, names come from Action while the full list
        // stays at 7.
        List<VodChannel> channels = cat.getId().equals("*") && !cat.isSearch() ? ChannelManager.getMovieList() : cat.getVodChannels();
        List<String> names = new ArrayList<String>();
        // Copying first keeps the loop clear of items added by a load that is still running.
        for (VodChannel ch : new ArrayList<VodChannel>(channels)) {
            names.add(ch.channelName());
        }
        return names;
    }

    void clickRow(int position) {
        // Passes the row's view and id as a touch would, so the list's click listener runs.
        list.performItemClick(list.getChildAt(position), position, list.getItemIdAtPosition(position));
    }

    String playedUrl() throws Exception {
        return Host.nextStarted(movies, PlayerActivity.class).getStringExtra("url");
    }

    static EditText findEditText(View view) {
        if (view instanceof EditText) {
            return (EditText) view;
        }
        // Depth-first search: the first EditText in child order wins, and null is returned when
        // there is none.
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            EditText found = findEditText(((ViewGroup) view).getChildAt(i));
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    void enterPin(String pin) {
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        findEditText(dialog.getWindow().getDecorView()).setText(pin);
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Idling runs the click's posted work, so the PIN check finishes before the test looks.
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void openingListsCategoriesAndPagesOfAll() throws Exception {
        open(3);
        ListView cats = (ListView) movies.findViewById(R.id.cat_list);
        // There are three categories with Action second; seven groups come from the portal's
        // total, though only three names load at first.
        assertEquals(3, cats.getAdapter().getCount());
        assertEquals("Action", cats.getAdapter().getItem(1));
        assertEquals(7, list.getExpandableListAdapter().getGroupCount());
        waitForRows(7);
        assertEquals("Alpha Run", loadedNames().get(0));
        assertEquals("Green Valley", loadedNames().get(6));
        // Both fullscreen flags must be set on the decor view; other flags may be set as well.
        int hidden = View.SYSTEM_UI_FLAG_FULLSCREEN | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION;
        assertEquals(hidden, movies.getWindow().getDecorView().getSystemUiVisibility() & hidden);
    }

    @Test
    public void choosingACategoryListsItsOwnPagesOnly() throws Exception {
        open(7);
        ListView cats = (ListView) movies.findViewById(R.id.cat_list);
        // Position 1 is Action; only its four items load, and the all-movies list stays at 7.
        cats.performItemClick(cats.getChildAt(1), 1, 1);
        waitForRows(4);
        assertEquals("Action", movies.adapter.getCategory().getTitle());
        assertEquals("[Alpha Run, Dark Vault, Echo Point, Green Valley]", loadedNames().toString());
        assertEquals(7, ChannelManager.getMovieList().size());
    }

    @Test
    public void selectingAMovieFillsTheDetails() throws Exception {
        open(3);
        // The listener is called directly, as the list would call it on a focus move.
        list.getOnItemSelectedListener().onItemSelected(list, list.getChildAt(1), 1, 1);
        assertEquals("Blue Harbor", ((TextView) movies.findViewById(R.id.movie_name_is)).getText().toString());
        assertEquals("Drama", ((TextView) movies.findViewById(R.id.genre)).getText().toString());
        assertEquals("M. Quinn", ((TextView) movies.findViewById(R.id.director)).getText().toString());
    }

    @Test
    public void plainStreamPlaysDirectlyAndCustomOneThroughCreateLink() throws Exception {
        open(3);
        // Row 1's command is a plain http link and plays as it is; row 0's is not, so its link is
        // created under /stream.
        clickRow(1);
        assertEquals(Constants.SERVICE + "/media/2.mp4", playedUrl());
        clickRow(0);
        assertEquals(Constants.SERVICE + "/stream/media/1.mpg", playedUrl());
    }

    @Test
    public void episodePlaysWithItsSeriesNumber() throws Exception {
        open(3);
        // Clicking a series row expands it; after idling, its episodes appear as child rows, with
        // the second at position 4.
        clickRow(2);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("Episode No. 2", ((TextView) list.getChildAt(4).findViewById(R.id.label)).getText().toString());
        clickRow(4);
        assertEquals(Constants.SERVICE + "/stream/media/3.mpg?series=2", playedUrl());
    }

    @Test
    public void censoredMoviePlaysOnlyAfterTheRightPin() throws Exception {
        open(4);
        clickRow(3);
        // A wrong PIN starts nothing; the same row then plays once 0000 is entered.
        enterPin("1111");
        assertNull(shadowOf(movies).getNextStartedActivity());
        clickRow(3);
        enterPin("0000");
        assertEquals(Constants.SERVICE + "/stream/media/4.mpg", playedUrl());
    }

    @Test
    public void searchNeedsTextAndListsOnlyTheMatches() throws Exception {
        Host.signIn("", "");
        EditText text;
        // Holding the stand-in's request log keeps the portal from answering: a search before the
        // first page does nothing.
        synchronized (StandIn.requests) {
            movies = Robolectric.buildActivity(OldMoviesActivity.class).setup().get();
            text = (EditText) movies.findViewById(R.id.search_et);
            text.setText("night");
            movies.findViewById(R.id.movie_drama_search_button).performClick();
        }
        // Only the first page's three rows arrive and the category is not a search, so the search
        // made before that page was dropped.
        waitForRows(3);
        assertFalse(movies.adapter.getCategory().isSearch());
        text.setText("");
        movies.findViewById(R.id.movie_drama_search_button).performClick();
        assertEquals("no text found to search", ShadowToast.getTextOfLatestToast());
        // A new search while the last one still waits for its answer replaces its results.
        synchronized (StandIn.requests) {
            text.setText("night");
            movies.findViewById(R.id.movie_drama_search_button).performClick();
            text.setText("echo");
            movies.findViewById(R.id.movie_drama_search_button).performClick();
        }
        Host.idleUntil(new Callable<Boolean>() {
            public Boolean call() {
                return movies.adapter.getCategory().isSearch() && !movies.isGettingMovieList();
            }
        });
        // Only the later query's match remains.
        assertEquals("[Echo Point]", loadedNames().toString());
    }

    @Test
    public void staleTokenAndLoginProfileSignInWithStoredCredentials() throws Exception {
        // With profileStatus 2 and a stale token, the stored credentials must still get all three
        // categories loaded.
        StandIn.profileStatus = 2;
        Host.signIn("demo", "1234");
        StalkerThread.setAuth("stale");
        movies = Robolectric.buildActivity(OldMoviesActivity.class).setup().get();
        waitForRows(3);
        assertEquals(3, ChannelManager.getVodCategories().size());
    }

    @Test
    public void portalThatRefusesShowsConnectionProblem() throws Exception {
        StandIn.profileStatus = 2;
        // This Server has no credentials, so the same profile answer ends in the
        // connection-problem dialog.
        StalkerThread.setServer(new Server(1, Constants.connectedServerName, "02:FC:00:00:00:01"));
        movies = Robolectric.buildActivity(OldMoviesActivity.class).setup().get();
        Host.idleUntil(new Callable<Boolean>() {
            public Boolean call() {
                return ShadowDialog.getLatestDialog() != null;
            }
        });
        TextView message = (TextView) ShadowDialog.getLatestDialog().findViewById(android.R.id.message);
        assertTrue(message.getText().toString().startsWith("No internet found."));
    }
}
