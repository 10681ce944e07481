/*
 * Shows a paged list of stock-out records in a ListView, with pull-to-refresh and loading of
 * further pages when scrolling stops at the bottom. Each request carries only an end time set one
 * calendar month before the moment it is sent, plus a page index and a limit, and runs through
 * HttpAsyncTask. The first-load callback replaces the list and the load-more callback appends to
 * it. Both callbacks share oList, current_page and current_Page_size with the scroll listener,
 * which uses them to decide whether to ask for more. Tapping a row opens OrderInfoActivity for
 * that record.
 */
package com.ixvono.view;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.example.yikubao.R;
import com.ixvono.app.InitApplication;
import com.ixvono.n.http.object.entity.IStockout;
import com.ixvono.n.http.object.stockout.QueryRequest;
import com.ixvono.n.http.object.stockout.QueryResponse;
import com.ixvono.n.httptools.HttpAsyncTask;
import com.ixvono.n.httptools.ReturnResultByTask;
import com.ixvono.until.PriceFormat;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import uk.co.senab.actionbarpulltorefresh.library.ActionBarPullToRefresh;
import uk.co.senab.actionbarpulltorefresh.library.PullToRefreshLayout;
import uk.co.senab.actionbarpulltorefresh.library.listeners.OnRefreshListener;

public class OrderListFragmentRight extends BaseFragment implements
		OnRefreshListener {
	private View baseView;
	private ListView lv_ware_view;
	/**
	 * Backs the adapter. It is replaced by a first load or refresh and extended by each load-more.
	 */
	private List<IStockout> oList = new ArrayList<IStockout>();
	private OrderListAdapter orderListAdapter;
	/**
	 * Zero-based page index. It is reset by a refresh, raised before a load-more and lowered again
	 * if that load fails.
	 */
	private int current_page = 0;
	/**
	 * Row count of the last page received. It stays 0 until a first load succeeds, and 0 < 20
	 * means the scroll listener treats the list as complete.
	 */
	private int current_Page_size;
	private int limit = 20;
	SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
	private int dataFlag;
	private boolean refreshAction = false;
	/** True while a load-more request is in flight, so the scroll listener sends no second one. */
	private boolean loadingMore = false;
	private PullToRefreshLayout mPullToRefreshLayout;

	public OrderListFragmentRight() {

	}

	public OrderListFragmentRight(int dataFlag) {
		this.dataFlag = dataFlag;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		baseView = inflater.inflate(R.layout.fragment_ware, null);
		// initView runs first because the next two calls use lv_ware_view, and initAdapter sends
		// the first request only once the listeners are in place.
		initView(baseView);
		initDataListeners();
		initAdapter();
		return baseView;
	}

	@Override
	protected void initActionBar(View actionView) {
	}

	@Override
	protected void initView(View view) {
		lv_ware_view = (ListView) view.findViewById(R.id.lv_ware_view);
		mPullToRefreshLayout = (PullToRefreshLayout) view
				.findViewById(R.id.ptr_layout);
		// This fragment receives onRefreshStarted when the layout is pulled.
		ActionBarPullToRefresh.from(getActivity()).allChildrenArePullable()
				.listener(this).setup(mPullToRefreshLayout);
	}

	@Override
	protected void initListeners() {
	}

	@Override
	protected void initAdapter() {
		orderListAdapter = new OrderListAdapter();
		lv_ware_view.setAdapter(orderListAdapter);
		// Requests page 0 as soon as the list has its adapter.
		stockOutQueryFirstLoadRequest(limit, current_page);
	}

	@Override
	protected void initDataListeners() {
		// 跳转到订单详情页面
		lv_ware_view.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				Intent intent = new Intent(getActivity(), OrderInfoActivity.class);
				Bundle bundle = new Bundle();
				// OrderInfoActivity reads it under the key "istockout".
				bundle.putSerializable("istockout", oList.get(position));
				intent.putExtras(bundle);
				getActivity().startActivity(intent);
				getActivity().overridePendingTransition(R.anim.in_from_right, R.anim.out_to_none);
			}
		});
		// 设置滑动监听器
		lv_ware_view.setOnScrollListener(new AbsListView.OnScrollListener() {
			@Override
			public void onScroll(AbsListView view, int firstVisibleItem,
					int visibleItemCount, int totalItemCount) {
			}

			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
				// Fires only when scrolling stops with the last row on screen and no load-more
				// is in flight.
				if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE
						&& view.getLastVisiblePosition() == (view.getCount() - 1) && !loadingMore) {
					// A page shorter than limit is taken as the last one, so no further request is
					// sent.
					if(current_Page_size<limit){
						Toast.makeText(InitApplication.getInstance(),
							getResources().getString(R.string.no_more), Toast.LENGTH_SHORT)
							.show();
					}else{
						// Advanced before sending; the load-more callback undoes this on failure.
						current_page++;
						stockOutQueryAddMoreRequest(limit, current_page);
					}
				}
			}
		});
	}

	class OrderListAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			// The adapter reads oList directly, so each change to it needs notifyDataSetChanged.
			return oList.size();
		}

		@Override
		public Object getItem(int position) {
			return oList.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHorder horder;
			// Views are looked up only when a row is first inflated; recycled rows reuse the
			// holder kept in the tag.
			if (convertView == null) {
				convertView = getActivity().getLayoutInflater().inflate(
						R.layout.item_order, null);
				horder = new ViewHorder();
				horder.tv_ordr_name = (TextView) convertView
						.findViewById(R.id.tv_ordr_name);
				horder.tv_ordr_code = (TextView) convertView
						.findViewById(R.id.tv_ordr_code);
				horder.tv_ordr_price = (TextView) convertView
						.findViewById(R.id.tv_ordr_price);
				horder.tv_ordr_date = (TextView) convertView
						.findViewById(R.id.tv_ordr_date);
				convertView.setTag(horder);
			} else {
				horder = (ViewHorder) convertView.getTag();
			}
			// 执行display
			if (oList.get(position).getCustomer() != null) {
				horder.tv_ordr_name.setText(oList.get(position).getCustomer()
						.getName());
			} else {
				horder.tv_ordr_name.setText("");
			}
			horder.tv_ordr_code.setText(oList.get(position).getOutNo());
			// Yen sign followed by the amount as formatted by PriceFormat.
			horder.tv_ordr_price.setText("￥"
					+ PriceFormat.formatBigDecimalPrice(oList.get(position)
							.getSalePriceCount()));
			horder.tv_ordr_date.setText(oList.get(position).getCreateTimeStr());
			return convertView;
		}

		class ViewHorder {
			public TextView tv_ordr_name;
			public TextView tv_ordr_code;
			public TextView tv_ordr_price;
			public TextView tv_ordr_date;
		}

	}

	/***************************************************************************
	 * 当触发刷新时的监听
	 */
	@Override
	public void onRefreshStarted(View view) {
		// Makes the first-load callback show the success toast.
		refreshAction = true;
		current_page = 0;
		stockOutQueryFirstLoadRequest(limit, current_page);
	}

	/**********************************************************************************
	 * 订单列表开始 首次向服务器请求
	 */
	private void stockOutQueryFirstLoadRequest(int limit, int page) {
		// Only the end of the window is set here, at one calendar month before now; the query sets
		// no start time.
		QueryRequest qR = new QueryRequest();
		Date now = new Date();
		Calendar rightNow = Calendar.getInstance();
		rightNow.setTime(now);
		//一个月以前
		rightNow.add(Calendar.MONTH, -1);
		Date oneMonthAgo = rightNow.getTime();
		qR.setEndTime(sdf.format(oneMonthAgo));
		qR.setLimit(limit);
		qR.setPage(page);
		// Paired with dismissLoadingView at the start of the callback.
		showLoadingView(baseView);
		HttpAsyncTask stockOutQueryTask = new HttpAsyncTask(qR.code(), qR,
				buildStockOutFirstQueryReq());
		stockOutQueryTask.execute();
	}

	/**
	 * 向服务器请求返回的数据
	 */
	private ReturnResultByTask buildStockOutFirstQueryReq() {
		return new ReturnResultByTask() {
			@Override
			public String returnResult(String result) {
				// These run before any check, so both indicators stop even when the result is
				// empty or reports failure.
				dismissLoadingView();
				mPullToRefreshLayout.setRefreshComplete();
				QueryResponse queryRep = InitApplication.getInstance().getGson()
						.fromJson(result, QueryResponse.class);
				if (result != null && !result.equals("") && queryRep != null) {
					if (queryRep.getSuccess()) {
						// Lets the scroll listener tell a full page from the last one.
						current_Page_size = queryRep.getStockouts().size();
						// Replaces rather than appends, so after a refresh only page 0 is shown,
						// consistent with current_page being 0.
						oList.clear();
						oList.addAll(queryRep.getStockouts());
						if(refreshAction){
							Toast.makeText(getActivity(), "刷新成功", Toast.LENGTH_LONG).show();
						}
						orderListAdapter.notifyDataSetChanged();
					} else {
						// A failure reply leaves the list unchanged and shows the server's
						// message.
						Toast.makeText(InitApplication.getInstance(),
								queryRep.getMessage(), Toast.LENGTH_SHORT)
								.show();
					}
				}
				return null;
			}
		};
	}

	/**********************************************************************************
	 * 加载更多的时候
	 * 
	 */
	private void stockOutQueryAddMoreRequest(int limit, int page) {
		// Same query shape as the first load, with only an end time, but for the advanced page.
		QueryRequest qR = new QueryRequest();
		Date now = new Date();
		Calendar rightNow = Calendar.getInstance();
		rightNow.setTime(now);
		//一个月以前
		rightNow.add(Calendar.MONTH, -1);
		Date oneMonthAgo = rightNow.getTime();
		qR.setEndTime(sdf.format(oneMonthAgo));
		qR.setLimit(limit);
		qR.setPage(page);
		showLoadingView(baseView);
		// Set before execute, so scrolls during the request are ignored until the callback clears
		// it.
		loadingMore = true;
		HttpAsyncTask stockOutQueryTask = new HttpAsyncTask(qR.code(), qR,
				buildStockOutMoreQueryReq());
		stockOutQueryTask.execute();
	}

	/**
	 * 向服务器请求返回的数据
	 */
	private ReturnResultByTask buildStockOutMoreQueryReq() {
		return new ReturnResultByTask() {
			@Override
			public String returnResult(String result) {
				dismissLoadingView();
				// Cleared before any check, so a failure does not leave load-more blocked.
				loadingMore = false;
				QueryResponse queryRep = InitApplication.getInstance().getGson()
						.fromJson(result, QueryResponse.class);
				if (result != null && !result.equals("") && queryRep != null) {
					if (queryRep.getSuccess()) {
						current_Page_size = queryRep.getStockouts().size();
						// Rows are added after the current ones; for example, 20 rows plus a page
						// of 20 gives 40.
						oList.addAll(queryRep.getStockouts());
						// An empty page gets a toast and no notify, and current_Page_size 0 then
						// stops further requests from the scroll listener.
						if (queryRep.getStockouts() == null
								|| queryRep.getStockouts().size()==0) {// 没有更多
							Toast.makeText(getActivity(), "没有更多", Toast.LENGTH_LONG)
									.show();
						} else {
							orderListAdapter.notifyDataSetChanged();
						}
					} else {
						// The page was not loaded, so the next scroll asks for it again.
						current_page--;
						Toast.makeText(InitApplication.getInstance(),
								queryRep.getMessage(), Toast.LENGTH_SHORT)
								.show();
					}
				} else {
					// A missing or unparseable result also rolls the page back, with no message
					// shown.
					current_page--;
				}
				return null;
			}
		};
	}

}
