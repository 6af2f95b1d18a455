/*
 * Tests the ranking screen against five games written straight into RANKING_2 before it opens:
 * four in mode M, one in F and none in C. The radio buttons choose the listed mode and the order.
 * Tapping a row starts the final-board screen with that game's mode, order number and score.
 */
package jp.caldelix.lifemaker;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ContentValues;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.view.View;
import android.widget.ListView;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import jp.caldelix.lifemaker.settings.Settings;
import jp.caldelix.lifemaker.utils.MySQLHelper;

@RunWith(RobolectricTestRunner.class)
public class Screen5RankingActivityTest {

    private Screen5RankingActivity activity;

    @Before
    public void setUp() throws Exception {
        Host.sounds();
        // The main screen is built first, and its context serves the database helper.
        Screen1MainActivity main = Robolectric.buildActivity(Screen1MainActivity.class).setup().get();
        SQLiteDatabase db = new MySQLHelper(main).getWritableDatabase();
        // mode, order_no, score, panel_count, date
        Object[][] games = {{"M", 1, 30, 5, "2026/01/03 10:00:00"}, {"M", 2, 50, 2, "2026/01/01 10:00:00"},
                {"M", 3, 10, 9, "2026/01/02 10:00:00"}, {"M", 4, 30, 5, "2026/01/04 10:00:00"},
                {"F", 1, 70, 4, "2026/02/01 10:00:00"}};
        // The parse expects the dates above to follow the pattern in Settings.formatDateTime.
        SimpleDateFormat format = new SimpleDateFormat(Settings.formatDateTime);
        for (Object[] game : games) {
            ContentValues values = new ContentValues();
            values.put("user_id", 1);
            values.put("game_mode", (String) game[0]);
            values.put("order_no", (Integer) game[1]);
            values.put("score", (Integer) game[2]);
            values.put("panel_count", (Integer) game[3]);
            values.put("date_time", (String) game[4]);
            // date_time_int holds the same date as epoch milliseconds.
            values.put("date_time_int", format.parse((String) game[4]).getTime());
            db.insert("RANKING_2", null, values);
        }
        db.close();
        activity = Robolectric.buildActivity(Screen5RankingActivity.class).setup().get();
    }

    private View row(int position) {
        return Host.row(activity.findViewById(R.id.lstRanking), position);
    }

    /** The dates of the rows shown, top to bottom. */
    private List<String> dates() {
        List<String> dates = new ArrayList<>();
        ListView list = activity.findViewById(R.id.lstRanking);
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            // Characters 5 to 9 of a date such as 2026/01/03 10:00:00 give 01/03.
            dates.add(Host.text(row(i), R.id.txtDatetime).substring(5, 10));
        }
        return dates;
    }

    @Test
    public void listsTheCheckedModeInTheCheckedOrder() {
        // The default order is by score, highest first: 50, then the two 30s with 01/04 ahead of
        // 01/03, then 10.
        assertEquals(List.of("01/01", "01/04", "01/03", "01/02"), dates());
        View first = row(0);
        assertEquals("1", Host.text(first, R.id.txtNo));
        assertEquals("50", Host.text(first, R.id.txtScore));
        assertEquals("2", Host.text(first, R.id.txtPanelCount));

        activity.findViewById(R.id.radOrderModeP).performClick();
        // P orders by panel count, highest first: 9, 5, 5, 2.
        assertEquals(List.of("01/02", "01/04", "01/03", "01/01"), dates());
        activity.findViewById(R.id.radOrderModeD).performClick();
        // D orders by date, newest first.
        assertEquals(List.of("01/04", "01/03", "01/02", "01/01"), dates());

        activity.findViewById(R.id.radGameModeF).performClick();
        // the list view itself is told of the new rows at once, before its next layout
        assertEquals(1, ((ListView) activity.findViewById(R.id.lstRanking)).getCount());
        assertEquals(List.of("02/01"), dates());
        activity.findViewById(R.id.radGameModeC).performClick();
        assertEquals(1, ((ListView) activity.findViewById(R.id.lstRanking)).getAdapter().getCount());
        // Mode C has no games, so the adapter holds a single row whose date text is the no-data
        // message.
        assertEquals(activity.getString(R.string.txt_list_no_data), Host.text(row(0), R.id.txtDatetime));
    }

    @Test
    public void tappingARowOpensItsFinalBoard() {
        ListView list = activity.findViewById(R.id.lstRanking);
        // Row 1 in the default order is the 30-point game of 01/04, saved as order number 4.
        list.performItemClick(row(1), 1, 1);
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(Screen6PanelDetailActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals("M", intent.getStringExtra("game_mode"));
        assertEquals(4, intent.getIntExtra("order_no", 0));
        assertEquals(30, intent.getIntExtra("score", 0));

        Host.pressUp(activity);
        assertTrue(activity.isFinishing());
    }
}
