/*
 * Opens the app's SQLite file and defines four tables: RANKING, RANKING_2, PANEL and FINAL_PANEL.
 * On a new install, onCreate builds all four and seeds 39 PANEL rows for user 1. On an install
 * stored at version 1, onUpgrade adds RANKING_2 and FINAL_PANEL and copies RANKING's positive
 * scores into RANKING_2, leaving RANKING in place. The table-name constants are used by CommonDB,
 * while the CREATE statements spell the same names literally, so both must change together.
 */
package jp.caldelix.lifemaker.utils;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import jp.caldelix.lifemaker.settings.Settings;

public class MySQLHelper extends SQLiteOpenHelper {
    //*****************重要（保存データを消さないようにするぞ！）******************
    private final static int DB_VERSION = 2;
    //******************************************************************************


    private final static String DB_NAME = "life_maker.db";

    public MySQLHelper(Context context) {
        // Nothing is opened here. onCreate or onUpgrade run on the first getReadableDatabase or
        // getWritableDatabase call.
        super(context, DB_NAME, null, DB_VERSION);
    }

    //-------------------------------
    ///* ランキングテーブル	*/
    //-------------------------------
    public static final String TABLE_NAME_RANKING_1 = "RANKING";
    /**
     * CommonDB.insertScore writes to RANKING_2, and onUpgrade reads RANKING to fill it.
     */
    public static final String TABLE_NAME_RANKING_2 = "RANKING_2";

    //-------------------------------
    ///* PANELテーブル	*/
    //-------------------------------
    public static final String TABLE_NAME_PANEL = "PANEL";

    //-------------------------------
    ///* FINAL_PANELテーブル	*/
    //-------------------------------
    public static final String TABLE_NAME_FINAL_PANEL = "FINAL_PANEL";

    //-------------------------------
    ///* CREATE TABLE文 */
    //-------------------------------
    //[RANKING_1]
    private static final String SQL_CREATE_TABLE_RANKING_1 =
            "CREATE TABLE RANKING( user_id INTEGER,  game_mode TEXT,  order_no INTEGER,  score INTEGER,  date_time TEXT,  primary key(user_id, game_mode, order_no))";
    //[RANKING_2]
    private static final String SQL_CREATE_TABLE_RANKING_2 =
            "CREATE TABLE RANKING_2( user_id INTEGER,  game_mode TEXT,  order_no INTEGER,  score INTEGER,  panel_count INTEGER,  date_time TEXT,  date_time_int INTEGER,  primary key(user_id, game_mode, order_no))";
    //[PANEL]
    private static final String SQL_CREATE_TABLE_PANEL =
            "CREATE TABLE PANEL( user_id INTEGER,  panel_id INTEGER,  panel_type TEXT,  panel_name_ja TEXT,  panel_name_en TEXT,  score INTEGER,  state INTEGER,  date_time TEXT,  primary key(user_id, panel_id))";
    //[FINAL_PANEL]
    private static final String SQL_CREATE_TABLE_FINAL_PANEL =
            "CREATE TABLE FINAL_PANEL( user_id INTEGER,  game_mode TEXT,  order_no INTEGER,  panel_idx INTEGER,  panel_type TEXT,  primary key(user_id, game_mode, order_no, panel_idx))";


    /*************************************
        DB立ち上げ
     *************************************/
    @Override
    public void onCreate(SQLiteDatabase db) {
        // A new install gets every table here, and SQLiteOpenHelper does not call onUpgrade for
        // it.
        db.execSQL(SQL_CREATE_TABLE_RANKING_1);
        db.execSQL(SQL_CREATE_TABLE_RANKING_2);
        db.execSQL(SQL_CREATE_TABLE_PANEL);
        db.execSQL(SQL_CREATE_TABLE_FINAL_PANEL);
        // Seeds panels for user id 1 only, on the same open database, so PANEL already has rows
        // the first time anything reads it.
        executeInsertPanelInfo(db, 1);
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // Returns without changes when called with an equal or older version. SQLiteOpenHelper
        // itself calls onUpgrade only when the stored version is lower.
        if(oldVersion >= newVersion){
            return;
        }
        // Runs for installs created at version 1. A later schema step needs its own oldVersion
        // test after this one.
        if(oldVersion < 2){
            //■RANKING2作成
            db.execSQL(SQL_CREATE_TABLE_RANKING_2);
            //■FINALPANEL作成
            db.execSQL(SQL_CREATE_TABLE_FINAL_PANEL);
            //RANKINGコピー
            String sql = "SELECT user_id,game_mode,order_no,score,date_time"
                    + " FROM "+ TABLE_NAME_RANKING_1 +
                    " WHERE score > ?";
            // Only rows with a score above 0 are copied. The bound argument arrives as text, but
            // the INTEGER affinity of score makes SQLite compare it as a number.
            Cursor cursor = db.rawQuery(sql,  new String[]{"0"});
            // Every row is held in memory and the cursor is closed before any insert begins.
            List<ContentValues> values = new ArrayList<>();
            // On an empty result, moveToFirst leaves the position equal to the count of 0, so the
            // body never runs. With 3 rows the positions are 0, 1 and 2, and the loop stops when
            // moveToNext reaches 3.
            for (cursor.moveToFirst(); cursor.getCount() > cursor.getPosition(); cursor.moveToNext()) {
                ContentValues tmp_values = new ContentValues();
                tmp_values.put("user_id", cursor.getInt(0));
                tmp_values.put("game_mode", cursor.getString(1));
                tmp_values.put("order_no", cursor.getInt(2));
                tmp_values.put("score", cursor.getInt(3));
                tmp_values.put("date_time", cursor.getString(4));
                values.add(tmp_values);
            }
            cursor.close();

            // Only the inserts run inside the transaction, so all copied rows commit together.
            db.beginTransaction();
            try {
                for(int i=0;i<values.size();i++) {
                    ContentValues value = values.get(i);
                    // RANKING has no panel_count, so copied scores get 0. date_time_int is derived
                    // from the copied text and is 0 when that text does not parse.
                    value.put("panel_count", 0);
                    value.put("date_time_int", convDateStrToLong(value.getAsString("date_time")));
                    // Each copied row keeps its original user_id, game_mode and order_no, so it
                    // has the same key it had in RANKING. New order numbers from CommonDB continue
                    // after the highest copied one.
                    db.insert(MySQLHelper.TABLE_NAME_RANKING_2, null, value);
                }
                db.setTransactionSuccessful();
            } catch(Exception e){
                e.printStackTrace();
            } finally {
                db.endTransaction();
            }
        }
    }
    /*************************************
         INSERT TABLE
     *************************************/
    //[パネル情報テーブル]
    public void executeInsertPanelInfo(SQLiteDatabase db, int user_id){
        // All 39 inserts run in one transaction. If any one fails, for example a duplicate
        // (user_id, panel_id) when the user already has panels, the error is printed and the whole
        // set is rolled back, so this call gives a user all panels or none.
        db.beginTransaction();
        try {
            String sql ="";
            // Values are positional and follow PANEL's column order: user_id, panel_id,
            // panel_type, panel_name_ja, panel_name_en, score, state, date_time. m01 and f01 start
            // with state 2, every other panel starts with 0, and date_time starts as an empty
            // string.
            sql = "INSERT INTO " + MySQLHelper.TABLE_NAME_PANEL +
                    " VALUES("+user_id+", 1, 'm01', '赤ちゃん(男)', 'Baby(m)', 512, 2, '')";
            db.execSQL(sql);
            sql = "INSERT INTO " + MySQLHelper.TABLE_NAME_PANEL +
                    " VALUES("+user_id+", 2, 'f01', '赤ちゃん(女)', 'Baby(f)', 512, 2, '')";
            db.execSQL(sql);
            sql = "INSERT INTO " + MySQLHelper.TABLE_NAME_PANEL +
                    " VALUES("+user_id+", 3, 'm02', '少年', 'Boy', 2, 0, '')";
            db.execSQL(sql);
            sql = "INSERT INTO " + MySQLHelper.TABLE_NAME_PANEL +
                    " VALUES("+user_id+", 4, 'f02', '少女', 'Girl', 2, 0, '')";
            db.execSQL(sql);
            sql = "INSERT INTO " + MySQLHelper.TABLE_NAME_PANEL +
                    " VALUES("+user_id+", 5, 'm03', '中高生(男)', 'Student(boy)', 4, 0, '')";
            db.execSQL(sql);
            sql = "INSERT INTO " + MySQLHelper.TABLE_NAME_PANEL +
                    " VALUES("+user_id+", 6, 'f03', '中高生(女)', 'Student(girl)', 4, 0, '')";
            db.execSQL(sql);
            sql = "INSERT INTO " + MySQLHelper.TABLE_NAME_PANEL +
                    " VALUES("+user_id+", 7, 'm04', '大学生(男)', 'Student(boy)', 8, 0, '')";
            db.execSQL(sql);
            sql = "INSERT INTO " + MySQLHelper.TABLE_NAME_PANEL +
                    " VALUES("+user_id+", 8, 'f04', '大学生(女)', 'Student(girl)', 8, 0, '')";
            db.execSQL(sql);
            sql = "INSERT INTO " + MySQLHelper.TABLE_NAME_PANEL +
                    " VALUES("+user_id+", 9, 'm05', '社会人(男)', 'Worker(male)', 16, 0, '')";
            db.execSQL(sql);
            sql = "INSERT INTO " + MySQLHelper.TABLE_NAME_PANEL +
                    " VALUES("+user_id+", 10, 'f05', '社会人(女)', 'Worker(female)', 16, 0, '')";
            db.execSQL(sql);
            sql = "INSERT INTO " + MySQLHelper.TABLE_NAME_PANEL +
                    " VALUES("+user_id+", 11, 'm06', '中年(男)', 'Middle-aged(male)', 32, 0, '')";
            db.execSQL(sql);
            sql = "INSERT INTO " + MySQLHelper.TABLE_NAME_PANEL +
                    " VALUES("+user_id+", 12, 'f06', '中年(女)', 'Middle-aged(female)', 32, 0, '')";
            db.execSQL(sql);
            sql = "INSERT INTO " + MySQLHelper.TABLE_NAME_PANEL +
                    " VALUES("+user_id+", 13, 'm07', '初老(男)', 'Elderly(male)', 64, 0, '')";
            db.execSQL(sql);
            sql = "INSERT INTO " + MySQLHelper.TABLE_NAME_PANEL +
                    " VALUES("+user_id+", 14, 'f07', '初老(女)', 'Elderly(female)', 64, 0, '')";
            db.execSQL(sql);
            sql = "INSERT INTO " + MySQLHelper.TABLE_NAME_PANEL +
                    " VALUES("+user_id+", 15, 'm08', '老人(男)', 'Old(male)', 128, 0, '')";
            db.execSQL(sql);
            sql = "INSERT INTO " + MySQLHelper.TABLE_NAME_PANEL +
                    " VALUES("+user_id+", 16, 'f08', '老人(女)', 'Old(female)', 128, 0, '')";
            db.execSQL(sql);
            sql = "INSERT INTO " + MySQLHelper.TABLE_NAME_PANEL +
                    " VALUES("+user_id+", 17, 'm09', '天国(男)', 'Heaven(male)', 256, 0, '')";
            db.execSQL(sql);
            sql = "INSERT INTO " + MySQLHelper.TABLE_NAME_PANEL +
                    " VALUES("+user_id+", 18, 'f09', '天国(女)', 'Heaven(female)', 256, 0, '')";
            db.execSQL(sql);
            // From panel_id 19 to 39 the panel types use the c prefix, continuing the panel_id
            // sequence after the 18 m and f rows.
            sql = "INSERT INTO " + MySQLHelper.TABLE_NAME_PANEL +
                    " VALUES("+user_id+", 19, 'c01', '結婚-1', 'Marriage-1', 512, 0, '')";
            db.execSQL(sql);
            sql = "INSERT INTO " + MySQLHelper.TABLE_NAME_PANEL +
                    " VALUES("+user_id+", 20, 'c02', '出産-1', 'Birth-1', 1024, 0, '')";
            db.execSQL(sql);
            sql = "INSERT INTO " + MySQLHelper.TABLE_NAME_PANEL +
                    " VALUES("+user_id+", 21, 'c03', '離婚-1', 'Divorce-1', 32, 0, '')";
            db.execSQL(sql);
            sql = "INSERT INTO " + MySQLHelper.TABLE_NAME_PANEL +
                    " VALUES("+user_id+", 22, 'c04', '離婚-2', 'Divorce-2', 32, 0, '')";
            db.execSQL(sql);
            sql = "INSERT INTO " + MySQLHelper.TABLE_NAME_PANEL +
                    " VALUES("+user_id+", 23, 'c05', '離婚-3', 'Divorce-3', 32, 0, '')";
            db.execSQL(sql);
            sql = "INSERT INTO " + MySQLHelper.TABLE_NAME_PANEL +
                    " VALUES("+user_id+", 24, 'c06', '結婚-2', 'Marriage-2', 512, 0, '')";
            db.execSQL(sql);
            sql = "INSERT INTO " + MySQLHelper.TABLE_NAME_PANEL +
                    " VALUES("+user_id+", 25, 'c07', '中年夫婦-1', 'Middle-aged couple-1', 128, 0, '')";
            db.execSQL(sql);
            sql = "INSERT INTO " + MySQLHelper.TABLE_NAME_PANEL +
                    " VALUES("+user_id+", 26, 'c08', '出産-2', 'Birth-2', 1024, 0, '')";
            db.execSQL(sql);
            sql = "INSERT INTO " + MySQLHelper.TABLE_NAME_PANEL +
                    " VALUES("+user_id+", 27, 'c09', '中年夫婦-2', 'Middle-aged couple-2', 128, 0, '')";
            db.execSQL(sql);
            sql = "INSERT INTO " + MySQLHelper.TABLE_NAME_PANEL +
                    " VALUES("+user_id+", 28, 'c10', '離婚-4', 'Divorce-4', 32, 0, '')";
            db.execSQL(sql);
            sql = "INSERT INTO " + MySQLHelper.TABLE_NAME_PANEL +
                    " VALUES("+user_id+", 29, 'c11', '離婚-5', 'Divorce-5', 32, 0, '')";
            db.execSQL(sql);
            sql = "INSERT INTO " + MySQLHelper.TABLE_NAME_PANEL +
                    " VALUES("+user_id+", 30, 'c12', '離婚-6', 'Divorce-6', 32, 0, '')";
            db.execSQL(sql);
            sql = "INSERT INTO " + MySQLHelper.TABLE_NAME_PANEL +
                    " VALUES("+user_id+", 31, 'c13', '結婚-3', 'Marriage-3', 512, 0, '')";
            db.execSQL(sql);
            sql = "INSERT INTO " + MySQLHelper.TABLE_NAME_PANEL +
                    " VALUES("+user_id+", 32, 'c14', '初老夫婦-1', 'Elderly couple-1', 256, 0, '')";
            db.execSQL(sql);
            sql = "INSERT INTO " + MySQLHelper.TABLE_NAME_PANEL +
                    " VALUES("+user_id+", 33, 'c15', '初老夫婦-2', 'Elderly couple-2', 256, 0, '')";
            db.execSQL(sql);
            sql = "INSERT INTO " + MySQLHelper.TABLE_NAME_PANEL +
                    " VALUES("+user_id+", 34, 'c16', '離婚-7', 'Divorce-7', 32, 0, '')";
            db.execSQL(sql);
            sql = "INSERT INTO " + MySQLHelper.TABLE_NAME_PANEL +
                    " VALUES("+user_id+", 35, 'c17', '離婚-8', 'Divorce-8', 32, 0, '')";
            db.execSQL(sql);
            sql = "INSERT INTO " + MySQLHelper.TABLE_NAME_PANEL +
                    " VALUES("+user_id+", 36, 'c18', '離婚-9', 'Divorce-9', 32, 0, '')";
            db.execSQL(sql);
            sql = "INSERT INTO " + MySQLHelper.TABLE_NAME_PANEL +
                    " VALUES("+user_id+", 37, 'c19', '老夫婦', 'Old couple', 512, 0, '')";
            db.execSQL(sql);
            sql = "INSERT INTO " + MySQLHelper.TABLE_NAME_PANEL +
                    " VALUES("+user_id+", 38, 'c20', '死別-1', 'Bereavement-1', 256, 0, '')";
            db.execSQL(sql);
            sql = "INSERT INTO " + MySQLHelper.TABLE_NAME_PANEL +
                    " VALUES("+user_id+", 39, 'c21', '死別-2', 'Bereavement-2', 256, 0, '')";
            db.execSQL(sql);

            // Reached only when all 39 statements succeeded, which lets endTransaction commit
            // them.
            db.setTransactionSuccessful();
        } catch(Exception e){
            e.printStackTrace();

        } finally {
            // Runs on success and on failure alike, so the transaction never stays open. It
            // commits only if the transaction was marked successful.
            db.endTransaction();

        }
    }

    /**
     * Works the same way as CommonDB.convDateStrToLong, so rows copied by onUpgrade and rows
     * inserted later get date_time_int by the same rule. Text in Settings.formatDateTime becomes
     * epoch milliseconds, and text that does not parse gives 0.
     */
    private long convDateStrToLong(String str_date){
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
