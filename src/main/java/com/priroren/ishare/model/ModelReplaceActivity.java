/*
 * Shows the three-page template chooser full screen and can be opened in a mode where leaving
 * without a choice must be reported. When the launching intent carries addNewTag 1, the back
 * button, back press and finish each set RESULT_OK with a nochoose extra. isAddReturn records that
 * a result was already set so finish does not set it again, and setAddReturn lets other code claim
 * that. Per-page swipe-back flags are stored in isFragmentSlideTop and applied only for the
 * current page.
 */
package com.priroren.ishare.model;

import android.content.Intent;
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

// 此界面作为模板列表的界面
public class ModelReplaceActivity extends HTXSFragmentActivity {

	private TabPageIndicator indicator;
	private ViewPager viewPager;
	private ModelChooseFragment[] fragments;
	private ModelAddpageAdapter pagerAdapter;
	SwipeBackLayout swipeBackLayout;
	
	int currentIndex = 0;
	
	boolean[] isFragmentSlideTop = new boolean[3];
	
	/**
	 * 新建的标识
	 */
	public static int addNewTag = 0;
	
	/**
	 * Set once a nochoose result has been stored, or through setAddReturn when other code has set
	 * its own result, so that finish leaves that result alone.
	 */
	boolean isAddReturn = false; // 是否有新建返回操作
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_model_place);
		// -1 is MATCH_PARENT for both width and height, so the window fills the screen.
		getWindow().setLayout(-1, -1);
		// addNewTag is static, so each launch overwrites the value that every instance sees. A
		// missing extra gives 0, which turns off all nochoose handling.
		addNewTag = getIntent().getIntExtra("addNewTag", 0);
		initView();
	}
	private void initView() {
		viewPager = (ViewPager) findViewById(R.id.pager);
		viewPager = (ViewPager) findViewById(R.id.pager);
		indicator = (TabPageIndicator) findViewById(R.id.indicator);
		pagerAdapter = new ModelAddpageAdapter(getSupportFragmentManager());
		viewPager = (ViewPager) findViewById(R.id.pager);
		viewPager.setAdapter(pagerAdapter);
		viewPager.setOffscreenPageLimit(1);
		indicator = (TabPageIndicator) findViewById(R.id.indicator);
		
		indicator.setViewPager(viewPager,AppUtils.createTabViewListener(this));
		
		// The adapter constructor already assigned an empty array to fragments. This assignment
		// replaces it, so getItem returns these instances, each wired to slideTopListener.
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
				// Sets the result before finishing and marks isAddReturn, so finish does not build
				// a second identical intent.
				if( addNewTag==1 ){
					Intent intent = new Intent();
					intent.putExtra("nochoose", true);
					ModelReplaceActivity.this.setResult(RESULT_OK,intent);
					isAddReturn = true;
				}
				ModelReplaceActivity.this.finish();
				ModelReplaceActivity.this.overridePendingTransition(0,R.anim.bottomview_anim_exit);
			}
		});
		swipeBackLayout = (SwipeBackLayout) LayoutInflater.from(this).inflate(R.layout.activity_swipeback_base, null);
	    swipeBackLayout.attachToActivity(this);
		
	    
		indicator.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			
			@Override
			public void onPageSelected(int position) {
				// Records the visible page so slideTopListener applies only reports for it, then
				// restores the flag that this page last reported.
				currentIndex = position;
				if( swipeBackLayout != null ){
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
	
	/**
	 * Lets code outside the activity mark that a result is already set; with addNewTag 1, passing
	 * true makes finish skip the nochoose result.
	 */
	public void setAddReturn(boolean isAddReturn) {
		this.isAddReturn = isAddReturn;
	}
	
	private Listener<Integer,Boolean> slideTopListener = new Listener<Integer, Boolean>() {
		
		@Override
		public void onCallBack(Integer t, Boolean v) {
			// A null index or one outside 0..2 is dropped, matching the three flag slots; flags
			// for hidden pages are kept until those pages are selected.
			if( t != null && t >= 0 && t<= 2 ){
				t.intValue();
				isFragmentSlideTop[t] = v;
				if( swipeBackLayout != null ){
					if( t == currentIndex ){
					swipeBackLayout.SlideLayoutEnable(v); // 只对当前页面生效
					}
				}
			}
		}
	};
	
	@Override
	public void finish() {
		// Handles exits that set no result beforehand; a call to setResult here would overwrite an
		// earlier result, which isAddReturn prevents.
		if( addNewTag == 1 && !isAddReturn ){ // 如果此时没有新建则置未选择状态
			Intent intent = new Intent();
			intent.putExtra("nochoose", true);
			setResult(RESULT_OK,intent);
		}
		super.finish();
	}
	
	@Override
	public void onBackPressed() {
		// Marks isAddReturn so that a later finish does not set the nochoose result a second time.
		if( addNewTag==1 ){
			Intent intent = new Intent();
			intent.putExtra("nochoose", true);
			ModelReplaceActivity.this.setResult(RESULT_OK,intent);
			isAddReturn = true;
		}
		super.onBackPressed();
	}
	
	class ModelAddpageAdapter extends FragmentPagerAdapter {
		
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
			// new fragment without slideTopListener.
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
