/*
 * Tablet registration: it shows the username box and uses its text in place of the intent's phone
 * extra.
 */
package com.velbera.parentchat.ui_pad;

import android.os.Bundle;
import android.view.View;

import com.velbera.parentchat.ui.RegisterActivity;

/**
 * 小朋友注册（平板）：用户名由输入框填写
 */
public class RegisterPadActivity extends RegisterActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The base layout's username box is made visible after super.onCreate has bound it.
		etUsername.setVisibility(View.VISIBLE);
	}

	@Override
	protected String getPhone() {
		// register() in the base class calls this, so the typed, trimmed text becomes the "phone"
		// form field.
		return etUsername.getText().toString().trim();
	}
}
