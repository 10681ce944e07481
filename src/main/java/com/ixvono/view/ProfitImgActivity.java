/*
 * Shows sales statistics: one summary request fills five counters, and the monthly breakdown in
 * its reply feeds a two-line chart drawn by a bundled HTML page in a WebView. loadImg loads that
 * page, fills the cost and profit lists for twelve months, derives axisStep from the largest value
 * and registers JSinterface as myObject. Page script can call init, which after one second passes
 * the series JSON and axisStep to setContactInfo and hides the loading view. getW, getH and px2dip
 * give that script the screen width in dp.
 */
package com.ixvono.view;

import android.os.Bundle;
import android.os.Handler;
import android.support.v7.app.ActionBar;
import android.view.MenuItem;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.TextView;
import android.widget.Toast;

import com.example.yikubao.R;
import com.umeng.analytics.MobclickAgent;
import com.ixvono.app.InitApplication;
import com.ixvono.bean.ProImg;
import com.ixvono.n.http.object.statistics.StockoutRequest;
import com.ixvono.n.http.object.statistics.StockoutResponse;
import com.ixvono.n.httptools.HttpAsyncTask;
import com.ixvono.n.httptools.ReturnResultByTask;
import com.ixvono.until.SkipToView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ProfitImgActivity extends BaseActivity
{
	//声明actionbar
	private ActionBar actionBar;
	private WebView web_img;
	private ProImg proImg;
	//声明普通数值
	private int axisStep,weiSu;
	private TextView tv_proimg_num,tv_proimg_pronum,tv_proimg_warnnum,tv_proimg_allpro,tv_proing_count;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_profitimg);
	
		initView();
		profitFunction();
	}
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		boolean handled = true;
		if (item.getItemId() == android.R.id.home) {
			SkipToView.blackToActivity(this);
		} else {
			handled = super.onOptionsItemSelected(item);
		}
		return handled;
	}

	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onPageStart("ProfitIMGActivity");
	}

	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd("ProfitIMGActivity");
	}

	@Override
	protected void initView() {
		actionBar = getSupportActionBar();
		actionBar.setDisplayOptions(ActionBar.DISPLAY_SHOW_TITLE);
		actionBar.setDisplayShowHomeEnabled(true); //在ActionBar的最左侧加上一个返回的图标
		actionBar.setDisplayHomeAsUpEnabled(true);
		actionBar.setNavigationMode(ActionBar.NAVIGATION_MODE_STANDARD);
		actionBar.setTitle("销售统计图");
		
		tv_proimg_num = (TextView) findViewById(R.id.tv_proimg_num);
		tv_proimg_pronum = (TextView) findViewById(R.id.tv_proimg_pronum);
		tv_proimg_warnnum = (TextView) findViewById(R.id.tv_proimg_warnnum);
		tv_proimg_allpro = (TextView) findViewById(R.id.tv_proimg_allpro);
		tv_proing_count = (TextView) findViewById(R.id.tv_proing_count);
		
		web_img = (WebView) findViewById(R.id.web_img);
		web_img.setHorizontalScrollBarEnabled(false);
		web_img.setScrollBarStyle(View.SCROLLBARS_INSIDE_INSET);
		WebSettings webSettings = web_img.getSettings();
		webSettings.setDefaultTextEncodingName("UTF-8");
		// JavaScript must be enabled both for the chart page's own script and for its calls into
		// JSinterface.
		webSettings.setJavaScriptEnabled(true);
		webSettings.setSupportZoom(true);//支持放大缩小
		webSettings.setBuiltInZoomControls(true); //按住缩放
	}

	@Override
	protected void initListeners() {
		
	}

	@Override
	protected void initDataListeners() {
		
	}

	@Override
	protected void initAdapter() {
		
	}
	
	private void profitFunction(){
		showLoadingView();
		StockoutRequest sR = new StockoutRequest();
		HttpAsyncTask stockoutTask = new HttpAsyncTask(sR.code(), sR, buildStockoutReq());
		stockoutTask.execute();
	}
	
	private ReturnResultByTask buildStockoutReq() {
		return new ReturnResultByTask() {
			@Override
			public String returnResult(String result) {
				dismissLoadingView();
				// Gson returns null for a null or empty string, and the checks below then leave
				// the counters and chart untouched.
				StockoutResponse stockoutRep = InitApplication.getInstance().getGson().fromJson(result, StockoutResponse.class);
				if (result != null && !result.equals("")) {
					if (stockoutRep != null) {
						if (stockoutRep.getSuccess()) {
							tv_proimg_num.setText(""+stockoutRep.getSkuCount());
							tv_proimg_pronum.setText(""+stockoutRep.getSalesCount());
							tv_proimg_warnnum.setText(""+stockoutRep.getWarningCount());
							// Total profit is the sales sum minus the cost sum as floats, shown
							// without price formatting. For example, 500 and 320.5 give 179.5.
							tv_proimg_allpro.setText(""+(stockoutRep.getSalesPriceSum().floatValue()-stockoutRep.getCostPriceSum().floatValue()));
							tv_proing_count.setText(""+stockoutRep.getInventoryCount());
							//加载图表
							loadImg(stockoutRep.getByMonth());
						} else {
							Toast.makeText(getApplicationContext(), stockoutRep.getMessage(), 1000).show();
						}

					}

				}

				return null;
			}
		};
	}
	
	/**
	 * Filled by loadImg and read by getJsonStr: buyList holds monthly cost, proList holds monthly
	 * profit, and sortList holds both as truncated ints, used only to find the largest.
	 */
	private List<Float> buyList = new ArrayList<Float>();
	private List<Float> proList = new ArrayList<Float>();
	private List<Integer> sortList = new ArrayList<Integer>();
	private void loadImg(List<StockoutResponse.SMonth> sMonth)
	{
		String url = "file:///android_asset/profit_view.html";
		web_img.loadUrl(url);
		// Exactly twelve months are read, indices 0 to 11 of sMonth.
		for(int i=0;i<12;i++){
			proList.add(sMonth.get(i).getSalesPrice().floatValue()-sMonth.get(i).getCostPrice().floatValue());
			buyList.add(sMonth.get(i).getCostPrice().floatValue());
			sortList.add(sMonth.get(i).getCostPrice().intValue());
			// The cast to int drops the fraction of the profit before it is compared.
			sortList.add((int)(sMonth.get(i).getSalesPrice().floatValue()-sMonth.get(i).getCostPrice().floatValue()));
		}
		// After the ascending sort, the last element is the largest of all costs and profits. For
		// example, costs up to 3200 and profits up to 3456 make 3456 the maximum.
		Collections.sort(sortList);
		// 最大值的位数决定图表刻度
		weiSu = (sortList.get(sortList.size()-1)+"").length();
		// axisStep is the power of ten at the leading digit of the largest value. A max of 3456 has 4
		// digits, giving 1000. A negative max counts its minus sign, so -50 gives 100.
		axisStep = (int)Math.pow(10,weiSu-1);
		// Interface methods are called on a WebView background thread, so init posts its work to
		// this Handler, which belongs to the thread running loadImg, rather than touching the
		// WebView directly.
		web_img.addJavascriptInterface(new JSinterface(new Handler(), web_img), "myObject");
	}
	
	
	class JSinterface {
		private Handler mHandler = null;
		private WebView mView;
		public JSinterface(Handler handler,WebView view) {
			mHandler = handler;
			mView = view;
		}
		private JSONArray jsonArray = new JSONArray();
		@JavascriptInterface
		public void init()
		{
			// The posted task runs one second later on the handler's thread.
			mHandler.postDelayed(new Runnable() 
			{
				@Override
				public void run() 
				{
					// The JSON and axisStep are placed into a javascript: URL as single-quoted
					// string arguments to the page's setContactInfo function.
					mView.loadUrl("javascript:setContactInfo('" + getJsonStr() + "','" + axisStep +"')");
					dismissLoadingView();
				}
			}, 1000);
		}
		
		@JavascriptInterface
		public int getW()
		{
			// Screen width in dp. For example, 1080 px at density 3.0 gives 360, and getH then
			// returns 340.
			return px2dip(getRes().getDisplayMetrics().widthPixels);
		}
		
		@JavascriptInterface
		public int getH()
		{
			return getW()-20;
		}
		
		@JavascriptInterface
		public int px2dip(float pxValue) 
		{
			float scale = getRes().getDisplayMetrics().density;
			// Adding 0.5 before truncating rounds to the nearest whole dp. For example, 1081 / 3.0
			// = 360.33 becomes 360.
			return (int) (pxValue / scale + 0.5f);
		}
		
		/**
		 * Builds two series objects, cost first and profit second, each with a name, colour, line
		 * width and twelve values, and appends them to jsonArray; it returns null if a
		 * JSONException is caught.
		 */
		public String getJsonStr() 
		{
			String result = null;
			try {
				// 成本
				JSONObject costSeries = new JSONObject();
				costSeries.put("name", "成本");
				costSeries.put("color", "#F78284");
				costSeries.put("line_width", "2");
				JSONArray costValues = new JSONArray();
				for (int i = 0; i < 12; i++) {
					costValues.put(buyList.get(i));
				}
				costSeries.put("value", costValues);

				// 利润
				JSONObject profitSeries = new JSONObject();
				profitSeries.put("name", "利润");
				profitSeries.put("color", "#1271FF");
				profitSeries.put("line_width", "2");
				JSONArray profitValues = new JSONArray();
				for (int i = 0; i < 12; i++) {
					profitValues.put(proList.get(i));
				}
				profitSeries.put("value", profitValues);

				jsonArray.put(costSeries);
				jsonArray.put(profitSeries);
				result = jsonArray.toString();
				
			} catch (JSONException e) {
				e.printStackTrace();
			}
			return result;
		}
	}
}
