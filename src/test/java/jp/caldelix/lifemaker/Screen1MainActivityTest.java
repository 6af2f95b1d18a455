/*
 * Robolectric tests that play the main game screen. start() builds the screen, setBoard writes
 * panel types and sexes straight into the visible grid's cells, and flick sends a down and an up
 * touch to the window and then lets a second pass. board(), cell() and panelCount() read the
 * result back. Preferences and database rows written before start() shape what the screen shows.
 * Each start() replaces the kept controller and activity, so later helpers act on the newest
 * screen.
 */
package jp.caldelix.lifemaker;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.media.MediaPlayer;
import android.media.SoundPool;
import android.os.Looper;
import android.os.Vibrator;
import android.support.v7.app.AlertDialog;
import android.view.MotionEvent;
import android.view.View;
import android.widget.GridLayout;
import android.widget.ImageView;

import java.lang.reflect.Field;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowSoundPool;

import jp.caldelix.lifemaker.settings.Settings;
import jp.caldelix.lifemaker.utils.CommonDB;
import jp.caldelix.lifemaker.utils.MySQLHelper;

@RunWith(RobolectricTestRunner.class)
public class Screen1MainActivityTest {

    /**
     * These match the ids FlickCheck passes to getFlick, and they index the paths in flick.
     */
    private static final int LEFT = 0, RIGHT = 1, UP = 2, DOWN = 3;

    private ActivityController<Screen1MainActivity> controller;
    private Screen1MainActivity activity;

    @Before
    public void setUp() {
        Host.sounds();
    }

    private Screen1MainActivity start() {
        controller = Robolectric.buildActivity(Screen1MainActivity.class).setup();
        activity = controller.get();
        return activity;
    }

    private SharedPreferences.Editor prefs() {
        return RuntimeEnvironment.getApplication().getSharedPreferences("LifeMakerSettings", Context.MODE_PRIVATE).edit();
    }

    private GridLayout grid() {
        GridLayout grid = activity.findViewById(R.id.gridLayout1);
        // Only one of the two grids is shown: gridLayout2 with 16 cells in mode M, gridLayout1
        // with 36 in mode C. Cell indices refer to the grid of the current mode.
        return grid.getVisibility() == View.VISIBLE ? grid : activity.findViewById(R.id.gridLayout2);
    }

    private ImageViewEx cell(int i) {
        return (ImageViewEx) grid().getChildAt(i);
    }

    /** The board's panel types, "." for an empty cell, rows split by "|". */
    private String board() {
        // For a 4x4 board with m01 in its first cell only, this gives "m01 . . .|. . . .|. . . .|.
        // . . .|".
        GridLayout grid = grid();
        StringBuilder s = new StringBuilder();
        for (int i = 0; i < grid.getChildCount(); i++) {
            String type = cell(i).getPanelType();
            s.append(type.isEmpty() ? "." : type).append((i + 1) % grid.getColumnCount() == 0 ? "|" : " ");
        }
        return s.toString();
    }

    private int panelCount() {
        int n = 0;
        for (int i = 0; i < grid().getChildCount(); i++) {
            n += cell(i).getPanelType().isEmpty() ? 0 : 1;
        }
        return n;
    }

    /** Lays out the board: types row by row, "." for an empty cell; a trailing ":f" makes it female. */
    private void setBoard(String rows) {
        // Bars become spaces and runs of spaces split the string, so "m01 m01 . m02" yields four
        // types. Cells past the last type are emptied, so setBoard("m01 m01") leaves only the
        // first two filled.
        String[] types = rows.replace("|", " ").trim().split(" +");
        for (int i = 0; i < grid().getChildCount(); i++) {
            String type = i < types.length ? types[i] : ".";
            // A type that starts with f or ends in :f is female, so f08 and c03:f are female and
            // m01 and c03 are male.
            cell(i).setIsMale(!type.startsWith("f") && !type.endsWith(":f"));
            // The :f marker is dropped before the type is stored, and intern() hands the cell the
            // pooled instance of the string.
            cell(i).setPanelType(type.equals(".") ? "" : type.replace(":f", "").intern());
        }
    }

    /** A finger moved across the window, then the time the slide and the new panel take. */
    private void flick(int direction) {
        // Each path is down x, down y, up x, up y, moving 280 px along one axis and none along the
        // other. LEFT gives dx = 20 - 300 = -280, which FlickCheck maps to 0.
        int[][] paths = {{300, 250, 20, 250}, {20, 250, 300, 250}, {240, 390, 240, 110}, {240, 110, 240, 390}};
        int[] p = paths[direction];
        View decor = activity.getWindow().getDecorView();
        decor.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, p[0], p[1], 0));
        decor.dispatchTouchEvent(MotionEvent.obtain(0, 50, MotionEvent.ACTION_UP, p[2], p[3], 0));
        Host.pass(1000);
    }

    private void tapWord(int stringId) {
        String word = activity.getString(stringId);
        java.util.ArrayList<View> found = new java.util.ArrayList<>();
        activity.getWindow().getDecorView().findViewsWithText(found, word, View.FIND_VIEWS_WITH_TEXT);
        found.get(0).performClick();
    }

    private AlertDialog openMenu() {
        tapWord(R.string.txt_menu);
        return Host.latestDialog();
    }

    private ShadowSoundPool soundPool() throws Exception {
        // The sound pool is private, so reflection reads it; its shadow records each resource id
        // played.
        Field field = Screen1MainActivity.class.getDeclaredField("mSoundPool");
        field.setAccessible(true);
        return shadowOf((SoundPool) field.get(activity));
    }

    // ---- job 1: start

    @Test
    public void startsModeMWithFourPanels() {
        // With no saved game_mode the screen starts in mode M, with the 4x4 grid, four panels and
        // zero scores.
        start();
        assertEquals(View.VISIBLE, ((View) activity.findViewById(R.id.gridLayout2)).getVisibility());
        assertEquals(4, panelCount());
        assertEquals("Score\n0", Host.text(activity, R.id.txtNowScore));
        assertEquals("Best\n0", Host.text(activity, R.id.txtBestScore));
        assertEquals(R.mipmap.mode_m, Host.imageOf(activity.findViewById(R.id.imgMode), false));
    }

    @Test
    public void startsTheSavedModeWithItsBestScore() {
        prefs().putString("game_mode", "C").commit();
        Context context = RuntimeEnvironment.getApplication();
        // Set from the app's string resource before the inserts, because no activity has started
        // yet in this test.
        Settings.formatDateTime = context.getString(R.string.format_date_time);
        MySQLHelper helper = new MySQLHelper(context);
        CommonDB.insertScore(helper, 1, "C", 40, 3);
        CommonDB.insertScore(helper, 1, "C", 24, 2);
        CommonDB.insertScore(helper, 1, "M", 90, 5);
        start();
        assertEquals(View.VISIBLE, ((View) activity.findViewById(R.id.gridLayout1)).getVisibility());
        assertEquals(36, grid().getChildCount());
        assertEquals(4, panelCount());
        // The best shown is the highest mode C score, 40 rather than 24; the mode M score of 90 is
        // not counted.
        assertEquals("Best\n40", Host.text(activity, R.id.txtBestScore));
    }

    // ---- jobs 2 and 3: flicks, merges, collecting

    @Test
    public void eachFlickSlidesMergesScoresAndAddsOnePanel() {
        start();
        // State 0 at this index means m02 has not been reached yet.
        assertEquals(0, Settings.listPanel.get(2).state);

        // Left: the two m01 merge into m02 at cell 0 and m02 slides to cell 1. Three panels become
        // two, the new panel makes three, and the merge scores 2.
        setBoard("m01 m01 . m02");
        flick(LEFT);
        assertTrue(board().startsWith("m02 m02 "));
        assertEquals(3, panelCount());
        assertEquals("Score\n2", Host.text(activity, R.id.txtNowScore));
        // m02 was reached for the first time: new in memory and in the PANEL table
        assertEquals("m02", Settings.listPanel.get(2).type);
        assertEquals(1, Settings.listPanel.get(2).state);
        assertEquals(1, Host.queryInt("SELECT state FROM PANEL WHERE user_id = 1 AND panel_type = ?", "m02"));

        // Right: the m01 pair merges into cell 3 and m02 slides to cell 2, so the score goes from
        // 2 to 4.
        setBoard("m02 . m01 m01");
        flick(RIGHT);
        assertEquals("m02", cell(2).getPanelType());
        assertEquals("m02", cell(3).getPanelType());
        assertEquals(3, panelCount());
        assertEquals("Score\n4", Host.text(activity, R.id.txtNowScore));

        // Up in column 0: cells 0 and 4 merge into m02 at cell 0, and the m02 from cell 12 rises
        // to cell 4.
        setBoard("m01 . . . | m01 . . . | . . . . | m02 . . .");
        flick(UP);
        assertEquals("m02", cell(0).getPanelType());
        assertEquals("m02", cell(4).getPanelType());
        assertEquals(3, panelCount());

        // Down in column 0: the pair at cells 8 and 12 merges into cell 12 and m02 drops to cell
        // 8. Four merges of 2 give 8.
        setBoard("m02 . . . | . . . . | m01 . . . | m01 . . .");
        flick(DOWN);
        assertEquals("m02", cell(8).getPanelType());
        assertEquals("m02", cell(12).getPanelType());
        assertEquals(3, panelCount());
        assertEquals("Score\n8", Host.text(activity, R.id.txtNowScore));
    }

    @Test
    public void aFlickThatMovesNothingChangesNothing() throws Exception {
        start();
        // Both panels sit against the left edge in column 0 with different types, so left and up
        // move nothing. No panel is added, the impossible tone plays and the select tone does not.
        setBoard("m01 . . . | m02 . . .");
        String before = board();
        flick(LEFT);
        flick(UP);
        assertEquals(before, board());
        assertEquals("Score\n0", Host.text(activity, R.id.txtNowScore));
        assertTrue(soundPool().wasResourcePlayed(R.raw.tone_impossible));
        assertFalse(soundPool().wasResourcePlayed(R.raw.tone_select));
        // the other directions can move them
        flick(RIGHT);
        // Right: each panel slides to the end of its row, and one new panel makes three.
        assertEquals("m01", cell(3).getPanelType());
        assertEquals("m02", cell(7).getPanelType());
        assertEquals(3, panelCount());
    }

    // ---- rules: merge order, sexes, isMovable, game over

    @Test
    public void mergesStartFromTheFlickSide() {
        start();
        // Row 0 merges its two leftmost m01 and the third only slides to cell 1. Row 1 makes two
        // m02, which do not merge again in the same flick. Three merges of 2 give 6.
        setBoard("m01 m01 m01 . | m01 m01 m01 m01");
        flick(LEFT);
        assertTrue(board().startsWith("m02 m01 "));
        assertTrue(board().contains("|m02 m02 "));
        assertEquals("Score\n6", Host.text(activity, R.id.txtNowScore));

        // Right starts from the right side: cells 1 and 2 merge into cell 3, and cell 0 slides to
        // cell 2.
        setBoard("m01 m01 m01 .");
        flick(RIGHT);
        assertEquals("m01", cell(2).getPanelType());
        assertEquals("m02", cell(3).getPanelType());
    }

    @Test
    public void coupleStagesLeadBackToTheMergedPanelsSex() {
        prefs().putString("game_mode", "C").commit();
        start();
        // In the 6-wide grid each pair fills the start of its own row, so results land at cells 0,
        // 6, 12, 18 and 24. The pair's sex decides what a couple type leads to: c03 becomes m06 or
        // f06, and c19 becomes c20 or c21.
        setBoard("c03 c03 . . . . | c03:f c03:f . . . . | c19 c19 . . . . | c19:f c19:f . . . . | f08 f08");
        flick(LEFT);
        assertEquals("f09", cell(24).getPanelType());
        // The five merges sum to 32 + 32 + 256 + 256 + 256 = 832.
        assertEquals("Score\n" + (32 + 32 + 256 + 256 + 256), Host.text(activity, R.id.txtNowScore));
        assertEquals("m06", cell(0).getPanelType());
        assertEquals("f06", cell(6).getPanelType());
        assertEquals("c20", cell(12).getPanelType());
        assertEquals("c21", cell(18).getPanelType());

        // heaven starts a new life of either sex, and the panel takes that sex
        setBoard("m09 m09");
        flick(LEFT);
        String baby = cell(0).getPanelType();
        // The new type is random, so either one passes, but the cell's sex flag must agree with
        // it.
        assertTrue(baby.equals("m01") || baby.equals("f01"));
        assertEquals(baby.equals("m01"), cell(0).getIsMale());
    }

    @Test
    public void aFullBoardMovesOnlyWhereTwoNeighboursMatch() {
        start();
        // full, no match in any row, a match in two columns
        setBoard("m03 m04 m03 m04 | m04 m03 m04 m03 | m01 m04 m03 m02 | m01 m05 m06 m02");
        String before = board();
        flick(LEFT);
        flick(RIGHT);
        assertEquals(before, board());
        // Up merges them into m02 at cell 8 and m03 at cell 11. Two cells are freed and one new
        // panel fills one, leaving 15 panels, and the merges score 2 + 4.
        flick(UP);
        assertEquals("m02", cell(8).getPanelType());
        assertEquals("m03", cell(11).getPanelType());
        assertEquals(15, panelCount());
        assertEquals("Score\n6", Host.text(activity, R.id.txtNowScore));
        // one cell is still free: the game goes on
        assertNull(ShadowDialog.getLatestDialog());
    }

    // ---- job 4: game over

    @Test
    public void aFullBoardWithNoMoveEndsTheGameAndSavesIt() {
        start();
        // Only the m01 pair can merge. After the flick the new panel fills the freed cell, and the
        // full board with no move brings the game-over dialog with score 2.
        setBoard("m01 m01 m04 m03 | m04 m03 m04 m03 | m03 m04 m03 m04 | m04 m03 m04 m03");
        flick(LEFT);
        assertEquals(16, panelCount());
        assertEquals("Game over! Your score:\n2", Host.message(Host.latestDialog()));

        // The game is saved as the first mode M row of RANKING_2, with the panel count that
        // Settings reports.
        assertEquals(2, Host.queryInt("SELECT score FROM RANKING_2 WHERE user_id = 1 AND game_mode = 'M' AND order_no = 1"));
        assertEquals(Settings.getPanelCount(),
                Host.queryInt("SELECT panel_count FROM RANKING_2 WHERE user_id = 1 AND game_mode = 'M'"));
        // FINAL_PANEL must hold one row per cell, 16 here, and each type must match the cell at
        // its panel_idx.
        Cursor c = new MySQLHelper(activity).getReadableDatabase().rawQuery(
                "SELECT panel_idx, panel_type FROM FINAL_PANEL WHERE user_id = 1 AND game_mode = 'M' AND order_no = 1"
                        + " ORDER BY panel_idx", null);
        assertEquals(16, c.getCount());
        while (c.moveToNext()) {
            assertEquals(cell(c.getInt(0)).getPanelType(), c.getString(1));
        }
        c.close();
        assertTrue(((ImageView) activity.findViewById(R.id.imgMode)).getBackground()
                instanceof android.graphics.drawable.AnimationDrawable);

        // flicks are ignored afterwards
        cell(5).setPanelType("");
        flick(LEFT);
        assertEquals(15, panelCount());
    }

    // ---- job 5: the game mode

    @Test
    public void theModeDialogRestartsInTheChosenModeOrKeepsTheGame() {
        start();
        String before = board();
        tapWord(R.string.txt_mode);
        AlertDialog dialog = Host.latestDialog();
        // performItemClick takes a position and an id; position 2 is mode C, as the adapter item
        // checked below shows. The negative button then leaves the board as it was.
        dialog.getListView().performItemClick(null, 1, 1);
        Host.press(dialog, DialogInterface.BUTTON_NEGATIVE);
        assertEquals(before, board());

        tapWord(R.string.txt_mode);
        dialog = Host.latestDialog();
        dialog.getListView().performItemClick(null, 2, 2);
        // The positive button restarts at once on the 36-cell grid with four fresh panels and
        // stores the choice in the preferences.
        Host.press(dialog, DialogInterface.BUTTON_POSITIVE);
        assertEquals(View.VISIBLE, ((View) activity.findViewById(R.id.gridLayout1)).getVisibility());
        assertEquals(4, panelCount());
        assertEquals("C", RuntimeEnvironment.getApplication()
                .getSharedPreferences("LifeMakerSettings", Context.MODE_PRIVATE).getString("game_mode", ""));

        // the menu's mode item opens the same dialog; the next start reads the saved mode
        openMenu().findViewById(R.id.imgGameMode).performClick();
        assertEquals(activity.getString(R.string.txt_text_game_mode_c),
                Host.latestDialog().getListView().getAdapter().getItem(2));
        start();
        assertEquals(36, grid().getChildCount());
    }

    // ---- jobs 6 and 7: restart and the menu

    @Test
    public void restartAsksThenStartsANewBoardInTheSameMode() {
        start();
        setBoard("m01 m01");
        flick(LEFT);
        String before = board();
        openMenu().findViewById(R.id.imgRenew).performClick();
        Host.press(Host.latestDialog(), DialogInterface.BUTTON_NEGATIVE);
        assertEquals(before, board());

        openMenu().findViewById(R.id.imgRenew).performClick();
        AlertDialog dialog = Host.latestDialog();
        assertEquals(activity.getString(R.string.msg_text_restart), Host.message(dialog));
        // Confirming clears the score, lays four new panels and keeps mode M's grid.
        Host.press(dialog, DialogInterface.BUTTON_POSITIVE);
        assertEquals(4, panelCount());
        assertEquals("Score\n0", Host.text(activity, R.id.txtNowScore));
        assertEquals(View.VISIBLE, ((View) activity.findViewById(R.id.gridLayout2)).getVisibility());
    }

    @Test
    public void theMenuMarksNewPanelsAndOpensEachScreen() {
        start();
        AlertDialog menu = openMenu();
        // Before any panel type is newly reached, the panel item shows the none image. Once the
        // m01 merge first makes m02, it shows c00_new.
        assertEquals(R.mipmap.none, Host.imageOf(menu.findViewById(R.id.imgPanel), false));
        menu.findViewById(R.id.imgClose).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(menu.isShowing());
        assertNull(shadowOf(activity).getNextStartedActivity());

        setBoard("m01 m01");
        flick(LEFT);
        menu = openMenu();
        assertEquals(R.mipmap.c00_new, Host.imageOf(menu.findViewById(R.id.imgPanel), false));

        // Items and screens pair by index, and each pass reopens the menu and checks the intent it
        // started.
        int[] items = {R.id.imgHelp, R.id.imgPanel, R.id.imgRanking, R.id.imgSettings, R.id.imgInfo};
        Class<?>[] screens = {Screen2TutorialActivity.class, Screen8PanelListActivity.class,
                Screen5RankingActivity.class, Screen7SettingActivity.class, Screen9InfoActivity.class};
        for (int i = 0; i < items.length; i++) {
            openMenu().findViewById(items[i]).performClick();
            Intent started = shadowOf(activity).getNextStartedActivity();
            assertEquals(screens[i].getName(), started.getComponent().getClassName());
        }
    }

    // ---- job 14: sound and vibration

    @Test
    public void musicEffectsAndVibrationFollowTheSettings() throws Exception {
        // The vibrator's shadow reports the length of the last vibration, or 0 when none ran.
        Vibrator vibrator = (Vibrator) RuntimeEnvironment.getApplication().getSystemService(Context.VIBRATOR_SERVICE);
        // With all three off, no background player is created, the merge plays no tones and
        // nothing vibrates.
        prefs().putBoolean("music", false).putBoolean("effect", false).putBoolean("vibrate", false).commit();
        start();
        assertNull(activity.mMediaPlayer);
        setBoard("m01 m01");
        flick(LEFT);
        assertFalse(soundPool().wasResourcePlayed(R.raw.tone_select));
        assertFalse(soundPool().wasResourcePlayed(R.raw.tone_change));
        assertEquals(0, shadowOf(vibrator).getMilliseconds());

        prefs().putBoolean("music", true).putBoolean("effect", true).putBoolean("vibrate", true).commit();
        // A second start() reads the new settings and replaces the kept activity, so soundPool()
        // then reads the new screen's pool.
        start();
        assertTrue(activity.mMediaPlayer.isPlaying());
        assertEquals(R.raw.bgm_main, shadowOf(activity.mMediaPlayer).getSourceResId());
        // paused and resumed with no stop between: the paused player is freed, a new one plays
        MediaPlayer paused = activity.mMediaPlayer;
        controller.pause().resume();
        assertEquals(ShadowMediaPlayer.State.END, shadowOf(paused).getState());
        assertTrue(activity.mMediaPlayer.isPlaying());
        setBoard("m01 m01");
        flick(LEFT);
        assertTrue(soundPool().wasResourcePlayed(R.raw.tone_select));
        assertTrue(soundPool().wasResourcePlayed(R.raw.tone_change));
        // With effects and vibration on, one merge plays the select and change tones and vibrates
        // for 50 ms.
        assertEquals(50, shadowOf(vibrator).getMilliseconds());
    }
}
