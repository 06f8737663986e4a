/*
 * Keeps scenes in the scene_list table, one row per scene_id with name, directory path, type
 * codes, tip words, a JSON view_info string and an is_local flag. Two insertScene overloads write:
 * one adds a single scene if its id is absent, the other empties the table and loads a list, each
 * inside a transaction and closing the database afterwards. The readers list ids, test existence,
 * fetch one scene, fetch non-local scenes or fetch all scenes, rebuilding SceneInfo and parsing
 * view_info with Gson into a List<ViewInfo>. The readers close only their cursors, not the
 * database.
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

/**
 * 场景表数据管理类
 */
public class SceneAdminHelper {

    private static SceneAdminHelper instance = null;
    private IshareSQLHelp helper = null;

    private SceneAdminHelper() {
        helper = IshareSQLHelp.getInstance(AppContext.getContext());
    }

    public synchronized static SceneAdminHelper getInstance() {
        if (instance == null) {
            instance = new SceneAdminHelper();
        }
        return instance;
    }

    /**
     * 为数据库中插入一条全新的场景信息
     * @param info  表示应该被插入的场景信息
     * @param isLocal  表示是否是本地数据
     */
    public synchronized boolean insertScene(SceneInfo info, boolean isLocal) {
        // A null scene returns false without touching the database.
        boolean result = false;
        if (info != null) {
            SQLiteDatabase db = null;
            try {
                db = helper.getWritableDatabase();
                db.beginTransaction();
                // An existing row for the id is kept as is and the method still returns true, so
                // true means the scene is now stored, not that it was inserted.
                Cursor cursor = db.rawQuery("select scene_id from scene_list where scene_id=?", new String[]{info.getId()});
                if (!cursor.moveToNext()) {
                    ContentValues values = new ContentValues();
                    values.put("scene_id", info.getId());
                    values.put("scene_name", info.getScene_name());
                    values.put("dir_path", info.getDir_path());
                    values.put("scene_type", info.getScene_type());

                    values.put("mode_type", info.getMode_type());
                    values.put("scene_tip", info.getWords());
                    values.put("scene_common", info.getScene_common());

                    // Every inserted row gets type 0; the readers copy this column into
                    // SceneInfo.setType.
                    values.put("type", 0);
                    // The readers parse this string with Gson as a List<ViewInfo>, so it must be
                    // JSON of that shape.
                    values.put("view_info", info.getViewInfoString());
                    // Stored as 1 or 0; getAllNotLocalScene selects the rows written with isLocal
                    // false.
                    values.put("is_local", isLocal ? 1 : 0);
                    db.insert("scene_list", null, values);
                }
                cursor.close();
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
            result = true;
        }
        return result;
    }

    /**
     * 清空场景表后插入场景列表数据
     * @param infoList 表示需要更新的列表数据
     * @param isLocal true表示是本地列表数据 ,否则表示远程列表数据
     */
    public synchronized boolean insertScene(List<SceneInfo> infoList, boolean isLocal) {
        boolean result = false;
        // A null or empty list returns false before the delete, so this overload can never leave
        // the table empty.
        if (infoList != null && infoList.size() != 0) {
            SQLiteDatabase db = null;
            try {
                db = helper.getWritableDatabase();
                db.beginTransaction();
                // All rows are removed, local and remote alike, whatever isLocal says; for
                // example, 3 local rows plus a remote list of 2 leaves 2 rows, both with is_local
                // 0.
                db.delete("scene_list", null, null);
                for (SceneInfo info : infoList) {
                    // The per-item catch prints and skips a failing entry (a null entry throws on
                    // getId) while the rest are still committed.
                    try {
                        // The table was just emptied, so this lookup only catches ids repeated
                        // within the list; the first occurrence is stored.
                        Cursor cursor = db.rawQuery("select scene_id from scene_list where scene_id=?", new String[]{info.getId()});
                        if (!cursor.moveToNext()) {
                            ContentValues values = new ContentValues();
                            values.put("scene_id", info.getId());
                            values.put("scene_name", info.getScene_name());
                            values.put("dir_path", info.getDir_path());
                            values.put("scene_type", info.getScene_type());

                            values.put("mode_type", info.getMode_type());
                            values.put("scene_tip", info.getWords());
                            values.put("scene_common", info.getScene_common());

                            values.put("type", 0);
                            values.put("view_info", info.getViewInfoString());
                            values.put("is_local", isLocal ? 1 : 0);
                            db.insert("scene_list", null, values);
                        }
                        cursor.close();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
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
            result = true;
        }
        return result;
    }

    /**
     * 获取本地数据库中所有的场景id
     */
    public synchronized List<String> getAllSceneId() {
        // There is no try here: a database error propagates to the caller.
        SQLiteDatabase db = helper.getReadableDatabase();
        Cursor cursor = db.rawQuery("select scene_id from scene_list", null);
        List<String> sceneIds = new ArrayList<String>();
        while (cursor.moveToNext()) {
            String sid = cursor.getString(cursor.getColumnIndex("scene_id"));
            sceneIds.add(sid);
        }
        cursor.close();
        return sceneIds;
    }

    /**
     * 查询数据库中是否存在此sceneId
     */
    public synchronized boolean isSceneExist(String sceneId) {
        SQLiteDatabase db = helper.getReadableDatabase();
        Cursor cursor = db.rawQuery("select scene_id from scene_list where scene_id=?", new String[]{sceneId});
        // True as soon as any row matches the id.
        boolean isExist = true;
        if (!cursor.moveToNext()) {
            isExist = false;
        }
        cursor.close();
        return isExist;
    }

    /**
     * 根据sceneId查询出关于此sceneID的场景信息
     */
    public synchronized SceneInfo getSceneInfoById(String sceneId) {
        SQLiteDatabase db = helper.getReadableDatabase();
        Cursor cursor = db.rawQuery("select * from scene_list where scene_id=?", new String[]{sceneId});
        // Stays null when no row has this id.
        SceneInfo info = null;
        if (cursor.moveToNext()) {
            info = new SceneInfo();
            info.setId(cursor.getString(cursor.getColumnIndex("scene_id")));
            info.setScene_name(cursor.getString(cursor.getColumnIndex("scene_name")));

            info.setScene_type(cursor.getInt(cursor.getColumnIndex("scene_type")));
            info.setDir_path(cursor.getString(cursor.getColumnIndex("dir_path")));
            info.setWords(cursor.getString(cursor.getColumnIndex("scene_tip")));
            info.setType(cursor.getInt(cursor.getColumnIndex("type")));
            info.setScene_common(cursor.getInt(cursor.getColumnIndex("scene_common")));
            info.setMode_type(cursor.getInt(cursor.getColumnIndex("mode_type")));
            // Gson returns null for a null string, so a missing view_info yields a null view list;
            // malformed JSON throws out of this method.
            info.setView_info(AppUtils.getGson().fromJson(cursor.getString(cursor.getColumnIndex("view_info")), new TypeToken<List<ViewInfo>>() {
            }.getType()));
        }
        cursor.close();
        return info;
    }

    /**
     * 获取所有非本地的场景信息
     */
    public synchronized List<SceneInfo> getAllNotLocalScene() {
        // Without a try, a database or JSON parse error propagates to the caller, unlike
        // getAllScene, which returns null.
        SQLiteDatabase db = helper.getReadableDatabase();
        // The flag is bound as the text "0" to match rows inserted with isLocal false.
        Cursor cursor = db.rawQuery("select * from scene_list where is_local=?", new String[]{"0"});
        List<SceneInfo> infoList= new ArrayList<SceneInfo>();
        while(cursor.moveToNext()) {
            SceneInfo info = new SceneInfo();
            info.setId(cursor.getString(cursor.getColumnIndex("scene_id")));
            info.setScene_name(cursor.getString(cursor.getColumnIndex("scene_name")));

            info.setScene_type(cursor.getInt(cursor.getColumnIndex("scene_type")));
            info.setDir_path(cursor.getString(cursor.getColumnIndex("dir_path")));
            info.setWords(cursor.getString(cursor.getColumnIndex("scene_tip")));
            info.setType(cursor.getInt(cursor.getColumnIndex("type")));
            info.setScene_common(cursor.getInt(cursor.getColumnIndex("scene_common")));
            info.setMode_type(cursor.getInt(cursor.getColumnIndex("mode_type")));
            info.setView_info(AppUtils.getGson().fromJson(cursor.getString(cursor.getColumnIndex("view_info")), new TypeToken<List<ViewInfo>>() {
            }.getType()));
            infoList.add(info);
        }
        cursor.close();
        return infoList;
    }

    /**
     * 获取数据库中所有的场景信息
     */
    public synchronized List<SceneInfo> getAllScene() {
        // Stays null if the database cannot be opened or queried.
        List<SceneInfo> infoList = null;
        try {
            SQLiteDatabase db = helper.getReadableDatabase();
            Cursor cursor = db.rawQuery("select * from scene_list", null);
            infoList = new ArrayList<SceneInfo>();
            while (cursor.moveToNext()) {
                SceneInfo info = new SceneInfo();
                info.setId(cursor.getString(cursor.getColumnIndex("scene_id")));
                info.setScene_name(cursor.getString(cursor.getColumnIndex("scene_name")));

                info.setScene_type(cursor.getInt(cursor.getColumnIndex("scene_type")));
                info.setDir_path(cursor.getString(cursor.getColumnIndex("dir_path")));
                info.setWords(cursor.getString(cursor.getColumnIndex("scene_tip")));
                info.setType(cursor.getInt(cursor.getColumnIndex("type")));
                info.setScene_common(cursor.getInt(cursor.getColumnIndex("scene_common")));
                info.setMode_type(cursor.getInt(cursor.getColumnIndex("mode_type")));
                info.setView_info(AppUtils.getGson().fromJson(cursor.getString(cursor.getColumnIndex("view_info")), new TypeToken<List<ViewInfo>>() {
                }.getType()));
                infoList.add(info);
            }
            cursor.close();
        } catch (Exception e) {
            // Any failure, including bad JSON in a single row, discards the partly built list and
            // returns null without printing; callers must tell null (error) apart from an empty
            // list (no scenes).
            infoList = null;
        }
        return infoList;
    }
}
