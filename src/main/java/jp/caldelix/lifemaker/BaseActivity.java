/*
 * Base activity for the game screens. It plays a looping background track, forwards lifecycle
 * calls to an optional banner ad view, and turns game-mode codes and panel-type codes into strings
 * and drawable resources. The track is built anew in each onResume, paused in onPause, and stopped
 * and released in onStop, but only while Settings.isEnableSound is set. Subclasses may assign
 * mAdView and change idBgmMain. Each lifecycle method here calls through to super, so subclass
 * overrides must call super to keep the music and ads in step.
 */
package jp.caldelix.lifemaker;

import android.media.MediaPlayer;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.widget.RadioGroup;

import com.google.android.gms.ads.AdView;

import jp.caldelix.lifemaker.settings.Settings;

public class BaseActivity extends AppCompatActivity {
    //BGM
    protected MediaPlayer mMediaPlayer;
    /**
     * Raw resource id of the track that onResume plays. It is set in onCreate, so a subclass can
     * switch tracks by assigning another id after calling super.onCreate.
     */
    protected int idBgmMain;
    // Adview
    protected AdView mAdView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        idBgmMain = R.raw.bgm_main;
    }

    @Override
    protected void onResume() {
        super.onResume();
        // mAdView stays null unless a subclass assigns it, which is why each lifecycle method
        // null-checks it.
        if( mAdView != null ){
            mAdView.resume();
        }
        // The player exists only while sound is enabled. onPause and onStop check the same flag
        // before touching it, so they never reach a player that was never created. A player kept
        // paused from onPause, without onStop between, is released before it is replaced.
        if(Settings.isEnableSound) {
            if (mMediaPlayer != null) {
                mMediaPlayer.release();
            }
            // MediaPlayer.create returns a prepared player, so start can follow at once. Looping
            // keeps the track repeating until onPause or onStop.
            mMediaPlayer = MediaPlayer.create(this, idBgmMain);
            mMediaPlayer.setLooping(true);
            mMediaPlayer.start();
        }
    }

    @Override
    protected void onPause() {
        // The ad is paused before super.onPause and destroyed before super.onDestroy, the reverse
        // of onResume, which resumes it after super.
        if( mAdView != null ){
            mAdView.pause();
        }
        super.onPause();

        if(Settings.isEnableSound) {
            // Pausing is attempted only while the track is playing. isSoundPlaying turns a null or
            // unusable player into false instead of throwing.
            if (this.isSoundPlaying()) {
                try {
                    mMediaPlayer.pause();
                } catch (Exception e) {
                    System.out.println(e.getMessage());
                }
            }
        }
    }

    @Override
    protected void onStop() {
        super.onStop();

        if(Settings.isEnableSound) {
            if (this.isSoundPlaying()) {
                try {
                    mMediaPlayer.stop();
                } catch (Exception e) {
                    System.out.println(e.getMessage());
                }
            }

            // Release runs whether or not the track was playing, so the player is freed on every
            // stop while sound is enabled. Any exception, such as one from a null player, is
            // printed and ignored.
            try {
                mMediaPlayer.release();
            } catch (Exception e) {
                System.out.println(e.getMessage());
            }
        }
    }

    @Override
    public void onDestroy(){
        if( mAdView != null ){
            mAdView.destroy();
        }
        super.onDestroy();
    }

    /**
     * Wraps isPlaying so that any exception, including one from a null mMediaPlayer, reads as not
     * playing.
     */
    private boolean isSoundPlaying() {
        boolean ret = false;
        try {
            ret = mMediaPlayer.isPlaying();
        } catch (Exception e) {
            System.out.println(e.getMessage());
        }
        return ret;
    }

    protected String getGameMode(RadioGroup radGameMode){
        // getCheckedRadioButtonId gives -1 when no button is checked. That matches none of the
        // mode ids, so the result is an empty mode.
        return this.getGameMode(radGameMode.getCheckedRadioButtonId());
    }
    /**
     * Maps the codes C, M and F to their localized labels. Any other code, null included, gives an
     * empty string, because each comparison calls equals on the literal.
     */
    protected String getGameModeName(String gameMode){
        String name = "";
        if("C".equals(gameMode)) {
            name = getString(R.string.txt_text_game_mode_c);
        }else if("M".equals(gameMode)){
            name = getString(R.string.txt_text_game_mode_m);
        }else if("F".equals(gameMode)){
            name = getString(R.string.txt_text_game_mode_f);
        }

        return name;
    }
    /**
     * Each code is compared in turn against the literals, so null or an unknown code falls through
     * to R.mipmap.none. The m and f codes 01 to 09 select the m and f image of each stage, and the
     * c codes 01 to 21 select the remaining images; for example "f03" returns
     * R.mipmap.f03_student.
     */
    protected int getPanelResImage(String panelType){
        int resImage = R.mipmap.none;
        if("m01".equals(panelType)){
            resImage = R.mipmap.m01_baby;
        }else if("f01".equals(panelType)){
            resImage = R.mipmap.f01_baby;
        }else if("m02".equals(panelType)){
            resImage = R.mipmap.m02_boy;
        }else if("f02".equals(panelType)){
            resImage = R.mipmap.f02_girl;
        }else if("m03".equals(panelType)){
            resImage = R.mipmap.m03_student;
        }else if("f03".equals(panelType)){
            resImage = R.mipmap.f03_student;
        }else if("m04".equals(panelType)){
            resImage = R.mipmap.m04_student;
        }else if("f04".equals(panelType)){
            resImage = R.mipmap.f04_student;
        }else if("m05".equals(panelType)){
            resImage = R.mipmap.m05_worker;
        }else if("f05".equals(panelType)){
            resImage = R.mipmap.f05_worker;
        }else if("m06".equals(panelType)){
            resImage = R.mipmap.m06_middle;
        }else if("f06".equals(panelType)){
            resImage = R.mipmap.f06_middle;
        }else if("m07".equals(panelType)){
            resImage = R.mipmap.m07_elderly;
        }else if("f07".equals(panelType)){
            resImage = R.mipmap.f07_elderly;
        }else if("m08".equals(panelType)){
            resImage = R.mipmap.m08_old;
        }else if("f08".equals(panelType)){
            resImage = R.mipmap.f08_old;
        }else if("m09".equals(panelType)){
            resImage = R.mipmap.m09_dead;
        }else if("f09".equals(panelType)){
            resImage = R.mipmap.f09_dead;
        }
        else
            if("c01".equals(panelType)){
                resImage = R.mipmap.c01_marriage1;
            }else if("c02".equals(panelType)){
                resImage = R.mipmap.c02_y_family;
            }else if("c03".equals(panelType)){
                resImage = R.mipmap.c03_break1;
            }else if("c04".equals(panelType)){
                resImage = R.mipmap.c04_break2;
            }else if("c05".equals(panelType)){
                resImage = R.mipmap.c05_break3;
            }else if("c06".equals(panelType)){
                resImage = R.mipmap.c06_marriage2;
            }else if("c07".equals(panelType)){
                resImage = R.mipmap.c07_m_couple;
            }else if("c08".equals(panelType)){
                resImage = R.mipmap.c08_m_family1;
            }else if("c09".equals(panelType)){
                resImage = R.mipmap.c09_m_family2;
            }else if("c10".equals(panelType)){
                resImage = R.mipmap.c10_break1;
            }else if("c11".equals(panelType)){
                resImage = R.mipmap.c11_break2;
            }else if("c12".equals(panelType)){
                resImage = R.mipmap.c12_break3;
            }else if("c13".equals(panelType)){
                resImage = R.mipmap.c13_marriage3;
            }else if("c14".equals(panelType)){
                resImage = R.mipmap.c14_o_couple;
            }else if("c15".equals(panelType)){
                resImage = R.mipmap.c15_m_family3;
            }else if("c16".equals(panelType)){
                resImage = R.mipmap.c16_break1;
            }else if("c17".equals(panelType)){
                resImage = R.mipmap.c17_break2;
            }else if("c18".equals(panelType)){
                resImage = R.mipmap.c18_break3;
            }else if("c19".equals(panelType)){
                resImage = R.mipmap.c19_o_couple;
            }else if("c20".equals(panelType)){
                resImage = R.mipmap.c20_dead1;
            }else if("c21".equals(panelType)){
                resImage = R.mipmap.c21_dead2;
            }

        return resImage;
    }
    /**
     * Maps the three game-mode radio buttons to C, M and F, the codes getGameModeName reads; any
     * other id gives an empty string.
     */
    protected String getGameMode(int buttonId){
        String gameMode = "";
        if( buttonId == R.id.radGameModeC){
            gameMode = "C";
        }else if( buttonId == R.id.radGameModeM){
            gameMode = "M";
        }else if( buttonId == R.id.radGameModeF){
            gameMode = "F";
        }
        return gameMode;
    }
}
