/*
 * Process-wide singleton over the private "saveInfo" preferences. It stores four message settings
 * and the current user's name, nickname and avatar. init(Context) must be called before
 * getInstance(), and each setter writes with apply(), which saves in the background.
 */
package com.velbera.parentchat.utils;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * 设置和当前用户资料，保存在 SharedPreferences（文件 saveInfo）
 */
public class PreferenceManager {

    public static final String PREFERENCE_NAME = "saveInfo";

    /**
     * Stays null until init is called. Each later init call replaces it with a new instance.
     */
    private static PreferenceManager mPreferenceManager;

    private final SharedPreferences mSharedPreferences;

    private static final String SHARED_KEY_SETTING_NOTIFICATION = "shared_key_setting_notification";
    private static final String SHARED_KEY_SETTING_SOUND = "shared_key_setting_sound";
    private static final String SHARED_KEY_SETTING_VIBRATE = "shared_key_setting_vibrate";
    private static final String SHARED_KEY_SETTING_SPEAKER = "shared_key_setting_speaker";

    private static final String SHARED_KEY_CURRENTUSER_USERNAME = "SHARED_KEY_CURRENTUSER_USERNAME";
    private static final String SHARED_KEY_CURRENTUSER_NICK = "SHARED_KEY_CURRENTUSER_NICK";
    private static final String SHARED_KEY_CURRENTUSER_AVATAR = "SHARED_KEY_CURRENTUSER_AVATAR";

    private PreferenceManager(Context cxt) {
        // The constructor holds the SharedPreferences object, not the Context, so only that object
        // is kept.
        mSharedPreferences = cxt.getSharedPreferences(PREFERENCE_NAME, Context.MODE_PRIVATE);
    }

    /**
     * Synchronized together with getInstance, so a reader never sees a half-set instance.
     */
    public static synchronized void init(Context cxt) {
        mPreferenceManager = new PreferenceManager(cxt);
    }

    /**
     * 使用前必须先调用 init(Context)
     */
    public synchronized static PreferenceManager getInstance() {
        if (mPreferenceManager == null) {
            throw new RuntimeException("please init first!");
        }
        return mPreferenceManager;
    }

    public void setSettingMsgNotification(boolean paramBoolean) {
        // apply() updates the in-memory value at once and writes to disk later, so a get right
        // after this already returns the new value.
        mSharedPreferences.edit().putBoolean(SHARED_KEY_SETTING_NOTIFICATION, paramBoolean).apply();
    }

    public boolean getSettingMsgNotification() {
        // All four settings default to true when they have never been saved.
        return mSharedPreferences.getBoolean(SHARED_KEY_SETTING_NOTIFICATION, true);
    }

    public void setSettingMsgSound(boolean paramBoolean) {
        mSharedPreferences.edit().putBoolean(SHARED_KEY_SETTING_SOUND, paramBoolean).apply();
    }

    public boolean getSettingMsgSound() {
        return mSharedPreferences.getBoolean(SHARED_KEY_SETTING_SOUND, true);
    }

    public void setSettingMsgVibrate(boolean paramBoolean) {
        mSharedPreferences.edit().putBoolean(SHARED_KEY_SETTING_VIBRATE, paramBoolean).apply();
    }

    public boolean getSettingMsgVibrate() {
        return mSharedPreferences.getBoolean(SHARED_KEY_SETTING_VIBRATE, true);
    }

    public void setSettingMsgSpeaker(boolean paramBoolean) {
        mSharedPreferences.edit().putBoolean(SHARED_KEY_SETTING_SPEAKER, paramBoolean).apply();
    }

    public boolean getSettingMsgSpeaker() {
        return mSharedPreferences.getBoolean(SHARED_KEY_SETTING_SPEAKER, true);
    }

    public void setCurrentUserName(String username) {
        mSharedPreferences.edit().putString(SHARED_KEY_CURRENTUSER_USERNAME, username).apply();
    }

    public String getCurrentUsername() {
        // The string getters return null when nothing has been saved. EaseUserUtils treats null
        // and empty alike.
        return mSharedPreferences.getString(SHARED_KEY_CURRENTUSER_USERNAME, null);
    }

    public void setCurrentUserNick(String nick) {
        mSharedPreferences.edit().putString(SHARED_KEY_CURRENTUSER_NICK, nick).apply();
    }

    public String getCurrentUserNick() {
        return mSharedPreferences.getString(SHARED_KEY_CURRENTUSER_NICK, null);
    }

    public void setCurrentUserAvatar(String avatar) {
        mSharedPreferences.edit().putString(SHARED_KEY_CURRENTUSER_AVATAR, avatar).apply();
    }

    public String getCurrentUserAvatar() {
        return mSharedPreferences.getString(SHARED_KEY_CURRENTUSER_AVATAR, null);
    }
}
