package com.priroren.ishare;

import android.app.Application;
import android.content.Context;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.priroren.ishare.core.AppUtils;
import com.priroren.ishare.pojo.UserInfo;
import com.umeng.message.UmengRegistrar;

/**
 * The application: holds the app-wide context, sets up the image loader, restores the user who
 * was logged in last time and keeps the push registration id.
 */
public class AppContext extends Application {

	private static AppContext instance;

	public static Context getContext() {
		return instance;
	}

	public static AppContext getInstance() {
		return instance;
	}

	@Override
	public void onCreate() {
		super.onCreate();
		instance = this;

		ImageLoader.getInstance().init(ImageLoaderConfiguration.createDefault(this));

		// Reads the stored token (cleared once it has expired), then the user it belongs to.
		AppUtils.getClientToken();
		UserInfo lastUser = AppUtils.loadLastUser();
		if (lastUser != null) {
			AppUtils.setCurrentUser(lastUser);
		}

		AppUtils.saveDeviceToken(UmengRegistrar.getRegistrationId(this));
	}
}
