/*
 * Supplies four pager tabs, pairing each title in strs with a fragment built once in the
 * constructor at the same index: type, the all-items section, subjects and topics. Hosts reach
 * these fixed instances by index to scroll to the top, register a slide-to-top listener or enable
 * and disable item clicks.
 */
package com.priroren.ishare.view.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;

import com.priroren.ishare.activity.fragment.FragmentPagerAdapter;
import com.priroren.ishare.activity.fragment.SectionWeddingFragment;
import com.priroren.ishare.activity.fragment.SubjectFragment;
import com.priroren.ishare.activity.fragment.TopicFragment;
import com.priroren.ishare.activity.fragment.TypeFragment;
import com.priroren.ishare.pojo.Listener;

public class NewScreenPageAdapter extends FragmentPagerAdapter {
	private static final String ACTIONTYPE_ALL = "all";
	private Fragment[] fragments;

	// 类型 :(分类、发现、活动、话题)
	String[] strs = { "分类", "发现", "活动", "话题", };

	public NewScreenPageAdapter(FragmentManager fragmentManager) {
		super(fragmentManager);
		this.initParams();
	}

	/**
	 * 滚动到顶部
	 * 
	 * @param position
	 */
	public void ScrollToTop(int position) {
		// Only the section tab at index 1 can scroll to the top; any other position does nothing.
		if (position == 1) {
			((SectionWeddingFragment) fragments[1]).scrollToTop();
		}
	}

	/**
	 * 设置滑动到顶部回调
	 * 
	 * @param listener
	 */
	public void setOnSlideTopListener(Listener<Integer, Boolean> listener) {
		// The same listener instance goes to all four fragments, each after a type check before
		// the cast.
		if (fragments[0] != null && fragments[0] instanceof TypeFragment) {
			((TypeFragment) fragments[0]).setOnSlideTopListener(listener);
		}

		if (fragments[1] != null
				&& fragments[1] instanceof SectionWeddingFragment) {
			((SectionWeddingFragment) fragments[1])
					.setOnSlideTopListener(listener);
		}

		if (fragments[2] != null && fragments[2] instanceof SubjectFragment) {
			((SubjectFragment) fragments[2]).setOnSlideTopListener(listener);
		}
		if (fragments[3] != null && fragments[3] instanceof TopicFragment) {
			((TopicFragment) fragments[3])
					.setOnSlideTopListener(listener);
		}
	}

	/**
	 * Positions outside 0 to 3 match no branch and are ignored.
	 */
	public void setItemClickable(int position, boolean flag) {
		if (position == 0) {
			if (fragments[0] != null && fragments[0] instanceof TypeFragment) {
				((TypeFragment) fragments[0]).setItemClickable(flag);
			}
		}
		if (position == 1) {
			if (fragments[1] != null
					&& fragments[1] instanceof SectionWeddingFragment) {
				((SectionWeddingFragment) fragments[1]).setItemClickable(flag);
			}
		}
		if (position == 2) {
			if (fragments[2] != null && fragments[2] instanceof SubjectFragment) {
				((SubjectFragment) fragments[2]).setItemClickable(flag);
			}
		}
		if (position == 3) {
			if (fragments[3] != null && fragments[3] instanceof TopicFragment) {
				((TopicFragment) fragments[3]).setItemClickable(flag);
			}
		}
	}

	/**
	 * 初始化参数
	 */
	private void initParams() {
		// The array is sized from strs so titles and fragments stay parallel; adding a title needs
		// a fragment at the same index.
		this.fragments = new Fragment[this.strs.length];
		// 添加Fragment
		// 分类
		this.fragments[0] = new TypeFragment();
		// 发现(全部)
		this.fragments[1] = new SectionWeddingFragment(ACTIONTYPE_ALL);
		// 活动
		this.fragments[2] = new SubjectFragment();
		// 话题
		this.fragments[3] = new TopicFragment();

	}

	@Override
	public CharSequence getPageTitle(int position) {
		return this.strs[position];
	}

	@Override
	public Fragment getItem(int position) {
		// Returns the same pre-built instance for a position on every call instead of creating a
		// new one.
		return this.fragments[position];
	}

	@Override
	public int getCount() {
		// The count follows strs, which holds four titles.
		return this.strs.length <= 0 ? 0 : this.strs.length;
	}
}
