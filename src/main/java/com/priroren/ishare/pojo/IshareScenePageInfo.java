/*
 * Wraps one list of SceneInfo. getInfos returns null until setInfos is called.
 */
package com.priroren.ishare.pojo;

import java.util.List;

public class IshareScenePageInfo {

	/**
	 * 场景信息对象
	 * 
	 */
	private List<SceneInfo> infos;

	public List<SceneInfo> getInfos() {
		return infos;
	}

	public void setInfos(List<SceneInfo> infos) {
		this.infos = infos;
	}

}
