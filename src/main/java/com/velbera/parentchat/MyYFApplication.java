/*
 * Runs once when the app process starts and hands the application context to the MyYFHelper
 * singleton.
 */
package com.velbera.parentchat;

import android.app.Application;

/**
 * 应用入口，初始化 MyYFHelper
 */
public class MyYFApplication extends Application {

	/**
	 * 当前用户的昵称
	 */
	public static String currentUserNick = "";

	@Override
	public void onCreate() {
		super.onCreate();
		MyYFHelper.getInstance().init(this);
	}
}
