// Stand-in for the chat SDK's EMOptions: the options handed to EMClient.init and read back by getOptions().
// It holds no settings here.
package com.hyphenate.chat;

public class EMOptions {

    public EMOptions() {
    }
}
