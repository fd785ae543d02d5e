/*
 * Lazily created, process-wide helper that connects app startup to preference storage and the chat
 * client, and wraps chat logout. init hands the context to PreferenceManager and to EMClient; the
 * user-name getter and setter then read and write through PreferenceManager. It also keeps a list
 * of open activities, so exit() can finish all of them at once. The stored user name is cleared
 * only after the chat client reports a successful logout.
 */
package com.velbera.parentchat;

import android.app.Activity;
import android.content.Context;

import com.hyphenate.EMCallBack;
import com.hyphenate.chat.EMClient;
import com.hyphenate.chat.EMOptions;
import com.velbera.parentchat.utils.PreferenceManager;

import java.util.ArrayList;
import java.util.List;

/**
 * 应用帮助类：初始化、Activity 管理、当前用户、退出登录
 */
public class MyYFHelper {

	private static MyYFHelper instance = null;

	private MyYFModel model = new MyYFModel();

	private UserProfileManager userProManager;

	/**
	 * Activities registered through addActivity. The list holds no duplicates, so exit() finishes
	 * each activity once.
	 */
	private List<Activity> activityList = new ArrayList<Activity>();

	private MyYFHelper() {
	}

	public synchronized static MyYFHelper getInstance() {
		if (instance == null) {
			instance = new MyYFHelper();
		}
		return instance;
	}

	/**
	 * 初始化设置和聊天服务
	 */
	public void init(Context context) {
		PreferenceManager.init(context);
		EMClient.getInstance().init(context, new EMOptions());
	}

	public void addActivity(Activity activity) {
		if (!activityList.contains(activity)) {
			activityList.add(activity);
		}
	}

	public void removeActivity(Activity activity) {
		activityList.remove(activity);
	}

	/**
	 * 关闭加入的所有 Activity
	 */
	public void exit() {
		// The loop runs over a copy, so a removeActivity call made while activities finish cannot
		// change the list being iterated.
		List<Activity> activities = new ArrayList<Activity>(activityList);
		for (Activity activity : activities) {
			activity.finish();
		}
		activityList.clear();
	}

	/**
	 * 是否登录过
	 */
	public boolean isLoggedIn() {
		return EMClient.getInstance().isLoggedInBefore();
	}

	public String getCurrentUserName() {
		return PreferenceManager.getInstance().getCurrentUsername();
	}

	public void setCurrentUserName(String username) {
		PreferenceManager.getInstance().setCurrentUserName(username);
	}

	/**
	 * 退出登录
	 */
	public void logout(boolean unbindDeviceToken, final EMCallBack callback) {
		EMClient.getInstance().logout(unbindDeviceToken, new EMCallBack() {

			@Override
			public void onSuccess() {
				// The stored name is cleared only on success; on error it stays. Each event is
				// forwarded only when the caller passed a non-null callback.
				setCurrentUserName(null);
				if (callback != null) {
					callback.onSuccess();
				}
			}

			@Override
			public void onError(int code, String error) {
				if (callback != null) {
					callback.onError(code, error);
				}
			}

			@Override
			public void onProgress(int progress, String status) {
				if (callback != null) {
					callback.onProgress(progress, status);
				}
			}
		});
	}

	public MyYFModel getModel() {
		return model;
	}

	/**
	 * The manager is created on the first request and reused after that. The method is
	 * synchronized so that concurrent first calls share one instance.
	 */
	public synchronized UserProfileManager getUserProfileManager() {
		if (userProManager == null) {
			userProManager = new UserProfileManager();
		}
		return userProManager;
	}
}
