/*
 * Shows a sales-profit screen: a header of totals from one summary request, and below it a paged
 * list of stock-out lines that can be filtered by a search keyword. onCreate binds the views,
 * attaches the search watcher, sends the summary request, and then sets up the adapter, which
 * sends the request for page 0. The first load and every search-text change replace the shared
 * proList through buildDetailQueryReq. Scrolling to the bottom appends the next page through
 * buildDetailQueryMoreReq. current_page, current_page_size and loadingMore are shared by the
 * scroll listener and both reply callbacks, and together they decide whether another page is
 * requested.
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
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.toolbox.NetworkImageView;
import com.example.yikubao.R;
import com.umeng.analytics.MobclickAgent;
import com.ixvono.app.InitApplication;
import com.ixvono.bean.Profit;
import com.ixvono.n.http.object.entity.IInventoryChange;
import com.ixvono.n.http.object.statistics.LucrativeRequest;
import com.ixvono.n.http.object.statistics.LucrativeResponse;
import com.ixvono.n.http.object.stockout.DetailqueryRequest;
import com.ixvono.n.http.object.stockout.DetailqueryResponse;
import com.ixvono.n.httptools.HttpAsyncTask;
import com.ixvono.n.httptools.ReturnResultByTask;
import com.ixvono.until.PriceFormat;
import com.ixvono.until.SkipToView;
import com.ixvono.volley.VolleyManager;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import uk.co.senab.actionbarpulltorefresh.library.listeners.OnRefreshListener;

public class ProfitActivity extends BaseActivity implements OnRefreshListener{
	//利润列表适配器
	private ProfitAdapter profitAdapter;
	//声明控件ListView
	private ListView lv_profit_view;
	
	//时间
	private Date week,momth,year;
	private int allNum;
	//时间范围内总利润
	private float monthPro,yearPro,weekPro,allPro,allTotal;
	private TextView tv_profit_week,tv_profit_month,tv_profit_year,tv_profit_total,tv_profit_num,tv_profit_pro;
	// 声明actionbar
	private ActionBar actionBar;
	//存放商品的集合
	private List<IInventoryChange> proList = new ArrayList<IInventoryChange>();
	//步长
	private int limit = 20;
	//开始页码
	private int current_page = 0;
	// 当前页加载的当前数量
	private int current_page_size = 0;
	// Set while a load-more request waits for its reply, so that no second one is sent meanwhile.
	private boolean loadingMore = false;
	/**
	 * Current search text, kept so that load-more requests use the same filter as the list they
	 * extend.
	 */
	private String keywords = "";
	private EditText edt_find_view;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_profit);
		
		// initView runs first because the watcher, the scroll listener and the reply callbacks all
		// write into the views it looks up.
		initView();
		initDataListeners();
		
		lucrativeRepFunction();
		
		// initAdapter both installs the scroll listener and sends the first list request, so the
		// list request goes out after the summary request is already under way.
		initAdapter();
	}
	
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		boolean handled = true;
		// The up arrow enabled in initView arrives as android.R.id.home; any other item is passed
		// to the base class.
		if (item.getItemId() == android.R.id.home) {
			SkipToView.blackToActivity(this);
		} else {
			handled = super.onOptionsItemSelected(item);
		}
		return handled;
	}
	@Override
	protected void onResume() 
	{
		super.onResume();
		// Start and end are reported under the same page name so the analytics library can pair
		// them into one visit.
		MobclickAgent.onPageStart("ProfitActivity");
	}
	@Override
	protected void onPause() 
	{
		super.onPause();
		MobclickAgent.onPageEnd("ProfitActivity");
	}

	@Override
	protected void initView() 
	{
		actionBar = getSupportActionBar();
		actionBar.setDisplayOptions(ActionBar.DISPLAY_SHOW_TITLE);
		actionBar.setDisplayShowHomeEnabled(true); //在ActionBar的最左侧加上一个返回的图标
		actionBar.setDisplayHomeAsUpEnabled(true);
		actionBar.setNavigationMode(ActionBar.NAVIGATION_MODE_STANDARD);
		actionBar.setTitle("销售利润");
		
		tv_profit_week = (TextView) findViewById(R.id.tv_profit_week);
		tv_profit_month = (TextView) findViewById(R.id.tv_profit_month);
		tv_profit_year = (TextView) findViewById(R.id.tv_profit_year);
		tv_profit_total = (TextView) findViewById(R.id.tv_profit_total);
		tv_profit_num = (TextView) findViewById(R.id.tv_profit_num);
		tv_profit_pro = (TextView) findViewById(R.id.tv_profit_pro);
		
		edt_find_view = (EditText) findViewById(R.id.edt_find_view_profit);
		
		lv_profit_view = (ListView) findViewById(R.id.lv_profit_view);
		//获取当前日期
		SimpleDateFormat formatter = new SimpleDateFormat ("yyyy-MM-dd HH:mm:ss");
		try
		{
			Calendar cal = Calendar.getInstance();//使用日历类 
			cal.add(Calendar.DATE, -7);//减七天
			cal.add(Calendar.MONTH, 0);
			 // Formatting to text and parsing back drops the milliseconds, because the pattern
			 // keeps only whole seconds.
			 week = formatter.parse(formatter.format(new Date(cal.getTimeInMillis())));//获取一个星期前
			 // The calendar keeps the earlier offsets, so momth lands one month and eight days
			 // before now, and year lands one year, two months and eight days before now.
			 cal.add(Calendar.DATE, -1);
			 cal.add(Calendar.MONTH, -1);
			 momth = formatter.parse(formatter.format(new Date(cal.getTimeInMillis())));
			 cal.add(Calendar.MONTH, -1);
			 cal.add(Calendar.YEAR, -1);
			 year = formatter.parse(formatter.format(new Date(cal.getTimeInMillis())));
		}catch(ParseException e)
		{
			e.printStackTrace();
		}
		
	}

	@Override
	protected void initListeners() 
	{
		
	}

	@Override
	protected void initDataListeners() 
	{
		edt_find_view.addTextChangedListener(new TextWatcher() {
			
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				// Each edit resets to page 0 and sends a replacing request; clearing the box sends
				// the empty string, which detailListRepFunction turns into an unfiltered request.
				keywords = s.toString();
				current_page = 0;
				detailListRepFunction(current_page, limit, keywords);
			}
			
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
				
			}
			
			@Override
			public void afterTextChanged(Editable s) {
				
			}
		});
	}

	@Override
	protected void initAdapter() 
	{
		// 监听listview的滑动操作，加载第二页和之后的数据
		lv_profit_view.setOnScrollListener(new AbsListView.OnScrollListener() {

			@Override
			public void onScrollStateChanged(AbsListView view,
					int scrollState) {
				// 停止滚动且已到底部时加载下一页
				if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE) {
					// The last adapter row being visible means the list is at its end. For
					// example, with 40 rows, loading more starts only once row 39 is on screen.
					if (view.getLastVisiblePosition() == (view.getCount() - 1)) {
						// A page shorter than limit rows is read as the last one, so only a toast
						// is shown.
						if (current_page_size < limit) {
							Toast.makeText(
									ProfitActivity.this.getApplication(),
									getResources().getString(R.string.no_more),
									Toast.LENGTH_SHORT).show();
						} else if (!loadingMore) {
							// 执行加载更多动作、
							loadingMore = true;
							// For example, after page 0 returns 20 rows, reaching the bottom
							// requests page 1 with the same limit and keywords.
							current_page++;
							detailListMoreRepFunction(current_page, limit,
									keywords);
						}

					}

				}
			}

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem,
					int visibleItemCount, int totalItemCount) {
			}
		});
		// The adapter is set before the first request so that the reply's notifyDataSetChanged
		// call has an adapter to notify.
		profitAdapter = new ProfitAdapter();
		lv_profit_view.setAdapter(profitAdapter);
		detailListRepFunction(current_page, limit, "");
	}
	
	private void lucrativeRepFunction(){
		// The loading view shown here is hidden at the start of the reply callback, whatever the
		// reply holds.
		showLoadingView();
		LucrativeRequest lR = new LucrativeRequest();
		HttpAsyncTask lucrativeTask = new HttpAsyncTask(lR.code(), lR, buildLucrativeReq());
		lucrativeTask.execute();
	}
	
	private ReturnResultByTask buildLucrativeReq() {
		return new ReturnResultByTask() {
			@Override
			public String returnResult(String result) {
				dismissLoadingView();
				// Gson returns null for a null or empty string, and the checks below leave the
				// header text unchanged in those cases.
				LucrativeResponse lucrativeRep = InitApplication.getInstance().getGson().fromJson(result, LucrativeResponse.class);
				if(result != null && !result.equals("")){
					if(lucrativeRep != null){
						if(lucrativeRep.getSuccess()){
							// Each money amount goes through PriceFormat and gets the yuan sign as
							// a prefix; the out count is shown as it comes.
							tv_profit_week.setText("￥"+PriceFormat.formatBigDecimalPrice(lucrativeRep.getLastWeek()));
							tv_profit_month.setText("￥"+PriceFormat.formatBigDecimalPrice(lucrativeRep.getLastMonth()));
							tv_profit_year.setText("￥"+PriceFormat.formatBigDecimalPrice(lucrativeRep.getLastYear()));
							tv_profit_total.setText("销售总额："+"￥"+PriceFormat.formatBigDecimalPrice(lucrativeRep.getSalePriceCount()));
							tv_profit_num.setText("总数量："+lucrativeRep.getOutCount());
							tv_profit_pro.setText("总利润："+"￥"+PriceFormat.formatBigDecimalPrice(lucrativeRep.getAll()));
						}else{
							// A reply marked unsuccessful shows its server message and leaves the
							// header text as laid out.
							Toast.makeText(getApplicationContext(), lucrativeRep.getMessage(), 1000).show();
						}
					}
				}
				
				return null;
			}
		};
	}
	
	// 明细列表数据请求
	private void detailListRepFunction(int page, int limit,
			String keyWords) {
		showLoadingView();
		DetailqueryRequest dQR = new DetailqueryRequest();
		dQR.setPage(page);
		dQR.setLimit(limit);
		// Keywords are sent only when non-empty, so an empty search requests the whole list.
		if(keyWords != null && !keyWords.equals("")){
			dQR.setKeywords(keyWords);
		}
		HttpAsyncTask detailQueryTask = new HttpAsyncTask(dQR.code(), dQR,
				buildDetailQueryReq());
		detailQueryTask.execute();
	}

	// 更新界面函数，将返回的数据显示在ListView列表中
	private ReturnResultByTask buildDetailQueryReq() {
		return new ReturnResultByTask() {
			@Override
			public String returnResult(String result) {
				dismissLoadingView();
				DetailqueryResponse detailQueryRep = InitApplication.getInstance().getGson()
						.fromJson(result, DetailqueryResponse.class);
				if (result != null && !result.equals("")) {
					if (detailQueryRep != null) {
						if (detailQueryRep.getSuccess()) {
							// The page size is stored for the scroll listener, which compares it
							// with limit. For example, 13 rows with a limit of 20 means no further
							// page is requested.
							current_page_size = detailQueryRep.getIinventoryChanges().size();
							// 清空数据集合，重新加载网络数据
							proList.clear();
							
							// Clearing first makes this callback a replacement, used for the first
							// page and for every new search.
							proList.addAll(detailQueryRep.getIinventoryChanges());
							
							profitAdapter.notifyDataSetChanged();
						} else {
							Toast.makeText(getApplicationContext(),detailQueryRep.getMessage(), 1000).show();
						}
					}
				}

				return null;
			}
		};
	}
	
	// 更多列表数据请求
	private void detailListMoreRepFunction(int page, int limit,String keyWords) {
		showLoadingView();
		DetailqueryRequest dQR = new DetailqueryRequest();
		dQR.setPage(page);
		dQR.setLimit(limit);
		if(keyWords != null && !keyWords.equals("")){
			dQR.setKeywords(keyWords);
		}
		HttpAsyncTask detailQueryTask = new HttpAsyncTask(dQR.code(), dQR,buildDetailQueryMoreReq());
		detailQueryTask.execute();
	}

	// 更新界面函数，将返回的数据追加到ListView列表中
	private ReturnResultByTask buildDetailQueryMoreReq() {
		return new ReturnResultByTask() {
			@Override
			public String returnResult(String result) {
				dismissLoadingView();
				// Reset before any check, so even an empty or failed reply lets the next scroll
				// send a request.
				loadingMore = false;
				DetailqueryResponse detailQueryRep = InitApplication.getInstance().getGson().fromJson(result, DetailqueryResponse.class);
				if (result != null && !result.equals("")) {
					if (detailQueryRep != null) {
						if (detailQueryRep.getSuccess()) {
							// An appended page shorter than limit marks the end of the list, in
							// the same way as in the replacing callback.
							current_page_size = detailQueryRep.getIinventoryChanges().size();
							proList.addAll(detailQueryRep.getIinventoryChanges());
							profitAdapter.notifyDataSetChanged();
						} else {
							// A failed page is asked for again on the next scroll.
							current_page--;
							Toast.makeText(
									getApplicationContext(),detailQueryRep.getMessage(), 1000).show();
						}
					}

				} else {
					// A null or empty reply is handled like a failure and steps the page back.
					current_page--;
				}

				return null;
			}
		};
	}

	/**
	 * Reads the activity's proList directly and keeps no copy, so the callbacks' changes appear
	 * after notifyDataSetChanged.
	 */
	class ProfitAdapter extends BaseAdapter
	{
		public ProfitAdapter() {}
		
		// 更新数据
		public void updateListView(List<Profit> proList) 
		{
			// The argument is not read; this only asks the list view to redraw from proList.
			notifyDataSetChanged();
		}
		
		@Override
		public int getCount() 
		{
			return proList.size();
		}
		
		@Override
		public Object getItem(int position) 
		{
			return proList.get(position);
		}
		
		@Override
		public long getItemId(int position) 
		{
			// The row position doubles as its id.
			return position;
		}
		
		@Override
		public View getView(int position, View convertView, ViewGroup parent) 
		{
			ViewHorder horder = null;
			// Without a recycled row, the layout is inflated and its views are cached in a holder
			// stored as the tag; recycled rows reuse that holder and skip the findViewById
			// lookups.
			if (convertView == null) {
				convertView = getLayoutInflater().inflate(R.layout.item_profitview, null);
				horder = new ViewHorder();
				horder.img_profit_view = (NetworkImageView) convertView.findViewById(R.id.img_profit_view);
				horder.tv_profit_orderno = (TextView) convertView.findViewById(R.id.tv_profit_orderno);
				horder.tv_profit_name = (TextView) convertView.findViewById(R.id.tv_profit_name);
				horder.tv_profit_date = (TextView) convertView.findViewById(R.id.tv_profit_date);
				horder.tv_profit_productcode = (TextView) convertView.findViewById(R.id.tv_profit_productcode);
				horder.tv_profit_finalprice = (TextView) convertView.findViewById(R.id.tv_profit_finalprice);
				horder.tv_profit_num = (TextView) convertView.findViewById(R.id.tv_profit_num);
				horder.tv_profit_buyprice = (TextView) convertView.findViewById(R.id.tv_profit_buyprice);
				horder.tv_profit_totalprofit = (TextView) convertView.findViewById(R.id.tv_profit_totalprofit);
				convertView.setTag(horder);
			} else {
				horder = (ViewHorder) convertView.getTag();
			}
			String url="";
			// The first entry of the sku's image array is preferred; when the array is null or
			// empty, the single image URL is used.
			if (proList.get(position).getSku().getImgUrls() != null && proList.get(position).getSku().getImgUrls().length>0) {
				url = proList.get(position).getSku().getImgUrls()[0];
			} else {
				url = proList.get(position).getSku().getImgUrl();
			}
			// The default image is set before the URL so a row shows it while loading instead of a
			// recycled row's old picture.
			horder.img_profit_view.setDefaultImageResId(R.drawable.img_defaut_view);
			horder.img_profit_view.setImageUrl(url, VolleyManager.getImageLoader());
			horder.tv_profit_orderno.setText(proList.get(position).getStockout().getOutNo());
			// A missing customer clears the text, so a recycled row does not keep the previous
			// customer's name.
			if(proList.get(position).getStockout().getCustomer() != null){
				horder.tv_profit_name.setText(proList.get(position).getStockout().getCustomer().getName());
			}else{
				horder.tv_profit_name.setText("");
			}
			horder.tv_profit_date.setText(proList.get(position).getCreateTimeStr());
			horder.tv_profit_productcode.setText(proList.get(position).getSku().getSkuCode());
			horder.tv_profit_finalprice.setText("售价：￥"+PriceFormat.formatBigDecimalPrice(proList.get(position).getSalePrice()));
			horder.tv_profit_num.setText("数量："+proList.get(position).getStockout().getQuantityCount());
			horder.tv_profit_buyprice.setText("成本：￥"+PriceFormat.formatBigDecimalPrice(proList.get(position).getCostPrice()));
			// Row profit is the stock-out's total sale price minus its total cost, as floats,
			// printed without PriceFormat. For example, 150.00 and 90.50 give 59.5.
			horder.tv_profit_totalprofit.setText("总利润：￥"+(proList.get(position).getStockout().getSalePriceCount().floatValue()-proList.get(position).getStockout().getCostPriceCount().floatValue()));
			return convertView;
		}

		class ViewHorder {
			public NetworkImageView img_profit_view;
			public TextView tv_profit_orderno;
			public TextView tv_profit_name;
			public TextView tv_profit_date;
			public TextView tv_profit_productcode;
			public TextView tv_profit_finalprice;
			public TextView tv_profit_num;
			public TextView tv_profit_buyprice;
			public TextView tv_profit_totalprofit;
		}
	}

	@Override
	public void onRefreshStarted(View view) {
		
	}
}
