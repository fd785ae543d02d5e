/*
 * Builds one equal-width title tab per pager page and keeps the current page's tab bold and
 * coloured. setViewPager must be called before setCurrentItem. It registers a page listener so
 * swipes update the tabs, rebuilds the tabs from the adapter's count and titles, and marks the
 * pager's current page. Tapping a tab moves the pager and marks that tab directly.
 */
package com.velbera.parentchat.widget;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * 显示ViewPager各页标题的指示器，当前页的标题加粗并换色，点标题切换到该页
 */
public class TitlePageIndicator extends LinearLayout implements PageIndicator {

	private static final int COLOR_SELECTED = Color.parseColor("#3F51B5");
	private static final int COLOR_NORMAL = Color.parseColor("#666666");

	private ViewPager viewPager;

	public TitlePageIndicator(Context context) {
		this(context, null);
	}

	public TitlePageIndicator(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOrientation(HORIZONTAL);
	}

	@Override
	public void setViewPager(ViewPager view) {
		viewPager = view;
		// setOnPageChangeListener replaces any listener set earlier through the same method on
		// this pager.
		viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			@Override
			public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
			}

			@Override
			public void onPageSelected(int position) {
				markCurrent(position);
			}

			@Override
			public void onPageScrollStateChanged(int state) {
			}
		});

		removeAllViews();
		PagerAdapter adapter = viewPager.getAdapter();
		// With no adapter the count is 0 and no tabs are made; pages added later appear only after
		// setViewPager runs again.
		int count = adapter == null ? 0 : adapter.getCount();
		int padding = (int) (10 * getResources().getDisplayMetrics().density);
		for (int i = 0; i < count; i++) {
			TextView titleView = new TextView(getContext());
			CharSequence title = adapter.getPageTitle(i);
			titleView.setText(title == null ? "" : title);
			titleView.setTextSize(16);
			titleView.setGravity(Gravity.CENTER);
			titleView.setSingleLine(true);
			titleView.setEllipsize(TextUtils.TruncateAt.END);
			titleView.setPadding(padding, padding, padding, padding);
			// A final copy of i, because the click listener captures it.
			final int position = i;
			titleView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					setCurrentItem(position);
				}
			});
			// Zero width with weight 1 splits the row evenly, e.g. three pages get a third each;
			// long titles are cut with an ellipsis on one line.
			addView(titleView, new LinearLayout.LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
		}
		markCurrent(viewPager.getCurrentItem());
	}

	@Override
	public void setCurrentItem(int item) {
		viewPager.setCurrentItem(item);
		// Marking here as well keeps the tabs right when the pager sends no selection event, such
		// as for the page already shown.
		markCurrent(item);
	}

	private void markCurrent(int position) {
		for (int i = 0; i < getChildCount(); i++) {
			TextView titleView = (TextView) getChildAt(i);
			// A position outside the tab range leaves every tab unselected.
			boolean selected = i == position;
			titleView.setTypeface(null, selected ? Typeface.BOLD : Typeface.NORMAL);
			titleView.setTextColor(selected ? COLOR_SELECTED : COLOR_NORMAL);
			titleView.setSelected(selected);
		}
	}
}
