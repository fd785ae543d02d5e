// Stand-in for the chat SDK's EMClient (a sign-in and messaging service): login always succeeds and
// records the user in SharedPreferences "em_client", so isLoggedInBefore() holds across restarts;
// logout forgets the user. Callbacks are called synchronously on the caller's thread.
package com.hyphenate.chat;

import android.content.Context;
import android.content.SharedPreferences;

import com.hyphenate.EMCallBack;

public class EMClient {

    static final String KEY_CURRENT_USER = "current_user";
    static final String KEY_BLACKLIST = "blacklist";

    private static EMClient instance;

    private SharedPreferences preferences;
    private EMOptions options;
    private final EMGroupManager groupManager = new EMGroupManager();
    private final EMChatManager chatManager = new EMChatManager();
    private final EMContactManager contactManager = new EMContactManager(this);

    private EMClient() {
    }

    public static synchronized EMClient getInstance() {
        if (instance == null) {
            instance = new EMClient();
        }
        return instance;
    }

    public void init(Context context, EMOptions options) {
        this.preferences = context.getSharedPreferences("em_client", Context.MODE_PRIVATE);
        this.options = options;
    }

    SharedPreferences prefs() {
        return preferences;
    }

    public void login(String user, String pwd, EMCallBack callback) {
        preferences.edit().putString(KEY_CURRENT_USER, user).commit();
        callback.onSuccess();
    }

    /**
     * unbindToken is ignored here.
     */
    public void logout(boolean unbindToken, EMCallBack callback) {
        preferences.edit().remove(KEY_CURRENT_USER).commit();
        if (callback != null) {
            callback.onSuccess();
        }
    }

    public String getCurrentUser() {
        return preferences.getString(KEY_CURRENT_USER, null);
    }

    public boolean isLoggedInBefore() {
        return getCurrentUser() != null;
    }

    /**
     * Returns true without storing or sending the nickname, unlike the SDK's call, which updates
     * it on the server and can fail.
     */
    public boolean updateCurrentUserNick(String nick) {
        return true;
    }

    public EMOptions getOptions() {
        return options;
    }

    public EMGroupManager groupManager() {
        return groupManager;
    }

    public EMChatManager chatManager() {
        return chatManager;
    }

    public EMContactManager contactManager() {
        return contactManager;
    }
}
