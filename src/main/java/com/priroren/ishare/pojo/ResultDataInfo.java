/*
 * Generic envelope that pairs a payload of type T with four status fields: the ints retmsg and
 * errorcode, and the strings error and totalview. The ints default to 0 and the other fields to
 * null until set. No accessor checks or converts a value.
 */
package com.priroren.ishare.pojo;

/**
 * webService返回数据的包装类
 * 
 */
public class ResultDataInfo<T> {
	private T data;
	private int retmsg;
	private String error;
	private int errorcode;
	private String totalview;
	
	public T getData() {
		return data;
	}
	public void setData(T data) {
		this.data = data;
	}
	public int getRetmsg() {
		return retmsg;
	}
	public void setRetmsg(int retmsg) {
		this.retmsg = retmsg;
	}
	public String getError() {
		return error;
	}
	public void setError(String error) {
		this.error = error;
	}
	public int getErrorcode() {
		return errorcode;
	}
	public void setErrorcode(int errorcode) {
		this.errorcode = errorcode;
	}
	public String getTotalview() {
		return totalview;
	}
	public void setTotalview(String totalview) {
		this.totalview = totalview;
	}
}
