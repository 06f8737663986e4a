/*
 * Values are set only through the four-argument constructor; the no-argument one leaves x, y,
 * width and height at 0.0, and no setters exist.
 */
package com.priroren.ishare.pojo;

/**
 * view的位置和大小(占画布的比例)
 * 
 */
public class FrameInfo {

	private double x;
	private double y;
	private double width;
	private double height;

	public FrameInfo() {
	}

	public FrameInfo(double x, double y, double width, double height) {
		this.x = x;
		this.y = y;
		this.width = width;
		this.height = height;
	}

	public double getX() {
		return x;
	}

	public double getY() {
		return y;
	}

	public double getWidth() {
		return width;
	}

	public double getHeight() {
		return height;
	}

}
