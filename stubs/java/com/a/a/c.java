// Stands in for com.a.a.c of an obfuscated NineOldAndroids build (AnimatorSet). It hands on to
// com.nineoldandroids.animation.AnimatorSet.
package com.a.a;

import com.nineoldandroids.animation.Animator;
import com.nineoldandroids.animation.AnimatorSet;

public final class c extends a_2 {

	private final AnimatorSet set = new AnimatorSet();

	@Override
	Animator animator() {
		return set;
	}

	/** playTogether(Animator...) */
	public void a(a_2... items) {
		set.playTogether(unwrap(items));
	}

	/** playSequentially(Animator...) */
	public void b(a_2... items) {
		set.playSequentially(unwrap(items));
	}

	/** setDuration(long) */
	public void c(long duration) {
		set.setDuration(duration);
	}

	private static Animator[] unwrap(a_2[] items) {
		Animator[] animators = new Animator[items.length];
		for (int i = 0; i < items.length; i++) {
			animators[i] = items[i].animator();
		}
		return animators;
	}
}
