/*
 * Runnable queued by PreloadManager.importModelMade that imports the default model-made records
 * from an assets file into the database once per app version name.
 */
package com.priroren.ishare.share2;

import android.content.Context;

import com.priroren.ishare.core.AppUtils;
import com.priroren.ishare.db.ModelMadeAdminHelper;
import com.priroren.ishare.pojo.ModelMadeInfo;
import com.priroren.ishare.utils.FileUtils;

import java.util.List;

class ModelMadeImportTask implements Runnable {

    private final Context context;

    final PreloadManager manager;

    ModelMadeImportTask(PreloadManager manager, Context context) {
        this.manager = manager;
        this.context = context;
    }

    @Override
    public void run() {
        if (!AppUtils.getPrefs(context).getBoolean("isModelMadeSaveToLib_" + AppUtils.getAppVersionName(context), false)) {
            List<ModelMadeInfo> list = FileUtils.getModelMadeInfoFromAssetsFile(context);
            // The version-keyed flag is set only on a true result, so an unsuccessful import is
            // retried whenever the task runs again.
            if (ModelMadeAdminHelper.getInstance().insertOrUpdateModelMadeList(list)) {
                AppUtils.getPrefs(context).putBoolean("isModelMadeSaveToLib_" + AppUtils.getAppVersionName(context), true);
            }
        }
    }

}
