/*
 * A settings screen that sends every row's click to one handler. The handler can close the screen,
 * share the app, open a market chooser, clear the cache directory, open the agreement screen or
 * force an update check. Clearing the cache needs mounted external storage. It deletes the files
 * on a background task and keeps dialog 1 up until the task reports back on the UI thread.
 */
package com.priroren.ishare.activity;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.TextView;
import android.widget.Toast;

import com.priroren.ishare.R;
import com.priroren.ishare.core.AppUtils;
import com.priroren.ishare.share.ShareManager;
import com.priroren.ishare.share2.ShareNavigator;
import com.umeng.update.UmengUpdateAgent;

import java.io.File;
import java.io.FileFilter;
import java.util.concurrent.Executors;

import org.ql.utils.ToastUtils;

/**
 * 系统设置
 * 
 */
public class SettingActivity extends HTXSActivity implements OnClickListener {

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_setting_layout);
		initView();
	}

	private void initView() {
		findViewById(R.id.btn_close).setOnClickListener(this);
		findViewById(R.id.app_store).setOnClickListener(this);
		((TextView)findViewById(R.id.version)).setText(AppUtils.getAppVersionName((Context) this));
		findViewById(R.id.version).setOnClickListener(this);
		findViewById(R.id.share).setOnClickListener(this);
		findViewById(R.id.clearBuffer).setOnClickListener(this);
		findViewById(R.id.about).setOnClickListener(this);
		findViewById(R.id.messageTip).setOnClickListener(this);
		findViewById(R.id.updateCheck).setOnClickListener(this);
	}
	
	/**
	 * Walks the tree through listFiles with a FileFilter: accept deletes each file and recurses
	 * into each subdirectory, and the returned array is never used. Only files are removed, so the
	 * folders stay, and a missing dir does nothing.
	 */
	final void cleanCache(File dir){
		if(dir.exists()){
		dir.listFiles(new FileFilter() {
			public boolean accept(File pathname) {
				if(pathname.isFile()){
					pathname.delete();
					return true;
				}else{
					if(pathname.isDirectory()){
						cleanCache(pathname);
					}
				}
				return false;
			}
		});
	}
	}

	
	@SuppressLint("NewApi") public void onClick(View view) {
		switch (view.getId()) {
		case R.id.btn_close:
			finish();
			break;
		case R.id.messageTip:
			ToastUtils.showToast(this, "此功能暂未开放！");
			break;
		case R.id.share:
			Bitmap bitmap = BitmapFactory.decodeResource(getResources(), R.drawable.icon_circle_share);
			// The SSO handlers are set up on the shared ShareManager instance before the share
			// call uses it.
			ShareManager.getInstance().initSsoHandlers(this);
			ShareManager.getInstance().shareWithBitmap(this, "独家定制高品质H5场景轻应用，以动态分享颠覆朋友圈！---好时光，就用爱分享", "http://www.app.example/",bitmap,null);
			break;
		case R.id.app_store:
			Toast.makeText(this, "给爱分享一个好评吧，我们将会更加努力做得更好", Toast.LENGTH_LONG).show();
			ShareNavigator.openMarketChooser(this);
			break;
		case R.id.clearBuffer:
			Environment.getExternalStorageState().equals("mounted");
			//清理缓存需要可用的sdcard
			if(!Environment.MEDIA_MOUNTED.equals(Environment
					.getExternalStorageState())){
				Toast.makeText(this,"SD卡不存在" , Toast.LENGTH_SHORT).show();
				return;
			}
			showDialog(1);
			// Deletion runs in doInBackground, off the UI thread; onPostExecute runs on the UI
			// thread, removes dialog 1 and shows the "done" toast.
			AsyncTask<Void, Void, Void> cleanTask = new AsyncTask<Void, Void, Void>() {

				@Override
				protected Void doInBackground(Void... params) {
					// Cleans the "cache" subdirectory under the app's external directory from
					// AppUtils.
					File cacheDir = new File(AppUtils.getExternalAppDir(), "/cache");
					cleanCache(cacheDir);
					return null;
				}
				@Override
				protected void onPreExecute() {
					super.onPreExecute();
					
					showDialog(1);
				}
				
				@Override
				protected void onPostExecute(Void result) {
					super.onPostExecute(result);
					removeDialog(1);
					
					Toast.makeText(SettingActivity.this, "清理完成", Toast.LENGTH_SHORT).show();
				}
			};
			// From API 11, executeOnExecutor with a fresh cached thread pool runs the task without
			// waiting on the shared serial executor; older versions fall back to execute().
			if (Build.VERSION.SDK_INT  >= Build.VERSION_CODES.HONEYCOMB) {
				cleanTask.executeOnExecutor(Executors.newCachedThreadPool());
			} else {
				cleanTask.execute();
			}
			break;
		case R.id.about:
			startActivity(new Intent(this,UserAgreementActivity.class));
			break;
		case R.id.updateCheck:
			UmengUpdateAgent.forceUpdate(this);
			break;
		default:
			break;
		}
	}
}
