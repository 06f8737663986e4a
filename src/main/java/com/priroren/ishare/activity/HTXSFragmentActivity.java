/*
 * Fragment-based counterpart of HTXSActivity. It removes the title bar and sends MobclickAgent
 * page and session events keyed by the subclass name. Unlike HTXSActivity, it also turns on
 * automatic location and sets a 1000 ms session continuation, and it does not start PushAgent. Its
 * managed dialog uses AppDialog's single-argument constructor, with no cancel settings.
 */
package com.priroren.ishare.activity;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.Window;

import com.priroren.ishare.view.AppDialog;
import com.umeng.analytics.MobclickAgent;

public class HTXSFragmentActivity extends FragmentActivity {
	private final String mPageName = getClass().getName();
	
	private Context mContext;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		MobclickAgent.setDebugMode(false);
		MobclickAgent.openActivityDurationTrack(false);
		MobclickAgent.setAutoLocation(true);
		MobclickAgent.setSessionContinueMillis(1000);
		mContext = this;
		MobclickAgent.updateOnlineConfig(this);
	}
	public void showDialog(){
		try {
			showDialog(1);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	public void dismissDialog(){
		try {
			dismissDialog(1);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	@Override
	protected Dialog onCreateDialog(int id,Bundle args) {
	    return new AppDialog(this);
	    
	}
	@Override
	public void finish() {
		super.finish();
	}

	@Override
	public void onResume() {
		// Any exception from resuming or reporting is printed instead of propagated, so a failure
		// here does not crash the screen.
		try {
			super.onResume();
			MobclickAgent.onPageStart(mPageName);
			MobclickAgent.onResume(mContext);
		} catch (Exception e) {
			e.printStackTrace();
		}
		
	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd(mPageName);
		MobclickAgent.onPause(mContext);
	}
}
