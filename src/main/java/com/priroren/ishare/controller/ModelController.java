/*
 * Handles configuration downloads. Four methods post token, filename and content to the same
 * getconfigdata endpoint and differ only in the TypeToken the response is parsed into, so the
 * filename and content a caller sends must yield the shape that method expects. Only loadWebScene
 * reads the shared static loadCount to choose its cache flag. loadConfigWebScene reads another
 * endpoint by GET and parses the body straight into WebConfigSceneDataPojo, with no ResultDataInfo
 * wrapper. Results reach callers only through each listener.
 */
package com.priroren.ishare.controller;

import android.content.Context;

import com.google.gson.reflect.TypeToken;
import com.priroren.ishare.pojo.DownloadModelInfo;
import com.priroren.ishare.pojo.DownloadSceneInfo;
import com.priroren.ishare.pojo.Listener;
import com.priroren.ishare.pojo.ResultDataInfo;
import com.priroren.ishare.pojo.SceneInfo;
import com.priroren.ishare.pojo.WebConfigSceneDataPojo;
import com.priroren.ishare.pojo.WebSceneInfo;
import com.priroren.ishare.request.ApiRequest;

import java.util.List;

import org.ql.utils.http.HttpOptions;

public class ModelController {
	
	/**
	 * Public and static, so any class may change it. It starts at 0, and within this class only
	 * loadWebScene reads it.
	 */
	public static int loadCount = 0;

	public static synchronized void loadModelList(Context context, String token, String filename,String content,
			Listener<Void, ResultDataInfo<List<DownloadModelInfo>>> listener) {
		ApiRequest request = new ApiRequest();
		request.setName("获取下载模板的列表");
		request.setUrl("http://wx.appserver.example/newmodule/index.php/app/getconfigdata");
		request.addParam("token", token);
		request.addParam("filename", filename);
		request.addParam("content", content);
		request.fetchResultAsync(context,
				new TypeToken<ResultDataInfo<List<DownloadModelInfo>>>() {
				}, listener);
	}
	
	public static synchronized void loadSceneList(Context context, String token, String filename,String content,
			Listener<Void, ResultDataInfo<List<DownloadSceneInfo>>> listener) {
		ApiRequest request = new ApiRequest();
		request.setName("获取下载模板的列表");
		request.setUrl("http://wx.appserver.example/newmodule/index.php/app/getconfigdata");
		request.addParam("token", token);
		request.addParam("filename", filename);
		request.addParam("content", content);
		request.fetchResultAsync(context,
				new TypeToken<ResultDataInfo<List<DownloadSceneInfo>>>() {
				}, listener);
	}
	
	public static synchronized void loadModelJson(Context context, String token, String filename,String content,
			Listener<Void, ResultDataInfo<SceneInfo>> listener) {
		ApiRequest request = new ApiRequest();
		request.setName("下载模板的json配置信息");
		request.setUrl("http://wx.appserver.example/newmodule/index.php/app/getconfigdata");
		request.addParam("token", token);
		request.addParam("filename", filename);
		request.addParam("content", content);
		request.fetchResultAsync(context,
				new TypeToken<ResultDataInfo<SceneInfo>>() {
				}, listener);
	}
	
	public static synchronized void loadWebScene(Context context, String token, String filename,String content,
			Listener<Void, ResultDataInfo<List<WebSceneInfo>>> listener) {
		ApiRequest request = new ApiRequest();
		request.setName("下载模板的json配置信息");
		request.setUrl("http://wx.appserver.example/newmodule/index.php/app/getconfigdata");
		request.addParam("token", token);
		request.addParam("filename", filename);
		request.addParam("content", content);
		// Any loadCount above zero turns caching on; zero or a negative count turns it off. For
		// example, at the starting value 0 the request passes false, and once loadCount is 1 or
		// more it passes true.
		if(loadCount > 0){
			request.setUseCache(true);
		}else{
			request.setUseCache(false);
		}
		request.fetchResultAsync(context,
				new TypeToken<ResultDataInfo<List<WebSceneInfo>>>() {
				}, listener);
	}
	
	/**
	 * Unlike the other methods, this one takes its cache choice straight from usecache and sets
	 * GET explicitly.
	 */
	public static synchronized void loadConfigWebScene(Context context, boolean usecache,
			Listener<Void, WebConfigSceneDataPojo> listener) {
		ApiRequest request = new ApiRequest();
		request.setName("加载网络场景以及配置数据");
		request.setUrl("http://dev.appserver.example/nconfig");
		request.setUseCache(usecache);
		request.setMethod(HttpOptions.RequestMethod.HTTPGET);
		request.fetchObjectAsync(context, WebConfigSceneDataPojo.class, listener);
	}

}
