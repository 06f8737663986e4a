/*
 * Reads and writes the model_list table through the shared IshareSQLHelp, as a lazily created
 * singleton whose methods are all synchronized on that one instance, so calls through it run one
 * at a time. Writes run inside a transaction that the finally block ends and then closes, which
 * rolls the work back when setTransactionSuccessful was not reached. Reads turn each row into a
 * SceneInfo, parsing the view_info JSON column back into a List of ViewInfo with the shared Gson
 * instance. The is_local flag written at insert time is what getAllNotLocalModel later filters on.
 */
package com.priroren.ishare.db;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.google.gson.reflect.TypeToken;
import com.priroren.ishare.AppContext;
import com.priroren.ishare.core.AppUtils;
import com.priroren.ishare.pojo.SceneInfo;
import com.priroren.ishare.pojo.ViewInfo;

import java.util.ArrayList;
import java.util.List;

public class ModelAdminHelper {
    private static ModelAdminHelper instance = null;
    /**
     * The same process-wide helper that IshareSQLHelp.getInstance gives every caller, so all
     * database users share one database object.
     */
    private IshareSQLHelp helper = null;

    private ModelAdminHelper() {
        helper = IshareSQLHelp.getInstance(AppContext.getContext());
    }

    public static synchronized ModelAdminHelper getInstance() {
        if (instance == null) {
            instance = new ModelAdminHelper();
        }
        return instance;
    }

    /**
     * Adds the model only when its scene_id is not yet stored. It returns true whenever model is
     * non-null and nothing throws, including when the id already existed and nothing was written.
     */
    public synchronized boolean insertModel(final SceneInfo model, boolean isLocal) {
        SQLiteDatabase sqLiteDatabase = null;
        try {
            if (model != null) {
                sqLiteDatabase = helper.getWritableDatabase();
                sqLiteDatabase.beginTransaction();
                // The lookup runs inside the transaction so the existence check and the insert see
                // the same state.
                Cursor cursor = sqLiteDatabase.rawQuery("select scene_id from "
                        + IshareSQLHelp.TABLE_MODEL_LIST + " where scene_id=?", new String[]{model.getId()});
                if (!cursor.moveToNext()) {
                    ContentValues values = new ContentValues();
                    values.put("scene_id", model.getId());
                    // A missing name falls back to the id, so a model with id "m1" and no name is
                    // listed under "m1".
                    values.put("scene_name", model.getScene_name() != null ? model.getScene_name() : model.getId());
                    values.put("dir_path", model.getDir_path());
                    values.put("scene_type", "");
                    values.put("mode_type", model.getMode_type());
                    values.put("scene_tip", model.getWords());
                    // Both insert methods always store type as 1 and scene_type as an empty
                    // string.
                    values.put("type", 1);
                    values.put("view_info", model.getViewInfoString());
                    // Stored as 1 or 0; getAllNotLocalModel selects the rows written with isLocal
                    // false.
                    values.put("is_local", isLocal ? 1 : 0);
                    sqLiteDatabase.insert(IshareSQLHelp.TABLE_MODEL_LIST, null, values);
                }
                cursor.close();
                sqLiteDatabase.setTransactionSuccessful();
                return true;
            } else {
                return false;
            }
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        } finally {
            // Ending a transaction never marked successful rolls it back, so an exception after
            // beginTransaction leaves the table as it was. close then gives back the reference
            // taken by getWritableDatabase.
            if (sqLiteDatabase != null && sqLiteDatabase.isOpen()) {
                if (sqLiteDatabase.inTransaction()) {
                    sqLiteDatabase.endTransaction();
                }
                sqLiteDatabase.close();
            }
        }
    }

    /**
     * Replaces the whole table with the given list in one transaction. A null or empty list
     * returns false and leaves the table untouched.
     */
    public synchronized boolean insertModels(List<SceneInfo> list, boolean isLocal) {
        SQLiteDatabase sqLiteDatabase = null;
        try {
            if (list != null && list.size() != 0) {
                sqLiteDatabase = helper.getWritableDatabase();
                sqLiteDatabase.beginTransaction();
                // Replace the whole model list
                sqLiteDatabase.delete(IshareSQLHelp.TABLE_MODEL_LIST, null, null);
                for (SceneInfo model : list) {
                    // The inner catch skips one failing model and keeps going, so the remaining
                    // models are still committed.
                    try {
                        // Because the table was just emptied, this check only catches ids repeated
                        // within the list: for [A, B, A] the rows become A and B, and the second A
                        // is skipped.
                        Cursor cursor = sqLiteDatabase.rawQuery("select * from " + IshareSQLHelp.TABLE_MODEL_LIST + " where scene_id=?", new String[]{model.getId()});
                        if (!cursor.moveToNext()) {
                            ContentValues values = new ContentValues();
                            values.put("scene_id", model.getId());
                            values.put("scene_name", model.getScene_name());
                            values.put("dir_path", model.getDir_path());
                            values.put("scene_type", "");
                            values.put("mode_type", model.getMode_type());
                            values.put("scene_tip", model.getWords());
                            values.put("type", 1);
                            values.put("view_info", model.getViewInfoString());
                            values.put("is_local", isLocal ? 1 : 0);
                            sqLiteDatabase.insert(IshareSQLHelp.TABLE_MODEL_LIST, null, values);
                        }
                        cursor.close();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                // Reached even when some models were skipped; the delete and all successful
                // inserts commit together.
                sqLiteDatabase.setTransactionSuccessful();
            } else {
                return false;
            }
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        } finally {
            if (sqLiteDatabase != null && sqLiteDatabase.isOpen()) {
                if (sqLiteDatabase.inTransaction()) {
                    sqLiteDatabase.endTransaction();
                }
                sqLiteDatabase.close();
            }
        }
        return true;
    }

    /**
     * Returns an empty list when the table has no rows, and null only when the query throws.
     */
    public synchronized List<String> getAllModelId() {
        List<String> list = null;
        try {
            SQLiteDatabase db = helper.getReadableDatabase();
            Cursor cursor = db.rawQuery("select scene_id from " + IshareSQLHelp.TABLE_MODEL_LIST, null);
            list = new ArrayList<>();
            while (cursor.moveToNext()) {
                list.add(cursor.getString(cursor.getColumnIndex("scene_id")));
            }
            cursor.close();
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
        return list;
    }


    /**
     * Returns false both when the id is absent and when the query fails, so callers cannot tell
     * the two apart. The table name is written out here but matches TABLE_MODEL_LIST.
     */
    public synchronized boolean isModelExist(String modelId) {
        boolean result = false;
        try {
            SQLiteDatabase db = helper.getReadableDatabase();
            Cursor cursor = db.rawQuery("select scene_id from model_list where scene_id=?", new String[]{modelId});
            if (!cursor.moveToNext()) {
                result = false;
            } else {
                result = true;
            }
            cursor.close();
        } catch (Exception e) {
            e.printStackTrace();
            result = false;
        }
        return result;
    }


    /**
     * Returns the first row matching the id, or null when none matches or reading fails. Unlike
     * the list readers, it also fills scene_common.
     */
    public synchronized SceneInfo getModelInfoById(String modelId) {
        SQLiteDatabase db = null;
        try {
            db = helper.getReadableDatabase();
            Cursor cursor = db.rawQuery("select * from " + IshareSQLHelp.TABLE_MODEL_LIST + " where scene_id=?", new String[]{modelId});
            if (cursor.moveToNext()) {
                SceneInfo model = new SceneInfo();
                model.setId(cursor.getString(cursor.getColumnIndex("scene_id")));
                model.setScene_name(cursor.getString(cursor.getColumnIndex("scene_name")));
                model.setScene_type(cursor.getInt(cursor.getColumnIndex("scene_type")));
                model.setDir_path(cursor.getString(cursor.getColumnIndex("dir_path")));
                model.setWords(cursor.getString(cursor.getColumnIndex("scene_tip")));
                model.setType(cursor.getInt(cursor.getColumnIndex("type")));
                model.setScene_common(cursor.getInt(cursor.getColumnIndex("scene_common")));
                model.setMode_type(cursor.getInt(cursor.getColumnIndex("mode_type")));

                // Gson deserializes the JSON text against the List of ViewInfo type captured by
                // the anonymous TypeToken subclass; a parse error lands in the catch and yields
                // null.
                List<ViewInfo> list = AppUtils.getGson().fromJson(cursor.getString(cursor.getColumnIndex("view_info")), new TypeToken<List<ViewInfo>>() {
                }.getType());
                model.setView_info(list);
                cursor.close();
                return model;
            }
            cursor.close();
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        } finally {
            // Closing in finally gives back the reference taken by getReadableDatabase on both the
            // found and not-found paths.
            if (db != null && db.isOpen()) {
                db.close();
            }
        }
        return null;
    }

    /**
     * Has no try block, so a query or JSON parse error propagates to the caller instead of
     * yielding null. An empty list means no stored row has is_local 0.
     */
    public synchronized List<SceneInfo> getAllNotLocalModel() {
        List<SceneInfo> list = new ArrayList<>();
        SQLiteDatabase db = helper.getReadableDatabase();
        Cursor cursor = db.rawQuery("select * from " + IshareSQLHelp.TABLE_MODEL_LIST + " where is_local=?", new String[]{"0"});
        while (cursor.moveToNext()) {
            SceneInfo model = new SceneInfo();
            model.setId(cursor.getString(cursor.getColumnIndex("scene_id")));
            model.setScene_name(cursor.getString(cursor.getColumnIndex("scene_name")));
            model.setScene_type(cursor.getInt(cursor.getColumnIndex("scene_type")));
            model.setDir_path(cursor.getString(cursor.getColumnIndex("dir_path")));
            model.setWords(cursor.getString(cursor.getColumnIndex("scene_tip")));
            model.setType(cursor.getInt(cursor.getColumnIndex("type")));
            model.setMode_type(cursor.getInt(cursor.getColumnIndex("mode_type")));

            List<ViewInfo> views = AppUtils.getGson().fromJson(cursor.getString(cursor.getColumnIndex("view_info")), new TypeToken<List<ViewInfo>>() {
            }.getType());
            model.setView_info(views);
            list.add(model);
        }
        cursor.close();
        return list;
    }

    /**
     * Maps rows the same way as getAllNotLocalModel but over every row. It returns null instead of
     * throwing when a read or parse fails, and an empty list when the table is empty.
     */
    public synchronized List<SceneInfo> getAllModel() {
        List<SceneInfo> list = null;
        try {
            list = new ArrayList<>();
            SQLiteDatabase db = helper.getReadableDatabase();
            Cursor cursor = db.rawQuery("select * from " + IshareSQLHelp.TABLE_MODEL_LIST, null);
            while (cursor.moveToNext()) {
                SceneInfo model = new SceneInfo();
                model.setId(cursor.getString(cursor.getColumnIndex("scene_id")));
                model.setScene_name(cursor.getString(cursor.getColumnIndex("scene_name")));
                model.setScene_type(cursor.getInt(cursor.getColumnIndex("scene_type")));
                model.setDir_path(cursor.getString(cursor.getColumnIndex("dir_path")));
                model.setWords(cursor.getString(cursor.getColumnIndex("scene_tip")));
                model.setType(cursor.getInt(cursor.getColumnIndex("type")));
                model.setMode_type(cursor.getInt(cursor.getColumnIndex("mode_type")));

                List<ViewInfo> views = AppUtils.getGson().fromJson(cursor.getString(cursor.getColumnIndex("view_info")), new TypeToken<List<ViewInfo>>() {
                }.getType());
                model.setView_info(views);
                list.add(model);
            }
            cursor.close();
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
        return list;
    }

}
