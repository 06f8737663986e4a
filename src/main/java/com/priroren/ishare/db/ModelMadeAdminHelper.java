/*
 * Keeps the model_made table, one row per stored type with its list_str text.
 * insertOrUpdateModelMadeList replaces the whole table with a list inside one transaction.
 * insertOrUpdateModelMade adds a single row only when no row with that type exists. queryModelMade
 * reads back the first row for a type. All methods are synchronized on the singleton and close the
 * database in finally.
 */
package com.priroren.ishare.db;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;

import com.priroren.ishare.AppContext;
import com.priroren.ishare.pojo.ModelMadeInfo;

import java.util.List;

/**
 * 模型制作列表信息表管理类,用来管理表中的数据信息
 */
public class ModelMadeAdminHelper {

    private static ModelMadeAdminHelper instance = null;
    private IshareSQLHelp helper = null;

    private ModelMadeAdminHelper() {
        helper = IshareSQLHelp.getInstance(AppContext.getContext());
    }

    public synchronized static ModelMadeAdminHelper getInstance() {
        if (instance == null) {
            instance = new ModelMadeAdminHelper();
        }
        return instance;
    }

    /**
     * 插入或者修改模型制作列表信息表
     */
    public synchronized boolean insertOrUpdateModelMadeList(List<ModelMadeInfo> infoList) {
        // A null list returns false; an empty list commits an empty table and returns true.
        if (infoList == null) {
            return false;
        }
        SQLiteDatabase db = null;
        try {
            db = helper.getWritableDatabase();
            db.beginTransaction();
            // The delete is inside the transaction, so the old rows disappear only if the whole
            // new list is committed.
            db.delete("model_made", null, null);    // 清空数据库中的数据信息
            // Entries are inserted without checking types, so a list with two entries of the same
            // type stores both; null entries are skipped.
            for (ModelMadeInfo info : infoList) {
                if (info == null) {
                    continue;
                }
                ContentValues values = new ContentValues();
                values.put("type", info.getType());
                values.put("list_str", info.getList_str());
                db.insert("model_made", null, values);
            }
            db.setTransactionSuccessful();
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        } finally {
            if (db != null && db.isOpen()) {
                if (db.inTransaction()) {
                    db.endTransaction();
                }
                db.close();
            }
        }
        return true;
    }

    /**
     * 该类型的元素项不存在时插入该元素项
     */
    public synchronized boolean insertOrUpdateModelMade(ModelMadeInfo info) {
        // Stays false unless a new row is written and the transaction is marked successful.
        boolean result = false;
        if (info != null) {
            SQLiteDatabase db = null;
            try {
                db = helper.getWritableDatabase();
                db.beginTransaction();
                // When the type already exists nothing is written and false is returned; for
                // example, with type "a" stored, calling with type "a" leaves the old list_str in
                // place.
                Cursor cursor = db.rawQuery("select * from model_made where  type=?", new String[]{info.getType()});
                boolean exists = cursor.moveToNext();
                cursor.close();
                if (exists) {
                    // Returning here still runs finally, which ends the transaction without the
                    // success mark and closes the database.
                    return result;
                }
                ContentValues values = new ContentValues();
                values.put("type", info.getType());
                values.put("list_str", info.getList_str());
                db.insert("model_made", null, values);
                db.setTransactionSuccessful();
            } catch (Exception e) {
                e.printStackTrace();
                return result;
            } finally {
                if (db != null && db.isOpen()) {
                    if (db.inTransaction()) {
                        db.endTransaction();
                    }
                    db.close();
                }
            }
            // True only after setTransactionSuccessful; an insert that returns -1 without throwing
            // still counts as success.
            result = true;
        }
        return result;
    }

    /**
     * 查询某一条记录数据
     */
    public synchronized ModelMadeInfo queryModelMade(String type) {
        ModelMadeInfo info = null;
        // A null or empty type returns null without opening the database.
        if(TextUtils.isEmpty(type)) {
            return info;
        }
        SQLiteDatabase db = null;
        try {
            db = helper.getReadableDatabase();
            Cursor cursor = db.rawQuery("select * from model_made where  type=?", new String[]{type});
            // The object is created first, but the no-match branch returns null, so callers never
            // receive an empty ModelMadeInfo.
            info = new ModelMadeInfo();
            if (cursor.moveToNext()) {
                info.setId(cursor.getInt(cursor.getColumnIndex("id")));
                info.setList_str(cursor.getString(cursor.getColumnIndex("list_str")));
                info.setType(cursor.getString(cursor.getColumnIndex("type")));
            } else {
                cursor.close();
                return null;
            }
            cursor.close();
        } catch (Exception e) {
            e.printStackTrace();
            // Query failures return null, the same as a missing type.
            return null;
        } finally {
            if (db != null && db.isOpen()) {
                db.close();
            }
        }
        return info;
    }
}
