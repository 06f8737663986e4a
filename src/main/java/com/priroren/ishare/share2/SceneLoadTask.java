/*
 * Background job queued by PreloadManager.loadScenes. On the first run for each app version, it
 * stores the default scenes from assets in the database. It then reads all stored scenes into
 * PreloadManager.sceneCache and hands a copy to the listener. Because the job runs on the
 * manager's single executor thread, the listener is invoked there while the manager's lock is
 * held.
 */
package com.priroren.ishare.share2;

import android.content.Context;

import com.priroren.ishare.core.AppUtils;
import com.priroren.ishare.db.SceneAdminHelper;
import com.priroren.ishare.pojo.Listener;
import com.priroren.ishare.pojo.SceneInfo;
import com.priroren.ishare.utils.FileUtils;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

class SceneLoadTask implements Runnable {

    private final Context context;
    private final Listener<Void, List<SceneInfo>> listener;

    final PreloadManager manager;

    SceneLoadTask(PreloadManager manager, Context context, Listener<Void, List<SceneInfo>> listener) {
        this.manager = manager;
        this.context = context;
        this.listener = listener;
    }

    @Override
    public void run() {
        List<SceneInfo> obj = null;
        try {
            // The preference flag is set only after insertScene returns normally, so seeding that
            // failed with an IOException is repeated on the next load.
            if (!AppUtils.getPrefs(context).getBoolean("isSceneSave_" + AppUtils.getAppVersionName(context), false)) {
                obj = FileUtils.getAssetsScene(context); // 获取默认的模版文件列表
                SceneAdminHelper.getInstance().insertScene(obj, true); // 默认模版入库
                AppUtils.getPrefs(context).putBoolean("isSceneSave_" + AppUtils.getAppVersionName(context), true);
            }
            obj = SceneAdminHelper.getInstance().getAllScene(); // 获取所有模版
        } catch (IOException e) {
            // The error is only logged. obj is left as null or as the asset scene list, depending
            // on where the exception was thrown, and that value is what reaches the cache.
            e.printStackTrace();
        }
        // The cache is cleared and refilled under the manager's lock, and the listener gets its own
        // copy, so a later load never changes a list that was handed out.
        synchronized (manager) {
            if (PreloadManager.sceneCache != null) {
                PreloadManager.sceneCache.clear();
            }

            // This branch is taken only when the field was null, since a non-null list was just
            // cleared and kept.
            if (PreloadManager.sceneCache == null) {
                PreloadManager.sceneCache = new ArrayList<SceneInfo>();
            }

            if (obj != null) {
                PreloadManager.sceneCache.addAll(obj);
            }
            if (listener != null) {
                listener.onCallBack(null, new ArrayList<SceneInfo>(PreloadManager.sceneCache));
            }
        }
    }

}
