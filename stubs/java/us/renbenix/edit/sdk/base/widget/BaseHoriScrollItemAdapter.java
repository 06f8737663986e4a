// Stands in for the photo-filter SDK's us.renbenix.edit.sdk.base.widget.BaseHoriScrollItemAdapter: the
// base of the adapters that build the items of a LinearHoriScrollView strip.
package us.renbenix.edit.sdk.base.widget;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.StateListDrawable;
import android.view.View;

import java.util.List;

public abstract class BaseHoriScrollItemAdapter {

	protected List mList;
	private int selectPosition;

	public int getCount() {
		return mList == null ? 0 : mList.size();
	}

	public Object getItem(int position) {
		return mList.get(position);
	}

	public abstract View initView(LinearHoriScrollView parent, Context context, int position);

	public void setSelectPosition(int position) {
		selectPosition = position;
	}

	public int getSelectPosition() {
		return selectPosition;
	}

	/** A background of normalColor that shows pressedColor while pressed. */
	protected Drawable createStateListDrawable(int normalColor, int pressedColor) {
		StateListDrawable drawable = new StateListDrawable();
		drawable.addState(new int[] { android.R.attr.state_pressed }, new ColorDrawable(pressedColor));
		drawable.addState(new int[0], new ColorDrawable(normalColor));
		return drawable;
	}
}
