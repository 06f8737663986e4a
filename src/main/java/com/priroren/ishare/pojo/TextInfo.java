/*
 * Serializable text settings: color as a String, position and size as ints; read-only, so filled
 * field by field.
 */
package com.priroren.ishare.pojo;

import java.io.Serializable;

/**
 * 文字配置
 */
public class TextInfo implements Serializable {

	private static final long serialVersionUID = 1L;

	private String text_color;
	private int text_position;
	private int text_size;

	public String getText_color() {
		return text_color;
	}

	public int getText_position() {
		return text_position;
	}

	public int getText_size() {
		return text_size;
	}

}
