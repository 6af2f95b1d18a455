/*
 * Plain data holder for one ranking entry: order, serial number, score, panel count and run time
 * text.
 */
package jp.caldelix.lifemaker.settings;

public class RankingBean {

	/** ランキングの順番番号(小さい方が上位) */
	public int orderNo = 0;
	/** ランキングのNo(通番) */
	public int no = 0;
	/** スコア(人生点) */
	public int score = 0;
	/** Panel枚数 */
	public int panelCount = 0;
	/** 実行日時 */
	public String datetime = "";
}
