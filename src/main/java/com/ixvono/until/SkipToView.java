/*
 * Starts activities with fixed enter and exit transitions, optionally finishing the current
 * screen; every method casts the given Context to Activity, so it must be one.
 */
package com.ixvono.until;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.example.yikubao.R;

/**
 * 页面的跳转
 */
public class SkipToView {
	/**
	 * 跳转到新的界面(从右侧滑入)
	 * */
	public static <T> void skipToActivity(Context context,Class<T> classname)
	{
		// overridePendingTransition must come right after startActivity to apply to this switch:
		// the new screen slides in from the right while the old one stays still.
		Intent intent=new Intent(context,classname);
		context.startActivity(intent);
		 ((Activity) context).overridePendingTransition(R.anim.in_from_right, R.anim.out_to_none);		
	}	
	/**
	 * 跳转到新的界面,并关闭当前界面
	 * */
	public static <T> void skipToActivityFinish(Context context,Class<T> classname)
	{
		// Same slide as skipToActivity, after which the current screen is finished, so back does
		// not return to it.
		Intent intent=new Intent(context,classname);
		context.startActivity(intent);
		 ((Activity) context).overridePendingTransition(R.anim.in_from_right, R.anim.out_to_none);
		 ((Activity)context).finish();
	}
	/**
	 * 跳转到新的界面完成后关闭自己(淡入淡出)
	 * */
	public static <T> void skipToActivityFinishFirst(Context context,Class<T> classname)
	{
		// Uses the platform fade-in and fade-out instead of the slide used by the other two start
		// methods.
		Intent intent=new Intent(context,classname);
		context.startActivity(intent);
		((Activity) context).overridePendingTransition(android.R.anim.fade_in,
				android.R.anim.fade_out);
		((Activity)context).finish();
	}
	/**返回的动画效果
	 * */
	public static void blackToActivity(Context context)
	{
		((Activity) context).finish();
		((Activity)context).overridePendingTransition(R.anim.out_to_none, R.anim.out_to_right);
	}

}
