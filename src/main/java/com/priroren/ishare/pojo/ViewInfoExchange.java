package com.priroren.ishare.pojo;

import java.util.Map;

/**
 * view数据交换
 */
public class ViewInfoExchange {

	private Map<String, String> values;

	public Map<String, String> getValues() {
		return values;
	}

}
