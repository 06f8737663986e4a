package com.priroren.ishare.animation;

import android.database.DataSetObserver;
import android.os.SystemClock;
import android.util.SparseBooleanArray;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewPropertyAnimator;
import android.widget.AbsListView;
import android.widget.BaseAdapter;

/**
 * Wraps a list adapter and animates each item as it appears: it fades in while sliding up from the
 * bottom, or while scaling down from scaleFrom when one is given. The first item starts after the
 * initial delay, each further one a step later. The animator settings are on the adapter itself,
 * which getViewAnimator(), getAnimator() and getAnimationBuilder() return.
 */
public class AnimationAdapter extends BaseAdapter {

	private final BaseAdapter adapter;
	private final float scaleFrom;
	private AbsListView listView;

	private long initialDelayMillis = 150;
	private long animationDelayMillis = 100;
	private long animationDurationMillis = 300;
	private boolean shouldAnimate = true;
	private boolean firstOnly = true;

	/** Positions already animated, so with firstOnly an item animates only the first time. */
	private final SparseBooleanArray animated = new SparseBooleanArray();
	private long nextStartMillis = -1;

	public AnimationAdapter(BaseAdapter adapter) {
		this(adapter, 0);
	}

	public AnimationAdapter(BaseAdapter adapter, float scaleFrom) {
		this.adapter = adapter;
		this.scaleFrom = scaleFrom;
		adapter.registerDataSetObserver(new DataSetObserver() {
			@Override
			public void onChanged() {
				notifyDataSetChanged();
			}

			@Override
			public void onInvalidated() {
				notifyDataSetInvalidated();
			}
		});
	}

	public void setAbsListView(AbsListView listView) {
		this.listView = listView;
	}

	public void setListView(AbsListView listView) {
		setAbsListView(listView);
	}

	public void attachTo(AbsListView listView) {
		setAbsListView(listView);
	}

	public AnimationAdapter getViewAnimator() {
		return this;
	}

	public AnimationAdapter getAnimator() {
		return this;
	}

	public AnimationAdapter getAnimationBuilder() {
		return this;
	}

	public void setInitialDelayMillis(long millis) {
		initialDelayMillis = millis;
	}

	/** Step between the starts of consecutive items. */
	public void setAnimationDelayMillis(long millis) {
		animationDelayMillis = millis;
	}

	public void setAnimationDurationMillis(long millis) {
		animationDurationMillis = millis;
	}

	public void setDuration(long millis) {
		setAnimationDurationMillis(millis);
	}

	public void setShouldAnimate(boolean shouldAnimate) {
		this.shouldAnimate = shouldAnimate;
	}

	public void setAnimationsEnabled(boolean enabled) {
		setShouldAnimate(enabled);
	}

	/** false: items animate again each time they come into view. */
	public void setFirstOnly(boolean firstOnly) {
		this.firstOnly = firstOnly;
	}

	@Override
	public int getCount() {
		return adapter.getCount();
	}

	@Override
	public Object getItem(int position) {
		return adapter.getItem(position);
	}

	@Override
	public long getItemId(int position) {
		return adapter.getItemId(position);
	}

	@Override
	public int getViewTypeCount() {
		return adapter.getViewTypeCount();
	}

	@Override
	public int getItemViewType(int position) {
		return adapter.getItemViewType(position);
	}

	@Override
	public boolean hasStableIds() {
		return adapter.hasStableIds();
	}

	@Override
	public boolean areAllItemsEnabled() {
		return adapter.areAllItemsEnabled();
	}

	@Override
	public boolean isEnabled(int position) {
		return adapter.isEnabled(position);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View view = adapter.getView(position, convertView, parent);
		if (convertView != null) {
			// a recycled row may still be running the animation of its former item
			view.animate().cancel();
			view.setAlpha(1);
			view.setTranslationY(0);
			view.setScaleX(1);
			view.setScaleY(1);
		}
		if (shouldAnimate && !(firstOnly && animated.get(position))) {
			animated.put(position, true);
			animate(view, parent);
		}
		return view;
	}

	private void animate(View view, ViewGroup parent) {
		long now = SystemClock.uptimeMillis();
		if (nextStartMillis < 0) {
			nextStartMillis = now + initialDelayMillis;
		}
		long start = Math.max(now, nextStartMillis);
		nextStartMillis = start + animationDelayMillis;

		view.setAlpha(0);
		ViewPropertyAnimator animator = view.animate().alpha(1);
		if (scaleFrom > 0) {
			view.setScaleX(scaleFrom);
			view.setScaleY(scaleFrom);
			animator.scaleX(1).scaleY(1);
		} else {
			view.setTranslationY(listView != null ? listView.getHeight() : parent.getHeight());
			animator.translationY(0);
		}
		animator.setStartDelay(start - now).setDuration(animationDurationMillis).start();
	}
}
