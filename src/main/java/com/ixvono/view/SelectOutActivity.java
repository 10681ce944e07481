/*
 * Shows a list of SKUs handed over by the starting intent under a search keyword, and loads
 * further 20-item pages from the server when the footer is tapped or the list comes to rest with
 * the footer in view. Both triggers share one gate: footCanTouch blocks a new request while one is
 * pending, and current_Page_size, the size of the last page, stops paging once a page holds fewer
 * than 20 items. Each response arrives in a ReturnResultByTask callback that appends to the shared
 * pList and refreshes the adapter, which reads pList directly. Tapping a row opens
 * OutProductActivity with that SKU.
 */
package com.ixvono.view;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.app.ActionBar;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.toolbox.NetworkImageView;
import com.example.yikubao.R;
import com.ixvono.app.InitApplication;
import com.ixvono.n.http.object.entity.ISku;
import com.ixvono.n.http.object.sku.QueryRequest;
import com.ixvono.n.http.object.sku.QueryResponse;
import com.ixvono.n.httptools.HttpAsyncTask;
import com.ixvono.n.httptools.ReturnResultByTask;
import com.ixvono.until.PriceFormat;
import com.ixvono.until.SkipToView;
import com.ixvono.volley.VolleyManager;

import java.util.ArrayList;
import java.util.List;

public class SelectOutActivity extends BaseActivity {
	private ListView lv_ware_view;
	private WareAdapter wareAdapter;
	/**
	 * Replaced in initView by the list from the intent; the adapter and the row click handler both
	 * read this field, so pages appended later appear in the list.
	 */
	private List<ISku> pList = new ArrayList<ISku>();
	private ActionBar actionBar;
	private String keywords;
	/**
	 * Index of the last requested page; it starts at 0, so the first load asks for page 1, and it
	 * is stepped back when a request fails so the next load repeats that page.
	 */
	private int current_page = 0;
	private ProgressBar mProgressBar;// 加载更多动画
	private TextView more;
	LinearLayout foot;
	/**
	 * Cleared when a request is sent and set again when its callback runs; both load triggers
	 * check it, so at most one page request is pending at a time.
	 */
	private boolean footCanTouch;
	/**
	 * First taken from the size of the list passed in; a value under 20 means there are no more
	 * pages, e.g. an initial list of 12 items makes a load attempt show the no-more toast instead
	 * of sending a request.
	 */
	private int current_Page_size;

	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.fragment_ware);
		initView();
		initListeners();
		initAdapter();
	}

	protected void onResume() {
		super.onResume();
		// Posted on the main thread, so one second after each resume every visible row is rebound
		// from the SKU objects in pList.
		Handler handler = new Handler();
		handler.postDelayed(new Runnable() {
			public void run() {
				wareAdapter.notifyDataSetChanged();
			}
		}, 1000);
	}

	public boolean onOptionsItemSelected(MenuItem item) {
		if (item.getItemId() == android.R.id.home) {
			SkipToView.blackToActivity(this);
			return true;
		}
		return super.onOptionsItemSelected(item);
	}

	protected void initView() {
		actionBar = getSupportActionBar();
		actionBar.setDisplayOptions(ActionBar.DISPLAY_SHOW_TITLE);
		actionBar.setDisplayShowHomeEnabled(true);
		actionBar.setDisplayHomeAsUpEnabled(true);
		actionBar.setNavigationMode(ActionBar.NAVIGATION_MODE_STANDARD);
		actionBar.setTitle("商品搜索结果");
		// The starting intent must carry extras with a serialized list under "pList"; if the key
		// is absent, pList is null and reading its size below throws.
		pList = (List<ISku>) getIntent().getExtras().getSerializable("pList");
		lv_ware_view = (ListView) findViewById(R.id.lv_ware_view);// 商品列表

		keywords = getIntent().getStringExtra("keywords");
		current_Page_size = pList.size();

		foot = (LinearLayout) LayoutInflater.from(this).inflate(R.layout.ref2,
				null);// 添加数据
		more = (TextView) foot.findViewById(R.id.ref);
		mProgressBar = (ProgressBar) foot.findViewById(R.id.refbar);
		mProgressBar.setVisibility(View.GONE);
		// Added before initAdapter sets the adapter, so the list's item count includes this footer
		// row, which the scroll check relies on.
		lv_ware_view.addFooterView(foot);
		foot.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (footCanTouch) {
					mProgressBar.setVisibility(View.VISIBLE);
					// Only a full page of 20 suggests more data; the spinner shown just above is
					// hidden again at once for a short page.
					if (current_Page_size < 20) {
						mProgressBar.setVisibility(View.GONE);
						Toast.makeText(SelectOutActivity.this.getApplication(),
								getResources().getString(R.string.no_more), Toast.LENGTH_SHORT)
								.show();
					} else {
						current_page++;
						skuQueryRequest(keywords, 20, current_page);
					}
				}
			}
		});
		lv_ware_view.setOnScrollListener(new AbsListView.OnScrollListener() {
			public void onScrollStateChanged(AbsListView view, int scrollState) {
				// The ListView's count includes the footer, so this fires once scrolling stops
				// with the footer in view, unless a page request is still in flight (footCanTouch).
				if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE// 当不滚动时
						&& view.getLastVisiblePosition() == (view.getCount() - 1) && footCanTouch) {
					mProgressBar.setVisibility(View.VISIBLE);

					if (current_Page_size < 20) {
						mProgressBar.setVisibility(View.GONE);
						Toast.makeText(SelectOutActivity.this.getApplication(),
								getResources().getString(R.string.no_more), Toast.LENGTH_SHORT)
								.show();
					} else {

						current_page++;
						skuQueryRequest(keywords, 20, current_page);
					}
				}
			}

			public void onScroll(AbsListView view, int firstVisibleItem,
					int visibleItemCount, int totalItemCount) {
			}
		});
		// Enabled last, once the footer and scroll listeners are in place.
		footCanTouch = true;
	}

	private void skuQueryRequest(String keywords, int limit, int page) {
		QueryRequest qR = new QueryRequest();
		qR.setKeywords(keywords);
		qR.setLimit(limit);
		qR.setPage(page);
		// Cleared before the task starts, so a tap or scroll stop during the request does nothing
		// until the callback sets it back.
		footCanTouch = false;
		HttpAsyncTask skuQueryTask = new HttpAsyncTask(qR.code(), qR,
				buildSkuQueryReq());
		skuQueryTask.execute();

	}

	private ReturnResultByTask buildSkuQueryReq() {
		return new ReturnResultByTask() {
			@Override
			public String returnResult(String result) {
				// The spinner and gate are reset before parsing, so a failed or unparsable
				// response still lets the user try the same page again.
				mProgressBar.setVisibility(View.GONE);
				footCanTouch = true;

				QueryResponse queryRep = InitApplication.getInstance().getGson()
						.fromJson(result, QueryResponse.class);
				// A null or empty body, or one that parses to null, is handled as a failure below.
				if (result != null && !result.equals("") && queryRep != null) {
					if (queryRep.getSuccess()) {
						// A successful page sets the size that gates the next load; a short or
						// empty one ends paging.
						current_Page_size = queryRep.getSkus().size();
						for (int i = 0; i < queryRep.getSkus().size(); i++) {
							SelectOutActivity.this.pList.add(queryRep.getSkus()
									.get(i));
						}
						wareAdapter.notifyDataSetChanged();

					} else {
						// The page was not loaded, so the next load asks for it again.
						current_page--;
						Toast.makeText(InitApplication.getInstance(),
								queryRep.getMessage(), Toast.LENGTH_SHORT).show();
					}
				} else {
					// Same rollback as a server-reported failure, but without a message, since
					// there is no response text to show.
					current_page--;
				}
				return null;
			}

		};
	}

	@Override
	protected void initListeners() {
		lv_ware_view.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				Intent intent = new Intent(SelectOutActivity.this,
						OutProductActivity.class);
				Bundle bundle = new Bundle();
				// The clicked position is used directly as the index into pList, which matches the
				// adapter's row order.
				ISku isku = pList.get(position);
				bundle.putSerializable("product", isku);
				intent.putExtras(bundle);
				startActivity(intent);
				overridePendingTransition(R.anim.in_from_right, R.anim.out_to_none);
				

			}
		});
	}

	@Override
	protected void initDataListeners() {

	}

	@Override
	protected void initAdapter() {
		wareAdapter = new WareAdapter(pList);
		lv_ware_view.setAdapter(wareAdapter);

	}

	/**
	 * The constructor argument is not stored; every method reads the activity's pList field, so
	 * rows follow whatever list that field holds when they are bound.
	 */
	class WareAdapter extends BaseAdapter {

		public WareAdapter(List<ISku> pList) {

		}

		/**
		 * Only asks the list to rebind its rows from the outer pList field.
		 */
		public void updateListView(List<ISku> pList) {

			WareAdapter.this.notifyDataSetChanged();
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
			// A row's id is simply its position.
			return position;
		}

		@Override
		public View getView(int position, View view, ViewGroup parent) {
			ViewHorder horder;
			// A new row is inflated and its child views looked up once; the holder is kept in the
			// row's tag, so a recycled row reuses it.
			if (view == null) {
				view = getLayoutInflater().inflate(R.layout.item_ware, null);
				horder = new ViewHorder();
				horder.img_ware_view = (NetworkImageView) view
						.findViewById(R.id.img_ware_view);
				horder.tv_ware_code = (TextView) view
						.findViewById(R.id.tv_ware_code);
				horder.tv_ware_place = (TextView) view
						.findViewById(R.id.tv_ware_place);
				horder.tv_ware_count = (TextView) view
						.findViewById(R.id.tv_ware_count);
				horder.tv_ware_price = (TextView) view
						.findViewById(R.id.tv_ware_price);
				horder.tv_ware_date = (TextView) view
						.findViewById(R.id.tv_ware_date);
				horder.tv_ware_remark = (TextView) view
						.findViewById(R.id.tv_ware_remark);
				view.setTag(horder);
			} else {
				horder = (ViewHorder) view.getTag();
			}

			// Only the first image URL is shown; a SKU without one shows the default image.
			String[] urls = pList.get(position).getImgUrls();
			String url = urls != null && urls.length > 0 ? urls[0] : null;
			// Set on every bind because rows are recycled; with a null url the view shows this
			// default instead of a previous row's image.
			horder.img_ware_view.setDefaultImageResId(R.drawable.img_defaut_view);
			horder.img_ware_view.setImageUrl(url, VolleyManager.getImageLoader());
			horder.tv_ware_code.setText(pList.get(position).getSkuCode());
			// Location text is the default location followed by the default bin's code, so each
			// SKU needs a non-null default bin here.
			horder.tv_ware_place.setText(String.valueOf(pList.get(position).getDefaultLocation())
					+ pList.get(position).getDefaultBin().getAllCode());
			horder.tv_ware_count.setText("数量："+pList.get(position).getQuantity());

			System.out.println("数量："+pList.get(position).getQuantity());
			// The sale price is formatted by PriceFormat and prefixed with the unit-price label
			// and yuan sign.
			horder.tv_ware_price.setText("单价：￥"
					+ PriceFormat.formatBigDecimalPrice(pList.get(position)
							.getSalePrice()));
			horder.tv_ware_date.setText(pList.get(position).getCreateTimeStr());
			horder.tv_ware_remark.setText(pList.get(position).getRemark());
			System.out.println("备注："+pList.get(position).getRemark());

			return view;
		}

		/**
		 * Holds one row's child views so that binding a recycled row skips findViewById.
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
