/*
 * Builds entrance animations for an Android View as nineoldandroids AnimatorSet objects, driven by
 * an AnimationInfo record. getPlayAnimation converts the record's time and delay from seconds to
 * milliseconds, compares the animation name against a chain of string literals, and passes the
 * view and timings to one private builder per effect. Each builder combines ObjectAnimators on
 * view properties such as alpha, rotation, scale and translation. The set is returned without
 * being started, so the caller decides when it plays. Callers reach one shared instance through
 * getInstance, and the class keeps no other state between calls.
 */
package com.priroren.ishare.view.animation;

import android.os.Build;
import android.view.View;
import android.view.animation.DecelerateInterpolator;

import com.nineoldandroids.animation.AnimatorSet;
import com.nineoldandroids.animation.ObjectAnimator;
import com.priroren.ishare.pojo.AnimationInfo;

/**
 * 动画工具类
 */
public class ModelAnimationUtils {

    /**
     * Lazily created shared instance. The class has no instance fields, so this object serves only
     * as the entry point for getPlayAnimation.
     */
    private static ModelAnimationUtils modelAnimationUtils;

    /**
     * Creates the instance on the first call. Every later call returns that same object.
     */
    public static ModelAnimationUtils getInstance() {
        if (null == modelAnimationUtils) {
            modelAnimationUtils = new ModelAnimationUtils();
        }
        return modelAnimationUtils;
    }


    /**
     * Returns the set for the named effect. It returns null when the name equals none of the
     * literals or when the matched builder yields null, so callers must check before starting the
     * result. Matching uses String.equals, so it is exact and case-sensitive. A null name throws
     * NullPointerException at the first comparison. The method is synchronized on the shared
     * instance, so concurrent callers build their sets one at a time.
     */
    public synchronized AnimatorSet getPlayAnimation(View target, AnimationInfo animationInfo) {
        // Stays null unless one of the branches below assigns it.
        AnimatorSet animationSet = null;
        final String animationName = animationInfo.getAnimationName();
        // Converts seconds to milliseconds, and the int cast truncates toward zero. For example,
        // an animationTime of 0.75 gives 750.0 and then 750, while 0.0005 gives 0.5 and then 0.
        int duration = (int) (animationInfo.getAnimationTime() * 1000.0);
        // Applies the same seconds-to-milliseconds conversion to the delay, so a delay of 2
        // becomes 2000.
        int delay = (int) (animationInfo.getAnimationDelay() * 1000);

        // Branches are tested from top to bottom, and the first literal equal to the name decides
        // the builder.
        if (animationName.equals("flipInX")) {
            animationSet = playFlipInX(target, duration, delay);
        } else if (animationName.equals("rotateIn")) {
            animationSet = playRotateIn(target, duration, delay);
        } else if (animationName.equals("rotateInDownLeft")) {
            animationSet = playRotateInDownLeft(target, duration, delay);
        } else if (animationName.equals("rotateInDownRight")) {
            animationSet = playRotateInDownRight(target, duration, delay);
        } else if (animationName.equals("rotateInDownRightFill")) {
            animationSet = playRotateInDownRightFill(target, duration, delay);
        } else if (animationName.equals("rotateInUpLeft")) {
            animationSet = playRotateInUpLeft(target, duration, delay);
        } else if (animationName.equals("rotateInUpRight")) {
            animationSet = playRotateInUpRight(target, duration, delay);
        } else if (animationName.equals("rotateInUpRight")) {
            animationSet = playRotateInUpRight(target, duration, delay);
        } else if (animationName.equals("zoomIn")) {
            animationSet = playZoomIn(target, duration, delay);
        } else if (animationName.equals("zoomInLeft")) {
            animationSet = playZoomInLeft(target, duration, delay);
        } else if (animationName.equals("zoomInRight")) {
            animationSet = playZoomInRight(target, duration, delay);
        } else if (animationName.equals("zoomInUp")) {
            animationSet = playZoomInUp(target, duration, delay);
        } else if (animationName.equals("zoomInDown")) {
            animationSet = playZoomInDown(target, duration, delay);
        } else if (animationName.equals("scaleIn")) {
            animationSet = playScaleIn(target, duration, delay);
        } else if (animationName.equals("scaleInLeft")) {
            animationSet = playScaleInLeft(target, duration, delay);
        } else if (animationName.equals("scaleInRight")) {
            animationSet = playScaleInRight(target, duration, delay);
        } else if (animationName.equals("slideLeft")) {
            animationSet = playSlideLeft(target, duration, delay);
        } else if (animationName.equals("slideRight")) {
            animationSet = playSlideRight(target, duration, delay);
        } else if (animationName.equals("slideInUp")) {
            animationSet = playSlideInUp(target, duration, delay);
        } else if (animationName.equals("slideInDown")) {
            animationSet = playSlideInDown(target, duration, delay);
        } else if (animationName.equals("bounceIn")) {
            animationSet = playBounceIn(target, duration, delay);
        } else if (animationName.equals("bounceInUp")) {
            animationSet = playBounceInUp(target, duration, delay);
        } else if (animationName.equals("bounceInDown")) {
            animationSet = playBounceInDown(target, duration, delay);
        } else if (animationName.equals("bounceInLeft")) {
            animationSet = playBounceInLeft(target, duration, delay);
        } else if (animationName.equals("bounceInRight")) {
            // The literal bounceInRight is served by playBoundInRight.
            animationSet = playBoundInRight(target, duration, delay);
        } else if (animationName.equals("fadeIn")) {
            animationSet = playFadeIn(target, duration, delay);
        } else if (animationName.equals("fadeInRight")) {
            animationSet = playFadeInRight(target, duration, delay);
        } else if (animationName.equals("fadeInLeft")) {
            animationSet = playFadeInLeft(target, duration, delay);
        } else if (animationName.equals("fadeInDown")) {
            animationSet = playFadeInDown(target, duration, delay);
        } else if (animationName.equals("fadeInUp")) {
            animationSet = playFadeInUp(target, duration, delay);
        } else if (animationName.equals("fadeScaleInLeft")) {
            animationSet = playFadeScaleInLeft(target, duration, delay);
        } else if (animationName.equals("fadeScaleInRight")) {
            animationSet = playFadeScaleInRight(target, duration, delay);
        } else if (animationName.equals("flip")) {
            animationSet = playFlip(target, duration, delay);
        } else if (animationName.equals("flipInX")) {
            animationSet = playFlipInX(target, duration, delay);
        } else if (animationName.equals("flipInY")) {
            animationSet = playFlipInY(target, duration, delay);
        } else if (animationName.equals("lightSpeedIn")) {
            animationSet = playLightSpeedIn(target, duration, delay);
        } else if (animationName.equals("rollIn")) {
            animationSet = playRollIn(target, duration, delay);
        } else if (animationName.equals("outOfScale")) {
            animationSet = playOutOfScale(target, duration, delay);
        } else if (animationName.equals("scaleRotateIn")) {
            animationSet = playScaleRotateIn(target, duration, delay);
        } else if (animationName.equals("fadeScaleRotateIn")) {
            animationSet = playFadeScaleRotateIn(target, duration, delay);
        } else if (animationName.equals("rotateTranslateInDownLeft")) {
            animationSet = playRotateTranslateInDownLeft(target, duration, delay);
        } else if (animationName.equals("rotateByXY")) {
            // This is the only branch that reads the record's x, y and rotate values. Every other
            // effect uses offsets fixed inside its builder.
            animationSet = playRotateByXY(target, duration, delay, animationInfo.getX(), animationInfo.getY(), animationInfo.getRotate());
        }

        return animationSet;
    }


    /**
     * 按角度旋转并渐显进入(x、y 未使用)
     * @param target
     * @param duration
     * @param delay
     * @param x
     * @param y
     * @param rotate 起始旋转角度
     * @return
     */
    private AnimatorSet playRotateByXY(View target, int duration, int delay, int x, int y, int rotate) {
        AnimatorSet animatorSet = new AnimatorSet();
        // Rotation runs from the given angle back to 0 while alpha rises from 0 to 1. For example,
        // a rotate of 90 starts the view turned 90 degrees clockwise and fully transparent, and
        // ends it upright and opaque.
        animatorSet.playTogether(ObjectAnimator.ofFloat(target, "rotation", rotate, 0F),
                ObjectAnimator.ofFloat(target, "alpha", 0, 1.0F)
        );
        // Setting the duration on the set gives every child animator the same length, so the turn
        // and the fade both last the converted animationTime.
        animatorSet.setDuration(duration);
        return animatorSet;
    }

    /**
     * 旋转平移进入, 原理: X、Y轴移动同时旋转并缩放
     *
     * @param target
     * @param duration
     * @param delay
     * @return
     */
    private AnimatorSet playRotateTranslateInDownLeft(View target, int duration, int delay) {
        AnimatorSet animatorSet = new AnimatorSet();
        // translationX starts 400 px to the right, and translationY starts the view's height plus
        // 100 px below its resting place. getHeight is read while the set is being built, so a
        // view that has not been laid out yet reports 0 and starts only 100 px low. Rotation goes
        // from -360 to 0, which is one full clockwise turn, while the scale grows from 0.8 to 1.
        animatorSet.playTogether(ObjectAnimator.ofFloat(target, "translationX", 400, 0F),
                ObjectAnimator.ofFloat(target, "translationY", target.getHeight() + 100, 0F),
                ObjectAnimator.ofFloat(target, "rotation", -360, 0F),

                ObjectAnimator.ofFloat(target, "scaleX", 0.8F, 1F),
                ObjectAnimator.ofFloat(target, "scaleY", 0.8F, 1F)
        );
        animatorSet.setDuration(duration);
        return animatorSet;
    }

    /**
     * 渐变缩放旋转出现
     *
     * @param target
     * @param duration
     * @param delay
     * @return
     */
    private AnimatorSet playFadeScaleRotateIn(View target, int duration, int delay) {
        // Four properties animate together from a tilted, hidden and enlarged state back to
        // normal.
        AnimatorSet animatorSet = new AnimatorSet();
        // The view starts turned 60 degrees, fully transparent and 20 percent larger than normal,
        // then settles to 0 degrees, opaque and scale 1 over the converted duration.
        animatorSet.playTogether(ObjectAnimator.ofFloat(target, "rotation", 60, 0F),
                ObjectAnimator.ofFloat(target, "alpha", 0, 1.0F),
                ObjectAnimator.ofFloat(target, "scaleX", 1.2F, 1F),
                ObjectAnimator.ofFloat(target, "scaleY", 1.2F, 1F)
        );
        animatorSet.setDuration(duration);
        return animatorSet;
    }

    /**
     * 放大旋转出现
     *
     * @param target
     * @param duration
     * @param delay
     * @return
     */
    private AnimatorSet playScaleRotateIn(View target, int duration, int delay) {
        AnimatorSet animatorSet = new AnimatorSet();
        // The view grows from a fifth of its size while making one full turn from -360 to 0
        // degrees.
        animatorSet.playTogether(ObjectAnimator.ofFloat(target, "scaleX", 0.2F, 1F),
                ObjectAnimator.ofFloat(target, "scaleY", 0.2F, 1F),
                ObjectAnimator.ofFloat(target, "rotation", -360, 0F)
        );
        animatorSet.setDuration(duration);
        return animatorSet;
    }

    /**
     * 超越缩放
     *
     * @param target
     * @param duration
     * @param delay
     * @return
     */
    private AnimatorSet playOutOfScale(View target, int duration, int delay) {
        AnimatorSet animatorSet = new AnimatorSet();
        // This chain steps scaleY through 1, 0.8, 1.2, 0.9, 1.05 and 1. Each step lasts 150 ms, so
        // the chain takes 750 ms in all.
        animatorSet.playSequentially(
                ObjectAnimator.ofFloat(target, "scaleY", 1F, 0.8F).setDuration(150),
                ObjectAnimator.ofFloat(target, "scaleY", 0.8F, 1.2F).setDuration(150),
                ObjectAnimator.ofFloat(target, "scaleY", 1.2F, 0.9F).setDuration(150),
                ObjectAnimator.ofFloat(target, "scaleY", 0.9F, 1.05F).setDuration(150),
                ObjectAnimator.ofFloat(target, "scaleY", 1.05F, 1F).setDuration(150)
        );
        // A second playSequentially call on the same set adds a separate scaleX chain that does
        // not depend on the scaleY chain. Both chains start together and run side by side. scaleX
        // moves 1, 1.2, 0.8, 1.1, 0.95, 1, opposite in phase to scaleY, so the view squashes and
        // stretches. No duration is set on the set itself, so the 150 ms steps are what plays.
        animatorSet.playSequentially(
                ObjectAnimator.ofFloat(target, "scaleX", 1F, 1.2F).setDuration(150),
                ObjectAnimator.ofFloat(target, "scaleX", 1.2F, 0.8F).setDuration(150),
                ObjectAnimator.ofFloat(target, "scaleX", 0.8F, 1.1F).setDuration(150),
                ObjectAnimator.ofFloat(target, "scaleX", 1.1F, 0.95F).setDuration(150),
                ObjectAnimator.ofFloat(target, "scaleX", 0.95F, 1F).setDuration(150)
        );
        // The decelerating interpolator is applied to the child animators only on API level 11 or
        // later. Below that level, each child keeps its own default interpolation.
        if (Build.VERSION.SDK_INT >= 11) {
            animatorSet.setInterpolator(new DecelerateInterpolator());
        }
        return animatorSet;
    }

    /**
     * 缩放从右进入
     *
     * @param target
     * @param duration
     * @param delay
     * @return
     */
    private AnimatorSet playFadeScaleInRight(View target, int duration, int delay) {
        AnimatorSet animatorSet = new AnimatorSet();
        // The view starts 500 px to the right at a tenth of its size, then moves into place while
        // growing to full scale.
        animatorSet.playTogether(
                ObjectAnimator.ofFloat(target, "translationX", 500F, 0),
                ObjectAnimator.ofFloat(target, "scaleX", 0.1F, 1),
                ObjectAnimator.ofFloat(target, "scaleY", 0.1F, 1)
        );
        animatorSet.setDuration(duration);
        // Same API level 11 guard as playOutOfScale. Above the guard, the slide and the growth
        // slow down as they end.
        if (Build.VERSION.SDK_INT >= 11) {
            animatorSet.setInterpolator(new DecelerateInterpolator());
        }
        return animatorSet;
    }


    /**
     * 缩放从左进入
     *
     * @param target
     * @param duration
     * @param delay
     * @return
     */
    private AnimatorSet playFadeScaleInLeft(View target, int duration, int delay) {
        AnimatorSet animatorSet = new AnimatorSet();
        // Mirror of playFadeScaleInRight: the view starts 500 px to the left at a tenth of its
        // size and grows while moving in.
        animatorSet.playTogether(
                ObjectAnimator.ofFloat(target, "translationX", -500F, 0),
                ObjectAnimator.ofFloat(target, "scaleX", 0.1F, 1),
                ObjectAnimator.ofFloat(target, "scaleY", 0.1F, 1)
        );
        animatorSet.setDuration(duration);
        if (Build.VERSION.SDK_INT >= 11) {
            animatorSet.setInterpolator(new DecelerateInterpolator());
        }
        return animatorSet;
    }

    /**
     * 绕X轴翻转进入(使用固定时长)
     *
     * @param target
     * @param duration
     * @param delay
     * @return
     */
    private AnimatorSet playFlipInX(View target, int duration, int delay) {
        AnimatorSet animatorSet = new AnimatorSet();
        // rotationX keyframes: a 0 ms jump to 90 degrees, which shows the view edge-on, then 400
        // ms to -20, 300 ms to 15, 300 ms to -5 and 300 ms to 0. The result is a swinging settle
        // of 1300 ms in all.
        animatorSet.playSequentially(
                ObjectAnimator.ofFloat(target, "rotationX", 0, 90).setDuration(0),
                ObjectAnimator.ofFloat(target, "rotationX", 90, -20).setDuration(400),
                ObjectAnimator.ofFloat(target, "rotationX", -20, 15).setDuration(300),
                ObjectAnimator.ofFloat(target, "rotationX", 15, -5).setDuration(300),
                ObjectAnimator.ofFloat(target, "rotationX", -5, 0F).setDuration(300)
        );
        return animatorSet;
    }

    /**
     * 旋转进入
     *
     * @param target
     * @param duration
     * @param delay
     * @return
     */
    private AnimatorSet playRotateIn(View target, int duration, int delay) {
        AnimatorSet animatorSet = new AnimatorSet();
        // Only the rotation child receives the converted duration. The alpha child keeps the
        // library's default length, so with a long animationTime the fade ends well before the
        // turn from -200 degrees finishes.
        animatorSet.playTogether(ObjectAnimator.ofFloat(target, "alpha", 0F, 1),
                ObjectAnimator.ofFloat(target, "rotation", -200F, 0).setDuration(duration)
        );
        return animatorSet;
    }


    /**
     * 左下角旋转进入
     *
     * @param target
     * @param duration
     * @param delay
     * @return
     */
    private AnimatorSet playRotateInDownLeft(View target, int duration, int delay) {
        AnimatorSet animatorSet = new AnimatorSet();
        // Built like playRotateIn, but the turn starts at -45 degrees. Again only the rotation
        // child gets the converted duration.
        animatorSet.playTogether(ObjectAnimator.ofFloat(target, "alpha", 0F, 1),
                ObjectAnimator.ofFloat(target, "rotation", -45F, 0F).setDuration(duration)
        );
        return animatorSet;
    }


    /**
     * 右下角旋转进入
     *
     * @param target
     * @param duration
     * @param delay
     * @return
     */
    private AnimatorSet playRotateInDownRight(View target, int duration, int delay) {
        AnimatorSet animatorSet = new AnimatorSet();
        // Here the duration is set on the set rather than on one child, so the fade and the turn
        // from 45 degrees share one length.
        animatorSet.playTogether(ObjectAnimator.ofFloat(target, "alpha", 0F, 1),
                ObjectAnimator.ofFloat(target, "rotation", 45F, 0F));
        animatorSet.setDuration(duration);
        // postInvalidate asks the view to redraw and may be called from any thread. It runs while
        // the set is being built, before anything has started.
        target.postInvalidate();
        return animatorSet;
    }

    /**
     * 右下角旋转放大进入
     *
     * @param target
     * @param duration
     * @param delay
     * @return
     */
    private AnimatorSet playRotateInDownRightFill(View target, int duration, int delay) {
        AnimatorSet animatorSet = new AnimatorSet();
        // The view fades in and grows from half size while turning from 45 to -30 degrees. Unlike
        // the other rotate builders, it comes to rest tilted 30 degrees counterclockwise.
        animatorSet.playTogether(ObjectAnimator.ofFloat(target, "alpha", 0F, 1),
                ObjectAnimator.ofFloat(target, "ScaleX", 0.5F, 1),
                ObjectAnimator.ofFloat(target, "ScaleY", 0.5F, 1),
                ObjectAnimator.ofFloat(target, "rotation", 45F, -30)
        );
        animatorSet.setDuration(duration);
        return animatorSet;
    }

    /**
     * 左上角旋转进入
     *
     * @param target
     * @param duration
     * @param delay
     * @return
     */
    private AnimatorSet playRotateInUpLeft(View target, int duration, int delay) {
        AnimatorSet animatorSet = new AnimatorSet();
        // Fades in while turning from 45 degrees to 0. Only the rotation child gets the converted
        // duration, as in playRotateIn.
        animatorSet.playTogether(ObjectAnimator.ofFloat(target, "alpha", 0F, 1),
                ObjectAnimator.ofFloat(target, "rotation", 45F, 0F).setDuration(duration)
        );
        return animatorSet;
    }

    /**
     * 右上角旋转进入
     *
     * @param target
     * @param duration
     * @param delay
     * @return
     */
    private AnimatorSet playRotateInUpRight(View target, int duration, int delay) {
        AnimatorSet animatorSet = new AnimatorSet();
        // Same animators and durations as playRotateInUpLeft.
        animatorSet.playTogether(ObjectAnimator.ofFloat(target, "alpha", 0F, 1),
                ObjectAnimator.ofFloat(target, "rotation", 45F, 0F).setDuration(duration)
        );
        return animatorSet;
    }

    /**
     * 缩放进入
     *
     * @param target
     * @param duration
     * @param delay
     * @return
     */
    private AnimatorSet playZoomIn(View target, int duration, int delay) {
        AnimatorSet animatorSet = new AnimatorSet();
        // The view grows from 30 percent scale to full size together on both axes, without any
        // fade or movement.
        animatorSet.playTogether(ObjectAnimator.ofFloat(target, "scaleX", 0.3F, 1),
                ObjectAnimator.ofFloat(target, "scaleY", 0.3F, 1)
        );
        animatorSet.setDuration(duration);
        return animatorSet;
    }

    /**
     * 缩放左进入
     *
     * @param target
     * @param duration
     * @param delay
     * @return
     */
    private AnimatorSet playZoomInLeft(View target, int duration, int delay) {
        AnimatorSet animatorSet = new AnimatorSet();
        // The view starts 2000 px to the left at a tenth of its size, then slides in while
        // growing, all over one shared duration.
        animatorSet.playTogether(ObjectAnimator.ofFloat(target, "scaleX", 0.1F, 1),
                ObjectAnimator.ofFloat(target, "scaleY", 0.1F, 1),
                ObjectAnimator.ofFloat(target, "translationX", -2000F, 0F));
        animatorSet.setDuration(duration);
        return animatorSet;
    }

    /**
     * 滚动进入
     *
     * @param target
     * @param duration
     * @param delay
     * @return
     */
    private AnimatorSet playRollIn(View target, int duration, int delay) {
        AnimatorSet animatorSet = new AnimatorSet();
        // The view moves in from 200 px to the left while turning from 120 degrees back to 0 and
        // fading in.
        animatorSet.playTogether(ObjectAnimator.ofFloat(target, "alpha", 0F, 1),
                ObjectAnimator.ofFloat(target, "rotation", 120F, 0F),
                ObjectAnimator.ofFloat(target, "translationX", -200F, 0F)
        );
        animatorSet.setDuration(duration);
        return animatorSet;
    }

    /**
     * 光速进入(绕Y轴旋转)
     *
     * @param target
     * @param duration
     * @param delay
     * @return
     */
    private AnimatorSet playLightSpeedIn(View target, int duration, int delay) {
        AnimatorSet animatorSet = new AnimatorSet();
        // Three rotationY steps run in order: -360 to -190, -190 to -170, and -170 to 0.
        animatorSet.playSequentially(ObjectAnimator.ofFloat(target, "rotationY", -360F, -190F).setDuration(600),
                ObjectAnimator.ofFloat(target, "rotationY", -190F, -170F).setDuration(200),
                ObjectAnimator.ofFloat(target, "rotationY", -170F, 0F).setDuration(200)
        );
        // Setting the duration on the set replaces the 600, 200 and 200 ms given to the steps.
        // Each step then lasts the converted animationTime, so with 1.0 second the whole turn
        // takes 3000 ms.
        animatorSet.setDuration(duration);
        return animatorSet;
    }


    /**
     * 未实现, 返回 null
     *
     * @param target
     * @param duration
     * @param delay
     * @return
     */
    private AnimatorSet playFlipInY(View target, int duration, int delay) {
        return null;
    }


    /**
     * 未实现, 返回 null
     * @param target
     * @param duration
     * @param delay
     * @return
     */
    private AnimatorSet playFlip(View target, int duration, int delay) {
        AnimatorSet animatorSet = null;
        return animatorSet;
    }

    /**
     * 渐变-上移入场
     *
     * @param target
     * @param duration
     * @param delay
     * @return
     */
    private AnimatorSet playFadeInUp(View target, int duration, int delay) {
        AnimatorSet animatorSet = new AnimatorSet();
        // The view rises from 300 px below its resting place while alpha goes from 0 to 1.
        animatorSet.playTogether(ObjectAnimator.ofFloat(target, "translationY", 300F, 0F),
                ObjectAnimator.ofFloat(target, "alpha", 0.0F, 1.0F)
        );
        animatorSet.setDuration(duration);
        return animatorSet;
    }

    /**
     * 从上移入场
     *
     * @param target
     * @param duration
     * @param delay
     * @return
     */
    private AnimatorSet playFadeInDown(View target, int duration, int delay) {
        AnimatorSet animatorSet = new AnimatorSet();
        // Only translationY is animated here. The view drops from 300 px above into place and
        // stays at whatever alpha it already has.
        animatorSet.playTogether(ObjectAnimator.ofFloat(target, "translationY", -300F, 0F)
        );
        animatorSet.setDuration(duration);
        return animatorSet;
    }

    /**
     * 从左移入场
     *
     * @param target
     * @param duration
     * @param delay
     * @return
     */
    private AnimatorSet playFadeInLeft(View target, int duration, int delay) {
        AnimatorSet animatorSet = new AnimatorSet();
        // Only translationX is animated here. The view moves from 300 px on the left to its
        // resting place without a fade.
        animatorSet.playTogether(ObjectAnimator.ofFloat(target, "translationX", -300F, 0F)
        );
        animatorSet.setDuration(duration);
        return animatorSet;
    }

    /**
     * 渐变进入
     *
     * @param target
     * @param duration
     * @param delay
     * @return
     */
    private AnimatorSet playFadeIn(View target, int duration, int delay) {
        AnimatorSet animatorSet = new AnimatorSet();
        // A single alpha animator from fully transparent to opaque, wrapped in a set so that it
        // matches the return type of the other builders.
        animatorSet.playTogether(ObjectAnimator.ofFloat(target, "alpha", 0.0F, 1.0F)
        );
        animatorSet.setDuration(duration);
        return animatorSet;
    }

    /**
     * 从右移入场
     *
     * @param target
     * @param duration
     * @param delay
     * @return
     */
    private AnimatorSet playFadeInRight(View target, int duration, int delay) {
        AnimatorSet animatorSet = new AnimatorSet();
        // Only translationX is animated here, starting 300 px to the right.
        animatorSet.playTogether(ObjectAnimator.ofFloat(target, "translationX", 300F, 0F)
        );
        animatorSet.setDuration(duration);
        return animatorSet;
    }

    /**
     * 从右弹入
     *
     * @param target
     * @param duration
     * @param delay
     * @return
     */
    private AnimatorSet playBoundInRight(View target, int duration, int delay) {
        AnimatorSet animatorSet = new AnimatorSet();
        // The path is 3000, 25, -10, 5, 0 pixels. The view starts well off to the right,
        // overshoots 0, swings back and forth, then rests. Each step starts where the previous one
        // ends, and the numbers passed to setDuration add up to 1000.
        animatorSet.playSequentially(ObjectAnimator.ofFloat(target, "translationX", 3000F, 25F).setDuration(600),
                ObjectAnimator.ofFloat(target, "translationX", 25F, -10F).setDuration(150),
                ObjectAnimator.ofFloat(target, "translationX", -10F, 5F).setDuration(150),
                ObjectAnimator.ofFloat(target, "translationX", 5F, 0F).setDuration(100)
        );
        return animatorSet;
    }

    /**
     * 从左弹入
     *
     * @param target
     * @param duration
     * @param delay
     * @return
     */
    private AnimatorSet playBounceInLeft(View target, int duration, int delay) {
        AnimatorSet animatorSet = new AnimatorSet();
        // Mirror of playBoundInRight: the view starts 3000 px to the left, then swings through 25,
        // -10, 5 and 0 px with the same 600, 150, 150 and 100 ms steps.
        animatorSet.playSequentially(ObjectAnimator.ofFloat(target, "translationX", -3000F, 25F).setDuration(600),
                ObjectAnimator.ofFloat(target, "translationX", 25F, -10F).setDuration(150),
                ObjectAnimator.ofFloat(target, "translationX", -10F, 5F).setDuration(150),
                ObjectAnimator.ofFloat(target, "translationX", 5F, 0F).setDuration(100)
        );
        return animatorSet;
    }

    /**
     * 从下弹入
     *
     * @param target
     * @param duration
     * @param delay
     * @return
     */
    private AnimatorSet playBounceInDown(View target, int duration, int delay) {
        AnimatorSet animatorSet = new AnimatorSet();
        // Positive translationY is downward, so the view starts 3000 px below its place and rises.
        // It then swings through the same 25, -10, 5, 0 path and timings as the horizontal
        // bounces.
        animatorSet.playSequentially(ObjectAnimator.ofFloat(target, "translationY", 3000F, 25F).setDuration(600),
                ObjectAnimator.ofFloat(target, "translationY", 25F, -10F).setDuration(150),
                ObjectAnimator.ofFloat(target, "translationY", -10F, 5F).setDuration(150),
                ObjectAnimator.ofFloat(target, "translationY", 5F, 0F).setDuration(100)
        );
        return animatorSet;
    }

    /**
     * 从上弹入
     *
     * @param target
     * @param duration
     * @param delay
     * @return
     */
    private AnimatorSet playBounceInUp(View target, int duration, int delay) {
        AnimatorSet animatorSet = new AnimatorSet();
        // The view starts 3000 px above its place (negative Y) and drops in with the same swing
        // and 1000 ms of steps.
        animatorSet.playSequentially(ObjectAnimator.ofFloat(target, "translationY", -3000F, 25F).setDuration(600),
                ObjectAnimator.ofFloat(target, "translationY", 25F, -10F).setDuration(150),
                ObjectAnimator.ofFloat(target, "translationY", -10F, 5F).setDuration(150),
                ObjectAnimator.ofFloat(target, "translationY", 5F, 0F).setDuration(100)
        );
        return animatorSet;
    }

    /**
     * 弹性缩放进入
     *
     * @param target
     * @param duration
     * @param delay
     * @return
     */
    private AnimatorSet playBounceIn(View target, int duration, int delay) {
        AnimatorSet animatorSet = new AnimatorSet();
        // Two independent chains are added to the same set. scaleX and scaleY each step through
        // 0.3, 1.1, 0.9, 1.03 and 1 in 200 ms steps.
        animatorSet.playSequentially(ObjectAnimator.ofFloat(target, "scaleX", 0.3F, 1.1F).setDuration(200),
                ObjectAnimator.ofFloat(target, "scaleX", 1.1F, 0.9F).setDuration(200),
                ObjectAnimator.ofFloat(target, "scaleX", 0.9F, 1.03F).setDuration(200),
                ObjectAnimator.ofFloat(target, "scaleX", 1.03F, 1F).setDuration(200)
        );
        // This scaleY chain has no link to the scaleX chain, so both start together and keep the
        // view's aspect ratio. The bounce lasts 800 ms in all, because the set's own duration is
        // never set.
        animatorSet.playSequentially(ObjectAnimator.ofFloat(target, "scaleY", 0.3F, 1.1F).setDuration(200),
                ObjectAnimator.ofFloat(target, "scaleY", 1.1F, 0.9F).setDuration(200),
                ObjectAnimator.ofFloat(target, "scaleY", 0.9F, 1.03F).setDuration(200),
                ObjectAnimator.ofFloat(target, "scaleY", 1.03F, 1F).setDuration(200)
        );
        return animatorSet;
    }


    /**
     * 从上滑入
     *
     * @param target
     * @param duration
     * @param delay
     * @return
     */
    private AnimatorSet playSlideInDown(View target, int duration, int delay) {
        AnimatorSet animatorSet = new AnimatorSet();
        // The offset is minus the view's height at the time the set is built. Before layout,
        // getHeight is 0, so only the fade would be visible.
        animatorSet.playTogether(
                ObjectAnimator.ofFloat(target, "translationY", -target.getHeight(), 0F),
                ObjectAnimator.ofFloat(target, "alpha", 0.0F, 1.0F)
        );
        animatorSet.setDuration(duration);
        return animatorSet;
    }


    /**
     * 从下滑入
     *
     * @param target
     * @param duration
     * @param delay
     * @return
     */
    private AnimatorSet playSlideInUp(View target, int duration, int delay) {
        AnimatorSet animatorSet = new AnimatorSet();
        // The view starts one full view height below its place, measured when the set is built,
        // and fades in while rising.
        animatorSet.playTogether(
                ObjectAnimator.ofFloat(target, "translationY", target.getHeight(), 0F),
                ObjectAnimator.ofFloat(target, "alpha", 0.0F, 1.0F)
        );
        animatorSet.setDuration(duration);
        return animatorSet;
    }


    /**
     * 从右滑入
     *
     * @param target
     * @param duration
     * @param delay
     * @return
     */
    private AnimatorSet playSlideRight(View target, int duration, int delay) {
        AnimatorSet animatorSet = new AnimatorSet();
        // The view starts one full view width to the right, measured when the set is built, and
        // fades in while sliding left. A width of 200 px gives a start at translationX 200.
        animatorSet.playTogether(
                ObjectAnimator.ofFloat(target, "translationX", target.getWidth(), 0F),
                ObjectAnimator.ofFloat(target, "alpha", 0.0F, 1.0F)
        );
        animatorSet.setDuration(duration);
        return animatorSet;
    }


    /**
     * 从左滑入
     *
     * @param target
     * @param duration
     * @param delay
     * @return
     */
    private AnimatorSet playSlideLeft(View target, int duration, int delay) {
        AnimatorSet animatorSet = new AnimatorSet();
        // The view starts one full view width to the left and fades in while sliding right into
        // place.
        animatorSet.playTogether(
                ObjectAnimator.ofFloat(target, "translationX", -target.getWidth(), 0F),
                ObjectAnimator.ofFloat(target, "alpha", 0.0F, 1.0F)
        );
        animatorSet.setDuration(duration);
        return animatorSet;
    }


    /**
     * 从右下缩放进入
     *
     * @param target
     * @param duration
     * @param delay
     * @return
     */
    private AnimatorSet playScaleInRight(View target, int duration, int delay) {
        AnimatorSet animatorSet = new AnimatorSet();
        // The view starts one and a half times larger and offset right by its width and down by
        // its height. It shrinks while moving up and left into place, with all four animators
        // sharing one duration.
        animatorSet.playTogether(
                ObjectAnimator.ofFloat(target, "scaleX", 1.5F, 1F),
                ObjectAnimator.ofFloat(target, "scaleY", 1.5F, 1F),
                ObjectAnimator.ofFloat(target, "translationX", target.getWidth(), 0F),
                ObjectAnimator.ofFloat(target, "translationY", target.getHeight(), 0F)
        );

        animatorSet.setDuration(duration);
        return animatorSet;
    }


    /**
     * 缩放进入
     *
     * @param target
     * @param duration
     * @param delay
     * @return
     */
    private AnimatorSet playScaleInLeft(View target, int duration, int delay) {
        AnimatorSet animatorSet = new AnimatorSet();
        // The view shrinks from 1.5 times its size to normal on both axes. These animators are the
        // same as playScaleIn, with no translation.
        animatorSet.playTogether(
                ObjectAnimator.ofFloat(target, "scaleX", 1.5F, 1F),
                ObjectAnimator.ofFloat(target, "scaleY", 1.5F, 1F)
        );

        animatorSet.setDuration(duration);
        return animatorSet;
    }


    /**
     * 缩放进入
     *
     * @param target
     * @param duration
     * @param delay
     * @return
     */
    private AnimatorSet playScaleIn(View target, int duration, int delay) {
        AnimatorSet animatorSet = new AnimatorSet();
        // The view shrinks from 1.5 times its size to normal on both axes over the converted
        // duration.
        animatorSet.playTogether(
                ObjectAnimator.ofFloat(target, "scaleX", 1.5F, 1F),
                ObjectAnimator.ofFloat(target, "scaleY", 1.5F, 1F)
        );
        animatorSet.setDuration(duration);
        return animatorSet;
    }

    /**
     * 从上缩放进入
     *
     * @param target
     * @param duration
     * @param delay
     * @return
     */
    private AnimatorSet playZoomInDown(View target, int duration, int delay) {
        AnimatorSet animatorSet = new AnimatorSet();
        // The view starts 2000 px above its place at a tenth of its size, then drops and grows
        // together.
        animatorSet.playTogether(
                ObjectAnimator.ofFloat(target, "scaleX", 0.1F, 1F),
                ObjectAnimator.ofFloat(target, "scaleY", 0.1F, 1F),
                ObjectAnimator.ofFloat(target, "translationY", -2000F, 0F)
        );
        animatorSet.setDuration(duration);
        return animatorSet;
    }


    /**
     * 从下缩放进入
     *
     * @param target
     * @param duration
     * @param delay
     * @return
     */
    private AnimatorSet playZoomInUp(View target, int duration, int delay) {
        AnimatorSet animatorSet = new AnimatorSet();
        // The view starts 2000 px below its place at a tenth of its size, then rises and grows
        // together.
        animatorSet.playTogether(
                ObjectAnimator.ofFloat(target, "scaleX", 0.1F, 1F),
                ObjectAnimator.ofFloat(target, "scaleY", 0.1F, 1F),
                ObjectAnimator.ofFloat(target, "translationY", 2000F, 0F)
        );
        animatorSet.setDuration(duration);
        return animatorSet;
    }


    /**
     * 右侧缩放进入
     *
     * @param target
     * @param duration
     * @param delay
     * @return
     */
    private AnimatorSet playZoomInRight(View target, int duration, int delay) {
        AnimatorSet animatorSet = new AnimatorSet();
        // The view starts 2000 px to the right at a tenth of its size, then slides left and grows
        // over one shared duration.
        animatorSet.playTogether(
                ObjectAnimator.ofFloat(target, "scaleX", 0.1F, 1F),
                ObjectAnimator.ofFloat(target, "scaleY", 0.1F, 1F),
                ObjectAnimator.ofFloat(target, "translationX", 2000F, 0F)
        );

        animatorSet.setDuration(duration);
        return animatorSet;
    }

}
