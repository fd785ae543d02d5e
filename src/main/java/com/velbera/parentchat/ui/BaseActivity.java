package com.velbera.parentchat.ui;

import com.velbera.parentchat.base.EaseBaseActivity;

/**
 * 应用 Activity 基类
 */
public class BaseActivity extends EaseBaseActivity {
}
