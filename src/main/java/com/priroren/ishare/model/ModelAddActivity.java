/*
 * Shows three pages of template choices in a tab-indicated pager and ties the swipe-to-go-back
 * gesture to the page on screen. Each page fragment reports through slideTopListener whether
 * swipe-back should be allowed for it. The flag is stored per page in isFragmentSlideTop, applied
 * to swipeBackLayout only for the current page, and reapplied from the stored flag when the user
 * switches pages. The back button closes the activity with a bottom exit animation.
 */
package com.priroren.ishare.model;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;

import com.priroren.ishare.R;
import com.priroren.ishare.activity.HTXSFragmentActivity;
import com.priroren.ishare.activity.fragment.FragmentPagerAdapter;
import com.priroren.ishare.activity.fragment.ModelChooseFragment;
import com.priroren.ishare.core.AppUtils;
import com.priroren.ishare.pojo.Listener;
import com.priroren.ishare.view.SwipeBackLayout;

import org.ql.views.pagerindicator.TabPageIndicator;

public class ModelAddActivity extends HTXSFragmentActivity {

	private TabPageIndicator indicator;
	private ViewPager viewPager;
	private ModelChooseFragment[] fragments;
	private ModelAddpageAdapter pagerAdapter;
	SwipeBackLayout swipeBackLayout;
	
	/**
	 * Index of the page on screen, kept current by onPageSelected so slideTopListener can tell
	 * whether a report concerns the visible page.
	 */
	int currentIndex = 0;
	
	/**
	 * Swipe-back permission per page, indexed 0 to 2 like the pages; all three start true in
	 * initView.
	 */
	boolean[] isFragmentSlideTop = new boolean[3];
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_model_place);
		
		initView();
		
	}
	private void initView() {
		viewPager = (ViewPager) findViewById(R.id.pager);
		indicator = (TabPageIndicator) findViewById(R.id.indicator);
		pagerAdapter = new ModelAddpageAdapter(getSupportFragmentManager());
		viewPager = (ViewPager) findViewById(R.id.pager);
		viewPager.setAdapter(pagerAdapter);
		viewPager.setOffscreenPageLimit(1);
		
		indicator.setViewPager(viewPager,AppUtils.createTabViewListener(this));
		
		// The adapter constructor already assigned an empty array to fragments. This assignment
		// replaces it, so getItem hands out these instances, each wired to slideTopListener.
		fragments = new ModelChooseFragment[3];
		fragments[0] = new ModelChooseFragment(0);
		fragments[0].setSlideTopListener(slideTopListener);
		fragments[1] = new ModelChooseFragment(1);
		fragments[1].setSlideTopListener(slideTopListener);
		
		fragments[2] = new ModelChooseFragment(2);
		fragments[2].setSlideTopListener(slideTopListener);
		
		isFragmentSlideTop[0] = true;
		isFragmentSlideTop[1] = true;
		isFragmentSlideTop[2] = true;
		
		findViewById(R.id.btn_back).setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				ModelAddActivity.this.finish();
				ModelAddActivity.this.overridePendingTransition(0,R.anim.bottomview_anim_exit);
			}
		});
		
		swipeBackLayout = (SwipeBackLayout) LayoutInflater.from(this).inflate(R.layout.activity_swipeback_base, null);
	    swipeBackLayout.attachToActivity(this);
		
	    indicator.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			
			@Override
			public void onPageSelected(int position) {
				currentIndex = position;
				if( swipeBackLayout != null ){
					// Applies the flag the new page last reported; for example, moving to page 2
					// after it reported false disables swipe-back.
					swipeBackLayout.SlideLayoutEnable(isFragmentSlideTop[position]);
				}
			}
			
			@Override
			public void onPageScrolled(int arg0, float arg1, int arg2) {
				
			}
			
			@Override
			public void onPageScrollStateChanged(int arg0) {
				
			}
		});
	}
	
	private Listener<Integer,Boolean> slideTopListener = new Listener<Integer, Boolean>() {
		
		@Override
		public void onCallBack(Integer t, Boolean v) {
			// A null index or one outside 0..2 is ignored, matching the three-slot flag array.
			// Flags from hidden pages are still stored, so they take effect once those pages are
			// selected.
			if( t != null && t >= 0 && t<= 2 ){
				t.intValue();
				isFragmentSlideTop[t] = v;
				if( swipeBackLayout != null ){
					if(t==currentIndex){ // 只对当前页面生效
						swipeBackLayout.SlideLayoutEnable(v);
					}
				}
			}
		}
	};
	
	
	class ModelAddpageAdapter extends FragmentPagerAdapter {
		
		/**
		 * Tab titles; their count sets getCount and the size of the fragments array.
		 */
		String[] strs = new String[]{"纯图","少字","多字"};

		public ModelAddpageAdapter(FragmentManager fm) {
			super(fm);
			fragments = new ModelChooseFragment[strs.length];
		}

		@Override
		public int getItemPosition(Object object) {
			return POSITION_NONE;
		}

		@Override
		public CharSequence getPageTitle(int position) {
			return strs[position];
		}

		@Override
		public int getCount() {
			return strs==null?0:strs.length;
		}

		@Override
		public Fragment getItem(int position) {
			// Returns the fragment created in initView when present; a position left empty gets a
			// new fragment without slideTopListener attached.
			if( fragments[position]!=null ){
				return fragments[position];
			}else{
				fragments[position] = new ModelChooseFragment(position);
				return fragments[position];
			}
		}

		@Override
		public void updateItem(Fragment fragment, int index) {
			
		}
		
	}
	
}
