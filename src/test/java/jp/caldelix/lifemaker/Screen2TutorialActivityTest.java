/*
 * Tests the tutorial screen, which shows its dialogs in order around a scripted move. answer()
 * checks each message and presses the positive button. A second passes between the second and
 * third dialogs so the slide, the merge and the new panel finish. Cell images are read from the
 * views' backgrounds.
 */
package jp.caldelix.lifemaker;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.DialogInterface;
import android.support.v7.app.AlertDialog;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class Screen2TutorialActivityTest {

    @Before
    public void setUp() {
        Host.sounds();
        // Each test opens the main screen first, as the other screen tests do.
        Robolectric.buildActivity(Screen1MainActivity.class).setup();
    }

    private void answer(Screen2TutorialActivity activity, int message) {
        AlertDialog dialog = Host.latestDialog();
        assertEquals(activity.getString(message), Host.message(dialog));
        Host.press(dialog, DialogInterface.BUTTON_POSITIVE);
    }

    @Test
    public void showsItsDialogsAroundTheScriptedSlideAndMerge() {
        Screen2TutorialActivity activity = Robolectric.buildActivity(Screen2TutorialActivity.class).setup().get();
        int[] cells = {R.id.btn203, R.id.btn204, R.id.btn209, R.id.btn212, R.id.btn213, R.id.btn214, R.id.btn215, R.id.btn216};
        // A 0 leaves that cell unchecked before the move.
        int[] before = {R.mipmap.m02_boy, 0, R.mipmap.m02_boy, 0, 0, R.mipmap.m01_baby, R.mipmap.m01_baby, 0};
        for (int i = 0; i < cells.length; i++) {
            if (before[i] != 0) {
                assertEquals(before[i], Host.imageOf(activity.findViewById(cells[i]), true));
            }
        }
        answer(activity, R.string.msg_text_tutorial_1);
        answer(activity, R.string.msg_text_tutorial_2);
        // The scripted move runs while a second passes on both clocks.
        Host.pass(1000);

        // the boys slid right, the babies merged into a boy at btn216, a baby appeared at btn213
        int[] after = {R.mipmap.none, R.mipmap.m02_boy, R.mipmap.none, R.mipmap.m02_boy,
                R.mipmap.m01_baby, R.mipmap.none, R.mipmap.none, R.mipmap.m02_boy};
        for (int i = 0; i < cells.length; i++) {
            assertEquals(after[i], Host.imageOf(activity.findViewById(cells[i]), true));
        }
        // The merged babies score 2, as a merge into m02 does on the main screen.
        assertEquals("Score\n2", Host.text(activity, R.id.txtNowScore));
        answer(activity, R.string.msg_text_tutorial_3);
        answer(activity, R.string.msg_text_tutorial_4);
        answer(activity, R.string.msg_text_tutorial_5);
        answer(activity, R.string.msg_text_tutorial_6);

        // Pressing Up finishes the tutorial.
        Host.pressUp(activity);
        assertTrue(activity.isFinishing());
    }
}
