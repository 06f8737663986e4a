/*
 * A ViewPager with an optional Accordion effect that squeezes the two pages around the scroll
 * point while the user swipes. The adapter registers each page's view by position through
 * setObjectForPosition. setTrueCount lets an endlessly looping adapter fold large positions back
 * onto the registered ones.
 */
package com.priroren.ishare.view;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.View;

import java.util.HashMap;

/**
 * 带切换效果的翻页控件。页面视图由适配器按位置登记，无限循环的适配器用真实个数折算位置
 */
public class JazzyViewPager extends ViewPager {

	public enum TransitionEffect {
		Standard, Accordion
	}

	private TransitionEffect effect = TransitionEffect.Standard;
	private HashMap<Integer, Object> objs = new HashMap<Integer, Object>();
	private int trueCount = 0;// 真实页面个数，0表示位置不折算

	public JazzyViewPager(Context context) {
		super(context);
	}

	public JazzyViewPager(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setTransitionEffect(TransitionEffect effect) {
		this.effect = effect;
	}

	public void setObjectForPosition(Object obj, int position) {
		objs.put(position, obj);
	}

	public void setTrueCount(int trueCount) {
		this.trueCount = trueCount;
	}

	private View findViewFromObject(int position) {
		Object obj = objs.get(position);
		return obj instanceof View ? (View) obj : null;
	}

	@Override
	protected void onPageScrolled(int position, float offset, int offsetPixels) {
		if (effect == TransitionEffect.Accordion) {
			// With trueCount 5, position 12 folds to index 2, so the views registered for 2 and 3
			// are scaled.
			int index = trueCount > 0 ? position % trueCount : position;
			View left = findViewFromObject(index);
			View right = findViewFromObject(index + 1);
			// 只有一页时左右是同一个视图，不做折叠
			if (left == right) {
				right = null;
			}
			// 左页向右侧边缘折叠，右页从左侧边缘展开
			if (left != null) {
				left.setPivotX(left.getMeasuredWidth());
				left.setPivotY(0);
				// Halfway through a swipe (offset 0.3), the left page is scaled to 0.7 of its
				// width and the right page to 0.3.
				left.setScaleX(1 - offset);
			}
			if (right != null) {
				right.setPivotX(0);
				right.setPivotY(0);
				// At offset 0 the right page is reset to full width rather than left at scale 0,
				// so it appears unsqueezed once it is swiped in.
				right.setScaleX(offset == 0 ? 1 : offset);
			}
		}
		// Scaling is applied before ViewPager's own handling, so the views are already squeezed
		// when the scroll is passed on.
		super.onPageScrolled(position, offset, offsetPixels);
	}
}
