/*
 * Shows a paged, searchable list of batches as IBat objects and lets the user set a cost price and
 * supplier on one of them. Each list request goes through detailListRepFunction, whose callback
 * replaces gList, or detailListGetMoreRepFunction, whose callback appends to it. The adapter reads
 * gList directly, so each callback calls notifyDataSetChanged after changing it. current_page,
 * current_page_size and keywords are shared by the search watcher, the scroll listener and the
 * callbacks to decide which page to ask for next. Tapping a row opens SupplierDialog, and a
 * successful save reloads the first page.
 */
package com.ixvono.view;

import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.toolbox.NetworkImageView;
import com.example.yikubao.R;
import com.umeng.analytics.MobclickAgent;
import com.ixvono.app.InitApplication;
import com.ixvono.bean.Supplier;
import com.ixvono.dialog.PlaceDialog;
import com.ixvono.dialog.SupplierDialog;
import com.ixvono.n.http.object.bat.SetRequest;
import com.ixvono.n.http.object.entity.IBat;
import com.ixvono.n.http.object.invantory.BatqueryRequest;
import com.ixvono.n.http.object.invantory.BatqueryResponse;
import com.ixvono.n.httptools.HttpAsyncTask;
import com.ixvono.n.httptools.ReturnResultByTask;
import com.ixvono.until.PriceFormat;
import com.ixvono.until.SkipToView;
import com.ixvono.volley.VolleyManager;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

import uk.co.senab.actionbarpulltorefresh.library.listeners.OnRefreshListener;

/**
 * 供应商页面
 */
public class SupplierActivity extends BaseActivity implements OnRefreshListener{

	private ActionBar actionBar;
	private PlaceDialog placeDialog;
	private SupplierDialog supplierDialog;
	/**
	 * The row last tapped; the dialog's OK handler reads its batch id from here.
	 */
	private IBat currentIbat;
	private SupplierAdapter supplierAdapter;
	private ListView lv_supplier_view;
	private EditText edt_find_view;
	/**
	 * Page size sent with every list request. The scroll check below compares against it.
	 */
	private int limit = 20;
	/**
	 * Page index last requested, starting at 0. The search watcher and a successful save reset it
	 * to 0, the scroll listener raises it, and the more-callback lowers it again when a page
	 * fails.
	 */
	private int current_page = 0;
	/**
	 * Item count of the most recent successful response from either list callback, compared with
	 * limit to decide whether another page can exist.
	 */
	private int current_page_size = 0;
	/**
	 * Current search text, kept so paging and the reload after a save use the same filter as the
	 * visible list.
	 */
	private String keywords = "";
	/**
	 * Backing list for the adapter, shared by the row click handler, which indexes it by list
	 * position, and by both list callbacks.
	 */
	private List<IBat> gList = new ArrayList<IBat>();
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_supplier);
		// initView must run before initAdapter, because initAdapter sets the adapter on
		// lv_supplier_view and then calls initDataListeners, which attaches listeners to the views
		// initView looked up.
		initView();
		initAdapter();
		// The first load asks for page 0 with no keywords.
		detailListRepFunction(current_page,limit,"");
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
	protected void onResume() {
		super.onResume();
		MobclickAgent.onPageStart("SupplierActivity");
	}
	
	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd("SupplierActivity"); 
	}
	
	@Override
	protected void initView() {
		actionBar = getSupportActionBar();
		ActionBar.LayoutParams lp = new ActionBar.LayoutParams(ActionBar.LayoutParams.MATCH_PARENT,ActionBar.LayoutParams.MATCH_PARENT);
		actionBar.setDisplayOptions(ActionBar.DISPLAY_SHOW_TITLE);
		actionBar.setDisplayShowHomeEnabled(true);
		actionBar.setDisplayHomeAsUpEnabled(true);
		actionBar.setNavigationMode(ActionBar.NAVIGATION_MODE_STANDARD);
		actionBar.setDisplayShowCustomEnabled(true);
		actionBar.setTitle("成本");
	 	// The search field lives in this custom action bar view, so it is looked up from customNav
	 	// rather than from the activity layout.
	 	View customNav = getLayoutInflater().inflate(R.layout.actionbar_ware, null);
		actionBar.setCustomView(customNav,lp) ;
		
		lv_supplier_view = (ListView) findViewById(R.id.lv_supplier_view);
		
		edt_find_view = (EditText) customNav.findViewById(R.id.edt_find_view);
	}

	@Override
	protected void initListeners() {

	}

	@Override
	protected void initDataListeners() {
		edt_find_view.addTextChangedListener(new TextWatcher() {
			
			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				// Every change, keystroke by keystroke, restarts from page 0 with the whole
				// current text, and the replacing callback swaps the list contents.
				current_page = 0;
				keywords = s.toString();
				detailListRepFunction(current_page,limit,keywords);
			}
			
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {

			}
			
			@Override
			public void afterTextChanged(Editable s) {
				
			}
		});
		
		lv_supplier_view.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// The adapter shows gList in order, so the clicked position maps straight to the
				// tapped batch.
				currentIbat = gList.get(position);
				supplierDialog =  new SupplierDialog.Builder(SupplierActivity.this, lv_supplier_view,currentIbat).setOkButton("确 定", new View.OnClickListener() {
					
					@Override
					public void onClick(View v) {
						// A price that is not a number sends nothing and keeps the dialog open.
						if(setSupplierFunction(currentIbat.getBatId(),SupplierDialog.edt_dialog_price.getText().toString(),"",supplierDialog.supplierID)){
							supplierDialog.dismiss();
						}
					}
				}).show();
			}
		});
		lv_supplier_view.setOnScrollListener(new AbsListView.OnScrollListener() {
			
			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
				// Acts only when scrolling stops with the last row visible. Example: if the last
				// response held 12 items, 12 < 20 and the no-more toast shows; with a full 20,
				// current_page goes from 0 to 1 and page 1 is appended.
				if(scrollState ==SCROLL_STATE_IDLE&&view.getLastVisiblePosition()==view.getCount()-1){
					if(current_page_size<limit){
						Toast.makeText(getApplication(), getResources().getString(R.string.no_more),Toast.LENGTH_SHORT).show();
					}else{
						current_page++;
						detailListGetMoreRepFunction(current_page,limit,keywords);
					}
				}
			}
			
			@Override
			public void onScroll(AbsListView view, int firstVisibleItem,
					int visibleItemCount, int totalItemCount) {
			}
		});
	}
	
	/**
	 * 成本设置请求
	 */
	private boolean setSupplierFunction(int batId,String costPrice,String salePrice,int supplierId){
		// The loading view is shown before the price is parsed, so the catch below must dismiss
		// it; when the request is sent, the callback from buildsetReq dismisses it.
		showLoadingView();
		SetRequest sR = new SetRequest();
		sR.setBatId(batId);
		// costPrice must be decimal text. Empty or non-numeric input sends nothing and returns false.
		try {
			sR.setCostPrice(new BigDecimal(costPrice));
		} catch (NumberFormatException e) {
			dismissLoadingView();
			return false;
		}
		sR.setSupplierId(supplierId);
		HttpAsyncTask setTask = new HttpAsyncTask(sR.code(), sR, buildsetReq());
		setTask.execute();
		// true means a request was sent, not that the save succeeded; the outcome arrives later in
		// buildsetReq's callback.
		return true;
	}
	
	/**
	 * 设置成本
	 */
	private ReturnResultByTask buildsetReq(){
		return new ReturnResultByTask() {
			@Override
			public String returnResult(String result) {
				dismissLoadingView();
				// Parsing comes before the check; only a non-empty body that parsed to an object
				// is acted on, and anything else does nothing, not even a toast.
				BatqueryResponse batqueryRep = InitApplication.getInstance().getGson().fromJson(result, BatqueryResponse.class);
				if(result != null && !result.equals("") && batqueryRep != null){
					if(batqueryRep.getSuccess()){
						Toast.makeText(InitApplication.getInstance(), "设置成功", Toast.LENGTH_SHORT).show();
						// Re-requests the first page with the current keywords through the
						// replacing callback so the new cost is shown.
						current_page = 0;
						detailListRepFunction(current_page,limit,keywords);
					}else{
						Toast.makeText(getApplicationContext(), batqueryRep.getMessage(), 1000).show();
					}
				}
				return null;
			}
		};
	} 
	@Override
	protected void initAdapter() {
		supplierAdapter = new SupplierAdapter();
		lv_supplier_view.setAdapter(supplierAdapter);
		initDataListeners();
	}
	
	@Override
	public void onRefreshStarted(View view) {
	
	}
	class SupplierAdapter extends BaseAdapter{


		public SupplierAdapter(){
		
		}
		
		public void updateListView(List<Supplier> gList){
			notifyDataSetChanged();
		}
		
		@Override
		public int getCount() {
			// The row count follows gList live, so each change to gList must be followed by
			// notifyDataSetChanged.
			return gList.size();
		}

		@Override
		public Object getItem(int position) {
			return gList.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {
			ViewHorder horder;
			// Rows are recycled: a new row is inflated and its views cached in a ViewHorder tag
			// only when convertView is null.
			if(convertView == null){
				convertView = getLayoutInflater().inflate(R.layout.item_supplier, null);
				horder = new ViewHorder();
				horder.img_supplier_view = (NetworkImageView) convertView.findViewById(R.id.img_supplier_view);
				horder.tv_supplier_productcode = (TextView) convertView.findViewById(R.id.tv_supplier_productcode);
				horder.tv_supplier_buyprice = (TextView) convertView.findViewById(R.id.tv_supplier_buyprice);
				horder.tv_supplier_suppliername = (TextView) convertView.findViewById(R.id.tv_supplier_suppliername);
				horder.tv_supplier_indate = (TextView) convertView.findViewById(R.id.tv_supplier_indate);
				horder.tv_supplier_remark = (TextView) convertView.findViewById(R.id.tv_supplier_remark);
				convertView.setTag(horder);
			}else{
				horder = (ViewHorder) convertView.getTag();
			}
			String url = "";
			// Uses the first entry of getImgUrls when that array is non-empty, otherwise
			// getImgUrl. The default drawable is set before setImageUrl so it shows while the
			// image loads.
			if(gList.get(position).getSku().getImgUrls()!=null&&gList.get(position).getSku().getImgUrls().length>0){
				url = gList.get(position).getSku().getImgUrls()[0];
			}else{
				url = gList.get(position).getSku().getImgUrl();
			}
			horder.img_supplier_view.setDefaultImageResId(R.drawable.img_defaut_view);
			horder.img_supplier_view.setImageUrl(url, VolleyManager.getImageLoader());
			horder.tv_supplier_productcode.setText(gList.get(position).getSku().getSkuCode());
			
			// A missing cost shows as ￥0 instead of reaching PriceFormat, and a missing supplier
			// shows as not set.
			if(gList.get(position).getCostPrice()==null){
				horder.tv_supplier_buyprice.setText("成本：￥0");
			}else{
				horder.tv_supplier_buyprice.setText("成本：￥"+PriceFormat.formatBigDecimalPrice(gList.get(position).getCostPrice()));
			}
			if(gList.get(position).getSupplier()==null){
				horder.tv_supplier_suppliername.setText("供应商：未设置");
			}else{
				horder.tv_supplier_suppliername.setText("供应商："+gList.get(position).getSupplier().getName());
			}
			horder.tv_supplier_indate.setText("入库日期："+gList.get(position).getCreateTimeStr());
			horder.tv_supplier_remark.setText("备注："+gList.get(position).getSku().getRemark());
			return convertView;
		}
		class ViewHorder{
			public NetworkImageView img_supplier_view;
			public TextView tv_supplier_productcode,tv_supplier_buyprice,tv_supplier_suppliername,tv_supplier_indate,tv_supplier_remark;
		}

	}
	
	/**
	 * 列表 请求
	 */
	private void detailListRepFunction(int page,int limit,String keyWords){
		showLoadingView();
		BatqueryRequest bR = new BatqueryRequest();
		bR.setPage(page);
		bR.setLimit(limit);
		// A null or empty keyword is left off the request, so it carries no keyword filter.
		if(keyWords!=null&&!keyWords.equals("")){
			bR.setKeywords(keyWords);
		}
		HttpAsyncTask batqueryTask = new HttpAsyncTask(bR.code(), bR, buildBatqueryReq());
		batqueryTask.execute();
	}
	
	/**
	 * 列表
	 */
	private ReturnResultByTask buildBatqueryReq(){
		return new ReturnResultByTask() {
			@Override
			public String returnResult(String result) {
				dismissLoadingView();
				BatqueryResponse batqueryRep = InitApplication.getInstance().getGson().fromJson(result, BatqueryResponse.class);
				if(result != null && !result.equals("") && batqueryRep != null){
					if(batqueryRep.getSuccess()){
						// Replaces the whole list with this page and records its size, which the
						// scroll listener compares with limit.
						current_page_size = batqueryRep.getBats().size();
						gList.clear();
						gList.addAll(batqueryRep.getBats());
						supplierAdapter.notifyDataSetChanged();
					}else{
						Toast.makeText(getApplicationContext(), batqueryRep.getMessage(), 1000).show();
					}
				}
				return null;
			}
		};
	} 
	
	/**
	 * 列表 请求
	 */
	private void detailListGetMoreRepFunction(int page,int limit,String keyWords){
		// Builds the same request as detailListRepFunction but with the appending callback; the
		// scroll listener has already raised current_page.
		showLoadingView();
		BatqueryRequest bR = new BatqueryRequest();
		bR.setPage(page);
		bR.setLimit(limit);
		if(keyWords!=null&&!keyWords.equals("")){
			bR.setKeywords(keyWords);
		}
		HttpAsyncTask batqueryTask = new HttpAsyncTask(bR.code(), bR, buildBatqueryMoreReq());
		batqueryTask.execute();
	}
	
	/**
	 * 查看更多
	 */
	private ReturnResultByTask buildBatqueryMoreReq(){
		return new ReturnResultByTask() {
			@Override
			public String returnResult(String result) {
				dismissLoadingView();
				BatqueryResponse batqueryRep = InitApplication.getInstance().getGson().fromJson(result, BatqueryResponse.class);
				if(result != null && !result.equals("") && batqueryRep != null){
					if(batqueryRep.getSuccess()){
						// Appends rather than clears, so a page of 20 after a first page of 20
						// gives 40 rows.
						current_page_size = batqueryRep.getBats().size();
						gList.addAll(batqueryRep.getBats());
						supplierAdapter.notifyDataSetChanged();
					}else{
						// A failed page is asked for again on the next scroll.
						current_page--;
						Toast.makeText(getApplicationContext(), batqueryRep.getMessage(), 1000).show();
					}
				}else{
					// An empty body or an unparsable reply also rolls the page back.
					current_page--;
				}
				return null;
			}
		};
	} 
	
}
