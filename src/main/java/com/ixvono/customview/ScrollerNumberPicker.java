/*
 * Hand-drawn wheel picker: selected is the row on the centre line and offset is the unfinished
 * drag in pixels. Moves change offset, nearest() maps both fields to the row under the centre, and
 * release commits that row and clears offset; onDraw places every row from these two fields.
 */
package com.ixvono.customview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;

import java.util.ArrayList;
import java.util.List;

/**
 * 滚轮选择器：上下拖动，松手后停在最近的一项并回调 endSelect；点上下的项也会选中它。
 */
public class ScrollerNumberPicker extends View {

	/** 可见的行数 */
	private static final int VISIBLE_ITEMS = 5;

	public interface OnSelectListener {
		/** 滚动停下时回调 */
		void endSelect(int id, String text);

		/** 拖动中经过某一项时回调 */
		void selecting(int id, String text);
	}

	private List<String> data = new ArrayList<String>();
	/**
	 * -1 exactly when the list is empty.
	 */
	private int selected = -1;
	/** 拖动的偏移（像素），向下为正 */
	private float offset;
	private float downY, lastY;
	private final float itemHeight;
	private final int touchSlop;
	private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private OnSelectListener onSelectListener;

	public ScrollerNumberPicker(Context context, AttributeSet attrs) {
		super(context, attrs);
		paint.setTextAlign(Paint.Align.CENTER);
		paint.setTextSize(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 18,
				getResources().getDisplayMetrics()));
		// Row height, twice the text size; every pixel-to-row conversion divides by it.
		itemHeight = paint.getTextSize() * 2;
		touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
	}

	public void setData(List<String> list) {
		data = list;
		// Keeps the caller's list rather than a copy, and calls no listener.
		selected = list.isEmpty() ? -1 : 0;
		offset = 0;
		invalidate();
	}

	/** 立即选中第 index 项，不回调 */
	public void setDefault(int index) {
		if (index >= 0 && index < data.size()) {
			selected = index;
			offset = 0;
			invalidate();
		}
	}

	public String getSelectedText() {
		return selected < 0 ? "" : data.get(selected);
	}

	public int getListSize() {
		return data.size();
	}

	public void setOnSelectListener(OnSelectListener onSelectListener) {
		this.onSelectListener = onSelectListener;
	}

	/** 当前偏移下离中线最近的一项 */
	private int nearest() {
		// With selected 3, itemHeight 50 and offset 80, round(1.6) = 2, so row 1 is picked; the
		// clamp keeps the result in range and gives 0 for an empty list.
		return Math.max(0, Math.min(data.size() - 1, selected - Math.round(offset / itemHeight)));
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		setMeasuredDimension(getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec),
				resolveSize((int) (itemHeight * VISIBLE_ITEMS), heightMeasureSpec));
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (selected < 0) {
			// With no rows, touches are not consumed.
			return false;
		}
		float y = event.getY();
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			downY = lastY = y;
			// Stops a scrolling parent from taking over the drag.
			getParent().requestDisallowInterceptTouchEvent(true);
			break;
		case MotionEvent.ACTION_MOVE:
			// With 10 rows, selected 3 and itemHeight 50, the clamp below allows offsets from -300
			// to 150, so dragging stops once the first or last row reaches the centre.
			int before = nearest();
			// 不能拖过第一项和最后一项
			offset = Math.max((selected - data.size() + 1) * itemHeight,
					Math.min(selected * itemHeight, offset + y - lastY));
			lastY = y;
			invalidate();
			if (onSelectListener != null && nearest() != before) {
				onSelectListener.selecting(nearest(), data.get(nearest()));
			}
			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			// A press that moved less than the touch slop counts as a tap: with height 250, a tap
			// at y 225 gives offset -100, which picks the row two below the centre.
			if (Math.abs(y - downY) < touchSlop) {
				// 点击：选中被点的那一行
				offset = getHeight() / 2f - y;
			}
			selected = nearest();
			offset = 0;
			invalidate();
			// Fires on every release, even when the row did not change.
			if (onSelectListener != null) {
				onSelectListener.endSelect(selected, getSelectedText());
			}
			break;
		}
		return true;
	}

	@Override
	protected void onDraw(Canvas canvas) {
		float centerY = getHeight() / 2f;
		paint.setColor(Color.LTGRAY);
		canvas.drawLine(0, centerY - itemHeight / 2, getWidth(), centerY - itemHeight / 2, paint);
		canvas.drawLine(0, centerY + itemHeight / 2, getWidth(), centerY + itemHeight / 2, paint);
		// ascent is negative, so this baseline centres the text vertically on centerY.
		float baseline = centerY - (paint.descent() + paint.ascent()) / 2;
		for (int i = 0; i < data.size(); i++) {
			float dy = (i - selected) * itemHeight + offset;
			if (Math.abs(dy) > centerY + itemHeight) {
				continue;
			}
			paint.setColor(i == nearest() ? Color.BLACK : Color.GRAY);
			canvas.drawText(data.get(i), getWidth() / 2f, baseline + dy, paint);
		}
	}
}
