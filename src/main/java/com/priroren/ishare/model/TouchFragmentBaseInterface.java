/*
 * Contract for a holder of TouchImageView images. It returns the images by index, by range or all
 * at once, reports how many there are, accepts a current index, and renders its view group to a
 * Bitmap.
 */
package com.priroren.ishare.model;

import android.graphics.Bitmap;

import com.priroren.ishare.view.TouchImageView;

import java.util.List;

public interface TouchFragmentBaseInterface {

	/**
	 * 通过下标获取当前视图对应图片
	 */
	public TouchImageView getTouchImageView(int index);

	/**
	 * 按范围获取图片对象
	 */
	public List<TouchImageView> getTouchImageView(int start, int endOffset);

	public List<TouchImageView> getAllTouchImageView();

	/**
	 * 图片数量
	 */
	public int getTouchImageNum();

	public void setIndex(int index);

	public Bitmap getViewGroupBitmap();

}
