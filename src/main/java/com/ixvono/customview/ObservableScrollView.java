/*
 * A ScrollView that passes each new vertical scroll position to one registered CallBack; the
 * horizontal and previous positions are dropped.
 */
package com.ixvono.customview;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ScrollView;

/**
 * 滚动时把纵向位置告诉 CallBack 的 ScrollView
 */
public class ObservableScrollView extends ScrollView {

	public interface CallBack {
		void onScrollChanged(int scrollY);
	}

	private CallBack callBack;

	public ObservableScrollView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setMyCallBack(CallBack callBack) {
		this.callBack = callBack;
	}

	@Override
	protected void onScrollChanged(int l, int t, int oldl, int oldt) {
		// The superclass runs first so scrolling behaves as usual; with no callback set, the
		// change is not reported.
		super.onScrollChanged(l, t, oldl, oldt);
		if (callBack != null) {
			callBack.onScrollChanged(t);
		}
	}
}
