/*
 * Shows the stock SKU list as a pull-to-refresh ListView, filtered by a search box that lives in
 * the host activity's action bar. Typing, pulling or resuming each requests page 0 through
 * skuQueryFirstLoadRequest, and that callback replaces pList. Scrolling to the bottom requests the
 * next page through skuQueryAddMoreRequest, and that callback appends to pList. Both paths share
 * current_page, current_Page_size and keyWords, and WareAdapter renders pList directly. Tapping a
 * row opens ProductActivity with the serialized ISku and keeps the search text so onResume can put
 * it back.
 */
package com.ixvono.view;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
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
import com.ixvono.n.http.object.entity.ISku;
import com.ixvono.n.http.object.sku.QueryRequest;
import com.ixvono.n.http.object.sku.QueryResponse;
import com.ixvono.n.httptools.HttpAsyncTask;
import com.ixvono.n.httptools.ReturnResultByTask;
import com.ixvono.until.PriceFormat;
import com.ixvono.volley.VolleyManager;

import java.util.ArrayList;
import java.util.List;

import uk.co.senab.actionbarpulltorefresh.library.ActionBarPullToRefresh;
import uk.co.senab.actionbarpulltorefresh.library.PullToRefreshLayout;
import uk.co.senab.actionbarpulltorefresh.library.listeners.OnRefreshListener;

public class WareFragment extends BaseFragment implements OnRefreshListener {

	private View baseView;
	private View actionView;
	private PullToRefreshLayout mPullToRefreshLayout;
	private ListView lv_ware_view;
	private EditText edt_find_view;
	private WareAdapter wareAdapter;
	/**
	 * Backing list for WareAdapter. First-page callbacks clear and refill it, add-more callbacks
	 * append to it, and row clicks index into it by ListView position.
	 */
	private List<ISku> pList = new ArrayList<ISku>();
	// 每页需要加载多少数据
	private int limit = 20;
	// 记录加载更多的当前页
	private int current_page = 0;
	// 记录刷新加载更多的当前页条数
	private int current_Page_size;
	// 刷新
	private boolean refreshAction = false;
	// 搜索关键字
	private String keyWords = "";
	/**
	 * Search text captured on a row click. onResume writes it back into the search box only when
	 * InitApplication.isWare is set.
	 */
	private String savedSearchText;

	/**
	 * The search EditText is looked up inside actionView. When the system re-creates the fragment
	 * through the no-arg constructor, onCreateView fetches that view from MainActivity.
	 */
	public WareFragment(View actionView) {
		this.actionView = actionView;
	}

	public WareFragment() {
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		baseView = inflater.inflate(R.layout.fragment_ware, null);
		initView(baseView);
		// 系统经无参构造重建时没有传入视图，从MainActivity取回本Tab的ActionBar视图
		if (actionView == null) {
			actionView = ((MainActivity) getActivity()).setActionBarItem(R.id.rb_tab_ware);
		}
		// initActionBar must run before initAdapter, because initAdapter calls initDataListeners,
		// which attaches the TextWatcher to the edt_find_view that initActionBar looks up.
		initActionBar(actionView);
		initListeners();
		initAdapter();
		return baseView;
	}

	@Override
	public void onPause() {
		super.onPause();

		MobclickAgent.onPause(getActivity());
		MobclickAgent.onPageEnd("WareFragment");
	}

	@Override
	public void onResume() {
		super.onResume();

		MobclickAgent.onResume(getActivity());
		MobclickAgent.onPageStart("WareFragment");
		// The flag is cleared first so the restore happens once. Setting the text fires
		// onTextChanged, which requests page 0 with the restored text as keyWords before the
		// request below is sent as well.
		if (InitApplication.isWare) {
			InitApplication.isWare = false;
			edt_find_view.setText(savedSearchText);
			// Focus moves to the list, away from the search box.
			lv_ware_view.requestFocus();

		}
		// Every resume requests the first page again with the search box's keyword.
		current_page = 0;
		skuQueryFirstLoadRequest(limit, current_page, keyWords);
	}

	@Override
	protected void initView(View view) {
		lv_ware_view = (ListView) view.findViewById(R.id.lv_ware_view);
		mPullToRefreshLayout = (PullToRefreshLayout) view
				.findViewById(R.id.ptr_layout);
		// Every child of the layout can start a pull, and each pull calls onRefreshStarted on this
		// fragment.
		ActionBarPullToRefresh.from(getActivity())
						.allChildrenArePullable().listener(WareFragment.this)
						.setup(mPullToRefreshLayout);
	}

	@Override
	protected void initListeners() {

	}

	@Override
	protected void initAdapter() {
		wareAdapter = new WareAdapter();
		lv_ware_view.setAdapter(wareAdapter);
		initDataListeners();
	}

	@Override
	protected void initDataListeners() {
		// Paging is driven only by scroll state changes: once the list comes to rest with its last
		// row on screen, either the no_more toast or the next-page request follows.
		lv_ware_view.setOnScrollListener(new AbsListView.OnScrollListener() {
			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {

				if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE
						&& view.getLastVisiblePosition() == (view.getCount() - 1)) {
					// A page with fewer than limit items is taken as the last page. For example, 20
					// rows received means page current_page+1 is requested, while 7 rows means
					// no_more is shown. current_Page_size holds the size of the latest response
					// and starts at 0, so no_more is shown until a response arrives.
					if (current_Page_size < limit) {
						Toast.makeText(InitApplication.getInstance(),
								getResources().getString(R.string.no_more),
								Toast.LENGTH_SHORT).show();
					} else {
						// The page counter moves before the request is sent; the add-more callback
						// steps it back if that page fails.
						current_page = current_page + 1;
						skuQueryAddMoreRequest(limit, current_page, keyWords);
					}
				}
			}

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem,
					int visibleItemCount, int totalItemCount) {

			}
		});

		lv_ware_view.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {

				// The current box text is kept so the same search can be restored when this tab
				// resumes.
				savedSearchText = edt_find_view.getText().toString();
				Intent intent = new Intent(getActivity(),
						ProductActivity.class);
				Bundle bundle = new Bundle();
				// position indexes pList directly, which holds because no header views are added
				// here and the adapter maps positions one to one onto pList.
				ISku isku = pList.get(position);
				bundle.putSerializable("isku", isku);
				intent.putExtras(bundle);
				getActivity().startActivity(intent);
				getActivity().overridePendingTransition(R.anim.in_from_right,
						R.anim.out_to_none);
			}
		});

		edt_find_view.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				// Every character change restarts from page 0 with the full new text, so typing
				// "ab" sends one request for "a" and another for "ab".
				keyWords = s.toString();
				current_page = 0;
				skuQueryFirstLoadRequest(limit, current_page, keyWords);
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start,
					int count, int after) {

			}

			@Override
			public void afterTextChanged(Editable s) {

			}
		});
	}

	@Override
	protected void initActionBar(View actionView) {

		edt_find_view = (EditText) actionView.findViewById(R.id.edt_find_view);
	}

	@Override
	public void onRefreshStarted(View view) {
		// Marks that a pull started, so a successful first-page reply shows the 刷新成功 toast.
		refreshAction = true;
		current_page = 0;
		skuQueryFirstLoadRequest(limit, current_page, keyWords);
	}

	/**
	 * 库存搜索
	 */
	private void skuQueryFirstLoadRequest(int limit, int page, String keywords) {
		QueryRequest qR = new QueryRequest();
		qR.setLimit(limit);
		qR.setPage(page);
		qR.setSort("createTime");
		qR.setDir("desc");
		// A null or empty keyword leaves keywords unset, so the request carries no keyword filter.
		// Sorting is fixed to newest createTime first.
		if (keywords != null && !keywords.equals("")) {
			qR.setKeywords(keywords);
		}
		showLoadingView(baseView);
		HttpAsyncTask skuQueryTask = new HttpAsyncTask(qR.code(), qR,
				buildSkuQueryReq());
		skuQueryTask.execute();
	}

	private ReturnResultByTask buildSkuQueryReq() {
		return new ReturnResultByTask() {
			@Override
			public String returnResult(String result) {
				// The loading view and the pull-to-refresh indicator are closed first, on every
				// reply, so neither stays on screen after a failure.
				dismissLoadingView();
				mPullToRefreshLayout.setRefreshComplete();
				// result is parsed before it is checked; Gson yields null for a null or empty
				// string, which the next test then catches.
				QueryResponse queryRep = InitApplication.getInstance()
						.getGson().fromJson(result, QueryResponse.class);
				if (result == null || result.equals("") || queryRep == null) {
					if (queryRep != null) {
						Toast.makeText(InitApplication.getInstance(),
								queryRep.getMessage(), Toast.LENGTH_SHORT).show();
					}
					return null;
				}
				// A reply with success false changes nothing, leaving the previous list and page
				// size in place.
				if (queryRep.getSuccess()) {
					// A reply without a SKU list counts as an empty page.
					if (queryRep.getSkus() == null) {
						queryRep.setSkus(new ArrayList<ISku>());
					}
					// The page size is recorded so the scroll listener can tell a full page of
					// limit rows from a last, shorter one.
					current_Page_size = queryRep.getSkus().size();
					// The first page replaces the list rather than extending it, which drops rows
					// from earlier pages or from an older keyword.
					pList.clear();
					pList.addAll(queryRep.getSkus());
					if (refreshAction) {
						Toast.makeText(getActivity(), "刷新成功",
								Toast.LENGTH_LONG).show();
					}
					wareAdapter.notifyDataSetChanged();
				}
				return null;
			}
		};
	}

	/**
	 * 库存搜索，加载更多
	 */
	private void skuQueryAddMoreRequest(int limit, int page, String keywords) {
		QueryRequest qR = new QueryRequest();
		qR.setLimit(limit);
		qR.setPage(page);
		qR.setSort("createTime");
		qR.setDir("desc");
		if (keywords != null && !keywords.equals("")) {
			qR.setKeywords(keywords);
		}
		showLoadingView(baseView);
		HttpAsyncTask skuQueryTask = new HttpAsyncTask(qR.code(), qR,
				buildAddMoreSkuQueryReq());
		skuQueryTask.execute();
	}

	private ReturnResultByTask buildAddMoreSkuQueryReq() {
		return new ReturnResultByTask() {
			@Override
			public String returnResult(String result) {
				// Unlike the first-page callback, this one does not call setRefreshComplete, since
				// add-more is started only from the scroll listener.
				dismissLoadingView();
				QueryResponse queryRep = InitApplication.getInstance()
						.getGson().fromJson(result, QueryResponse.class);
				if (result == null || result.equals("") || queryRep == null) {
					if (queryRep != null) {
						Toast.makeText(InitApplication.getInstance(),
								queryRep.getMessage(), Toast.LENGTH_SHORT).show();
					}
					// A failed page is asked for again on the next scroll.
					current_page = current_page - 1;
					return null;
				}
				if (queryRep.getSuccess()) {
					if (queryRep.getSkus() == null) {
						queryRep.setSkus(new ArrayList<ISku>());
					}
					// An empty page is still stored as size 0, so the next scroll shows no_more
					// instead of asking for another page.
					current_Page_size = queryRep.getSkus().size();
					// Rows are appended after the existing ones; for example, pages 0 and 1 with
					// 20 rows each leave pList with 40 items.
					pList.addAll(queryRep.getSkus());
					if (queryRep.getSkus() == null
							|| queryRep.getSkus().size() == 0) {
						Toast.makeText(getActivity(), "没有更多", Toast.LENGTH_LONG)
								.show();
					} else {
						wareAdapter.notifyDataSetChanged();
					}
				} else {
					// A reply with success false also rolls the page back, keeping current_page
					// equal to the last page actually added.
					current_page = current_page - 1;
				}
				return null;
			}
		};
	}

	/**
	 * Adapter over the fragment's own pList field, so each change to that list needs a
	 * notifyDataSetChanged call before the ListView shows it.
	 */
	class WareAdapter extends BaseAdapter {

		public WareAdapter() {
		}

		public void updateListView() {
			notifyDataSetChanged();
		}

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
			// The row position doubles as its id.
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHorder horder = null;
			// Inflating the row and looking up its seven views happens only for a new row;
			// recycled rows reuse the ViewHorder stored as their tag.
			if (convertView == null) {
				horder = new ViewHorder();
				convertView = LayoutInflater.from(getActivity()).inflate(
						R.layout.item_ware, null);
				horder.img_ware_view = (NetworkImageView) convertView
						.findViewById(R.id.img_ware_view);
				horder.tv_ware_code = (TextView) convertView
						.findViewById(R.id.tv_ware_code);
				horder.tv_ware_place = (TextView) convertView
						.findViewById(R.id.tv_ware_place);
				horder.tv_ware_count = (TextView) convertView
						.findViewById(R.id.tv_ware_count);
				horder.tv_ware_price = (TextView) convertView
						.findViewById(R.id.tv_ware_price);
				horder.tv_ware_date = (TextView) convertView
						.findViewById(R.id.tv_ware_date);
				horder.tv_ware_remark = (TextView) convertView
						.findViewById(R.id.tv_ware_remark);
				convertView.setTag(horder);
			} else {
				horder = (ViewHorder) convertView.getTag();
			}

			// Only the first image URL is shown; a null or empty array falls back to the default
			// drawable.
			if (pList.get(position).getImgUrls() != null
					&& pList.get(position).getImgUrls().length > 0) {
				String url = pList.get(position).getImgUrls()[0];
				horder.img_ware_view.setDefaultImageResId(R.drawable.img_defaut_view);
				horder.img_ware_view.setImageUrl(url,
						VolleyManager.getImageLoader());
			} else {
				horder.img_ware_view.setDefaultImageResId(R.drawable.img_defaut_view);
				// A recycled row drops the previous SKU's picture.
				horder.img_ware_view.setImageUrl(null,
						VolleyManager.getImageLoader());
			}

			horder.tv_ware_code.setText(pList.get(position).getSkuCode());

			// The location text is the default location turned into a string, followed directly by
			// the default bin's getAllCode value with no separator.
			horder.tv_ware_place.setText(String.valueOf(pList.get(position)
					.getDefaultLocation())
					+ pList.get(position).getDefaultBin().getAllCode());
			horder.tv_ware_count.setText("数量："
					+ pList.get(position).getQuantity());
			// The price is prefixed with ￥ and formatted by PriceFormat.formatBigDecimalPrice from
			// the SKU's sale price.
			horder.tv_ware_price.setText("单价："
					+ "￥"
					+ PriceFormat.formatBigDecimalPrice(pList.get(position)
							.getSalePrice()));
			horder.tv_ware_date.setText(pList.get(position).getCreateTimeStr());
			horder.tv_ware_remark.setText(pList.get(position).getRemark());
			return convertView;

		}

		/**
		 * Caches a row's seven child views so getView skips findViewById on recycled rows.
		 */
		class ViewHorder {
			public NetworkImageView img_ware_view;
			public TextView tv_ware_code;
			public TextView tv_ware_place;
			public TextView tv_ware_count;
			public TextView tv_ware_price;
			public TextView tv_ware_date;
			public TextView tv_ware_remark;
		}
	}
}
