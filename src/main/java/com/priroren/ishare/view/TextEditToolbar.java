/*
 * A horizontal bar holding an EditText and a 完成 button, hidden until the caller shows it.
 * setTextView copies the target's text into the field and then links the target, after which every
 * edit is written back to it. The bar hides itself, closes the keyboard and the optional
 * TextFormatLayout, and calls OnHideClickListener in two cases: when 完成 is tapped, or when
 * changeState reports the keyboard going from shown to hidden while the bar is visible.
 */
package com.priroren.ishare.view;

import android.content.Context;
import android.graphics.Color;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * 文字编辑栏：显示在键盘上方，输入框的内容实时写回正在编辑的文字；
 * 点"完成"或键盘收起时隐藏自己并通知OnHideClickListener
 */
public class TextEditToolbar extends LinearLayout {
	/** 键盘未弹出 */
	private static final int STATE_KEYBOARD_HIDDEN = -2;
	/** 键盘已弹出 */
	private static final int STATE_KEYBOARD_SHOWN = -3;

	public interface OnHideClickListener {
		void onHide();
	}

	private EditText editText;
	private TextView textView;// 正在编辑的文字
	private TextFormatLayout textFormatLayout;
	private OnHideClickListener onHideClickListener;
	private int state = STATE_KEYBOARD_HIDDEN;

	public TextEditToolbar(Context context) {
		super(context);
		initView(context);
	}

	public TextEditToolbar(Context context, AttributeSet attrs) {
		super(context, attrs);
		initView(context);
	}

	private void initView(Context context) {
		setOrientation(HORIZONTAL);
		setGravity(Gravity.CENTER_VERTICAL);
		setBackgroundColor(Color.WHITE);
		setVisibility(GONE);// 编辑文字时才显示
		editText = new EditText(context);
		editText.addTextChangedListener(new TextWatcher() {
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
			}

			@Override
			public void afterTextChanged(Editable s) {
				if (textView != null) {
					textView.setText(s.toString());
				}
			}
		});
		// Zero width with weight 1 gives the field all the space left over after the button.
		addView(editText, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
		Button done = new Button(context);
		done.setText("完成");
		done.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				hide();
			}
		});
		addView(done, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
	}

	public void setOnHideClickListener(OnHideClickListener listener) {
		this.onHideClickListener = listener;
	}

	public void setTextFormatLayout(TextFormatLayout textFormatLayout) {
		this.textFormatLayout = textFormatLayout;
	}

	public void setTextView(TextView textView) {
		// Unlinking before setText keeps the TextWatcher from writing the copied text back into
		// either target. The link is restored only after the copy.
		this.textView = null;
		editText.setText(textView.getText());
		// Puts the cursor at the end of the copied text.
		editText.setSelection(editText.length());
		this.textView = textView;
	}

	/**
	 * 键盘状态：-2未弹出，-3已弹出。键盘由弹出变为收起时隐藏编辑栏
	 */
	public void changeState(int newState) {
		// Only a shown-to-hidden change while the bar is visible hides it; repeated hidden
		// reports, or reports while the bar is gone, do nothing. The new state is stored either
		// way.
		if (state == STATE_KEYBOARD_SHOWN && newState == STATE_KEYBOARD_HIDDEN && getVisibility() == VISIBLE) {
			hide();
		}
		state = newState;
	}

	/**
	 * Hides without notifying anyone; hide() does the same and then calls the listener.
	 */
	public void hideToolbar() {
		toggleSoftInputMethod(false);
		setVisibility(GONE);
		if (textFormatLayout != null) {
			textFormatLayout.hideFormatLayout();
		}
	}

	private void hide() {
		hideToolbar();
		if (onHideClickListener != null) {
			onHideClickListener.onHide();
		}
	}

	public void toggleSoftInputMethod(boolean show) {
		InputMethodManager imm = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
		if (show) {
			// The field takes focus before the keyboard is requested, because the keyboard
			// attaches to the focused view. SHOW_IMPLICIT asks for the keyboard without forcing
			// it.
			editText.requestFocus();
			imm.showSoftInput(editText, InputMethodManager.SHOW_IMPLICIT);
		} else {
			editText.clearFocus();
			imm.hideSoftInputFromWindow(editText.getWindowToken(), 0);
		}
	}
}
