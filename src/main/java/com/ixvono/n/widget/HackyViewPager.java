/*
 * A ViewPager whose touch interception catches IllegalArgumentException from the superclass and
 * answers false. The event is then not intercepted and carries on to the child view.
 */
package com.ixvono.n.widget;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;

/**
 * 放 PhotoView 的 ViewPager：缩放时多点触控可能让 ViewPager 抛出 IllegalArgumentException，这里忽略它。
 */
public class HackyViewPager extends ViewPager {

	public HackyViewPager(Context context) {
		super(context);
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		try {
			return super.onInterceptTouchEvent(ev);
		} catch (IllegalArgumentException e) {
			return false;
		}
	}
}
