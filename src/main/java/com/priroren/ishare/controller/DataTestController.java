/*
 * Fetches a list of BroadcastChannel objects through fetchListAsync, given a bare List TypeToken
 * rather than a ResultDataInfo wrapper. No method or cache flag is set, so ApiRequest's defaults
 * apply.
 */
package com.priroren.ishare.controller;

import android.content.Context;

import com.google.gson.reflect.TypeToken;
import com.priroren.ishare.pojo.BroadcastChannel;
import com.priroren.ishare.pojo.Listener;
import com.priroren.ishare.request.ApiRequest;

import java.util.List;

public class DataTestController {

	public static synchronized void listData(Context context, Listener<Void,List<BroadcastChannel>> listener) {
		ApiRequest request = new ApiRequest();
		request.setName("获取内容的列表");
		request.setUrl("http://u1.tiyufeng.com/v2/broadcast/channel/list");
		request.fetchListAsync(context, new TypeToken<List<BroadcastChannel>>(){}, listener);
	}
}
