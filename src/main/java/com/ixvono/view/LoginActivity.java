/*
 * Runs the sign-in screen: it fills the username and password from a private preferences file,
 * validates input and sends a normal login request through HttpAsyncTask, whose callback from
 * buildLoginReq saves the session and opens Splash2Activity. A forced-update flag on
 * InitApplication blocks login by showing an update dialog at creation and on every login tap. The
 * register and find-password screens return a username, and sometimes a password, that
 * onActivityResult copies into the fields. showLoadingView and dismissLoadingView share the
 * loading_view and showImage fields, so dismissing only works after a show has set them.
 */
package com.ixvono.view;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.framework.PlatformDb;

import com.example.yikubao.R;
import com.umeng.analytics.MobclickAgent;
import com.ixvono.app.InitApplication;
import com.ixvono.contant.Constact;
import com.ixvono.n.commontools.UserLoginInfoShared;
import com.ixvono.n.http.object.entity.IBgroup;
import com.ixvono.n.http.object.entity.IUser;
import com.ixvono.n.http.object.user.LoginRequest;
import com.ixvono.n.http.object.user.LoginResponse;
import com.ixvono.n.httptools.HttpAsyncTask;
import com.ixvono.n.httptools.ReturnResultByTask;
import com.ixvono.n.util.GlobalEKB;
import com.ixvono.n.widget.ConfirmDialog;
import com.ixvono.until.SkipToView;

import java.io.IOException;
import java.io.InputStream;
import java.util.HashMap;

public class LoginActivity extends Activity {
	private LinearLayout layoutAll;
	private SharedPreferences sp;
	private EditText edt_login_username, edt_login_password;
	private Button btn_login;
	private CheckBox check_pwd;
	private TextView tv_register, tv_login_findpwd;
	private String username, password;
	/**
	 * Time of the last back press in milliseconds; it starts at 0, so the first press always shows
	 * the exit hint.
	 */
	private long exitTime;
	private RelativeLayout loading_view;
	private ImageView showImage;
	/**
	 * Background decoded in initView and owned by this activity; onDestroy recycles it.
	 */
	private Bitmap bitmap;
	private int flag;
	/**
	 * Access token taken from a platform database when MyPlatformActionListener completes a
	 * user-info action.
	 */
	private String token;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_login);
		InitApplication.getInstance().addActivity(this);
		initView();
		initListener();
		// Only the exact string "true" triggers the forced-update dialog; any other value lets the
		// screen work normally.
		if(InitApplication.forceAndroid.equals("true")){
			showMustUpdateDialog(InitApplication.urlAndroid);
		}

	}

	@Override
	protected void onDestroy() {
		// The background bitmap is released before super.onDestroy so its memory does not wait for
		// garbage collection.
		if (bitmap != null) {
			bitmap.recycle();
			bitmap = null;
		}
		layoutAll = null;
		sp = null;
		btn_login = null;
		check_pwd = null;
		tv_register = null;
		tv_login_findpwd = null;
		edt_login_username = null;
		edt_login_password = null;
		username = null;
		password = null;
		loading_view = null;
        showImage = null;
        token=null;
        handler=null;
		super.onDestroy();
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Page start and end calls are paired across onResume and onPause so the analytics page
		// time covers only the visible period.
		MobclickAgent.onPageStart("LoginActivity");
		MobclickAgent.onResume(this);
	}

	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd("LoginActivity");
		MobclickAgent.onPause(this);
	}

	private void initView() {
		layoutAll = (LinearLayout) findViewById(R.id.layout_login_all);
		// Holds the last successful username and, if the box was checked, the typed password;
		// buildLoginReq writes both.
		sp = getSharedPreferences("username.xml", MODE_PRIVATE);
		edt_login_username = (EditText) findViewById(R.id.edt_login_username);
		edt_login_password = (EditText) findViewById(R.id.edt_login_password);
		btn_login = (Button) findViewById(R.id.btn_login);
		check_pwd = (CheckBox) findViewById(R.id.check_pwd);
		tv_register = (TextView) findViewById(R.id.tv_register);
		tv_login_findpwd = (TextView) findViewById(R.id.tv_login_findpwd);
		// The remember-password box starts checked on every creation, so the password is saved
		// unless the user unchecks it first.
		check_pwd.setChecked(true);
		if (!TextUtils.isEmpty(sp.getString("username", null)))
			edt_login_username.setText(sp.getString("username", null));
		if (!TextUtils.isEmpty(sp.getString("password", null)))
			edt_login_password.setText(sp.getString("password", null));
		// Decodes with the application's shared BitmapFactory options; the stream is closed after
		// decoding, and a close failure is only logged.
		InputStream is = getResources().openRawResource(R.drawable.login_bg);
		// 处理背景图片大图片占内存的问题
		bitmap = BitmapFactory.decodeStream(is, null, InitApplication
				.getInstance().getOpt());
		try {
			is.close();
		} catch (IOException e) {
			e.printStackTrace();
		}
		layoutAll.setBackground(new BitmapDrawable(getResources(), bitmap));
	}

	private void initListener() {
		btn_login.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				MobclickAgent.onEvent(InitApplication.getInstance(), "ekblogin");
				if(InitApplication.forceAndroid.equals("true")){
					showMustUpdateDialog(InitApplication.urlAndroid);
				}else{
					// A username of exactly "CheckVersionCode" shows the app version in a toast
					// and sends no login request.
					if(edt_login_username.getText().toString().equals("CheckVersionCode")){
						Toast.makeText(getApplicationContext(), "当前版本:" + GlobalEKB.VERSION, 3000).show();
					}else{
						loginFunction();
					}
				}
			}
		});
		tv_register.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(LoginActivity.this,
						RegisterActivity.class);
				// Both child screens use request code 1; onActivityResult tells them apart by
				// result code only.
				startActivityForResult(intent, 1);
				overridePendingTransition(R.anim.in_from_right, R.anim.out_to_none);
			}
		});

		tv_login_findpwd.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(LoginActivity.this,
						FindPwdActivity.class);
				startActivityForResult(intent, 1);
				overridePendingTransition(R.anim.in_from_right, R.anim.out_to_none);
			}
		});

	}
    private Handler handler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			String plataform = (String) msg.obj;
		}
	};
	/**
	 * Ignores requestCode and any result without data; registration clears the password field,
	 * while password recovery fills in the new password it returns.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// 注册界面
		if (resultCode == Constact.RegisterToLogin && data != null) {
			String regUserName = data.getExtras().getString("username");
			Toast.makeText(getApplicationContext(), regUserName + "注册成功",
					1000).show();
			edt_login_username.setText(regUserName);
			edt_login_password.setText("");
		}

		// 找回密码
		if (resultCode == Constact.FindPwdToLogin && data != null) {
			String regUserName = data.getExtras().getString("username");
			String pwd = data.getExtras().getString("pwd");
			Toast.makeText(getApplicationContext(), regUserName + "新密码设置成功",
					1000).show();
			edt_login_username.setText(regUserName);
			edt_login_password.setText(pwd);
		}
	}

	/**
	 * Both fields are trimmed first, so input of only spaces counts as empty and shows the error
	 * toast without a request.
	 */
	private void loginFunction() {
		username = edt_login_username.getText().toString().trim();
		password = edt_login_password.getText().toString().trim();
		if (TextUtils.isEmpty(username) || TextUtils.isEmpty(password)) {
			Toast.makeText(
					getApplicationContext(),
					getResources().getString(
							R.string.login_username_or_password_error), GlobalEKB.TOAST_DURATION)
					.show();
			return;
		}
		// The loader is shown before the task starts; the callback dismisses it first, whatever
		// the outcome.
		showLoadingView();
		LoginRequest lR = new LoginRequest();
		lR.setUsername(username);
		lR.setPassword(password);
		lR.setType(LoginRequest.TYPE_NORMAL);
		HttpAsyncTask loginTask = new HttpAsyncTask(lR.code(), lR, buildLoginReq());
		loginTask.execute();

	}

	/**
	 * The callback parses the reply with the shared Gson. A null or empty reply, or one that does
	 * not parse, only hides the loader. On success it stores the raw JSON, copies the user and
	 * group status into InitApplication.user, saves the preferences and finishes into
	 * Splash2Activity. Otherwise it shows the server's message.
	 */
	private ReturnResultByTask buildLoginReq() {
		return new ReturnResultByTask() {

			@Override
			public String returnResult(String result) {
				dismissLoadingView();
				LoginResponse loginRep = InitApplication.getInstance()
						.getGson().fromJson(result, LoginResponse.class);
				if (result != null && !result.equals("") && loginRep != null) {
					if (loginRep.getSuccess()) {
						UserLoginInfoShared.setLoginInfo(
								InitApplication.getInstance(), result);
						IUser iUser = loginRep.getUser();
						IBgroup iBgroup = loginRep.getBgroup();
						InitApplication.user.setUsername(iUser.getUsername());
						InitApplication.user.setPassword(iUser.getPassword());
						InitApplication.user.setVip(iBgroup.getStatus().shortValue());
						SharedPreferences.Editor editor = sp.edit();
						editor.putString("username", iUser.getUsername());
						// The saved password is the trimmed one that was typed, not the one in the
						// reply; storing null removes the key, so initView later fills in nothing.
						if (check_pwd.isChecked())
							editor.putString("password", password);
						else
							editor.putString("password", null);
						// commit writes synchronously, so the preferences are stored before this
						// activity finishes.
						editor.commit();
						SkipToView.skipToActivityFinish(LoginActivity.this,
								Splash2Activity.class);
					} else {
						Toast.makeText(getApplicationContext(),
								loginRep.getMessage(), 1000).show();
					}
				}

				return null;
			}
		};
	}

	/**
	 * Looks up loading_view on every call and fades it in over 500 ms; the frame animation is
	 * started in a posted Runnable so it runs on the UI thread after the view has been attached.
	 */
	protected void showLoadingView() {
		loading_view=(RelativeLayout)this.findViewById(R.id.loading_view);
		loading_view.setVisibility(View.VISIBLE);
		Animation alphaAnimation=new AlphaAnimation(0f, 1f);
		alphaAnimation.setDuration(500);
		TextView textView=(TextView)loading_view.findViewById(R.id.tv_loadtext);
		textView.setText("正在登录");
		
		showImage=(ImageView)loading_view.findViewById(R.id.iv_loadimage);
		final AnimationDrawable animationDrawable = (AnimationDrawable)showImage.getBackground();
        showImage.post(new Runnable() {
			
			@Override
			public void run() {
				animationDrawable.start();
			}
		});		
		loading_view.setAnimation(alphaAnimation);
	}
	/**
	 * loading_view is null until showLoadingView has run, so an early call does nothing.
	 */
	protected void dismissLoadingView() {
		if(loading_view!=null){
			if(showImage!=null){
				AnimationDrawable animationDrawable = (AnimationDrawable)showImage.getBackground();
				animationDrawable.stop();
			}
			Animation alphaAnimation=new AlphaAnimation(1f, 0f);
			alphaAnimation.setDuration(500);
			loading_view.setAnimation(alphaAnimation);
			loading_view.setVisibility(View.GONE);
		}
	}

	@Override
	public void onBackPressed() {
		// Two presses within 2000 ms exit the app. For example, a press at t=10000 with exitTime 0
		// gives a gap of 10000, so the hint shows and exitTime becomes 10000; a press at t=11500
		// gives a gap of 1500 and exits.
		if ((System.currentTimeMillis() - exitTime) > 2000) {
			exitTime = System.currentTimeMillis();
			Toast.makeText(getApplicationContext(), "再次按返回键退出", GlobalEKB.TOAST_DURATION).show();
		} else {
			// Clears the global user and notifies analytics before ending the process.
			InitApplication.user = null;
			MobclickAgent.onKillProcess(this);
			System.exit(0);
		}
	}
	/**
	 * confirm opens the update url with ACTION_VIEW and cancel does nothing, so the flag check on
	 * the next login tap shows the dialog again.
	 */
	private void showMustUpdateDialog(final String url) {
		ConfirmDialog d = new ConfirmDialog(this, true);
		d.setMessage(getResources().getString(R.string.must_update_alert));
		d.setActionListener(new ConfirmDialog.ActionListener() {
			@Override
			public void confirm() {
					Intent intent = new Intent(Intent.ACTION_VIEW,Uri.parse(url));  
					startActivity(intent); 
			}
			@Override
			public void cancel() {
			}
		});
		d.show();
	}
    /**
     * Handles third-party platform callbacks: cancel and error remove the account so the next
     * authorization starts fresh, and completion posts the platform name to handler.
     */
    class MyPlatformActionListener implements PlatformActionListener {

		@Override
		public void onCancel(Platform platform, int action) {
			InitApplication.appLog.i("=========》取消");
			platform.removeAccount();
		}

		@Override
		public void onComplete(Platform platform, int action,
				HashMap<String, Object> res) {
			InitApplication.appLog.i("=========》完成");
			if (action == Platform.ACTION_USER_INFOR) {
				PlatformDb platDB = platform.getDb();
				token = platDB.getToken();
			}
			// Sent through handler so the platform name reaches the handler's thread whatever
			// thread the callback ran on.
			Message msg = handler.obtainMessage();
			msg.obj = platform.getName();
			msg.sendToTarget();
		}

		@Override
		public void onError(Platform platform, int action, Throwable t) {
			platform.removeAccount();
			t.printStackTrace();
			InitApplication.appLog.i("=========》失败");
		}

	}
}
