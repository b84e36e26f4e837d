/*
 * Handles one touch gesture at a time in dispatchTouchEvent. DOWN records the start, each MOVE
 * shifts the first child by half the allowed drag, and UP or CANCEL snaps the child back; if the
 * drag passed the trigger, it calls the listener and enters REFRESHING or LOADING. No new pull is
 * accepted until refreshFinish or loadmoreFinish returns the state to INIT. With no listener set,
 * the state never leaves INIT.
 */
package com.melritia.pulltorefresh;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;

/**
 * 下拉刷新、上拉加载更多的布局。它的第一个子View须实现Pullable：子View在顶部时下拉超过
 * 一定距离调用onRefresh，在底部时上拉超过一定距离调用onLoadMore；调用方请求结束后用
 * refreshFinish/loadmoreFinish(0成功，1失败)结束该状态。
 */
public class PullToRefreshLayout extends FrameLayout {

	private static final int INIT = 0;
	private static final int REFRESHING = 1;
	private static final int LOADING = 2;
	// 触发刷新或加载所需的拉动距离(dp)
	private static final int TRIGGER_DP = 60;

	private int state = INIT;
	private OnRefreshListener mListener;
	private float downY;
	private float pullY;

	public PullToRefreshLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setOnRefreshListener(OnRefreshListener listener) {
		mListener = listener;
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		View content = getChildAt(0);
		switch (ev.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			downY = ev.getY();
			pullY = 0;
			break;
		case MotionEvent.ACTION_MOVE:
			float dy = ev.getY() - downY;
			Pullable pullable = (Pullable) content;
			// A drag counts only in INIT and only toward an edge the child allows; otherwise pullY
			// becomes 0, which also moves the child back to rest.
			if (state == INIT && (dy > 0 && pullable.canPullDown() || dy < 0 && pullable.canPullUp())) {
				pullY = dy;
			} else {
				pullY = 0;
			}
			content.setTranslationY(pullY / 2);
			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			content.setTranslationY(0);
			// At density 2 the trigger is 120 px. A 300 px downward drag, which shows as a 150 px
			// shift, calls onRefresh; a 100 px drag does nothing. The decision uses pullY from the
			// last MOVE, not the UP position.
			float trigger = TRIGGER_DP * getResources().getDisplayMetrics().density;
			if (mListener != null && pullY > trigger) {
				state = REFRESHING;
				mListener.onRefresh(this);
			} else if (mListener != null && pullY < -trigger) {
				state = LOADING;
				mListener.onLoadMore(this);
			}
			pullY = 0;
			break;
		}
		super.dispatchTouchEvent(ev);
		// Returns true after passing every event on, so this layout keeps receiving the rest of
		// the gesture even when the child would not handle it.
		return true;
	}

	/**
	 * 刷新结束
	 * 
	 * @param refreshResult 0成功，1失败
	 */
	public void refreshFinish(int refreshResult) {
		if (state == REFRESHING) {
			state = INIT;
		}
	}

	/**
	 * 加载更多结束
	 * 
	 * @param loadmoreResult 0成功，1失败
	 */
	public void loadmoreFinish(int loadmoreResult) {
		if (state == LOADING) {
			state = INIT;
		}
	}

	/**
	 * 刷新、加载更多的回调
	 */
	public interface OnRefreshListener {
		void onRefresh(PullToRefreshLayout pullToRefreshLayout);

		void onLoadMore(PullToRefreshLayout pullToRefreshLayout);
	}
}
