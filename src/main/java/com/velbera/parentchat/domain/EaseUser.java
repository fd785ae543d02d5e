/*
 * User data holder. The username is fixed at construction, while the nickname and avatar stay null
 * until their setters are called.
 */
package com.velbera.parentchat.domain;

/**
 * 用户：用户名、昵称、头像
 */
public class EaseUser {

	private String username;

	private String nick;

	private String avatar;

	public EaseUser(String username) {
		this.username = username;
	}

	public String getUsername() {
		return username;
	}

	public String getNick() {
		return nick;
	}

	public void setNick(String nick) {
		this.nick = nick;
	}

	public String getAvatar() {
		return avatar;
	}

	public void setAvatar(String avatar) {
		this.avatar = avatar;
	}
}
