/*
 * Subclass that only forwards the XML-inflation constructor, so layouts can name this class. It
 * adds no behaviour of its own.
 */
package com.ixvono.n.widget;

import android.content.Context;
import android.util.AttributeSet;

/**
 * 可缩放的图片，基于 uk.co.senab.photoview.PhotoView
 */
public class PhotoView extends uk.co.senab.photoview.PhotoView {

	public PhotoView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
