/*
 * One page of T items with int page, hasmore and totalpage and String totalview and total; all are
 * read-only, so they are filled field by field.
 */
package com.priroren.ishare.pojo;

import java.util.List;

/**
 * 分页数据
 */
public class PageInfo<T> {

	private List<T> data;
	private int page;
	private int hasmore;
	private int totalpage;
	private String totalview;
	private String total;

	public List<T> getData() {
		return data;
	}

	public int getPage() {
		return page;
	}

	public int getHasmore() {
		return hasmore;
	}

	public int getTotalpage() {
		return totalpage;
	}

	public String getTotalview() {
		return totalview;
	}

	public String getTotal() {
		return total;
	}

}
