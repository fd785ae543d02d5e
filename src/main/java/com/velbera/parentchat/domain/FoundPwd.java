/*
 * Carries a single public integer result code and nothing else.
 */
package com.velbera.parentchat.domain;

/**
 *  找回密码bean，保存了修改密码的成功与否状态
 */
public class FoundPwd {

	public int code;

}
