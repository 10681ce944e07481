/*
 * Stand-in for PullToRefreshLayout of ActionBar-PullToRefresh
 * (uk.co.senab.actionbarpulltorefresh.library), which no registry serves.
 */
package uk.co.senab.actionbarpulltorefresh.library;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.FrameLayout;

import uk.co.senab.actionbarpulltorefresh.library.listeners.OnRefreshListener;

/**
 * A layout whose content can be pulled down to refresh. Once set up with a listener, a downward
 * drag that starts while no child can scroll up and carries past a third of the height starts a
 * refresh; it lasts until setRefreshComplete(). Without setup it is a plain FrameLayout.
 */
public class PullToRefreshLayout extends FrameLayout {
	private OnRefreshListener mListener;
	private boolean mRefreshing;
	private final int mTouchSlop;
	private boolean mCanPull;
	private boolean mPulling;
	private float mDownY;

	public PullToRefreshLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
	}

	void setOnRefreshListener(OnRefreshListener listener) {
		mListener = listener;
	}

	/** Ends the current refresh, so a new pull can start one. */
	public void setRefreshComplete() {
		mRefreshing = false;
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		switch (ev.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			mDownY = ev.getY();
			mCanPull = mListener != null && !mRefreshing && !canChildScrollUp();
			mPulling = false;
			break;
		case MotionEvent.ACTION_MOVE:
			if (mCanPull && ev.getY() - mDownY > mTouchSlop) {
				mPulling = true;
			}
			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			mCanPull = false;
			break;
		}
		return mPulling;
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		if (!mCanPull) {
			return false;
		}
		switch (ev.getActionMasked()) {
		case MotionEvent.ACTION_MOVE:
		case MotionEvent.ACTION_UP:
			if (ev.getY() - mDownY > getHeight() / 3) {
				mCanPull = false;
				mRefreshing = true;
				// Nothing is drawn for the pull or the refresh, while the library shows its header
				// and progress bar over the action bar.
				mListener.onRefreshStarted(this);
			} else if (ev.getActionMasked() == MotionEvent.ACTION_UP) {
				mCanPull = false;
			}
			break;
		case MotionEvent.ACTION_CANCEL:
			mCanPull = false;
			break;
		}
		return true;
	}

	private boolean canChildScrollUp() {
		for (int i = 0; i < getChildCount(); i++) {
			View child = getChildAt(i);
			if (child.getVisibility() == View.VISIBLE && child.canScrollVertically(-1)) {
				return true;
			}
		}
		return false;
	}
}
