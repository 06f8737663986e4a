/*
 * Holds one lazily created IWXAPI handle, registered with the app id when the instance is built.
 * Two static helpers splice caller values into the OAuth access-token and user-info URLs.
 */
package com.priroren.ishare.core;

import com.priroren.ishare.AppContext;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

/**
 * 针对微信的入口类
 * 1.注册微信 SDK
 * 2.拼接获取微信token的地址
 * 3.拼接获取微信用户信息的地址
 *
 */
public final class WeChatManager {

	public IWXAPI api;
	
	private static WeChatManager instance = null;

	private WeChatManager () {
		if (api == null)
			api = WXAPIFactory.createWXAPI(AppContext.getContext(), "YOUR_WEIXIN_APP_ID", false);
		api.registerApp("YOUR_WEIXIN_APP_ID");
	}
	/**
	 * The first call that finds no instance builds one, which creates and registers the SDK
	 * handle; later calls return that same object.
	 */
	public static WeChatManager getInstance () {
		if (instance == null) {
			instance = new WeChatManager();
		}
		return instance;
	}

	public static  String buildAccessTokenUrl(String access_code) {
        return "https://api.weixin.qq.com/sns/oauth2/access_token?appid=YOUR_WEIXIN_APP_ID&secret=YOUR_WEIXIN_APP_SECRET&code=" + access_code + "&grant_type=authorization_code";
    }
	
    public static  String buildUserInfoUrl(String access_token, String open_id) {
        return "https://api.weixin.qq.com/sns/userinfo?access_token=" + access_token + "&openid=" + open_id;
    }

}
