/*
 * Base screen with left-edge swipe-back: each instance registers with the application at creation
 * and reports resume and pause to the analytics agent. Subclasses supply methods that set up
 * views, listeners, data and adapters. Helpers toggle a loading overlay and an empty-state panel
 * found by fixed ids in the subclass layout. showLoadingView hides the empty panel first, and
 * dismissLoadingView stops the frame animation the show methods started.
 */
package com.ixvono.view;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.example.yikubao.R;
import com.umeng.analytics.MobclickAgent;
import com.ixvono.app.InitApplication;
import com.ixvono.until.SkipToView;

import java.util.Timer;
import java.util.TimerTask;

import me.imid.swipebacklayout.lib.SwipeBackLayout;
import me.imid.swipebacklayout.lib.app.SwipeBackActivity;

/**
 * 基础的Activity
 */
public abstract class BaseActivity extends SwipeBackActivity {
	private SwipeBackLayout mSwipeBackLayout;
	
	/**
	 * Set by the show methods and read by dismissLoadingView; the overlay fields stay null until
	 * the first show call, which the dismiss methods check.
	 */
	protected ImageView showImage;
	protected RelativeLayout nodata_view;
	protected RelativeLayout loading_view;
	protected TextView tv_nodata_msg;
	/**
	 * Holds the single pending keyboard request so a later getFocus call or onDestroy can cancel
	 * it.
	 */
	private Timer timer;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Adds this screen to the application-wide list that InitApplication keeps.
		InitApplication.getInstance().addActivity(this);
		mSwipeBackLayout = getSwipeBackLayout();
        // Only swipes that start within 100 of the left edge trigger going back.
        mSwipeBackLayout.setEdgeSize(100);
	         mSwipeBackLayout.setEdgeTrackingEnabled(SwipeBackLayout.EDGE_LEFT);
	}
	@Override
	protected void onResume() {
		super.onResume();
		// Pairs with the onPause report below, so the analytics agent sees a resume and a pause
		// for every screen.
		MobclickAgent.onResume(this);
	}
	
	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}
	
	protected abstract void initView();
	protected abstract void initListeners();
	protected abstract void initDataListeners();
	protected abstract void initAdapter();
	
	protected Resources getRes(){
		return getApplicationContext().getResources();
		
	}
	
	@Override
	public void onBackPressed() {
		// super finishes the activity by default; blackToActivity then applies the
		// slide-out-to-right exit.
		super.onBackPressed();
		SkipToView.blackToActivity(this);
	}
	/**
	 * 显示NoDataView,并且设置提示信息
	 * */
	protected void showNoDataView(String msg)
	{
		// The layout must contain nodata_view with tv_nodata_msg inside it, or this throws; any
		// loading overlay stays as it is.
		nodata_view=(RelativeLayout)findViewById(R.id.nodata_view);
		tv_nodata_msg=(TextView) nodata_view.findViewById(R.id.tv_nodata_msg);
		tv_nodata_msg.setText(msg);
		nodata_view.setVisibility(View.VISIBLE);
	}
	
	protected void dismissNoDataView(){
		if(nodata_view!=null){
			nodata_view.setVisibility(View.GONE);
		}
	}
	
	protected void showLoadingView() {
		// Hides the empty panel first so that only the loading overlay is visible.
		dismissNoDataView();
		loading_view=(RelativeLayout)findViewById(R.id.loading_view);
		// Consuming every touch blocks taps on the content underneath while loading.
		loading_view.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				return true;
			}
		});
		loading_view.setVisibility(View.VISIBLE);
		
		
		Animation alphaAnimation = new AlphaAnimation(0.0f, 1.0f);
        alphaAnimation.setDuration(500);
        
        showImage = (ImageView) loading_view.findViewById(R.id.iv_loadimage);
        // The iv_loadimage background must be an AnimationDrawable or the cast throws.
        final AnimationDrawable animationDrawable = 
				(AnimationDrawable)showImage.getBackground();  
        // Started through post so it runs after the view is attached; a frame animation started
        // earlier may not play.
        showImage.post(new Runnable() {
			
			@Override
			public void run() {
				animationDrawable.start();  
			}
		});
       
        
		// Attaches the 500 ms fade-in, which plays when the overlay is next drawn.
		loading_view.setAnimation(alphaAnimation);
	}
	/**
	 * 
	 * @param msg 加载视图中显示的提示文字
	 */
	protected void showLoadingView(String msg) {
		dismissNoDataView();
		loading_view=(RelativeLayout)findViewById(R.id.loading_view);
		// Same steps as showLoadingView(), plus the caption text in tv_loadtext.
		TextView textView=(TextView) loading_view.findViewById(R.id.tv_loadtext);
		textView.setText(msg);
		loading_view.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				return true;
			}
		});
		loading_view.setVisibility(View.VISIBLE);
		
		
		Animation alphaAnimation = new AlphaAnimation(0.0f, 1.0f);
        alphaAnimation.setDuration(500);
        
        showImage = (ImageView) loading_view.findViewById(R.id.iv_loadimage);
        final AnimationDrawable animationDrawable = 
				(AnimationDrawable)showImage.getBackground();  
        showImage.post(new Runnable() {
			
			@Override
			public void run() {
				animationDrawable.start();  
			}
		});
       
        
		loading_view.setAnimation(alphaAnimation);
	}
	
	protected void dismissLoadingView() {
		// Does nothing before any show call, because loading_view is still null.
		if(loading_view!=null){
			if(showImage!=null){
				AnimationDrawable animationDrawable = 
						(AnimationDrawable)showImage.getBackground();  
				animationDrawable.stop();  
			}
			
			Animation alphaAnimation = new AlphaAnimation(1.0f, 0.0f);
	        alphaAnimation.setDuration(500);
			loading_view.setAnimation(alphaAnimation);
			loading_view.setVisibility(View.GONE);
		}
	}
	
	/**
	 * 在子线程中打开键盘，为输入框获取焦点
	 */
	protected void getFocus(final EditText editText){
		// Focus is taken now, and the keyboard is requested 998 ms later on the Timer's background
		// thread.
		editText.requestFocus();
		// Cancels any earlier pending request so only the latest field gets the keyboard.
		if (timer != null)
			timer.cancel();
		timer = new Timer();
		timer.schedule(new TimerTask(){
			@Override
			public void run() {
				InputMethodManager inputManager = (InputMethodManager) editText.getContext().
						getSystemService(Context.INPUT_METHOD_SERVICE);
				inputManager.showSoftInput(editText,
						0);
			}
		}, 998);
		
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// A keyboard request still pending is dropped with its Timer thread.
		if (timer != null)
			timer.cancel();
	}

}
