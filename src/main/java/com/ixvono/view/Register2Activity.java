/*
 * Shows the second registration screen, reached from RegisterActivity after the server accepts a
 * registration. One button opens a web page in the device browser. The other ends this screen with
 * the Constact.RegisterToLogin result, which RegisterActivity.onActivityResult turns into its own
 * finish.
 */
package com.ixvono.view;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.view.View;
import android.widget.Button;

import com.example.yikubao.R;
import com.ixvono.contant.Constact;

public class Register2Activity extends BaseActivity{

	@Override
	protected void initView() {

		actionBar = getSupportActionBar();
		actionBar.setDisplayOptions(ActionBar.DISPLAY_SHOW_TITLE);
		actionBar.setDisplayShowHomeEnabled(true);
		actionBar.setHomeButtonEnabled(true);
		actionBar.setDisplayHomeAsUpEnabled(true);
		actionBar.setNavigationMode(ActionBar.NAVIGATION_MODE_STANDARD);
		actionBar.setTitle("用户注册");
		
		// Both lookups need activity_register2 to be set first, so onCreate calls setContentView
		// before initView.
		btn_reg_email=(Button) findViewById(R.id.btn_reg_email);
		btn_reg_login=(Button) findViewById(R.id.btn_reg_login);
	}


	private Button btn_reg_email;
	private Button btn_reg_login;
	private ActionBar actionBar;

	@Override
	protected void initListeners() {
		
		btn_reg_email.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// An implicit ACTION_VIEW intent with a web URI opens whatever browser the device
				// resolves, and this screen stays on the back stack.
				Intent intent = new Intent();
				intent.setAction(Intent.ACTION_VIEW);    
				Uri content_url = Uri.parse("http://www.baidu.com");   
				intent.setData(content_url);  
				startActivity(intent);
			}
		});
		
		btn_reg_login.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent();
				// The Intent is empty but non-null, because RegisterActivity.onActivityResult only
				// acts when data != null.
				setResult(Constact.RegisterToLogin, intent);
				finish();
				overridePendingTransition(R.anim.out_to_none,
				R.anim.out_to_right);
			}
		});
	
	}

	@Override
	protected void initDataListeners() {
	}

	@Override
	protected void initAdapter() {
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_register2);
		initView();
		initListeners();
	}
}
