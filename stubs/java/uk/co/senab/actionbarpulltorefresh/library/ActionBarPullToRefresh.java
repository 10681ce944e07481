/*
 * Stand-in for ActionBarPullToRefresh of ActionBar-PullToRefresh
 * (uk.co.senab.actionbarpulltorefresh.library), which no registry serves.
 */
package uk.co.senab.actionbarpulltorefresh.library;

import android.app.Activity;

import uk.co.senab.actionbarpulltorefresh.library.listeners.OnRefreshListener;

/**
 * Entry point of the setup chain: from(activity).allChildrenArePullable().listener(l).setup(layout).
 */
public class ActionBarPullToRefresh {

	public static SetupWizard from(Activity activity) {
		// The activity is ignored, while the library puts its refresh header over that activity's
		// action bar.
		return new SetupWizard();
	}

	public static class SetupWizard {
		private OnRefreshListener mListener;

		/** Every child of the layout starts a pull; this stand-in always works that way. */
		public SetupWizard allChildrenArePullable() {
			return this;
		}

		public SetupWizard listener(OnRefreshListener listener) {
			mListener = listener;
			return this;
		}

		/** Makes the layout report its pulls to the listener. */
		public void setup(PullToRefreshLayout layout) {
			layout.setOnRefreshListener(mListener);
		}
	}
}
