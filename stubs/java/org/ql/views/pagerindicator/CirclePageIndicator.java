// Stand-in for the outside view library org.ql.views (not served by any registry):
// pagerindicator.CirclePageIndicator, written from the app's calls.
package org.ql.views.pagerindicator;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.View;

/**
 * A row of dots, one per page of a ViewPager; the current page's dot is filled white, the others
 * are translucent. For a CyclePagerAdapter there is one dot per real item, and page p lights dot
 * p % getTrueCount().
 */
public class CirclePageIndicator extends View {

	/** An adapter that repeats its items over a larger page count. */
	public static abstract class CyclePagerAdapter extends PagerAdapter {
		/** The number of real items. */
		public abstract int getTrueCount();
	}

	private ViewPager pager;
	private int current;
	private final float radius;
	private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

	public CirclePageIndicator(Context context) {
		this(context, null);
	}

	public CirclePageIndicator(Context context, AttributeSet attrs) {
		super(context, attrs);
		radius = 3 * context.getResources().getDisplayMetrics().density;
	}

	public void setViewPager(ViewPager view) {
		pager = view;
		current = view.getCurrentItem();
		view.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
			@Override
			public void onPageSelected(int position) {
				current = position;
				invalidate();
			}
		});
		notifyDataSetChanged();
	}

	public void setCurrentItem(int item) {
		pager.setCurrentItem(item);
		current = item;
		invalidate();
	}

	public void notifyDataSetChanged() {
		requestLayout();
		invalidate();
	}

	private int count() {
		PagerAdapter adapter = pager == null ? null : pager.getAdapter();
		if (adapter instanceof CyclePagerAdapter) {
			return ((CyclePagerAdapter) adapter).getTrueCount();
		}
		return adapter == null ? 0 : adapter.getCount();
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int count = count();
		int w = (int) (getPaddingLeft() + getPaddingRight() + (count > 0 ? count * 4 * radius - 2 * radius : 0));
		int h = (int) (getPaddingTop() + getPaddingBottom() + 2 * radius + 1);
		setMeasuredDimension(resolveSize(w, widthMeasureSpec), resolveSize(h, heightMeasureSpec));
	}

	@Override
	protected void onDraw(Canvas canvas) {
		int count = count();
		if (count == 0) {
			return;
		}
		float left = getPaddingLeft() + (getWidth() - getPaddingLeft() - getPaddingRight() - (count * 4 * radius - 2 * radius)) / 2;
		float cy = getPaddingTop() + (getHeight() - getPaddingTop() - getPaddingBottom()) / 2f;
		for (int i = 0; i < count; i++) {
			paint.setColor(i == current % count ? 0xffffffff : 0x80ffffff);
			canvas.drawCircle(left + radius + i * 4 * radius, cy, radius, paint);
		}
	}
}
