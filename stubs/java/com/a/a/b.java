// Stands in for com.a.a.b of an obfuscated NineOldAndroids build: a listener adapter whose callbacks
// take the animator set c (the only animator it is added to).
package com.a.a;

public abstract class b implements a_2.a_3 {

	public void onAnimationStart(c animation) {
	}

	public void onAnimationEnd(c animation) {
	}

	public void onAnimationCancel(c animation) {
	}

	public void onAnimationRepeat(c animation) {
	}

	@Override
	public final void onAnimationStart(a_2 animation) {
		onAnimationStart((c) animation);
	}

	@Override
	public final void onAnimationEnd(a_2 animation) {
		onAnimationEnd((c) animation);
	}

	@Override
	public final void onAnimationCancel(a_2 animation) {
		onAnimationCancel((c) animation);
	}

	@Override
	public final void onAnimationRepeat(a_2 animation) {
		onAnimationRepeat((c) animation);
	}
}
