// Stands in for the photo-filter SDK's us.renbenix.edit.sdk.base.widget.LinearHoriScrollView: a
// horizontal strip of items in a LinearLayout.
package us.renbenix.edit.sdk.base.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;

public class LinearHoriScrollView extends HorizontalScrollView {

	private final LinearLayout container;

	public LinearHoriScrollView(Context context, AttributeSet attrs) {
		super(context, attrs);
		container = new LinearLayout(context);
		addView(container);
	}

	public LinearLayout getLinearContainer() {
		return container;
	}

	/** Scrolls so that the item at position sits in the middle of the strip. */
	public void smoothScrollItemToCenter(int position) {
		View item = container.getChildAt(position);
		if (item != null) {
			smoothScrollTo(item.getLeft() + item.getWidth() / 2 - getWidth() / 2, 0);
		}
	}
}
