/*
 * One comment as seven read-only Strings: id, uid, nickname, replynickname, content, cre_time and
 * headimgurl. With no setters, they are filled field by field.
 */
package com.priroren.ishare.pojo;

/**
 * 评论信息
 */
public class CommentMessageInfo {

	private String id;
	private String uid;
	private String nickname;
	private String replynickname;
	private String content;
	private String cre_time;
	private String headimgurl;

	public String getId() {
		return id;
	}

	public String getUid() {
		return uid;
	}

	public String getNickname() {
		return nickname;
	}

	public String getReplynickname() {
		return replynickname;
	}

	public String getContent() {
		return content;
	}

	public String getCre_time() {
		return cre_time;
	}

	public String getHeadimgurl() {
		return headimgurl;
	}

}
