/*
 * Shows the app information screen: a toolbar whose up button closes it, a list of change-history
 * strings and a version label. onCreate installs the toolbar before filling the list and setting
 * the fixed version text.
 */
package jp.caldelix.lifemaker;

import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

public class Screen9InfoActivity extends BaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView( R.layout.activity_screen9_info );

		// ActionBarに戻るボタンを設定
		Toolbar toolbar = this.findViewById(R.id.toolbar);
		setSupportActionBar( toolbar );
		getSupportActionBar().setDisplayHomeAsUpEnabled( true );
		getSupportActionBar().setHomeButtonEnabled( true );

		setHistoryData();
		//バージョン
		((TextView)findViewById( R.id.txtInfoVersionV )).setText( "1.1.8" );
	}

    /**
     * オプションメニューが選択されたときのイベントハンドラ。
     * ホーム（アプリアイコン）が選択されたら、自画面を終了する。
     *
     * @param item 選択されたオプションメニュー
     * @return 選択したメニューが適用されたかどうか
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Only the up button is handled here; every other item goes to BaseActivity.
        switch (item.getItemId()) {
            case android.R.id.home:
                finish();
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }

	/**
	 * アプリの変更履歴を表示する
	 */
	private void setHistoryData(){
		// Entries are added newest first, so the latest release is at the top; a string for a
		// newer release would go before the first add.
		ArrayAdapter<String> adapter = new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1);
		adapter.add(getString(R.string.history_1_1_8));
		adapter.add(getString(R.string.history_1_1_7));
		adapter.add(getString(R.string.history_1_1_6));
		adapter.add(getString(R.string.history_1_1_4));
		adapter.add(getString(R.string.history_1_1_3));
		adapter.add(getString(R.string.history_1_0_3));
		adapter.add(getString(R.string.history_1_0_0));
        ListView listView = findViewById( R.id.listHistory );
        listView.setAdapter(adapter);
	}
}
