/*
 * Shows a full-width action sheet at the bottom of the screen, with three option rows and a cancel
 * row, assembled through the nested Builder. The constructor inflates the layout, stores its text
 * views in static fields and loads an enter and an exit animation. Builder setters then label rows
 * and attach listeners through those fields, and show() sizes and places the window before
 * displaying it. onStart plays the enter animation, and dismiss() plays the exit animation, which
 * closes the window when it ends.
 */
package com.ixvono.dialog;

import android.app.Dialog;
import android.content.Context;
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
 * 页面规格选择Dialog
 *
 */
public class PageDialog extends Dialog {
	/**
	 * Static, so these hold the views of whichever PageDialog was constructed last; Builder
	 * setters reach views only through them.
	 */
	private static TextView tv_dialog_place,tv_dialog_H29W90,tv_dialog_H62W29,tv_dialog_H62W100,tv_dialog_cancel;
	private static Window dialogWindow;
	private AnimationSet mModalInAnim,mModalOutAnim;
	private  View mDialogView;
	public PageDialog(Context context) {
		this(context, R.style.alert_dialog, R.layout.dialog_page);
	}
	public PageDialog(Context context, int theme, int ayoutResID) {
		super(context, theme);
		dialogWindow = getWindow();
		// The decor view's content frame, which holds the layout set next; animating or hiding it
		// moves the whole dialog body while the window stays.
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
                        PageDialog.super.dismiss();
                    }
                });
            }
        });
	}
	 @Override
	    protected void onStart() {
	        super.onStart();
	        // Restores the frame hidden by the previous exit animation, so a dialog shown again is
	        // visible.
	        mDialogView.setVisibility(View.VISIBLE);
	        mDialogView.startAnimation(mModalInAnim);
	 }
	 @Override
	    public void dismiss() {
	       // Only starts the exit animation; the window closes from its end listener, and
	       // cancel(), reached by a touch outside, also lands here.
	       mDialogView.startAnimation(mModalOutAnim);
	 }
	
	// 初始化值
	private void initView() {
		tv_dialog_place= (TextView) findViewById(R.id.tv_dialog_place);
		tv_dialog_H29W90 = (TextView) findViewById(R.id.tv_dialog_H29W90);
		tv_dialog_H62W29 = (TextView) findViewById(R.id.tv_dialog_H62W29);
		tv_dialog_H62W100 = (TextView) findViewById(R.id.tv_dialog_H62W100);
		tv_dialog_cancel = (TextView) findViewById(R.id.tv_dialog_cancel);
	}

	public static class Builder {

		private PageDialog pageDialog;
		private Context context;

		public Builder(Context context) {
			pageDialog = new PageDialog(context,R.style.alert_dialog,R.layout.dialog_page);
			this.context = context;
		}

		public Builder setH29W90(String message, View.OnClickListener clickListener) {
			tv_dialog_H29W90.setText(message);
			tv_dialog_H29W90.setOnClickListener(clickListener);
			return this;
		}

		public Builder setH62W29(String message, View.OnClickListener clickListener) {
			tv_dialog_H62W29.setText(message);
			tv_dialog_H62W29.setOnClickListener(clickListener);
			return this;
		}

		public Builder setH62W100(String message, View.OnClickListener clickListener) {
			tv_dialog_H62W100.setText(message);
			tv_dialog_H62W100.setOnClickListener(clickListener);
			return this;
		}

		public Builder setCancel(String message, View.OnClickListener clickListener) {
			tv_dialog_cancel.setText(message);
			tv_dialog_cancel.setOnClickListener(clickListener);
			return this;
		}
		public PageDialog show() {
			if (pageDialog != null) {
				// The attributes come from the static window, which belongs to the last
				// constructed dialog. Setting width to the display width, for example 1080 on a
				// 1080-pixel-wide screen, with bottom gravity gives a full-width sheet on the
				// lower edge.
				WindowManager.LayoutParams lp = dialogWindow.getAttributes();
				DisplayMetrics dm = new DisplayMetrics();
				pageDialog.getWindow().getWindowManager()
						.getDefaultDisplay().getMetrics(dm);
				int width = dm.widthPixels; // 获取屏幕分辨率宽度
				lp.width = width;
				dialogWindow.setGravity(Gravity.BOTTOM|Gravity.CENTER_HORIZONTAL);
				pageDialog.setCanceledOnTouchOutside(true);
				// Changes to lp apply only once passed back here, before show adds the window.
				dialogWindow.setAttributes(lp);
				pageDialog.show();
			}
			return pageDialog;
		}
		public PageDialog getPageDialog(){
			return pageDialog;
		}
	}
}
