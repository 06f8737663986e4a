// Stand-in for the outside view library org.ql.views (not served by any registry):
// dragreordergridview.DragReorderListAdapter, written from the app's calls.
package org.ql.views.dragreordergridview;

import android.widget.ListAdapter;

/**
 * An adapter of a DragReorderGridView that tells which items may be dragged and dropped on.
 */
public interface DragReorderListAdapter extends ListAdapter {
	boolean isReorderableItem(int position);
}
