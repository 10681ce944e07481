/*
 * Lets a signed-in user change the password. btn_ok runs local checks on the three fields and then
 * sends a PwdmodifyRequest, whose reply is handled by the callback from buildPasswordMotifyReq. On
 * success the saved password is cleared, finishAllActivity is called and the login screen is
 * started in a new task, so the user must sign in again with the new password.
 */
package com.ixvono.view;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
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
import com.ixvono.n.http.object.user.PwdmodifyRequest;
import com.ixvono.n.http.object.user.PwdmodifyResponse;
import com.ixvono.n.httptools.HttpAsyncTask;
import com.ixvono.n.httptools.ReturnResultByTask;
import com.ixvono.until.SkipToView;

/**
 * 密码修改
 */
public class UpdPwdActivity extends BaseActivity{

	private ActionBar actionBar;
	private Button btn_ok;
	/**
	 * Fields for the old password, the new password and its repeat, in that order.
	 */
	private EditText edt_upd_yuan,edt_upd_xin,edt_upd_2xin;
	private SharedPreferences sp;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_updpassword);
		initView();
		// initListeners attaches to btn_ok, so it must follow initView.
		initListeners();
	}
	/**
	 * 返回
	 */
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		if(item.getItemId() == android.R.id.home){
			SkipToView.blackToActivity(this);
			return true;
		}else{
			return super.onOptionsItemSelected(item);
		}
	}
	@Override
	protected void initView() {
		actionBar = getSupportActionBar();
		actionBar.setDisplayOptions(ActionBar.DISPLAY_SHOW_TITLE);
		actionBar.setDisplayShowHomeEnabled(true);
		actionBar.setDisplayHomeAsUpEnabled(true);
		actionBar.setNavigationMode(ActionBar.NAVIGATION_MODE_STANDARD);
		actionBar.setTitle("密码修改");
		
		btn_ok = (Button) findViewById(R.id.btn_ok);
		edt_upd_yuan = (EditText) findViewById(R.id.edt_upd_yuan);
		edt_upd_xin = (EditText) findViewById(R.id.edt_upd_xin);
		edt_upd_2xin = (EditText) findViewById(R.id.edt_upd_2xin);
	}

	@Override
	protected void initListeners() {
		btn_ok.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				pwdMotifyRequestFunction();
			}
		});
	}

	@Override
	protected void initDataListeners() {

	}
	
	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onPageStart("UpdatePasswordActivity");
	}
	
	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd("UpdatePasswordActivity"); 
	}

	/**
	 * 密码修改
	 */
	private void pwdMotifyRequestFunction(){
		// All three fields must be non-empty; otherwise only the empty-field toast shows and
		// nothing is sent.
		if(!TextUtils.isEmpty(edt_upd_yuan.getText())&&!TextUtils.isEmpty(edt_upd_xin.getText())&&!TextUtils.isEmpty(edt_upd_2xin.getText())){
			// The comparison is exact and case-sensitive, so for example abc and ABC are rejected
			// as different.
			if(!edt_upd_xin.getText().toString().equals(edt_upd_2xin.getText().toString())){
				Toast.makeText(getApplicationContext(), getResources().getString(R.string.register_password_different_error),1000).show();
			}else{
				PwdmodifyRequest pMR = new PwdmodifyRequest();
				pMR.setOldpassword(edt_upd_yuan.getText().toString());
				pMR.setPassword(edt_upd_xin.getText().toString());
				// repassword is filled from the first new-password field; the check above has
				// already made both fields equal.
				pMR.setRepassword(edt_upd_xin.getText().toString());
				
				// The loading view stays up until the callback dismisses it.
				showLoadingView();
				HttpAsyncTask pwdMotifyTask = new HttpAsyncTask(pMR.code(), pMR, buildPasswordMotifyReq());
				pwdMotifyTask.execute();
			}
		}else{
			Toast.makeText(getApplicationContext(), getResources().getString(R.string.update_pwd_empty_error),1000).show();
		}
	}
	
	/**
	 * 密码修改返回
	 */
	private ReturnResultByTask buildPasswordMotifyReq(){
		return new ReturnResultByTask() {
			
			@Override
			public String returnResult(String result) {
				System.out.println("Result:\n"+result);
				dismissLoadingView();
				PwdmodifyResponse pwdMotifyRep = InitApplication.getInstance().getGson().fromJson(result, PwdmodifyResponse.class);
				// Parsing comes first; only a non-empty body that parsed to an object is acted on,
				// and anything else does nothing.
				if(result != null && !result.equals("") && pwdMotifyRep != null){
					if(pwdMotifyRep.getSuccess()){
						sp = getSharedPreferences("username.xml",MODE_PRIVATE);
						SharedPreferences.Editor editor = sp.edit();
						// Stores null under password in username.xml, clearing the remembered
						// password while leaving other entries in that file alone.
						editor.putString("password", null);
						editor.commit();
						
						Toast.makeText(getApplicationContext(), "修改密码成功", Toast.LENGTH_SHORT).show();
						InitApplication.getInstance().finishAllActivity();
						
						Intent intent = new Intent();
						// FLAG_ACTIVITY_NEW_TASK is needed because the intent is started from the
						// application context, not from an activity.
						intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);  
						// The login screen is found by this custom action, not by class name.
						intent.setAction("android.intent.action.EKBLOGIN");
						InitApplication.getInstance().startActivity(intent);
					}else{
						Toast.makeText(getApplicationContext(), pwdMotifyRep.getMessage(), 1000).show();
					}
				}
				return null;
			}
		};
	} 
	@Override
	protected void initAdapter() {
	}
	
}
