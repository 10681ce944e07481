/*
 * Shows a one-field input dialog with a title and OK and Cancel buttons, and plays modal in and
 * out animations. Its views sit in static fields, so the nested Builder reaches them without an
 * instance. Each new InputDialog overwrites those fields, so Builder calls affect the most
 * recently built dialog. The Builder creates the dialog, sets up the buttons, and in show() sets
 * the keyboard type, title, hint or text, focus and visibility. dismiss() only starts the
 * out-animation, and the real dismiss follows when it ends.
 */
package com.ixvono.dialog;

import android.app.Dialog;
import android.content.Context;
import android.text.InputType;
import android.text.TextUtils;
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

public class InputDialog extends Dialog {
	/**
	 * Public so that callers can read the entered text through InputDialog.edt_input_view; each
	 * constructor replaces it.
	 */
	public static EditText edt_input_view;
	private static Button btn_input_cancel, btn_input_ok;
	private static TextView tv_input_title;
	private View mDialogView;
	private AnimationSet mModalInAnim;
	private AnimationSet mModalOutAnim;

	private static Window dialogWindow;

	public InputDialog(Context context) {
		this(context, R.style.alert_dialog, R.layout.dialog_input);
	}

	/**
	 * 实例化Dialog
	 * 
	 * @param context
	 *            上下文
	 * @param theme
	 *            Dialog的style ID
	 */
	public InputDialog(Context context, int theme, int ayoutResID) {
		super(context, theme);
		dialogWindow = getWindow();
		// The window's content container is the view that both animations move.
		mDialogView = dialogWindow.getDecorView().findViewById(
				android.R.id.content);
		// The layout must be set before initView, or findViewById finds nothing.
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
				// The view is hidden first, and the real dismiss is posted to the view's queue so
				// that it runs after this animation callback returns.
				mDialogView.setVisibility(View.GONE);
				mDialogView.post(new Runnable() {
					@Override
					public void run() {
						InputDialog.super.dismiss();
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
		// Restores the visibility that the out-animation set to GONE, so that a dialog shown again
		// is not blank.
		mDialogView.setVisibility(View.VISIBLE);
		mDialogView.startAnimation(mModalInAnim);
	}

	@Override
	public void dismiss() {
		// Only starts the out-animation; the window is removed by the animation listener set in
		// the constructor.
		mDialogView.startAnimation(mModalOutAnim);
	}

	private void initView() {
		tv_input_title = (TextView) findViewById(R.id.tv_input_title);
		btn_input_cancel = (Button) findViewById(R.id.btn_input_cancel);
		btn_input_ok = (Button) findViewById(R.id.btn_input_ok);
		edt_input_view = (EditText) findViewById(R.id.edt_input_view);
	}

	/**
	 * Helper class for creating a custom dialog
	 */
	public static class Builder {
		private Context context;
		private String title;
		private String msg;
		private int type;
		private InputDialog inputDialog;

		/**
		 * Constructor using a context for this builder and the
		 * <code>InputDialog</code> it creates. It will create an instance of
		 * <code>InputDialog</code> with the default style
		 * 
		 * @param context
		 */
		public Builder(Context context, String title, int type) {
			// The dialog is created here, so from this point the static view fields refer to this
			// dialog's views.
			inputDialog = new InputDialog(context, R.style.alert_dialog,
					R.layout.dialog_input);
			this.context = context;
			this.title = title;
			this.type = type;
		}

		public Builder setOKBtn(String messgae,
				android.view.View.OnClickListener clickListener) {
			btn_input_ok.setText(messgae);
			btn_input_ok.setOnClickListener(clickListener);
			return this;
		}

		public Builder setCancelBtn(String messgae,
				android.view.View.OnClickListener clickListener) {
			btn_input_cancel.setText(messgae);
			btn_input_cancel.setOnClickListener(clickListener);
			return this;
		}

		/**
		 * Create the custom dialog
		 */
		public InputDialog show() {
			if (inputDialog != null) {
				// Type 0 gives a text keyboard with the autocomplete flag and type 1 a numeric
				// keyboard. Any other type leaves the input type from the layout.
				switch (type) {
				case 0:
					edt_input_view
							.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_FLAG_AUTO_COMPLETE);
					break;
				case 1:
					edt_input_view.setInputType(InputType.TYPE_CLASS_NUMBER);
					break;
				default:
					break;
				}
				getFocus(edt_input_view);
				tv_input_title.setText(title);
				// When msg is empty or null, the field gets a hint made of "请" plus the title;
				// otherwise msg prefills the text.
				if (TextUtils.isEmpty(msg)) {
					edt_input_view.setHint("请" + title);
				} else {
					edt_input_view.setText(msg);
				}
				inputDialog.setCanceledOnTouchOutside(true);
				// show dialog with defined UI and animation
				inputDialog.show();

			}
			// Returns the same dialog on each call, whether or not it was shown.
			return inputDialog;
		}

		public InputDialog getInputDialog() {
			return inputDialog;
		}

		// 弹出软键盘
		protected void getFocus(final EditText editText) {
			// Focus is taken now, and the keyboard is asked for 500 ms later on a Timer thread.
			// The timer cancels itself after its single run, so its thread ends.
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
