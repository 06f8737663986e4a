/*
 * Serializable topic record of ten Strings and the ints pv, total_uv and total. Setters and
 * getters do not pair up: img, intro, time and activity_details can only be read, while total can
 * only be set.
 */
package com.priroren.ishare.pojo;

import java.io.Serializable;

/**
 * 专题信息
 */
public class TopicListInfo implements Serializable {

	/**
	 * Keeping serialVersionUID at 1L lets stored copies load after compatible changes such as an
	 * added field.
	 */
	private static final long serialVersionUID = 1L;

	private String activity_name;
	private String theme;
	private String title;
	private String detail;
	private String img;
	/**
	 * img and imgurl are separate fields; setImgurl changes only imgurl, and getImg keeps
	 * returning img.
	 */
	private String imgurl;
	private String intro;
	private String time;
	private String activity_details;
	private String typeIcon;
	private int pv;
	private int total_uv;
	/**
	 * total has no getter, so a value set here cannot be read back through this class.
	 */
	private int total;

	public String getActivity_name() {
		return activity_name;
	}

	public void setActivity_name(String activity_name) {
		this.activity_name = activity_name;
	}

	public String getTheme() {
		return theme;
	}

	public void setTheme(String theme) {
		this.theme = theme;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getDetail() {
		return detail;
	}

	public void setDetail(String detail) {
		this.detail = detail;
	}

	public String getImg() {
		return img;
	}

	public String getImgurl() {
		return imgurl;
	}

	public void setImgurl(String imgurl) {
		this.imgurl = imgurl;
	}

	public String getIntro() {
		return intro;
	}

	public String getTime() {
		return time;
	}

	public String getActivity_details() {
		return activity_details;
	}

	public String getTypeIcon() {
		return typeIcon;
	}

	public void setTypeIcon(String typeIcon) {
		this.typeIcon = typeIcon;
	}

	public int getPv() {
		return pv;
	}

	public void setPv(int pv) {
		this.pv = pv;
	}

	public int getTotal_uv() {
		return total_uv;
	}

	public void setTotal_uv(int total_uv) {
		this.total_uv = total_uv;
	}

	public void setTotal(int total) {
		this.total = total;
	}

}
