/*
 * Tablet main screen that reuses MainActivity and only swaps the user-center fragment for the
 * tablet version.
 */
package com.velbera.parentchat.ui_pad;

import android.support.v4.app.Fragment;

import com.velbera.parentchat.ui.MainActivity;

/**
 * 平板主页面，用户中心使用平板布局
 */
public class MainActivity2 extends MainActivity {

	/**
	 * MainActivity calls this to obtain its user-center page.
	 */
	@Override
	protected Fragment createUserCenterFragment() {
		return new MyUserCenterFragment2();
	}
}
