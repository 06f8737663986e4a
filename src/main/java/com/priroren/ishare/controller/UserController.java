/*
 * Wraps account actions (registration, phone login, WeChat login, feedback, profile edits,
 * password change and reset, and verification codes) as static methods. Each one builds a fresh
 * ApiRequest, adds form parameters and starts an asynchronous fetch whose parsed result goes to
 * the caller's Listener. Responses with a generic data payload are parsed through fetchResultAsync
 * and a TypeToken, while ResultInfo and the two WeChat beans go through fetchObjectAsync with a
 * class literal. The WeChat flow takes two forms: getWeixinAccessToken and getWeixinUserInfo issue
 * GET requests to URLs the caller supplies, while checkWeixinLogin and checkWeixinLoginByCode post
 * to the app's own login endpoint.
 */
package com.priroren.ishare.controller;

import android.content.Context;
import android.text.TextUtils;

import com.google.gson.reflect.TypeToken;
import com.priroren.ishare.core.ApiUrls;
import com.priroren.ishare.request.ApiRequest;
import com.priroren.ishare.pojo.DataInfo;
import com.priroren.ishare.pojo.Listener;
import com.priroren.ishare.pojo.ResultDataInfo;
import com.priroren.ishare.pojo.ResultInfo;
import com.priroren.ishare.pojo.UserInfo;
import com.priroren.ishare.pojo.WeixinAccessTokenBean;
import com.priroren.ishare.pojo.WeixinUserInfo;

import org.ql.utils.http.HttpUtils;

public class UserController {

	/** 注册账号 */
	public static synchronized void getRegisterData(final Context context,
					Listener<Void, ResultDataInfo<DataInfo>> listener, String phone, String pwd) {
		ApiRequest request = new ApiRequest();
		request.setName("注册账号");
		// Unlike the other methods in this class, the endpoint comes from ApiUrls instead of a
		// fixed string.
		request.setUrl(ApiUrls.getRegisterUrl());
		request.addParam("phone", phone);
		request.addParam("pwd", pwd);
		request.setUseCache(false);
		request.fetchResultAsync(
						context,
						new TypeToken<ResultDataInfo<DataInfo>>() {
						},
						listener);
	}

	/** 手机登录 */
	public static synchronized void checkPhoneLogin(final Context context,
					Listener<Void, ResultDataInfo<UserInfo>> listener, String phone, String pwd, String deviceTokens) {
		ApiRequest request = new ApiRequest();
		request.setName("手机登录");
		request.setUrl("http://api.example/newmodule/index.php/app/login");
		request.addParam("phone", phone);
		request.addParam("pwd", pwd);
		// deviceTokens is added without a check, unlike the optional fields in updateUserInfo.
		request.addParam("device_tokens", deviceTokens);
		request.setUseCache(false);
		request.fetchResultAsync(
						context,
						new TypeToken<ResultDataInfo<UserInfo>>() {
						},
						listener);
	}

	/** 获取微信的accessToken */
	public static synchronized void getWeixinAccessToken(
					final Context context,
					Listener<Void, WeixinAccessTokenBean> listener, String url) {
		ApiRequest request = new ApiRequest();
			request.setName("获取微信access_token");
		request.setUrl(url);
		// This is a GET to a URL the caller builds, so any query parameters must already be in url
		// because none are added here, and the response is parsed straight into
		// WeixinAccessTokenBean without the ResultDataInfo wrapper.
		request.setMethod(HttpUtils.RequestMethod.HTTPGET);
		request.setUseCache(false);
		request.fetchObjectAsync(context, WeixinAccessTokenBean.class, listener);
	}

	/** 获取微信用户的基本信息 */
	public static synchronized void getWeixinUserInfo(Context context,
					Listener<Void, WeixinUserInfo> listener, String url) {
		ApiRequest request = new ApiRequest();
		request.setName("获取微信用户的基本信息");
		request.setUrl(url);
		request.setMethod(HttpUtils.RequestMethod.HTTPGET);
		request.setUseCache(false);
		request.fetchObjectAsync(context, WeixinUserInfo.class, listener);
	}

	/** 后台验证微信用户登录 */
	public static synchronized void checkWeixinLogin(Context context,
					String data, Listener<Void, ResultInfo> listener) {
		ApiRequest request = new ApiRequest();
		request.setName("后台验证微信登录");
		request.setUrl("http://api.example/newmodule/index.php/app/androidWechatLogin");
		request.setMethod(HttpUtils.RequestMethod.HTTPPOST);
		// Posts the caller's data string as a single field; checkWeixinLoginByCode posts to the
		// same endpoint with a code field instead of data.
		request.addParam("data", data);
		request.setUseCache(false);
		request.fetchObjectAsync(context, ResultInfo.class, listener);
	}

	/** 后台验证微信用户登录 */
	public static synchronized void checkWeixinLoginByCode(Context context,
					String code, Listener<Void, ResultInfo> listener) {
		ApiRequest request = new ApiRequest();
		request.setName("后台验证微信登录");
		request.setUrl("http://api.example/newmodule/index.php/app/androidWechatLogin");
		request.setMethod(HttpUtils.RequestMethod.HTTPPOST);
		request.addParam("code", code);
		request.setUseCache(false);
		request.fetchObjectAsync(context, ResultInfo.class, listener);
	}

	/** 用户反馈 */
	public static synchronized void sendFeckbackData(Context context,
					String token, String content, Listener<Void, ResultInfo> listener) {
		ApiRequest request = new ApiRequest();
		request.setName("用户反馈");
		request.setUrl("http://api.example/newmodule/index.php/app/feedback");
		request.addParam("token", token);
		request.addParam("content", content);
		// There is no setUseCache or setMethod call, so feedback, like modifyPwd, sendIndetifyCode
		// and resetPassword, runs with ApiRequest's default cache setting and default method.
		request.fetchObjectAsync(context, ResultInfo.class, listener);
	}

	/** 修改用户信息 */
	public static synchronized void updateUserInfo(final Context context,
					String token, String headImg, String userName,
					Listener<Void, ResultDataInfo<UserInfo>> listener) {
		ApiRequest request = new ApiRequest();
		request.setName("修改用户信息");
		request.setUrl("http://api.example/newmodule/index.php/app/modifydata");
		request.addParam("token", token);
		// headImg and userName are optional, and an empty or null value leaves that field out; for
		// example, headImg "" and userName "Tom" send only token and user_name.
		if (!TextUtils.isEmpty(headImg)) {
			request.addParam("app_headimg", headImg);
		}
		if (!TextUtils.isEmpty(userName)) {
			request.addParam("user_name", userName);
		}
		request.setUseCache(false);
		request.fetchResultAsync(
						context,
						new TypeToken<ResultDataInfo<UserInfo>>() {
						},
						listener);
	}

	/** 修改用户密码 */
	public static synchronized void modifyPwd(final Context context,
					String token, String phone, String oldPwd, String newPwd,
					Listener<Void, ResultInfo> listener) {
		ApiRequest request = new ApiRequest();
		request.setName("修改用户密码");
		request.setUrl("http://api.example/newmodule/index.php/app/modifypwd");
		// The token, the phone number and both passwords are all sent, and none of them is checked
		// for empty here.
		request.addParam("token", token);
		request.addParam("phone", phone);
		request.addParam("oldpwd", oldPwd);
		request.addParam("newpwd", newPwd);
		request.fetchObjectAsync(context, ResultInfo.class, listener);
	}

	/** 发送验证码 */
	public static synchronized void sendIndetifyCode(final Context context,
					String phone, String type,
					Listener<Void, ResultInfo> listener) {
		ApiRequest request = new ApiRequest();
			request.setName("修改用户密码");
			request.setUrl("http://api.example/newmodule/index.php/app/sendidentifyingcode");
		request.addParam("phone", phone);
		// type is forwarded unchanged, and this method puts no limit on its values.
		request.addParam("type", type);
		request.fetchObjectAsync(context, ResultInfo.class, listener);
	}

	/** 重置密码 */
	public static synchronized void resetPassword(final Context context,
					String phone, String password, String code,
					Listener<Void, ResultInfo> listener) {
		ApiRequest request = new ApiRequest();
		request.setName("重置用户密码");
		request.setUrl("http://api.example/newmodule/index.php/app/resetpwd");
		// The code is sent with the new password in the same request, and the method does not
		// check any of the three values.
		request.addParam("phone", phone);
		request.addParam("password", password);
		request.addParam("code", code);
		request.fetchObjectAsync(context, ResultInfo.class, listener);
	}
}
