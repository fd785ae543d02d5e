/*
 * A dialog in the given theme that shows the barcode layout and closes when the user touches
 * outside it.
 */
package com.velbera.parentchat.widget;

import android.app.Dialog;
import android.content.Context;

import com.velbera.parentchat.R;

/**
 * 显示我的二维码的对话框，内容（iv_barcode_show）在构造时就设好，调用者在show()之前取用
 */
public class MyBarcodeDialog extends Dialog {

	public MyBarcodeDialog(Context context, int theme) {
		super(context, theme);
		setContentView(R.layout.widget_barcode_dialog);
		setCanceledOnTouchOutside(true);
	}
}
