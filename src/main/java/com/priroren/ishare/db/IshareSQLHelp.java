/*
 * Creates and versions the app's SQLite database, and hands out one process-wide helper through
 * getInstance. onCreate builds six tables plus an index on the animation table; scene_list and
 * model_list share the same column layout with a unique scene_id. Any version change runs
 * onUpgrade, which drops every table and rebuilds the empty schema. The overridden database
 * getters add a reference each time they hand out the database. That lets insertData, clearTable
 * and ModelAdminHelper close the database after each operation without shutting it for other
 * callers.
 */
package com.priroren.ishare.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.text.TextUtils;

import java.util.ArrayList;

public class IshareSQLHelp extends SQLiteOpenHelper {
    public static final String DATABASE_NAME = "ishare.db";
    /**
     * Raising this number makes the next open call onUpgrade, which discards all stored rows
     * rather than migrating them.
     */
    private static final int DATABASE_VERSION = 7;

    public static final String TABLE_SCENE_LIST = "scene_list";// 场景表
    public static final String TABLE_MODEL_LIST = "model_list";// 模型表
    public static final String TABLE_USER_INFO = "user_info";// 用户信息表
    public static final String TABLE_MODEL_MADE = "model_made";
    public static final String TABLE_MODEL_DATA = "model_data";
    public static final String TABLE_MODEL_ANIMATION = "model_animation";// 模型动画

    /**
     * Single shared instance, created lazily by getInstance; the private constructor keeps other
     * code from making a second helper over the same file.
     */
    private static IshareSQLHelp helper;

    private IshareSQLHelp(Context context) {
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // scene_id is unique, so a second row with an existing id fails on the constraint;
        // is_local defaults to 1 and view_info must be non-null.
        db.execSQL("CREATE TABLE " + TABLE_SCENE_LIST + "("
                + "id  INTEGER PRIMARY KEY AUTOINCREMENT," + "scene_id TEXT not null unique," // 场景的唯一标识id
                + "scene_name TEXT ," + "dir_path TEXT  ," // 地址
                + "scene_type TEXT not null,"
                + "scene_common INTEGER not null default 0,"
                + "mode_type INTEGER not null default 0,"
                + "scene_tip TEXT ," // 描述
                + "type INTEGER not null default 0,"
                + "is_local INTEGER not null default 1,"
                + "view_info TEXT not null" + ")");

        db.execSQL("CREATE TABLE " + TABLE_MODEL_LIST + "("
                + "id  INTEGER PRIMARY KEY AUTOINCREMENT,"
                + "scene_id TEXT not null unique," // 场景的唯一标识id
                + "scene_name TEXT ," + "dir_path TEXT  ," // 地址
                + "scene_type TEXT not null,"
                + "scene_common INTEGER not null default 0,"
                + "mode_type INTEGER not null default 0,"
                + "scene_tip TEXT ," // 描述
                + "type INTEGER not null default 0,"
                + "is_local INTEGER not null default 1,"
                + "view_info TEXT not null" + ")");

        // last_time is declared LONG, which SQLite gives NUMERIC affinity, so whole-number values
        // are still stored and returned as integers.
        db.execSQL("CREATE TABLE " + TABLE_USER_INFO + "("
                + "id  INTEGER PRIMARY KEY AUTOINCREMENT,"
                + "user_account TEXT not null," + "user_name TEXT,"
                + "user_header TEXT," + "last_time LONG)");

        db.execSQL("CREATE TABLE " + TABLE_MODEL_MADE + "("
                + "id  INTEGER PRIMARY KEY AUTOINCREMENT,"
                + "type TEXT not null,"
                + "list_str TEXT not null" + ")");

        db.execSQL("CREATE TABLE " + TABLE_MODEL_DATA + "("
                + "id  INTEGER PRIMARY KEY AUTOINCREMENT,"
                + "type TEXT not null," + "a_id TEXT not null,"
                + "content TEXT not null)");

        // The DOUBLE columns get REAL affinity; anim_time defaults to 1 and anim_delay to 0 when
        // an insert omits them.
        db.execSQL("CREATE TABLE " + TABLE_MODEL_ANIMATION + "("
                + "id  INTEGER PRIMARY KEY AUTOINCREMENT,"
                + "view_id TEXT not null,"
                + "anim_name TEXT not null,"//动画的名字
                + "anim_time DOUBLE not null default 1,"
                + "anim_x INTEGER not null default 0,"
                + "anim_y INTEGER not null default 0,"
                + "anim_rotate INTEGER not null default 0,"
                + "anim_delay DOUBLE not null default 0"//停留的时间
                + ")");

        // The composite index leads with view_id, so queries filtering on view_id alone, or on
        // view_id and anim_name together, can use it.
        db.execSQL("CREATE INDEX anim_index ON " + TABLE_MODEL_ANIMATION + "("
                + "view_id,anim_name"
                + ")");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // Every upgrade empties the database whatever oldVersion and newVersion are: going from 6
        // to 7 drops all six tables and the index, then onCreate recreates them empty.
        db.execSQL("drop table if exists " + TABLE_SCENE_LIST);
        db.execSQL("drop table if exists " + TABLE_MODEL_LIST);
        db.execSQL("drop table if exists " + TABLE_USER_INFO);
        db.execSQL("drop table if exists " + TABLE_MODEL_MADE);
        db.execSQL("drop table if exists " + TABLE_MODEL_DATA);
        db.execSQL("drop table if exists " + TABLE_MODEL_ANIMATION);
        // Dropping the table already removes its index; IF EXISTS keeps this statement from
        // failing when the index is gone.
        db.execSQL("drop INDEX IF EXISTS anim_index");
        onCreate(db);
    }

    /**
     * The helpers close the shared database after each call while other threads still read it;
     * each hand-out takes a reference, so a close gives back only its own and the database stays open.
     */
    @Override
    public SQLiteDatabase getReadableDatabase() {
        SQLiteDatabase db = super.getReadableDatabase();
        db.acquireReference();
        return db;
    }

    @Override
    public SQLiteDatabase getWritableDatabase() {
        SQLiteDatabase db = super.getWritableDatabase();
        db.acquireReference();
        return db;
    }

    /**
     * Synchronized so two threads racing on first use build only one helper; the application
     * context is kept because the static field outlives any activity that passes its own context.
     */
    public static synchronized IshareSQLHelp getInstance(Context context) {
        if (helper == null) {
            helper = new IshareSQLHelp(context.getApplicationContext());
        }
        return helper;
    }


    /**
     * Inserts all rows in one transaction. A null list or empty table name is ignored, and errors
     * are printed, not reported to the caller. The close after a successful batch gives back the
     * reference that getWritableDatabase took.
     */
    public synchronized void insertData(String tableName, ArrayList<ContentValues> mList) {
        // An empty list passes this check and still opens, commits and closes an empty
        // transaction.
        if (TextUtils.isEmpty(tableName) || mList == null) {
            return;
        }
        try {
            SQLiteDatabase sqLiteDatabase = helper.getWritableDatabase();
            sqLiteDatabase.beginTransaction();
            for (ContentValues cv : mList) {
                // A row that breaks a constraint does not abort the batch, because insert reports
                // the failure by returning -1 rather than throwing.
                sqLiteDatabase.insert(tableName, null, cv);
            }
            sqLiteDatabase.setTransactionSuccessful();
            // Ending after setTransactionSuccessful commits every insert together, so readers
            // never see half a batch.
            sqLiteDatabase.endTransaction();
            sqLiteDatabase.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public synchronized void clearTable(String tableName) {
        if (!TextUtils.isEmpty(tableName)) {
            try {
                SQLiteDatabase sqLiteDatabase = getWritableDatabase();
                sqLiteDatabase.beginTransaction();
                // A null where clause deletes every row; the table itself and its autoincrement
                // counter are kept.
                sqLiteDatabase.delete(tableName, null, null);
                sqLiteDatabase.setTransactionSuccessful();
                sqLiteDatabase.endTransaction();
                sqLiteDatabase.close();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

    }

}
