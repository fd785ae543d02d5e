package com.velbera.parentchat;

/**
 * 常量基类，Constant 继承它
 */
public class EaseConstant {
}
