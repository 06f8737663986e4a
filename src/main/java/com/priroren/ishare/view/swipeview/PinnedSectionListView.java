package com.priroren.ishare.view.swipeview;

import android.content.Context;
import android.database.DataSetObserver;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.ListAdapter;
import android.widget.ListView;

/**
 * A ListView whose section rows (item view types the adapter calls pinned) stay at the top while
 * the rows of their section scroll under them; the next section row pushes the pinned one up.
 * The pinned copy comes from the adapter's getView, passed through resetFloatView, and is drawn
 * over the list. A tap on it does not reach the row under it; a drag on it scrolls the list.
 */
public class PinnedSectionListView extends ListView {

	public interface PinnedSectionListAdapter extends ListAdapter {
		boolean isItemViewTypePinned(int viewType);

		/** Gets the row view of the pinned section and returns the view to draw pinned. */
		View resetFloatView(View pinnedView);
	}

	private ListAdapter adapter;
	private View pinned;
	private int pinnedPosition = -1;
	private static final int NONE = Integer.MIN_VALUE;
	private int pinnedTop = NONE;
	private boolean touchOnPinned;
	private float downY;
	private final int touchSlop;
	private final DataSetObserver observer = new DataSetObserver() {
		@Override
		public void onChanged() {
			pinnedPosition = -1;
		}

		@Override
		public void onInvalidated() {
			pinnedPosition = -1;
		}
	};

	public PinnedSectionListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
	}

	@Override
	public void setAdapter(ListAdapter adapter) {
		if (this.adapter != null)
			this.adapter.unregisterDataSetObserver(observer);
		this.adapter = adapter;
		if (adapter != null)
			adapter.registerDataSetObserver(observer);
		pinnedPosition = -1;
		super.setAdapter(adapter);
	}

	private boolean isPinned(ListAdapter list, int position) {
		return ((PinnedSectionListAdapter) adapter).isItemViewTypePinned(list.getItemViewType(position));
	}

	@Override
	protected void dispatchDraw(Canvas canvas) {
		super.dispatchDraw(canvas);
		pinnedTop = NONE;
		ListAdapter list = getAdapter();
		if (!(adapter instanceof PinnedSectionListAdapter) || list == null || getChildCount() == 0)
			return;
		int first = getFirstVisiblePosition();
		int section = first;
		while (section >= 0 && !isPinned(list, section))
			section--;
		if (section < 0 || section == first && getChildAt(0).getTop() >= getPaddingTop())
			return;
		if (section != pinnedPosition || pinned == null) {
			pinned = ((PinnedSectionListAdapter) adapter).resetFloatView(list.getView(section, null, this));
			pinned.measure(MeasureSpec.makeMeasureSpec(getWidth() - getPaddingLeft() - getPaddingRight(), MeasureSpec.EXACTLY),
					MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
			pinned.layout(0, 0, pinned.getMeasuredWidth(), pinned.getMeasuredHeight());
			pinnedPosition = section;
		}
		int top = getPaddingTop();
		for (int i = 1; i < getChildCount(); i++) {
			int position = first + i;
			if (position < list.getCount() && isPinned(list, position)) {
				top = Math.min(top, getChildAt(i).getTop() - pinned.getHeight());
				break;
			}
		}
		pinnedTop = top;
		canvas.save();
		canvas.translate(getPaddingLeft(), top);
		pinned.draw(canvas);
		canvas.restore();
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		int action = ev.getActionMasked();
		if (action == MotionEvent.ACTION_DOWN) {
			downY = ev.getY();
			touchOnPinned = pinnedTop != NONE && downY >= pinnedTop && downY < pinnedTop + pinned.getHeight();
		}
		if (touchOnPinned) {
			if (action != MotionEvent.ACTION_MOVE || Math.abs(ev.getY() - downY) <= touchSlop)
				return true;
			touchOnPinned = false;
			MotionEvent down = MotionEvent.obtain(ev);
			down.setAction(MotionEvent.ACTION_DOWN);
			super.dispatchTouchEvent(down);
			down.recycle();
		}
		return super.dispatchTouchEvent(ev);
	}
}
