package com.velbera.parentchat.widget;

import android.support.v4.view.ViewPager;

/**
 * ViewPager的页面指示器
 */
public interface PageIndicator {

	/** 绑定要指示的ViewPager */
	void setViewPager(ViewPager view);

	/** 切换到指定页 */
	void setCurrentItem(int item);
}
