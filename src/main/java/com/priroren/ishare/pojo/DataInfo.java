/*
 * Holds only token, read through getToken; it is null until filled.
 */
package com.priroren.ishare.pojo;

/**
 * 注册返回的数据
 */
public class DataInfo {

	private String token;

	public String getToken() {
		return token;
	}

}
