package jp.caldelix.lifemaker;

import static org.junit.Assert.assertEquals;

import android.view.View;
import android.widget.GridLayout;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowMediaPlayer;

@RunWith(RobolectricTestRunner.class)
public class Screen1MainActivityTest {

    private Screen1MainActivity activity;

    @Before
    public void setUp() {
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(1600, 0));
        activity = Robolectric.buildActivity(Screen1MainActivity.class).setup().get();
    }

    private String text(int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    private int panelCount(GridLayout grid) {
        int n = 0;
        for (int i = 0; i < grid.getChildCount(); i++) {
            if (!((ImageViewEx) grid.getChildAt(i)).getPanelType().isEmpty()) {
                n++;
            }
        }
        return n;
    }

    @Test
    public void startsModeMWithFourPanels() {
        GridLayout grid = activity.findViewById(R.id.gridLayout2);
        assertEquals(View.VISIBLE, grid.getVisibility());
        assertEquals(4, panelCount(grid));
        assertEquals("Score\n0", text(R.id.txtNowScore));
        assertEquals("Best\n0", text(R.id.txtBestScore));
    }
}
