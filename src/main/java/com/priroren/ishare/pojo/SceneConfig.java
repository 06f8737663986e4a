/*
 * Four string fields with plain accessors. ScenePosterConfig repeats these four and adds bg, and
 * WebSceneInfo adds more again, but none of the three classes inherits from another. All fields
 * are null until set.
 */
package com.priroren.ishare.pojo;

/**
 * 活动场景信息
 * 
 */
public class SceneConfig {

	private String a_id;
	private String words;
	private String activity_name;
	private String theme;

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
}
