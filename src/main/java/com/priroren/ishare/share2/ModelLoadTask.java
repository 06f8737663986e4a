/*
 * Background job queued by PreloadManager.loadModels. On the first run for each app version, it
 * seeds the database with the default models from assets. It then reads every stored model back
 * into PreloadManager.modelCache and passes a copy to the listener. The job runs on the manager's
 * single executor thread, so the listener is called from that thread while the manager's lock is
 * held.
 */
package com.priroren.ishare.share2;

import android.content.Context;

import com.priroren.ishare.core.AppUtils;
import com.priroren.ishare.db.ModelAdminHelper;
import com.priroren.ishare.pojo.Listener;
import com.priroren.ishare.pojo.SceneInfo;
import com.priroren.ishare.utils.FileUtils;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

class ModelLoadTask implements Runnable {

    private final Context context;
    private final Listener<Void, List<SceneInfo>> listener;

    final PreloadManager manager;

    ModelLoadTask(PreloadManager manager, Context context, Listener<Void, List<SceneInfo>> listener) {
        this.manager = manager;
        this.context = context;
        this.listener = listener;
    }

    @Override
    public void run() {
        List<SceneInfo> obj = null;
        try {
            // The flag is written only after the insert returns without throwing, so seeding that
            // was cut short by an IOException is attempted again on the next load.
            if (!AppUtils.getPrefs(context).getBoolean("isModelSave_" + AppUtils.getAppVersionName(context), false)) {
                obj = FileUtils.getAssetsModel(context); // 获取默认的模型文件列表
                ModelAdminHelper.getInstance().insertModels(obj, true); // 默认模型入库
                AppUtils.getPrefs(context).putBoolean("isModelSave_" + AppUtils.getAppVersionName(context), true);
            }
            obj = ModelAdminHelper.getInstance().getAllModel(); // 获取所有入库的模型
        } catch (IOException e) {
            // The error is only logged. At this point obj holds either null or the asset list,
            // whichever it held when the exception was thrown, and the cache is refilled from that
            // value.
            e.printStackTrace();
        }
        // The same list object is cleared and refilled under the manager's lock; a new one is
        // created only when the field is null. The listener gets its own copy.
        synchronized (manager) {
            if (PreloadManager.modelCache != null) {
                PreloadManager.modelCache.clear();
            } else {
                PreloadManager.modelCache = new ArrayList<SceneInfo>();
            }

            if (obj != null) {
                PreloadManager.modelCache.addAll(obj);
            }
            if (listener != null) {
                listener.onCallBack(null, new ArrayList<SceneInfo>(PreloadManager.modelCache));
            }
        }
    }

}
