/*
 * Runs a sliding-tile merge game on a square grid of ImageViewEx cells: 6 by 6 in mode "C" and 4
 * by 4 otherwise. Merged tiles evolve to a type drawn by chance instead of doubling. A flick goes
 * to one of four direction handlers, which plan the whole move on each cell's next type, flag
 * merges, work out slide distances, start the slide animations and set a lock. A Handler loop
 * calls update every 10 ms; when the lock elapses it commits the board, scores merges and spawns a
 * panel, then after a second wait checks for game over and saves the result. lockDateTime,
 * startDatetime, isNewPanelAdded and isGameOver are the shared state that keeps swipes out while a
 * move plays.
 */
package jp.caldelix.lifemaker;

import android.app.Dialog;
import android.app.DialogFragment;
import android.app.FragmentManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.drawable.AnimationDrawable;
import android.media.AudioManager;
import android.media.SoundPool;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.Vibrator;
import android.support.v7.app.AlertDialog;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.GridLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.ads.mediation.admob.AdMobAdapter;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.MobileAds;

import java.util.ArrayList;

import jp.caldelix.lifemaker.constraints.Constraints;
import jp.caldelix.lifemaker.settings.PanelBean;
import jp.caldelix.lifemaker.settings.Settings;
import jp.caldelix.lifemaker.utils.CommonDB;
import jp.caldelix.lifemaker.utils.MySQLHelper;
import jp.caldelix.lifemaker.utils.RandomUtility;

/**
 * Lifecycle order matters here: onCreate reads settings and the panel table, builds the board and
 * starts the loop, while the SoundPool only exists from onResume until onPause, so nothing may
 * play a sound during onCreate.
 */
public class Screen1MainActivity extends BaseActivity {

    /**
     * Opened in onCreate and closed in onDestroy; it backs the panel and best-score reads here and
     * is handed to CommonDB for the score, history and panel-state writes.
     */
    private MySQLHelper mySql;
    /**
     * Cells in row-major order, so index i is row i / lenRowCol and column i % lenRowCol; rebuilt
     * by initAllView with lenRowCol squared entries (36 or 16). Each cell carries a shown type
     * (panelType), a planned type (nextPanelType) and move, toIdx, isChange and isMale bookkeeping
     * for the move being played.
     */
    private ImageViewEx[] btn;
    private ImageView imgMode;
    private TextView txtNowScore;
    private TextView txtBestScore;

    /**
     * A Handler subclass created in a field initializer, so it binds to the looper of the thread
     * that constructs the activity; its ticks run on the same thread as the flick callbacks and
     * dialog buttons, so these fields are never touched concurrently.
     */
    private LoopEngine loopEngine = new LoopEngine();

    /** ユーザID */
    private final int USER_ID = 1;
    /** ゲームモード */
    private String gameMode = "";
    /** ゲームモード（仮） */
    private String tempGameMode = "";
    /** 一行（一列）のマス数 */
    private int lenRowCol = 6;
    /** 行にかけて、列を引いた値の最大値 */
    private int valRowMultiMinusCol = 30;
    /** 処理時間 */
    private long startDatetime = 0;
    /** ベストスコア */
    private int bestScore = 0;
    /** スコア */
    private int score = 0;

    /** ロックする時間（アニメーション中かどうかの判断用） */
    private long lockDateTime = 0;
    /** 新しいマスを作るかどうか */
    private boolean isNewPanelAdded = false;
    /** ゲームオーバーかどうか（スワイプを無効にするため） */
    private boolean isGameOver = false;

    /** ＳＥのロード用 */
    private SoundPool mSoundPool;
    /** クリックした時のＳＥ、ＩＤ */
    private int mSoundIdSelect;
    /** マスが入れ替わった時のＳＥ、ＩＤ */
    private int mSoundIdChange;
    /** スワイプ出来ない時のＳＥ、ＩＤ */
    private int mSoundIdImpossible;
    /** 結婚の時のＳＥ、ＩＤ（未使用） */
    private int mSoundIdMarriage;
    /** バイブレータ */
    private Vibrator vibrator;

    /** ＡｌｅｒｔＤｉａｌｏｇを扱うフラグメントマネージャー */
    private FragmentManager fragmentManager;
    /** ＡｌｅｒｔＤｉａｌｏｇのフラグメント */
    private DialogFragment dialogFragment;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_screen1_main);

        // 各種設定値の取得
        getSettings();

        // The helper must exist before getPanelInfo and executeGameSetting below query it.
        // executeGameSetting gets false so it plays no sound, because mSoundPool is still unset
        // until onResume runs.
        mySql = new MySQLHelper(this);

        // バイブレータの設定
        vibrator = (Vibrator) getSystemService(Context.VIBRATOR_SERVICE);

        // 広告を表示
        Bundle extras = new Bundle();
        // Limits ads requested through the AdMob adapter to the PG content rating.
        extras.putString("max_ad_content_rating", "PG");
        MobileAds.initialize(this, getString(R.string.banner_ad_app_id));
        // mAdView is not declared in this class, so it comes from BaseActivity.
        mAdView = findViewById(R.id.adView);
        AdRequest adRequest = new AdRequest.Builder().addNetworkExtrasBundle(AdMobAdapter.class, extras).build();
        mAdView.loadAd(adRequest);

        // スワイプ処理（上下左右）が行えるようにクラスを初期化
        View root = getWindow().getDecorView();
        // Given the decor view, so the flick handlers below are reached from swipes over the whole
        // window; each handler drops the flick while isSwipe is false.
        new FlickCheck(root, 120, 120) {
            @Override
            public void getFlick(int id) {
                // 0：左、1：右、2：上、3：下
                switch (id) {
                    case 0:
                        executeLeft();
                        break;
                    case 1:
                        executeRight();
                        break;
                    case 2:
                        executeUp();
                        break;
                    case 3:
                        executeDown();
                        break;
                }
            }
        };

        // マス情報の取得
        getPanelInfo();

        // 初期設定
        executeGameSetting(false);

    }

    @Override
    public void onPause() {
        super.onPause();
        // Released on each pause; onResume builds a fresh pool and reloads the four sounds,
        // replacing their ids.
        mSoundPool.release();

    }

    @Override
    public void onResume() {
        super.onResume();

        // Up to 5 sounds may play at once on the music stream.
        mSoundPool = new SoundPool(5, AudioManager.STREAM_MUSIC, 0);
        // SoundPool loads in the background; these ids are what soundVibrate passes to play.
        mSoundIdSelect = mSoundPool.load(getApplicationContext(), R.raw.tone_select, 0);
        mSoundIdChange = mSoundPool.load(getApplicationContext(), R.raw.tone_change, 0);
        mSoundIdImpossible = mSoundPool.load(getApplicationContext(), R.raw.tone_impossible, 0);
        mSoundIdMarriage = mSoundPool.load(getApplicationContext(), R.raw.tone_marriage, 0);

    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        // After stop the next queued tick ends without calling update or posting another; the
        // reference is then dropped before the database closes.
        loopEngine.stop();
        loopEngine = null;
        mySql.close();

    }

    /**
     * ゲームモードを変更する（テキストをクリックした時）
     *
     * @param v
     */
    public void executeSelectMode(View v) {
        // Opens the same dialog as menu code 2; the View argument is not used.
        showDialogSelectMode();

    }

    /**
     * メインメニューを表示する
     *
     * @param v
     */
    public void executeShowMenu(View v) {
        // The fragment reports the tapped button back through executeAction; being cancelable, a
        // back press or outside tap just closes it.
        fragmentManager = getFragmentManager();
        dialogFragment = new AlertDialogFragmentAction();
        dialogFragment.setCancelable(true);
        dialogFragment.show(fragmentManager, "");

    }

    /**
     * ゲーム開始時のビューの設定を行う
     */
    private void initAllView() {
        // Both grids exist in the layout; only the one for the current mode is shown, and
        // INVISIBLE keeps the hidden one's space in the layout.
        GridLayout gridLayout1 = findViewById(R.id.gridLayout1);
        GridLayout gridLayout2 = findViewById(R.id.gridLayout2);
        // ゲームモードに応じたグリッドを表示
        if ("C".equals(gameMode)) {
            gridLayout1.setVisibility(View.VISIBLE);
            gridLayout2.setVisibility(View.INVISIBLE);

        } else {
            gridLayout1.setVisibility(View.INVISIBLE);
            gridLayout2.setVisibility(View.VISIBLE);

        }

        imgMode = findViewById(R.id.imgMode);
        txtNowScore = findViewById(R.id.txtNowScore);
        txtBestScore = findViewById(R.id.txtBestScore);

        // ゲームモードに応じたマスを初期化
        if ("C".equals(gameMode)) {
            // The 36 ids are stored six per row in row-major order; the sweeps derive rows and
            // columns from this order, so it fixes the grid geometry.
            btn = new ImageViewEx[36];

            btn[0] = findViewById(R.id.btn101);
            btn[1] = findViewById(R.id.btn102);
            btn[2] = findViewById(R.id.btn103);
            btn[3] = findViewById(R.id.btn104);
            btn[4] = findViewById(R.id.btn105);
            btn[5] = findViewById(R.id.btn106);

            btn[6] = findViewById(R.id.btn107);
            btn[7] = findViewById(R.id.btn108);
            btn[8] = findViewById(R.id.btn109);
            btn[9] = findViewById(R.id.btn110);
            btn[10] = findViewById(R.id.btn111);
            btn[11] = findViewById(R.id.btn112);

            btn[12] = findViewById(R.id.btn113);
            btn[13] = findViewById(R.id.btn114);
            btn[14] = findViewById(R.id.btn115);
            btn[15] = findViewById(R.id.btn116);
            btn[16] = findViewById(R.id.btn117);
            btn[17] = findViewById(R.id.btn118);

            btn[18] = findViewById(R.id.btn119);
            btn[19] = findViewById(R.id.btn120);
            btn[20] = findViewById(R.id.btn121);
            btn[21] = findViewById(R.id.btn122);
            btn[22] = findViewById(R.id.btn123);
            btn[23] = findViewById(R.id.btn124);

            btn[24] = findViewById(R.id.btn125);
            btn[25] = findViewById(R.id.btn126);
            btn[26] = findViewById(R.id.btn127);
            btn[27] = findViewById(R.id.btn128);
            btn[28] = findViewById(R.id.btn129);
            btn[29] = findViewById(R.id.btn130);

            btn[30] = findViewById(R.id.btn131);
            btn[31] = findViewById(R.id.btn132);
            btn[32] = findViewById(R.id.btn133);
            btn[33] = findViewById(R.id.btn134);
            btn[34] = findViewById(R.id.btn135);
            btn[35] = findViewById(R.id.btn136);

        } else {
            // Sixteen cells, four per row in the same row-major order, for modes M and F.
            btn = new ImageViewEx[16];

            btn[0] = findViewById(R.id.btn201);
            btn[1] = findViewById(R.id.btn202);
            btn[2] = findViewById(R.id.btn203);
            btn[3] = findViewById(R.id.btn204);

            btn[4] = findViewById(R.id.btn205);
            btn[5] = findViewById(R.id.btn206);
            btn[6] = findViewById(R.id.btn207);
            btn[7] = findViewById(R.id.btn208);

            btn[8] = findViewById(R.id.btn209);
            btn[9] = findViewById(R.id.btn210);
            btn[10] = findViewById(R.id.btn211);
            btn[11] = findViewById(R.id.btn212);

            btn[12] = findViewById(R.id.btn213);
            btn[13] = findViewById(R.id.btn214);
            btn[14] = findViewById(R.id.btn215);
            btn[15] = findViewById(R.id.btn216);

        }

    }

    /**
     * 初期設定
     *
     * @param isRestart 再スタートかどうか（サウンドを再生する）
     */
    private void executeGameSetting(boolean isRestart) {
        // 各種変数を初期化
        bestScore = 0;
        score = 0;
        // Zero lock and cleared flags make isSwipe accept flicks and leave update idle until the
        // first swipe.
        lockDateTime = 0;
        isNewPanelAdded = false;
        isGameOver = false;

        // Views are looked up again for the current mode, so btn is replaced by the chosen grid's
        // array before the cells are reset below.
        initAllView();

        // ゲームオーバー時の背景アニメーションは無しにする
        imgMode.setBackgroundResource(R.mipmap.none);

        // ゲームモードに応じた画像を表示
        if ("C".equals(gameMode)) {
            imgMode.setImageResource(R.mipmap.mode_c);
            // 6 pairs with 30 (6 * 5); both values must change together or the sweeps index
            // outside the row or column.
            lenRowCol = 6;
            valRowMultiMinusCol = 30;

        } else if ("M".equals(gameMode)) {
            imgMode.setImageResource(R.mipmap.mode_m);
            // 4 pairs with 12 (4 * 3) for the 4 by 4 grid.
            lenRowCol = 4;
            valRowMultiMinusCol = 12;

        } else if ("F".equals(gameMode)) {
            imgMode.setImageResource(R.mipmap.mode_f);
            lenRowCol = 4;
            valRowMultiMinusCol = 12;

        }

        // ベストスコアを取得し、画面に表示
        getBestScore();
        // Label and value are shown on two lines; bestScore was just reloaded for this mode.
        txtBestScore.setText(getString(R.string.txt_text_best_score) + "\n" + String.valueOf(bestScore));
        txtNowScore.setText(getString(R.string.txt_text_now_score) + "\n" + String.valueOf(score));

        // マスを初期化
        for (int i = 0; i < btn.length; i++) {
            // 各種変数を初期化
            btn[i].setIdx(i);
            // idx keeps the cell's own position for insertHistory; toIdx -1 means not absorbed by
            // a merge; empty types mean an empty board for getNoPanelCount.
            btn[i].setMove(0);
            btn[i].setToIdx(-1);
            btn[i].setPanelType("");
            btn[i].setNextPanelType("");
            btn[i].setIsChange(false);
            // isMale starts true; spawns and the m01/f01 commits in update overwrite it.
            btn[i].setIsMale(true);
        }
        // マスを初期化
        initLayout();

        // On restart or mode change the change sound plays; from onCreate isRestart is false
        // because the SoundPool is only created in onResume.
        if (isRestart) {
            // サウンドを再生
            soundVibrate(vibrator, 2);

        }

        // 処理時間を設定
        startDatetime = System.currentTimeMillis();

        // ゲーム開始
        loopEngine.start();

    }

    /**
     * 画面を初期化する（何もないマスにする）
     */
    private void initLayout() {
        // 画像を何も設定しない（一括で）
        for (int i = 0; i < btn.length; i++) {
            // Only images are cleared here; the types were emptied by executeGameSetting, which
            // the spawn count relies on.
            btn[i].setBackgroundResource(R.mipmap.none);
        }

        // 最初に設定するマスを決定
        for (int i = 0; i < 4; i++) {
            // Four starting panels without the spawn animation; each call picks only among cells
            // still empty, so on a 4 by 4 board 12 stay empty.
            setRandomOnePanel(false);
        }

    }

    /**
     * 新しいマスを追加する
     *
     * @param isAnimation アニメーションを行うかどうか
     */
    private void setRandomOnePanel(boolean isAnimation) {
        // 何もないマスの数を数える
        int[] idxs = new int[getNoPanelCount()];

        // k ends as the number of empty cells minus one, the last index written into idxs.
        // Example: cells 0, 5 and 9 empty give idxs {0, 5, 9} and k = 2. Callers must leave at
        // least one cell empty, since idxs is sized by that count.
        int k = -1;
        for (int i = 0; i < btn.length; i++) {
            if ("".equals(btn[i].getPanelType())) {
                k++;
                // 何もないマスのリストを用意
                idxs[k] = i;

            }

        }
        // 何もないマスの中から、ランダムにマスを選ぶ
        int idx = idxs[RandomUtility.getRandomNumberFrom0(k)];
        // マスを追加するための乱数を発生させる(1～100)
        int randomNo = RandomUtility.getRandomNumberFrom1(100);

        // ゲームモードに応じた新しいマスを追加
        if ("C".equals(gameMode)) {
            // 乱数とマスの種類で仕分け
            if (randomNo <= 50) {
                // Mode C spawns m01 or f01, each with its matching isMale so later evolution
                // branches by gender.
                btn[idx].setPanelType("m01");
                btn[idx].setBackgroundResource(R.mipmap.m01_baby);
                btn[idx].setIsMale(true);

            } else {
                btn[idx].setPanelType("f01");
                btn[idx].setBackgroundResource(R.mipmap.f01_baby);
                btn[idx].setIsMale(false);

            }

        } else if ("M".equals(gameMode)) {
            // 乱数とマスの種類で仕分け
            if (randomNo <= 50) {
                // Mode M spawns only the male types m01 or m02.
                btn[idx].setPanelType("m01");
                btn[idx].setBackgroundResource(R.mipmap.m01_baby);
                btn[idx].setIsMale(true);

            } else {
                btn[idx].setPanelType("m02");
                btn[idx].setBackgroundResource(R.mipmap.m02_boy);
                btn[idx].setIsMale(true);

            }

        } else if ("F".equals(gameMode)) {
            // 乱数とマスの種類で仕分け
            if (randomNo <= 50) {
                // Mode F spawns only the female types f01 or f02.
                btn[idx].setPanelType("f01");
                btn[idx].setBackgroundResource(R.mipmap.f01_baby);
                btn[idx].setIsMale(false);

            } else {
                btn[idx].setPanelType("f02");
                btn[idx].setBackgroundResource(R.mipmap.f02_girl);
                btn[idx].setIsMale(false);

            }

        }

        // マスの現在の状態を変更
        Settings.updatePanelNowState(btn[idx].getPanelType());

        // アニメーションを行う場合は、マスを表示する処理を追加
        if (isAnimation) {
            // Only spawns from update animate; the starting panels appear at once.
            Animation an = AnimationUtils.loadAnimation(this, R.anim.new_animation);
            btn[idx].startAnimation(an);
        }

    }

    /**
     * マスがあるかどうかを判断する
     *
     * @return マスが無い数
     */
    private int getNoPanelCount() {
        // Counts cells whose shown type is empty, so it reflects the committed board, not a move
        // still being planned.
        int temp = 0;
        for (int i = 0; i < btn.length; i++) {
            if ("".equals(btn[i].getPanelType())) {
                temp++;
            }
        }
        return temp;

    }

    /**
     * マスを追加する。
     *
     * 同じレベルのマスを合成するため、バックアップを行う
     */
    private void copyPanelInfo() {
        // Each move starts from the committed board: nextPanelType becomes the working copy the
        // sweeps edit, while panelType keeps what is on screen until update commits. move, toIdx
        // and isChange from the last move are cleared so arrangeMove and update see only this
        // move.
        for (int i = 0; i < btn.length; i++) {
            btn[i].setNextPanelType(btn[i].getPanelType());
            btn[i].setMove(0);
            btn[i].setToIdx(-1);
            btn[i].setIsChange(false);
        }

    }

    /**
     * マスのレベルを変更する
     */
    private void changeNextPanel() {
        // Runs after both sweeps, when every merged tile sits in its final cell; each flagged
        // cell's planned type is replaced by one draw from nextPanelType, using the isMale that
        // travelled with it.
        for (int i = 0; i < btn.length; i++) {
            if (btn[i].getIsChange()) {
                btn[i].setNextPanelType(nextPanelType(btn[i].getNextPanelType(), btn[i].getIsMale()));

            }

        }

    }

    /**
     * 移動数を詰める
     */
    private void arrangeMove() {
        // An absorbed cell holds its distance to the target's old position and toIdx pointing
        // there; adding the target's own slide makes it travel to where the target ends. Example,
        // swipe up with 0 empty and cells 4 and 8 both m01: cell 8 gets move 1 and toIdx 4, cell 4
        // slides to 0 with move 1, so cell 8 ends with 1 + 1 = 2. One level suffices because a
        // merge target is never absorbed later in the sweep.
        for (int i = 0; i < btn.length; i++) {
            int toIdx = btn[i].getToIdx();
            if (toIdx >= 0) {
                int n = btn[i].getMove() + btn[toIdx].getMove();
                btn[i].setMove(n);

            }

        }

    }

    /**
     * 上にスライドする
     */
    private void executeUp() {
        // スワイプ不可能の場合
        if (!isSwipe()) {
            return;
        }

        // 動かせる場合
        if (isMovableUp()) {
            // サウンドを再生
            soundVibrate(vibrator, 1);

        } else {
            // サウンドを再生
            soundVibrate(vibrator, 3);
            // A blocked swipe plays the impossible sound and leaves board, lock and timer
            // untouched.
            return;

        }

        // マスを追加する／同じレベルのマスを合成するため、バックアップを行う
        copyPanelInfo();

        // 左上から右下の順で処理
        for (int i = 0; i < lenRowCol; i++) {
            // Column i, top to bottom. This first sweep only merges: each tile looks down past
            // empty cells to the nearest tile and absorbs it if the planned types match.
            for (int j = (0 + i); j <= (valRowMultiMinusCol + i); j += lenRowCol) {
                // 移動可能なマスの場合
                if (!"".equals(btn[j].getNextPanelType())) {
                    // 合成出来るかどうかを判断
                    int k = (j + lenRowCol);
                    // n counts steps from j to k, the distance the absorbed tile slides to reach j
                    // before the compaction sweep moves j.
                    int n = 0;
                    while (k <= valRowMultiMinusCol + i) {
                        n++;
                        if ("".equals(btn[k].getNextPanelType())) {
                            // 次へ
                            k += lenRowCol;

                        } else {
                            // On a match, j is flagged for evolution and k is emptied, keeping its
                            // distance and target; a mismatch ends the search, so tiles never
                            // merge across a different tile. Three equal tiles in a column: the
                            // top two merge and the third only slides.
                            if (btn[j].getNextPanelType() == btn[k].getNextPanelType()) {
                                // マスを合成出来るマス
                                btn[j].setIsChange(true);
                                btn[k].setNextPanelType("");
                                btn[k].setMove(n);
                                btn[k].setToIdx(j);

                            }
                            break;

                        }

                    }

                }

            }
            // 左上から右下の順で移動処理
            for (int j = (0 + i); j <= (valRowMultiMinusCol + i); j += lenRowCol) {
                // マスを移動出来る場合
                if ("".equals(btn[j].getNextPanelType())) {
                    // 移動出来るマスがあるかどうかを判断
                    int k = (j + lenRowCol);
                    // The second sweep compacts: each empty cell pulls in the nearest tile below
                    // it, n being that tile's slide distance. Example: 0 and 4 empty, 8 holding
                    // f02; j = 0 finds k = 8 at n = 2, so cell 8 gets move 2 and cell 0 takes f02.
                    int n = 0;
                    while (k <= valRowMultiMinusCol + i) {
                        n++;
                        if ("".equals(btn[k].getNextPanelType())) {
                            // 次へ
                            k += lenRowCol;

                        } else {
                            // マスを移動
                            btn[j].setNextPanelType(btn[k].getNextPanelType());
                            // The gender and merge flag travel with the tile, so changeNextPanel
                            // evolves it and update scores it at its new cell.
                            btn[j].setIsMale(btn[k].getIsMale());
                            btn[j].setIsChange(btn[k].getIsChange());
                            btn[k].setNextPanelType("");
                            btn[k].setMove(n);
                            // Clearing the flag at the vacated cell keeps update from scoring and
                            // animating an empty cell.
                            btn[k].setIsChange(false);
                            break;

                        }

                    }

                }

            }

        }
        // マスのレベルを変更させる
        changeNextPanel();

        // マスの移動数を詰める
        arrangeMove();

        // マスのアニメーション実行
        executeMoveAnimationAll("U");

        // 処理時間を設定
        startDatetime = System.currentTimeMillis();
        // アニメーションの時間を設定
        lockDateTime = Constraints.LOCK_DATE_TIME_MOVE_PANEL;

    }

    /**
     * 下にスライドする
     */
    private void executeDown() {
        // スワイプ不可能の場合
        if (!isSwipe()) {
            return;
        }

        // 動かせる場合
        if (isMovableDown()) {
            // サウンドを再生
            soundVibrate(vibrator, 1);

        } else {
            // サウンドを再生
            soundVibrate(vibrator, 3);
            return;

        }

        // マスを追加する／同じレベルのマスを合成するため、バックアップを行う
        copyPanelInfo();

        // 列ごとに下から上の順で処理
        for (int i = 0; i < lenRowCol; i++) {
            // Mirror of executeUp: each column is scanned from its bottom cell valRowMultiMinusCol
            // + i upward, so tiles gather and pair at the bottom.
            for (int j = (valRowMultiMinusCol + i); j >= (0 + i); j -= lenRowCol) {
                // 移動可能なマスの場合
                if (!"".equals(btn[j].getNextPanelType())) {
                    // 合成出来るかどうかを判断
                    int k = (j - lenRowCol);
                    // The search runs upward from j until the column's top cell i.
                    int n = 0;
                    while (k >= (0 + i)) {
                        n++;
                        if ("".equals(btn[k].getNextPanelType())) {
                            // 次へ
                            k -= lenRowCol;

                        } else {
                            // Same merge rule as executeUp with the search running upward; a
                            // mismatch ends it.
                            if (btn[j].getNextPanelType() == btn[k].getNextPanelType()) {
                                // マスを合成出来るマス
                                btn[j].setIsChange(true);
                                btn[k].setNextPanelType("");
                                btn[k].setMove(n);
                                btn[k].setToIdx(j);

                            }
                            break;

                        }

                    }

                }

            }
            // 下から上の順で移動処理
            for (int j = (valRowMultiMinusCol + i); j >= (0 + i); j -= lenRowCol) {
                // マスを移動出来る場合
                if ("".equals(btn[j].getNextPanelType())) {
                    // 移動出来るマスがあるかどうかを判断
                    int k = (j - lenRowCol);
                    // Empty cells, from the bottom up, pull in the nearest tile above; n is its
                    // downward distance.
                    int n = 0;
                    while (k >= (0 + i)) {
                        n++;
                        if ("".equals(btn[k].getNextPanelType())) {
                            // 次へ
                            k -= lenRowCol;

                        } else {
                            // マスを移動
                            btn[j].setNextPanelType(btn[k].getNextPanelType());
                            btn[j].setIsMale(btn[k].getIsMale());
                            btn[j].setIsChange(btn[k].getIsChange());
                            btn[k].setNextPanelType("");
                            btn[k].setMove(n);
                            btn[k].setIsChange(false);
                            break;

                        }

                    }

                }

            }

        }
        // マスのレベルを変更させる
        changeNextPanel();

        // マスの移動数を詰める
        arrangeMove();

        // マスのアニメーション実行
        executeMoveAnimationAll("D");

        // 処理時間を設定
        startDatetime = System.currentTimeMillis();
        // アニメーションの時間を設定
        lockDateTime = Constraints.LOCK_DATE_TIME_MOVE_PANEL;

    }

    /**
     * 左にスライドする
     */
    private void executeLeft() {
        // スワイプ不可能の場合
        if (!isSwipe()) {
            return;
        }

        // 動かせる場合
        if (isMovableLeft()) {
            // サウンドを再生
            soundVibrate(vibrator, 1);

        } else {
            // サウンドを再生
            soundVibrate(vibrator, 3);
            return;

        }

        // マスを追加する／同じレベルのマスを合成するため、バックアップを行う
        copyPanelInfo();

        // 左上から右下の順で処理
        for (int i = 0; i <= valRowMultiMinusCol; i += lenRowCol) {
            // The row starting at i (0, lenRowCol, ..., valRowMultiMinusCol) covers cells i to i +
            // lenRowCol - 1; scanning left to right makes tiles gather and pair at the left edge.
            for (int j = (0 + i); j <= (lenRowCol - 1 + i); j++) {
                // 移動可能なマスの場合
                if (!"".equals(btn[j].getNextPanelType())) {
                    // 合成出来るかどうかを判断
                    int k = (j + 1);
                    int n = 0;
                    while (k <= lenRowCol - 1 + i) {
                        n++;
                        if ("".equals(btn[k].getNextPanelType())) {
                            // 次へ
                            k++;

                        } else {
                            // Same merge rule along the row; the nearest tile to the right is
                            // absorbed only if its planned type matches.
                            if (btn[j].getNextPanelType() == btn[k].getNextPanelType()) {
                                // マスを合成出来るマス
                                btn[j].setIsChange(true);
                                btn[k].setNextPanelType("");
                                btn[k].setMove(n);
                                btn[k].setToIdx(j);

                            }
                            break;

                        }

                    }

                }

            }
            // 左上から右下の順で移動処理
            for (int j = (0 + i); j <= (lenRowCol - 1 + i); j++) {
                // マスを移動出来る場合
                if ("".equals(btn[j].getNextPanelType())) {
                    // 移動出来るマスがあるかどうかを判断
                    int k = (j + 1);
                    // Each empty cell pulls the nearest tile on its right. Example, row 4..7
                    // holding empty, m02, empty, m02: the merge sweep flags 5 and empties 7 with
                    // move 2; compaction moves 5 to 4 with move 1; arrangeMove gives 7 a total of
                    // 3.
                    int n = 0;
                    while (k <= lenRowCol - 1 + i) {
                        n++;
                        if ("".equals(btn[k].getNextPanelType())) {
                            // 次へ
                            k++;

                        } else {
                            // マスを移動
                            btn[j].setNextPanelType(btn[k].getNextPanelType());
                            btn[j].setIsMale(btn[k].getIsMale());
                            btn[j].setIsChange(btn[k].getIsChange());
                            btn[k].setNextPanelType("");
                            btn[k].setMove(n);
                            btn[k].setIsChange(false);
                            break;

                        }

                    }

                }

            }

        }
        // マスのレベルを変更させる
        changeNextPanel();

        // マスの移動数を詰める
        arrangeMove();

        // マスのアニメーション実行
        executeMoveAnimationAll("L");

        // 処理時間を設定
        startDatetime = System.currentTimeMillis();
        // アニメーションの時間を設定
        lockDateTime = Constraints.LOCK_DATE_TIME_MOVE_PANEL;

    }

    /**
     * 右にスライドする
     */
    private void executeRight() {
        // スワイプ不可能の場合
        if (!isSwipe()) {
            return;
        }

        // 動かせる場合
        if (isMovableRight()) {
            // サウンドを再生
            soundVibrate(vibrator, 1);

        } else {
            // サウンドを再生
            soundVibrate(vibrator, 3);
            return;

        }

        // マスを追加する／同じレベルのマスを合成するため、バックアップを行う
        copyPanelInfo();

        // 行ごとに右から左の順で処理
        for (int i = 0; i <= valRowMultiMinusCol; i += lenRowCol) {
            // Mirror of executeLeft: each row is scanned from its right end, so tiles gather and
            // pair at the right edge.
            for (int j = (lenRowCol - 1 + i); j >= (0 + i); j--) {
                // 移動可能なマスの場合
                if (!"".equals(btn[j].getNextPanelType())) {
                    // 合成出来るかどうかを判断
                    int k = (j - 1);
                    int n = 0;
                    while (k >= (0 + i)) {
                        n++;
                        if ("".equals(btn[k].getNextPanelType())) {
                            // 次へ
                            k--;

                        } else {
                            // Same merge rule with the search running left toward the row's first
                            // cell.
                            if (btn[j].getNextPanelType() == btn[k].getNextPanelType()) {
                                // マスを合成出来るマス
                                btn[j].setIsChange(true);
                                btn[k].setNextPanelType("");
                                btn[k].setMove(n);
                                btn[k].setToIdx(j);

                            }
                            break;

                        }

                    }

                }

            }
            // 右から左の順で移動処理
            for (int j = (lenRowCol - 1 + i); j >= (0 + i); j--) {
                // マスを移動出来る場合
                if ("".equals(btn[j].getNextPanelType())) {
                    // 移動出来るマスがあるかどうかを判断
                    int k = (j - 1);
                    // Empty cells, from right to left, pull the nearest tile on their left; n is
                    // its rightward distance.
                    int n = 0;
                    while (k >= (0 + i)) {
                        n++;
                        if ("".equals(btn[k].getNextPanelType())) {
                            // 次へ
                            k--;

                        } else {
                            // マスを移動
                            btn[j].setNextPanelType(btn[k].getNextPanelType());
                            btn[j].setIsMale(btn[k].getIsMale());
                            btn[j].setIsChange(btn[k].getIsChange());
                            btn[k].setNextPanelType("");
                            btn[k].setMove(n);
                            btn[k].setIsChange(false);
                            break;

                        }

                    }

                }

            }

        }
        // マスのレベルを変更させる
        changeNextPanel();

        // マスの移動数を詰める
        arrangeMove();

        // マスのアニメーション実行
        executeMoveAnimationAll("R");

        // 処理時間を設定
        startDatetime = System.currentTimeMillis();
        // アニメーションの時間を設定
        lockDateTime = Constraints.LOCK_DATE_TIME_MOVE_PANEL;

    }

    /**
     * 上に移動することが可能かどうか
     *
     * @return true／false
     */
    private boolean isMovableUp() {
        boolean flg = false;
        // 左上から右下の順番で検索
        for (int i = 0; i < lenRowCol; i++) {
            // flg breaks out of both loops as soon as one movable tile is found.
            if (flg) {
                break;
            }
            // Scans each column from the bottom cell up to the second row; the top row is skipped
            // because its tiles cannot move up. Shown types are checked, so this sees the
            // committed board.
            for (int j = (valRowMultiMinusCol + i); j > (0 + i); j -= lenRowCol) {
                if (flg) {
                    break;
                }
                // マスを動かすことが出来なければ、次へ
                if ("".equals(btn[j].getPanelType())) {
                    continue;
                }
                // 移動出来るマスがあるかどうかを判断
                int k = (j - lenRowCol);
                // Only the cell directly above is examined, since every branch ends the loop. That
                // suffices: any gap or equal pair in a line shows up as some tile whose neighbour
                // is empty or equal.
                while (k >= (0 + i)) {
                    if ("".equals(btn[k].getPanelType())) {
                        flg = true;
                        break;
                    }
                    if (btn[j].getPanelType() != btn[k].getPanelType()) {
                        break;
                    }
                    if (btn[j].getPanelType() == btn[k].getPanelType()) {
                        flg = true;
                        break;
                    }
                    k -= lenRowCol;
                }

            }

        }
        return flg;
    }

    /**
     * 下に移動することが可能かどうか
     *
     * @return true／false
     */
    private boolean isMovableDown() {
        boolean flg = false;
        // 左上から右下の順番で検索
        for (int i = 0; i < lenRowCol; i++) {
            if (flg) {
                break;
            }
            // Top row to the row above the bottom; bottom-row tiles have nowhere to go down.
            for (int j = (0 + i); j < (valRowMultiMinusCol + i); j += lenRowCol) {
                if (flg) {
                    break;
                }
                // マスを動かすことが出来なければ、次へ
                if ("".equals(btn[j].getPanelType())) {
                    continue;
                }
                // 移動出来るマスがあるかどうかを判断
                int k = (j + lenRowCol);
                // Examines only the cell directly below, as in isMovableUp.
                while (k <= (valRowMultiMinusCol + i)) {
                    if ("".equals(btn[k].getPanelType())) {
                        flg = true;
                        break;
                    }
                    if (btn[j].getPanelType() != btn[k].getPanelType()) {
                        break;
                    }
                    if (btn[j].getPanelType() == btn[k].getPanelType()) {
                        flg = true;
                        break;
                    }
                    k += lenRowCol;
                }

            }

        }
        return flg;
    }

    /**
     * 左に移動することが可能かどうか
     *
     * @return true／false
     */
    private boolean isMovableLeft() {
        boolean flg = false;
        // 左上から右下の順番で検索
        for (int i = 0; i <= valRowMultiMinusCol; i += lenRowCol) {
            if (flg) {
                break;
            }
            // From the row's right end down to its second cell; the first cell cannot move left.
            for (int j = (lenRowCol - 1 + i); j > (0 + i); j--) {
                if (flg) {
                    break;
                }
                // マスを動かすことが出来なければ、次へ
                if ("".equals(btn[j].getPanelType())) {
                    continue;
                }
                // 移動出来るマスがあるかどうかを判断
                int k = (j - 1);
                while (k >= (0 + i)) {
                    if ("".equals(btn[k].getPanelType())) {
                        flg = true;
                        break;
                    }
                    if (btn[j].getPanelType() != btn[k].getPanelType()) {
                        break;
                    }
                    if (btn[j].getPanelType() == btn[k].getPanelType()) {
                        flg = true;
                        break;
                    }
                    k--;
                }

            }

        }
        return flg;
    }

    /**
     * 右に移動することが可能かどうか
     *
     * @return true／false
     */
    private boolean isMovableRight() {
        boolean flg = false;
        // 左上から右下の順番で検索
        for (int i = 0; i <= valRowMultiMinusCol; i += lenRowCol) {
            if (flg) {
                break;
            }
            // From the row's first cell to its second-to-last; the last cell cannot move right.
            for (int j = (0 + i); j < (lenRowCol - 1 + i); j++) {
                if (flg) {
                    break;
                }
                // マスを動かすことが出来なければ、次へ
                if ("".equals(btn[j].getPanelType())) {
                    continue;
                }
                // 移動出来るマスがあるかどうかを判断
                int k = (j + 1);
                while (k <= (lenRowCol - 1 + i)) {
                    if ("".equals(btn[k].getPanelType())) {
                        flg = true;
                        break;
                    }
                    if (btn[j].getPanelType() != btn[k].getPanelType()) {
                        break;
                    }
                    if (btn[j].getPanelType() == btn[k].getPanelType()) {
                        flg = true;
                        break;
                    }
                    k++;
                }

            }

        }
        return flg;
    }

    /**
     * スワイプ可能かどうかを判断
     *
     * @return true／false
     */
    private boolean isSwipe() {
        // ゲームオーバーの場合
        if (isGameOver) {
            return false;
        }
        // アニメーションが終わっていない場合
        if (lockDateTime > 0) {
            // The lock stays above zero through both update phases, so a new swipe waits until
            // slide, commit and spawn have all played.
            return false;
        }

        return true;
    }

    /**
     * マスの進化の内容（乱数と性別により次の種類を決める）
     *
     * @param panelType1 マスの種類１
     * @param isMale     性別が男かどうか
     * @return マスの種類２（次の種類）
     */
    private String nextPanelType(String panelType1, boolean isMale) {
        String temp = "";
        // One draw serves every branch; thresholds use <=, so for m03 draws up to 80 give m04 and
        // the rest m05.
        int rnd = RandomUtility.getRandomNumberFrom0(100);
        // The m and f chains mirror each other step for step.
        if ("m01".equals(panelType1)) {
            temp = "m02";

        } else if ("f01".equals(panelType1)) {
            temp = "f02";
        } else if ("m02".equals(panelType1)) {
            temp = "m03";
        } else if ("f02".equals(panelType1)) {
            temp = "f03";

        } else if ("m03".equals(panelType1)) {
            if (rnd <= 80) {
                temp = "m04";
            } else {
                temp = "m05";
            }
        } else if ("f03".equals(panelType1)) {
            if (rnd <= 80) {
                temp = "f04";
            } else {
                temp = "f05";
            }
        } else if ("m04".equals(panelType1)) {
            if (rnd <= 90) {
                temp = "m05";
            } else {
                // m04 and f04 leave their chain for c01 on draws above 90.
                temp = "c01";
            }
        } else if ("f04".equals(panelType1)) {
            if (rnd <= 90) {
                temp = "f05";
            } else {
                temp = "c01";
            }
        } else if ("m05".equals(panelType1)) {
            // m05 and f05 continue only on draws up to 40, otherwise they go to c01.
            if (rnd <= 40) {
                temp = "m06";
            } else {
                temp = "c01";
            }
        } else if ("f05".equals(panelType1)) {
            if (rnd <= 40) {
                temp = "f06";
            } else {
                temp = "c01";
            }
        } else if ("m06".equals(panelType1)) {
            // m06 and f06 branch to c06 on draws above 70.
            if (rnd <= 70) {
                temp = "m07";
            } else {
                temp = "c06";
            }
        } else if ("f06".equals(panelType1)) {
            if (rnd <= 70) {
                temp = "f07";
            } else {
                temp = "c06";
            }
        } else if ("m07".equals(panelType1)) {
            // m07 and f07 branch to c13 on draws above 85.
            if (rnd <= 85) {
                temp = "m08";
            } else {
                temp = "c13";
            }
        } else if ("f07".equals(panelType1)) {
            if (rnd <= 85) {
                temp = "f08";
            } else {
                temp = "c13";
            }
        } else if ("m08".equals(panelType1)) {
            // m08 and f08 advance one step with no draw.
            temp = "m09";
        } else if ("f08".equals(panelType1)) {
            temp = "f09";
        } else if ("m09".equals(panelType1)) {
            // Both chain ends loop back to m01 or f01 by the draw, ignoring isMale; update then
            // resets isMale from the new type.
            if (rnd <= 50) {
                temp = "m01";
            } else {
                temp = "f01";
            }
        } else if ("f09".equals(panelType1)) {
            if (rnd <= 50) {
                temp = "m01";
            } else {
                temp = "f01";
            }

            // C
        } else if ("c01".equals(panelType1)) {
            // Draws up to 25 give c07, 26 to 75 c02, the rest c03.
            if (rnd <= 25) {
                temp = "c07";
            } else if (rnd > 25 && rnd <= 75) {
                temp = "c02";
            } else {
                temp = "c03";
            }
        } else if ("c02".equals(panelType1)) {
            // Draws up to 60 give c09, 61 to 80 c04, the rest c05.
            if (rnd <= 60) {
                temp = "c09";
            } else if (rnd > 60 && rnd <= 80) {
                temp = "c04";
            } else {
                temp = "c05";
            }
        } else if ("c03".equals(panelType1)) {
            // MとFで分岐
            if (isMale) {
                temp = "m06";
            } else {
                temp = "f06";
            }
        } else if ("c04".equals(panelType1)) {
            // MとFで分岐
            if (isMale) {
                temp = "m06";
            } else {
                temp = "f06";
            }
        } else if ("c05".equals(panelType1)) {
            // MとFで分岐
            if (isMale) {
                temp = "m06";
            } else {
                temp = "f06";
            }
        } else if ("c06".equals(panelType1)) {
            // Draws up to 50 give c14, 51 to 80 c08, the rest c10.
            if (rnd <= 50) {
                temp = "c14";
            } else if (rnd > 50 && rnd <= 80) {
                temp = "c08";
            } else {
                temp = "c10";
            }
        } else if ("c07".equals(panelType1)) {
            if (rnd <= 80) {
                temp = "c14";
            } else {
                temp = "c10";
            }
        } else if ("c08".equals(panelType1)) {
            // c08 and c09 share the split: up to 60 c15, 61 to 80 c11, the rest c12.
            if (rnd <= 60) {
                temp = "c15";
            } else if (rnd > 60 && rnd <= 80) {
                temp = "c11";
            } else {
                temp = "c12";
            }
        } else if ("c09".equals(panelType1)) {
            if (rnd <= 60) {
                temp = "c15";
            } else if (rnd > 60 && rnd <= 80) {
                temp = "c11";
            } else {
                temp = "c12";
            }
        } else if ("c10".equals(panelType1)) {
            // MとFで分岐
            if (isMale) {
                // c10, c11 and c12 return to step 07 of the tile's gender chain.
                temp = "m07";
            } else {
                temp = "f07";
            }
        } else if ("c11".equals(panelType1)) {
            // MとFで分岐
            if (isMale) {
                temp = "m07";
            } else {
                temp = "f07";
            }
        } else if ("c12".equals(panelType1)) {
            // MとFで分岐
            if (isMale) {
                temp = "m07";
            } else {
                temp = "f07";
            }
        } else if ("c13".equals(panelType1)) {
            // c13 and c14 share one split: up to 80 c19, otherwise c16.
            if (rnd <= 80) {
                temp = "c19";
            } else {
                temp = "c16";
            }
        } else if ("c14".equals(panelType1)) {
            if (rnd <= 80) {
                temp = "c19";
            } else {
                temp = "c16";
            }
        } else if ("c15".equals(panelType1)) {
            // Up to 60 c19, 61 to 80 c17, the rest c18.
            if (rnd <= 60) {
                temp = "c19";
            } else if (rnd > 60 && rnd <= 80) {
                temp = "c17";
            } else {
                temp = "c18";
            }
        } else if ("c16".equals(panelType1)) {
            // MとFで分岐
            if (isMale) {
                // c16, c17 and c18 return to step 08 of the tile's gender chain.
                temp = "m08";
            } else {
                temp = "f08";
            }
        } else if ("c17".equals(panelType1)) {
            // MとFで分岐
            if (isMale) {
                temp = "m08";
            } else {
                temp = "f08";
            }
        } else if ("c18".equals(panelType1)) {
            // MとFで分岐
            if (isMale) {
                temp = "m08";
            } else {
                temp = "f08";
            }
        } else if ("c19".equals(panelType1)) {
            // MとFで分岐
            if (isMale) {
                // c19 splits by gender into c20 or c21, and both lead to m09 or f09.
                temp = "c20";
            } else {
                temp = "c21";
            }
        } else if ("c20".equals(panelType1)) {
            // MとFで分岐
            if (isMale) {
                temp = "m09";
            } else {
                temp = "f09";
            }
        } else if ("c21".equals(panelType1)) {
            // MとFで分岐
            if (isMale) {
                temp = "m09";
            } else {
                temp = "f09";
            }
        } else {
            // Any other value, including the empty string, yields empty.
            temp = "";
        }
        return temp;

    }

    /**
     * 全てのマスについて、処理を行う（アニメーションにより移動させる）
     *
     * @param key 移動方向(U, D, L, R)
     */
    private void executeMoveAnimationAll(String key) {
        // Every cell is passed; those that stay put have move 0 and get no animation. The slides
        // play on the current images, and update swaps in the new ones only after the lock
        // elapses.
        for (int i = 0; i < btn.length; i++) {
            executeMoveAnimationOne(btn[i], key);
        }

    }

    /**
     * ひとつのマスについて、処理を行う（アニメーションにより移動させる）
     *
     * @param btn 1つのマス
     * @param key 移動方向(U, D, L, R)
     */
    private void executeMoveAnimationOne(ImageViewEx btn, String key) {
        // The parameter btn shadows the field and is a single cell. move is how many cells it
        // travels; each distance has its own animation resource per grid size and direction.
        int move = btn.getMove();
        // スライドさせるアニメーションを取得
        Animation an;
        // 方向に応じて処理
        if ("U".equals(key)) {
            // 4x4
            if (lenRowCol == 4) {
                // 4 by 4 tiles travel at most 3 cells.
                if (move == 1) {
                    an = AnimationUtils.loadAnimation(this, R.anim.translate_animation_up41);
                    btn.startAnimation(an);
                } else if (move == 2) {
                    an = AnimationUtils.loadAnimation(this, R.anim.translate_animation_up42);
                    btn.startAnimation(an);
                } else if (move == 3) {
                    an = AnimationUtils.loadAnimation(this, R.anim.translate_animation_up43);
                    btn.startAnimation(an);
                }
                // 6x6
            } else {
                // Any lenRowCol other than 4 uses the 6 by 6 set, covering up to 5 cells.
                if (move == 1) {
                    an = AnimationUtils.loadAnimation(this, R.anim.translate_animation_up61);
                    btn.startAnimation(an);
                } else if (move == 2) {
                    an = AnimationUtils.loadAnimation(this, R.anim.translate_animation_up62);
                    btn.startAnimation(an);
                } else if (move == 3) {
                    an = AnimationUtils.loadAnimation(this, R.anim.translate_animation_up63);
                    btn.startAnimation(an);
                } else if (move == 4) {
                    an = AnimationUtils.loadAnimation(this, R.anim.translate_animation_up64);
                    btn.startAnimation(an);
                } else if (move == 5) {
                    an = AnimationUtils.loadAnimation(this, R.anim.translate_animation_up65);
                    btn.startAnimation(an);
                }
            }
        } else if ("D".equals(key)) {
            // 4x4
            if (lenRowCol == 4) {
                if (move == 1) {
                    an = AnimationUtils.loadAnimation(this, R.anim.translate_animation_down41);
                    btn.startAnimation(an);
                } else if (move == 2) {
                    an = AnimationUtils.loadAnimation(this, R.anim.translate_animation_down42);
                    btn.startAnimation(an);
                } else if (move == 3) {
                    an = AnimationUtils.loadAnimation(this, R.anim.translate_animation_down43);
                    btn.startAnimation(an);
                }
                // 6x6
            } else {
                if (move == 1) {
                    an = AnimationUtils.loadAnimation(this, R.anim.translate_animation_down61);
                    btn.startAnimation(an);
                } else if (move == 2) {
                    an = AnimationUtils.loadAnimation(this, R.anim.translate_animation_down62);
                    btn.startAnimation(an);
                } else if (move == 3) {
                    an = AnimationUtils.loadAnimation(this, R.anim.translate_animation_down63);
                    btn.startAnimation(an);
                } else if (move == 4) {
                    an = AnimationUtils.loadAnimation(this, R.anim.translate_animation_down64);
                    btn.startAnimation(an);
                } else if (move == 5) {
                    an = AnimationUtils.loadAnimation(this, R.anim.translate_animation_down65);
                    btn.startAnimation(an);
                }
            }
        } else if ("L".equals(key)) {
            // 4x4
            if (lenRowCol == 4) {
                if (move == 1) {
                    an = AnimationUtils.loadAnimation(this, R.anim.translate_animation_left41);
                    btn.startAnimation(an);
                } else if (move == 2) {
                    an = AnimationUtils.loadAnimation(this, R.anim.translate_animation_left42);
                    btn.startAnimation(an);
                } else if (move == 3) {
                    an = AnimationUtils.loadAnimation(this, R.anim.translate_animation_left43);
                    btn.startAnimation(an);
                }
                // 6x6
            } else {
                if (move == 1) {
                    an = AnimationUtils.loadAnimation(this, R.anim.translate_animation_left61);
                    btn.startAnimation(an);
                } else if (move == 2) {
                    an = AnimationUtils.loadAnimation(this, R.anim.translate_animation_left62);
                    btn.startAnimation(an);
                } else if (move == 3) {
                    an = AnimationUtils.loadAnimation(this, R.anim.translate_animation_left63);
                    btn.startAnimation(an);
                } else if (move == 4) {
                    an = AnimationUtils.loadAnimation(this, R.anim.translate_animation_left64);
                    btn.startAnimation(an);
                } else if (move == 5) {
                    an = AnimationUtils.loadAnimation(this, R.anim.translate_animation_left65);
                    btn.startAnimation(an);
                }
            }
        } else if ("R".equals(key)) {
            // 4x4
            if (lenRowCol == 4) {
                if (move == 1) {
                    an = AnimationUtils.loadAnimation(this, R.anim.translate_animation_right41);
                    btn.startAnimation(an);
                } else if (move == 2) {
                    an = AnimationUtils.loadAnimation(this, R.anim.translate_animation_right42);
                    btn.startAnimation(an);
                } else if (move == 3) {
                    an = AnimationUtils.loadAnimation(this, R.anim.translate_animation_right43);
                    btn.startAnimation(an);
                }
                // 6x6
            } else {
                if (move == 1) {
                    an = AnimationUtils.loadAnimation(this, R.anim.translate_animation_right61);
                    btn.startAnimation(an);
                } else if (move == 2) {
                    an = AnimationUtils.loadAnimation(this, R.anim.translate_animation_right62);
                    btn.startAnimation(an);
                } else if (move == 3) {
                    an = AnimationUtils.loadAnimation(this, R.anim.translate_animation_right63);
                    btn.startAnimation(an);
                } else if (move == 4) {
                    an = AnimationUtils.loadAnimation(this, R.anim.translate_animation_right64);
                    btn.startAnimation(an);
                } else if (move == 5) {
                    an = AnimationUtils.loadAnimation(this, R.anim.translate_animation_right65);
                    btn.startAnimation(an);
                }
            }
        }

    }

    /**
     * バイブレータ処理・サウンドの再生
     */
    private void soundVibrate(Vibrator vibrator, int mode) {
        // サウンドを再生
        if (Settings.isEnableEffect) {
            // SEの場合
            if (mode == 1) {
                // Mode 1 is an accepted swipe, 2 a board change or restart, 3 a blocked swipe;
                // other values play nothing. Vibration is controlled separately and lasts 50 ms
                // for any mode, even with effects off.
                mSoundPool.play(mSoundIdSelect, 1.0F, 1.0F, 0, 0, 1);
            } else if (mode == 2) {
                mSoundPool.play(mSoundIdChange, 1.0F, 1.0F, 0, 0, 1);
            } else if (mode == 3) {
                mSoundPool.play(mSoundIdImpossible, 1.0F, 1.0F, 0, 0, 1);
            } else if (mode == 4) {
                mSoundPool.play(mSoundIdMarriage, 1.0F, 1.0F, 0, 0, 1);
            }
        }
        // バイブレータを設定
        if (Settings.isEnableVibrate) {
            // バイブレータを設定
            vibrator.vibrate(50);
        }

    }

    /**
     * SharedPreferencesから設定値を取得
     */
    private void getSettings() {
        // 設定値をロード
        SharedPreferences sharedPref = getSharedPreferences(Constraints.PREFERENCE_SETTINGS_NAME, Context.MODE_PRIVATE);
        // Each flag defaults to true when nothing has been saved.
        Settings.isEnableSound = sharedPref.getBoolean(Constraints.PREF_KEY_SETTINGS_MUSIC, true);
        Settings.isEnableEffect = sharedPref.getBoolean(Constraints.PREF_KEY_SETTINGS_EFFECT, true);
        Settings.isEnableVibrate = sharedPref.getBoolean(Constraints.PREF_KEY_SETTINGS_VIBRATE, true);
        Settings.formatDateTime = getString(R.string.format_date_time);

        // executeSelectGameMode writes the same key, so the last confirmed mode returns on the
        // next launch.
        gameMode = sharedPref.getString("game_mode", "M");

    }

    /**
     * マスの情報を取得
     */
    private void getPanelInfo() {
        // マス情報の取得
        SQLiteDatabase db = mySql.getReadableDatabase();
        // Columns are read back by position, so the select-list order must match the indexes in
        // the loop below.
        String sql = "SELECT panel_id,panel_type,panel_name_ja,panel_name_en,score,state"
                + " FROM PANEL"
                + " WHERE user_id = ?"
                + " ORDER BY panel_id";

        Cursor cursor = db.rawQuery(sql, new String[]{String.valueOf(USER_ID)});

        // A fresh list replaces any earlier one in the static Settings field.
        Settings.listPanel = new ArrayList<>();
        PanelBean panelBean;
        // moveToFirst then getCount iterations visit each row once; with no rows the loop body
        // never runs.
        cursor.moveToFirst();
        for (int i = 0; i < cursor.getCount(); i++) {
            panelBean = new PanelBean();
            panelBean.id = cursor.getInt(0);
            panelBean.type = cursor.getString(1);
            panelBean.name_ja = cursor.getString(2);
            panelBean.name_en = cursor.getString(3);
            panelBean.score = cursor.getInt(4);
            panelBean.state = cursor.getInt(5);
            Settings.listPanel.add(panelBean);

            cursor.moveToNext();

        }
        cursor.close();

    }

    /**
     * ベストスコアを取得する
     */
    private void getBestScore() {
        // ランキング情報の取得（指定ゲームモードのベストスコア）
        SQLiteDatabase db = mySql.getReadableDatabase();
        // MAX without GROUP BY returns one row even when this mode has no rankings, its value then
        // NULL.
        String sql = "SELECT MAX(score) FROM RANKING_2"
                + " WHERE user_id = ?"
                + " AND game_mode = ?";

        Cursor cursor = db.rawQuery(sql, new String[]{String.valueOf(USER_ID), gameMode});

        bestScore = 0;
        // With an empty cursor bestScore stays 0.
        if (cursor.moveToFirst()) {
            bestScore = cursor.getInt(0);

        }
        cursor.close();

    }

    /**
     * メニューで選択された項目に関する動作を実行する
     */
    public void executeAction(int which) {
        // リスタート
        if (which == 1) {
            // Codes come from AlertDialogFragmentAction.sendAction; 0, from the close button,
            // matches no branch and does nothing.
            showDialogRestart();

            // ゲームモード
        } else if (which == 2) {
            showDialogSelectMode();

            // チュートリアル
        } else if (which == 3) {
            // チュートリアル画面へ
            startActivity(new Intent(this, Screen2TutorialActivity.class));
            // リスト
        } else if (which == 4) {
            // リスト画面へ
            startActivity(new Intent(this, Screen8PanelListActivity.class));
            // ランキング
        } else if (which == 5) {
            // ランキング画面へ
            startActivity(new Intent(this, Screen5RankingActivity.class));
            // 設定
        } else if (which == 6) {
            // 設定画面へ
            startActivity(new Intent(this, Screen7SettingActivity.class));
            // 説明
        } else if (which == 7) {
            // 説明画面へ
            startActivity(new Intent(this, Screen9InfoActivity.class));
        }
    }

    /**
     * メインループ処理（アニメーション中の処理も含まれる）
     */
    public void update() {
        // ゲームオーバーの場合は、スルー
        if (isGameOver) {
            return;

        }
        // ロックされていない場合は、スルー
        if (lockDateTime <= 0) {
            // A swipe is followed by two timed phases. After 345 ms the board is committed and a
            // new panel is spawned, with the lock set to 295. After 295 ms more, the lock is
            // released and game over is checked. isNewPanelAdded records which phase comes next.
            return;
        }
        // アニメーションの時間が残っている場合は、スルー
        if ((System.currentTimeMillis() - startDatetime) < lockDateTime) {
            // Until lockDateTime ms have passed since startDatetime the tick does nothing; with
            // the move lock this lets the slide animations finish before images change.
            return;
        }
        // 新しいマスを作る
        if (!isNewPanelAdded) {
            // Tracks whether any cell merged, so the change sound plays once per move, not once
            // per cell.
            boolean isChange = false;
            for (int i = 0; i < btn.length; i++) {
                // Commit: the planned type becomes the shown type and image and move is cleared;
                // the next swipe's copyPanelInfo rebuilds nextPanelType from here.
                btn[i].setMove(0);
                btn[i].setPanelType(btn[i].getNextPanelType());
                btn[i].setNextPanelType("");
                btn[i].setBackgroundResource(getPanelResImage(btn[i].getPanelType()));
                // マスが変更される場合
                if (btn[i].getIsChange()) {
                    // スコアを加算
                    // Score is added once per merged cell, using the score of the type it has just
                    // become.
                    score += Settings.getScore(btn[i].getPanelType());
                    // マスの状態を変更
                    if ("m01".equals(btn[i].getPanelType())) {
                        // A merge reaches m01 or f01 only from m09 or f09, whose draw ignores
                        // gender, so the flag is taken from the new type.
                        btn[i].setIsMale(true);

                    } else if ("f01".equals(btn[i].getPanelType())) {
                        btn[i].setIsMale(false);

                    }
                    // マスの現在の状態を変更
                    Settings.updatePanelNowState(btn[i].getPanelType());
                    // マスが始めて発生したかどうかを判断
                    if (Settings.isNewPanel(btn[i].getPanelType())) {
                        // マスの接触状態を１に変更（セッション内）
                        Settings.updatePanelState(btn[i].getPanelType());
                        // マスの接触状態を１に変更
                        CommonDB.updatePanelState1(mySql, USER_ID, btn[i].getPanelType());
                    }
                    // 指定したIDの名前のアニメーションを作成（マスが変わったエフェクト）
                    Animation an = AnimationUtils.loadAnimation(this, R.anim.change_animation);
                    // Marks each merged cell with the change animation.
                    btn[i].startAnimation(an);
                    isChange = true;
                }
                // Cleared for every cell so the next commit counts only new merges.
                btn[i].setIsChange(false);
            }
            // サウンドを再生
            if (isChange) {
                soundVibrate(vibrator, 2);
            }

            // 現スコアを表示
            txtNowScore.setText(getString(R.string.txt_text_now_score) + "\n" + String.valueOf(score));
            // 新しいマスをセット（アニメーション表示）
            setRandomOnePanel(true);
            // アニメーションの時間を残す
            lockDateTime = Constraints.LOCK_DATE_TIME_DISP_PANEL;
            // 次回は、新しいマスを作らないようにする
            isNewPanelAdded = true;
            // 新しいマスを作った後の場合
        } else {
            // Second phase: the lock ends, so later ticks idle and swipes are accepted again
            // unless the check below ends the game.
            lockDateTime = 0;
            isNewPanelAdded = false;
            // ゲームオーバーの場合
            if (getNoPanelCount() == 0
                    && !isMovableUp()
                    && !isMovableDown()
                    && !isMovableLeft()
                    && !isMovableRight()) {
                // Reached only with a full board and no direction holding a tile next to an empty
                // cell or its equal; the flag blocks swipes and later updates.
                isGameOver = true;
                // ゲーム停止
                loopEngine.stop();
                // マスの数を取得
                int panelCount = Settings.getPanelCount();
                // 今のスコアをＤＢに保存
                int orderNo = CommonDB.insertScore(mySql, USER_ID, gameMode, score, panelCount);

                // マス番号と、その時のマスの種類を保存
                for (int i = 0; i < btn.length; i++) {
                    // History rows are linked to the ranking row by orderNo, one row per cell.
                    // At this point every cell holds a panel.
                    CommonDB.insertHistory(mySql, USER_ID, gameMode, orderNo, btn[i].getIdx(), btn[i].getPanelType());

                }
                // モード画像を消す
                imgMode.setImageResource(R.mipmap.none);
                // ゲームモードに応じたアニメーション表示
                if ("C".equals(gameMode)) {
                    // The mode image is swapped for a frame animation; the cast to
                    // AnimationDrawable below needs these backgrounds to be animation drawables.
                    imgMode.setBackgroundResource(R.drawable.animation_mode_c);

                } else if ("M".equals(gameMode)) {
                    imgMode.setBackgroundResource(R.drawable.animation_mode_m);

                } else if ("F".equals(gameMode)) {
                    imgMode.setBackgroundResource(R.drawable.animation_mode_f);

                }
                // アニメーション開始
                ((AnimationDrawable) imgMode.getBackground()).start();

                showDialogGameOver();
                // Skips resetting startDatetime; the loop is stopped, so nothing times against it.
                return;

            }

        }
        // Restarts the timer for the next phase, so the display lock counts from the spawn.
        startDatetime = System.currentTimeMillis();

    }



    /**
     * リスタートしますか？
     */
    private void showDialogRestart() {
        AlertDialog.Builder alert = new AlertDialog.Builder(this);
        alert.setTitle("");
        // メッセージ
        alert.setMessage(getString(R.string.msg_text_restart));
        // Not cancelable, so the user must press OK or Cancel.
        alert.setCancelable(false);

        // OK ボタン
        alert.setPositiveButton(getString(R.string.btn_text_ok), new DialogInterface.OnClickListener() {
            // The loop is stopped and flagged over first; executeGameSetting then clears the flag
            // and restarts the loop, whose start removes any queued tick so only one chain of
            // ticks remains.
            public void onClick(DialogInterface dialog, int whichButton) {
                // ゲームオーバー扱い（フリックを無効にするため）
                isGameOver = true;
                // ゲーム停止
                loopEngine.stop();
                // ゲーム開始
                executeGameSetting(true);

            }

        });

        // キャンセル ボタン
        alert.setNegativeButton(getString(R.string.btn_text_cancel), new DialogInterface.OnClickListener() {
            // Cancel leaves the running game untouched.
            public void onClick(DialogInterface dialog, int whichButton) {
            }

        });

        AlertDialog alertDialog = alert.create();
        alertDialog.show();

    }

    /**
     * ゲームオーバー
     */
    private void showDialogGameOver() {
        AlertDialog.Builder alert = new AlertDialog.Builder(this);
        alert.setTitle("");
        // メッセージ
        alert.setMessage(getString(R.string.msg_text_game_over) + "\n" + score);
        alert.setCancelable(false);

        // OK ボタン
        alert.setPositiveButton(getString(R.string.btn_text_ok), new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int whichButton) {

            }

        });

        AlertDialog alertDialog = alert.create();
        alertDialog.show();

    }

    /**
     * ゲームモードを選択する
     */
    private void showDialogSelectMode() {

        // The item order M, F, C must match the index mapping in executeSelectGameMode.
        String[] items = new String[3];
        items[0] = getString(R.string.txt_text_game_mode_m);
        items[1] = getString(R.string.txt_text_game_mode_f);
        items[2] = getString(R.string.txt_text_game_mode_c);
        int ini = 1;

        // Starting from the current mode means Start without touching the list restarts in the
        // same mode.
        tempGameMode = gameMode;

        if ("M".equals(tempGameMode)) {
            ini = 0;
        } else if ("F".equals(tempGameMode)) {
            ini = 1;
        } else if ("C".equals(tempGameMode)) {
            ini = 2;
        } else {
            // An unexpected mode preselects M.
            ini = 0;
        }

        AlertDialog.Builder alert = new AlertDialog.Builder(this);
        alert.setTitle(getString(R.string.msg_text_select_game_mode));

        // Each tap only records a tentative mode; nothing changes until Start.
        alert.setSingleChoiceItems(items, ini, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // 仮の選択値を保存
                executeSelectGameMode(which, false);

            }

        });

        alert.setCancelable(false);

        // OK ボタン
        alert.setPositiveButton(getString(R.string.btn_text_start), new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int whichButton) {
                // -1 is ignored because isStart is true; the tentative mode is applied.
                executeSelectGameMode(-1, true);

            }

        });

        // Cancel ボタン
        alert.setNegativeButton(getString(R.string.btn_text_cancel), new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int whichButton) {
                // Discards the tentative choice; the current game continues.
                tempGameMode = "";

            }

        });

        AlertDialog alertDialog = alert.create();
        alertDialog.show();
    }

    /**
     * 選択したゲームモードを確定する
     *
     * @param which 選択値
     * @param isStart 再開フラグ
     */
    public void executeSelectGameMode(int which, boolean isStart) {
        // ゲーム開始
        if (isStart) {
            // Commits the tentative mode, saves it with apply, which writes in the background, and
            // rebuilds the board with the restart sound. The loop is not stopped first, but start
            // removes the queued tick, so ticks do not double.
            gameMode = tempGameMode;
            // 選択したゲームモードを保存
            SharedPreferences sharedPref = getSharedPreferences(Constraints.PREFERENCE_SETTINGS_NAME, Context.MODE_PRIVATE);
            SharedPreferences.Editor editor = sharedPref.edit();
            editor.putString("game_mode", gameMode);
            editor.apply();
            // ゲーム開始
            executeGameSetting(true);
            tempGameMode = "";
        } else {
            // 仮の選択値を保存
            if (which == 0) {
                // Indexes follow the dialog's item order; any other index falls back to M.
                tempGameMode = "M";
            } else if (which == 1) {
                tempGameMode = "F";
            } else if (which == 2) {
                tempGameMode = "C";
            } else {
                tempGameMode = "M";
            }
        }

    }

    /** 全体のゲームループ（メインループ） */
    class LoopEngine extends Handler {
        /**
         * Gates both calling update and re-posting the next tick.
         */
        private boolean isUpdate;

        public void start() {
            isUpdate = true;
            // The first tick runs synchronously inside start.
            handleMessage(new Message());

        }

        public void stop() {
            // Only clears the flag; a tick already queued still arrives but ends without updating
            // or re-posting.
            isUpdate = false;

        }

        public void handleMessage(Message message) {
            // Removing any queued what-0 message first means calling start while running does not
            // start a second chain of ticks.
            removeMessages(0);
            if (isUpdate) {
                // 処理を実行
                update();
                // Re-posts itself every 10 ms, so update runs about 100 times a second while the
                // flag holds.
                sendMessageDelayed(obtainMessage(0), 10L);
            }
        }
    }

    /** ＡｌｅｒｔＤｉａｌｏｇのフラグメント */
    public static class AlertDialogFragmentAction extends DialogFragment {
        /**
         * Static, as the framework needs to recreate fragments, so it holds no game reference and
         * reaches the activity only through getActivity, which must be a Screen1MainActivity.
         */
        private AlertDialog.Builder alert;
        private AlertDialog dialog;

        @Override
        public Dialog onCreateDialog(Bundle savedInstanceState) {
            // ダイアログビューを構築する際に利用
            alert = new AlertDialog.Builder(getActivity());
            alert.setTitle("");

            // xmlデータ読み込み
            LayoutInflater inflater = getActivity().getLayoutInflater();
            // Inflated with a null parent because the builder attaches the view itself through
            // setView.
            View view = inflater.inflate(R.layout.alert_layout_main_action, null);

            // クローズを押下時
            ImageView imgClose = view.findViewById(R.id.imgClose);
            // ゲームモードを変更する
            ImageView imgGameMode = view.findViewById(R.id.imgGameMode);
            // 選択されたゲームモードで再スタートする
            ImageView imgRenew = view.findViewById(R.id.imgRenew);
            // ゲームの説明＆チュートリアルを表示する
            ImageView imgHelp = view.findViewById(R.id.imgHelp);
            // マスのリストを表示する
            ImageView imgPanel = view.findViewById(R.id.imgPanel);
            // ランキングを表示する
            ImageView imgRanking = view.findViewById(R.id.imgRanking);
            // 各種設定
            ImageView imgSettings = view.findViewById(R.id.imgSettings);
            // アプリの説明
            ImageView imgInfo = view.findViewById(R.id.imgInfo);

            // マスについて、新しい種類があるか
            if (Settings.isNew()) {
                // A marker image appears on the panel-list button when Settings reports a new
                // type.
                imgPanel.setImageResource(R.mipmap.c00_new);
            } else {
                imgPanel.setImageResource(R.mipmap.none);
            }

            imgClose.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Code 0 is ignored by executeAction; the menu then closes.
                    sendAction(0);
                    // アラートダイアログを閉じる
                    getDialog().dismiss();
                }
            });

            imgRenew.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Each button sends its code, 1 restart through 7 info, matching
                    // executeAction's branches, and then dismisses the menu.
                    sendAction(1);
                    // アラートダイアログを閉じる
                    getDialog().dismiss();
                }
            });

            imgGameMode.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Code 2 opens the same mode dialog as tapping the mode text.
                    sendAction(2);
                    // アラートダイアログを閉じる
                    getDialog().dismiss();
                }
            });

            imgHelp.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    sendAction(3);
                    // アラートダイアログを閉じる
                    getDialog().dismiss();
                }
            });

            imgPanel.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    sendAction(4);
                    // アラートダイアログを閉じる
                    getDialog().dismiss();
                }
            });

            imgRanking.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    sendAction(5);
                    // アラートダイアログを閉じる
                    getDialog().dismiss();
                }
            });

            imgSettings.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    sendAction(6);
                    // アラートダイアログを閉じる
                    getDialog().dismiss();
                }
            });

            imgInfo.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    sendAction(7);
                    // アラートダイアログを閉じる
                    getDialog().dismiss();
                }
            });

            alert.setView(view);
            dialog = alert.create();
            dialog.show();
            return dialog;

        }

        /**
         * 選択された項目に応じて、子画面を出す
         *
         * @param which 選択項目
         */
        private void sendAction(int which) {
            // メイン画面にメッセージを送る
            ((Screen1MainActivity) getActivity()).executeAction(which);

        }

    }

}
