/*
 * Holds a String type and a single String list_str, both readable and settable; id can be set but
 * has no getter.
 */
package com.priroren.ishare.pojo;

/**
 * 主题的模板列表
 */
public class ModelMadeInfo {

	private int id;
	private String type;
	private String list_str;

	public void setId(int id) {
		this.id = id;
	}

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

	public String getList_str() {
		return list_str;
	}

	public void setList_str(String list_str) {
		this.list_str = list_str;
	}

}
