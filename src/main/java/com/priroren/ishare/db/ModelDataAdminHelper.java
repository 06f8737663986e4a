/*
 * Maintains the model_data table, whose rows carry a type, an a_id and a content string. Writes go
 * through one transaction that can first empty the table and then appends each non-null entry;
 * reads return the first row matching a type and a_id pair. The singleton's methods are
 * synchronized, and each opens the database and closes it in finally.
 */
package com.priroren.ishare.db;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;

import com.priroren.ishare.AppContext;
import com.priroren.ishare.pojo.ModelDataInfo;

import java.util.List;

/**
 * 用来管理模型数据信息表
 */
public class ModelDataAdminHelper {

    private static ModelDataAdminHelper instance = null;
    private IshareSQLHelp helper = null;

    private ModelDataAdminHelper() {
        helper = IshareSQLHelp.getInstance(AppContext.getContext());
    }

    public synchronized static ModelDataAdminHelper getInstance() {
        if (instance == null) {
            instance = new ModelDataAdminHelper();
        }
        return instance;
    }

    /**
     * 插入或者是修改模型数据列表信息
     * @param infoList 表示新的模型列表数据
     * @param clear 表示是否需要在插入模型列表信息前,清空模型列表信息数据
     */
    public synchronized boolean insertOrUpdateModelDataList(List<ModelDataInfo> infoList, boolean clear) {
        // A null list returns false; with clear true, an empty list empties the table and returns
        // true.
        if (infoList == null) {
            return false;
        }
        SQLiteDatabase db = null;
        try {
            db = helper.getWritableDatabase();
            db.beginTransaction();
            // The delete shares the transaction with the inserts, so if a later step throws, the
            // old rows come back on rollback.
            if (clear) {    // 清空表中原有的数据
                db.delete("model_data", null, null);
            }
            // No duplicate check is made: with clear false, sending the same list twice stores
            // each row twice.
            for (ModelDataInfo info : infoList) {
                if (info == null) {
                    continue;
                }
                ContentValues values = new ContentValues();
                values.put("type", info.getType());
                values.put("a_id", info.getA_id());
                values.put("content", info.getContent());
                db.insert("model_data", null, values);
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
     * 插入或更新模型数据列表
     */
    public synchronized boolean insertOrUpdateModelDataList(List<ModelDataInfo> infoList) {
        // The default clears the table, so the list fully replaces what was stored.
        return insertOrUpdateModelDataList(infoList, true);
    }

    /**
     * 查询某条模型数据
     * @return 找到数据库中该数据项就返回，否则就返回null
     */
    public synchronized ModelDataInfo queryModelData(String a_id, String type) {
        ModelDataInfo info = null;
        // Both keys are required; either one null or empty gives null without a query.
        if (TextUtils.isEmpty(a_id) || TextUtils.isEmpty(type)) {
            return info;
        }
        SQLiteDatabase db = null;
        try {
            db = helper.getReadableDatabase();
            Cursor cursor = db.rawQuery("select * from model_data where type=? and a_id=?", new String[]{type, a_id});
            // The object is built before the row check, but the no-match branch returns null, so
            // callers never receive an empty ModelDataInfo.
            info = new ModelDataInfo();
            if (cursor.moveToNext()) {
                // If several rows share the pair, which can happen after appends with clear false,
                // only the first is returned.
                info.setId(cursor.getInt(cursor.getColumnIndex("id")));
                info.setA_id(cursor.getString(cursor.getColumnIndex("a_id")));
                info.setType(cursor.getString(cursor.getColumnIndex("type")));
                info.setContent(cursor.getString(cursor.getColumnIndex("content")));
            } else {
                cursor.close();
                return null;
            }
            cursor.close();
        } catch (Exception e) {
            e.printStackTrace();
            // Failures return null, the same value as "not found".
            return null;
        } finally {
            if(db!=null && db.isOpen()){
                db.close();
            }
        }
        return info;
    }
}
