/*
 * Static helpers that record finished games and panel progress through a MySQLHelper. insertScore
 * numbers each new score one past the highest order_no for that user and game mode. It stores the
 * score with a formatted timestamp and that timestamp in milliseconds, then returns the number it
 * used. insertHistory writes FINAL_PANEL rows keyed by user, mode, order_no and panel_idx.
 * updatePanelState1 marks panels of one type with state 1, and updatePanelState2 moves every
 * state-1 panel of the user to state 2, so calling them in that order promotes the marked panels.
 */
package jp.caldelix.lifemaker.utils;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

import jp.caldelix.lifemaker.settings.Settings;

public class CommonDB {

    //-------------------------------
    ///* RANKING_2テーブル */
    //-------------------------------
    //スコアを記録
    public static int insertScore(MySQLHelper helper, int userId, String gameMode, int score, int panelCount){
        // Returns the order_no given to the new row. For example, it returns 4 when rows 1 to 3
        // already exist for this user and mode, and insertHistory takes that number as its
        // order_no.
        SQLiteDatabase db = helper.getReadableDatabase();

        //新しい順位を取得
        int max_order_no = getNewOrderNo(helper, userId, gameMode);

        //新規挿入
        db.beginTransaction();
        // date_time is the formatted local time, and date_time_int is that same text parsed back
        // to epoch milliseconds, or 0 if parsing fails.
        String date_time = CommonDB.getDateTime();
        ContentValues values = new ContentValues();
        values.put("user_id", userId);
        values.put("game_mode", gameMode);
        values.put("order_no", max_order_no);
        values.put("score", score);
        values.put("panel_count", panelCount);
        values.put("date_time", date_time);
        values.put("date_time_int", convDateStrToLong(date_time));
        db.insert(MySQLHelper.TABLE_NAME_RANKING_2, null, values);
        db.setTransactionSuccessful();
        db.endTransaction();

        db.close();

        return max_order_no;
    }
    //新しい順位を取得しておく
    private static int getNewOrderNo(MySQLHelper helper, int userId, String gameMode){
        int result = 0;

        SQLiteDatabase db = helper.getReadableDatabase();
        String sql = "SELECT MAX(order_no) FROM " +
                MySQLHelper.TABLE_NAME_RANKING_2 +
                " WHERE user_id = ? AND game_mode = ?";
        // MAX over no matching rows still returns one row holding NULL, which getInt reads as 0,
        // so a user's first score in a mode gets order_no 1.
        Cursor cursor = db.rawQuery(sql,  new String[]{String.valueOf(userId), gameMode});

        if(cursor.moveToFirst()){
            result = cursor.getInt(0);
        }
        cursor.close();

        return result + 1;
    }

    //-------------------------------
    ///* PANEL	*/
    //-------------------------------
    public static void updatePanelState1(MySQLHelper helper, int user_id, String panel_type){
        // Sets state 1 on every PANEL row of this user whose panel_type matches, whatever state it
        // had before. panel_type is bound as a parameter, while the int user_id is joined into the
        // text.
        SQLiteDatabase db = helper.getReadableDatabase();

        db.beginTransaction();
        //指定したpanel_typeのPANELをstate=1にする
        String sql ="UPDATE " + MySQLHelper.TABLE_NAME_PANEL +
                " SET state = 1" +
                " WHERE user_id = "+user_id +
                " AND panel_type = ?";
        db.execSQL(sql, new Object[]{panel_type});
        db.setTransactionSuccessful();
        db.endTransaction();
        db.close();
    }
    /**
     * Moves all of the user's state-1 rows to 2 in one statement. Rows in any other state are left
     * as they are.
     */
    public static void updatePanelState2(MySQLHelper helper, int user_id){
        SQLiteDatabase db = helper.getReadableDatabase();

        db.beginTransaction();
        //state=1のPANELをstate=2にする
        String sql ="UPDATE " + MySQLHelper.TABLE_NAME_PANEL +
                " SET state = 2" +
                " WHERE user_id = "+user_id +
                " AND state = 1";
        db.execSQL(sql);
        db.setTransactionSuccessful();
        db.endTransaction();
        db.close();
    }

    //-------------------------------
    ///* FINAL_PANEL	*/
    //-------------------------------
    public static void insertHistory(MySQLHelper helper, int user_id, String game_mode, int order_no, int panel_idx, String panel_type) {
        // Adds one FINAL_PANEL row. Its key (user_id, game_mode, order_no, panel_idx) allows each
        // panel_idx once per recorded game.
        SQLiteDatabase db = helper.getReadableDatabase();

        //新規挿入
        db.beginTransaction();
        ContentValues values = new ContentValues();
        values.put("user_id", user_id);
        values.put("game_mode", game_mode);
        values.put("order_no", order_no);
        values.put("panel_idx", panel_idx);
        values.put("panel_type", panel_type);
        db.insert(MySQLHelper.TABLE_NAME_FINAL_PANEL, null, values);
        db.setTransactionSuccessful();
        db.endTransaction();

        db.close();
    }


    //-------------------------------
    ///* 共通	*/
    //-------------------------------
    protected static String getDateTime(){
        // Current time in the default time zone and locale, formatted with
        // Settings.formatDateTime. convDateStrToLong parses it back with the same pattern.
        Calendar cal = Calendar.getInstance();
        SimpleDateFormat sdf = new SimpleDateFormat(Settings.formatDateTime);
        return sdf.format(cal.getTime());
    }
    private static long convDateStrToLong(String str_date){
        // Returns 0 and prints the stack trace when the text does not match
        // Settings.formatDateTime.
        long time = 0;
        SimpleDateFormat sdf = new SimpleDateFormat(Settings.formatDateTime);
        try {
            Date date = sdf.parse(str_date);
            time = date.getTime();
        } catch (ParseException e) {
            e.printStackTrace();
            time = 0;
        }
        return time;
    }

}
