/*
 * Implemented by whatever must react when a ReverseAnimator starts or ends.
 */
package com.priroren.ishare.activity;

/**
 * 颜色收回动画的开始与结束回调
 */
public interface ReverseListener {
	void onReverseStart(ReverseAnimator animator);

	void onReverseFinish(ReverseAnimator animator, boolean cancel);
}
