// Stands in for com.a.a.a_2 of an obfuscated NineOldAndroids build (the Animator base class, with its
// listener interface a_3). It hands on to com.nineoldandroids.animation.Animator.
package com.a.a;

import android.view.animation.Interpolator;

import com.nineoldandroids.animation.Animator;

public abstract class a_2 {

	/** Animator.AnimatorListener. */
	public interface a_3 {
		void onAnimationStart(a_2 animation);

		void onAnimationEnd(a_2 animation);

		void onAnimationCancel(a_2 animation);

		void onAnimationRepeat(a_2 animation);
	}

	/** The wrapped animator. */
	abstract Animator animator();

	/** start() */
	public void a() {
		animator().start();
	}

	/** cancel() */
	public void b() {
		animator().cancel();
	}

	/** setInterpolator(Interpolator) */
	public void a(Interpolator interpolator) {
		animator().setInterpolator(interpolator);
	}

	/** addListener(AnimatorListener): the listener is told about this wrapper. */
	public void a(final a_3 listener) {
		animator().addListener(new Animator.AnimatorListener() {
			@Override
			public void onAnimationStart(Animator animation) {
				listener.onAnimationStart(a_2.this);
			}

			@Override
			public void onAnimationEnd(Animator animation) {
				listener.onAnimationEnd(a_2.this);
			}

			@Override
			public void onAnimationCancel(Animator animation) {
				listener.onAnimationCancel(a_2.this);
			}

			@Override
			public void onAnimationRepeat(Animator animation) {
				listener.onAnimationRepeat(a_2.this);
			}
		});
	}
}
