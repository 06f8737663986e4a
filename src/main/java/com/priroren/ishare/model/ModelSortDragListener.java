/*
 * Reacts to drag events from the sort grid. Each drop passes its from and to positions to the
 * adapter's reorder, which edits the shared list and sets the change flag. The end of a drag
 * refreshes the grid again only if that flag is set. A long press vibrates for 50 milliseconds,
 * and while a cell floats its cover and delete icon are hidden.
 */
package com.priroren.ishare.model;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Build;
import android.os.Vibrator;
import android.view.View;
import android.widget.AdapterView;

import com.priroren.ishare.R;

import org.ql.views.dragreordergridview.DragReorderListener;

class ModelSortDragListener implements DragReorderListener {
	final ModelSortActivity activity;

	ModelSortDragListener(ModelSortActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onReorder(View v, int fromPosition, int toPosition) {
		((ModelSortActivity.ColumnAdapter) activity.mGridView1.getAdapter()).reorder(fromPosition, toPosition);
	}

	@Override
	public void onDragEnded(View v) {
		// The flag is static and is not reset during a session, so after any one edit every later
		// drag end also refreshes.
		if (ModelSortActivity.HAVE_CHANGE) {
			((ModelSortActivity.ColumnAdapter) activity.mGridView1.getAdapter()).notifyDataSetChanged();
		}
	}

	@Override
	public void onItemLongClicked(AdapterView<?> parent, View view, int position, long id) {
		Vibrator vibrator = (Vibrator) activity.getSystemService(Context.VIBRATOR_SERVICE);
		vibrator.vibrate(50);
	}

	@SuppressLint("NewApi")
	@Override
	public boolean cellDragging(View v, int newPosition, boolean floatView) {
		// Icon toggling runs only on API 11 and above; on older versions the cell keeps its icons.
		// True is returned either way.
		if (Build.VERSION.SDK_INT >= 11) {
			if (floatView) {
				v.findViewById(R.id.imgView1).setVisibility(View.GONE);
				v.findViewById(R.id.imgDel).setVisibility(View.GONE);
			} else {
				v.findViewById(R.id.imgView1).setVisibility(View.VISIBLE);
				v.findViewById(R.id.imgDel).setVisibility(View.VISIBLE);
			}
		}
		return true;
	}
}
