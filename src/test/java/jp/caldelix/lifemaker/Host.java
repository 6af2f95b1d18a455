/*
 * Shared helpers for the Robolectric tests: stubbed sound lengths, a clock step that moves real
 * time and the main looper together, dialog lookup and presses, readers for texts and drawable
 * ids, the toolbar's Up button, and single integer reads from the app database. The dialog helpers
 * idle the main looper, so work the app posts has run before a test asserts.
 */
package jp.caldelix.lifemaker;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.database.Cursor;
import android.os.Looper;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.TextView;

import java.time.Duration;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;

import jp.caldelix.lifemaker.utils.MySQLHelper;

/** What the tests use of Robolectric, the game's host: sounds, passing time, dialogs, the Up button. */
public final class Host {

    private Host() {
    }

    /** The host's media player needs to know each sound's length. */
    public static void sounds() {
        // Any data source is reported as 1600 ms long with no preparation delay.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(1600, 0));
    }

    /** The screens time their steps with the real clock and their ticks with the main looper. */
    static void pass(int millis) {
        // Steps of 10 ms: each sleep moves the real clock and each idleFor moves the looper's
        // clock by the same amount, so pass(1000) runs about 100 steps.
        long end = System.currentTimeMillis() + millis;
        while (System.currentTimeMillis() < end) {
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new RuntimeException(e);
            }
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
        }
    }

    static AlertDialog latestDialog() {
        // Idling first lets a dialog shown from posted work exist before it is looked up.
        shadowOf(Looper.getMainLooper()).idle();
        return (AlertDialog) ShadowDialog.getLatestDialog();
    }

    static void press(AlertDialog dialog, int button) {
        dialog.getButton(button).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    static String message(Dialog dialog) {
        return ((TextView) dialog.findViewById(android.R.id.message)).getText().toString();
    }

    static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    /** A list's row as its adapter shows it. */
    static View row(ListView list, int position) {
        // A null convertView makes the adapter build a fresh row, which works even before the list
        // has laid out any children.
        return list.getAdapter().getView(position, null, list);
    }

    static int imageOf(View view, boolean background) {
        android.widget.ImageView image = (android.widget.ImageView) view;
        // Reads the resource id the shadowed drawable was created from.
        return shadowOf(background ? image.getBackground() : image.getDrawable()).getCreatedFromResId();
    }

    static void pressUp(Activity activity) {
        Toolbar toolbar = activity.findViewById(R.id.toolbar);
        for (int i = 0; i < toolbar.getChildCount(); i++) {
            if (toolbar.getChildAt(i) instanceof ImageButton) {
                toolbar.getChildAt(i).performClick();
            }
        }
    }

    static int queryInt(String sql, String... args) {
        Cursor c = new MySQLHelper(RuntimeEnvironment.getApplication()).getReadableDatabase().rawQuery(sql, args);
        // Reads the first column of the first row, so the query must return a row.
        c.moveToFirst();
        int n = c.getInt(0);
        c.close();
        return n;
    }
}
