// Stand-in for the chat SDK's contact manager: the blacklist (blocked user names), kept in EMClient's
// SharedPreferences. Empty unless addUserToBlackList was called.
package com.hyphenate.chat;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class EMContactManager {

    private final EMClient client;

    EMContactManager(EMClient client) {
        this.client = client;
    }

    public List<String> getBlackListUsernames() {
        return new ArrayList<String>(client.prefs().getStringSet(EMClient.KEY_BLACKLIST, new HashSet<String>()));
    }

    /**
     * The both flag is ignored and the list stays local, unlike the SDK's server call.
     */
    public void addUserToBlackList(String username, boolean both) {
        Set<String> users = new HashSet<String>(client.prefs().getStringSet(EMClient.KEY_BLACKLIST, new HashSet<String>()));
        users.add(username);
        client.prefs().edit().putStringSet(EMClient.KEY_BLACKLIST, users).commit();
    }
}
