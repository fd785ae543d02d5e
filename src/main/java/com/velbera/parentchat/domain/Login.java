/*
 * Carries a single public int, code, which callers read directly.
 */
package com.velbera.parentchat.domain;

/**
 *  登录bean，保存了登录的结果状态
 */
public class Login {

	public int code;

}
