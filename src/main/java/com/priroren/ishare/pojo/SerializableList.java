/*
 * Wraps a List in a Serializable holder; writing it succeeds only if the List and each element are
 * serializable too.
 */
package com.priroren.ishare.pojo;

import java.io.Serializable;
import java.util.List;

/**
 * 可序列化的列表
 */
public class SerializableList<T> implements Serializable {

	private static final long serialVersionUID = 1L;

	private List<T> dataList;

	public List<T> getDataList() {
		return dataList;
	}

	public void setDataList(List<T> dataList) {
		this.dataList = dataList;
	}

}
