/*
 * Top of the scene list tree: a list of SceneCategory, a list of WebSceneInfo named hidden, and a
 * SceneDataConfig holding the grouped lists. The accessors store and return references unchanged,
 * and each field is null until set.
 */
package com.priroren.ishare.pojo;

import java.util.ArrayList;

/**
 * 场景数据表
 * 
 */
public class SceneListConfig {

	private ArrayList<SceneCategory> categorys;
	private ArrayList<WebSceneInfo> hidden;
	private SceneDataConfig data;

	public ArrayList<SceneCategory> getCategorys() {
		return categorys;
	}

	public void setCategorys(ArrayList<SceneCategory> categorys) {
		this.categorys = categorys;
	}

	public SceneDataConfig getData() {
		return data;
	}

	public void setData(SceneDataConfig data) {
		this.data = data;
	}

	public ArrayList<WebSceneInfo> getHidden() {
		return hidden;
	}

	public void setHidden(ArrayList<WebSceneInfo> hidden) {
		this.hidden = hidden;
	}

}
