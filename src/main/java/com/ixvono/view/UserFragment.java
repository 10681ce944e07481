/*
 * Shows the account page for the signed-in user and turns its rows into navigation to other
 * screens. onCreateView inflates the layout, binds every row in initView and then wires the click
 * listeners, so the views exist before the listeners use them. onResume reads the shared
 * application user and sets is_vip. Five of the rows check is_vip before opening their screen and
 * show a toast when it is false. The logout button closes every activity the application tracks
 * and starts the login screen fresh.
 */
package com.ixvono.view;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.example.yikubao.R;
import com.umeng.analytics.MobclickAgent;
import com.ixvono.app.InitApplication;
import com.ixvono.until.SkipToView;

public class UserFragment extends BaseFragment{
	private View baseView;
	private RelativeLayout rel_user_profit,rel_user_profitimg,rel_user_gust,rel_user_prefix,rel_user_warning,rel_user_updpwd,rel_user_usermanage,rel_user_supplier;
	private TextView tv_user_username,tv_user_buy,tv_user_vip;
	private Button btn_login_out;
	/**
	 * Refreshed on every onResume from the user's vip value. It is read only inside the click
	 * listeners, so its value at tap time is the one set by the latest resume.
	 */
	private boolean is_vip = false;
	private View actionView;
	public UserFragment(){
		
	}
	public UserFragment(View actionView){
		this.actionView = actionView;
	}
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,Bundle savedInstanceState) {
		// The layout is inflated without a parent, so its root layout parameters are not resolved
		// against the container. The fragment manager attaches the returned view.
		baseView = inflater.inflate(R.layout.fragment_user, null);
		initActionBar(container);
		// Must run before initListeners, which calls setOnClickListener on the fields assigned
		// here.
		initView(baseView);
		initListeners();
		return baseView;
	}
	
	@Override
	public void onPause() {
		super.onPause();
		// Closes the analytics page session that onResume opens under the same page name.
		MobclickAgent.onPause(getActivity());
		MobclickAgent.onPageEnd("UserFragment");
	}
	@Override
	protected void initView(View view) {
		rel_user_profit = (RelativeLayout) view.findViewById(R.id.rel_user_profit);
		rel_user_profitimg = (RelativeLayout) view.findViewById(R.id.rel_user_profitimg);
		rel_user_gust = (RelativeLayout) view.findViewById(R.id.rel_user_gust);
		rel_user_prefix = (RelativeLayout) view.findViewById(R.id.rel_user_prefix);
		rel_user_warning = (RelativeLayout) view.findViewById(R.id.rel_user_warning);
		rel_user_updpwd = (RelativeLayout) view.findViewById(R.id.rel_user_updpwd);
		rel_user_usermanage = (RelativeLayout) view.findViewById(R.id.rel_user_usermanage);
		rel_user_supplier = (RelativeLayout) view.findViewById(R.id.rel_user_supplier);
		tv_user_username = (TextView) view.findViewById(R.id.tv_user_username);
		btn_login_out = (Button) view.findViewById(R.id.btn_login_out);
		// Reads the name from the application-wide user once, when the view is built. A later
		// change to that user is not shown until the view is recreated.
		tv_user_username.setText(InitApplication.user.getUsername());
		tv_user_buy = (TextView) view.findViewById(R.id.tv_user_buy);
		tv_user_vip = (TextView) view.findViewById(R.id.tv_user_vip);
		// Hidden here as a default. onResume then shows either this label or the buy link, never
		// both.
		tv_user_vip.setVisibility(View.GONE);
	}

	@Override
	protected void initListeners() {
		tv_user_buy.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				SkipToView.skipToActivity(getActivity(), BuyActivity.class);
			}
		});
		
		rel_user_profit.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				SkipToView.skipToActivity(getActivity(), ProfitActivity.class);
			}
		});
		
		rel_user_profitimg.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The result depends on is_vip at tap time. A user whose vip is 2 opens the
				// screen; any other value, or no user, only gets the toast.
				if(is_vip){
					SkipToView.skipToActivity(getActivity(), ProfitImgActivity.class);
				}else{
					Toast.makeText(getActivity(), "请升级到VIP用户", 1000).show();
				}
			}
		});
		
		rel_user_gust.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if(is_vip){
					SkipToView.skipToActivity(getActivity(), GustInfoActivity.class);
				}else{
					Toast.makeText(getActivity(), "请升级到VIP用户", 1000).show();
				}
			}
		});
		
		rel_user_prefix.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if(is_vip){
					SkipToView.skipToActivity(getActivity(), PrefixActivity.class);
				}else{
					Toast.makeText(getActivity(), "请升级到VIP用户", 1000).show();
				}
			}
		});
		
		rel_user_warning.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if(is_vip){
					SkipToView.skipToActivity(getActivity(), WarningActivity.class);
				}else{
					Toast.makeText(getActivity(), "请升级到VIP用户", 1000).show();
				}
			}
		});
		
		rel_user_updpwd.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				SkipToView.skipToActivity(getActivity(), UpdPwdActivity.class);
			}
		});
		
		rel_user_usermanage.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if(is_vip){
					SkipToView.skipToActivity(getActivity(), UserManageActivity.class);
				}else{
					Toast.makeText(getActivity(), "请升级到VIP用户", 1000).show();
				}
			}
		});
		
		rel_user_supplier.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				SkipToView.skipToActivity(getActivity(), SupplierActivity.class);
			}
		});
		 
		btn_login_out.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// All tracked activities are finished first, so the login screen is left as the
				// only screen. NEW_TASK is needed because the start goes through the application
				// context, which has no task of its own.
				InitApplication.getInstance().finishAllActivity();
				Intent intent = new Intent();
				intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				// The login screen is reached through this custom action string rather than a
				// class, so it resolves only if a component declares the action.
				intent.setAction("android.intent.action.EKBLOGIN");
				InitApplication.getInstance().startActivity(intent);
			}
		});
		
	}

	@Override
	protected void initAdapter() {
		
	}

	@Override
	protected void initDataListeners() {
		
	}

	@Override
	protected void initActionBar(View actionView) {
		
	}
	
	@Override
	public void onResume() {
		super.onResume();
		MobclickAgent.onResume(getActivity());
		MobclickAgent.onPageStart("UserFragment");
		// Runs after onCreateView, so tv_user_buy and tv_user_vip are already bound. Example: vip
		// 2 hides the buy link, shows the VIP label and sets is_vip to true. vip 1 or a null user
		// does the opposite.
		if(InitApplication.user != null && InitApplication.user.getVip() == 2){
			tv_user_buy.setVisibility(View.GONE);
			tv_user_vip.setVisibility(View.VISIBLE);
			is_vip = true;
		}else{
			tv_user_buy.setVisibility(View.VISIBLE);
			tv_user_vip.setVisibility(View.GONE);
			is_vip = false;
		}
		
	}
	
}
