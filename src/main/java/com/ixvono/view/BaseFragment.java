/*
 * Fragment version of the activity base: subclasses also supply an action-bar setup method, and
 * they get helpers for a loading overlay, an empty-state panel, delayed keyboard display and a
 * limit warning dialog. The helpers take the fragment's root view to look up ids. Each show method
 * hides the other overlay first, so these helpers show at most one at a time.
 */
package com.ixvono.view;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.drawable.AnimationDrawable;
import android.support.v4.app.Fragment;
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
import com.ixvono.n.widget.ConfirmDialog;

import java.util.Timer;
import java.util.TimerTask;

/**
 * 基类Fragment
 */

public abstract class BaseFragment extends Fragment {
	
	
	protected RelativeLayout loading_view;
	protected RelativeLayout nodata_view;
	protected TextView tv_nodata_msg;
	protected ImageView showImage;
	
	
	protected abstract void initView(View view);
	protected abstract void initListeners();
	protected abstract void initDataListeners();
	protected abstract void initAdapter();
	
	protected abstract void initActionBar(View view);
	
	protected Resources getRes(){
		// getActivity is null while the fragment is detached, so call this only while it is
		// attached.
		return getActivity().getResources();
	}
	
	protected void showLoadingView(View view) {
		dismissNoDataView();
		// view must be the root that contains loading_view; the field keeps it for
		// dismissLoadingView.
		loading_view=(RelativeLayout)view.findViewById(R.id.loading_view);
		// Consuming every touch blocks the content underneath while loading.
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
        // Posted so the frame animation starts after the view is attached.
        showImage.post(new Runnable() {
			
			@Override
			public void run() {
				animationDrawable.start();  
			}
		});
       
        
		loading_view.setAnimation(alphaAnimation);
	}
	
	protected void dismissLoadingView() {
		// Does nothing until showLoadingView has set loading_view.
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
	 * 显示NoDataView,并且设置提示信息
	 * */
	protected void showNoDataView(View view, String msg)
	{
		// Hides the loading overlay first, so switching from loading to empty takes one call.
		dismissLoadingView();
		nodata_view=(RelativeLayout)view.findViewById(R.id.nodata_view);
		tv_nodata_msg=(TextView) nodata_view.findViewById(R.id.tv_nodata_msg);
		tv_nodata_msg.setText(msg);
		Animation alphaAnimation = new AlphaAnimation(0.0f, 1.0f);
        nodata_view.setAnimation(alphaAnimation);
		nodata_view.setVisibility(View.VISIBLE);
	}
	
	protected void dismissNoDataView(){
		if(nodata_view!=null){
			// Fades the panel out over 500 ms.
			Animation alphaAnimation = new AlphaAnimation(1.0f, 0.0f);
	        alphaAnimation.setDuration(500);
	        nodata_view.setAnimation(alphaAnimation);
			nodata_view.setVisibility(View.GONE);
		}
	}
	
	/**
	 * 在子线程中打开键盘，为输入框获取焦点
	 */
	protected void getFocus(final EditText editText){
		// Each call makes a new Timer that is not stored, so earlier requests still fire; the
		// keyboard is requested after 200 ms.
		editText.requestFocus();
		Timer timer = new Timer();
		timer.schedule(new TimerTask(){
			@Override
			public void run() {
				InputMethodManager inputManager = (InputMethodManager) editText.getContext().
						getSystemService(Context.INPUT_METHOD_SERVICE);
				inputManager.showSoftInput(editText,
						0);
			}
		}, 200);
		
	}
	/**超过最大数量时弹出的提示对话框*/
	public void countOverDialog(){
		//1.构造出一个对话框
		ConfirmDialog d = new ConfirmDialog(getActivity(), true);
		//2.设置提示信息
		d.setMessage("数量不能超过1000");

		//3.设置动作监听器
		d.setActionListener(new ConfirmDialog.ActionListener() {
			// Both callbacks do nothing, so the buttons have no effect beyond what ConfirmDialog
			// itself does.
			@Override
			public void confirm() {
			}
			@Override
			public void cancel() {
			}
		});
		d.show();
	}

}
