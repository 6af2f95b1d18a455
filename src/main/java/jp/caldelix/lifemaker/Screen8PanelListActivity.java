/*
 * Shows every panel from the shared Settings.listPanel in a list, under a title that counts
 * collected panels against the total. onCreate tallies the states and sets up the toolbar with an
 * up button. It then attaches an ItemAdapter to an empty list, fills that list with the same
 * PanelBean objects the settings hold, and calls CommonDB.updatePanelState2 for the fixed user id.
 * Because the beans are shared, onDestroy turning state 1 into 2 changes what other code reading
 * Settings.listPanel sees, including Settings.isNew. Each row shows a hidden image for state 0, a
 * type-specific image otherwise, and a NEW overlay for state 1.
 */
package jp.caldelix.lifemaker;

import android.content.Context;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import jp.caldelix.lifemaker.settings.PanelBean;
import jp.caldelix.lifemaker.settings.Settings;
import jp.caldelix.lifemaker.utils.CommonDB;
import jp.caldelix.lifemaker.utils.MySQLHelper;

public class Screen8PanelListActivity extends BaseActivity {

	/**
	 * Single user id passed to CommonDB.updatePanelState2.
	 */
	private final int USER_ID = 1;

	/**
	 * Backing list of the adapter, filled by setPanelData; it holds the bean objects of
	 * Settings.listPanel themselves, not copies.
	 */
	private List<PanelBean> itemList;
    private ItemAdapter adapter;
	private MySQLHelper mySql;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView( R.layout.activity_screen8_panel_list );

		//１．集計
		int totalCount = 0;	//現在のPanel数
		// totalCount always ends equal to listPanel.size(); collectedCount counts panels with state
		// above 0, meaning new (1) or already seen (2). Example: 40 panels with 12 in state 1 or 2
		// gives a title ending in "(12/40)".
		int collectedCount = 0;	//収集済のPanel数
		for(int i=0; i<Settings.listPanel.size(); i++){
			totalCount++;
			PanelBean bean = Settings.listPanel.get( i );
			if ( bean.state > 0 ) {
				collectedCount ++;
			}
		}

		//タイトルはActionBarで表示
		Toolbar toolbar = this.findViewById(R.id.toolbar);
		// The counts are taken once at creation and are not refreshed while the screen stays open.
		toolbar.setTitle( getString(R.string.title_activity_screen8_panel_list) + "(" + collectedCount + "/" + totalCount + ")" );
		setSupportActionBar( toolbar );
		// getSupportActionBar returns the toolbar installed on the line above, so it is not null
		// here.
		getSupportActionBar().setDisplayHomeAsUpEnabled( true );
		getSupportActionBar().setHomeButtonEnabled( true );

		//パネルを一覧表示
		String language = Locale.getDefault().getLanguage();
		itemList = new ArrayList<PanelBean>();
        // Layout id 0 is never used for rows because getView inflates panel_data_row itself. The
        // language is read once here, so names follow the locale that was current when the screen
        // was created.
        adapter = new ItemAdapter(getApplicationContext(), 0, itemList, language);
        ListView lstView = findViewById( R.id.lstPanel );
        lstView.setAdapter( adapter );

		//DB open
		mySql = new MySQLHelper( this );
		// Rows are added straight to the adapter's backing list; the ListView has not been laid
		// out yet during onCreate, so they all appear at the first draw without a notify call.
		setPanelData();

		// Runs after the list is built, once each time this screen is created.
		CommonDB.updatePanelState2(mySql, USER_ID);
	}

	@Override
	public void onDestroy(){
		super.onDestroy();

		//新規(1)のパネルを状態2に更新
		for(int i=0; i<Settings.listPanel.size(); i++){
			PanelBean bean = Settings.listPanel.get( i );
			if ( bean.state == 1 ) {
				// Marking new panels as seen means the NEW overlay shows only on the first visit,
				// and Settings.isNew returns false afterwards unless something sets state 1 again.
				bean.state = 2;
			}
		}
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
        switch (item.getItemId()) {
            // The toolbar's up button simply closes this screen.
            case android.R.id.home:
                finish();
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }

	/**
	 * Panelデータを取得し、リストビューに設定する。
	 */
	private void setPanelData(){

		for(int i=0; i<Settings.listPanel.size(); i++){
			PanelBean bean = Settings.listPanel.get( i );
			// Adds the bean itself, in the order of Settings.listPanel, so a row position matches
			// the index in that list.
			itemList.add( bean );
		}
	}

	/**
	 * Panelデータの表示エリアを管理する。
	 *   [Panelデータ格納用リスト]
	 *     1. PanelBean.state＝0(未開放の場合)、秘密の画像を表示する
	 *     2. それ以外(開放済の場合)、PanelBean.typeに応じたPanel画像を表示する
	 *     3. PanelBean.state＝1(新規)の場合、"NEW"マークを表示する
	 *     4. PanelBean.scoreを表示する
	 *     5. PanelBean.name_ja or PanelBean.name_enを表示する
	 */
    private class ItemAdapter extends ArrayAdapter<PanelBean> {
        private LayoutInflater inflater;
		private String language;
         
        public ItemAdapter(Context context, int layout_id, List<PanelBean> dataList, String language) {
            super(context, layout_id, dataList);
            inflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			this.language = language;
        }
         
        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
                         
            // A new row is inflated on each call, so every view below is set from scratch with no
            // values left over from another position.
            View view = inflater.inflate(R.layout.panel_data_row, null, false);
			//ListViewに表示されるデータ
             PanelBean data = getItem(position);
            ImageView imgView = view.findViewById(R.id.imgPanel);
             TextView txtScore = view.findViewById(R.id.txtScore);
             TextView txtName = view.findViewById(R.id.txtName);
            // State 0 always gets the shared secret image, whatever the type. Otherwise the type
            // code is matched against m01 to m09, f01 to f09 and c01 to c21, and any other code
            // also falls back to the secret image. Example: state 2 with type "m05" shows
            // m05_worker.
            if ( data.state == 0 ) {
				//c00_secretは共通の背景
                imgView.setBackgroundResource(R.mipmap.c00_secret);
			} else if ( "m01".equals(data.type) ) {
				//パネルごとの背景セット
                imgView.setBackgroundResource(R.mipmap.m01_baby);
			} else if ( "f01".equals(data.type) ) {
			    imgView.setBackgroundResource(R.mipmap.f01_baby);
			} else if ( "m02".equals(data.type) ) {
			    imgView.setBackgroundResource(R.mipmap.m02_boy);
			} else if ( "f02".equals(data.type) ) {
			    imgView.setBackgroundResource(R.mipmap.f02_girl);
			} else if ( "m03".equals(data.type) ) {
			    imgView.setBackgroundResource(R.mipmap.m03_student);
			} else if ( "f03".equals(data.type) ) {
			    imgView.setBackgroundResource(R.mipmap.f03_student);
			} else if ( "m04".equals(data.type) ) {
			    imgView.setBackgroundResource(R.mipmap.m04_student);
			} else if ( "f04".equals(data.type) ) {
			    imgView.setBackgroundResource(R.mipmap.f04_student);
			} else if ( "m05".equals(data.type) ) {
			    imgView.setBackgroundResource(R.mipmap.m05_worker);
			} else if ( "f05".equals(data.type) ) {
			    imgView.setBackgroundResource(R.mipmap.f05_worker);
			} else if ( "m06".equals(data.type) ) {
			    imgView.setBackgroundResource(R.mipmap.m06_middle);
			} else if ( "f06".equals(data.type) ) {
			    imgView.setBackgroundResource(R.mipmap.f06_middle);
			} else if ( "m07".equals(data.type) ) {
			    imgView.setBackgroundResource(R.mipmap.m07_elderly);
			} else if ( "f07".equals(data.type) ) {
			    imgView.setBackgroundResource(R.mipmap.f07_elderly);
			} else if ( "m08".equals(data.type) ) {
			    imgView.setBackgroundResource(R.mipmap.m08_old);
			} else if ( "f08".equals(data.type) ) {
			    imgView.setBackgroundResource(R.mipmap.f08_old);
			} else if ( "m09".equals(data.type) ) {
			    imgView.setBackgroundResource(R.mipmap.m09_dead);
			} else if ( "f09".equals(data.type) ) {
			    imgView.setBackgroundResource(R.mipmap.f09_dead);
			} else if ( "c01".equals(data.type) ) {
			    imgView.setBackgroundResource(R.mipmap.c01_marriage1);
			} else if ( "c02".equals(data.type) ) {
			    imgView.setBackgroundResource(R.mipmap.c02_y_family);
			} else if ( "c03".equals(data.type) ) {
			    imgView.setBackgroundResource(R.mipmap.c03_break1);
			} else if ( "c04".equals(data.type) ) {
			    imgView.setBackgroundResource(R.mipmap.c04_break2);
			} else if ( "c05".equals(data.type) ) {
			    imgView.setBackgroundResource(R.mipmap.c05_break3);
			} else if ( "c06".equals(data.type) ) {
			    imgView.setBackgroundResource(R.mipmap.c06_marriage2);
			} else if ( "c07".equals(data.type) ) {
			    imgView.setBackgroundResource(R.mipmap.c07_m_couple);
			} else if ( "c08".equals(data.type) ) {
			    imgView.setBackgroundResource(R.mipmap.c08_m_family1);
			} else if ( "c09".equals(data.type) ) {
			    imgView.setBackgroundResource(R.mipmap.c09_m_family2);
			} else if ( "c10".equals(data.type) ) {
			    imgView.setBackgroundResource(R.mipmap.c10_break1);
			} else if ( "c11".equals(data.type) ) {
			    imgView.setBackgroundResource(R.mipmap.c11_break2);
			} else if ( "c12".equals(data.type) ) {
			    imgView.setBackgroundResource(R.mipmap.c12_break3);
			} else if ( "c13".equals(data.type) ) {
			    imgView.setBackgroundResource(R.mipmap.c13_marriage3);
			} else if ( "c14".equals(data.type) ) {
			    imgView.setBackgroundResource(R.mipmap.c14_o_couple);
			} else if ( "c15".equals(data.type) ) {
			    imgView.setBackgroundResource(R.mipmap.c15_m_family3);
			} else if ( "c16".equals(data.type) ) {
			    imgView.setBackgroundResource(R.mipmap.c16_break1);
			} else if ( "c17".equals(data.type) ) {
			    imgView.setBackgroundResource(R.mipmap.c17_break2);
			} else if ( "c18".equals(data.type) ) {
			    imgView.setBackgroundResource(R.mipmap.c18_break3);
			} else if ( "c19".equals(data.type) ) {
			    imgView.setBackgroundResource(R.mipmap.c19_o_couple);
			} else if ( "c20".equals(data.type) ) {
			    imgView.setBackgroundResource(R.mipmap.c20_dead1);
			} else if ( "c21".equals(data.type) ) {
			    imgView.setBackgroundResource(R.mipmap.c21_dead2);
			} else {
				imgView.setBackgroundResource(R.mipmap.c00_secret);
			}
			//NEW!!マーク
            if ( data.state == 1 ) {
                // The foreground image lies over the background picture: the NEW mark for state 1,
                // a transparent image otherwise, so it is set for every row.
                imgView.setImageResource(R.mipmap.c00_new);
			} else {
				//透過画像
                imgView.setImageResource(R.mipmap.none);
			}
			//スコア・パネル名
            if ( data.state == 0 ) {
				// Hidden panels show placeholders instead of score and name. For others, name_ja
				// is used only when the default locale language is "ja"; any other language gets
				// name_en.
				txtScore.setText( "--" );
                txtName.setText( "-----" );
            } else {
                txtScore.setText( String.valueOf(data.score) );
				if ( "ja".equals( language ) ) {
					txtName.setText( data.name_ja );
				} else {
					txtName.setText( data.name_en );
				}
			}
             
            return view;
        }
    }
}
