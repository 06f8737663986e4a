/*
 * A horizontal row of colour swatches and two size buttons that act on whichever TextView was last
 * passed to setTextView; while none is set, taps do nothing. Each swatch is a 32 dp square with a
 * margin of an eighth of that on every side. The buttons change the text size by 2 px per tap.
 */
package com.priroren.ishare.view;

import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * 文字格式栏：几种文字颜色和字号加减，作用于正在编辑的文字
 */
public class TextFormatLayout extends LinearLayout {
	private static final int[] COLORS = { 0xff000000, 0xffffffff, 0xffe51c23, 0xff03a9f4, 0xff259b24, 0xffffc107 };

	private TextView textView;

	public TextFormatLayout(Context context) {
		super(context);
		initView(context);
	}

	public TextFormatLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		initView(context);
	}

	private void initView(Context context) {
		setOrientation(HORIZONTAL);
		int size = (int) (32 * getResources().getDisplayMetrics().density);
		// Each listener captures its own final color, so every swatch applies only its own value.
		for (final int color : COLORS) {
			View swatch = new View(context);
			swatch.setBackgroundColor(color);
			swatch.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if (textView != null) {
						textView.setTextColor(color);
					}
				}
			});
			LayoutParams params = new LayoutParams(size, size);
			params.setMargins(size / 8, size / 8, size / 8, size / 8);
			addView(swatch, params);
		}
		addView(sizeButton(context, "A-", -2));
		addView(sizeButton(context, "A+", 2));
	}

	private Button sizeButton(Context context, String text, final int step) {
		Button button = new Button(context);
		button.setText(text);
		button.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (textView != null) {
					// getTextSize returns pixels, so the new size is set in pixels too. For
					// example, 30 px with A- becomes 28, and the size never drops below 1.
					textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, Math.max(1, textView.getTextSize() + step));
				}
			}
		});
		return button;
	}

	public void setTextView(TextView textView) {
		this.textView = textView;
	}

	public void hideFormatLayout() {
		setVisibility(GONE);
	}
}
