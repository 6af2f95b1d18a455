/*
 * Robolectric test of the settings screen: its three toggles start on, the sound toggle stops and
 * restarts the background music, and the effect and vibrate toggles are written to the
 * "LifeMakerSettings" preferences. It then checks that a fresh main screen loads those preferences
 * into the static Settings flags, and that a new settings screen shows the saved state. The main
 * screen is built before each settings screen is opened.
 */
package jp.caldelix.lifemaker;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.SharedPreferences;
import android.widget.ToggleButton;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import jp.caldelix.lifemaker.settings.Settings;

@RunWith(RobolectricTestRunner.class)
public class Screen7SettingActivityTest {

    @Test
    public void togglesSaveTheSettingsAndDriveTheMusic() {
        Host.sounds();
        Robolectric.buildActivity(Screen1MainActivity.class).setup();
        Screen7SettingActivity activity = Robolectric.buildActivity(Screen7SettingActivity.class).setup().get();
        ToggleButton sound = activity.findViewById(R.id.btnSound);
        ToggleButton effect = activity.findViewById(R.id.btnEffect);
        ToggleButton vibrate = activity.findViewById(R.id.btnVibrate);
        // On a fresh install all three options are expected on.
        assertTrue(sound.isChecked() && effect.isChecked() && vibrate.isChecked());
        assertTrue(activity.mMediaPlayer.isPlaying());

        // Two clicks on the sound toggle: the first stops the player, the second starts it again.
        sound.performClick();
        assertFalse(activity.mMediaPlayer.isPlaying());
        sound.performClick();
        assertTrue(activity.mMediaPlayer.isPlaying());
        // After the restart the player is expected to play the bgm_main raw resource.
        assertEquals(R.raw.bgm_main, shadowOf(activity.mMediaPlayer).getSourceResId());
        effect.performClick();
        vibrate.performClick();
        SharedPreferences prefs = activity.getSharedPreferences("LifeMakerSettings", Context.MODE_PRIVATE);
        // Each default passed here is the opposite of the expected value, so a missing key fails
        // the check; music is true because sound was toggled twice.
        assertTrue(prefs.getBoolean("music", false));
        assertFalse(prefs.getBoolean("effect", true));
        assertFalse(prefs.getBoolean("vibrate", true));

        // the main screen reads them at its next start
        Settings.isEnableEffect = true;
        // Both flags are forced to true first, so the false results below can only come from the
        // saved preferences.
        Settings.isEnableVibrate = true;
        Robolectric.buildActivity(Screen1MainActivity.class).setup();
        assertTrue(Settings.isEnableSound);
        assertFalse(Settings.isEnableEffect);
        assertFalse(Settings.isEnableVibrate);

        // A new settings screen reads the saved state, so the effect toggle opens unchecked.
        activity = Robolectric.buildActivity(Screen7SettingActivity.class).setup().get();
        assertFalse(((ToggleButton) activity.findViewById(R.id.btnEffect)).isChecked());
        // Pressing up finishes the screen.
        Host.pressUp(activity);
        assertTrue(activity.isFinishing());
    }
}
