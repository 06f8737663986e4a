/*
 * Builds and sends two POST requests for one entry, identified by enterid: one fetches a page of
 * its comments and the other posts a comment, optionally as a reply. Each static method fills a
 * fresh ApiRequest with the token and enterid, then passes it and a Gson TypeToken to
 * fetchResultAsync. The caller gets the outcome only through the listener, as a ResultDataInfo
 * wrapper.
 */
package com.priroren.ishare.controller;

import android.content.Context;
import android.text.TextUtils;

import com.google.gson.reflect.TypeToken;
import com.priroren.ishare.pojo.CommentMessageInfo;
import com.priroren.ishare.pojo.CommentMessageListInfo;
import com.priroren.ishare.pojo.Listener;
import com.priroren.ishare.pojo.ResultDataInfo;
import com.priroren.ishare.request.ApiRequest;

import java.util.List;

import org.ql.utils.http.HttpOptions;

public class CommentMessageController {

	public static synchronized void getCommentMessageList(Context context,String enterid, String lastid, String token,
			Listener<Void, ResultDataInfo<CommentMessageListInfo>> listener) {
		ApiRequest request = new ApiRequest();
		request.setMethod(HttpOptions.RequestMethod.HTTPPOST);
		request.setName("获取作品评论列表");
		request.setUrl("http://wx.appserver.example/newmodule/index.php/app/getcomment");
		request.addParam("token", token);
		request.addParam("enterid", enterid);
		// lastid is sent only when TextUtils.isEmpty is false, so null and an empty string both
		// leave it out of the request.
		if(!TextUtils.isEmpty(lastid))request.addParam("lastid", lastid);
		request.setUseCache(false);
		request.fetchResultAsync(context,
				new TypeToken<ResultDataInfo<CommentMessageListInfo>>() {
				}, listener);
	}
	
	
	public static synchronized void addComment(Context context,String enterid,String token,String replyuid,String comment,
			Listener<Void, ResultDataInfo<commentRetData>> listener) {
		ApiRequest request = new ApiRequest();
		request.setMethod(HttpOptions.RequestMethod.HTTPPOST);
		request.setName("发表评论");
		request.setUrl("http://wx.appserver.example/newmodule/index.php/app/comment");
		request.addParam("token", token);
		request.addParam("enterid", enterid);
		// replyuid follows the same rule and is dropped when null or empty. comment is always
		// added, even when empty.
		if(!TextUtils.isEmpty(replyuid))request.addParam("replyuid", replyuid);
		request.addParam("comment", comment);
		request.setUseCache(false);
		request.fetchResultAsync(context,
				new TypeToken<ResultDataInfo<commentRetData>>() {
				}, listener);
	}
	
	/**
	 * Result body type for addComment. Because it is a non-static inner class, creating one with
	 * new needs an enclosing CommentMessageController instance.
	 */
	public class commentRetData {
		public List<CommentMessageInfo> data;

		public List<CommentMessageInfo> getData() {
			return data;
		}

		public void setData(List<CommentMessageInfo> data) {
			this.data = data;
		}

	}
}
