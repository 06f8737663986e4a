// Stands in for the photo-filter SDK's us.renbenix.edit.sdk.base.view.EffectTypeMaskView: the overlay
// of an effect package tile, tinted with the package colour when shown, else its normal background.
package us.renbenix.edit.sdk.base.view;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;

public class EffectTypeMaskView extends View {

	private int effectTypeColor;
	private Drawable normalBackground;

	public EffectTypeMaskView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setEffectTypeBackgroundColor(int color) {
		effectTypeColor = color;
	}

	public void setNormalMaskBackgroudDrawable(Drawable drawable) {
		normalBackground = drawable;
	}

	public void showEffectTypeMask(boolean show) {
		if (show) {
			setBackgroundColor(effectTypeColor);
		} else {
			setBackgroundDrawable(normalBackground);
		}
	}
}
