/*
 * Scripted tutorial for the panel board. A chain of dialogs that cannot be cancelled walks the
 * player through the rules, and a prog counter records each step. After the second dialog a timed
 * loop starts and four panels slide right. Once the move lock time passes, the board is redrawn, a
 * new baby panel appears, a tone and vibration fire, and the score shows 2. After the display lock
 * time the third dialog opens, and three more OK presses finish the script and stop the loop. The
 * dialog callbacks and update share prog, startDatetime and lockDateTime.
 */
package jp.caldelix.lifemaker;

import android.content.Context;
import android.content.DialogInterface;
import android.media.AudioManager;
import android.media.SoundPool;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.Vibrator;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.TextView;

import jp.caldelix.lifemaker.constraints.Constraints;
import jp.caldelix.lifemaker.settings.Settings;

public class Screen2TutorialActivity extends BaseActivity {
    private LoopEngine loopEngine = new LoopEngine();
    /**
     * Tutorial step: 0 and 1 while the first dialogs show, 2 and 3 at the move, 4 while the result
     * is on screen, 5 while the third dialog waits, and 6 to 8 for the closing dialogs. update
     * acts only on 3 and 4.
     */
    private int prog = 0;
    /**
     * Time from System.currentTimeMillis when the current timed wait began; update measures the
     * elapsed time from here against lockDateTime.
     */
    private long startDatetime = 0;
    /**
     * Length in milliseconds of the current wait; zero or less makes update do nothing.
     */
    private long lockDateTime = 0;

    /**
     * The 16 panels btn201 to btn216, indexed 0 to 15 in initAllView.
     */
    private ImageViewEx [] btn;
    private TextView txtBestScore;
    private TextView txtNowScore;

    private Vibrator vibrator;
    // 効果音の準備
    private SoundPool mSoundPool;
    /**
     * Sound ids returned by SoundPool.load. They belong to the pool built in onResume and are
     * loaded again each time a new pool is built.
     */
    private int mSoundIdSelect;
    private int mSoundIdChange;
    private int mSoundIdImpossible;
    private int mSoundIdMarriage;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_screen2_tutorial);

        // 戻るボタン表示
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setHomeButtonEnabled(true);

        prog = 0;

        //VIEW
        this.initAllView();
        //SCORE
        txtBestScore.setText(this.getString(R.string.txt_text_best_score) + "\n" + String.valueOf(0));
        // The best score stays 0 for the whole tutorial. Only the current-score line is rewritten
        // later, to 2, by update.
        txtNowScore.setText(this.getString(R.string.txt_text_now_score) + "\n" + String.valueOf(0));

        // バイブレータ
        vibrator = (Vibrator) getSystemService(VIBRATOR_SERVICE);

        // The script starts here; nothing else moves forward until the player presses OK on this
        // dialog.
        showDialog001();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The toolbar back arrow arrives as android.R.id.home and closes the tutorial; other items
        // go to the default handling.
        boolean ret = true;
        int id = item.getItemId();

        //noinspection SimplifiableIfStatement
        if (id == android.R.id.home) {
            finish();
        }else {
            ret = super.onOptionsItemSelected(item);
        }

        return ret;
    }

    @Override
    public void onPause() {
        // The pool is released on every pause and rebuilt in onResume, so the sound ids are valid
        // only between those two calls.
        super.onPause();
        // SoundPool を解放
        mSoundPool.release();
    }

    @Override
    public void onResume() {
        super.onResume();

        // The pool plays up to five streams at once on the music stream, and the last argument is
        // the sample-rate quality. load returns at once while decoding continues in the
        // background.
        mSoundPool = new SoundPool(5, AudioManager.STREAM_MUSIC, 0);
        // 事前に効果音をロードしておく
        mSoundIdSelect = mSoundPool.load(getApplicationContext(), R.raw.tone_select, 0);
        mSoundIdChange = mSoundPool.load(getApplicationContext(), R.raw.tone_change, 0);
        mSoundIdImpossible = mSoundPool.load(getApplicationContext(), R.raw.tone_impossible, 0);
        mSoundIdMarriage = mSoundPool.load(getApplicationContext(), R.raw.tone_marriage, 0);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The loop is stopped before the reference is dropped, so any tick already queued finds
        // isUpdate false and posts no further message.
        loopEngine.stop();
        loopEngine = null;
    }

    private void initAllView(){
        txtNowScore = this.findViewById(R.id.txtNowScore);
        txtBestScore = this.findViewById(R.id.txtBestScore);
        btn = new ImageViewEx[16];
        btn[0] = this.findViewById(R.id.btn201);
        btn[1] = this.findViewById(R.id.btn202);
        btn[2] = this.findViewById(R.id.btn203);
        btn[3] = this.findViewById(R.id.btn204);
        btn[4] = this.findViewById(R.id.btn205);
        btn[5] = this.findViewById(R.id.btn206);
        btn[6] = this.findViewById(R.id.btn207);
        btn[7] = this.findViewById(R.id.btn208);
        btn[8] = this.findViewById(R.id.btn209);
        btn[9] = this.findViewById(R.id.btn210);
        btn[10] = this.findViewById(R.id.btn211);
        btn[11] = this.findViewById(R.id.btn212);
        btn[12] = this.findViewById(R.id.btn213);
        btn[13] = this.findViewById(R.id.btn214);
        btn[14] = this.findViewById(R.id.btn215);
        btn[15] = this.findViewById(R.id.btn216);
    }

    private void showDialog001(){
        // prog becomes 1 only when OK is pressed. The dialog cannot be cancelled, so OK is the
        // only way forward.
        AlertDialog.Builder alertDialog001 = this.createAlertDialog(this, "", this.getString(R.string.msg_text_tutorial_1));
        alertDialog001.setPositiveButton(this.getString(R.string.btn_text_ok), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int whichButton) {
                // OK Click
                prog = 1;
                showDialog002();
            }
        });
        alertDialog001.create().show();
    }

    private void showDialog002(){
        AlertDialog.Builder alertDialog002 = this.createAlertDialog(this, "", this.getString(R.string.msg_text_tutorial_2));
        alertDialog002.setPositiveButton(this.getString(R.string.btn_text_ok), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int whichButton) {
                // OK Click
                prog = 2;
                // The loop starts before the move, so the first tick, which start runs
                // synchronously, still sees prog 2 and returns. executeMove then sets prog to 3
                // and restarts the timer.
                startDatetime = System.currentTimeMillis();
                loopEngine.start();
                //右移動起動
                executeMove();
            }
        });
        alertDialog002.create().show();
    }

    /**
     * Starts the right-slide animations on panels 2, 8, 13 and 14, then arms the move lock: update
     * redraws the board once LOCK_DATE_TIME_MOVE_PANEL has elapsed from this moment.
     */
    private void executeMove(){
        //右移動
        Animation anim = AnimationUtils.loadAnimation(this, R.anim.translate_animation_right41);
        btn[2].startAnimation(anim);
        anim = AnimationUtils.loadAnimation(this, R.anim.translate_animation_right43);
        btn[8].startAnimation(anim);
        anim = AnimationUtils.loadAnimation(this, R.anim.translate_animation_right42);
        btn[13].startAnimation(anim);
        anim = AnimationUtils.loadAnimation(this, R.anim.translate_animation_right41);
        btn[14].startAnimation(anim);

        startDatetime = System.currentTimeMillis();
        lockDateTime = Constraints.LOCK_DATE_TIME_MOVE_PANEL;
        prog = 3;
    }

    private void showDialog003(){
        AlertDialog.Builder alertDialog003 = this.createAlertDialog(this, "", this.getString(R.string.msg_text_tutorial_3));
        alertDialog003.setPositiveButton(this.getString(R.string.btn_text_ok), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int whichButton) {
                // OK Click
                prog = 6;
                showDialog004();
            }
        });
        alertDialog003.create().show();
    }

    private void showDialog004(){
        AlertDialog.Builder alertDialog004 = this.createAlertDialog(this, "", this.getString(R.string.msg_text_tutorial_4));
        alertDialog004.setPositiveButton(this.getString(R.string.btn_text_ok), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int whichButton) {
                // OK Click
                prog = 7;
                showDialog005();
            }
        });
        alertDialog004.create().show();
    }

    private void showDialog005(){
        AlertDialog.Builder alertDialog005 = this.createAlertDialog(this, "", this.getString(R.string.msg_text_tutorial_5));
        alertDialog005.setPositiveButton(this.getString(R.string.btn_text_ok), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int whichButton) {
                // OK Click
                prog = 8;
                showDialog006();
            }
        });
        alertDialog005.create().show();
    }

    private void showDialog006(){
        AlertDialog.Builder alertDialog006 = this.createAlertDialog(this, "", this.getString(R.string.msg_text_tutorial_6));
        alertDialog006.setPositiveButton(this.getString(R.string.btn_text_ok), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int whichButton) {
                // OK Click
                prog = 7;
                loopEngine.stop();
            }
        });
        alertDialog006.create().show();
    }

    /**
     * Every tutorial dialog is built here as not cancellable, so back presses and outside taps
     * cannot skip a step. Callers pass an empty title.
     */
    private AlertDialog.Builder createAlertDialog(Context context, String title, String message) {
        AlertDialog.Builder alertDialog = new AlertDialog.Builder(context);
        alertDialog.setTitle(title);
        alertDialog.setMessage(message);
        alertDialog.setCancelable(false);
        return alertDialog;
    }

    /**
     * LoopEngine calls this about every 10 ms. It acts only for prog 3 or 4, and only once a
     * positive lock has fully elapsed. For example, prog 3 with the move lock elapsed redraws the
     * board, sets prog 4 and arms the display lock. When that lock elapses, prog 4 clears it, sets
     * prog 5 and opens the third dialog. From then on lockDateTime is 0, so every later tick stays
     * idle.
     */
    public void update() {
        if(prog < 3){
            return;
        }
        if(prog > 5){
            return;
        }
        if(lockDateTime <= 0){
            return;
        }
        if((System.currentTimeMillis() - startDatetime) < lockDateTime){
            return;
        }
        if(prog == 4){
            lockDateTime = 0;
            prog = 5;
            showDialog003();
        }else {
            if(prog == 3) {
                // Redraws the board as it stands after the move: panels 2, 8, 13 and 14 are
                // cleared, panels 3, 11 and 15 show m02_boy, and 15 plays the change animation.
                btn[2].setBackgroundResource(R.mipmap.none);
                btn[3].setBackgroundResource(R.mipmap.m02_boy);
                btn[8].setBackgroundResource(R.mipmap.none);
                btn[11].setBackgroundResource(R.mipmap.m02_boy);
                btn[13].setBackgroundResource(R.mipmap.none);
                btn[14].setBackgroundResource(R.mipmap.none);
                btn[15].setBackgroundResource(R.mipmap.m02_boy);
                //変化
                Animation anim = AnimationUtils.loadAnimation(this, R.anim.change_animation);
                btn[15].startAnimation(anim);

                // A baby panel appears at index 12 with the new-panel animation.
                btn[12].setBackgroundResource(R.mipmap.m01_baby);
                anim = AnimationUtils.loadAnimation(this, R.anim.new_animation);
                btn[12].startAnimation(anim);

                // Mode 2 plays the change tone.
                this.soundVibrate(vibrator, 2);

                txtNowScore.setText(this.getString(R.string.txt_text_now_score) + "\n" + String.valueOf(2));
                prog = 4;
            }
            // Only prog 3 reaches this line, since prog 5 never gets past the lock check. The
            // redrawn board then stays on screen for LOCK_DATE_TIME_DISP_PANEL before the next
            // step.
            lockDateTime = Constraints.LOCK_DATE_TIME_DISP_PANEL;
        }
        // Both branches restart the timer, so each lock is measured from the moment its step
        // began.
        startDatetime = System.currentTimeMillis();
    }

    /**
     * SOUND VIBRATE
     */
    private void soundVibrate(Vibrator vibrator, int mode){
        // 効果音の鳴動
        if( Settings.isEnableEffect ){
            // Modes 1 to 4 play the select, change, impossible and marriage tones at full volume,
            // with no loop and at normal rate. Any other mode plays no tone but still vibrates
            // when vibration is enabled.
            if(mode == 1) {
                mSoundPool.play(mSoundIdSelect, 1.0f, 1.0f, 0, 0, 1.0f);
            }else if(mode == 2) {
                mSoundPool.play(mSoundIdChange, 1.0f, 1.0f, 0, 0, 1.0f);
            }else if(mode == 3) {
                mSoundPool.play(mSoundIdImpossible, 1.0f, 1.0f, 0, 0, 1.0f);
            }else if(mode == 4) {
                mSoundPool.play(mSoundIdMarriage, 1.0f, 1.0f, 0, 0, 1.0f);
            }
        }

        // バイブレータ鳴動
        if( Settings.isEnableVibrate ) {
            // A 50 ms pulse.
            vibrator.vibrate(50);
        }
    }

    /**
     * LOOPENGINE
     */
    class LoopEngine extends Handler {
        /**
         * Cleared by stop, so the next tick returns without scheduling another.
         */
        private boolean isUpdate;

        public void start() {
            isUpdate = true;
            // The first tick runs synchronously on the caller's thread; later ticks arrive as
            // queued messages.
            handleMessage(new Message());
        }

        public void stop() {
            isUpdate = false;
        }

        @Override
        public void handleMessage(Message msg) {
            // Dropping queued what-0 messages keeps at most one tick pending, so calling start
            // while the loop already runs does not double the rate.
            removeMessages(0);
            if (isUpdate) {
                update();
                sendMessageDelayed(obtainMessage(0), 10);
            }
        }
    }
}
