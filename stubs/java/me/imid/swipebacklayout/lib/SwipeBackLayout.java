/*
 * Stand-in for SwipeBackLayout (me.imid.swipebacklayout.lib), which no registry serves.
 * Only what com.ixvono.view.BaseActivity calls, plus the wrapping done by SwipeBackActivity.
 */
package me.imid.swipebacklayout.lib;

import android.app.Activity;
import android.content.Context;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.FrameLayout;

/**
 * Wraps the content of an activity. A drag that starts within the edge size of a tracked edge and
 * carries past a third of the width finishes the activity.
 */
public class SwipeBackLayout extends FrameLayout {
	/** The left edge: a drag from it to the right closes the activity. */
	public static final int EDGE_LEFT = 1;

	private Activity mActivity;
	private int mEdgeSize;
	private int mTrackingEdges;
	private final int mTouchSlop;
	private boolean mTracking;
	private boolean mDragging;
	private float mDownX;

	public SwipeBackLayout(Context context) {
		super(context);
		mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
		mEdgeSize = (int) (20 * context.getResources().getDisplayMetrics().density);
	}

	/** Width in pixels of the zone along a tracked edge where a drag may start. */
	public void setEdgeSize(int size) {
		mEdgeSize = size;
	}

	/** Edges (EDGE_* flags) from which a drag is tracked. */
	public void setEdgeTrackingEnabled(int edgeFlags) {
		mTrackingEdges = edgeFlags;
	}

	/**
	 * Moves the window's content into this layout and puts this layout in its place.
	 */
	public void attachToActivity(Activity activity) {
		mActivity = activity;
		ViewGroup decor = (ViewGroup) activity.getWindow().getDecorView();
		View content = decor.getChildAt(0);
		decor.removeView(content);
		addView(content);
		decor.addView(this);
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		switch (ev.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			mDownX = ev.getX();
			// Only EDGE_LEFT is checked here, while the library also tracks drags from the right
			// and bottom edges.
			mTracking = (mTrackingEdges & EDGE_LEFT) != 0 && mDownX <= mEdgeSize;
			mDragging = false;
			break;
		case MotionEvent.ACTION_MOVE:
			if (mTracking && ev.getX() - mDownX > mTouchSlop) {
				mDragging = true;
			}
			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			mTracking = false;
			break;
		}
		return mDragging;
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		if (!mTracking) {
			return false;
		}
		float dx = Math.max(0, ev.getX() - mDownX);
		View content = getChildAt(0);
		switch (ev.getActionMasked()) {
		case MotionEvent.ACTION_MOVE:
			if (content != null) {
				content.setTranslationX(dx);
			}
			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			mTracking = false;
			mDragging = false;
			// The library's default threshold is 0.3 of the width, and it slides the content off
			// before finishing, whereas this stub uses a third and finishes at once.
			if (ev.getActionMasked() == MotionEvent.ACTION_UP && dx > getWidth() / 3
					&& mActivity != null) {
				mActivity.finish();
			} else if (content != null) {
				content.setTranslationX(0);
			}
			break;
		}
		return true;
	}
}
