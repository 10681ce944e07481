/*
 * Shows a splash image with a one-second fade-and-grow animation, then hands off to LoginActivity
 * after a two-second background wait. onCreate registers with the application, initialises
 * ShareSDK, decodes and shows the splash bitmap, and then starts the wait. The activity owns the
 * decoded bitmap and recycles it in onDestroy.
 */
package com.ixvono.view;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;

import cn.sharesdk.framework.ShareSDK;

import com.example.yikubao.R;
import com.umeng.analytics.MobclickAgent;
import com.ixvono.app.InitApplication;
import com.ixvono.until.AsyncTask;
import com.ixvono.until.SkipToView;

import java.io.IOException;
import java.io.InputStream;

public class SplashActivity extends Activity {
	private LinearLayout lin_splash_view;
	private Bitmap bitmap;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_splash);

		InitApplication.getInstance().addActivity(this);
		ShareSDK.initSDK(getApplicationContext());
		// An IOException from closing the stream skips the background and the animation, but
		// initLogin still runs.
		try {
			initView();
		} catch (IOException e) {
			e.printStackTrace();
		}
		// The wait starts after initView, so the 1000 ms animation fits inside the 2000 ms delay.
		initLogin();
	}

	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);
	}

	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}

	
	/**
	 * View初始化
	 * @throws IOException
	 */
	private void initView() throws IOException {
		lin_splash_view = (LinearLayout) findViewById(R.id.lin_splash_view);
		InputStream is = this.getResources().openRawResource(
				R.drawable.img_splash);
		// Decodes with the options supplied by InitApplication rather than the defaults.
		bitmap = BitmapFactory
				.decodeStream(is, null, InitApplication.getInstance().getOpt());
		is.close();
		// View.setBackground needs API level 16 or higher.
		lin_splash_view.setBackground(new BitmapDrawable(getResources(), bitmap));
		getAnimation(lin_splash_view);
	}

	
	/**
	 * 登录
	 */
	private void initLogin() {
		new AsyncTask() {
			@Override
			protected void onPreExectue() {

			}

			@Override
			protected void doInbackgound() {
				try {
					// This sleep alone sets how long the splash stays on screen.
					Thread.sleep(2000L);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
			}

			@Override
			protected void onPostExectue() {
				// Opens LoginActivity and finishes this one, so back does not return to the
				// splash. Nothing opens once the splash was closed by back during the wait.
				if (isFinishing())
					return;
				SkipToView.skipToActivityFinishFirst(SplashActivity.this,
						LoginActivity.class);
			}
		}.exectue();
	}

	

	/**
	 * 动画
	 * @param view
	 */
	private void getAnimation(View view) {
		// Alpha and both scales run together from 0.2 to 1 over 1000 ms, so the view fades in
		// while it grows from its centre.
		AnimatorSet bouncer = new AnimatorSet();
		ObjectAnimator alpha_01 = ObjectAnimator.ofFloat(view, "alpha", 0.2f,
				1f);
		ObjectAnimator scaleX_01 = ObjectAnimator.ofFloat(view, View.SCALE_X,
				0.2f, 1f);
		ObjectAnimator scaleY_01 = ObjectAnimator.ofFloat(view, View.SCALE_Y,
				0.2f, 1f);
		bouncer.play(alpha_01).with(scaleX_01).with(scaleY_01);
		bouncer.setDuration(1000);
		bouncer.start();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// The drawable is detached before the bitmap is recycled, because drawing a recycled
		// bitmap throws.
		lin_splash_view.setBackgroundResource(0);
		lin_splash_view = null;
		if (bitmap != null) {
			bitmap.recycle();
			bitmap = null;
		}
	}
}
