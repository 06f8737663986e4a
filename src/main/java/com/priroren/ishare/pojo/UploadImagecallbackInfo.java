/*
 * Holds the int retmsg and the String data an image upload returns, both read-only.
 */
package com.priroren.ishare.pojo;

/**
 * 上传图片返回信息
 */
public class UploadImagecallbackInfo {

	private int retmsg;
	private String data;

	public int getRetmsg() {
		return retmsg;
	}

	public String getData() {
		return data;
	}

}
