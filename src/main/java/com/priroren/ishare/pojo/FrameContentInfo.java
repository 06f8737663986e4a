/*
 * Mutable, serializable record of one edited frame: name, int type, remote and local image paths,
 * text, and the rotation, scale and translate applied to it. Each field has a getter and setter.
 */
package com.priroren.ishare.pojo;

import java.io.Serializable;

/**
 * 单个frame编辑后的内容
 */
public class FrameContentInfo implements Serializable {

	private static final long serialVersionUID = 1L;

	private String frame_name;
	private int type;
	private String image_url;
	private String local_img;
	private String text;
	private float rotation;
	/**
	 * scale defaults to 0, not 1, when never set.
	 */
	private float scale;
	/**
	 * setTranslate and getTranslate share the caller's array, not a copy, so writes to that array
	 * change this object.
	 */
	private float[] translate;

	public String getFrame_name() {
		return frame_name;
	}

	public void setFrame_name(String frame_name) {
		this.frame_name = frame_name;
	}

	public int getType() {
		return type;
	}

	public void setType(int type) {
		this.type = type;
	}

	public String getImage_url() {
		return image_url;
	}

	public void setImage_url(String image_url) {
		this.image_url = image_url;
	}

	public String getLocal_img() {
		return local_img;
	}

	public void setLocal_img(String local_img) {
		this.local_img = local_img;
	}

	public String getText() {
		return text;
	}

	public void setText(String text) {
		this.text = text;
	}

	public float getRotation() {
		return rotation;
	}

	public void setRotation(float rotation) {
		this.rotation = rotation;
	}

	public float getScale() {
		return scale;
	}

	public void setScale(float scale) {
		this.scale = scale;
	}

	public float[] getTranslate() {
		return translate;
	}

	public void setTranslate(float[] translate) {
		this.translate = translate;
	}

}
