/*
 * Stand-in for SwipeBackActivity (me.imid.swipebacklayout.lib.app), which no registry serves.
 * An AppCompat activity, since every subclass uses getSupportActionBar().
 */
package me.imid.swipebacklayout.lib.app;

import android.os.Bundle;
import android.support.v7.app.ActionBarActivity;

import me.imid.swipebacklayout.lib.SwipeBackLayout;

/**
 * An activity whose content sits in a SwipeBackLayout, so an edge drag can close it.
 */
public class SwipeBackActivity extends ActionBarActivity {
	private SwipeBackLayout mSwipeBackLayout;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Unlike the library's helper, nothing here makes the window or decor background
		// transparent.
		mSwipeBackLayout = new SwipeBackLayout(this);
	}

	@Override
	protected void onPostCreate(Bundle savedInstanceState) {
		super.onPostCreate(savedInstanceState);
		// The content view is set by now, so it can be wrapped.
		mSwipeBackLayout.attachToActivity(this);
	}

	/** The layout that wraps this activity's content; available right after onCreate. */
	public SwipeBackLayout getSwipeBackLayout() {
		return mSwipeBackLayout;
	}
}
