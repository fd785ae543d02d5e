/*
 * EaseUser subclass built from a username, adding no members of its own.
 */
package com.velbera.parentchat.domain;

import android.annotation.SuppressLint;

@SuppressLint("ParcelCreator")
public class RobotUser extends EaseUser {

    public RobotUser(String username) {
        super(username);
    }
}
