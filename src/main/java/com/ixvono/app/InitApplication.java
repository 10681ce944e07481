/*
 * Sets up app-wide shared state when the process starts: a Gson instance, an empty User, a logger,
 * the screen size in pixels, the cache directory path and Volley. Most fields are public statics,
 * such as the cookie text, the selection lists and maps, the flags and the update info, so any
 * class can read or change them without holding a reference. Activities registered through
 * addActivity go on a shared stack, and finishAllActivity closes them all together. getInstance
 * returns the object stored in onCreate, so it yields null before the platform has created the
 * application.
 */
package com.ixvono.app;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.DisplayMetrics;
import android.view.WindowManager;

import com.google.gson.Gson;
import com.ixvono.bean.ProductCode;
import com.ixvono.bean.User;
import com.ixvono.n.http.object.entity.ISku;
import com.ixvono.until.Log4j;
import com.ixvono.volley.VolleyManager;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Stack;

/**
 *
 * 初始java
 *
 */
public class InitApplication extends Application{
	/**
	 * Assigned only in onCreate.
	 */
	private static InitApplication mInstance;
	private Gson gson;
	public static String cookieStr;
	//记录频道商品
	public static Map<String,ISku> mp = new LinkedHashMap<String, ISku>();
	//选中的厂商
	public static List<ProductCode> pcList = new ArrayList<ProductCode>();
	/**
	 * Has no comment of its own; like the other static lists, it starts empty and lives for the
	 * whole process.
	 */
	public static List<String> pList = new ArrayList<String>();
	//地市列表
	public static Map<String, List<String>> cMap = new LinkedHashMap<String, List<String>>();
	public static boolean isWare = false; //是否免邮
	public static boolean isFirst = true;
	public static boolean isUserUpd = false;//是否完善渠道资料
	public static boolean isNew = false; //第一次登录
	public static boolean isHave = false; //今天是否邀请一下
	public static boolean isBlack = false; //是否为黑名市
	public static String urlAndroid = "";//安装包链接
	public static String noAndroid = "";//版本号
	public static String forceAndroid = "";// 是否强制
	/**
	 * Created lazily by addActivity, so it stays null until the first activity is added.
	 */
	public static Stack<Activity> activityStack;// activity栈
	public static int screenWidth;//屏幕宽
	public static int screenHeight;//屏幕高
	public static String city;
	public static String filePath; //文件地址
	public static Log4j appLog;

	public static User user;
	private BitmapFactory.Options opt = new BitmapFactory.Options();
	
	/**
	 * Every step reads the application context, so all of them must run after super.onCreate();
	 * the bitmap options are filled in last because nothing earlier reads them.
	 */
	@Override
	public void onCreate() {
		super.onCreate();
		mInstance = this;
		gson = new Gson();
		user = new User();
        appLog = Log4j.Log();
		Log4j.flag = true;
		//初始化屏幕
		figureScreen(getApplicationContext());
		// The app-private cache directory, which the system may clear when storage runs low.
		filePath = getApplicationContext().getCacheDir().getPath();
		//初始化volley
		VolleyManager.init(getApplicationContext());
		// RGB_565 uses 2 bytes per pixel instead of the 4 of ARGB_8888 and has no alpha channel,
		// so a 1000×1000 bitmap decodes to about 2 MB instead of 4 MB.
		opt.inPreferredConfig = Bitmap.Config.RGB_565;
		opt.inPurgeable = true;  
		opt.inInputShareable = true; 
	}
	
    /**
     * 获取分辨率
     * @param context
     */
    public static void figureScreen(Context context){
		// The values are pixels for the orientation current at call time, so they go stale after a
		// rotation unless this is called again.
		WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
    	DisplayMetrics dm = new DisplayMetrics();
    	wm.getDefaultDisplay().getMetrics(dm);
    	screenWidth = dm.widthPixels;
    	screenHeight = dm.heightPixels;
    }

	/**
	 * 单例
	 * @return
     */
	public static InitApplication getInstance() {
		return mInstance;
	}

	public Gson getGson(){
		return this.gson;
	}
	
	
	/**
	 * getOpt hands out this same object, so a change made by one caller is seen by every later
	 * decode that uses it.
	 */
	public void setOpt(BitmapFactory.Options opt) {
		this.opt = opt;
	}

	public BitmapFactory.Options getOpt() {
		return opt;
	}
	
	/**
	 * 添加activity到栈
	 * @param activity
     */
	public void addActivity(Activity activity) {
		// Created on first use rather than in onCreate.
		if (activityStack == null) {
			activityStack = new Stack<Activity>();
		}
		// Stack allows duplicates, so the same activity added twice is stored twice and later has
		// finish() called twice.
		activityStack.add(activity);
	}

	/**
	 * 退出
	 */
	public void finishAllActivity() {
		// Walks from the first-added activity to the last and skips null entries; clearing
		// afterwards drops the references so finished activities are not kept in memory.
		int len = activityStack.size();
		for (int i = 0; i < len; i++) {
			if (null != activityStack.get(i)) {
				activityStack.get(i).finish();
			}
		}
		activityStack.clear();
	}

}
