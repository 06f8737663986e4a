/*
 * Serializable description of one scene: scalar ids and names, a list of ViewInfo entries, and a
 * map of FrameContentInfo keyed by string. Most members are plain accessors, but three methods
 * read view_info. getViewInfoString turns the list into JSON through AppUtils.getGson,
 * getTouchImageNum counts the entries whose type is 0, and getTouchIndexViewId returns one entry's
 * view_id by position. All three return a default value instead of throwing when view_info is
 * null.
 */
package com.priroren.ishare.pojo;

import com.priroren.ishare.core.AppUtils;

import java.io.Serializable;
import java.util.List;
import java.util.Map;

/**
 * 场景信息
 * 
 */
public class SceneInfo implements Serializable {

	private static final long serialVersionUID = 1L;

	private String id;

	private String coverBitmap;

	// assets里面的地址
	private String dir_path;

	private int scene_id;

	private String scene_name;

	private int webModel;

	private List<ViewInfo> view_info;

	/**
	 * scene_type starts at 1 rather than 0, so a new instance reports 1 until setScene_type is
	 * called.
	 */
	private int scene_type = 1;

	private int type;

	private String words;

	private int scene_common;
	
	private int mode_type;
	
	private String scene_type_str;

	private Map<String, FrameContentInfo> frameContentInfo;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getDir_path() {
		return dir_path;
	}

	public void setDir_path(String dir_path) {
		this.dir_path = dir_path;
	}

	public int getScene_id() {
		return scene_id;
	}

	public void setScene_id(int scene_id) {
		this.scene_id = scene_id;
	}

	public String getScene_name() {
		return scene_name;
	}

	public void setScene_name(String scene_name) {
		this.scene_name = scene_name;
	}

	public List<ViewInfo> getView_info() {
		return view_info;
	}

	public void setView_info(List<ViewInfo> view_info) {
		this.view_info = view_info;
	}

	public int getScene_type() {
		return scene_type;
	}

	public void setScene_type(int scene_type) {
		this.scene_type = scene_type;
	}

	public int getType() {
		return type;
	}

	public void setType(int type) {
		this.type = type;
	}

	public String getWords() {
		return words;
	}

	public void setWords(String words) {
		this.words = words;
	}

	public int getWebModel() {
		return webModel;
	}

	public void setWebModel(int webModel) {
		this.webModel = webModel;
	}

	public int getScene_common() {
		return scene_common;
	}

	public void setScene_common(int scene_common) {
		this.scene_common = scene_common;
	}
	
	public int getMode_type() {
		return mode_type;
	}

	public void setMode_type(int mode_type) {
		this.mode_type = mode_type;
	}

	public String getViewInfoString() {
		// A null list and an empty list both give the empty string rather than Gson's "[]", so
		// callers see a single value meaning no views.
		if (view_info != null && view_info.size() != 0) {
			return AppUtils.getGson().toJson(view_info);
		}
		return "";
	}

	public String getScene_type_str() {
		return scene_type_str;
	}

	public void setScene_type_str(String scene_type_str) {
		this.scene_type_str = scene_type_str;
	}

	public void setFrameContentInfo(
			Map<String, FrameContentInfo> frameContentInfo) {
		this.frameContentInfo = frameContentInfo;
	}

	public Map<String, FrameContentInfo> getFrameContentInfo() {
		return frameContentInfo;
	}

	/**
	 * 获取触摸照片的数量
	 * 
	 * @return
	 */
	public int getTouchImageNum() {
		int num = 0;
		if (view_info != null) {
			// Counts the entries whose type is 0; for example, types [0, 2, 0] give 2. Each entry
			// is dereferenced, so the list must not contain null elements.
			for (int index = 0; index < view_info.size(); index++) {
				ViewInfo info = view_info.get(index);
				if (info.getType() == 0) {
					num++;
				}
			}
		}
		return num;
	}

	public String getCoverBitmap() {
		return coverBitmap;
	}

	public void setCoverBitmap(String coverBitmap) {
		this.coverBitmap = coverBitmap;
	}

	/**
	 * 获取指定位置view的id，不存在时返回null
	 * 
	 * @param index
	 * @return
	 */
	public String getTouchIndexViewId(int index) {
		// Checks the upper bound and a null entry before reading. For example, with size 3 and
		// index 3 it returns null. The index must not be negative, because that passes the size
		// test and reaches get.
		if (view_info != null && view_info.size() > index
				&& view_info.get(index) != null) {
			return view_info.get(index).getView_id();
		}
		return null;
	}

}
