/*
 * Runs a job in three steps: onPreExectue on the caller's thread, doInbackgound on a new thread,
 * then onPostExectue on the thread whose Looper the handler took when this object was built,
 * normally the main thread.
 */
package com.ixvono.until;

import android.annotation.SuppressLint;
import android.os.Handler;
import android.os.Message;

/**
 * 异步线程的封装
 */
public abstract class AsyncTask {
	/**
	 * The no-argument Handler binds to the constructing thread's Looper, so the object must be
	 * created on a thread that has one.
	 */
	@SuppressLint("HandlerLeak")
	private Handler handler=new Handler(){
		public void handleMessage(android.os.Message msg) {
			super.handleMessage(msg);
			onPostExectue();
		};
	};
	public void exectue()
	{
		onPreExectue();
		// Each exectue call starts its own new thread.
		new Thread()
		{
			public void run() {
				doInbackgound();
				//使用obtain方法创建消息，避免创建重复的消息对象。
				Message message=Message.obtain(handler,0);
				message.sendToTarget();//通知发布消息,执行handlerMessage
			};
		}.start();
	}
	/**
	 * 后台执行前的回调
	 * */
	protected abstract void onPreExectue();
	/**
	 * 后台处理执行耗时操作
	 * */
	protected abstract void doInbackgound();
	/**
	 * 后台处理后回调
	 * */
	protected abstract void onPostExectue();

}
