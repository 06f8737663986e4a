package com.priroren.ishare.view.swipeview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

/**
 * A SwipeRefreshLayout that builds its own scrolling child (the refreshable view) from the same
 * attributes. The child goes in through ViewGroup's own addView, so subclasses may route the
 * children of their XML elsewhere (SwipeRefreshScrollView puts them into its ScrollView).
 */
public abstract class SwipeRefreshBase<T extends View> extends SwipeRefreshLayout {

	private T refreshableView;

	public SwipeRefreshBase(Context context) {
		this(context, null);
	}

	public SwipeRefreshBase(Context context, AttributeSet attrs) {
		super(context, attrs);
		refreshableView = createRefreshableView(context, attrs);
		super.addView(refreshableView, -1, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.MATCH_PARENT));
	}

	protected abstract T createRefreshableView(Context context, AttributeSet attrs);

	public abstract int getRefreshableViewId();

	public T getRefreshableView() {
		return refreshableView;
	}

	/** Ends a refresh: the spinner goes away. */
	public void onRefreshComplete() {
		setRefreshing(false);
	}

	public void setPullRefreshEnabled(boolean enabled) {
		setEnabled(enabled);
	}
}
