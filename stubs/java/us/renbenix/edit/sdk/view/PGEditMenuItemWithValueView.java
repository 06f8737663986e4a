// Stands in for the photo-filter SDK's us.renbenix.edit.sdk.view.PGEditMenuItemWithValueView: a
// tool-menu button, an icon over its name, with an optional divider on its right edge.
package us.renbenix.edit.sdk.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

public class PGEditMenuItemWithValueView extends LinearLayout {

	private final ImageView icon;
	private final TextView name;
	private final Paint dividerPaint = new Paint();
	private boolean divider;

	public PGEditMenuItemWithValueView(Context context) {
		super(context);
		setOrientation(VERTICAL);
		setGravity(Gravity.CENTER);
		dividerPaint.setColor(Color.GRAY);
		icon = new ImageView(context);
		addView(icon);
		name = new TextView(context);
		name.setTextColor(Color.WHITE);
		addView(name);
	}

	public void setIcon(int drawableRes) {
		icon.setImageResource(drawableRes);
	}

	public void setNameText(String text) {
		name.setText(text);
		name.setVisibility(View.VISIBLE);
	}

	public void hideNameText() {
		name.setVisibility(View.GONE);
	}

	public void enableDivider(boolean enable) {
		divider = enable;
		invalidate();
	}

	public void setItemBackgroundColor(int color) {
		setBackgroundColor(color);
	}

	@Override
	protected void dispatchDraw(Canvas canvas) {
		super.dispatchDraw(canvas);
		if (divider) {
			canvas.drawLine(getWidth() - 1, 0, getWidth() - 1, getHeight(), dividerPaint);
		}
	}
}
