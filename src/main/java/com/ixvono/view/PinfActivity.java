/*
 * Confirmation screen for label printing. It keeps the extras it was launched with and, on OK,
 * forwards the same Bundle to PrinterActivity and finishes itself, so Back from the printer does
 * not return here. Cancel and the Up arrow both go back through SkipToView.
 */
package com.ixvono.view;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.view.MenuItem;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;

import com.example.yikubao.R;
import com.ixvono.until.SkipToView;

/**
 * 标签打印信息确认界面
 */
public class PinfActivity extends BaseActivity {
	private ActionBar actionBar;
	private Button btn_ok, btn_cancel;
	private Bundle bundle;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_pinf);
		initView();
		initListeners();
	}
	

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		boolean flag = true;
		if (item.getItemId() == android.R.id.home)
			SkipToView.blackToActivity(PinfActivity.this);
		else {
			flag = super.onOptionsItemSelected(item);
		}
		return flag;
	}
	
	@Override
	protected void initView() {
		actionBar = getSupportActionBar();
		actionBar.setDisplayOptions(ActionBar.DISPLAY_SHOW_TITLE);
		actionBar.setDisplayShowHomeEnabled(true);
		actionBar.setDisplayHomeAsUpEnabled(true);
		actionBar.setNavigationMode(ActionBar.NAVIGATION_MODE_STANDARD);
		actionBar.setTitle("商品标签打印");
		
		btn_ok = (Button) findViewById(R.id.btn_ok);
		btn_cancel = (Button) findViewById(R.id.btn_cancel);
		
		// Stores the extras from the launching screen so they can be passed on unchanged.
		bundle=this.getIntent().getExtras();
	}
	
	@Override
	protected void initListeners() {
		
		btn_ok.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				
				Intent intent=new Intent(PinfActivity.this, PrinterActivity.class);
				// The same Bundle is forwarded, so PrinterActivity sees exactly the extras this
				// screen received.
				intent.putExtras(bundle);
				startActivity(intent);
				overridePendingTransition(R.anim.in_from_right, R.anim.out_to_none);
				finish();
			}
		});
		
		btn_cancel.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				SkipToView.blackToActivity(PinfActivity.this);
			}
		});
	}
	
		
	@Override
	protected void initDataListeners() {
		
	}
	
	
	@Override
	protected void initAdapter() {
	
	}
}
