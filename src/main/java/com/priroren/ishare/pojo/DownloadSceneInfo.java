/*
 * Wraps DownloadModelInfo items under data, read-only; it is null until something fills it.
 */
package com.priroren.ishare.pojo;

import java.util.List;

/**
 * 下载场景信息
 */
public class DownloadSceneInfo {

	private List<DownloadModelInfo> data;

	public List<DownloadModelInfo> getData() {
		return data;
	}

}
