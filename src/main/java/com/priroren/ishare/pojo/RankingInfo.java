/*
 * Has the same two AlbumInfo list fields and accessors as HotBannerInfo. The setters store the
 * given reference, so the caller and this object share one list, and both lists start null.
 */
package com.priroren.ishare.pojo;

import java.util.List;

/**
 * 排行榜信息
 * 
 */
public class RankingInfo {
	// 本月信息
	private List<AlbumInfo> mondata;
	// 本周信息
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
