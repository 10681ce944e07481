/*
 * Shows an input dialog with a title, four text fields and OK and Cancel buttons, using the same
 * animated show and dismiss as the one-field dialog. The fields, buttons and title are held in
 * static fields ending in _three, and each constructor rewrites them, so the Builder acts on the
 * latest instance. The Builder creates the dialog, sets up the buttons, and in show() focuses the
 * first field, sets the title and shows the dialog. dismiss() plays the out-animation, and the
 * real dismiss runs once it ends.
 */
package com.ixvono.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.view.Window;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.example.yikubao.R;
import com.ixvono.until.OptAnimationLoader;

import java.util.Timer;
import java.util.TimerTask;

public class InputFourLinesDialog extends Dialog {
	/**
	 * The four public fields let callers read what was typed after OK is pressed; the next dialog
	 * built replaces them.
	 */
	public static EditText edt_input_line1_three, edt_input_line2_three,
			edt_input_line3_three, edt_input_line4_three;
	private static Button btn_input_cancel_three, btn_input_ok_three;
	private static TextView tv_input_title_three;
	private View mDialogView_three;
	private AnimationSet mModalInAnim_three;
	private AnimationSet mModalOutAnim_three;

	private static Window dialogWindow_three;

	public InputFourLinesDialog(Context context) {
		this(context, R.style.alert_dialog, R.layout.dialog_three_lines_input);
	}

	/**
	 * 实例化Dialog
	 * 
	 * @param context
	 *            上下文
	 * @param theme
	 *            Dialog的style ID
	 */
	public InputFourLinesDialog(Context context, int theme, int ayoutResID) {
		super(context, theme);
		dialogWindow_three = getWindow();
		// The content container is the view that the in- and out-animations run on.
		mDialogView_three = dialogWindow_three.getDecorView().findViewById(
				android.R.id.content);
		// initView depends on this layout, since it looks up all seven views by id.
		setContentView(ayoutResID);
		initView();
		mModalInAnim_three = (AnimationSet) OptAnimationLoader.loadAnimation(
				getContext(), R.anim.modal_in);
		mModalOutAnim_three = (AnimationSet) OptAnimationLoader.loadAnimation(
				getContext(), R.anim.modal_out);
		mModalOutAnim_three.setAnimationListener(new Animation.AnimationListener() {

			@Override
			public void onAnimationStart(Animation animation) {

			}

			@Override
			public void onAnimationEnd(Animation animation) {
				// Hides the content and posts the real dismiss so the window closes after the
				// out-animation has finished.
				mDialogView_three.setVisibility(View.GONE);
				mDialogView_three.post(new Runnable() {
					@Override
					public void run() {
						InputFourLinesDialog.super.dismiss();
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
		// Makes the view visible again, because a previous dismiss left it GONE.
		mDialogView_three.setVisibility(View.VISIBLE);
		mDialogView_three.startAnimation(mModalInAnim_three);
	}

	@Override
	public void dismiss() {
		// Starts the exit animation only; the real dismiss waits for the animation listener.
		mDialogView_three.startAnimation(mModalOutAnim_three);
	}

	private void initView() {
		tv_input_title_three = (TextView) findViewById(R.id.tv_input_title_three);
		btn_input_cancel_three = (Button) findViewById(R.id.btn_input_cancel_three);
		btn_input_ok_three = (Button) findViewById(R.id.btn_input_ok_three);
		edt_input_line1_three = (EditText) findViewById(R.id.edt_input_line1_three);
		edt_input_line2_three = (EditText) findViewById(R.id.edt_input_line2_three);
		edt_input_line3_three = (EditText) findViewById(R.id.edt_input_line3_three);
		edt_input_line4_three = (EditText) findViewById(R.id.edt_input_line4_three);
	}

	/**
	 * Helper class for creating a custom dialog
	 */
	public static class Builder {
		private Context context;
		private String title;
		private String msg;
		private int type;
		private InputFourLinesDialog inputDialog;

		/**
		 * Constructor using a context for this builder and the
		 * <code>InputFourLinesDialog</code> it creates. It will create an instance of
		 * <code>InputFourLinesDialog</code> with the default style
		 * 
		 * @param context
		 */
		public Builder(Context context, String title, int type) {
			// Builds the dialog at once, which points the static _three fields at its views.
			inputDialog = new InputFourLinesDialog(context,
					R.style.alert_dialog, R.layout.dialog_three_lines_input);
			this.context = context;
			this.title = title;
			this.type = type;
		}

		public Builder setOKBtn(String messgae,
				android.view.View.OnClickListener clickListener) {
			btn_input_ok_three.setText(messgae);
			btn_input_ok_three.setOnClickListener(clickListener);
			return this;
		}

		public Builder setCancelBtn(String messgae,
				android.view.View.OnClickListener clickListener) {
			btn_input_cancel_three.setText(messgae);
			btn_input_cancel_three.setOnClickListener(clickListener);
			return this;
		}

		/**
		 * Create the custom dialog
		 */
		public InputFourLinesDialog show() {
			if (inputDialog != null) {
				// Only the first field gets focus and the keyboard; the other three keep whatever
				// the layout gives them.
				getFocus(edt_input_line1_three);
				tv_input_title_three.setText(title);
				// The title is repeated in the first field's hint after a "*" mark.
				edt_input_line1_three.setHint("*" + title);
				inputDialog.setCanceledOnTouchOutside(true);
				// show dialog with defined UI and animation
				inputDialog.show();

			}
			// The dialog is returned even when it was not shown.
			return inputDialog;
		}

		public InputFourLinesDialog getInputDialog() {
			return inputDialog;
		}

		// 弹出软键盘
		protected void getFocus(final EditText editText) {
			// Focuses the field at once and requests the soft keyboard once, 500 ms later, from a
			// Timer thread that cancels itself after that run.
			editText.requestFocus();
			final Timer timer = new Timer();
			timer.schedule(new TimerTask() {
				@Override
				public void run() {
					InputMethodManager inputManager = (InputMethodManager) editText
							.getContext().getSystemService(
									Context.INPUT_METHOD_SERVICE);
					inputManager.showSoftInput(editText, 0);
					timer.cancel();
				}
			}, 500);
		}

	}

}
