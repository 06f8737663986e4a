/*
 * Item click listener for the sort grid; its handler reads the list size and does nothing with it,
 * leaving the list, the flag and the screen unchanged.
 */
package com.priroren.ishare.model;

import android.view.View;
import android.widget.AdapterView;

class ModelSortItemClickListener implements AdapterView.OnItemClickListener {
	final ModelSortActivity activity;

	ModelSortItemClickListener(ModelSortActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		activity.lists.size();
	}
}
