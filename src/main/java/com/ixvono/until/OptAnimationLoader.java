/*
 * Static helper that passes the context and resource id straight to AnimationUtils.loadAnimation.
 * It returns that result unchanged.
 */
package com.ixvono.until;

import android.content.Context;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;

/**
 * 加载 res/anim 中的动画；根节点为 set 时返回 AnimationSet。
 */
public class OptAnimationLoader {

	public static Animation loadAnimation(Context context, int id) {
		return AnimationUtils.loadAnimation(context, id);
	}
}
