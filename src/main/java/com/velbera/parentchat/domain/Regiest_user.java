/*
 * Carries a single public int, code, which callers read directly.
 */
package com.velbera.parentchat.domain;

/**
 *  注册/修改密码bean，保存了请求的结果状态
 */
public class Regiest_user {

	public int code;

}
