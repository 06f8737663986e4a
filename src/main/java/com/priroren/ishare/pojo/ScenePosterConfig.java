/*
 * Has the same four string fields as SceneConfig plus bg, each with a plain getter and setter. It
 * is the element type of SceneDataConfig.scene_poster. All fields are null until set, and no value
 * is checked.
 */
package com.priroren.ishare.pojo;

/**
 * 活动场景信息
 * 
 */
public class ScenePosterConfig {

	private String a_id;
	private String words;
	private String activity_name;
	private String theme;
	private String bg;

	public String getA_id() {
		return a_id;
	}

	public void setA_id(String a_id) {
		this.a_id = a_id;
	}

	public String getWords() {
		return words;
	}

	public void setWords(String words) {
		this.words = words;
	}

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

	public String getBg() {
		return bg;
	}

	public void setBg(String bg) {
		this.bg = bg;
	}

}
