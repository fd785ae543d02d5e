/*
 * Public-field holder for a friend request: result code, phones, nickname, head image.
 */
package com.velbera.parentchat.domain;

public class AddFriendBean {

	public int code;

	public String friendPhone;

	public String nickname;

	public String phone;

	public String head_img;

}
