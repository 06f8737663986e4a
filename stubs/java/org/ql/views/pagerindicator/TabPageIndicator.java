// Stand-in for the outside view library org.ql.views (not served by any registry):
// pagerindicator.TabPageIndicator, written from the app's calls.
package org.ql.views.pagerindicator;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * A row of tabs for a ViewPager, one per page, titled by the adapter's getPageTitle. The tabs are
 * the direct children, each with weight 1 and width 0. Tapping a tab shows its page, tapping the
 * current tab reports a reselect. The current tab is selected and fully opaque, the others are
 * dimmed.
 */
public class TabPageIndicator extends LinearLayout {

	/** Makes the tab views. */
	public interface OnTabViewListener {
		/** A custom tab view, or null for the default text tab. resId is 0 (no icon). */
		View getTabView(int position, CharSequence title, int resId);

		/** Called with each tab view, custom or default, before it is added. */
		void useTabView(View view);
	}

	public interface OnTabReselectedListener {
		void onTabReselected(int position);
	}

	private ViewPager pager;
	private OnTabViewListener tabViewListener;
	private ViewPager.OnPageChangeListener pageListener;
	private OnTabReselectedListener reselectedListener;

	private final ViewPager.OnPageChangeListener forwarder = new ViewPager.OnPageChangeListener() {
		@Override
		public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
			if (pageListener != null) {
				pageListener.onPageScrolled(position, positionOffset, positionOffsetPixels);
			}
		}

		@Override
		public void onPageSelected(int position) {
			select(position);
			if (pageListener != null) {
				pageListener.onPageSelected(position);
			}
		}

		@Override
		public void onPageScrollStateChanged(int state) {
			if (pageListener != null) {
				pageListener.onPageScrollStateChanged(state);
			}
		}
	};

	private final OnClickListener tabClick = new OnClickListener() {
		@Override
		public void onClick(View v) {
			int index = indexOfChild(v);
			int old = pager.getCurrentItem();
			pager.setCurrentItem(index);
			if (old == index && reselectedListener != null) {
				reselectedListener.onTabReselected(index);
			}
		}
	};

	public TabPageIndicator(Context context) {
		this(context, null);
	}

	public TabPageIndicator(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOrientation(HORIZONTAL);
	}

	public void setViewPager(ViewPager view, OnTabViewListener listener) {
		if (pager != null) {
			pager.removeOnPageChangeListener(forwarder);
		}
		pager = view;
		tabViewListener = listener;
		pager.addOnPageChangeListener(forwarder);
		notifyDataSetChanged();
	}

	/** Rebuilds the tabs from the pager's adapter. */
	public void notifyDataSetChanged() {
		removeAllViews();
		PagerAdapter adapter = pager.getAdapter();
		int count = adapter == null ? 0 : adapter.getCount();
		for (int i = 0; i < count; i++) {
			CharSequence title = adapter.getPageTitle(i);
			if (title == null) {
				title = "";
			}
			View tab = tabViewListener == null ? null : tabViewListener.getTabView(i, title, 0);
			if (tab == null) {
				TextView text = new TextView(getContext());
				text.setGravity(Gravity.CENTER);
				text.setText(title);
				tab = text;
			}
			if (tabViewListener != null) {
				tabViewListener.useTabView(tab);
			}
			tab.setOnClickListener(tabClick);
			addView(tab, new LayoutParams(0, LayoutParams.MATCH_PARENT, 1));
		}
		select(pager.getCurrentItem());
		requestLayout();
	}

	private void select(int position) {
		for (int i = 0; i < getChildCount(); i++) {
			View tab = getChildAt(i);
			tab.setSelected(i == position);
			tab.setAlpha(i == position ? 1f : 0.6f);
		}
	}

	public void setOnPageChangeListener(ViewPager.OnPageChangeListener listener) {
		pageListener = listener;
	}

	public void setOnTabReselectedListener(OnTabReselectedListener listener) {
		reselectedListener = listener;
	}
}
