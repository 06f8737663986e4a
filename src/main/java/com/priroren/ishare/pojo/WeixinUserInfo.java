package com.priroren.ishare.pojo;

import java.util.List;

/**
 * 微信用户信息
 */
public class WeixinUserInfo {

	private String openid;
	private String nickname;
	private int sex;
	private String province;
	private String city;
	private String country;
	private String headimgurl;
	private List<String> privilege;
	private String unionid;
	private String errcode;
	private String errmsg;
	private String access_token;
	private String app_headimg;
	private String device_tokens;

	public String getNickname() {
		return nickname;
	}

	public String getHeadimgurl() {
		return headimgurl;
	}

	public String getUnionid() {
		return unionid;
	}

	public String getErrcode() {
		return errcode;
	}

	public String getErrmsg() {
		return errmsg;
	}

	public String getAccess_token() {
		return access_token;
	}

	public void setAccess_token(String access_token) {
		this.access_token = access_token;
	}

	public void setApp_headimg(String app_headimg) {
		this.app_headimg = app_headimg;
	}

	public void setDevice_tokens(String device_tokens) {
		this.device_tokens = device_tokens;
	}

}
