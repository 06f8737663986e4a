// Stands in for the photo-filter SDK's us.renbenix.edit.sdk.widget.PGEditMenuItemView: a menu item
// that can spin once; onClickListener is the click it passes on after it is removed.
package us.renbenix.edit.sdk.widget;

import android.content.Context;
import android.view.animation.Animation;
import android.view.animation.RotateAnimation;
import android.widget.ImageView;

public class PGEditMenuItemView extends ImageView {

	OnClickListener onClickListener;

	public PGEditMenuItemView(Context context) {
		super(context);
	}

	public void startRotateAnimation() {
		RotateAnimation rotate = new RotateAnimation(0, 360, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
		rotate.setDuration(300);
		startAnimation(rotate);
	}
}
