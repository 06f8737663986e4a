/*
 * Wraps AlbumInfo items under data; getData returns null until something fills it.
 */
package com.priroren.ishare.pojo;

import java.util.List;

/**
 * 我的作品分组
 */
public class MyShareAlbumInfo {

	private List<AlbumInfo> data;

	public List<AlbumInfo> getData() {
		return data;
	}

}
