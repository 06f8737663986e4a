/*
 * Upload payload of a map from String to FrameContentInfo plus scene_name; scene_name can only be
 * set, and the map is stored as given, not copied.
 */
package com.priroren.ishare.pojo;

import java.util.Map;

/**
 * 模板编辑的上传信息
 */
public class ModelUploadInfo {

	private Map<String, FrameContentInfo> frameContentInfo;
	private String scene_name;

	public Map<String, FrameContentInfo> getFrameContentInfo() {
		return frameContentInfo;
	}

	public void setFrameContentInfo(Map<String, FrameContentInfo> frameContentInfo) {
		this.frameContentInfo = frameContentInfo;
	}

	public void setScene_name(String scene_name) {
		this.scene_name = scene_name;
	}

}
