// Stand-in for the outside view library org.ql.views (not served by any registry):
// dragreordergridview.DragReorderListener, written from the app's calls.
package org.ql.views.dragreordergridview;

import android.view.View;
import android.widget.AdapterView;

/**
 * Callbacks of a DragReorderGridView drag.
 */
public interface DragReorderListener {
	/** The dragged item moved from fromPosition to toPosition; the adapter should move it. */
	void onReorder(View v, int fromPosition, int toPosition);

	/** The drag ended (finger lifted or gesture cancelled). */
	void onDragEnded(View v);

	/** A reorderable item was long-pressed and its drag starts. */
	void onItemLongClicked(AdapterView<?> parent, View view, int position, long id);

	/**
	 * The cell v at position has become the place holder of the floating copy (floatView true),
	 * or shows its item again (false).
	 */
	boolean cellDragging(View v, int newPosition, boolean floatView);
}
