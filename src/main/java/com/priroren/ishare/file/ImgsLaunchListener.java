/*
 * When the folder cell's click animation ends, opens the image grid for the folder at the stored
 * position. It passes the single-choice flag and the FileTraversal itself, as a Parcelable under
 * "data".
 */
package com.priroren.ishare.file;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.view.animation.Animation;

/**
 *
 * 类名： ImgsLaunchListener<br>
 * 类描述：相册图片打开<br>
 */
class ImgsLaunchListener implements Animation.AnimationListener {

	final ModelImgFileListActivity activity;
	private final int position;

	ImgsLaunchListener(ModelImgFileListActivity activity, int position){
		this.activity = activity;
		this.position = position;
	}

	@SuppressLint("NewApi")
	@Override
	public void onAnimationEnd(Animation animation) {
		Intent intent = new Intent(activity, ModelImgsActivity.class);
		Bundle bundle = new Bundle();
		bundle.putBoolean("chooseSingleImg", activity.chooseSingle);
		// position indexes activity.folders, which lines up with the grid rows because
		// LoadFoldersTask builds the rows in the same order.
		bundle.putParcelable("data",activity.folders.get(position));
		intent.putExtras(bundle);

		activity.startActivity(intent);
	}

	@Override
	public void onAnimationRepeat(Animation animation) {
	}

	@Override
	public void onAnimationStart(Animation animation) {
	}
}
