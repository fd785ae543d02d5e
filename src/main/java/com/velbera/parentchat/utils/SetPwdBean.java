/*
 * Holds the result code from a set-new-password request.
 */
package com.velbera.parentchat.utils;

/**
 * 设置新密码的结果
 */
public class SetPwdBean {

    private int code;

    public int getCode() {
        return code;
    }

    public void setCode(int code) {
        this.code = code;
    }
}
