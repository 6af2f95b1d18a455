package jp.caldelix.lifemaker.settings;

/**
 * state: 0 locked, 1 newly unlocked, 2 already seen in the panel list. nowState becomes 1 when the
 * panel is collected in the current game.
 */
public class PanelBean {
	/** Panel ID */
	public int id = 0;
	/** Panel タイプ(画像セット用) */
	public String type = "";
	/** Panel 日本語表示名 */
	public String name_ja = "";
	/** Panel 英語表示名 */
	public String name_en = "";
	/** Panelのスコア */
	public int score = 0;
	/** Panelの状態 */
	public int state = 0;
	/** Panelの状態(ゲームの途中を保持) */
	public int nowState = 0;
}
