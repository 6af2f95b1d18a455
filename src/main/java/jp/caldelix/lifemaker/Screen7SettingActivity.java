/*
 * Shows three toggles for background music, sound effects and vibration, plus a banner ad.
 * onCreate sets each toggle from the static Settings flags before attaching the listener.
 * onCheckedChanged writes the changed flag both to Settings, which other screens read, and to the
 * settings SharedPreferences, and for music it also starts or pauses the mMediaPlayer field
 * inherited from the base activity. The ad request carries a PG maximum content rating.
 */
package jp.caldelix.lifemaker;

import android.content.SharedPreferences;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.widget.CompoundButton;
import android.widget.ToggleButton;

import com.google.ads.mediation.admob.AdMobAdapter;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.MobileAds;

import jp.caldelix.lifemaker.constraints.Constraints;
import jp.caldelix.lifemaker.settings.Settings;

/**
 * 環境設定画面クラス
 */
public class Screen7SettingActivity extends BaseActivity implements CompoundButton.OnCheckedChangeListener {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_screen7_setting);

        // 画面制御
        Toolbar myToolbar = findViewById(R.id.toolbar);
        setSupportActionBar(myToolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setHomeButtonEnabled(true);

        ToggleButton btnSound = findViewById(R.id.btnSound);
        ToggleButton btnEffect = findViewById(R.id.btnEffect);
        ToggleButton btnVibrate = findViewById(R.id.btnVibrate);

        // The toggles are set before the listeners are attached on the following lines, so these
        // initial values do not trigger onCheckedChanged or any preference writes.
        btnSound.setChecked( Settings.isEnableSound );
        btnEffect.setChecked( Settings.isEnableEffect );
        btnVibrate.setChecked(Settings.isEnableVibrate );

        btnSound.setOnCheckedChangeListener(this);
        btnEffect.setOnCheckedChangeListener(this);
        btnVibrate.setOnCheckedChangeListener(this);

        // バナー広告用
        // 広告リクエストの設定
        Bundle extras = new Bundle();
        extras.putString("max_ad_content_rating", "PG");

        // AdMob SDKの初期化
        MobileAds.initialize(this, getString(R.string.banner_ad_app_id));
        // mAdView is not declared in this class, so it comes from BaseActivity.
        mAdView = findViewById(R.id.adView);

        // 広告リクエスト発行
        AdRequest adRequest = new AdRequest.Builder()
                .addNetworkExtrasBundle(AdMobAdapter.class, extras)
                .build();

        // 広告を読み込み
        mAdView.loadAd(adRequest);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        boolean ret = true;
        switch (item.getItemId()) {
            case android.R.id.home:
                finish();
                break;
            default:
                ret = super.onOptionsItemSelected(item);
        }
        return ret;
    }

    /**
     * トグルボタン動作時
     * @param view
     * @param isChecked
     */
    @Override
    public void onCheckedChanged(CompoundButton view, boolean isChecked) {

        // A new editor is made on each toggle, and only the key of the button that changed is
        // written to it.
        SharedPreferences preferences = this.getSharedPreferences(Constraints.PREFERENCE_SETTINGS_NAME, MODE_PRIVATE);
        SharedPreferences.Editor editor = preferences.edit();

        if( view.getId() == R.id.btnSound ) {

            // 共通設定（音楽）
            Settings.isEnableSound = isChecked;

            // プリファレンス（音楽）
            editor.putBoolean(Constraints.PREF_KEY_SETTINGS_MUSIC, isChecked);

            // Exceptions from the player are caught here, so the flag and preference already set
            // above are still saved by apply at the end.
            try {
                if (Settings.isEnableSound) {
                    // Turning sound on releases the paused player, if any, and stores a new one
                    // in the shared mMediaPlayer field.
                    if (mMediaPlayer != null) {
                        mMediaPlayer.release();
                    }
                    // The new player is built from idBgmMain and loops, so turning sound back on
                    // restarts the music from the beginning instead of resuming the paused
                    // position.
                    mMediaPlayer = MediaPlayer.create(this, idBgmMain);
                    mMediaPlayer.setLooping(true);
                    mMediaPlayer.start();
                }
                else {
                    // Pausing keeps the player object, which is released the next time sound is
                    // turned on.
                    mMediaPlayer.pause();
                }
            }
            catch(Exception e) {
                // 無音
            }
        }
        else if( view.getId() == R.id.btnEffect ) {

            // 共通設定（効果音）
            Settings.isEnableEffect = isChecked;

            // プリファレンス（効果音）
            editor.putBoolean(Constraints.PREF_KEY_SETTINGS_EFFECT, isChecked);
        }
        else if( view.getId() == R.id.btnVibrate ) {

            // 共通設定（バイブレーション）
            Settings.isEnableVibrate = isChecked;

            // プリファレンス（バイブレーション）
            editor.putBoolean(Constraints.PREF_KEY_SETTINGS_VIBRATE, isChecked);
        }

        // apply saves the edit in the background, and the value is already live in Settings for
        // the rest of the app.
        editor.apply();
    }
}
