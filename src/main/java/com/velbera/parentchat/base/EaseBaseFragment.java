/*
 * Base fragment that, once the host activity is created, finds the title bar by id in its own
 * view, then calls initView and then setUpView, so subclasses can use titleBar in both.
 */
package com.velbera.parentchat.base;

import android.os.Bundle;
import android.support.v4.app.Fragment;

import com.velbera.parentchat.R;
import com.velbera.parentchat.widget.EaseTitleBar;

/**
 * Fragment 基类：查找标题栏，然后初始化界面
 */
public abstract class EaseBaseFragment extends Fragment {

    protected EaseTitleBar titleBar;

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // getView() must be non-null here, so subclasses must inflate a layout in onCreateView.
        titleBar = (EaseTitleBar) getView().findViewById(R.id.title_bar);
        initView();
        setUpView();
    }

    /**
     * 初始化控件
     */
    protected abstract void initView();

    /**
     * 设置控件
     */
    protected abstract void setUpView();
}
