/*
 * Shows a dialog holding a list with OK and Cancel buttons, using modal in and out animations. The
 * list and buttons are static fields filled by each constructor, so the nested Builder sets the
 * adapter, item clicks and buttons on the most recently created dialog. show() allows tapping
 * outside and shows the dialog. dismiss() runs the out-animation, and the real dismiss follows
 * after it.
 */
package com.ixvono.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.view.Window;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.widget.Button;
import android.widget.ListView;
import android.widget.SimpleAdapter;

import com.example.yikubao.R;
import com.ixvono.until.OptAnimationLoader;

public class ListAllDialog extends Dialog {
	private static Button btn_list_ok, btn_list_cancel;
	private static ListView lv_list_view;
	private View mDialogView;
	private AnimationSet mModalInAnim;
	private AnimationSet mModalOutAnim;

	private static Window dialogWindow;

	public ListAllDialog(Context context) {
		this(context, R.style.alert_dialog, R.layout.dialog_list_all);
	}

	/**
	 * 实例化Dialog
	 * 
	 * @param context
	 *            上下文
	 * @param theme
	 *            Dialog的style ID
	 */
	public ListAllDialog(Context context, int theme, int ayoutResID) {
		super(context, theme);
		dialogWindow = getWindow();
		// The content container carries the animations and is hidden once the out-animation ends.
		mDialogView = dialogWindow.getDecorView().findViewById(
				android.R.id.content);
		// The content is set before initView so that the list and buttons can be found by id.
		setContentView(ayoutResID);
		initView();
		mModalInAnim = (AnimationSet) OptAnimationLoader.loadAnimation(
				getContext(), R.anim.modal_in);
		mModalOutAnim = (AnimationSet) OptAnimationLoader.loadAnimation(
				getContext(), R.anim.modal_out);
		mModalOutAnim.setAnimationListener(new Animation.AnimationListener() {

			@Override
			public void onAnimationStart(Animation animation) {

			}

			@Override
			public void onAnimationEnd(Animation animation) {
				// Hides the content, then posts the real dismiss so the window goes away after the
				// animation callback finishes.
				mDialogView.setVisibility(View.GONE);
				mDialogView.post(new Runnable() {
					@Override
					public void run() {
						ListAllDialog.super.dismiss();
					}
				});
			}

			@Override
			public void onAnimationRepeat(Animation animation) {

			}
		});
	}

	@Override
	protected void onStart() {
		super.onStart();
		// Undoes the GONE set by the last dismiss, so the dialog can be shown again.
		mDialogView.setVisibility(View.VISIBLE);
		mDialogView.startAnimation(mModalInAnim);
	}

	@Override
	public void dismiss() {
		// Leaves the actual dismissal to the out-animation's end listener.
		mDialogView.startAnimation(mModalOutAnim);
	}

	private void initView() {
		lv_list_view = (ListView) findViewById(R.id.lv_list_view);
		btn_list_ok = (Button) findViewById(R.id.btn_list_ok);
		btn_list_cancel = (Button) findViewById(R.id.btn_list_cancel);
	}

	/**
	 * Helper class for creating a custom dialog
	 */
	public static class Builder {

		private ListAllDialog listAllDialog;

		public Builder(Context context) {
			// Creates the dialog first, since the setters below write into its views through the
			// static fields.
			listAllDialog = new ListAllDialog(context, R.style.alert_dialog,
					R.layout.dialog_list_all);
		}

		public Builder setListAdapter(SimpleAdapter adapter) {
			// Item layout and data come entirely from the caller's SimpleAdapter.
			lv_list_view.setAdapter(adapter);
			return this;
		}

		public Builder setItemClick(
				android.widget.AdapterView.OnItemClickListener itemClickListener) {
			lv_list_view.setOnItemClickListener(itemClickListener);
			return this;
		}

		public Builder setOKBtn(String messgae,
				android.view.View.OnClickListener clickListener) {
			btn_list_ok.setText(messgae);
			btn_list_ok.setOnClickListener(clickListener);
			return this;
		}

		public Builder setCancelBtn(String messgae,
				android.view.View.OnClickListener clickListener) {
			btn_list_cancel.setText(messgae);
			btn_list_cancel.setOnClickListener(clickListener);
			return this;
		}

		/**
		 * Create the custom dialog
		 */
		public ListAllDialog show() {
			if (listAllDialog != null) {
				// Tapping outside the dialog closes it.
				listAllDialog.setCanceledOnTouchOutside(true);
				// show dialog with defined UI and animation
				listAllDialog.show();

			}
			return listAllDialog;
		}

		public ListAllDialog getListAllDialog() {
			return listAllDialog;
		}

	}

}
