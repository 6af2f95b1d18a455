/*
 * Robolectric test that the info screen shows version "1.1.8", lists exactly seven history entries
 * from newest to oldest, and finishes when up is pressed.
 */
package jp.caldelix.lifemaker;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.widget.ListView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class Screen9InfoActivityTest {

    @Test
    public void showsTheVersionAndTheHistoryNewestFirst() {
        Host.sounds();
        Screen9InfoActivity activity = Robolectric.buildActivity(Screen9InfoActivity.class).setup().get();
        assertEquals("1.1.8", Host.text(activity, R.id.txtInfoVersionV));
        ListView history = activity.findViewById(R.id.listHistory);
        // Expected strings in display order; the adapter count must equal this length, so any
        // extra or missing entry fails.
        int[] lines = {R.string.history_1_1_8, R.string.history_1_1_7, R.string.history_1_1_6, R.string.history_1_1_4,
                R.string.history_1_1_3, R.string.history_1_0_3, R.string.history_1_0_0};
        assertEquals(lines.length, history.getAdapter().getCount());
        for (int i = 0; i < lines.length; i++) {
            assertEquals(activity.getString(lines[i]), history.getAdapter().getItem(i));
        }
        Host.pressUp(activity);
        assertTrue(activity.isFinishing());
    }
}
