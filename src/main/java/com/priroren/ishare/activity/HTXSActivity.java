/*
 * Base activity for screens in this package. It removes the title bar and reports page start/end
 * and resume/pause to MobclickAgent, using the concrete subclass name as the page name. It starts
 * PushAgent on create and clears ImageLoader's memory cache on low memory. It also owns a single
 * managed dialog, id 1, whose cancelability and cancel listener subclasses configure.
 */
package com.priroren.ishare.activity;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.Window;

import com.priroren.ishare.view.AppDialog;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.umeng.analytics.MobclickAgent;
import com.umeng.message.PushAgent;

public class HTXSActivity extends Activity {
	
	/**
	 * getClass() here returns the runtime subclass, so each screen is reported under its own class
	 * name.
	 */
	private final String mPageName = getClass().getName(); 
	private Context mContext;
	/**
	 * Read in onCreateDialog. Activity caches a managed dialog after its first creation, so
	 * changing this or the cancel listener only affects dialogs not yet created.
	 */
	private boolean dialogCancelable=true;
	
	public void setDialogCancelalbe(boolean dialogCancelable) {
		this.dialogCancelable = dialogCancelable;
	}
	
	public void setDialogCancelListener(DialogInterface.OnCancelListener dialogCancelListener) {
		this.dialogCancelListener = dialogCancelListener;
	}
	private DialogInterface.OnCancelListener dialogCancelListener;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Must run before setContentView, which subclasses call after super.onCreate.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		mContext = this;
		MobclickAgent.setDebugMode(false);
		MobclickAgent.openActivityDurationTrack(false);
		MobclickAgent.updateOnlineConfig(this);
		PushAgent.getInstance(this).onAppStart();
	}
	/**
	 * Shortcut for dialog id 1 that prints, rather than throws, any failure; dismissDialog below
	 * mirrors it.
	 */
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
	public void finish() {
		super.finish();
	}

	@Override
	public void onResume() {
		super.onResume();
		MobclickAgent.onPageStart(mPageName);
		MobclickAgent.onResume(mContext);
	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd(mPageName);
		MobclickAgent.onPause(mContext);
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		MobclickAgent.onKillProcess(mContext);
	}

	@Override
	protected Dialog onCreateDialog(int id,Bundle args) {
	    // The id is ignored, so every id yields the same kind of AppDialog.
	    return new AppDialog(this,dialogCancelable,dialogCancelListener);
	    
	}
	
	@Override
	public void onLowMemory() {
		ImageLoader imageLoader = ImageLoader.getInstance();
		// Frees only ImageLoader's in-memory bitmaps; its other caches are untouched.
		imageLoader.clearMemoryCache(); 
		super.onLowMemory();
	}
}
