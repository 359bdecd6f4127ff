/*
 * Robolectric tests of two small classes: the row view of MobileChannelCustomArrayAdapter, and how
 * WeekEpg.fromJSON reads its three keys.
 */
package com.rallerel.smarthdtvfire;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.widget.FrameLayout;
import android.widget.TextView;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Vector;

@RunWith(RobolectricTestRunner.class)
public class LibraryClassesTest {

    @Test
    public void adapterRowShowsItsValueInCatName() {
        Vector<String> values = new Vector<String>();
        values.add("News");
        values.add("Sport");
        MobileChannelCustomArrayAdapter adapter = new MobileChannelCustomArrayAdapter(RuntimeEnvironment.getApplication(), values);
        // Position 1 must show the second value; a FrameLayout parent lets the row inflate with
        // layout params.
        TextView name = (TextView) adapter.getView(1, null, new FrameLayout(RuntimeEnvironment.getApplication())).findViewById(R.id.cat_name);
        assertEquals("Sport", name.getText().toString());
    }

    @Test
    public void weekEpgReadsAllThreeKeysAndStopsAtAMissingOne() throws Exception {
        WeekEpg full = WeekEpg.fromJSON(new JSONObject("{\"f_human\":\"Mon 1\",\"f_mysql\":\"2026-12-14\",\"today\":1}"));
        assertEquals("Mon 1", full.getF_human());
        assertEquals("2026-12-14", full.getF_mysql());
        assertEquals(1, full.getToday());

        // f_mysql is left out here; the test expects reading to stop at that key, so f_mysql stays
        // null and today stays 0 even though it is present.
        WeekEpg partial = WeekEpg.fromJSON(new JSONObject("{\"f_human\":\"Tue 2\",\"today\":1}"));
        assertEquals("Tue 2", partial.getF_human());
        assertNull(partial.getF_mysql());
        assertEquals(0, partial.getToday());
    }
}
