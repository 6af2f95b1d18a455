/*
 * Holds app-wide state in static fields: effect, sound and vibration flags, a date format string
 * and the shared panel list. The type-based helpers scan listPanel from the start, compare the
 * given type with each bean's type and act only on the first match, so paramType must not be null.
 * state runs 0 locked, 1 new, 2 seen, while nowState marks panels taken in the current game.
 */
package jp.caldelix.lifemaker.settings;

import java.util.ArrayList;

public class Settings {

	/** 設定情報：効果音を有効にするか */
	public static boolean isEnableEffect = false;
	/** 設定情報：サウンドを有効にするか */
	public static boolean isEnableSound = false;
	/** 設定情報：バイブを有効にするか */
	public static boolean isEnableVibrate = false;

	/** パネル情報一覧 */
	public static ArrayList<PanelBean> listPanel = new ArrayList<PanelBean>();
	
	/** 日時フォーマット */
	public static String formatDateTime = "";

	/**
	 * 新しいパネルがあるかを判断する
	 * @return true:新しいパネルあり / false:新しいパネルなし
	 */
	public static boolean isNew(){

		// Returns true as soon as one panel has state 1; an empty list gives false.
		boolean ret = false;

		//-------------------------------------------
		//１．新規(state＝1)の項目があるかどうかを判断する
		//-------------------------------------------
		for(int i=0; i<listPanel.size(); i++){
			if ( listPanel.get( i ).state == 1 ) {
				//新しいパネルあり！
				ret = true;
				break;
			}
		}
		return ret;
	}

	/**
	 * 指定したタイプのパネルスコアを取得する
	 * @param paramType
	 * @return スコア／取得不可の場合はゼロ
	 */
	public static int getScore( String paramType ){

		// A missing type and a panel scored 0 both return 0, so callers cannot tell them apart
		// from the result.
		int ret = 0;
		PanelBean bean = null;

		//------------------------------
		//１．パネル数分まわる
		//------------------------------
		for(int i=0; i<listPanel.size(); i++){
			bean = listPanel.get( i );
			if ( paramType.equals( bean.type ) ) {
				//同じタイプを発見
				ret = bean.score;
				break;
			}
		}
		return ret;
	}

	/**
	 * 指定したタイプのパネルが新しいかを判断する
	 * @param paramType
	 * @return true:新しいパネル / false:普通のパネル
	 */
	public static boolean isNewPanel( String paramType ){

		boolean ret = false;
		PanelBean bean = null;

		//-------------------------------------------
		//１．対象のパネルを検索
		//-------------------------------------------
		for(int i=0; i<listPanel.size(); i++){
			bean = listPanel.get( i );
			if ( paramType.equals( bean.type ) ) {
				//-------------------------------------------
				//２．未開放の項目かを判断する
				//-------------------------------------------
				if ( bean.state == 0 ) {
					ret = true;
				}
				break;
			}
		}
		return ret;
	}

	/**
	 * 指定したタイプのパネルが未開放なら新規(state＝1)にする
	 * @param paramType
	 */
	public static void updatePanelState( String paramType ){
		PanelBean bean = null;

		//-------------------------------------------
		//１．対象のパネルを検索
		//-------------------------------------------
		for(int i=0; i<listPanel.size(); i++){
			bean = listPanel.get( i );
			if ( paramType.equals( bean.type ) ) {
				//-------------------------------------------
				//２．未開放の項目かを判断する
				//-------------------------------------------
				if ( bean.state == 0 ) {
					bean.state = 1;
				}
				break;
			}
		}
	}

	/**
	 * 指定したタイプのパネルを現在のゲームで取得済にする
	 * @param paramType
	 */
	public static void updatePanelNowState( String paramType ){
		PanelBean bean = null;

		//-------------------------------------------
		//１．対象のパネルを検索
		//-------------------------------------------
		for(int i=0; i<listPanel.size(); i++){
			bean = listPanel.get( i );
			if ( paramType.equals( bean.type ) ) {
				// Set to 1 whatever its earlier value, so calling this twice for the same type
				// still counts once in getPanelCount.
				bean.nowState = 1;
				break;
			}
		}
	}

	/**
	 * 現在までのパネル枚数を返す
	 * @return パネル枚数
	 */
	public static int getPanelCount(){

		int ret = 0;
		//１．現在のゲームで取得済のパネルを数える
		for(int i=0; i<listPanel.size(); i++){
			// Counts beans with nowState above 0; for example, three distinct types passed to
			// updatePanelNowState give 3.
			if ( listPanel.get( i ).nowState > 0 ) {
				ret += 1;
			}
		}
		return ret;
	}
}
