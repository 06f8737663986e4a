/*
 * Holds two AlbumInfo lists, mondata and weekdata. The setters store the list reference they are
 * given and the getters return it. Both lists start null.
 */
package com.priroren.ishare.pojo;

import java.util.List;

/**
 * 本周按月热门纪录
 * 
 */
public class HotBannerInfo {

	private List<AlbumInfo> mondata;
	private List<AlbumInfo> weekdata;

	public List<AlbumInfo> getWeekdata() {
		return weekdata;
	}

	public void setWeekdata(List<AlbumInfo> weekdata) {
		this.weekdata = weekdata;
	}

	public List<AlbumInfo> getMondata() {
		return mondata;
	}

	public void setMondata(List<AlbumInfo> mondata) {
		this.mondata = mondata;
	}
}
