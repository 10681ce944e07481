/*
 * Stand-in for OnRefreshListener of ActionBar-PullToRefresh
 * (uk.co.senab.actionbarpulltorefresh.library.listeners), which no registry serves.
 */
package uk.co.senab.actionbarpulltorefresh.library.listeners;

import android.view.View;

/**
 * Told when a pull on a PullToRefreshLayout starts a refresh.
 */
public interface OnRefreshListener {
	/**
	 * @param view the layout that was pulled
	 */
	void onRefreshStarted(View view);
}
