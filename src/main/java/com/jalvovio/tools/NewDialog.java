/*
 * Builds a themed dialog from a layout and sizes its window in dp.
 */
package com.jalvovio.tools;

import android.app.Dialog;
import android.content.Context;
import android.view.WindowManager;

/**
 * 指定主题、布局和大小（dp）的对话框
 */
public class NewDialog extends Dialog {

	public NewDialog(Context context, int theme, int layout, int width, int height) {
		super(context, theme);
		setContentView(layout);
		float density = context.getResources().getDisplayMetrics().density;
		WindowManager.LayoutParams params = getWindow().getAttributes();
		// dp times density, truncated: width 300 at density 2.0 is 600 px, and at 1.5 it is 450.
		params.width = (int) (width * density);
		params.height = (int) (height * density);
		getWindow().setAttributes(params);
	}
}
