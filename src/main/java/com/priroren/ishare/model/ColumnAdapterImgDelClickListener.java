/*
 * Deletes a scene from the sort grid when its delete icon is clicked, using the position that
 * getView stored in the icon's tag, then sets the change flag and refreshes the grid.
 */
package com.priroren.ishare.model;

import android.view.View;

class ColumnAdapterImgDelClickListener implements View.OnClickListener {
	final ModelSortActivity activity;
	private final ModelSortActivity.ColumnAdapter adapter;

	ColumnAdapterImgDelClickListener(ModelSortActivity activity, ModelSortActivity.ColumnAdapter adapter) {
		this.activity = activity;
		this.adapter = adapter;
	}

	@Override
	public void onClick(View v) {
		int pos = (Integer) v.getTag();
		// The bounds check ignores a tag that points past the current end of the list.
		if (pos < activity.lists.size()) {
			ModelSortActivity.HAVE_CHANGE = true;
			activity.lists.remove(pos);
			adapter.notifyDataSetChanged();
		}
	}
}
