/*
 * Shows the final board of one stored game, with its score above it. onCreate reads mode, order
 * number and score from the launching intent and treats a missing or empty mode as "M".
 * initAllView then picks the 36-cell grid for mode "C" or the 16-cell grid for any other mode,
 * shows only that grid, fills btn with its cells and blanks them. getFinalPanelData then loads the
 * FINAL_PANEL rows for the user, mode and order number and sets each listed cell's image.
 * initAllView has to run first, because it assigns btn and txtNoData, which getFinalPanelData
 * uses.
 */
package jp.caldelix.lifemaker;

import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.view.View;
import android.widget.GridLayout;
import android.widget.TextView;

import jp.caldelix.lifemaker.constraints.Constraints;
import jp.caldelix.lifemaker.utils.MySQLHelper;

/**
 * パネル内容画面クラス
 */
public class Screen6PanelDetailActivity extends BaseActivity  {

    // 定数（ユーザIDは固定で1を設定）
    private final int USER_ID               = 1;

    // 起動元から渡される
    private String	gameMode 	= "";	        // ゲームモード（未指定時は"M"）
    /**
     * Stays 0 when the intent carries no order number.
     */
    private int     orderNo = 0;            // オーダーNo

    // コントロール
    private ImageViewEx[] btn;
    /**
     * Shown only when the query finds no panel rows for this game.
     */
    private TextView txtNoData;

    // DB
    private MySQLHelper mySql;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_screen6_panel_detail);

        // 画面制御
        Toolbar myToolbar = findViewById(R.id.toolbar);
        setSupportActionBar(myToolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setHomeButtonEnabled(true);

        // 値を取得
        Intent intent = getIntent();
        gameMode = intent.getStringExtra(Constraints.PARAM_KEY_GAME_MODE);
        orderNo = intent.getIntExtra(Constraints.PARAM_KEY_ORDER_NO, 0);
        if( gameMode == null || "".equals(gameMode) ) {
            gameMode = "M";
        }
        // The score is only displayed; it plays no part in the query.
        int score = intent.getIntExtra(Constraints.PARAM_KEY_SCORE, 0);

        // DB準備
        mySql = new MySQLHelper(this);

        // 全画面共通
        initAllView();
        TextView txtNowScore = findViewById(R.id.txtNowScore);
        txtNowScore.setText(getString(R.string.txt_text_now_score) + "\n" + String.valueOf(score));

        // 最終パネルデータを取得
        getFinalPanelData();
    }

    @Override
    public void onDestroy(){
        mySql.close();
        super.onDestroy();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        // ret starts true so that the home button counts as handled after finish().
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
     * 全画面共通
     */
    private void initAllView() {

        // コントロール初期化
        txtNoData = findViewById(R.id.txtNoData);

        GridLayout gridLayout1 = findViewById(R.id.gridLayout1);
        GridLayout gridLayout2 = findViewById(R.id.gridLayout2);

        // INVISIBLE keeps the hidden grid's space in the layout while showing only the board for
        // this mode.
        if( "C".equals(gameMode) ) {
            gridLayout1.setVisibility(View.VISIBLE);
            gridLayout2.setVisibility(View.INVISIBLE);
        }
        else {
            gridLayout1.setVisibility(View.INVISIBLE);
            gridLayout2.setVisibility(View.VISIBLE);
        }

        // ゲームボード
        if( "C".equals(gameMode) ) {
            // Index ii holds view btn1NN with NN equal to ii + 1 (btn[7] is btn108), and that
            // index is what panel_idx from the database points to.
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
        }
        else {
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

        // 全パネルを空にする
        for( int ii = 0; ii < btn.length; ii++ ) {
            // Both image and background are blanked, so cells with no database row stay empty.
            btn[ii].setImageResource(R.mipmap.none);
            btn[ii].setBackgroundResource(R.mipmap.none);
        }
    }

    /**
     * パネルデータ取得
     */
    private void getFinalPanelData() {

        // フィールドデータをDB取得
        SQLiteDatabase db = mySql.getReadableDatabase();
        String sql  = "SELECT panel_idx,panel_type " +
                "FROM FINAL_PANEL " +
                "WHERE user_id = ? " +
                "AND game_mode = ? " +
                "AND order_no = ? " +
                "ORDER BY panel_idx";
        // The order number is bound as text, in the same order as the three ? marks.
        String[] whereArgs = {String.valueOf(USER_ID), gameMode, String.valueOf(orderNo)};
        Cursor cursor	= db.rawQuery(sql, whereArgs);
        cursor.moveToFirst();
        int rankInCount = cursor.getCount();
        int displayCount = 0;

        for( int ii = 0; ii < rankInCount; ii++ ) {

            displayCount = displayCount + 1;

            // panel_idx is used as the array index, so it must lie in 0 to 35 for mode "C" and 0
            // to 15 otherwise, or the lookup throws ArrayIndexOutOfBoundsException.
            int idx = cursor.getInt(0);
            String panelType = cursor.getString(1);

            // パネルデータを表示
            btn[idx].setImageResource(getPanelResImage(panelType));

            cursor.moveToNext();
        }
        cursor.close();

        // Any row found hides the no-data text; no rows shows it over the empty board.
        if( displayCount > 0 ) {
            txtNoData.setVisibility(View.INVISIBLE);
        }
        else {
            txtNoData.setVisibility(View.VISIBLE);
        }
    }
}
