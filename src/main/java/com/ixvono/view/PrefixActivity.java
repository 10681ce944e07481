/*
 * Shows the product prefix serial numbers fetched from the server in a grid. onCreate runs
 * initView, which sets up the action bar and starts loadPrefix, and then initAdapter attaches
 * GvAdapter. The request callback replaces preList and tells the adapter to refresh. The adapter
 * reads preList directly, so that field is the state the two share. onResume and onPause send
 * paired page-start and page-end analytics events.
 */
package com.ixvono.view;

import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.TextView;
import android.widget.Toast;

import com.example.yikubao.R;
import com.umeng.analytics.MobclickAgent;
import com.ixvono.app.InitApplication;
import com.ixvono.n.http.object.entity.ISkuPrefix;
import com.ixvono.n.http.object.sku.PrefixlistRequest;
import com.ixvono.n.http.object.sku.PrefixlistResponse;
import com.ixvono.n.httptools.HttpAsyncTask;
import com.ixvono.n.httptools.ReturnResultByTask;
import com.ixvono.until.SkipToView;

import java.util.ArrayList;
import java.util.List;

/**
 * 商品前缀序号界面
 */
public class PrefixActivity extends BaseActivity {
	// view
	private ActionBar actionBar;
	private GridView gv_prefix;

	// adapter
	private GvAdapter gvAdapter;

	// 商品前缀列表
	private List<ISkuPrefix> preList = new ArrayList<ISkuPrefix>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_prefix);
		initView();
		initAdapter();
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		boolean handled = true;
		if (item.getItemId() == android.R.id.home)
			SkipToView.blackToActivity(PrefixActivity.this);
		else {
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
		actionBar.setTitle("商品前缀序号");

		gv_prefix = (GridView) findViewById(R.id.gv_prefix);
		
		// The request starts here, before initAdapter runs; its callback uses gvAdapter, which
		// initAdapter sets immediately afterwards.
		loadPrefix();
		
	}

	@Override
	protected void initListeners() {

	}

	@Override
	protected void initDataListeners() {

	}
	
	
	@Override
    protected void onResume() {
    	super.onResume();
    	MobclickAgent.onPageStart("PrefixListActivity");
    }

    @Override
    protected void onPause() {
    	super.onPause();
    	MobclickAgent.onPageEnd("PrefixListActivity");
    }

	@Override
	protected void initAdapter() {
		gvAdapter = new GvAdapter();
		gv_prefix.setAdapter(gvAdapter);
	}
	
		
	/**
	 * 获取商品前缀序号
	 */
	private void loadPrefix() {
		showLoadingView();
		PrefixlistRequest pLR=new PrefixlistRequest();
		pLR.setType(PrefixlistRequest.TYPE_SKUNO);
		HttpAsyncTask prefixListTask = new HttpAsyncTask(pLR.code(), pLR,
				buildPerfixListReq());
		prefixListTask.execute();
	}

	private ReturnResultByTask buildPerfixListReq() {
		return new ReturnResultByTask() {
			@Override
			public String returnResult(String result) {
				// The loading view is hidden before parsing, so it disappears on every outcome,
				// including an empty or failed response.
				dismissLoadingView();
				PrefixlistResponse prefixListRep = InitApplication.getInstance()
						.getGson().fromJson(result, PrefixlistResponse.class);

				// Gson returns null for a null string, so a missing result fails this check and
				// leaves the grid unchanged without any message.
				if (result != null && !result.equals("") && prefixListRep != null) {
					if (prefixListRep.getSuccess()) {
						// The response list replaces preList instead of being copied into it;
						// getCount tolerates a null list.
						preList = prefixListRep.getSkuPrefixs();
						if(preList==null||preList.size()==0){
							showNoDataView("暂时没有数据。");
						}else{
							gvAdapter.notifyDataSetChanged();
						}
					} else {
						Toast.makeText(InitApplication.getInstance(),
								prefixListRep.getMessage(), 1000).show();
					}
				}
				return null;
			}
		};
	}

	/**
	 * 商品前缀序号适配器
	 * 
	 */
	class GvAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			return preList == null ? 0 : preList.size();
		}

		@Override
		public Object getItem(int position) {
			// Returns no item; the grid only renders names through getView.
			return null;
		}

		@Override
		public long getItemId(int position) {
			return 0;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// Row views are reused. A new one is inflated only when convertView is null, and the
			// holder stored in its tag avoids repeating findViewById on reuse.
			ViewHorder horder;
			if (convertView == null) {
				convertView = getLayoutInflater()
						.inflate(R.layout.item_prefix, null);

				horder = new ViewHorder();
				horder.tv_prefix_view = (TextView) convertView
						.findViewById(R.id.tv_prefixt_view);
				
				convertView.setTag(horder);
			} else {
				horder = (ViewHorder) convertView.getTag();
			}
			
			horder.tv_prefix_view.setText(preList.get(position).getName());
			
			return convertView;
		}

		class ViewHorder {
			public TextView tv_prefix_view;
			
		}

	}
}
