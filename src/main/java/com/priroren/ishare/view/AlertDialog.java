package com.priroren.ishare.view;

import android.content.Context;

/**
 * 列表选择对话框，同系统AlertDialog
 */
public class AlertDialog {

	public static class Builder extends android.app.AlertDialog.Builder {
		public Builder(Context context) {
			super(context);
		}
	}
}
