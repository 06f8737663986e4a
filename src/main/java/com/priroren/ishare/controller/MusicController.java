/*
 * Fetches the background music list with no parameters and with ApiRequest's default method and
 * cache setting. The result comes back through the listener as a ResultDataInfo over a list of
 * BackgroundMusicInfo.
 */
package com.priroren.ishare.controller;

import android.content.Context;

import com.google.gson.reflect.TypeToken;
import com.priroren.ishare.pojo.BackgroundMusicInfo;
import com.priroren.ishare.pojo.Listener;
import com.priroren.ishare.pojo.ResultDataInfo;
import com.priroren.ishare.request.ApiRequest;

import java.util.List;

public class MusicController {
	

	public static synchronized void loadBackgroundMusicList(Context context,
			Listener<Void, ResultDataInfo<List<BackgroundMusicInfo>>> listener) {
		ApiRequest request = new ApiRequest();
		request.setName("获取背景音乐的列表");
		request.setUrl("http://wx.appserver.example/newmodule/index.php/app/getmusicdata");
		request.fetchResultAsync(context,
				new TypeToken<ResultDataInfo<List<BackgroundMusicInfo>>>() {
				}, listener);
	}
}
