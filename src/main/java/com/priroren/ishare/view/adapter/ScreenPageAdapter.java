/*
 * Feeds a tabbed pager with seven section pages, pairing each display title in strs with the
 * filter tag at the same index in tags. getItem builds a new SectionWeddingFragment for a
 * position's tag, and updateItem re-tags a fragment that already exists, so a reused page shows
 * the section for its current position. The two arrays must keep the same length and order,
 * because getCount uses strs while getItem and updateItem index tags.
 */
package com.priroren.ishare.view.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;

import com.priroren.ishare.activity.fragment.FragmentPagerAdapter;
import com.priroren.ishare.activity.fragment.SectionCustomFragment;
import com.priroren.ishare.activity.fragment.SectionWeddingFragment;

public class ScreenPageAdapter extends FragmentPagerAdapter{
	private static final String ACTIONTYPE_ALL = "all";
	private static final String ACTIONTYPE_WEDDING = "wedding";
	private static final String ACTIONTYPE_LOVERS = "lovers";
	private static final String ACTIONTYPE_BESTIE = "bestie";
	private static final String ACTIONTYPE_ENJOYALONE = "enjoyalone";
	private static final String ACTIONTYPE_TRAVEL = "travel";
	private static final String ACTIONTYPE_PARENTS = "parents";
	String[] strs = new String[]{
			"全部","婚礼","情侣","闺蜜","独享","旅行","亲子"};
	String[] tags = new String[]{
			ACTIONTYPE_ALL,ACTIONTYPE_WEDDING,ACTIONTYPE_LOVERS,ACTIONTYPE_BESTIE
			,ACTIONTYPE_ENJOYALONE,ACTIONTYPE_TRAVEL,ACTIONTYPE_PARENTS};
	public ScreenPageAdapter(FragmentManager fm) {
		super(fm);
	}
	@Override
	public CharSequence getPageTitle(int position) {
		return strs[position];
	}
	@Override
	public int getCount() {
		return strs.length;
	}

	@Override
	public Fragment getItem(int position) {
		// Every page, including the "all" tab, is a SectionWeddingFragment that differs only in
		// its tag.
		return new SectionWeddingFragment(tags[position]);
	}
	
	@Override
	public void updateItem(Fragment fragment,int position) {
		// Handles both section fragment types; any other fragment keeps its old tag.
		if(fragment instanceof SectionWeddingFragment){
			SectionWeddingFragment sectionWeddingFragment = (SectionWeddingFragment) fragment;
			sectionWeddingFragment.setTag(tags[position]);
		}else if(fragment instanceof SectionCustomFragment){
			SectionCustomFragment sectionWeddingFragment = (SectionCustomFragment) fragment;
			sectionWeddingFragment.setTag(tags[position]);
		}
		
	}

}
