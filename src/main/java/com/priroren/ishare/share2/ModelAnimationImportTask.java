/*
 * Runnable queued by PreloadManager.importModelAnimations that copies the model animation records
 * from assets into the database once per app version name.
 */
package com.priroren.ishare.share2;

import android.content.Context;

import com.priroren.ishare.core.AppUtils;
import com.priroren.ishare.db.ModelAnimationHelper;
import com.priroren.ishare.pojo.AnimationInfo;
import com.priroren.ishare.utils.FileUtils;

import java.util.List;

class ModelAnimationImportTask implements Runnable {

    private final Context context;

    final PreloadManager manager;

    ModelAnimationImportTask(PreloadManager manager, Context context) {
        this.manager = manager;
        this.context = context;
    }

    @Override
    public void run() {
        if (!AppUtils.getPrefs(context).getBoolean("isModelAnimationSaveToLib_" + AppUtils.getAppVersionName(context), false)) {
            List<AnimationInfo> list = FileUtils.getModelAnimationsFromAssets(context);
            if (ModelAnimationHelper.getInstance().insertModelAnimations(list)) {
                // The flag is written only when the insert reports success, so a failed import is
                // tried again the next time this task runs.
                AppUtils.getPrefs(context).putBoolean("isModelAnimationSaveToLib_" + AppUtils.getAppVersionName(context), true);
            }
        }
    }

}
