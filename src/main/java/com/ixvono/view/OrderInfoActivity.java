/*
 * Shows one stockout order. The header fields are filled at once from the IStockout passed as the
 * "istockout" extra. A server request then fetches the detail lines, and each line becomes an
 * inflated row in the TableLayout. A loading view covers the time between the request and its
 * callback.
 */
package com.ixvono.view;

import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.view.MenuItem;
import android.view.View;
import android.widget.ListView;
import android.widget.TableLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.toolbox.NetworkImageView;
import com.example.yikubao.R;
import com.umeng.analytics.MobclickAgent;
import com.ixvono.app.InitApplication;
import com.ixvono.n.http.object.entity.IInventoryChange;
import com.ixvono.n.http.object.entity.IStockout;
import com.ixvono.n.http.object.stockout.InfoRequest;
import com.ixvono.n.http.object.stockout.InfoResponse;
import com.ixvono.n.httptools.HttpAsyncTask;
import com.ixvono.n.httptools.ReturnResultByTask;
import com.ixvono.until.PriceFormat;
import com.ixvono.until.SkipToView;
import com.ixvono.volley.VolleyManager;

import java.util.ArrayList;
import java.util.List;

public class OrderInfoActivity extends BaseActivity {
	// 导航栏
	private ActionBar actionBar;

	private ListView lv_orderinfo_view;
	private TextView tv_order_orderno, tv_order_time, tv_order_tel,
			tv_order_name, tv_order_price;
	private TextView tv_order_num, tv_order_profix, tv_order_freeprice;
	private TableLayout table;
	// 订单对象
	private IStockout istockout;

	// 订单明细
	private List<IInventoryChange> stockoutDetailReals = new ArrayList<IInventoryChange>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_orderinfo);
		// 初始化View
		initView();
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		boolean handled = false;
		// The home/up item is handled here and reported as consumed; every other item goes to the
		// superclass.
		if (item.getItemId() == android.R.id.home) {
			// 处理ActionBar左侧按钮事件
			SkipToView.blackToActivity(OrderInfoActivity.this);
			handled = true;
		} else {
			handled = super.onOptionsItemSelected(item);
		}
		return handled;
	}

	@Override
	protected void onResume() {
		super.onResume();
		// This page name has to match the one in onPageEnd.
		MobclickAgent.onPageStart("OrderInfoActivity");
	}

	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd("OrderInfoActivity");
	}

	@Override
	protected void initView() {
		actionBar = getSupportActionBar();
		actionBar.setDisplayOptions(ActionBar.DISPLAY_SHOW_TITLE);
		actionBar.setDisplayShowHomeEnabled(true);
		actionBar.setDisplayHomeAsUpEnabled(true);
		actionBar.setNavigationMode(ActionBar.NAVIGATION_MODE_STANDARD);
		actionBar.setTitle("订单详情");
		// 其他订单的初始化数据
		tv_order_orderno = (TextView) findViewById(R.id.tv_order_orderno);
		tv_order_time = (TextView) findViewById(R.id.tv_order_time);
		tv_order_tel = (TextView) findViewById(R.id.tv_order_tel);
		tv_order_name = (TextView) findViewById(R.id.tv_order_name);
		tv_order_price = (TextView) findViewById(R.id.tv_order_price);
		tv_order_num = (TextView) findViewById(R.id.tv_order_num);
		tv_order_profix = (TextView) findViewById(R.id.tv_order_profix);
		tv_order_freeprice = (TextView) findViewById(R.id.tv_order_freeprice);
		table = (TableLayout) findViewById(R.id.tableLayoutSku);
		// A missing "istockout" extra fails before any field is filled, because every line below
		// reads it.
		istockout = (IStockout) getIntent().getExtras().getSerializable(
				"istockout");
		tv_order_orderno.setText(istockout.getOutNo());
		tv_order_time.setText(istockout.getCreateTimeStr());
		tv_order_price.setText(PriceFormat.formatBigDecimalPrice((istockout
				.getSalePriceCount())) +"元");
		// 客户可能为空
		if (istockout.getCustomer() != null) {
			tv_order_name.setText(istockout.getCustomer().getName());
			tv_order_tel.setText(istockout.getCustomer().getMobilephone());
		}
		tv_order_num.setText("数量："+ istockout.getQuantityCount());

		// Profit is sale total minus cost total minus shipping, in float. For example, 100, 60 and
		// 10 give 30.0, shown as "利润：￥30.0" without PriceFormat.
		float lirun = istockout.getSalePriceCount().floatValue()
				- istockout.getCostPriceCount().floatValue()
				- istockout.getShippingPrice().floatValue();
		tv_order_profix.setText("利润：￥"+ lirun);
		tv_order_freeprice.setText("运费：￥"+ PriceFormat.formatBigDecimalPrice(istockout
				.getShippingPrice()));
		// 请求服务器获取明细
		stockOutInfoRequest();
	}

	// 请求订单明细
	private void stockOutInfoRequest() {
		InfoRequest infoRequest = new InfoRequest();
		// The detail request is keyed only by this order's stockoutId.
		infoRequest.setStockoutId(istockout.getStockoutId());
		showLoadingView();
		HttpAsyncTask stockOutInfoTask = new HttpAsyncTask(infoRequest.code(),
				infoRequest, buildStockOutInfoReq());
		stockOutInfoTask.execute();
	}

	// 订单明细的回调函数
	private ReturnResultByTask buildStockOutInfoReq() {
		return new ReturnResultByTask() {
			@Override
			public String returnResult(String result) {
				// Dismissed before any parsing, so every callback closes the loading view,
				// including empty or failed ones.
				dismissLoadingView();
				InfoResponse infoRep = InitApplication.getInstance().getGson()
						.fromJson(result, InfoResponse.class);
				if (result != null && !result.equals("") && infoRep != null) {
					if (infoRep.getSuccess() == true) {
						// 保存订单明细
						stockoutDetailReals = infoRep.getStockout()
								.getStockoutDetailReals();
						// 清空控件
						table.removeAllViews();
						// Row i is inflated, filled from element i, and then appended, so the
						// table order follows the server's list.
						for (int i = 0; i < stockoutDetailReals.size(); i++) {
							View itemView = getLayoutInflater()
									.inflate(R.layout.item_performance_lv, null);
							setTableItem(itemView, i);
							table.addView(itemView);
						}
					} else {
						Toast.makeText(InitApplication.getInstance(),
								infoRep.getMessage(), Toast.LENGTH_SHORT).show();
					}
				}
				return null;
			}
		};
	}

	// 填充数据
	private void setTableItem(View v, int position) {
		// Each lookup runs on the row's own view, not the activity.
		NetworkImageView img_order_view = (NetworkImageView) v
				.findViewById(R.id.img_order_view);
		TextView tv_order_productcode = (TextView) v
				.findViewById(R.id.tv_order_productcode);
		TextView tv_order_productremark = (TextView) v
				.findViewById(R.id.tv_order_productremark);
		TextView tv_order_productprice = (TextView) v
				.findViewById(R.id.tv_order_productprice);
		TextView tv_order_productnum = (TextView) v
				.findViewById(R.id.tv_order_productnum);
		// 取得img,判断url,防止出现空指针
		String url = "";
		// 只取第一个图片
		if (stockoutDetailReals.get(position).getSku().getImgUrls() != null
				&& stockoutDetailReals.get(position).getSku().getImgUrls().length > 0) {
			url = stockoutDetailReals.get(position).getSku().getImgUrls()[0];
		}
		// 设置网络图片
		img_order_view.setDefaultImageResId(R.drawable.img_defaut_view);
		img_order_view.setImageUrl(url, VolleyManager.getImageLoader());
		tv_order_productcode.setText(stockoutDetailReals.get(position).getSku()
				.getSkuCode());
		// The quantity, unit price, code and remark all come from each line's sku.
		tv_order_productnum.setText("数量："
				+ stockoutDetailReals.get(position).getSku().getQuantity());
		tv_order_productprice.setText("单价："
				+ PriceFormat.formatBigDecimalPrice(stockoutDetailReals
						.get(position).getSku().getSalePrice()));
		tv_order_productremark.setText(stockoutDetailReals.get(position)
				.getSku().getRemark());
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
}
