/*
 * Mutable holder of five string fields, each with a plain getter and setter. No accessor validates
 * its value, and every field stays null until it is set.
 */
package com.priroren.ishare.pojo;

/**
 * 下载后台相关信息
 * 
 */
public class DownloadModelInfo {
	private String a_id;
	private String a_class;
	private String more_class;
	private String face_img;
	/**
	 * SceneConfig, ScenePosterConfig and WebSceneInfo also have a field named words, but this
	 * class is not related to them by type.
	 */
	private String words;

	public String getA_id() {
		return a_id;
	}

	public void setA_id(String a_id) {
		this.a_id = a_id;
	}

	public String getA_class() {
		return a_class;
	}

	public void setA_class(String a_class) {
		this.a_class = a_class;
	}

	public String getMore_class() {
		return more_class;
	}

	public void setMore_class(String more_class) {
		this.more_class = more_class;
	}

	public String getFace_img() {
		return face_img;
	}

	public void setFace_img(String face_img) {
		this.face_img = face_img;
	}

	public String getWords() {
		return words;
	}

	public void setWords(String words) {
		this.words = words;
	}
}
