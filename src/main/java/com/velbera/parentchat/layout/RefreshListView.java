/*
 * ListView with pull-to-refresh and load-more. A TextView header is hidden by a negative top
 * padding equal to its measured height. ACTION_MOVE drags the header into view while the first
 * item is visible, and releasing past full height moves it to the refreshing state and calls
 * onPullDownRefresh. The header state moves from PULL_DOWN to RELEASE to REFRESHING, and only
 * onRefreshFinish returns it to PULL_DOWN. Coming to rest with the last item visible calls
 * onLoadingMore once; isLoadingMore blocks repeat calls until onRefreshFinish clears it.
 */
package com.velbera.parentchat.layout;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.widget.AbsListView;
import android.widget.ListView;
import android.widget.TextView;

/**
 * 下拉刷新、滑到底部加载更多的ListView。下拉头在构造时加入，所以一开始getHeaderViewsCount()就是1
 */
public class RefreshListView extends ListView implements AbsListView.OnScrollListener {

	private static final int STATE_PULL_DOWN = 0; // 下拉刷新
	private static final int STATE_RELEASE = 1; // 松开刷新
	private static final int STATE_REFRESHING = 2; // 正在刷新

	private TextView headerView;
	private int headerHeight;
	private int headerPadding;
	private int state = STATE_PULL_DOWN;
	/**
	 * -1 means no drag start has been recorded. A MOVE event without a recorded DOWN sets the
	 * start point on its first use.
	 */
	private float startY = -1;
	private boolean isLoadingMore;
	private OnRefreshListener onRefreshListener;

	public RefreshListView(Context context) {
		this(context, null);
	}

	public RefreshListView(Context context, AttributeSet attrs) {
		this(context, attrs, android.R.attr.listViewStyle);
	}

	public RefreshListView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		initHeaderView();
		setOnScrollListener(this);
	}

	private void initHeaderView() {
		// 15dp converted to pixels; for example, density 2.0 gives 30px above and below the text.
		headerPadding = (int) (15 * getResources().getDisplayMetrics().density);
		headerView = new TextView(getContext());
		headerView.setText("下拉刷新");
		headerView.setTextSize(16);
		headerView.setTextColor(Color.parseColor("#666666"));
		headerView.setGravity(Gravity.CENTER);
		headerView.setPadding(0, headerPadding, 0, headerPadding);
		// measure(0, 0) passes UNSPECIFIED specs, so the header reports its natural height before
		// layout. headerHeight, and with it the hiding offset, depends on this value.
		headerView.measure(0, 0);
		headerHeight = headerView.getMeasuredHeight();
		hideHeader();
		addHeaderView(headerView);
	}

	/** 负的上边距把下拉头藏起来（高度为0） */
	private void hideHeader() {
		headerView.setPadding(0, -headerHeight, 0, headerPadding);
	}

	public void setOnRefreshListener(OnRefreshListener listener) {
		this.onRefreshListener = listener;
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		switch (ev.getAction() & MotionEvent.ACTION_MASK) {
		case MotionEvent.ACTION_DOWN:
			startY = ev.getY();
			break;
		case MotionEvent.ACTION_MOVE:
			if (startY == -1) {
				startY = ev.getY();
			}
			// Drags are ignored while a refresh is in progress.
			if (state == STATE_REFRESHING) {
				break;
			}
			float dy = ev.getY() - startY;
			if (dy > 0 && getFirstVisiblePosition() == 0) {
				// The header follows the finger. With headerHeight 60, a 90px drag gives
				// paddingTop 30, which enters RELEASE; a 40px drag gives -20 and stays PULL_DOWN.
				int paddingTop = (int) dy - headerHeight;
				headerView.setPadding(0, paddingTop, 0, headerPadding);
				if (paddingTop > 0 && state != STATE_RELEASE) {
					state = STATE_RELEASE;
					headerView.setText("松开刷新");
				} else if (paddingTop <= 0 && state != STATE_PULL_DOWN) {
					state = STATE_PULL_DOWN;
					headerView.setText("下拉刷新");
				}
				// Consuming the move stops the list from scrolling while the header is being
				// pulled.
				return true;
			}
			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			startY = -1;
			if (state == STATE_RELEASE) {
				state = STATE_REFRESHING;
				headerView.setText("正在刷新...");
				// While refreshing, the header stays fully shown until onRefreshFinish hides it.
				headerView.setPadding(0, headerPadding, 0, headerPadding);
				if (onRefreshListener != null) {
					onRefreshListener.onPullDownRefresh();
				}
			} else if (state == STATE_PULL_DOWN) {
				hideHeader();
			}
			break;
		default:
			break;
		}
		return super.onTouchEvent(ev);
	}

	/** 刷新或加载完成：收起下拉头，恢复状态 */
	public void onRefreshFinish() {
		state = STATE_PULL_DOWN;
		headerView.setText("下拉刷新");
		hideHeader();
		isLoadingMore = false;
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		// getCount() includes the header, so a list holding only the header also triggers this
		// check. isLoadingMore stops repeat calls until onRefreshFinish resets it.
		if (scrollState == SCROLL_STATE_IDLE && !isLoadingMore
				&& getLastVisiblePosition() == getCount() - 1) {
			isLoadingMore = true;
			if (onRefreshListener != null) {
				onRefreshListener.onLoadingMore();
			}
		}
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
	}

	public interface OnRefreshListener {
		/** 下拉刷新 */
		void onPullDownRefresh();

		/** 滑到底部加载更多 */
		void onLoadingMore();
	}
}
