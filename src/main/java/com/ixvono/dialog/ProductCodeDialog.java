/*
 * Shows a picker dialog with a single OK button, assembled through the nested Builder. The
 * constructor inflates the layout, keeps the button and the CityPicker in static fields and loads
 * an enter and an exit animation. setOKBtn labels the button and attaches its listener. The public
 * static picker field lets other code read the picker of the last constructed dialog. dismiss()
 * plays the exit animation, and the window closes when it ends.
 */
package com.ixvono.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.view.Window;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.widget.Button;

import com.example.yikubao.R;
import com.ixvono.customview.CityPicker;
import com.ixvono.until.OptAnimationLoader;

/**
 * 商品编码Dialog
 *
 */
public class ProductCodeDialog extends Dialog {
	private static Window dialogWindow;
	private static Button btn_ok;
	private AnimationSet mModalInAnim, mModalOutAnim;
	private  View mDialogView;
	/**
	 * Public and static, so it always refers to the picker inside the most recently constructed
	 * ProductCodeDialog.
	 */
	public static CityPicker citypicker;
	public ProductCodeDialog(Context context) {
		this(context, R.style.alert_dialog, R.layout.dialog_productcode);
	}

	public ProductCodeDialog(Context context, int theme, int ayoutResID) {
		super(context, theme);

		 dialogWindow = getWindow();
		// Taken before setContentView; this frame holds the inflated layout and is what the
		// animations move and hide.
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
                // The frame stays hidden until onStart shows it again. The window is removed
                // on a later message-loop pass, after this callback has returned.
                mDialogView.setVisibility(View.GONE);
                mDialogView.post(new Runnable() {
                    @Override
                    public void run() {
                        ProductCodeDialog.super.dismiss();
                    }
                });
            }
        });
	}

	// 初始化值
	private void initView() {
		btn_ok = (Button) findViewById(R.id.btn_ok);
		citypicker = (CityPicker) findViewById(R.id.citypicker);
	}
	 @Override
	    protected void onStart() {
	        super.onStart();
	        mDialogView.setVisibility(View.VISIBLE);
	        // Reset to VISIBLE first, since the previous exit animation left the frame GONE.
	        mDialogView.startAnimation(mModalInAnim);
	 }
	 @Override
	    public void dismiss() {
	       // Starts the exit animation only; closing is deferred to its end listener, and cancel()
	       // reaches here too.
	       mDialogView.startAnimation(mModalOutAnim);
	 }

	public static class Builder {
		private ProductCodeDialog productCodeDialog;
		public Builder(Context context) {
			productCodeDialog = new ProductCodeDialog(context, R.style.alert_dialog, R.layout.dialog_productcode);
		}

		public Builder setOKBtn(String messgae, View.OnClickListener clickListener ) {
			btn_ok.setText(messgae);
			btn_ok.setOnClickListener(clickListener);
			return this;
		}

		public ProductCodeDialog show() {
			if (productCodeDialog != null) {
				// No width or gravity is set, so the window keeps the size and placement given by
				// its theme and layout.
				productCodeDialog.setCanceledOnTouchOutside(true);
				productCodeDialog.show();
			}
			return productCodeDialog;
		}
		public ProductCodeDialog getProductCodeDialog(){
			return productCodeDialog;
		}
	}
}
