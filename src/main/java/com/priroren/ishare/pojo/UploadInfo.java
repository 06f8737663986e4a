/*
 * Serializable holder of three strings with plain accessors. The fixed serialVersionUID of 1 keeps
 * earlier serialized instances readable only as long as the field set stays compatible.
 */
package com.priroren.ishare.pojo;

import java.io.Serializable;

/**
 * 上传数据配置
 * 
 */
public class UploadInfo implements Serializable {

	private static final long serialVersionUID = 1L;

	// 音乐路径
	private String musicUrl;

	// 脸部图片路径
	private String faceImgUrl;
	
	private String title;

	public String getMusicUrl() {
		return musicUrl;
	}

	public void setMusicUrl(String musicUrl) {
		this.musicUrl = musicUrl;
	}

	public String getFaceImgUrl() {
		return faceImgUrl;
	}

	public void setFaceImgUrl(String faceImgUrl) {
		this.faceImgUrl = faceImgUrl;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}
}
