/*
 * Drives sign-up in two steps: an SMS code request for the typed phone number, then a registration
 * request built from the email, password pair and code. Both go out through HttpAsyncTask, and the
 * JSON each one returns is parsed with the app's shared Gson in a ReturnResultByTask callback. A
 * successful SMS reply starts a one-second countdown. A background scheduled executor decrements
 * countdown and posts to a main-thread Handler that relabels or restores the buttons. A successful
 * registration opens Register2Activity for a result, and when that returns RegisterToLogin, this
 * screen finishes and hands back the phone number as "username".
 */
package com.ixvono.view;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.app.ActionBar;
import android.text.TextUtils;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.example.yikubao.R;
import com.umeng.analytics.MobclickAgent;
import com.ixvono.app.InitApplication;
import com.ixvono.contant.Constact;
import com.ixvono.n.http.object.user.RegisterRequest;
import com.ixvono.n.http.object.user.RegisterResponse;
import com.ixvono.n.http.object.user.SendsmsRequest;
import com.ixvono.n.http.object.user.SendsmsResponse;
import com.ixvono.n.httptools.HttpAsyncTask;
import com.ixvono.n.httptools.ReturnResultByTask;
import com.ixvono.until.SkipToView;

import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

public class RegisterActivity extends BaseActivity {

	@Override
	protected void initView() {

		actionBar = getSupportActionBar();
		actionBar.setDisplayOptions(ActionBar.DISPLAY_SHOW_TITLE);
		actionBar.setDisplayShowHomeEnabled(true);
		actionBar.setHomeButtonEnabled(true);
		actionBar.setDisplayHomeAsUpEnabled(true);
		actionBar.setNavigationMode(ActionBar.NAVIGATION_MODE_STANDARD);
		actionBar.setTitle("用户注册");

		edt_reg_phone = (EditText) findViewById(R.id.edt_reg_phone);
		edt_reg_email = (EditText) findViewById(R.id.edt_reg_email);
		edt_reg_psd = (EditText) findViewById(R.id.edt_reg_psd);
		edt_reg_unpsd = (EditText) findViewById(R.id.edt_reg_unpsd);
		edt_reg_code = (EditText) findViewById(R.id.edt_reg_code);
		btn_commit_code = (Button) findViewById(R.id.btn_commit_code);
		btn_load_code = (Button) findViewById(R.id.btn_load_code);
		btn_reg_ok = (Button) findViewById(R.id.btn_reg_ok);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_register);
		initView();
		initListeners();
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		// onPageStart here and onPageEnd in onPause pair up under the same page name, so
		// MobclickAgent records the time the screen is visible.
		MobclickAgent.onPageStart("RegisterActivity");
	}

	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd("RegisterActivity");
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Stopping the executor ends the background tick thread, so it no longer posts messages to
		// the handler after the activity is gone.
		if (scheduledExecutor != null) {
			scheduledExecutor.shutdown();
			scheduledExecutor = null;
		}
	}

	private EditText edt_reg_phone;
	private EditText edt_reg_email;
	private EditText edt_reg_psd;
	private EditText edt_reg_unpsd;
	private EditText edt_reg_code;
	private Button btn_commit_code;
	private Button btn_load_code;
	private Button btn_reg_ok;
	private ActionBar actionBar;

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		int id = item.getItemId();
		if (id == android.R.id.home) {
			// The action-bar home button goes through SkipToView.blackToActivity rather than the
			// default up navigation.
			SkipToView.blackToActivity(this);
			return true;
		}
		return super.onOptionsItemSelected(item);
	}

	@Override
	protected void initListeners() {
		btn_commit_code.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				sendSMSRequestFunction();
			}
		});
		
		btn_reg_ok.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				MobclickAgent.onEvent(InitApplication.getInstance(),
						"ekbregist");
				InitApplication.appLog.i("提交注册");
				registerRequestFunction();
			}
		});
	}

	@Override
	protected void initDataListeners() {
	}

	@Override
	protected void initAdapter() {

	}

	private void sendSMSRequestFunction() {
		
		// The text is stored even when it is empty, and onActivityResult later returns this value
		// as "username".
		username=edt_reg_phone.getText().toString();
		
		// Only the phone field is checked here, and the request carries TYPE_REGISTER so the code
		// is issued for sign-up.
		if(!TextUtils.isEmpty(edt_reg_phone.getText())){
			
			SendsmsRequest sSMSR = new SendsmsRequest();
			sSMSR.setUsername(username);
			sSMSR.setType(SendsmsRequest.TYPE_REGISTER);
			
			HttpAsyncTask sSMSRTask = new HttpAsyncTask(sSMSR.code(), sSMSR,
					buildSSMSReq());
			sSMSRTask.execute();
		}else{
			Toast.makeText(getApplicationContext(),
					getResources().getString(R.string.phonenumber_empty_prompt), 1000)
					.show();
		}
	}
	// 注册SendMessage回调
	private ReturnResultByTask buildSSMSReq() {
		// Gson parses the text before any check, and the reply is used only when the raw text is
		// non-null, non-empty and parsed to an object. Otherwise nothing is shown.
		return new ReturnResultByTask() {
			@Override
			public String returnResult(String result) {
				System.out.println("Result:\n" + result);
				SendsmsResponse sSMSRep = InitApplication.getInstance()
						.getGson().fromJson(result, SendsmsResponse.class);
				if (result != null && !result.equals("") && sSMSRep != null) {
					if (sSMSRep.getSuccess()) {
						// Only a successful send starts the countdown, so a failed request leaves
						// the send button usable.
						GoneBtn();
					}else if(!sSMSRep.getSuccess()){
						Toast.makeText(getApplicationContext(),
								sSMSRep.getMessage(), 1000).show();
					}
				}
				return null;
			}
		};
	}
	
	/**
	 * Created by GoneBtn and shut down in three places: by GoneBtn itself before it makes a new
	 * one, by the handler at zero, and by onDestroy.
	 */
	private ScheduledExecutorService scheduledExecutor;
	private String phone;
	private String username;
	private String password;
	private String code;
	private String email;
	private String address;
	private String web;
	/**
	 * The executor thread writes countdown and the main-thread handler reads it.
	 */
	private int count;

	/**
	 * 注册请求方法
	 */
	private void registerRequestFunction() {
		
		// All five fields must be non-empty before the passwords are compared, and a single toast
		// covers any empty one.
		if(!TextUtils.isEmpty(edt_reg_phone.getText())
				&& !TextUtils.isEmpty(edt_reg_code.getText()) 
				&& !TextUtils.isEmpty(edt_reg_email.getText()) 
				&& !TextUtils.isEmpty(edt_reg_psd.getText()) 
				&& !TextUtils.isEmpty(edt_reg_unpsd.getText())){
			
			if (!edt_reg_psd.getText().toString()
					.equals(edt_reg_unpsd.getText().toString())) {
				Toast.makeText(getApplicationContext(),
						getResources().getString(R.string.register_password_different_error), 1000)
						.show();
			} else {

				RegisterRequest sR = new RegisterRequest();
				sR.setEmail(edt_reg_email.getText().toString());
				sR.setPassword(edt_reg_psd.getText().toString());
				sR.setRepassword(edt_reg_unpsd.getText().toString());
				// The phone field is not copied into the request. The code from the SMS step goes
				// in as vcode.
				sR.setVcode(edt_reg_code.getText().toString());
				sR.setFrom("ANDROID");

				// The loading view opened here is closed at the start of buildRegisterReq's
				// callback.
				showLoadingView();
				HttpAsyncTask registerTask = new HttpAsyncTask(sR.code(), sR,
						buildRegisterReq());
				registerTask.execute();
			}
		}else{
			Toast.makeText(getApplicationContext(),
					getResources().getString(R.string.register_info_empty_error), 1000)
					.show();
		}
		
	}

	/**
	 * 注册回调函数
	 * 
	 * @return
	 */
	private ReturnResultByTask buildRegisterReq() {
		return new ReturnResultByTask() {
			@Override
			public String returnResult(String result) {
				System.out.println("Result:\n" + result);
				// Closing the loading view before any parsing makes it go away on every reply,
				// including an empty one.
				dismissLoadingView();
				RegisterResponse registerRep = InitApplication.getInstance()
						.getGson().fromJson(result, RegisterResponse.class);
				if (result != null && !result.equals("") && registerRep != null) {
					if (registerRep.getSuccess()) {
						Intent intent =new Intent(RegisterActivity.this,Register2Activity.class);
						// Request code 2 is not checked in onActivityResult, which looks only at
						// the result code.
						startActivityForResult(intent, 2);
						overridePendingTransition(R.anim.in_from_right,
						R.anim.out_to_none);
						Toast.makeText(
								getApplicationContext(),
								getResources().getString(R.string.register_success_and_verify_mail), 1000).show();
						
					}else if(!registerRep.getSuccess()){
						Toast.makeText(getApplicationContext(),
								registerRep.getMessage(), 1000).show();
					}

				}
				return null;
			}
		};
	}
	
	/**
	 *  设置获取验证码按钮的文字和一定的时间后恢复原样
	 */
    private int countdown = 100;
    /**
     * A no-argument Handler binds to the looper of the thread that creates it. This field is set
     * when the activity is constructed on the main thread, so handleMessage can touch views even
     * though its messages come from the executor thread.
     */
    private Handler handler = new Handler() {
        public void handleMessage(Message msg) {
            if (btn_load_code != null) {
                // At zero the executor stops and the buttons swap back. The counter is set to 10,
                // so any later countdown starts from 10 rather than 100.
                // <= 0, as the executor thread may step past 0 before this runs.
                if(countdown <= 0){
                	if(scheduledExecutor != null){
    					scheduledExecutor.shutdown();
    					scheduledExecutor = null;
    				}
                	btn_load_code.setVisibility(View.GONE);
    				btn_commit_code.setVisibility(View.VISIBLE);
    				countdown=10;
                }else{
                	btn_load_code.setText("重试(" + countdown + ")");
                }
            }
        }

    };
    
    /**
     * Hides the send button and shows a countdown label that ticks once a second after a
     * one-second delay. With countdown = 100 the label reads "重试(100)", shows 99 after one second,
     * and restores the buttons after about 100 seconds.
     */
    private void GoneBtn(){
    	// The send button is hidden and the countdown label is shown in its place.
    	btn_commit_code.setVisibility(View.GONE);
		btn_load_code.setVisibility(View.VISIBLE);
		btn_load_code.setText("重试(" + countdown + ")");
		// A countdown still running from an earlier reply stops, so only one ticks.
		if(scheduledExecutor != null){
			scheduledExecutor.shutdown();
		}
		// The old executor is only shut down, so the field is overwritten with a new single-thread
		// executor each time.
		scheduledExecutor = Executors.newSingleThreadScheduledExecutor();
		scheduledExecutor.scheduleAtFixedRate(new Runnable() {
            public void run() {
               countdown--;
               // The decrement happens on the executor thread, and the empty message only wakes
               // the handler, which reads countdown itself.
               handler.obtainMessage().sendToTarget();
             }
  	       }, 1, 1, TimeUnit.SECONDS);
	}


   protected void onActivityResult(int requestCode, int resultCode,Intent data) {
	   // This matches the result that Register2Activity's login button sets together with an empty
	   // but non-null Intent.
	   if (resultCode == Constact.RegisterToLogin && data!=null) {
		
		Intent intent = new Intent();
		Bundle bundle = new Bundle();
		bundle.putString("username", username);
		intent.putExtras(bundle);
		// The result code is passed back to this screen's own caller, together with the phone
		// number captured in sendSMSRequestFunction.
		setResult(Constact.RegisterToLogin, intent);
		finish();
		overridePendingTransition(R.anim.out_to_none, R.anim.out_to_right);
	}
  }

	
}
