/*
 * Navigation entry: id, showName and the Integer list type are read-only; num alone has a setter,
 * so it can be changed after filling.
 */
package com.priroren.ishare.pojo;

import java.util.List;

/**
 * 场景导航信息
 */
public class SceneNavInfo {

	private int id;
	private String showName;
	private List<Integer> type;
	private int num;

	public int getId() {
		return id;
	}

	public String getShowName() {
		return showName;
	}

	public List<Integer> getType() {
		return type;
	}

	public int getNum() {
		return num;
	}

	public void setNum(int num) {
		this.num = num;
	}

}
