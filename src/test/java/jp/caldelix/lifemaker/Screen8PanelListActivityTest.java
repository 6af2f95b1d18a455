/*
 * Robolectric test of the panel list screen. setUp marks m02 as just collected, in Settings and in
 * the PANEL table for user 1. The tests then check the toolbar count, the 39 rows, and how a seen,
 * a new and a locked row are drawn. They also check that a new panel is marked seen in the table
 * at once but in memory only when the screen closes, and that a Japanese locale gives Japanese
 * names.
 */
package jp.caldelix.lifemaker;

import static org.junit.Assert.assertEquals;

import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.ListView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

import jp.caldelix.lifemaker.settings.Settings;
import jp.caldelix.lifemaker.utils.CommonDB;
import jp.caldelix.lifemaker.utils.MySQLHelper;

@RunWith(RobolectricTestRunner.class)
public class Screen8PanelListActivityTest {

    /**
     * Set by open() and read by row(), so open() must run before row().
     */
    private Screen8PanelListActivity activity;

    @Before
    public void setUp() {
        Host.sounds();
        Screen1MainActivity main = Robolectric.buildActivity(Screen1MainActivity.class).setup().get();
        // m02 collected in a game, as the main screen marks it
        Settings.updatePanelState("m02");
        CommonDB.updatePanelState1(new MySQLHelper(main), 1, "m02");
    }

    /**
     * Builds and fully sets up the screen and returns its controller, so a test can later pause,
     * stop and destroy it.
     */
    private ActivityController<Screen8PanelListActivity> open() {
        ActivityController<Screen8PanelListActivity> controller =
                Robolectric.buildActivity(Screen8PanelListActivity.class).setup();
        activity = controller.get();
        return controller;
    }

    private View row(int position) {
        return Host.row(activity.findViewById(R.id.lstPanel), position);
    }

    @Test
    public void listsEveryPanelAndMarksTheNewOnesSeen() {
        ActivityController<Screen8PanelListActivity> controller = open();
        // 3 of 39: m01 and f01 are collected on a new install, and m02 was just added in setUp.
        assertEquals("Panels(3/39)", ((Toolbar) activity.findViewById(R.id.toolbar)).getTitle().toString());
        ListView list = activity.findViewById(R.id.lstPanel);
        assertEquals(39, list.getAdapter().getCount());

        // Row 0 is m01, already seen: it shows its own picture with the none image, its score and
        // its English name.
        View seen = row(0);
        assertEquals(R.mipmap.m01_baby, Host.imageOf(seen.findViewById(R.id.imgPanel), true));
        assertEquals(R.mipmap.none, Host.imageOf(seen.findViewById(R.id.imgPanel), false));
        assertEquals("512", Host.text(seen, R.id.txtScore));
        assertEquals("Baby(m)", Host.text(seen, R.id.txtName));

        // Rows follow panel_id (m01, f01, m02), so row 2 is m02, which carries the new mark.
        View fresh = row(2);
        assertEquals(R.mipmap.m02_boy, Host.imageOf(fresh.findViewById(R.id.imgPanel), true));
        assertEquals(R.mipmap.c00_new, Host.imageOf(fresh.findViewById(R.id.imgPanel), false));
        assertEquals("Boy", Host.text(fresh, R.id.txtName));

        // Row 17 is still locked: secret image, dashes in place of score and name.
        View locked = row(17);
        assertEquals(R.mipmap.c00_secret, Host.imageOf(locked.findViewById(R.id.imgPanel), true));
        assertEquals("--", Host.text(locked, R.id.txtScore));
        assertEquals("-----", Host.text(locked, R.id.txtName));

        // seen at once in the table, in memory when the screen closes
        assertEquals(2, Host.queryInt("SELECT state FROM PANEL WHERE user_id = 1 AND panel_type = 'm02'"));
        assertEquals(1, Settings.listPanel.get(2).state);
        Host.pressUp(activity);
        controller.pause().stop().destroy();
        assertEquals(2, Settings.listPanel.get(2).state);
    }

    @Test
    @Config(qualifiers = "ja")
    public void showsJapaneseNamesUnderAJapaneseLocale() {
        // With the ja qualifier, the same m02 row shows its Japanese name.
        open();
        assertEquals("少年", Host.text(row(2), R.id.txtName));
    }
}
