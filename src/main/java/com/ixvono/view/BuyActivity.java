/*
 * Shows four upgrade plans with prices fetched from the server, and runs a purchase for the plan
 * the user taps. onCreate binds the views and click listeners, then starts the edition-list
 * request; its callback stores the list in iEList and fills the price and name rows by position 0
 * to 3. A tap on a row sends an order request for the edition at that same position. The order
 * callback stores the returned order number in serial and passes the price to AlipayUtils.toPay,
 * whose result comes back through handler. serial must be set before buyService runs, because
 * toPay reads it from the field.
 */
package com.ixvono.view;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.app.ActionBar;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.example.yikubao.R;
import com.google.gson.Gson;
import com.umeng.analytics.MobclickAgent;
import com.ixvono.alipay.AlipayUtils;
import com.ixvono.app.InitApplication;
import com.ixvono.customview.ObservableScrollView;
import com.ixvono.n.http.object.entity.IEdition;
import com.ixvono.n.http.object.user.BuyRequest;
import com.ixvono.n.http.object.user.BuyResponse;
import com.ixvono.n.http.object.user.EditionlistRequest;
import com.ixvono.n.http.object.user.EditionlistResponse;
import com.ixvono.n.httptools.HttpAsyncTask;
import com.ixvono.n.httptools.ReturnResultByTask;
import com.ixvono.until.PriceFormat;
import com.ixvono.until.SkipToView;

import java.util.List;

/**
 * @function:获取vip界面
 */
public class BuyActivity extends BaseActivity implements
		ObservableScrollView.CallBack {
	private ActionBar actionBar;
	private LinearLayout lin_mon_buy;
	private LinearLayout lin_yearhalf_buy;
	private LinearLayout lin_yearall_buy;
	private LinearLayout lin_year2_buy;
	private LinearLayout lin_title_2;
	private LinearLayout lin_title_1;
	private TextView tv_mon_buy_price;
	private TextView tv_mon_buy_time;
	private TextView tv_yearhalf_buy_price;
	private TextView tv_yearhalf_buy_time;
	private TextView tv_yearall_buy_price;
	private TextView tv_yearall_buy_time;
	private TextView tv_year2_buy_price;
	private TextView tv_year2_buy_time;
	private ObservableScrollView scroll_view;
	/**
	 * Editions from the last successful list response. The rows are tied to positions 0 to 3, both
	 * when labels are filled and when clicks are handled, so the list must hold at least four
	 * entries.
	 */
	private List<IEdition> iEList;
	/**
	 * Order number from the last successful buy response, read by buyService; each new order
	 * overwrites it.
	 */
	private String serial;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_buy);
		initView();
		initListeners();
		getEditionListFunction();
	}

	@Override
	protected void onResume() {
		super.onResume();
		// The page name here must match the one passed in onPause so that the start and end events
		// pair up.
		MobclickAgent.onPageStart("GetVipActivity"); // 统计页面
	}

	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd("GetVipActivity");
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		boolean result = false;
		switch (item.getItemId()) {
		case android.R.id.home:
			// The up button leaves through SkipToView.blackToActivity, and the event is marked as
			// consumed.
			SkipToView.blackToActivity(this);
			result = true;
			break;
		default:
			result = super.onOptionsItemSelected(item);
			break;
		}
		return result;

	}

	/**
	 * 支付宝支付回调函数
	 */
	private Handler handler = new Handler() {
		// The payment result arrives as a String in msg.obj and is split on ';', and only the
		// first field is tested. If that field contains 9000, the cached user is given setVip(2)
		// and the screen is left. Any other value shows a failure toast and keeps the screen open.
		public void handleMessage(Message msg) {
			String rs = (String) msg.obj;
			String rps[] = rs.split(";");
			if (rps[0].contains("9000")) {
				InitApplication.user.setVip(2);
				SkipToView.blackToActivity(BuyActivity.this);
			} else
				Toast.makeText(getApplicationContext(), "支付失败", 1000).show();
		}
	};

	@Override
	protected void initView() {
		// actionbar设置icon
		actionBar = getSupportActionBar();
		// setDisplayOptions replaces every display flag with title-only, so the home and up calls
		// must come after it or they would be wiped out.
		actionBar.setDisplayOptions(ActionBar.DISPLAY_SHOW_TITLE);
		actionBar.setDisplayShowHomeEnabled(true);
		actionBar.setDisplayHomeAsUpEnabled(true);
		actionBar.setNavigationMode(ActionBar.NAVIGATION_MODE_STANDARD);
		actionBar.setTitle("升级到高级帐户");

		lin_mon_buy = (LinearLayout) findViewById(R.id.lin_mon_buy);
		lin_yearhalf_buy = (LinearLayout) findViewById(R.id.lin_yearhalf_buy);
		lin_yearall_buy = (LinearLayout) findViewById(R.id.lin_yearall_buy);
		lin_year2_buy = (LinearLayout) findViewById(R.id.lin_year2_buy);
		lin_title_2 = (LinearLayout) findViewById(R.id.lin_title_2);
		lin_title_1 = (LinearLayout) findViewById(R.id.lin_title_1);

		tv_mon_buy_price = (TextView) findViewById(R.id.tv_mon_buy_price);
		tv_mon_buy_time = (TextView) findViewById(R.id.tv_mon_buy_time);
		tv_yearhalf_buy_price = (TextView) findViewById(R.id.tv_yearhalf_buy_price);
		tv_yearhalf_buy_time = (TextView) findViewById(R.id.tv_yearhalf_buy_time);
		tv_yearall_buy_price = (TextView) findViewById(R.id.tv_yearall_buy_price);
		tv_yearall_buy_time = (TextView) findViewById(R.id.tv_yearall_buy_time);
		tv_year2_buy_price = (TextView) findViewById(R.id.tv_year2_buy_price);
		tv_year2_buy_time = (TextView) findViewById(R.id.tv_year2_buy_time);

		scroll_view = (ObservableScrollView) findViewById(R.id.scroll_view);
		// Makes this activity receive scroll offsets through onScrollChanged.
		scroll_view.setMyCallBack(this);
		// Reapplies the pinned-header position after every layout pass, so the header is placed
		// correctly before any scroll happens. The listener is never removed, so it runs on each
		// relayout.
		scroll_view.getViewTreeObserver().addOnGlobalLayoutListener(
				new ViewTreeObserver.OnGlobalLayoutListener() {
					@Override
					public void onGlobalLayout() {
						onScrollChanged(scroll_view.getScrollY());
					}
				});
	}

	@Override
	protected void initListeners() {
		// Each row logs the same "getvip" event and orders the edition at a fixed position; for
		// example, lin_yearall_buy uses iEList.get(2). The price is passed on as its toString
		// text.
		lin_mon_buy.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				MobclickAgent.onEvent(InitApplication.getInstance(), "getvip");
				getOrderIDFunction(iEList.get(0).getEditionId(), iEList.get(0)
						.getPrice().toString());
			}
		});
		lin_yearhalf_buy.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				MobclickAgent.onEvent(InitApplication.getInstance(), "getvip");
				getOrderIDFunction(iEList.get(1).getEditionId(), iEList.get(1)
						.getPrice().toString());
			}
		});
		lin_yearall_buy.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				MobclickAgent.onEvent(InitApplication.getInstance(), "getvip");
				getOrderIDFunction(iEList.get(2).getEditionId(), iEList.get(2)
						.getPrice().toString());
			}
		});
		lin_year2_buy.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				MobclickAgent.onEvent(InitApplication.getInstance(), "getvip");
				getOrderIDFunction(iEList.get(3).getEditionId(), iEList.get(3)
						.getPrice().toString());
			}
		});
	}

	@Override
	protected void initDataListeners() {
	}

	@Override
	protected void initAdapter() {
	}

	/**
	 * 滚动时让标题栏保持在顶部
	 */
	@Override
	public void onScrollChanged(int scrollY) {
		// The translation becomes the larger of lin_title_1's top and scrollY. With a top of 300,
		// scrollY 120 gives 300, so the header stays in place; scrollY 450 gives 450, so the
		// header moves with the scroll and stays at the visible top edge.
		lin_title_2.setTranslationY(Math.max(lin_title_1.getTop(), scrollY));
	}

	/**
	 * 支付服务“现在支付”
	 * 
	 * @param orderPrice
	 */
	private void buyService(String orderPrice) {
		// Only the price and the stored serial go to the payment call; the outcome is delivered
		// later to handler on this activity.
		AlipayUtils.toPay(orderPrice, serial, handler, this);
	}


	/**
	 * 升级版本列表定价
	 */
	private void getEditionListFunction() {
		EditionlistRequest eLR = new EditionlistRequest();
		// The request's own code selects the endpoint, and the callback built below processes the
		// raw response string.
		HttpAsyncTask editionlistTask = new HttpAsyncTask(eLR.code(), eLR,
				buildEditionlistReq());
		editionlistTask.execute();
	}

	/**
	 * 版本列表定价放回函数
	 * 
	 * @return
	 */
	private ReturnResultByTask buildEditionlistReq() {
		ReturnResultByTask rR = new ReturnResultByTask() {
			@Override
			public String returnResult(String result) {
				// 取消等待样式
				dismissLoadingView();

				Gson gson = InitApplication.getInstance().getGson();
				EditionlistResponse editionlistRep = gson.fromJson(result,
						EditionlistResponse.class);
				// An empty or unparsable response ends here with nothing shown. The returned
				// String is always null and is not used by this screen.
				if (result == null || result.equals("")
						|| editionlistRep == null) {
					return null;
				}
				// On success the list is replaced and all four rows are filled, each price
				// prefixed with ￥ after PriceFormat. Otherwise the server's message is shown and
				// iEList keeps its previous value.
				if (editionlistRep.getSuccess()) {
					iEList = editionlistRep.getEditions();
					tv_mon_buy_price.setText("￥"
							+ PriceFormat.formatBigDecimalPrice(iEList.get(0)
									.getPrice()));
					tv_yearhalf_buy_price
							.setText("￥"
									+ PriceFormat.formatBigDecimalPrice(iEList
											.get(1).getPrice()));
					tv_yearall_buy_price.setText("￥"
							+ PriceFormat.formatBigDecimalPrice(iEList.get(2)
									.getPrice()));
					tv_year2_buy_price.setText("￥"
							+ PriceFormat.formatBigDecimalPrice(iEList.get(3)
									.getPrice()));
					tv_mon_buy_time.setText(iEList.get(0).getName());
					tv_yearhalf_buy_time.setText(iEList.get(1).getName());
					tv_yearall_buy_time.setText(iEList.get(2).getName());
					tv_year2_buy_time.setText(iEList.get(3).getName());
				} else {
					Toast.makeText(getApplicationContext(),
							editionlistRep.getMessage(), 1000).show();
				}
				return null;
			}
		};
		return rR;
	}

	/**
	 * 获取后台支付货号
	 */
	private void getOrderIDFunction(int elistid, String orderPrice) {
		BuyRequest bR = new BuyRequest();
		bR.setEditionId(elistid);
		// Only the edition id and a fixed payment value are sent. orderPrice is not part of the
		// request; it is captured by the callback and used once the order number comes back.
		bR.setPayment((short) 10);
		HttpAsyncTask buyTask = new HttpAsyncTask(bR.code(), bR,
				buildBuyTaskReq(orderPrice));
		buyTask.execute();
	}

	/**
	 * 服务下单放回函数
	 * 
	 * @return
	 */
	private ReturnResultByTask buildBuyTaskReq(final String orderPrice) {
		ReturnResultByTask rR = new ReturnResultByTask() {
			@Override
			public String returnResult(String result) {
				// 取消等待样式
				dismissLoadingView();

				Gson gson = InitApplication.getInstance().getGson();
				BuyResponse buyRep = gson.fromJson(result, BuyResponse.class);
				if (result == null || result.equals("") || buyRep == null) {
					return null;
				}
				if (buyRep.getSuccess()) {

					// serial has to be stored before buyService, because the payment call reads
					// the field and not an argument.
					serial = buyRep.getOrderNo();
					buyService(orderPrice);
				} else {
					Toast.makeText(getApplicationContext(),
							buyRep.getMessage(), 1000).show();
				}
				return null;
			}
		};
		return rR;
	}

}
