/*
 * AlertDialog preset with a confirm button and, unless isOneButton, a cancel button. Each button
 * dismisses the dialog, then notifies the optional ActionListener.
 */
package com.ixvono.n.widget;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;

import com.example.yikubao.R;

/**
 * 确认消息框
 * 
 * 
 */
public class ConfirmDialog extends AlertDialog {

	/**
	 * 动作监听回调
	 * 
	 */
	public interface ActionListener {
		/**
		 * 点击确认
		 */
		public void confirm();
		
		/**
		 * 点击取消
		 */
		public void cancel();
	}

	/**
	 * Read at click time, so it may be set after construction; while null, the buttons only
	 * dismiss. Cancelling with Back or an outside touch never reaches cancel().
	 */
	private ActionListener actionListener;

	public ConfirmDialog(Context context, boolean isOneButton) {
		super(context);
		init(isOneButton);
	}

	public ConfirmDialog(Context context, int theme, boolean isOneButton) {
		super(context, theme);
		init(isOneButton);
	}

	public ConfirmDialog(Context context, boolean cancelable,
			OnCancelListener cancelListener, boolean isOneButton) {
		super(context, cancelable, cancelListener);
		init(isOneButton);
	}

	/**
	 * The deprecated setButton and setButton2 fill the positive and negative button slots, so
	 * confirm sits in the positive slot.
	 */
	@SuppressWarnings("deprecation")
	private void init(boolean isOneButton) {
		setButton(this.getContext().getResources().getText(R.string.ensure), new OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						// Dismissal happens before the callback, so a listener runs with this
						// dialog already closed and may open another.
						dialog.dismiss();
						if (actionListener != null) {
							actionListener.confirm();
						}
					}
				});
		// One-button mode leaves the negative slot empty, so ActionListener.cancel() is never
		// called.
		if (!isOneButton) {
			setButton2(this.getContext().getResources().getText(R.string.cancel), new OnClickListener() {
						public void onClick(DialogInterface dialog, int which) {
							dialog.dismiss();
							if (actionListener != null) {
								actionListener.cancel();
							}
						}
					});
		}
	}

	public void setActionListener(ActionListener actionListener) {
		this.actionListener = actionListener;
	}
}
