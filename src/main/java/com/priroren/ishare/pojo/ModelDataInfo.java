/*
 * Template data row: id can be set but never read here, while type, a_id and content each have a
 * getter and setter; content stays a raw String.
 */
package com.priroren.ishare.pojo;

/**
 * 模板数据
 */
public class ModelDataInfo {

	private int id;
	private String type;
	private String a_id;
	private String content;

	public void setId(int id) {
		this.id = id;
	}

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

	public String getA_id() {
		return a_id;
	}

	public void setA_id(String a_id) {
		this.a_id = a_id;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

}
