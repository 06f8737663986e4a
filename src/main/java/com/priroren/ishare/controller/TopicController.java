/*
 * Fetches the special-topic list in a single unpaged request and hands the parsed list to the
 * caller's Listener.
 */
package com.priroren.ishare.controller;

import android.content.Context;

import com.google.gson.reflect.TypeToken;
import com.priroren.ishare.request.ApiRequest;
import com.priroren.ishare.pojo.Listener;
import com.priroren.ishare.pojo.ResultDataInfo;
import com.priroren.ishare.pojo.TopicListInfo;

import java.util.List;

public class TopicController {
	public static void getTopicList(Context context,
					Listener<Void, ResultDataInfo<List<TopicListInfo>>> listener) {
		ApiRequest request = new ApiRequest();
		request.setName("获取专题列表");
		// Caching is switched on here, while the other list requests in these controllers pass
		// false.
		request.setUseCache(true);
		request.setUrl("http://api.example/newmodule/index.php/app/getHotTopic");
		request.fetchResultAsync(context,
						new TypeToken<ResultDataInfo<List<TopicListInfo>>>() {
						},
						listener);
	}
}
