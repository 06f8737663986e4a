package com.priroren.ishare.view;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

/**
 * 底部弹出框：用给定主题和布局创建对话框，贴在屏幕底部，宽度铺满
 */
public class BottomView {
	private Dialog dialog;
	private View contentView;

	public BottomView(Context context, int theme, int layoutRes) {
		dialog = new Dialog(context, theme);
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		contentView = View.inflate(dialog.getContext(), layoutRes, null);
		dialog.setContentView(contentView);
	}

	/**
	 * @param canceledOnTouchOutside 点击对话框外部是否关闭
	 */
	public void showBottomView(boolean canceledOnTouchOutside) {
		dialog.setCanceledOnTouchOutside(canceledOnTouchOutside);
		Window window = dialog.getWindow();
		WindowManager.LayoutParams params = window.getAttributes();
		params.width = WindowManager.LayoutParams.MATCH_PARENT;
		params.gravity = Gravity.BOTTOM;
		window.setAttributes(params);
		dialog.show();
	}

	public View getView() {
		return contentView;
	}

	public void dismissBottomView() {
		if (dialog.isShowing()) {
			dialog.dismiss();
		}
	}
}
