package jp.caldelix.lifemaker.settings;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.util.ArrayList;

import org.junit.Before;
import org.junit.Test;

/**
 * Plain JUnit test, with no Android runtime, of the static lookups and state updates in Settings.
 * It uses a three-panel list built fresh before each test.
 */
public class SettingsTest {

    @Before
    public void setUp() {
        Settings.listPanel = new ArrayList<>();
        String[] types = {"m01", "m02", "m03"};
        int[] states = {2, 1, 0};
        for (int i = 0; i < types.length; i++) {
            PanelBean bean = new PanelBean();
            bean.type = types[i];
            // 2 << i gives scores 2, 4 and 8, so m02 scores 4.
            bean.score = 2 << i;
            bean.state = states[i];
            Settings.listPanel.add(bean);
        }
    }

    @Test
    public void lookUpsFindTheTypeOrAnswerNothing() {
        // An unknown type scores 0 and is not new; m03 (state 0) answers true, m02 (state 1)
        // false.
        assertEquals(4, Settings.getScore("m02"));
        assertEquals(0, Settings.getScore("x"));
        assertTrue(Settings.isNewPanel("m03"));
        assertFalse(Settings.isNewPanel("m02"));
        assertFalse(Settings.isNewPanel("x"));
        assertTrue(Settings.isNew());
    }

    @Test
    public void onlyALockedPanelBecomesNewAndEachTypeCountsOnce() {
        // m01 is already at 2 and stays there; m03 moves from 0 to 1.
        Settings.updatePanelState("m01");
        Settings.updatePanelState("m03");
        assertEquals(2, Settings.listPanel.get(0).state);
        assertEquals(1, Settings.listPanel.get(2).state);

        // m01 is counted twice but adds only once, so m01 and m03 give a count of 2.
        Settings.updatePanelNowState("m01");
        Settings.updatePanelNowState("m01");
        Settings.updatePanelNowState("m03");
        assertEquals(2, Settings.getPanelCount());
    }
}
