// Stand-in for the chat SDK's group manager: the app only asks it to load the groups after login,
// and there are no groups here, so it does nothing.
package com.hyphenate.chat;

public class EMGroupManager {

    EMGroupManager() {
    }

    public void loadAllGroups() {
    }
}
