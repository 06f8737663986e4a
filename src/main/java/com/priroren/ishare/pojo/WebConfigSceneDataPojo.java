/*
 * Root of the scene configuration. scene_list holds the SceneListConfig tree, other_theme is a
 * string map three levels deep, and scene_config maps string keys to string arrays. Every field is
 * null until set.
 */
package com.priroren.ishare.pojo;

import java.util.Map;

/**
 * 场景配置数据
 * 
 */
public class WebConfigSceneDataPojo {

	private SceneListConfig scene_list;
	private Map<String, Map<String, Map<String, String>>> other_theme;
	private Map<String, String[]> scene_config;

	public SceneListConfig getScene_list() {
		return scene_list;
	}

	public void setScene_list(SceneListConfig scene_list) {
		this.scene_list = scene_list;
	}

	public Map<String, Map<String, Map<String, String>>> getOther_theme() {
		return other_theme;
	}

	public void setOther_theme(
			Map<String, Map<String, Map<String, String>>> other_theme) {
		this.other_theme = other_theme;
	}

	public Map<String, String[]> getScene_config() {
		return scene_config;
	}

	public void setScene_config(Map<String, String[]> scene_config) {
		this.scene_config = scene_config;
	}

	/**
	 * getConfig and setConfig are a second name for scene_list. Setting through either setter
	 * replaces the value that both getters return.
	 */
	public SceneListConfig getConfig() {
		return scene_list;
	}

	public void setConfig(SceneListConfig config) {
		this.scene_list = config;
	}
}
