/*
 * Shows a ranking list of stored results from the RANKING_2 table for the fixed user id, filtered
 * by the game mode picked in one radio group and sorted by the option picked in the other. A
 * change in either group calls getRankingData with both current selections; it empties the list
 * shared with the adapter, queries with the matching ORDER BY, copies up to
 * Constraints.MAX_RANKING rows numbered from 1 (or one placeholder row when none match) and
 * notifies the adapter. Tapping a row opens Screen6PanelDetailActivity with the current mode and
 * that row's order number and score. The database helper is created in onCreate and closed in
 * onDestroy.
 */
package jp.caldelix.lifemaker;

import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.RadioGroup;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import jp.caldelix.lifemaker.constraints.Constraints;
import jp.caldelix.lifemaker.settings.RankingBean;
import jp.caldelix.lifemaker.utils.MySQLHelper;

/**
 * ランキング画面クラス
 */
public class Screen5RankingActivity extends BaseActivity implements AdapterView.OnItemClickListener {

    // 定数（ユーザIDは固定で1を設定）
    private final int USER_ID               = 1;

    // コントロール
    private RadioGroup rgGameMode;
    /**
     * The checked id of this group is compared with radOrderModeS, radOrderModeP and radOrderModeD
     * in getRankingData to pick the SQL sort.
     */
    private RadioGroup rgOrderMode;

    // 順位結果一覧用
    private ItemAdapter				adapter;
    /**
     * The same list object is handed to the adapter, so getRankingData fills it directly and then
     * only has to notify the adapter.
     */
    private List<RankingBean>		itemList;

    // DB
    private MySQLHelper mySql;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_screen5_ranking);

        // 画面制御
        Toolbar myToolbar = findViewById(R.id.toolbar);
        setSupportActionBar(myToolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setHomeButtonEnabled(true);

        rgGameMode = findViewById(R.id.rgGameMode);
        rgGameMode.setBackgroundResource(R.drawable.border_radio);

        rgOrderMode = findViewById(R.id.rgOrderMode);
        rgOrderMode.setBackgroundResource(R.drawable.border_radio);

        rgGameMode.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                // A checked id of -1 means the group's selection was cleared, so no query is run
                // for it.
                if( checkedId != -1 ) {
                    // ランキングを取得
                    getRankingData(getGameMode(checkedId), rgOrderMode.getCheckedRadioButtonId());
                }
            }
        });

        rgOrderMode.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                if( checkedId != -1 ) {
                    // ランキングを取得
                    getRankingData(getGameMode(rgGameMode.getCheckedRadioButtonId()), checkedId);
                }
            }
        });

        // ランクイン結果一覧のリスト設定
        itemList = new ArrayList<RankingBean>();
        // A resource id of 0 is passed because getView inflates its own row layout and never uses
        // it.
        adapter = new ItemAdapter(this.getApplicationContext(), 0, itemList);
        ListView lstRanking = findViewById(R.id.lstRanking);
        lstRanking.setAdapter(adapter);
        lstRanking.setOnItemClickListener(this);

        // DB準備
        mySql = new MySQLHelper(this);

        // ランキングを取得
        getRankingData("M", R.id.radOrderModeS);
    }

    @Override
    public void onDestroy(){
        // The helper must outlive every query made by the listeners, so it is closed only here.
        mySql.close();
        super.onDestroy();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        boolean ret = false;
        switch (item.getItemId()) {
            case android.R.id.home:
                finish();
                ret = true;
                break;
            default:
                ret = super.onOptionsItemSelected(item);
        }

        return ret;
    }

    /**
     * ランキングデータ取得
     * @param gameMode		ゲームモード
     * @param checkedId		並び順のラジオボタンID
     */
    private void getRankingData(String gameMode, int checkedId) {

        // ランキングをDBから取得する
        SQLiteDatabase db = mySql.getReadableDatabase();

        // リストデータを初期化
        itemList.clear();
        adapter.clear();

        // ランキングデータをDB取得
        String sql = "";
        // Score and panel-count orders break ties by newest date_time_int; date order breaks ties
        // by higher score. Sorting uses date_time_int while the date_time text is what gets
        // displayed.
        if( checkedId == R.id.radOrderModeS ) {
            sql = "SELECT order_no,score,panel_count,date_time FROM RANKING_2 WHERE user_id = ? AND game_mode = ? ORDER BY score DESC, date_time_int DESC";
        }
        else if( checkedId == R.id.radOrderModeP ) {
            sql = "SELECT order_no,score,panel_count,date_time FROM RANKING_2 WHERE user_id = ? AND game_mode = ? ORDER BY panel_count DESC, date_time_int DESC";
        }
        else if( checkedId == R.id.radOrderModeD ) {
            sql = "SELECT order_no,score,panel_count,date_time FROM RANKING_2 WHERE user_id = ? AND game_mode = ? ORDER BY date_time_int DESC, score DESC";
        }
        // The user id and mode are bound as ? parameters, in the order they appear in the WHERE
        // clause.
        String[] whereArgs = {String.valueOf(USER_ID), gameMode};

        Cursor cursor = db.rawQuery(sql, whereArgs);

        // The cursor is placed on the first row before the loop, and each pass reads the current
        // row and then calls moveToNext.
        cursor.moveToFirst();
        int rankInCount = cursor.getCount();
        int displayCount = 0;

        for( int ii = 0; ii < rankInCount; ii++ ) {

            // displayCount is the 1-based rank shown on screen, kept apart from order_no, which
            // identifies the stored game for the detail screen.
            displayCount = displayCount + 1;

            RankingBean record = new RankingBean();
            record.orderNo = cursor.getInt(0);
            record.no = displayCount;
            record.score = cursor.getInt(1);
            record.panelCount = cursor.getInt(2);
            record.datetime = cursor.getString(3);

            itemList.add(record);
            cursor.moveToNext();

            // 表示件数の上限
            if( displayCount >= Constraints.MAX_RANKING ) {
                break;
            }
        }
        cursor.close();

        // ランク圏内結果が無い場合は特殊項目を表示
        if( displayCount == 0 ) {
            // The placeholder has rank 0 and carries the no-data message in its date field;
            // orderNo is not set here.
            RankingBean record = new RankingBean();
            record.no = 0;
            record.score = 0;
            record.panelCount = 0;
            record.datetime = getString(R.string.txt_list_no_data);
            itemList.add(record);
        }
        // The rows were added to itemList directly, so the ListView is told of them here.
        adapter.notifyDataSetChanged();
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

            // The clicked bean supplies the order number and score passed on to the detail screen.
            RankingBean item = (RankingBean)parent.getItemAtPosition(position);

            // パネル内容画面を表示
            Intent intent = new Intent(this, Screen6PanelDetailActivity.class);
            // The game mode is read from the radio group at click time, which matches the list
            // because any mode change reloads it.
            intent.putExtra(Constraints.PARAM_KEY_GAME_MODE, getGameMode(rgGameMode.getCheckedRadioButtonId()));          // ゲームモード
            intent.putExtra(Constraints.PARAM_KEY_ORDER_NO, item.orderNo);     // オーダーNo
            intent.putExtra(Constraints.PARAM_KEY_SCORE, item.score);           // スコア
            startActivity(intent);
    }

    // リストデータ
    private class ItemAdapter extends ArrayAdapter<RankingBean> {

        // インフレータ
        private LayoutInflater inflater;

        /**
         * コンストラクタ
         * @param context		コンテキスト
         * @param textViewResourceId	テキストリソースID
         * @param objects		オブジェクト
         */
        public ItemAdapter(Context context, int textViewResourceId, List<RankingBean> objects) {
            super(context, textViewResourceId, objects);

            // インフレータを生成しておく
            inflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        }

        /**
         * ビュー取得
         * @param position		位置
         * @param convertView	コンバートビュー
         * @param parent		親もと
         */
        @Override
        public View getView(int position, View convertView, ViewGroup parent) {

            View view;

            // フォームを定義
            view = inflater.inflate(R.layout.ranking_data_row, null, false);
            // A fresh row is inflated on each call and filled from the bean at this position;
            // convertView is not reused.
            RankingBean item = this.getItem(position);

            // フォームの中身を定義
            TextView txtNo         = 	view.findViewById(R.id.txtNo);           // 順位
            TextView txtPanelCount = 	view.findViewById(R.id.txtPanelCount);   // パネル個数
            TextView txtScore      = 	view.findViewById(R.id.txtScore);		// スコア
            TextView txtDatetime    = 	view.findViewById(R.id.txtDatetime);     // 日時

            // DBから取得されたリストデータを画面に設定
            txtNo.setText(String.valueOf(item.no));
            txtPanelCount.setText(String.valueOf(item.panelCount));
            txtScore.setText(String.valueOf(item.score));
            txtDatetime.setText(item.datetime);

            return view;
        }
    }
}
