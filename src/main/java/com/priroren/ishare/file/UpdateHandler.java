/*
 * Handles messages on the main thread: it refreshes the folder grid from the adapter's current
 * items and dismisses loading dialog 1, printing the error if dismissing it fails.
 */
package com.priroren.ishare.file;

import android.os.Handler;
import android.os.Message;

/**
 *
 * 类名： UpdateHandler<br>
 * 类描述：更新handler<br>
 */
class UpdateHandler extends Handler {
	final ModelImgFileListActivity activity;
	UpdateHandler(ModelImgFileListActivity activity){
		this.activity = activity;
	}
	@Override
    public void handleMessage(Message msg) {
        activity.adapter.notifyDataSetChanged();
        try{
            activity.dismissDialog(1);
        }catch(Exception e){
            e.printStackTrace();
        }
    }
}
