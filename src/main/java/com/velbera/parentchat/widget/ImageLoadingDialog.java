/*
 * Builds a titleless dialog in code: a white horizontal row with a small spinner and a fixed
 * loading text. It uses 16 dp of padding around the row and the same gap between the spinner and
 * the text.
 */
package com.velbera.parentchat.widget;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

/**
 * 加载图片时显示的小对话框
 */
public class ImageLoadingDialog extends Dialog {

	public ImageLoadingDialog(Context context) {
		super(context);
		// requestWindowFeature has to run before setContentView installs the window content, or
		// the platform throws.
		requestWindowFeature(Window.FEATURE_NO_TITLE);

		int padding = (int) (16 * context.getResources().getDisplayMetrics().density);
		LinearLayout layout = new LinearLayout(context);
		layout.setOrientation(LinearLayout.HORIZONTAL);
		layout.setGravity(Gravity.CENTER_VERTICAL);
		layout.setPadding(padding, padding, padding, padding);
		layout.setBackgroundColor(Color.WHITE);

		ProgressBar progressBar = new ProgressBar(context, null, android.R.attr.progressBarStyleSmall);
		layout.addView(progressBar);

		TextView textView = new TextView(context);
		textView.setText("加载中...");
		textView.setTextColor(Color.parseColor("#333333"));
		textView.setPadding(padding, 0, 0, 0);
		layout.addView(textView);

		setContentView(layout);
	}
}
