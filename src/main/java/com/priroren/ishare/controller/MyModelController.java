/*
 * Sends two actions on one of the user's entries. Each carries the token and enterid, turns
 * caching off, and parses the reply directly into ResultInfo rather than a typed data wrapper.
 */
package com.priroren.ishare.controller;

import android.content.Context;

import com.priroren.ishare.AppContext;
import com.priroren.ishare.pojo.Listener;
import com.priroren.ishare.pojo.ResultInfo;
import com.priroren.ishare.request.ApiRequest;

public class MyModelController {

	public static synchronized void dealMyModel(Context context,String token,
			String enterid, Listener<Void, ResultInfo> listener) {
		// The caller's context is replaced by the application context, so the argument passed in
		// has no effect on the request.
		context = AppContext.getContext();
		ApiRequest request = new ApiRequest();
		request.setName("数据处理");
		request.setUrl("http://wx.appserver.example/newmodule/index.php/app/dealhot");
		request.setUseCache(false);
		request.addParam("token", token);
		request.addParam("enterid", enterid);
		request.fetchObjectAsync(context, ResultInfo.class, listener);
	}

	public static synchronized void delMyshareAlbum(Context context, int type,String token, String enterid,
			Listener<Void, ResultInfo> listener) {
		ApiRequest request = new ApiRequest();
		request.setName("数据删除");
		// type 0 selects deletecreate; any other value, such as 1 or -1, selects delsave.
		if(type == 0){
			request.setUrl("http://wx.appserver.example/newmodule/index.php/app/deletecreate");
		}else{
			request.setUrl("http://wx.appserver.example/newmodule/index.php/app/delsave");
		}	
		request.addParam("token", token);
		request.setUseCache(false);
		request.addParam("enterid", enterid);
		request.fetchObjectAsync(context, ResultInfo.class, listener);
	}
}
