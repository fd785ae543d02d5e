/*
 * Eagerly created singleton that holds at most one open SQLiteOpenHelper. closeDB closes it and
 * nulls the field, so a repeated call does nothing.
 */
package com.velbera.parentchat.db;

import android.database.sqlite.SQLiteOpenHelper;

/**
 * 数据库管理：每个用户一个数据库
 */
public class DemoDBManager {

	private static DemoDBManager dbMgr = new DemoDBManager();

	/**
	 * 当前打开的用户数据库，没有打开时为 null
	 */
	private SQLiteOpenHelper dbHelper;

	private DemoDBManager() {
	}

	public static synchronized DemoDBManager getInstance() {
		return dbMgr;
	}

	/**
	 * 关闭当前用户的数据库
	 */
	public synchronized void closeDB() {
		if (dbHelper != null) {
			dbHelper.close();
			dbHelper = null;
		}
	}
}
