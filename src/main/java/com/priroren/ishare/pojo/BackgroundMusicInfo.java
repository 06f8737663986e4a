/*
 * Read-only background music entry: src_name, musicurl and type, all Strings with getters only.
 */
package com.priroren.ishare.pojo;

/**
 * 背景音乐信息
 */
public class BackgroundMusicInfo {

	private String src_name;
	private String musicurl;
	private String type;

	public String getSrc_name() {
		return src_name;
	}

	public String getMusicurl() {
		return musicurl;
	}

	public String getType() {
		return type;
	}

}
