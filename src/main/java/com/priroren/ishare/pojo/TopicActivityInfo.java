/*
 * Read-only topic activity of five Strings; comment_count is a String too, so callers must parse
 * it before any arithmetic.
 */
package com.priroren.ishare.pojo;

/**
 * 专题活动信息
 */
public class TopicActivityInfo {

	private String title;
	private String img;
	private String url;
	private String enterid;
	private String comment_count;

	public String getTitle() {
		return title;
	}

	public String getImg() {
		return img;
	}

	public String getUrl() {
		return url;
	}

	public String getEnterid() {
		return enterid;
	}

	public String getComment_count() {
		return comment_count;
	}

}
