// Stand-in for the chat SDK's chat manager: the app only asks it to load the conversations after login,
// and there are no conversations here, so it does nothing.
package com.hyphenate.chat;

public class EMChatManager {

    EMChatManager() {
    }

    public void loadAllConversations() {
    }
}
