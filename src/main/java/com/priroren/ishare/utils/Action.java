package com.priroren.ishare.utils;

/**
 * A drawable icon shape: pairs of line end points (x, y) in unit coordinates, set by each subclass.
 */
public abstract class Action {
	protected float[] lineData;
}
