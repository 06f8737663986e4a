/*
 * Groups scene lists by key: one ArrayList of ScenePosterConfig and seven ArrayLists of
 * WebSceneInfo, each with its own getter and setter. An instance is reached through
 * SceneListConfig.getData, and that object sits under WebConfigSceneDataPojo.scene_list. Every
 * list is null until set, so callers must check for null before iterating. The setters store the
 * reference they receive.
 */
package com.priroren.ishare.pojo;

import java.util.ArrayList;

/**
 * 场景数据表
 * 
 */
public class SceneDataConfig {

	/**
	 * This is the only list that holds ScenePosterConfig. The other seven share the WebSceneInfo
	 * element type, so code written for one of them works for any of them.
	 */
	private ArrayList<ScenePosterConfig> scene_poster;
	private ArrayList<WebSceneInfo> scene_hot;
	private ArrayList<WebSceneInfo> scene_wd;
	private ArrayList<WebSceneInfo> scene_lv;
	private ArrayList<WebSceneInfo> scene_pr;
	private ArrayList<WebSceneInfo> scene_bt;
	private ArrayList<WebSceneInfo> scene_al;
	private ArrayList<WebSceneInfo> scene_tr;

	public ArrayList<ScenePosterConfig> getScene_poster() {
		return scene_poster;
	}

	public void setScene_poster(ArrayList<ScenePosterConfig> scene_poster) {
		this.scene_poster = scene_poster;
	}

	public ArrayList<WebSceneInfo> getScene_hot() {
		return scene_hot;
	}

	public void setScene_hot(ArrayList<WebSceneInfo> scene_hot) {
		this.scene_hot = scene_hot;
	}

	public ArrayList<WebSceneInfo> getScene_wd() {
		return scene_wd;
	}

	public void setScene_wd(ArrayList<WebSceneInfo> scene_wd) {
		this.scene_wd = scene_wd;
	}

	public ArrayList<WebSceneInfo> getScene_lv() {
		return scene_lv;
	}

	public void setScene_lv(ArrayList<WebSceneInfo> scene_lv) {
		this.scene_lv = scene_lv;
	}

	public ArrayList<WebSceneInfo> getScene_pr() {
		return scene_pr;
	}

	public void setScene_pr(ArrayList<WebSceneInfo> scene_pr) {
		this.scene_pr = scene_pr;
	}

	public ArrayList<WebSceneInfo> getScene_bt() {
		return scene_bt;
	}

	public void setScene_bt(ArrayList<WebSceneInfo> scene_bt) {
		this.scene_bt = scene_bt;
	}

	public ArrayList<WebSceneInfo> getScene_al() {
		return scene_al;
	}

	public void setScene_al(ArrayList<WebSceneInfo> scene_al) {
		this.scene_al = scene_al;
	}

	public ArrayList<WebSceneInfo> getScene_tr() {
		return scene_tr;
	}

	public void setScene_tr(ArrayList<WebSceneInfo> scene_tr) {
		this.scene_tr = scene_tr;
	}
}
