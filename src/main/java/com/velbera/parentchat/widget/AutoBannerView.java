/*
 * Auto-scrolling banner built from a ViewPager with a row of dots laid over its bottom edge.
 * setAdapter wraps the caller's simple adapter in a PagerAdapter that reuses removed page views,
 * and builds one dot per page. pageChanged colours the current dot and notifies the listener. The
 * autoPlay Runnable on a main-thread Handler moves to the next page every waitMilliSecond
 * milliseconds. Playback only runs while the view is attached and there are at least two pages.
 */
package com.velbera.parentchat.widget;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import java.util.ArrayList;
import java.util.List;

/**
 * 自动轮播的横幅：ViewPager显示适配器给出的各页，底部一排圆点标出当前页，每隔一段时间自动翻到下一页
 */
public class AutoBannerView extends FrameLayout {

	public enum DotGravity {
		LEFT, CENTER, RIGHT
	}

	private static final int COLOR_DOT_SELECTED = Color.WHITE;
	/**
	 * Half-transparent white, distinguishing unselected dots from the solid white selected one.
	 */
	private static final int COLOR_DOT_NORMAL = Color.parseColor("#80FFFFFF");

	private final ViewPager viewPager;
	private final LinearLayout dotsLayout;
	private final Handler handler = new Handler(Looper.getMainLooper());
	/**
	 * Pixels per dp. Multiplying a dp value by it gives pixels, so at density 2, 6 dp becomes 12
	 * px.
	 */
	private final float density;

	private AutoBannerAdapter bannerAdapter;
	private OnBannerChangeListener onBannerChangeListener;
	private int waitMilliSecond = 3000;
	private int dotMargin = 4;
	/**
	 * Set by the window attach and detach callbacks, so autoPlay is only scheduled while the view
	 * is on screen.
	 */
	private boolean attached;

	private final Runnable autoPlay = new Runnable() {
		@Override
		public void run() {
			int count = bannerAdapter == null ? 0 : bannerAdapter.getCount();
			if (count > 1) {
				// The modulo wraps from the last page back to the first; for example, with 3
				// pages, page 2 moves to page 0.
				viewPager.setCurrentItem((viewPager.getCurrentItem() + 1) % count);
			}
			// The Runnable reposts itself every time, even with one page or none, so it keeps
			// checking until it is removed.
			handler.postDelayed(this, waitMilliSecond);
		}
	};

	public AutoBannerView(Context context) {
		this(context, null);
	}

	public AutoBannerView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public AutoBannerView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		density = getResources().getDisplayMetrics().density;

		// Page and dot views are created in code, so the widget needs no layout resource.
		viewPager = new ViewPager(context);
		addView(viewPager, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
		viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			@Override
			public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
			}

			@Override
			public void onPageSelected(int position) {
				pageChanged(position);
			}

			@Override
			public void onPageScrollStateChanged(int state) {
			}
		});

		dotsLayout = new LinearLayout(context);
		dotsLayout.setOrientation(LinearLayout.HORIZONTAL);
		LayoutParams dotsParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		// 8 dp on every side keeps the dots away from the banner's edges.
		int margin = (int) (8 * density);
		dotsParams.setMargins(margin, margin, margin, margin);
		addView(dotsLayout, dotsParams);
		// Called after addView because setDotGravity edits the dotsLayout's existing LayoutParams,
		// which exist only once it has been added.
		setDotGravity(DotGravity.CENTER);
	}

	/** 圆点在底部的哪一边 */
	public void setDotGravity(DotGravity dotGravity) {
		int horizontal;
		if (dotGravity == DotGravity.LEFT) {
			horizontal = Gravity.LEFT;
		} else if (dotGravity == DotGravity.RIGHT) {
			horizontal = Gravity.RIGHT;
		} else {
			horizontal = Gravity.CENTER_HORIZONTAL;
		}
		LayoutParams params = (LayoutParams) dotsLayout.getLayoutParams();
		// The row always sits at the bottom; only its horizontal side changes.
		params.gravity = Gravity.BOTTOM | horizontal;
		dotsLayout.setLayoutParams(params);
	}

	/** 自动翻页的间隔（毫秒） */
	public void setWaitMilliSceond(int waitMilliSecond) {
		this.waitMilliSecond = waitMilliSecond;
		// Restarts the timer so the new interval applies to the next flip, not to the one after.
		startAutoPlay();
	}

	/** 圆点之间的间距（dp） */
	public void setDotMargin(int dotMargin) {
		this.dotMargin = dotMargin;
		// Rebuilds the params of each existing dot so a new spacing applies without resetting the
		// adapter.
		for (int i = 0; i < dotsLayout.getChildCount(); i++) {
			View dot = dotsLayout.getChildAt(i);
			dot.setLayoutParams(dotParams());
		}
	}

	public void setOnBannerChangeListener(OnBannerChangeListener listener) {
		this.onBannerChangeListener = listener;
	}

	/**
	 * The adapter must be non-null, since its getCount is called below. Each call builds a fresh
	 * PagerAdapter, a new reuse list and a new set of dots.
	 */
	public void setAdapter(AutoBannerAdapter adapter) {
		this.bannerAdapter = adapter;
		// 移出的页面留着给适配器复用（convertView）
		final List<View> recycledViews = new ArrayList<View>();
		viewPager.setAdapter(new PagerAdapter() {
			@Override
			public int getCount() {
				// Reads the field instead of the parameter, so it always matches the adapter most
				// recently set.
				return bannerAdapter.getCount();
			}

			@Override
			public boolean isViewFromObject(View view, Object object) {
				return view == object;
			}

			@Override
			public Object instantiateItem(ViewGroup container, int position) {
				// Takes the most recently removed page view, if there is one, and passes it to
				// getView to fill again. Otherwise getView gets null and must create a view.
				View convertView = recycledViews.isEmpty() ? null : recycledViews.remove(recycledViews.size() - 1);
				View view = bannerAdapter.getView(convertView, position);
				container.addView(view);
				return view;
			}

			@Override
			public void destroyItem(ViewGroup container, int position, Object object) {
				container.removeView((View) object);
				// After removal the view is kept for reuse instead of being discarded.
				recycledViews.add((View) object);
			}
		});

		dotsLayout.removeAllViews();
		int count = adapter.getCount();
		for (int i = 0; i < count; i++) {
			View dot = new View(getContext());
			GradientDrawable drawable = new GradientDrawable();
			drawable.setShape(GradientDrawable.OVAL);
			// Each dot owns its own GradientDrawable, which pageChanged later casts and recolours.
			dot.setBackgroundDrawable(drawable);
			dotsLayout.addView(dot, dotParams());
		}

		// 换了适配器ViewPager回到第0页
		if (count > 0) {
			pageChanged(0);
		}
		startAutoPlay();
	}

	private LinearLayout.LayoutParams dotParams() {
		// Dots are 6 dp square. With dotMargin 4 at density 2, each one is 12 px with 8 px on the
		// left and right.
		int size = (int) (6 * density);
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(size, size);
		int margin = (int) (dotMargin * density);
		params.leftMargin = margin;
		params.rightMargin = margin;
		return params;
	}

	private void pageChanged(int position) {
		for (int i = 0; i < dotsLayout.getChildCount(); i++) {
			// The cast works because every child of dotsLayout is created in setAdapter with a
			// GradientDrawable background.
			GradientDrawable drawable = (GradientDrawable) dotsLayout.getChildAt(i).getBackground();
			drawable.setColor(i == position ? COLOR_DOT_SELECTED : COLOR_DOT_NORMAL);
		}
		if (onBannerChangeListener != null) {
			// The listener is called both for swipes and for the reset to page 0 in setAdapter.
			onBannerChangeListener.onCurrentItemChanged(position);
		}
	}

	private void startAutoPlay() {
		// Removing before posting keeps at most one autoPlay pending, even when several setters
		// call this in a row.
		handler.removeCallbacks(autoPlay);
		if (attached && bannerAdapter != null && bannerAdapter.getCount() > 1) {
			handler.postDelayed(autoPlay, waitMilliSecond);
		}
	}

	@Override
	protected void onAttachedToWindow() {
		super.onAttachedToWindow();
		attached = true;
		startAutoPlay();
	}

	@Override
	protected void onDetachedFromWindow() {
		attached = false;
		// Cancelling the pending flip stops the Handler from holding and driving a view that is no
		// longer on screen.
		handler.removeCallbacks(autoPlay);
		super.onDetachedFromWindow();
	}

	public interface OnBannerChangeListener {
		void onCurrentItemChanged(int position);
	}

	public interface AutoBannerAdapter {
		int getCount();

		/**
		 * convertView is either null or a page view previously returned by this method, so it can
		 * be filled again instead of rebuilt.
		 */
		View getView(View convertView, int position);
	}
}
