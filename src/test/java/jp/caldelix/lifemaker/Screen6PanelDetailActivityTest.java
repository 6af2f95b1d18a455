/*
 * Tests the final-board screen, reached the way the player reaches it: the ranking screen is
 * opened, a mode is chosen, its first row is tapped, and the started intent builds the detail
 * screen. A saved mode C game with three panels fills those cells of the 36-cell grid and leaves
 * the rest blank. A mode F game with a score but no panels shows the 16-cell grid and the no-data
 * text.
 */
package jp.caldelix.lifemaker;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import jp.caldelix.lifemaker.utils.CommonDB;
import jp.caldelix.lifemaker.utils.MySQLHelper;

@RunWith(RobolectricTestRunner.class)
public class Screen6PanelDetailActivityTest {

    /** Opens the ranking of a mode and taps its first row, as the player does. */
    private Screen6PanelDetailActivity openFirstGame(int modeButton) {
        Screen5RankingActivity ranking = Robolectric.buildActivity(Screen5RankingActivity.class).setup().get();
        ranking.findViewById(modeButton).performClick();
        ListView list = ranking.findViewById(R.id.lstRanking);
        // Position 0 is the top row of the chosen mode's list.
        list.performItemClick(null, 0, 0);
        Intent intent = shadowOf(ranking).getNextStartedActivity();
        return Robolectric.buildActivity(Screen6PanelDetailActivity.class, intent).setup().get();
    }

    @Test
    public void showsTheSavedPanelsOnTheModesGridOrNoData() {
        Host.sounds();
        Screen1MainActivity main = Robolectric.buildActivity(Screen1MainActivity.class).setup().get();
        MySQLHelper helper = new MySQLHelper(main);
        // insertScore returns the new game's order number, which ties the panel rows to that game.
        int orderNo = CommonDB.insertScore(helper, 1, "C", 99, 3);
        CommonDB.insertHistory(helper, 1, "C", orderNo, 0, "c01");
        CommonDB.insertHistory(helper, 1, "C", orderNo, 7, "f03");
        CommonDB.insertHistory(helper, 1, "C", orderNo, 35, "m09");
        // This game gets no panel rows.
        CommonDB.insertScore(helper, 1, "F", 12, 1);

        Screen6PanelDetailActivity detail = openFirstGame(R.id.radGameModeC);
        assertEquals(View.VISIBLE, detail.findViewById(R.id.gridLayout1).getVisibility());
        // Panel indices 0, 7 and 35 appear on btn101, btn108 and btn136.
        assertEquals(R.mipmap.c01_marriage1, Host.imageOf(detail.findViewById(R.id.btn101), false));
        assertEquals(R.mipmap.f03_student, Host.imageOf(detail.findViewById(R.id.btn108), false));
        assertEquals(R.mipmap.m09_dead, Host.imageOf(detail.findViewById(R.id.btn136), false));
        // A cell with no saved row shows the none image.
        assertEquals(R.mipmap.none, Host.imageOf(detail.findViewById(R.id.btn102), false));
        assertEquals("Score\n99", Host.text(detail, R.id.txtNowScore));
        assertEquals(View.INVISIBLE, detail.findViewById(R.id.txtNoData).getVisibility());
        Host.pressUp(detail);
        assertTrue(detail.isFinishing());

        detail = openFirstGame(R.id.radGameModeF);
        assertEquals(View.VISIBLE, detail.findViewById(R.id.gridLayout2).getVisibility());
        assertEquals("Score\n12", Host.text(detail, R.id.txtNowScore));
        assertEquals(View.VISIBLE, detail.findViewById(R.id.txtNoData).getVisibility());
    }
}
