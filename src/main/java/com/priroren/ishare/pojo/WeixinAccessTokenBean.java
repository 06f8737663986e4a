package com.priroren.ishare.pojo;

/**
 * 微信access_token返回信息
 */
public class WeixinAccessTokenBean {

	private String access_token;
	private String unionid;

	public String getAccess_token() {
		return access_token;
	}

	public String getUnionid() {
		return unionid;
	}

}
