/*
 * Inflates a fixed title-bar layout into itself and keeps the back area, its icon, the right area,
 * its icon and the title text as fields. Callers then change these through the setters instead of
 * looking the children up. A blue background is applied only when none was given.
 */
package com.velbera.parentchat.widget;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.velbera.parentchat.R;

/**
 * 标题栏：左边返回按钮，中间标题，右边按钮
 */
public class EaseTitleBar extends RelativeLayout {

	private RelativeLayout leftLayout;
	private ImageView leftImage;
	private RelativeLayout rightLayout;
	private ImageView rightImage;
	private TextView titleView;

	public EaseTitleBar(Context context) {
		this(context, null);
	}

	public EaseTitleBar(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public EaseTitleBar(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		LayoutInflater.from(context).inflate(R.layout.ease_widget_title_bar, this);
		// This runs after super(), which has already applied any background from XML attributes or
		// style, so a background set in a layout is kept.
		if (getBackground() == null) {
			setBackgroundColor(Color.parseColor("#3F51B5"));
		}
		// The casts rely on the inflated layout holding these ids with these view types; a missing
		// id leaves a field null, and its setter then throws NullPointerException.
		leftLayout = (RelativeLayout) findViewById(R.id.left_layout);
		leftImage = (ImageView) findViewById(R.id.left_image);
		rightLayout = (RelativeLayout) findViewById(R.id.right_layout);
		rightImage = (ImageView) findViewById(R.id.right_image);
		titleView = (TextView) findViewById(R.id.title);
	}

	public void setTitle(String title) {
		titleView.setText(title);
	}

	public void setLeftImageResource(int resId) {
		leftImage.setImageResource(resId);
	}

	public void setLeftLayoutClickListener(OnClickListener listener) {
		leftLayout.setOnClickListener(listener);
	}

	public void setLeftLayoutVisibility(int visibility) {
		leftLayout.setVisibility(visibility);
	}

	public void setRightImageResource(int resId) {
		rightImage.setImageResource(resId);
	}

	/**
	 * Only the right area itself is handed out, so callers set its listener and visibility
	 * directly.
	 */
	public RelativeLayout getRightLayout() {
		return rightLayout;
	}
}
