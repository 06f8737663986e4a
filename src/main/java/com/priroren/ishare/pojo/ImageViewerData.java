/*
 * Holds the current url, the url list and currentIndex; only currentIndex can be changed, and
 * getUrls returns the stored list itself.
 */
package com.priroren.ishare.pojo;

import java.util.ArrayList;

/**
 * 图片浏览数据
 */
public class ImageViewerData {

	private String current;
	private ArrayList<String> urls;
	private int currentIndex;

	public String getCurrent() {
		return current;
	}

	public ArrayList<String> getUrls() {
		return urls;
	}

	public int getCurrentIndex() {
		return currentIndex;
	}

	public void setCurrentIndex(int currentIndex) {
		this.currentIndex = currentIndex;
	}

}
