/*
 * Shows the SKUs collected in the shared InitApplication.mp map as an outbound list, with a
 * running count and price total, and submits them as one stock-out record for a chosen customer.
 * loadData copies the map values into pList and builds the totals num and price. Deleting a row in
 * ShowOutAdapter removes the SKU from mp and pList and subtracts it from the totals. Picking a
 * customer goes from showClients to a server query, then to a single-choice list dialog, and fills
 * the customer edit fields. addSkuOututRequest reads those fields and the totals, sends the
 * record, and on success clears mp and navigates back.
 */
package com.ixvono.view;

import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.text.TextUtils;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.SimpleAdapter;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.toolbox.NetworkImageView;
import com.example.yikubao.R;
import com.umeng.analytics.MobclickAgent;
import com.ixvono.app.InitApplication;
import com.ixvono.dialog.InputFourLinesDialog;
import com.ixvono.dialog.ListOneDialog;
import com.ixvono.dialog.PlaceDialog;
import com.ixvono.n.commontools.UserLoginInfoShared;
import com.ixvono.n.http.object.customer.QueryRequest;
import com.ixvono.n.http.object.customer.QueryResponse;
import com.ixvono.n.http.object.customer.SaveRequest;
import com.ixvono.n.http.object.customer.SaveResponse;
import com.ixvono.n.http.object.entity.ICustomer;
import com.ixvono.n.http.object.entity.ISku;
import com.ixvono.n.http.object.entity.IStockout;
import com.ixvono.n.http.object.entity.IStockoutDetail;
import com.ixvono.n.http.object.entity.IUser;
import com.ixvono.n.http.object.stockout.AddRequest;
import com.ixvono.n.http.object.stockout.AddResponse;
import com.ixvono.n.http.object.user.LoginResponse;
import com.ixvono.n.httptools.HttpAsyncTask;
import com.ixvono.n.httptools.ReturnResultByTask;
import com.ixvono.until.AsyncTask;
import com.ixvono.until.PriceFormat;
import com.ixvono.until.SkipToView;
import com.ixvono.volley.VolleyManager;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 实现商品的出库业务
 */
public class ShowOutActivity extends BaseActivity{
	
	//系统导航栏
	private ActionBar actionBar;
	
	//出库商品列表
	private ListView lv_outshow_view;
	
	/**
	 * Snapshot of the values in InitApplication.mp, in the map's iteration order. ShowOutAdapter
	 * reads and removes from it directly.
	 */
	private List<ISku> pList;
	
	/**
	 * Adapter over pList. The row delete handler calls notifyDataSetChanged on it.
	 */
	private ShowOutAdapter outAdapter;
	
	//运费及客户信息输入框
	private EditText edt_out_yunprice,edt_out_name,edt_out_phone,edt_out_place,edt_out_email;
	
	//出库商品总数与总价格
	private TextView tv_out_price;
	
	//确定按钮
	private Button btn_ok;
	
	/**
	 * Total quantity across all listed SKUs. It starts at zero, loadData adds each SKU's quantity,
	 * and row deletion subtracts it.
	 */
	private int num;
	
	/**
	 * Float total of quantity times sale price. For example, 2 units at 3.50 plus 1 unit at 10
	 * gives 17.0.
	 */
	private float price;
	
	//获取当前用户
	private IUser iuser;
	
	//提示Dialog
	private ListOneDialog listOneDialog;
	
	/**
	 * Three-button chooser between an existing customer, a custom entry, and cancel.
	 */
	private PlaceDialog placeDialog;
	
	/**
	 * Form dialog for a new customer. Its fields are read through static members of
	 * InputFourLinesDialog.
	 */
	private InputFourLinesDialog inputDialog;
	
	//客户列表中当前选中项的位置
	private int balanceIndex = 0;
	
	/**
	 * Rows for the customer list dialog, each with "text", "img" and "bean" keys. It is rebuilt by
	 * getOneData on every query.
	 */
	private List<Map<String , Object>> onelist;
	
	/**
	 * Customers from the latest query. Index i matches row i of onelist, because getOneData adds
	 * exactly one row per customer in order.
	 */
	private List<ICustomer> cList;
	
	private SimpleAdapter adapter;
	
	/**
	 * Customer last tapped in the list dialog. Until a row is tapped it holds a freshly
	 * constructed ICustomer, and it keeps its value across later openings of the dialog.
	 */
	private ICustomer clinetOne = new ICustomer();
	
	private ISku isku;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_showout);
		initView();
		initListeners();
		initAdapter();
	}
	
	
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		boolean flag=false;
		switch (item.getItemId()) {
			case  android.R.id.home:
				flag=true;
				SkipToView.blackToActivity(this);
				break;
	
			default:
				flag= super.onOptionsItemSelected(item);
				break;
		}
	
		return flag;
	}
	
	
	@Override
	protected void onResume() {
		super.onResume();
		// Page tracking start, paired with onPageEnd under the same name in onPause.
		MobclickAgent.onPageStart("OutStockActivity"); 
	}
	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd("OutStockActivity");
	}
	
	
	@Override
	protected void initView() {
		//系统导航栏
		actionBar=getSupportActionBar();
		// Shows the title and the up arrow, whose clicks reach onOptionsItemSelected as
		// android.R.id.home.
		actionBar.setDisplayOptions(ActionBar.DISPLAY_SHOW_TITLE);
		actionBar.setDisplayShowHomeEnabled(true);
		actionBar.setDisplayHomeAsUpEnabled(true);
		actionBar.setNavigationMode(ActionBar.NAVIGATION_MODE_STANDARD);
		actionBar.setTitle("出库");
		
		lv_outshow_view = (ListView) findViewById(R.id.lv_outshow_view);
		edt_out_yunprice = (EditText) findViewById(R.id.edt_out_yunprice);
		tv_out_price = (TextView) findViewById(R.id.tv_out_price);
		edt_out_name = (EditText) findViewById(R.id.edt_out_name);
		edt_out_phone = (EditText) findViewById(R.id.edt_out_phone);
		edt_out_place = (EditText) findViewById(R.id.edt_out_place);
		edt_out_email = (EditText) findViewById(R.id.edt_out_email);
		btn_ok = (Button) findViewById(R.id.btn_ok);
		
		//获取当前用户的信息
		LoginResponse loginRep = UserLoginInfoShared.getLoginInfo(InitApplication
				.getInstance());
		// The user is kept for the stock-out request, which sends both its id and the object
		// itself.
		iuser = loginRep.getUser();
		
	}

	@Override
	protected void initListeners() {
		// Tapping the name field opens the customer chooser instead of only taking typed input.
		edt_out_name.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				showClients();
			}
		});
		
		btn_ok.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// 统计出库事件
				MobclickAgent.onEvent(InitApplication.getInstance(), "outstock");
				// The analytics event is logged before the request is built, so it is counted even
				// when the shipping parse aborts.
				addSkuOututRequest();
			}
		});
		
	}

	@Override
	protected void initDataListeners() {
		
	}

	@Override
	protected void initAdapter() {
		// pList must exist before the adapter is set, because getCount reads it.
		loadData();
		outAdapter = new ShowOutAdapter();
		lv_outshow_view.setAdapter(outAdapter);
		// Runs after setAdapter, since the helper measures rows through listView.getAdapter().
		setListViewHeightBasedOnChildren(lv_outshow_view);
	}

	private void loadData(){
		pList = new ArrayList<ISku>();
		
		// Each map value becomes one row. num and price are accumulated in the same pass.
		for(Map.Entry<String, ISku> entry : InitApplication.mp.entrySet()){
			pList.add(entry.getValue());
			num += entry.getValue().getQuantity().intValue();
			float each_price = entry.getValue().getSalePrice().floatValue();
			// Per-SKU contribution is quantity × unit price. For example, quantity 3 at 2.5 adds
			// 7.5 to price.
			price += (entry.getValue().getQuantity().intValue()*each_price);
		}
		
		tv_out_price.setText(num+"件商品 ￥"+PriceFormat.formatFloatPrice(price));
	}
	
	/**
	 * 根据所有子项的高度设置ListView的高度，使其完整显示
	 * @param listView
	 */
	private void setListViewHeightBasedOnChildren(ListView listView) {
		// 获取listview的adapter
		ListAdapter listAdapter = listView.getAdapter();
		// Without an adapter there are no rows to measure, so the layout height is left unchanged.
		if (listAdapter == null) {
			return;
		}
		// 固定列表高度
		int totalHeight = 0;

		for (int i = 0; i < listAdapter.getCount(); i++) {
			// Each row is built fresh through ShowOutAdapter.getView and measured with unspecified
			// size on both axes, so its natural height is counted.
			View listItem = listAdapter.getView(i, null, listView);
			// 计算子项的宽高
			listItem.measure(0, 0);
			// 统计所有子项的总高度
			totalHeight += listItem.getMeasuredHeight();
		}

		// The cast requires the ListView's parent to be a LinearLayout; any other parent throws
		// ClassCastException.
		LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) listView.getLayoutParams();
		// n rows have n-1 dividers between them. For example, 3 rows of 100 px with 2 px dividers
		// give 300 + 2×2 = 304.
		params.height = totalHeight
				+ (listView.getDividerHeight() * (listAdapter.getCount() - 1));
		// listView.getDividerHeight()获取子项间分隔符占用的高度
		// params.height最后得到整个ListView完整显示需要的高度
		listView.setLayoutParams(params);
	}
	
	/***
	 * 选择客户
	 */
	private void showClients() {
		// Each button handler dismisses this dialog itself.
		placeDialog = new PlaceDialog.Builder(ShowOutActivity.this)
				.setAddBtn("选择已有", new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						// 获取所有客户列表信息
						loadCustomers();
						// The query runs asynchronously, so the chooser closes before the customer
						// list arrives.
						placeDialog.dismiss();
					}
				}).setDelBtn("自定义", new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						inputDialog = new InputFourLinesDialog.Builder(ShowOutActivity.this,"输入客户姓名",0)
						.setOKBtn("确认",new View.OnClickListener() {
							
							@Override
							public void onClick(View v) {
								// Name, phone and address must be non-blank after trimming. The
								// fourth field, email, may be empty.
								if(!TextUtils.isEmpty(InputFourLinesDialog.edt_input_line1_three.getText().toString().trim())
										&&!TextUtils.isEmpty(InputFourLinesDialog.edt_input_line2_three.getText().toString().trim())
										&&!TextUtils.isEmpty(InputFourLinesDialog.edt_input_line3_three.getText().toString().trim())){
									
									addNewCustomer(InputFourLinesDialog.edt_input_line1_three.getText().toString().trim(), InputFourLinesDialog.edt_input_line2_three.getText().toString().trim(),InputFourLinesDialog.edt_input_line3_three.getText().toString().trim(),InputFourLinesDialog.edt_input_line4_three.getText().toString().trim());
								}else{
									Toast.makeText(getApplicationContext(), "信息不完整或输入有误", 1000).show();
								}
								// The form closes in both branches, so after the warning toast the
								// user has to reopen it.
								inputDialog.dismiss();
							}
						})
						.setCancelBtn("取消",new View.OnClickListener() {
							
							@Override
							public void onClick(View v) {
								inputDialog.dismiss();
							}
						}).show();
						placeDialog.dismiss();
					}
				}).setCancelBtn("取消", new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						placeDialog.dismiss();
					}
				}).show();
	}
	
	/**
	 * 得到所有的客户列表.
	 */
	private void loadCustomers() {
		// The callback hides this loading view on every response, including failures.
		showLoadingView();
		QueryRequest qR = new QueryRequest();
		// The request code, request object and callback are handed to HttpAsyncTask, which
		// delivers the reply text to returnResult.
		HttpAsyncTask queryCustomerTask = new HttpAsyncTask(qR.code(),
				qR, buildqueryCustomReq());
		queryCustomerTask.execute();
	}

	private ReturnResultByTask buildqueryCustomReq() {
		return new ReturnResultByTask() {
			@Override
			public String returnResult(String result) {
				// Hidden before any parsing, so the loading view goes away even when nothing else
				// happens.
				dismissLoadingView();
				QueryResponse queryCustomerRep = InitApplication.getInstance()
						.getGson().fromJson(result, QueryResponse.class);
				// A null or empty reply, or one that parses to null, is silently ignored.
				if (result != null && !result.equals("")
						&& queryCustomerRep != null) {
					if (queryCustomerRep.getSuccess()) {
						// Replaces the previous list; row positions in the dialog index into this
						// list.
						cList = queryCustomerRep.getCustomers();
						if (cList.size() > 0) {
							// 添加并且显示
							adapter = new SimpleAdapter(
									ShowOutActivity.this, getOneData(), R.layout.item_list,
									new String[] { "text", "img" }, new int[] {
											R.id.tv_list, R.id.img_list });
							listOneDialog = new ListOneDialog.Builder(
									ShowOutActivity.this, "客户信息")
									.setOKBtn("确定",new View.OnClickListener() {

										@Override
										public void onClick(View v) {
											// Copies the selected customer into the four edit
											// fields; those fields, not clinetOne, are what the
											// stock-out request later sends.
											if(clinetOne!=null){
												//填入所选客户的信息
												edt_out_name.setText(clinetOne.getName());
												edt_out_phone.setText(clinetOne.getMobilephone());
												edt_out_place.setText(clinetOne.getAddress());
												edt_out_email.setText(clinetOne.getEmail());
											}
											
											listOneDialog.dismiss();
										}
									})
									.setListAdapter(adapter)
									.setItemClick(
											new AdapterView.OnItemClickListener() {
												@Override
												public void onItemClick(
														AdapterView<?> parent,
														View view, int position,long id) {
													// Single-choice marking: the previously selected row
													// gets the unchecked image and the tapped row the
													// checked one. For example, with balanceIndex 0 and
													// a tap on row 2, row 0 is cleared, row 2 is set,
													// and balanceIndex becomes 2.
													SimpleAdapter la = adapter;
													// The cast holds because getOneData stores HashMap
													// instances.
													HashMap<String, Object> mapOld = (HashMap<String, Object>) la.getItem(balanceIndex);
													mapOld.put("img",
															R.drawable.list_false);

													HashMap<String, Object> map = (HashMap<String, Object>) la.getItem(position);
													map.put("img",
															R.drawable.list_true);
													la.notifyDataSetChanged();
													balanceIndex = position;
													// Works because cList and the adapter rows share the
													// same order.
													clinetOne = cList.get(position);
												}
											}).show();
						} else {
							// An empty customer list shows a hint instead of the dialog.
							Toast.makeText(ShowOutActivity.this,
									"您还没有客户，请自定义添加", 1000).show();
						}

					} else {
						Toast.makeText(InitApplication.getInstance(),
								queryCustomerRep.getMessage(), 1000).show();
					}
				}
				return null;
			}
		};
	}
	
	/**
	 * 新添加一个客户.
	 * @param name
	 * @param mobilephone
	 * @param address
	 * @param email
	 */
	private void addNewCustomer(String name, String mobilephone,
			String address,String email) {
		// Hidden again by buildAddNewCustomerReq's callback.
		showLoadingView();
		SaveRequest sR = new SaveRequest();
		ICustomer iCustomer = new ICustomer();
		iCustomer.setAddress(address);
		iCustomer.setName(name);
		iCustomer.setMobilephone(mobilephone);
		// Email is set only when non-empty; the dialog already requires the other three fields.
		if(email!=null&&!email.equals("")){
			iCustomer.setEmail(email);
		}
		sR.setCustomer(iCustomer);
		HttpAsyncTask addNewCustomerTask = new HttpAsyncTask(sR.code(),
				sR, buildAddNewCustomerReq());
		addNewCustomerTask.execute();
	}
	
	private ReturnResultByTask buildAddNewCustomerReq() {
		return new ReturnResultByTask() {
			@Override
			public String returnResult(String result) {
				dismissLoadingView();
				SaveResponse saveRep = InitApplication.getInstance().getGson()
						.fromJson(result, SaveResponse.class);
				if (result != null && !result.equals("") && saveRep != null) {
					if (saveRep.getSuccess()) {
						// On success the customer list is queried again, so the new entry appears
						// in the chooser, but it still has to be picked there.
						loadCustomers();
					} else {
						Toast.makeText(InitApplication.getInstance(),
								saveRep.getMessage(), 1000).show();
					}
				}
				return null;
			}
		};
	}
	
	
	/**
	 * 对选中的库存记录进行出库.
	 */
	private void addSkuOututRequest() {
		// Builds the whole stock-out from the current totals, the edit fields and pList, then
		// sends it.
		AddRequest aR = new AddRequest();
		ICustomer clinetCurrent = new ICustomer();
		IStockout istockout = new IStockout();
		// skuCount is the number of distinct listed SKUs, while quantityCount below is the summed
		// units in num.
		istockout.setSkuCount(pList.size());
		istockout.setCostPriceCount(new BigDecimal(0));
		istockout.setType((short) 20);
		istockout.setUserId(iuser.getUserId());
		try {
			// Empty or non-numeric shipping text throws here, so nothing is sent and the
			// screen stays as it is.
			istockout.setShippingPrice(new BigDecimal(edt_out_yunprice.getText().toString()));
		} catch (NumberFormatException e) {
			// Returns before showLoadingView is called, so no loading view is left showing.
			return;
		}
		istockout.setQuantityCount(num);
		// The float total carries binary noise (3.1 is 3.0999999...), so it is rounded to cents.
		istockout.setSalePriceCount(new BigDecimal(price).setScale(2, BigDecimal.ROUND_HALF_UP));
		
		// The customer is built from whatever the edit fields hold now, whether filled from the
		// chooser or typed by hand.
		clinetCurrent.setMobilephone(edt_out_phone.getText().toString());
		clinetCurrent.setAddress(edt_out_place.getText().toString());
		clinetCurrent.setName(edt_out_name.getText().toString());
		clinetCurrent.setEmail(edt_out_email.getText().toString());
		istockout.setCustomer(clinetCurrent);
		
		//添加stockoutList
		List<IStockoutDetail> stockoutDetails = new ArrayList<IStockoutDetail>();
		// One detail per listed SKU, carrying its quantity, sale price and id.
		for(int i=0;i<pList.size();i++){
			IStockoutDetail istockoutDetail = new IStockoutDetail();
			istockoutDetail.setSku(pList.get(i));
			istockoutDetail.setQuantity(pList.get(i).getQuantity());
			istockoutDetail.setSalePrice(pList.get(i).getSalePrice());;
			istockoutDetail.setSkuId(pList.get(i).getSkuId());
			stockoutDetails.add(istockoutDetail);
		}
		istockout.setStockoutDetails(stockoutDetails);
		istockout.setUser(iuser);
		aR.setStockout(istockout);
		// The loading view is shown only once the request is fully built; the callback hides it.
		showLoadingView();
		HttpAsyncTask addProductTask = new HttpAsyncTask(aR.code(),
				aR, buildSkuOutReq());
		addProductTask.execute();
	}
	
	private ReturnResultByTask buildSkuOutReq() {
		return new ReturnResultByTask() {
			@Override
			public String returnResult(String result) {
				dismissLoadingView();
				AddResponse addSkuRep = InitApplication.getInstance()
						.getGson().fromJson(result, AddResponse.class);
				if (result != null && !result.equals("")
						&& addSkuRep != null) {
					if (addSkuRep.getSuccess()) {
						// mp is cleared only on success, so after a failure the same SKUs stay
						// listed for another try.
						InitApplication.mp.clear();
						Toast.makeText(ShowOutActivity.this,getResources().getString(R.string.skuout_success),1000).show();
						SkipToView.blackToActivity(ShowOutActivity.this);
					} else {
						// Server-side failures show the returned message; null or empty replies
						// show nothing.
						Toast.makeText(InitApplication.getInstance(),
								addSkuRep.getMessage(), Toast.LENGTH_SHORT).show();
					}
				}
				return null;
			}
		};
	}
	
	
	
	/***
	 * 得到客户数据
	 * 
	 * @return
	 */
	private List<Map<String, Object>> getOneData() {
		// A new list is built on every call.
		onelist = new ArrayList<Map<String, Object>>();
		if (cList != null) {
			for (int i = 0; i < cList.size(); i++) {
				ICustomer client = cList.get(i);
				Map<String, Object> rowMap = new HashMap<String, Object>();
				// A customer whose name equals the name field starts checked. If several share it,
				// each is checked and balanceIndex ends on the last of them.
				if (!TextUtils.isEmpty(edt_out_name.getText())) {
					String nameStr = edt_out_name.getText().toString();
					if (client.getName().equals(nameStr)) {
						rowMap.put("img", R.drawable.list_true);
						rowMap.put("text", client.getName());
						rowMap.put("bean", client);
						balanceIndex = i;
						onelist.add(rowMap);
						continue;
					}
				}
				rowMap.put("text", client.getName());
				rowMap.put("bean", client);
				rowMap.put("img", R.drawable.list_false);
				onelist.add(rowMap);
			}
		}
		return onelist;
	}
	
	
	/**
	 * Binds pList rows to item_showout views, and its delete button keeps mp, pList and the totals
	 * in step.
	 */
	class ShowOutAdapter extends BaseAdapter{
		@Override
		public int getCount() {
			return pList.size();
		}

		@Override
		public Object getItem(int position) {
			return pList.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		/**
		 * Shared across getView calls and overwritten by each one, which is why the delayed branch
		 * copies it into h.
		 */
		private ViewHorder horder;
		
		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {
			// A null convertView inflates a new row and stores a holder in its tag; a recycled row
			// reuses the holder from its tag.
			horder = null;
			if(convertView==null){
				convertView=getLayoutInflater().inflate(R.layout.item_showout, null);
				horder=new ViewHorder();
				
				horder.img_showout_view = (NetworkImageView) convertView.findViewById(R.id.img_showout_view);
				horder.img_showout_del = (ImageView) convertView.findViewById(R.id.img_showout_del);
				
				
				horder.tv_showout_code = (TextView) convertView.findViewById(R.id.tv_showout_code);
				horder.tv_showout_count = (TextView) convertView.findViewById(R.id.tv_showout_count);
				horder.tv_showout_price = (TextView) convertView.findViewById(R.id.tv_showout_price);
				horder.tv_showout_date = (TextView) convertView.findViewById(R.id.tv_showout_date);
				horder.tv_showout_remark = (TextView) convertView.findViewById(R.id.tv_showout_remark);
				
				convertView.setTag(horder);
			}else{
				horder=(ViewHorder) convertView.getTag();
			}
			// Captured as final for the listeners. While InitApplication.isFirst is true, the next
			// bound row takes the delayed branch and clears the flag; every later bind fills the
			// row at once.
			final ISku isku = pList.get(position);
			// 是否应该开启异步加载任务
			if (InitApplication.isFirst == false) {
				//加载图片
				String url;
				// The first of imgUrls is used only when there are at least two; otherwise imgUrl
				// is used.
				if(isku.getImgUrls()!= null&&isku.getImgUrls().length> 1){
					url = isku.getImgUrls()[0];
				}else{
					url = isku.getImgUrl();
				}
				horder.img_showout_view.setDefaultImageResId(R.drawable.img_defaut_view);
				horder.img_showout_view.setImageUrl(
						url,
						VolleyManager.getImageLoader());
				// 设置其他组件数据
				horder.tv_showout_code.setText(isku.getSkuCode());
				horder.tv_showout_count.setText("数量："+isku.getQuantity());
				horder.tv_showout_price.setText("单价："+"￥"+PriceFormat.formatBigDecimalPrice(isku.getSalePrice()));
				horder.tv_showout_date.setText("入库日期："+isku.getUpdateTimeStr());
				horder.tv_showout_remark.setText("备注："+isku.getRemark());
				
			} else {
				// Cleared before the task starts, so only this one bind takes the delayed path.
				InitApplication.isFirst = false;
				// 模拟数据加载完成
				final ViewHorder h = horder; // this row's holder: horder moves on to later rows before the task ends
				new AsyncTask() {
					@Override
					protected void onPreExectue() {
						String url = isku.getImgUrl();
						horder.img_showout_view.setDefaultImageResId(R.drawable.img_defaut_view);
						horder.img_showout_view.setImageUrl(
								url,
								VolleyManager.getImageLoader());
					}

					@Override
					protected void onPostExectue() {
						// 设置其他组件数据
						h.tv_showout_code.setText(isku.getSkuCode());
						h.tv_showout_count.setText("数量："+isku.getQuantity());
						h.tv_showout_price.setText("单价："+"￥"+PriceFormat.formatBigDecimalPrice(isku.getSalePrice()));
						h.tv_showout_date.setText("入库日期："+isku.getUpdateTimeStr());
						h.tv_showout_remark.setText("备注："+isku.getRemark());
					}

					@Override
					protected void doInbackgound() {
						try {
							// A fixed 600 ms pause before onPostExectue fills the text views.
							Thread.sleep(600);
						} catch (InterruptedException e) {
							e.printStackTrace();
						}
					}
				}.exectue();
			}
			// A new listener is attached on each bind, so a recycled view always removes the SKU
			// it currently shows.
			horder.img_showout_del.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					// Assumes mp is keyed by SKU code, so the removed entry is not listed again
					// when this screen is rebuilt.
					InitApplication.mp.remove(isku.getSkuCode()); //mp删除
					pList.remove(position);
					
					// Undoes this SKU's share of the totals. For example, num 5 and price 17.0
					// minus a row of 2 at 3.5 give num 3 and price 10.0.
					num-=isku.getQuantity().intValue();
					
					price-=(isku.getQuantity().intValue()*isku.getSalePrice().floatValue());
					
					tv_out_price.setText(num+"件商品 ￥"+PriceFormat.formatFloatPrice(price));
					
					outAdapter.notifyDataSetChanged();
					// The list height is measured again because one row fewer needs less space.
					setListViewHeightBasedOnChildren(lv_outshow_view);
					// Once the last row is removed, the screen is left, since there is nothing to
					// submit.
					if(pList.size()==0){
						SkipToView.blackToActivity(ShowOutActivity.this);
					}
				}
			});
			return convertView;
		}
		
		/**
		 * Holds the looked-up row views so that recycled rows skip findViewById.
		 */
		class ViewHorder{
			public NetworkImageView img_showout_view;
			
			public ImageView img_showout_del;
			
			public TextView tv_showout_code,tv_showout_count,tv_showout_price,tv_showout_date,tv_showout_remark;
		}
		
	}
}
