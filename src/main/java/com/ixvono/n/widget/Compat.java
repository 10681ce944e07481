package com.ixvono.n.widget;

import android.view.View;

/**
 * Compatibility layer for {@link View#postOnAnimation(Runnable)}.
 */
public class Compat {

  /**
   * Rusult of 1 second / 60fps for Android Jelly Bean animations, in milliseconds.
   */
  private static final int SIXTY_FPS_INTERVAL = 16; // 1000 / 60;

  /**
   * The action runs on the view's UI thread after 16 ms, a fixed delay rather than one tied to the
   * next drawn frame.
   */
  public static void postOnAnimation(View view, Runnable action) {
	  view.postDelayed(action, SIXTY_FPS_INTERVAL);
  }
}
