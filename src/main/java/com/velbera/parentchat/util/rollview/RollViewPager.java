package com.velbera.parentchat.util.rollview;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;

/**
 * 轮播图的ViewPager
 */
public class RollViewPager extends ViewPager {

	/**
	 * Adds no behaviour; both constructors forward to ViewPager so it works from code and from
	 * XML.
	 */
	public RollViewPager(Context context) {
		super(context);
	}

	public RollViewPager(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
