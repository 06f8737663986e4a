/*
 * One message as six read-only Strings, among them content, cre_time and url; with no setters,
 * values come in by field-level filling.
 */
package com.priroren.ishare.pojo;

/**
 * 消息信息
 */
public class MessageInfo {

	private String content;
	private String cre_time;
	private String headimgurl;
	private String nickname;
	private String share_img;
	private String url;

	public String getContent() {
		return content;
	}

	public String getCre_time() {
		return cre_time;
	}

	public String getHeadimgurl() {
		return headimgurl;
	}

	public String getNickname() {
		return nickname;
	}

	public String getShare_img() {
		return share_img;
	}

	public String getUrl() {
		return url;
	}

}
