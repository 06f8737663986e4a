/*
 * Wraps three calls about saved work data. uploadData sends the data string and yields an enterid
 * in generateid. getUploadHtml takes an enterid and yields a url in generateurl, and getEditJson
 * takes an enterid and yields the stored data as UploadModelInfo. None of them sets a method or
 * cache flag, so each uses ApiRequest's defaults, and every result reaches the caller only through
 * its listener.
 */
package com.priroren.ishare.controller;

import android.content.Context;
import android.text.TextUtils;

import com.google.gson.reflect.TypeToken;
import com.priroren.ishare.pojo.Listener;
import com.priroren.ishare.pojo.ResultDataInfo;
import com.priroren.ishare.pojo.UploadModelInfo;
import com.priroren.ishare.request.ApiRequest;

public class GenerateModelDataController {

	public static synchronized void uploadData(Context context,String enterid, String token, String data,
			Listener<Void, ResultDataInfo<generateid>> listener) {
		ApiRequest request = new ApiRequest();
		request.setName("获取上传后的enterid");
		request.setUrl("http://wx.appserver.example/newmodule/index.php/app/save");
		// enterid is optional here: null or empty leaves it out, while token and data are always
		// sent.
		if(!TextUtils.isEmpty(enterid))request.addParam("enterid", enterid);
		request.addParam("token", token);
		request.addParam("data", data);
		request.fetchResultAsync(context,
				new TypeToken<ResultDataInfo<generateid>>() {
				}, listener);
	}

	// create
	public static synchronized void getUploadHtml(Context context,String enterid, String token,
			Listener<Void, ResultDataInfo<generateurl>> listener) {
		ApiRequest request = new ApiRequest();
		request.setName("获取最终的url");
		request.setUrl("http://wx.appserver.example/newmodule/index.php/app/create");
		request.addParam("token", token);
		request.addParam("enterid", enterid);
		request.fetchResultAsync(context,
				new TypeToken<ResultDataInfo<generateurl>>() {
				}, listener);
	}

	public static synchronized void getEditJson(Context context,String enterid, String token,
			Listener<Void, ResultDataInfo<UploadModelInfo>> listener) {
		ApiRequest request = new ApiRequest();
		request.setName("获取最终的url");
		request.setUrl("http://wx.appserver.example/newmodule/index.php/app/getsave");
		request.addParam("token", token);
		request.addParam("enterid", enterid);
		request.fetchResultAsync(context,
				new TypeToken<ResultDataInfo<UploadModelInfo>>() {
				}, listener);
	}

	public class generateid {

		/**
		 * Package-private field that Gson fills from the response key with the same name, so
		 * renaming it changes what gets parsed; url in generateurl works the same way.
		 */
		String enterid;

		public void setEnterid(String enterid) {
			this.enterid = enterid;
		}

		public String getEnterid() {
			return enterid;
		}

	}

	public class generateurl {
		String url;

		public String getUrl() {
			return url;
		}

		public void setUrl(String url) {
			this.url = url;
		}

	}
}
