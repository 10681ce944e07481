/*
 * Lists the sub-accounts of the current user and opens an editor for one of them. onCreate sets up
 * the action bar and list, then adds the item click listener and the adapter. Each onResume sends
 * a sublist request, and its callback replaces the contents of uList, so the list reloads whenever
 * the screen returns to the front. A tap on a non-admin row first asks the server for that user's
 * info and roles, then starts UserProActivity with the user and a joined role string. One list,
 * uList, backs both the adapter and the click handler, so row positions index the same data.
 */
package com.ixvono.view;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.example.yikubao.R;
import com.umeng.analytics.MobclickAgent;
import com.ixvono.app.InitApplication;
import com.ixvono.n.http.object.entity.IUser;
import com.ixvono.n.http.object.user.InfoRequest;
import com.ixvono.n.http.object.user.InfoResponse;
import com.ixvono.n.http.object.user.SublistRequest;
import com.ixvono.n.http.object.user.SublistResponse;
import com.ixvono.n.httptools.HttpAsyncTask;
import com.ixvono.n.httptools.ReturnResultByTask;
import com.ixvono.until.SkipToView;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class UserManageActivity extends BaseActivity {
	/**
	 * Owned by this activity and replaced in place by the sublist callback. The adapter and the
	 * click handler read it by position and never copy it.
	 */
	private List<IUser> uList = new ArrayList<IUser>();
	private ActionBar actionBar;
	private ListView lv_usermanage;
	private UserManageAdapter userManageAdapter;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_usermanage);
		initView();
		// Both calls use lv_usermanage, so initView must come first. The click listener is
		// attached before the adapter, and that order has no effect because the list starts empty.
		initDataListeners();
		initAdapter();
	}
	
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		getMenuInflater().inflate(R.menu.user_new, menu);
		return true;
	}
	
	
	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onPageStart("AccountManageActivity");
		if(InitApplication.isUserUpd){
			InitApplication.isUserUpd = false;
		}
		// Reloads on every resume, including the first one after onCreate, so the first list load
		// happens here and not in onCreate.
		sublistFunction();
	}
	
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		boolean handled = true;
		if (item.getItemId() == android.R.id.home) {
			SkipToView.blackToActivity(this);
		} else if (item.getItemId() == R.id.menu_new) {
			// Opens UserProActivity with no extras. A row tap instead passes a user and role
			// bundle.
			SkipToView.skipToActivity(this, UserProActivity.class);
		} else {
			handled = super.onOptionsItemSelected(item);
		}
		return handled;
	}
	
	@Override
	protected void initView() {
		actionBar = getSupportActionBar();
		actionBar.setDisplayOptions(ActionBar.DISPLAY_SHOW_TITLE);
		actionBar.setDisplayShowHomeEnabled(true);
		actionBar.setDisplayHomeAsUpEnabled(true);
		actionBar.setNavigationMode(ActionBar.NAVIGATION_MODE_STANDARD);
		actionBar.setTitle("账号管理");
		
		lv_usermanage = (ListView) findViewById(R.id.lv_usermanage);
	}

	@Override
	protected void initListeners() {
		
	}

	
	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd("AccountManageActivity");
	}
	
	@Override
	protected void initDataListeners() {
		lv_usermanage.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,int position, long id) {
				// Rows whose admin value is 1 start no request, so tapping the admin row does
				// nothing.
				if(uList.get(position).getAdmin() != 1){
					getDetailFunction(uList.get(position).getUserId(),position);
				}
			}});
	}

	@Override
	protected void initAdapter() {
		userManageAdapter = new UserManageAdapter();
		lv_usermanage.setAdapter(userManageAdapter);
	}
	
	/**
	 * position is captured final so that, when the response arrives, the callback can take the
	 * matching entry from uList.
	 */
	private void getDetailFunction(int userId,final int position){
		showLoadingView();
		InfoRequest iR = new InfoRequest();
		iR.setUserId(userId);
		HttpAsyncTask infoTask = new HttpAsyncTask(iR.code(), iR,
				buildGetDetailReq(position));
		infoTask.execute();
	}

	private ReturnResultByTask buildGetDetailReq(final int position) {
		return new ReturnResultByTask() {
			@Override
			public String returnResult(String result) {
				dismissLoadingView();
				InfoResponse infoRep = InitApplication.getInstance().getGson()
						.fromJson(result, InfoResponse.class);
				// An empty or unparsed reply only dismisses the loading view. No message and no
				// navigation follow.
				if (result == null || result.equals("") || infoRep == null) {
				} else if (infoRep.getSuccess() == true) {
					StringBuffer sb = new StringBuffer();
					// Each role name gets a trailing bar. Roles A and B give "A|B|", and an empty
					// role list gives an empty string.
					for(int i =0 ; i< infoRep.getRoles().size();i++){
						sb.append(infoRep.getRoles().get(i).getName()+"|");
					}
					Bundle bundle = new Bundle() ;
					Intent intent = new Intent(UserManageActivity.this,UserProActivity.class);
					// The user passed is the list entry from the sublist response, not data from
					// this info response; only the role names come from here.
					bundle.putSerializable("user", (Serializable) uList.get(position));
					bundle.putString("all_roles", sb.toString());
					intent.putExtras(bundle);
					startActivity(intent); 
					overridePendingTransition(R.anim.in_from_right,
							R.anim.out_to_none);
				} else {
					Toast.makeText(getApplicationContext(), infoRep.getMessage(), 1000).show();
				}
				return null;
			}
		};
	}
	
	private void sublistFunction(){
		showLoadingView();
		SublistRequest sR = new SublistRequest();
		HttpAsyncTask sublistTask = new HttpAsyncTask(sR.code(), sR,
				buildSublistReq());
		sublistTask.execute();
	}
	
	
	private ReturnResultByTask buildSublistReq() {
		return new ReturnResultByTask() {
			@Override
			public String returnResult(String result) {
				dismissLoadingView();
				SublistResponse sublistRep = InitApplication.getInstance().getGson()
						.fromJson(result, SublistResponse.class);
				if (result == null || result.equals("") || sublistRep == null) {
				} else if (sublistRep.getSuccess() == true) {
					// Clearing before addAll replaces the list instead of appending, so repeated
					// resumes never duplicate rows.
					uList.clear();
					uList.addAll(sublistRep.getUsers());
					userManageAdapter.notifyDataSetChanged();
				} else {
					Toast.makeText(getApplicationContext(), sublistRep.getMessage(), 1000).show();
				}
				return null;
			}
		};
	}
	
	class UserManageAdapter extends BaseAdapter{

		@Override
		public int getCount() {
			return uList.size();
		}

		@Override
		public Object getItem(int position) {
			return uList.get(position);
		}

		@Override
		public long getItemId(int position) {
			// The id is the position itself, because the adapter keeps no stable ids.
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHorder horder = null ;
			// A new row inflates its layout once and stores the looked-up views in a holder tag. A
			// recycled row reuses the holder and skips findViewById.
			if(convertView == null){
				convertView = getLayoutInflater().inflate(R.layout.item_usermanage,null);
				horder = new ViewHorder();
				horder.tv_user_view = (TextView) convertView.findViewById(R.id.tv_user_view);
				horder.tv_user_admin = (TextView) convertView.findViewById(R.id.tv_user_admin);
				horder.img_view = (ImageView) convertView.findViewById(R.id.img_view);
				convertView.setTag(horder);
			}else{
				horder = (ViewHorder) convertView.getTag();
			};
			// Both branches set the color and both visibilities. This matters because a recycled
			// row may still carry the other branch's styling. Admin rows get red text and the
			// admin label, and other rows get the arrow image instead.
			if(uList.get(position).getAdmin() == 1){
				horder.tv_user_view.setTextColor(getRes().getColor(R.color.red_text));
				horder.tv_user_admin.setVisibility(View.VISIBLE);
				horder.img_view.setVisibility(View.GONE);
			}else{
				horder.tv_user_view.setTextColor(getRes().getColor(R.color.text_shopcart));
				horder.tv_user_admin.setVisibility(View.GONE);
				horder.img_view.setVisibility(View.VISIBLE);
			}
			horder.tv_user_view.setText(uList.get(position).getName());
			return convertView;
		}
		
		class ViewHorder{
			public TextView tv_user_view;
			public TextView tv_user_admin;
			public ImageView img_view;
		}
	}
	
}
