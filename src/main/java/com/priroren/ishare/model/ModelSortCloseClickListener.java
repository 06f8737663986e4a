/*
 * Close button handler that calls the overridden finish, which returns the edited list whenever a
 * change was made.
 */
package com.priroren.ishare.model;

import android.view.View;

class ModelSortCloseClickListener implements View.OnClickListener {
	final ModelSortActivity activity;

	ModelSortCloseClickListener(ModelSortActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		activity.finish();
	}
}
