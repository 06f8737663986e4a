// Stands in for com.a.a.j of an obfuscated NineOldAndroids build (ObjectAnimator). It hands on to
// com.nineoldandroids.animation.ObjectAnimator.
package com.a.a;

import com.nineoldandroids.animation.Animator;
import com.nineoldandroids.animation.ObjectAnimator;

public final class j extends a_2 {

	private final ObjectAnimator animator;

	private j(ObjectAnimator animator) {
		this.animator = animator;
	}

	@Override
	Animator animator() {
		return animator;
	}

	/** ofFloat(Object, String, float...) */
	public static j a(Object target, String propertyName, float... values) {
		return new j(ObjectAnimator.ofFloat(target, propertyName, values));
	}

	/** setDuration(long) */
	public j b(long duration) {
		animator.setDuration(duration);
		return this;
	}

	/** setRepeatCount(int) */
	public void a(int count) {
		animator.setRepeatCount(count);
	}

	/** isRunning() */
	public boolean d() {
		return animator.isRunning();
	}
}
