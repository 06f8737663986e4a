package com.priroren.ishare.activity.fragment;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.view.ViewGroup;

/**
 * support-v4's FragmentPagerAdapter with one hook: the pager keeps a page's fragment and shows the
 * same instance again (getItem is only asked once per page), so after each instantiateItem the
 * adapter gets updateItem to bring that fragment up to date for its position.
 */
public abstract class FragmentPagerAdapter extends android.support.v4.app.FragmentPagerAdapter {

	public FragmentPagerAdapter(FragmentManager fm) {
		super(fm);
	}

	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		Fragment fragment = (Fragment) super.instantiateItem(container, position);
		updateItem(fragment, position);
		return fragment;
	}

	/** Does nothing unless overridden. */
	public void updateItem(Fragment fragment, int position) {
	}
}
