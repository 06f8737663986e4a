/*
 * Closes the album-list activity passed to it when the view it listens to, the back button there,
 * is clicked.
 */
package com.priroren.ishare.file;

import android.view.View;

/**
 *
 * 类名： BackClickListener<br>
 * 类描述：返回按钮监听器<br>
 */
class BackClickListener implements View.OnClickListener {
	final ModelImgFileListActivity activity;
	BackClickListener(ModelImgFileListActivity activity){
		this.activity = activity;
	}
	@Override
	public void onClick(View v) {
		activity.finish();
	}
}
