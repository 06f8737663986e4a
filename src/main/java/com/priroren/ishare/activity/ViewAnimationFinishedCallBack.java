/*
 * One no-argument hook to call once a view animation ends.
 */
package com.priroren.ishare.activity;

/**
 * 视图动画结束回调
 */
public interface ViewAnimationFinishedCallBack {
	void onFinished();
}
