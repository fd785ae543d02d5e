/*
 * RelativeLayout that reports a rightward swipe as a request to close the screen. The touch must
 * start inside the view set with setTouchView. onInterceptTouchEvent records where the touch
 * started and takes over the gesture once it becomes a rightward horizontal drag. onTouchEvent
 * then checks, on release, whether the finger moved right more than a third of the layout width
 * and calls the listener if so. downX, downY and downOnTouchView carry the gesture's state between
 * these two methods.
 */
package com.velbera.parentchat.utils;

import android.content.Context;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewParent;
import android.widget.RelativeLayout;

/**
 * 右滑关闭界面的布局：从触摸视图上开始、向右滑过布局宽度三分之一后松手，通知监听器关闭界面
 */
public class SildingFinishLayout extends RelativeLayout {

	private OnSildingFinishListener onSildingFinishListener;
	private View touchView;
	/**
	 * The system's minimum drag distance, in pixels. Smaller moves stay with the child views as
	 * taps.
	 */
	private int touchSlop;
	private float downX;
	private float downY;
	/**
	 * True only while a gesture that began on the touch view is in progress. It is cleared on UP
	 * and CANCEL.
	 */
	private boolean downOnTouchView;

	public SildingFinishLayout(Context context) {
		this(context, null);
	}

	public SildingFinishLayout(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public SildingFinishLayout(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
	}

	public void setOnSildingFinishListener(OnSildingFinishListener onSildingFinishListener) {
		this.onSildingFinishListener = onSildingFinishListener;
	}

	/**
	 * 设置从哪个视图开始的滑动可以关闭界面
	 */
	public void setTouchView(View touchView) {
		this.touchView = touchView;
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		switch (ev.getAction() & MotionEvent.ACTION_MASK) {
		case MotionEvent.ACTION_DOWN:
			// The start is recorded here as well, because a DOWN on a child that handles touches
			// never reaches onTouchEvent.
			startSwipe(ev);
			break;
		case MotionEvent.ACTION_MOVE:
			float dx = ev.getX() - downX;
			float dy = ev.getY() - downY;
			// 向右的横向滑动由本布局接管，子控件（输入框、按钮）不再处理
			if (downOnTouchView && dx > touchSlop && Math.abs(dx) > Math.abs(dy)) {
				// Returning true sends CANCEL to the child and routes the rest of the gesture to
				// onTouchEvent.
				return true;
			}
			break;
		default:
			break;
		}
		return super.onInterceptTouchEvent(ev);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		switch (event.getAction() & MotionEvent.ACTION_MASK) {
		case MotionEvent.ACTION_DOWN:
			startSwipe(event);
			// Claiming DOWN when it starts on the touch view makes sure the following MOVE and UP
			// events arrive here.
			return downOnTouchView || super.onTouchEvent(event);
		case MotionEvent.ACTION_UP:
			// Example: with a width of 900 px the threshold is 300 px. A touch that goes down at
			// x=50 and up at x=400 has moved 350 px and closes the screen, while an up at x=300
			// does not.
			boolean finish = downOnTouchView && event.getX() - downX > getWidth() / 3f;
			downOnTouchView = false;
			if (finish) {
				if (onSildingFinishListener != null) {
					onSildingFinishListener.onSildingFinish();
				}
				// The UP is consumed even when no listener is set.
				return true;
			}
			break;
		case MotionEvent.ACTION_CANCEL:
			downOnTouchView = false;
			break;
		default:
			break;
		}
		return downOnTouchView || super.onTouchEvent(event);
	}

	private void startSwipe(MotionEvent ev) {
		downX = ev.getX();
		downY = ev.getY();
		// Coordinates are in this layout's space, which is also the space isOnTouchView converts
		// into.
		downOnTouchView = isOnTouchView((int) downX, (int) downY);
	}

	/** 坐标（本布局内）是否落在触摸视图上 */
	private boolean isOnTouchView(int x, int y) {
		// No touch view set means that no swipe can close the screen.
		if (touchView == null) {
			return false;
		}
		if (touchView == this) {
			return true;
		}
		// Start from the touch view's own bounds, then move them into each parent's coordinates in
		// turn until reaching this layout.
		Rect rect = new Rect(0, 0, touchView.getWidth(), touchView.getHeight());
		View view = touchView;
		while (view != this) {
			// Each step adds the child's position in its parent and subtracts the parent's scroll
			// offset. Scrolled containers are therefore handled.
			rect.offset(view.getLeft() - view.getScrollX(), view.getTop() - view.getScrollY());
			ViewParent parent = view.getParent();
			if (!(parent instanceof View)) {
				// A touch view that is not inside this layout hits a non-View parent at the top of
				// the tree and counts as not touched.
				return false;
			}
			view = (View) parent;
		}
		return rect.contains(x, y);
	}

	public interface OnSildingFinishListener {
		void onSildingFinish();
	}
}
