/*
 * Runs a two-page ViewPager whose tab labels act as both count displays and page switches. Each
 * time the pager instantiates a page, the adapter attaches a count listener that rewrites that
 * page's tab label. Tab clicks move the pager, and the page-change listener recolors the tabs. The
 * same recoloring runs once at the end of onCreate for the first page.
 */
package com.priroren.ishare.activity;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.priroren.ishare.R;
import com.priroren.ishare.activity.fragment.MyMessageFragment;
import com.priroren.ishare.activity.fragment.MyShareFragment;
import com.priroren.ishare.pojo.Listener;

/**
 * "My works": the user's own works (MyShareFragment) and the messages about them
 * (MyMessageFragment) on two tabs of a pager; each tab shows the count its fragment reports.
 */
public class PersonalProductActivity extends HTXSFragmentActivity implements View.OnClickListener {

	private ViewPager pager;
	private TextView shareTab;
	private TextView messageTab;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_personal_product);
		pager = (ViewPager) findViewById(R.id.pager);
		shareTab = (TextView) findViewById(R.id.tab_share);
		messageTab = (TextView) findViewById(R.id.tab_message);
		findViewById(R.id.btn_back).setOnClickListener(this);
		shareTab.setOnClickListener(this);
		messageTab.setOnClickListener(this);

		// getItem is asked only when the FragmentManager holds no fragment for that page, but
		// instantiateItem runs on each attach. So listeners are set even on fragments restored
		// from an earlier state.
		pager.setAdapter(new FragmentPagerAdapter(getSupportFragmentManager()) {
			@Override
			public Fragment getItem(int position) {
				if (position == 0) {
					return new MyShareFragment();
				}
				return new MyMessageFragment();
			}

			@Override
			public Object instantiateItem(ViewGroup container, int position) {
				Object item = super.instantiateItem(container, position);
				if (position == 0) {
					// The cast holds because getItem returns MyShareFragment only for position 0
					// and MyMessageFragment for the other page.
					MyShareFragment fragment = (MyShareFragment) item;
					fragment.setOnShareLoadedListener(new Listener<Void, Integer>() {
						@Override
						public void onCallBack(Void key, Integer count) {
							// A reported count of 5 shows as 作品(5).
							shareTab.setText("作品(" + count + ")");
						}
					});
					return fragment;
				}
				MyMessageFragment fragment = (MyMessageFragment) item;
				fragment.setOnMessageLoadedListener(new Listener<Void, Integer>() {
					@Override
					public void onCallBack(Void key, Integer count) {
						messageTab.setText("消息(" + count + ")");
					}
				});
				return fragment;
			}

			@Override
			public int getCount() {
				return 2;
			}
		});
		pager.setOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
			@Override
			public void onPageSelected(int position) {
				selectTab(position);
			}
		});
		// onPageSelected does not fire for the page shown first, so position 0 is colored here.
		selectTab(0);
	}

	private void selectTab(int position) {
		// The selected tab gets the dark color and the other the light one; position 1 turns share
		// light and message dark.
		shareTab.setTextColor(position == 0 ? 0xff333333 : 0xff999999);
		messageTab.setTextColor(position == 1 ? 0xff333333 : 0xff999999);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_back:
			finish();
			break;
		case R.id.tab_share:
			pager.setCurrentItem(0);
			break;
		case R.id.tab_message:
			pager.setCurrentItem(1);
			break;
		}
	}
}
