/*
 * Thin facade over PreferenceManager for four message settings: notification, sound, vibrate and
 * speaker. Every getter and setter delegates straight to the PreferenceManager instance, so the
 * model holds no state of its own, and values survive as long as the preference store keeps them.
 */
package com.velbera.parentchat;

import com.velbera.parentchat.utils.PreferenceManager;

/**
 * 消息设置，保存在 PreferenceManager 中
 */
public class MyYFModel {

	public void setSettingMsgNotification(boolean paramBoolean) {
		PreferenceManager.getInstance().setSettingMsgNotification(paramBoolean);
	}

	public boolean getSettingMsgNotification() {
		return PreferenceManager.getInstance().getSettingMsgNotification();
	}

	public void setSettingMsgSound(boolean paramBoolean) {
		PreferenceManager.getInstance().setSettingMsgSound(paramBoolean);
	}

	public boolean getSettingMsgSound() {
		return PreferenceManager.getInstance().getSettingMsgSound();
	}

	public void setSettingMsgVibrate(boolean paramBoolean) {
		PreferenceManager.getInstance().setSettingMsgVibrate(paramBoolean);
	}

	public boolean getSettingMsgVibrate() {
		return PreferenceManager.getInstance().getSettingMsgVibrate();
	}

	public void setSettingMsgSpeaker(boolean paramBoolean) {
		PreferenceManager.getInstance().setSettingMsgSpeaker(paramBoolean);
	}

	public boolean getSettingMsgSpeaker() {
		return PreferenceManager.getInstance().getSettingMsgSpeaker();
	}
}
