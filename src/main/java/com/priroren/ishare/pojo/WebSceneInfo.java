/*
 * Scene entry stored in the SceneDataConfig lists and in SceneListConfig.hidden. It has the five
 * string fields of ScenePosterConfig plus the ints web_scene and scene_type, the strings special
 * and image_url, a models array, and a string map two levels deep. All members are plain accessors
 * with no checks. The ints default to 0 and every other field to null.
 */
package com.priroren.ishare.pojo;

import java.util.HashMap;

/**
 * 活动场景信息
 * 
 */
public class WebSceneInfo {
	private String a_id;
	private String words;
	private String activity_name;
	private String theme;
	private String bg;
	private int web_scene;
	private int scene_type;
	private String special;
	private String image_url;
	/**
	 * The setters keep the array and map instances they are given, so later changes made by the
	 * caller show through the getters.
	 */
	private String[] models;
	private HashMap<String, HashMap<String, String>> data;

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

	public int getScene_type() {
		return scene_type;
	}

	public void setScene_type(int scene_type) {
		this.scene_type = scene_type;
	}

	public String getImage_url() {
		return image_url;
	}

	public void setImage_url(String image_url) {
		this.image_url = image_url;
	}

	public String getSpecial() {
		return special;
	}

	public void setSpecial(String special) {
		this.special = special;
	}

	public int getWeb_scene() {
		return web_scene;
	}

	public void setWeb_scene(int web_scene) {
		this.web_scene = web_scene;
	}

	public String[] getModels() {
		return models;
	}

	public void setModels(String[] models) {
		this.models = models;
	}

	public HashMap<String, HashMap<String, String>> getData() {
		return data;
	}

	public void setData(HashMap<String, HashMap<String, String>> data) {
		this.data = data;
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
