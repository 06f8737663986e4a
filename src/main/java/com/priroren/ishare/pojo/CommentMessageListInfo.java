/*
 * Wraps CommentMessageInfo items under data; getData returns null if nothing filled it.
 */
package com.priroren.ishare.pojo;

import java.util.List;

/**
 * 评论列表
 */
public class CommentMessageListInfo {

	private List<CommentMessageInfo> data;

	public List<CommentMessageInfo> getData() {
		return data;
	}

}
