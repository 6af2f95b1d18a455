package jp.caldelix.lifemaker;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.GridLayout;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The start: Robolectric, the app's host here, opens the launcher activity that the manifest
 * names through the launch intent, and prints what the main screen shows.
 */
@RunWith(RobolectricTestRunner.class)
public class Launcher {

    @Test
    public void start() throws Exception {
        // the host's part: its media player needs to know each sound's length
        Host.sounds();
        Context context = RuntimeEnvironment.getApplication();
        Intent intent = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        Class<? extends Activity> launcher =
                Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
        Activity activity = Robolectric.buildActivity(launcher, intent).setup().get();

        System.out.println(((TextView) activity.findViewById(R.id.txtBestScore)).getText());
        System.out.println(((TextView) activity.findViewById(R.id.txtNowScore)).getText());
        GridLayout grid = activity.findViewById(R.id.gridLayout1);
        if (grid.getVisibility() != View.VISIBLE) {
            grid = activity.findViewById(R.id.gridLayout2);
        }
        StringBuilder row = new StringBuilder();
        for (int i = 0; i < grid.getChildCount(); i++) {
            String type = ((ImageViewEx) grid.getChildAt(i)).getPanelType();
            row.append(type.isEmpty() ? " . " : type).append(' ');
            if ((i + 1) % grid.getColumnCount() == 0) {
                System.out.println(row);
                row.setLength(0);
            }
        }
    }
}
