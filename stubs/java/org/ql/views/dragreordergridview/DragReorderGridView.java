// Stand-in for the outside view library org.ql.views (not served by any registry):
// dragreordergridview.DragReorderGridView, written from the app's calls.
package org.ql.views.dragreordergridview;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ListAdapter;

/**
 * A GridView whose items are reordered by long-press and drag. A translucent copy of the pressed
 * cell follows the finger; whenever it passes over another reorderable cell the listener's
 * onReorder moves the item there, and onDragEnded follows when the finger lifts. The adapter is
 * used as given (getAdapter returns it unwrapped); with a DragReorderListAdapter only items it
 * calls reorderable take part.
 */
public class DragReorderGridView extends GridView {
	private DragReorderListener listener;
	private Bitmap floatBitmap;
	private final Paint floatPaint = new Paint();
	private int dragPosition = INVALID_POSITION;
	private int touchX, touchY, offsetX, offsetY;

	public DragReorderGridView(Context context) {
		this(context, null);
	}

	public DragReorderGridView(Context context, AttributeSet attrs) {
		super(context, attrs);
		floatPaint.setAlpha(180);
		setOnItemLongClickListener(new OnItemLongClickListener() {
			@Override
			public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
				return startDrag(view, position, id);
			}
		});
	}

	public void setDragReorderListener(DragReorderListener l) {
		listener = l;
	}

	private boolean reorderable(int position) {
		ListAdapter adapter = getAdapter();
		return position != INVALID_POSITION && (!(adapter instanceof DragReorderListAdapter) || ((DragReorderListAdapter) adapter).isReorderableItem(position));
	}

	private View cell(int position) {
		return getChildAt(position - getFirstVisiblePosition());
	}

	private boolean startDrag(View view, int position, long id) {
		if (listener == null || !reorderable(position)) {
			return false;
		}
		listener.onItemLongClicked(this, view, position, id);
		floatBitmap = Bitmap.createBitmap(Math.max(1, view.getWidth()), Math.max(1, view.getHeight()), Bitmap.Config.ARGB_8888);
		view.draw(new Canvas(floatBitmap));
		offsetX = touchX - view.getLeft();
		offsetY = touchY - view.getTop();
		dragPosition = position;
		listener.cellDragging(view, position, true);
		invalidate();
		return true;
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		touchX = (int) ev.getX();
		touchY = (int) ev.getY();
		if (dragPosition == INVALID_POSITION) {
			return super.dispatchTouchEvent(ev);
		}
		int action = ev.getActionMasked();
		if (action == MotionEvent.ACTION_MOVE) {
			int to = pointToPosition(touchX, touchY);
			View from = cell(dragPosition);
			if (to != dragPosition && reorderable(to) && from != null) {
				listener.cellDragging(from, dragPosition, false);
				listener.onReorder(from, dragPosition, to);
				dragPosition = to;
				requestLayout();
			}
			invalidate();
		} else if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
			View v = cell(dragPosition);
			if (v != null) {
				listener.cellDragging(v, dragPosition, false);
			}
			dragPosition = INVALID_POSITION;
			floatBitmap = null;
			MotionEvent cancel = MotionEvent.obtain(ev);
			cancel.setAction(MotionEvent.ACTION_CANCEL);
			super.dispatchTouchEvent(cancel);
			cancel.recycle();
			listener.onDragEnded(v);
			invalidate();
		}
		return true;
	}

	@Override
	protected void layoutChildren() {
		super.layoutChildren();
		// After the adapter moved the item, its new cell becomes the place holder.
		View v = dragPosition == INVALID_POSITION ? null : cell(dragPosition);
		if (v != null) {
			listener.cellDragging(v, dragPosition, true);
		}
	}

	@Override
	protected void dispatchDraw(Canvas canvas) {
		super.dispatchDraw(canvas);
		if (floatBitmap != null) {
			canvas.drawBitmap(floatBitmap, touchX - offsetX, touchY - offsetY, floatPaint);
		}
	}
}
