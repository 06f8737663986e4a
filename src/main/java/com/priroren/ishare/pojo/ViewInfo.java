/*
 * Serializable configuration of one view in a scene. It holds a type code, a frame given as four
 * doubles, resource points, placeholder and mask image names with their URLs, text data and an
 * action string. SceneInfo reads type to count touch views and view_id to look up a view by
 * position. Every member is a plain accessor except getFrames, which builds a new FrameInfo from
 * the raw array on each call.
 */
package com.priroren.ishare.pojo;

import java.io.Serializable;

/**
 * view相关配置
 * 
 */
public class ViewInfo implements Serializable {

	private static final long serialVersionUID = 1L;

	/**
	 * view的整体类型,0为触摸的view
	 */
	private int type;
	/**
	 * Stored as a raw array and converted only in getFrames. setFrames takes a double array, but
	 * getFrames returns a FrameInfo, so the pair is not symmetric.
	 */
	private double[] frames;
	/**
	 * 对应的资源坐标
	 */
	private String[] point;
	
	private String view_id;
	/**
	 * 占位图片
	 */
	private String place_image;
	
	private String place_image_url;

	/**
	 * 遮罩图片
	 */
	private String mask_image;
	
	private String mask_image_url;

	/**
	 * 触摸后文字显示的内容
	 */
	private TextInfo text_info;

	/**
	 * 触摸的动作
	 */
	private String text_action;

	/**
	 * 占位文字
	 */
	private String place_text;

	public int getType() {
		return type;
	}

	public void setType(int type) {
		this.type = type;
	}

	public String getPlace_image() {
		return place_image;
	}

	public void setPlace_image(String place_image) {
		this.place_image = place_image;
	}

	public String getPlace_text() {
		return place_text;
	}

	public void setPlace_text(String place_text) {
		this.place_text = place_text;
	}

	public String[] getPoint() {
		return point;
	}

	public void setPoint(String[] point) {
		this.point = point;
	}

	public FrameInfo getFrames() {
		FrameInfo tmp = null;
		if (frames != null) {
			// Reads indices 0 to 3 in order, so a non-null array must hold at least four values or
			// the call throws; any extra values are ignored. A null array yields a FrameInfo from
			// the no-argument constructor.
			tmp = new FrameInfo(frames[0], frames[1], frames[2], frames[3]);
		} else {
			tmp = new FrameInfo();
		}
		return tmp;
	}

	public void setFrames(double[] frames) {
		this.frames = frames;
	}

	public String getPlace_image_url() {
		return place_image_url;
	}

	public void setPlace_image_url(String place_image_url) {
		this.place_image_url = place_image_url;
	}

	public String getMask_image() {
		return mask_image;
	}

	public void setMask_image(String mask_image) {
		this.mask_image = mask_image;
	}

	public TextInfo getText_info() {
		return text_info;
	}

	public void setText_info(TextInfo text_info) {
		this.text_info = text_info;
	}

	public String getText_action() {
		return text_action;
	}

	public void setText_action(String text_action) {
		this.text_action = text_action;
	}

	public String getView_id() {
		return view_id;
	}

	public void setView_id(String view_id) {
		this.view_id = view_id;
	}

	public String getMask_image_url() {
		return mask_image_url;
	}

	public void setMask_image_url(String mask_image_url) {
		this.mask_image_url = mask_image_url;
	}

}
