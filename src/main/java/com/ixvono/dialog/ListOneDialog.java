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
import android.widget.TextView;

import com.example.yikubao.R;
import com.ixvono.until.OptAnimationLoader;

/**
 * Shows a dialog with a caption, a list and a single OK button, using modal in and out animations.
 * The list, button and caption are static fields set by each constructor, which the nested Builder
 * uses to configure the latest dialog. One Builder constructor also sets the caption text. show()
 * shows the dialog, and dismiss() plays the out-animation before the real dismiss.
 */
public class ListOneDialog extends Dialog {
	private static Button btn_list_ok;
	private static ListView lv_list_view;
	private View mDialogView;
	private AnimationSet mModalInAnim;
	private AnimationSet mModalOutAnim;
	private static TextView tv_list_top;

	private static Window dialogWindow;

	public ListOneDialog(Context context) {
		this(context, R.style.alert_dialog, R.layout.dialog_list_one);
	}

	/**
	 * 实例化Dialog
	 * 
	 * @param context
	 *            上下文
	 * @param theme
	 *            Dialog的style ID
	 */
	public ListOneDialog(Context context, int theme, int ayoutResID) {
		super(context, theme);
		dialogWindow = getWindow();
		// The content container is both the animated view and the view that is hidden at the end.
		mDialogView = dialogWindow.getDecorView().findViewById(
				android.R.id.content);
		// The layout must be in place before initView looks up the list, button and caption.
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
				// Hides the content, and the real dismiss is posted so that it runs after the
				// animation has ended.
				mDialogView.setVisibility(View.GONE);
				mDialogView.post(new Runnable() {
					@Override
					public void run() {
						ListOneDialog.super.dismiss();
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
		// Shows the content again, because a previous dismiss set it to GONE.
		mDialogView.setVisibility(View.VISIBLE);
		mDialogView.startAnimation(mModalInAnim);
	}

	@Override
	public void dismiss() {
		// Starts the out-animation instead of closing; closing happens in the animation listener.
		mDialogView.startAnimation(mModalOutAnim);
	}

	private void initView() {
		lv_list_view = (ListView) findViewById(R.id.lv_list_view);
		btn_list_ok = (Button) findViewById(R.id.btn_list_ok);
		tv_list_top = (TextView) findViewById(R.id.tv_list_top);
	}

	/**
	 * Helper class for creating a custom dialog
	 */
	public static class Builder {

		private ListOneDialog listOneDialog;

		public Builder(Context context) {
			// With this constructor the caption keeps the text from the layout.
			listOneDialog = new ListOneDialog(context, R.style.alert_dialog,
					R.layout.dialog_list_one);
		}

		public Builder(Context context, String msg) {
			listOneDialog = new ListOneDialog(context, R.style.alert_dialog,
					R.layout.dialog_list_one);
			// The caption is written only after the dialog exists, because tv_list_top is filled
			// by its constructor.
			tv_list_top.setText(msg);
		}

		public Builder setListAdapter(SimpleAdapter adapter) {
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

		/**
		 * Create the custom dialog
		 */
		public ListOneDialog show() {
			if (listOneDialog != null) {
				// Tapping outside closes the dialog, so a user can leave it without pressing OK.
				listOneDialog.setCanceledOnTouchOutside(true);
				// show dialog with defined UI and animation
				listOneDialog.show();

			}
			// Returns the Builder's only dialog, shown or not.
			return listOneDialog;
		}

		public ListOneDialog getListOneDialog() {
			return listOneDialog;
		}

	}

}
