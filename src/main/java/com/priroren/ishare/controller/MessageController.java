/*
 * Requests one page of messages by POST with the token and page number, with caching turned off.
 * The result comes back through the listener as a ResultDataInfo holding a PageInfo of
 * MessageInfo.
 */
package com.priroren.ishare.controller;

import android.content.Context;

import com.google.gson.reflect.TypeToken;
import com.priroren.ishare.pojo.Listener;
import com.priroren.ishare.pojo.MessageInfo;
import com.priroren.ishare.pojo.PageInfo;
import com.priroren.ishare.pojo.ResultDataInfo;
import com.priroren.ishare.request.ApiRequest;

import org.ql.utils.http.HttpOptions;

public class MessageController {

	public static synchronized void getMessageList(Context context,String token, int page,
			Listener<Void, ResultDataInfo<PageInfo<MessageInfo>>> listener) {
		ApiRequest request = new ApiRequest();
		request.setMethod(HttpOptions.RequestMethod.HTTPPOST);
		request.setName("获取消息列表");
		request.setUrl("http://wx.appserver.example/newmodule/index.php/app/getMsgList");
		request.addParam("token", token);
		// page is passed exactly as given, with no bounds check here, so zero or negative values
		// go out unchanged.
		request.addParam("page", page);
		request.setUseCache(false);
		request.fetchResultAsync(context,
				new TypeToken<ResultDataInfo<PageInfo<MessageInfo>>>() {
				}, listener);
	}
	
}
