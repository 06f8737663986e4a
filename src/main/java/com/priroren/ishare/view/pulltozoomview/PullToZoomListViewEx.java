package com.priroren.ishare.view.pulltozoomview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.AbsListView;
import android.widget.FrameLayout;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.priroren.ishare.view.swipeview.SwipeRefreshListView;

/**
 * A SwipeRefreshListView whose first list row is a zooming header. The children written inside
 * this element in XML make up the header, stacked and filling it: the first is the zoom view (an
 * image), the next ones lie over it. OnScrollZoomViewRatioListener hears how much of the header
 * has scrolled away: 0 with the header fully shown, 1 once it is gone.
 */
public class PullToZoomListViewEx extends PullToZoomBase<SwipeRefreshListView> {

	public interface OnScrollZoomViewRatioListener {
		void scrollRatio(float r);
	}

	private final FrameLayout header;
	private int headerHeight;
	private OnScrollZoomViewRatioListener ratioListener;
	private float lastRatio = -1;

	public PullToZoomListViewEx(Context context, AttributeSet attrs) {
		super(context, attrs);
		header = new FrameLayout(context);
		getRootView().getRefreshableView().addHeaderView(header);
		getViewTreeObserver().addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {
			@Override
			public boolean onPreDraw() {
				onListScrolled();
				return true;
			}
		});
	}

	@Override
	protected SwipeRefreshListView createRootView(Context context, AttributeSet attrs) {
		return new SwipeRefreshListView(context);
	}

	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();
		while (getChildCount() > 1) {
			View child = getChildAt(1);
			removeViewAt(1);
			header.addView(child, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
					ViewGroup.LayoutParams.MATCH_PARENT));
		}
	}

	public void setOnScrollZoomViewRatioListener(OnScrollZoomViewRatioListener listener) {
		ratioListener = listener;
	}

	public void setHeaderLayoutParams(AbsListView.LayoutParams params) {
		headerHeight = params.height;
		header.setLayoutParams(params);
	}

	public void setAdapter(ListAdapter adapter) {
		getRootView().getRefreshableView().setAdapter(adapter);
	}

	@Override
	protected boolean isReadyForZoom() {
		ListView list = getRootView().getRefreshableView();
		return list.getFirstVisiblePosition() == 0 && header.getParent() == list && header.getTop() >= list.getPaddingTop();
	}

	@Override
	protected void zoomTo(int pull) {
		ViewGroup.LayoutParams params = header.getLayoutParams();
		if (params == null)
			return;
		if (headerHeight <= 0)
			headerHeight = header.getHeight();
		params.height = headerHeight + pull;
		header.setLayoutParams(params);
	}

	/** Reports the scroll ratio and, with parallax, lets the zoom view lag half the way. */
	private void onListScrolled() {
		ListView list = getRootView().getRefreshableView();
		if (list.getChildCount() == 0)
			return;
		boolean shown = list.getFirstVisiblePosition() == 0 && header.getParent() == list && header.getHeight() > 0;
		int scrolled = shown ? Math.max(0, list.getPaddingTop() - header.getTop()) : 0;
		float ratio = shown ? Math.min(1f, scrolled / (float) header.getHeight()) : 1f;
		if (parallax && header.getChildCount() > 0)
			header.getChildAt(0).setTranslationY(scrolled / 2f);
		if (ratio != lastRatio) {
			lastRatio = ratio;
			if (ratioListener != null)
				ratioListener.scrollRatio(ratio);
		}
	}
}
