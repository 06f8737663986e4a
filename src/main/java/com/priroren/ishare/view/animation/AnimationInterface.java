package com.priroren.ishare.view.animation;

import com.nineoldandroids.animation.AnimatorSet;

/**
 * 动画接口
 */
public interface AnimationInterface {
    /**
     * 播放动画(需要先设置动画)
     */
    void playAnimation();


    /**
     * 设置动画
     * @param animatorSet
     * @param duration
     */
    void setAnimatorSet(AnimatorSet animatorSet, int duration);

    /**
     * 设置动画
     * @param animatorSet
     * @param duration
     * @param isClearRepeat 是否清理循环
     */
    void setAnimatorSet(AnimatorSet animatorSet, int duration, boolean isClearRepeat);

    /**
     * 设置动画
     * @param animatorSet
     */
    void setAnimatorSet(AnimatorSet animatorSet);

}
