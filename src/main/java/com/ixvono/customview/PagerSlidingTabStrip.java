/*
 * Adds nothing to the library tab strip but its own package; only the attribute-set constructor is
 * offered, which suits inflation from layout XML.
 */
package com.ixvono.customview;

import android.content.Context;
import android.util.AttributeSet;

/**
 * ViewPager 的标签栏：每页一个标签（标题取自 getPageTitle），点标签切换到该页。
 * 基于 com.astuetz.PagerSlidingTabStrip。
 */
public class PagerSlidingTabStrip extends com.astuetz.PagerSlidingTabStrip {

	public PagerSlidingTabStrip(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
