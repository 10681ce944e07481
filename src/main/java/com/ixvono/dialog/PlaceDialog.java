/*
 * Shows an address action sheet at the bottom of the screen, with an optional place line above
 * add, delete and cancel rows, assembled through the nested Builder. The constructor inflates the
 * layout, stores its text views in static fields and loads an enter and an exit animation. Builder
 * setters label rows and attach listeners through those fields. show() fills or hides the place
 * line, stretches the window to screen width and displays it. dismiss() plays the exit animation,
 * which closes the window when it ends.
 */
package com.ixvono.dialog;

import android.app.Dialog;
import android.content.Context;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.widget.TextView;

import com.example.yikubao.R;
import com.ixvono.until.OptAnimationLoader;

/**
 * 地址Dialog
 *
 */
public class PlaceDialog extends Dialog {
	/**
	 * Static, so these point at the views of the most recently constructed PlaceDialog, which is
	 * the dialog each Builder call acts on.
	 */
	private static TextView tv_dialog_place,tv_dialog_add,tv_dialog_del,tv_dialog_cancel;
	private static Window dialogWindow;
	private AnimationSet mModalInAnim,mModalOutAnim;
	private  View mDialogView;
	public PlaceDialog(Context context) {
		this(context, R.style.alert_dialog, R.layout.dialog_place);
	}
	public PlaceDialog(Context context, int theme, int ayoutResID) {
		super(context, theme);
		dialogWindow = getWindow();
		// The content frame that will wrap the inflated layout; the enter and exit animations run
		// on it.
		mDialogView = dialogWindow.getDecorView().findViewById(android.R.id.content);
		this.setContentView(ayoutResID);
		initView();
		mModalInAnim = (AnimationSet) OptAnimationLoader.loadAnimation(getContext(), R.anim.modal_in);
	    mModalOutAnim = (AnimationSet) OptAnimationLoader.loadAnimation(getContext(), R.anim.modal_out);
        mModalOutAnim.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
            }
            @Override
            public void onAnimationRepeat(Animation animation) {
            }
            @Override
            public void onAnimationEnd(Animation animation) {
                // The frame stays hidden until onStart shows it again. The window itself is removed
                // on a later message-loop pass, after this callback has returned.
                mDialogView.setVisibility(View.GONE);
                mDialogView.post(new Runnable() {
                    @Override
                    public void run() {
                        PlaceDialog.super.dismiss();
                    }
                });
            }
        });
	}
	 @Override
	    protected void onStart() {
	        super.onStart();
	        // Undoes the GONE set when the last exit animation ended, so the dialog can be shown
	        // again.
	        mDialogView.setVisibility(View.VISIBLE);
	        mDialogView.startAnimation(mModalInAnim);
	 }
	 @Override
	    public void dismiss() {
	       // Defers the real dismissal until the exit animation ends; cancel() from a touch
	       // outside also comes through here.
	       mDialogView.startAnimation(mModalOutAnim);
	 }
	
	// 初始化值
	private void initView() {
		tv_dialog_place= (TextView) findViewById(R.id.tv_dialog_place);
		tv_dialog_add = (TextView) findViewById(R.id.tv_dialog_add);
		tv_dialog_del = (TextView) findViewById(R.id.tv_dialog_del);
		tv_dialog_cancel = (TextView) findViewById(R.id.tv_dialog_cancel);
	}

	public static class Builder {

		private PlaceDialog placeDialog;
		private Context context;
		/**
		 * Stays null when the one-argument constructor is used, which makes show() hide the place
		 * line.
		 */
		private String placeText;
		public Builder(Context context,String placeText) {
			placeDialog = new PlaceDialog(context,R.style.alert_dialog,R.layout.dialog_place);
			this.context = context;
			this.placeText = placeText;
		}
		public Builder(Context context) {
			placeDialog = new PlaceDialog(context,R.style.alert_dialog,R.layout.dialog_place);
			this.context = context;
		}

		public Builder setAddBtn(String message,View.OnClickListener clickListener){
			tv_dialog_add.setText(message);
			tv_dialog_add.setOnClickListener(clickListener);
			return this;
		}
		public Builder setDelBtn(String message,View.OnClickListener clickListener){
			tv_dialog_del.setText(message);
			tv_dialog_del.setOnClickListener(clickListener);
			return this;
		}
		public Builder setCancelBtn(String message,View.OnClickListener clickListener){
			tv_dialog_cancel.setText(message);
			tv_dialog_cancel.setOnClickListener(clickListener);
			return this;
		}
		public PlaceDialog show() {
			if (placeDialog != null) {
				// A null or empty placeText hides the line entirely rather than showing a blank
				// row.
				if (!TextUtils.isEmpty(placeText)) {
					tv_dialog_place.setText(placeText);
					tv_dialog_place.setVisibility(View.VISIBLE);
				}else{
					tv_dialog_place.setVisibility(View.GONE);
				}
				// Width becomes the display's pixel width, for example 720 on a 720-pixel-wide
				// screen. Bottom gravity pins the sheet to the lower edge, and setAttributes
				// applies both before show.
				WindowManager.LayoutParams lp = dialogWindow.getAttributes();
				DisplayMetrics dm = new DisplayMetrics();
				placeDialog.getWindow().getWindowManager()
						.getDefaultDisplay().getMetrics(dm);
				int width = dm.widthPixels; // 获取屏幕分辨率宽度
				lp.width = width;
				dialogWindow.setGravity(Gravity.BOTTOM|Gravity.CENTER_HORIZONTAL);
				placeDialog.setCanceledOnTouchOutside(true);
				dialogWindow.setAttributes(lp);
				placeDialog.show();
			}
			return placeDialog;
		}
		public PlaceDialog getPlaceDialog(){
			return placeDialog;
		}
	}
}
