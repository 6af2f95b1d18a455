/*
 * Robolectric tests of the database helper and CommonDB. They check the schema and panel rows of a
 * new install, the upgrade of a hand-built version-1 file, and the order numbers and panel-state
 * moves. setUp loads the date-time pattern into Settings, and the upgrade test parses with that
 * same pattern.
 */
package jp.caldelix.lifemaker.utils;

import static org.junit.Assert.assertEquals;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.widget.TextView;

import java.text.SimpleDateFormat;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import jp.caldelix.lifemaker.Host;
import jp.caldelix.lifemaker.R;
import jp.caldelix.lifemaker.Screen1MainActivity;
import jp.caldelix.lifemaker.settings.Settings;

@RunWith(RobolectricTestRunner.class)
public class MySQLHelperTest {

    private final Context context = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() {
        Host.sounds();
        Settings.formatDateTime = context.getString(R.string.format_date_time);
    }

    /**
     * Joins the first column of every row with commas and no trailing comma; an empty result gives
     * "".
     */
    private String column(SQLiteDatabase db, String sql) {
        Cursor c = db.rawQuery(sql, null);
        StringBuilder s = new StringBuilder();
        while (c.moveToNext()) {
            s.append(c.getString(0)).append(c.isLast() ? "" : ",");
        }
        c.close();
        return s.toString();
    }

    @Test
    public void aNewInstallHasTheFourTablesAndThe39Panels() {
        SQLiteDatabase db = new MySQLHelper(context).getReadableDatabase();
        // android_metadata is excluded because Android adds it to every database.
        assertEquals("FINAL_PANEL,PANEL,RANKING,RANKING_2",
                column(db, "SELECT name FROM sqlite_master WHERE type = 'table' AND name <> 'android_metadata' ORDER BY name"));
        assertEquals("39", column(db, "SELECT COUNT(DISTINCT panel_type) FROM PANEL WHERE user_id = 1"));
        // Panels alternate m and f by panel_id, so only the first two, m01 and f01, start
        // collected.
        assertEquals("m01,f01", column(db, "SELECT panel_type FROM PANEL WHERE state = 2 ORDER BY panel_id"));
    }

    @Test
    public void aVersion1FileIsUpgradedWithItsScoredRankings() throws Exception {
        // Writes a version-1 file by hand with only RANKING and PANEL, so the next helper open has
        // to upgrade it.
        SQLiteDatabase old = SQLiteDatabase.openOrCreateDatabase(context.getDatabasePath("life_maker.db"), null);
        old.execSQL("CREATE TABLE RANKING( user_id INTEGER,  game_mode TEXT,  order_no INTEGER,  score INTEGER,  date_time TEXT,  primary key(user_id, game_mode, order_no))");
        old.execSQL("CREATE TABLE PANEL( user_id INTEGER,  panel_id INTEGER,  panel_type TEXT,  panel_name_ja TEXT,  panel_name_en TEXT,  score INTEGER,  state INTEGER,  date_time TEXT,  primary key(user_id, panel_id))");
        old.execSQL("INSERT INTO RANKING VALUES(1, 'M', 1, 120, '2020/05/01 10:00:00')");
        // A zero score, which the upgrade leaves out of RANKING_2.
        old.execSQL("INSERT INTO RANKING VALUES(1, 'M', 2, 0, '2020/05/02 10:00:00')");
        old.execSQL("INSERT INTO RANKING VALUES(1, 'F', 1, 64, '2020/05/03 10:00:00')");
        old.setVersion(1);
        old.close();

        // Opening the main screen runs the upgrade and shows the best migrated score, 120.
        Screen1MainActivity main = Robolectric.buildActivity(Screen1MainActivity.class).setup().get();
        assertEquals("Best\n120", ((TextView) main.findViewById(R.id.txtBestScore)).getText().toString());
        SQLiteDatabase db = new MySQLHelper(context).getReadableDatabase();
        assertEquals("2", column(db, "SELECT COUNT(*) FROM sqlite_master WHERE name IN ('RANKING_2', 'FINAL_PANEL')"));
        // Only the two scored rows are moved, each with a panel_count of 0.
        assertEquals("M 1 120 0,F 1 64 0", column(db,
                "SELECT game_mode || ' ' || order_no || ' ' || score || ' ' || panel_count FROM RANKING_2 ORDER BY date_time"));
        // date_time_int is expected to equal the milliseconds that the same pattern parses from
        // the text time, in the default time zone.
        long time = new SimpleDateFormat(Settings.formatDateTime).parse("2020/05/03 10:00:00").getTime();
        assertEquals(String.valueOf(time), column(db, "SELECT date_time_int FROM RANKING_2 WHERE game_mode = 'F'"));
    }

    @Test
    public void scoresGetTheNextOrderNumberOfTheirModeAndPanelStatesMoveForward() {
        MySQLHelper helper = new MySQLHelper(context);
        // The return value is the order number: M gets 1 then 2, while F starts again at 1.
        assertEquals(1, CommonDB.insertScore(helper, 1, "M", 10, 1));
        assertEquals(2, CommonDB.insertScore(helper, 1, "M", 20, 1));
        assertEquals(1, CommonDB.insertScore(helper, 1, "F", 30, 1));

        // State 1 puts m03 from 0 to 1; state 2 then moves it to 2 and leaves the rows at 0 and 2
        // as they were.
        CommonDB.updatePanelState1(helper, 1, "m03");
        SQLiteDatabase db = helper.getReadableDatabase();
        assertEquals("m01 2,f01 2,m02 0,f02 0,m03 1,f03 0", column(db,
                "SELECT panel_type || ' ' || state FROM PANEL WHERE panel_id <= 6 ORDER BY panel_id"));
        CommonDB.updatePanelState2(helper, 1);
        db = helper.getReadableDatabase();
        assertEquals("m01 2,f01 2,m02 0,f02 0,m03 2,f03 0", column(db,
                "SELECT panel_type || ' ' || state FROM PANEL WHERE panel_id <= 6 ORDER BY panel_id"));
    }
}
