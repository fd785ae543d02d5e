/*
 * Base activity whose back(View) has the signature of a layout onClick handler and simply closes
 * the screen.
 */
package com.velbera.parentchat.base;

import android.support.v4.app.FragmentActivity;
import android.view.View;

/**
 * Activity 基类
 */
public class EaseBaseActivity extends FragmentActivity {

    /**
     * 返回
     */
    public void back(View view) {
        finish();
    }
}
