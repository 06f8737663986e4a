/*
 * Back button handler that closes the sort screen through superFinish, so the overridden finish is
 * skipped and neither the edited list nor an index is sent back.
 */
package com.priroren.ishare.model;

import android.view.View;

import com.priroren.ishare.R;

class ModelSortBackClickListener implements View.OnClickListener {
	final ModelSortActivity activity;

	ModelSortBackClickListener(ModelSortActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		activity.superFinish();
		activity.overridePendingTransition(R.anim.bottomview_anim_enter, R.anim.bottomview_anim_exit);
	}
}
