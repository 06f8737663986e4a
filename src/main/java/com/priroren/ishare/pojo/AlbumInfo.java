/*
 * Mutable bean for one work: ten Strings and the int read_count, each with a getter and setter,
 * except status, which can only be read.
 */
package com.priroren.ishare.pojo;

import java.io.Serializable;

/**
 * 作品信息
 */
public class AlbumInfo implements Serializable {

	/**
	 * A fixed serialVersionUID lets serialized copies load again after compatible field changes;
	 * change it if the stored form becomes incompatible.
	 */
	private static final long serialVersionUID = 1L;

	private String enterid;
	private String title;
	private String url;
	private String share_img;
	private int read_count;
	private String nickname;
	private String headimgurl;
	private String cre_time;
	/**
	 * comment and hot are Strings, not numbers, so a caller must parse them before comparing or
	 * adding.
	 */
	private String comment;
	private String hot;
	/**
	 * No setter exists for status, so it stays null unless filled by deserialization or
	 * reflection.
	 */
	private String status;

	public String getEnterid() {
		return enterid;
	}

	public void setEnterid(String enterid) {
		this.enterid = enterid;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}

	public String getShare_img() {
		return share_img;
	}

	public void setShare_img(String share_img) {
		this.share_img = share_img;
	}

	public int getRead_count() {
		return read_count;
	}

	public void setRead_count(int read_count) {
		this.read_count = read_count;
	}

	public String getNickname() {
		return nickname;
	}

	public void setNickname(String nickname) {
		this.nickname = nickname;
	}

	public String getHeadimgurl() {
		return headimgurl;
	}

	public void setHeadimgurl(String headimgurl) {
		this.headimgurl = headimgurl;
	}

	public String getCre_time() {
		return cre_time;
	}

	public void setCre_time(String cre_time) {
		this.cre_time = cre_time;
	}

	public String getComment() {
		return comment;
	}

	public void setComment(String comment) {
		this.comment = comment;
	}

	public String getHot() {
		return hot;
	}

	public void setHot(String hot) {
		this.hot = hot;
	}

	public String getStatus() {
		return status;
	}

}
