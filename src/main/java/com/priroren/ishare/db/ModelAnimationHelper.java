/*
 * Stores and reads per-view animation settings in the model_animation table, keyed by view_id. A
 * lazily created singleton holds the database helper, and both public methods are synchronized on
 * that instance, so a batch insert and a lookup never run at the same time through it.
 * insertModelAnimations writes a list in one transaction and skips view ids already stored.
 * getModelViewAnimInfo rebuilds an AnimationInfo from the first matching row. Each method opens
 * the database and closes it in its finally block before returning.
 */
package com.priroren.ishare.db;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;

import com.priroren.ishare.AppContext;
import com.priroren.ishare.pojo.AnimationInfo;

import java.util.List;

public class ModelAnimationHelper {

    private static ModelAnimationHelper instance = null;
    private IshareSQLHelp helper = null;

    private ModelAnimationHelper() {
        helper = IshareSQLHelp.getInstance(AppContext.getContext());
    }

    /**
     * Class-level synchronization makes the null check and construction one step, so concurrent
     * first callers receive the same object.
     */
    public synchronized static ModelAnimationHelper getInstance() {
        if (instance == null) {
            instance = new ModelAnimationHelper();
        }
        return instance;
    }

    /**
     * 插入相应的记录
     */
    public synchronized boolean insertModelAnimations(List<AnimationInfo> animationInfoList) {
        // A null list returns false without opening the database; an empty list still opens and
        // commits an empty transaction and returns true.
        if (animationInfoList == null) {
            return false;
        }
        SQLiteDatabase db = null;
        try {
            db = helper.getWritableDatabase();
            db.beginTransaction();
            Cursor cursor = null;
            for (AnimationInfo info : animationInfoList) {
                // An existing row for the view id is left untouched, not updated; if the list
                // repeats an id, the first entry wins because its insert is already visible inside
                // the same transaction.
                cursor = db.rawQuery("select view_id from model_animation where view_id=?", new String[]{info.getViewId()});
                if (!cursor.moveToNext()) {
                    ContentValues values = new ContentValues();
                    values.put("view_id", info.getViewId());
                    values.put("anim_name", info.getAnimationName());
                    values.put("anim_time", info.getAnimationTime());
                    values.put("anim_delay", info.getAnimationDelay());
                    values.put("anim_x", info.getX());
                    values.put("anim_y", info.getY());
                    values.put("anim_rotate", info.getRotate());
                    db.insert("model_animation", null, values);
                }
                cursor.close();
            }
            // Reached only if no query threw; otherwise endTransaction in finally rolls back every
            // row of this batch and false is returned. A failed insert returns -1 instead of
            // throwing, so it does not abort the batch.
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
     * 获取相应模型视图动画的详细信息
     */
    public synchronized AnimationInfo getModelViewAnimInfo(String viewId) {
        AnimationInfo animationInfo = null;
        // A null or empty id returns null without opening the database.
        if (TextUtils.isEmpty(viewId)) {
            return animationInfo;
        }
        SQLiteDatabase db = null;
        try {
            db = helper.getReadableDatabase();
            Cursor cursor = db.rawQuery("select * from model_animation where view_id=?", new String[]{viewId});
            // Only the first matching row is read; with no match animationInfo stays null.
            if(cursor.moveToNext()) {
                animationInfo = new AnimationInfo();
                animationInfo.setViewId(viewId);
                animationInfo.setAnimationName(cursor.getString(cursor.getColumnIndex("anim_name")));
                animationInfo.setAnimationTime(cursor.getDouble(cursor.getColumnIndex("anim_time")));
                animationInfo.setAnimationDelay(cursor.getDouble(cursor.getColumnIndex("anim_delay")));
                animationInfo.setX(cursor.getInt(cursor.getColumnIndex("anim_x")));
                animationInfo.setY(cursor.getInt(cursor.getColumnIndex("anim_y")));
                animationInfo.setRotate(cursor.getInt(cursor.getColumnIndex("anim_rotate")));
            }
            cursor.close();
        } catch (Exception e) {
            // Errors are printed and swallowed, so null means either "not stored" or "query
            // failed".
            e.printStackTrace();
        } finally {
            if (db != null && db.isOpen()) {
                db.close();
            }
        }
        return animationInfo;
    }
}
