/*
 * Runnable queued by PreloadManager.importModelData that loads model data records from an assets
 * file into the database once per app version name.
 */
package com.priroren.ishare.share2;

import android.content.Context;

import com.priroren.ishare.core.AppUtils;
import com.priroren.ishare.db.ModelDataAdminHelper;
import com.priroren.ishare.pojo.ModelDataInfo;
import com.priroren.ishare.utils.FileUtils;

import java.util.List;

class ModelDataImportTask implements Runnable {

    private final Context context;

    final PreloadManager manager;

    ModelDataImportTask(PreloadManager manager, Context context) {
        this.manager = manager;
        this.context = context;
    }

    @Override
    public void run() {
        if (!AppUtils.getPrefs(context).getBoolean("isModelDataSaveToLib_" + AppUtils.getAppVersionName(context), false)) {
            List<ModelDataInfo> list = FileUtils.getModelDataInfoFromAssetsFile(context);
            // Only a true result marks the version as done, so a false result leaves the flag
            // unset and the import is repeated on a later run.
            if (ModelDataAdminHelper.getInstance().insertOrUpdateModelDataList(list)) {
                AppUtils.getPrefs(context).putBoolean("isModelDataSaveToLib_" + AppUtils.getAppVersionName(context), true);
            }
        }
    }

}
