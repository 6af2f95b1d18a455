package jp.caldelix.lifemaker.constraints;

/**
 * Holds shared keys and limits. Renaming a PREF_KEY value or the settings file name stops the app
 * from reading settings saved under the old key.
 */
public class Constraints {

	/** 設定情報 ファイル */
	public static final String PREFERENCE_SETTINGS_NAME = "LifeMakerSettings";
	/** 設定値：効果音 */
	public static final String PREF_KEY_SETTINGS_EFFECT = "effect";
	/** 設定値：音楽 */
	public static final String PREF_KEY_SETTINGS_MUSIC = "music";
	/** 設定値：バイブ */
	public static final String PREF_KEY_SETTINGS_VIBRATE = "vibrate";

	/** パネル表示のための待ち時間：ロック時間 */
	public static final int LOCK_DATE_TIME_DISP_PANEL = 295;
	/** パネル移動のための待ち時間：ロック時間 */
	public static final int LOCK_DATE_TIME_MOVE_PANEL = 345;
	/** RANKING件数：最大30件 */
	public static final int MAX_RANKING = 30;
	/** RANKINGランキング：パラメータキー ORDER */
	public static final String PARAM_KEY_ORDER_NO = "order_no";
	/** RANKINGランキング：パラメータキー SCORE */
	public static final String PARAM_KEY_SCORE = "score";
	/** RANKING：パラメータキー GAME_MODE */
	public static final String PARAM_KEY_GAME_MODE = "game_mode";
	/** RANKING：パラメータ値 GAME_MODE M */
	public static final String PARAM_VALUE_GAME_MODE_M = "M";
	/** RANKING：パラメータ値 GAME_MODE C */
	public static final String PARAM_VALUE_GAME_MODE_C = "C";
	/** RANKING：パラメータ値 GAME_MODE F */
	public static final String PARAM_VALUE_GAME_MODE_F = "F";
}
