/*
 * Mutable settings of one template animation: viewId, animationName, animationTime and
 * animationDelay as doubles, and int x, y and rotate, each with a getter and setter.
 */
package com.priroren.ishare.pojo;

/**
 * 模板动画信息
 */
public class AnimationInfo {

	private String viewId;
	private String animationName;
	/**
	 * No unit is fixed here for time and delay; whoever reads them decides it, so keep both in the
	 * same unit.
	 */
	private double animationTime;
	private double animationDelay;
	private int x;
	private int y;
	private int rotate;

	public String getViewId() {
		return viewId;
	}

	public void setViewId(String viewId) {
		this.viewId = viewId;
	}

	public String getAnimationName() {
		return animationName;
	}

	public void setAnimationName(String animationName) {
		this.animationName = animationName;
	}

	public double getAnimationTime() {
		return animationTime;
	}

	public void setAnimationTime(double animationTime) {
		this.animationTime = animationTime;
	}

	public double getAnimationDelay() {
		return animationDelay;
	}

	public void setAnimationDelay(double animationDelay) {
		this.animationDelay = animationDelay;
	}

	public int getX() {
		return x;
	}

	public void setX(int x) {
		this.x = x;
	}

	public int getY() {
		return y;
	}

	public void setY(int y) {
		this.y = y;
	}

	public int getRotate() {
		return rotate;
	}

	public void setRotate(int rotate) {
		this.rotate = rotate;
	}

}
