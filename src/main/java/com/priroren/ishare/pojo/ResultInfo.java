/*
 * Holds an int retmsg and a String error, both read-only.
 */
package com.priroren.ishare.pojo;

/**
 * webService返回的结果(不带data)
 */
public class ResultInfo {

	private int retmsg;
	private String error;

	public int getRetmsg() {
		return retmsg;
	}

	public String getError() {
		return error;
	}

}
