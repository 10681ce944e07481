/*
 * Shows SKU search results as a paged list and returns the item the user taps to the calling
 * screen. The first page arrives as the "pList" intent extra. Further pages of 20 are fetched by
 * keyword through HttpAsyncTask, either when the footer is tapped or when the list comes to rest
 * with the footer as its last visible row. pList, current_page, current_Page_size and footCanTouch
 * are shared by the footer, the scroll listener and the query callback. footCanTouch blocks a
 * second request while one is in flight. WareAdapter reads the outer pList directly, so appending
 * to it and calling notifyDataSetChanged is enough to show a new page.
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
import com.ixvono.contant.Constact;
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

public class SelectInActivity extends BaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.fragment_ware);
		initView();
		initListeners();
		// initAdapter must run after initView, because initView replaces pList and creates
		// lv_ware_view and the footer.
		initAdapter();
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		// The 1000 ms delay lets the list redraw a second after the screen resumes. The Handler
		// posts to the main thread because onResume runs there.
		Handler handler = new Handler();
		handler.postDelayed(new Runnable() {
			@Override
			public void run() {
				wareAdapter.notifyDataSetChanged();
			}
		}, 1000);
	}
	
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		int id = item.getItemId();
		if (id == android.R.id.home) {
			SkipToView.blackToActivity(this);
			return true;
		}
		return super.onOptionsItemSelected(item);
	}

	@Override
	protected void initView() {
		actionBar = getSupportActionBar();
		actionBar.setDisplayOptions(ActionBar.DISPLAY_SHOW_TITLE);
		actionBar.setDisplayShowHomeEnabled(true);
		actionBar.setDisplayHomeAsUpEnabled(true);
		actionBar.setNavigationMode(ActionBar.NAVIGATION_MODE_STANDARD);
		actionBar.setTitle("商品搜索结果");
		// This replaces the empty list from the field initializer. The launching intent must carry
		// a serializable "pList" extra, or this line or the size call below fails.
		pList = (List<ISku>) getIntent().getExtras().getSerializable("pList");
		lv_ware_view = (ListView) findViewById(R.id.lv_ware_view);
		keywords = getIntent().getStringExtra("keywords");
		// Any value other than 1 or 2 means onItemClick sets no result.
		fromPlace = getIntent().getIntExtra("fromPlace", 1);
		// The first page's size decides whether a second page is ever requested. With 20 items the
		// next request is page 1, and with 7 items only "no more" is shown.
		current_Page_size = pList.size();
		
		foot = (LinearLayout) LayoutInflater.from(this).inflate(
				R.layout.ref2, null);

		more = (TextView) foot.findViewById(R.id.ref);
		mProgressBar = (ProgressBar) foot.findViewById(R.id.refbar);
		mProgressBar.setVisibility(View.GONE);
		// The footer is added before initAdapter calls setAdapter, which older ListView versions
		// require.
		lv_ware_view.addFooterView(foot);
		foot.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (footCanTouch) {

					mProgressBar.setVisibility(View.VISIBLE);
					// A page with fewer than 20 items is taken to be the last one. The spinner is
					// shown and then hidden again straight away, so only the toast appears.
					if (current_Page_size < 20) {
						mProgressBar.setVisibility(View.GONE);
						Toast.makeText(getApplication(),
								getResources().getString(R.string.no_more), Toast.LENGTH_SHORT)
								.show();
					} else {
						// The page number is advanced before the request. The callback steps it
						// back if the page does not arrive.
						current_page++;
						skuQueryRequest(keywords, 20, current_page);
					}
				}
			}
		});

		lv_ware_view.setOnScrollListener(new AbsListView.OnScrollListener() {

			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
				// The ListView's count includes the footer, so this fires when the footer is the last
				// visible row, unless a page request is still in flight (footCanTouch).
				if (scrollState == SCROLL_STATE_IDLE && footCanTouch) {
					if (view.getLastVisiblePosition() == (view.getCount() - 1)) {
						mProgressBar.setVisibility(View.VISIBLE);
						if (current_Page_size < 20) {
							mProgressBar.setVisibility(View.GONE);
							Toast.makeText(
									getApplication(),
									getResources().getString(R.string.no_more),
									Toast.LENGTH_SHORT).show();
						} else {
							current_page++;
							skuQueryRequest(keywords, 20, current_page);
						}
					}
				}
			}

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem,
					int visibleItemCount, int totalItemCount) {
			}
		});
		
		footCanTouch = true;
	}

	/**
	 * The page index of the last page requested. The first extra page is 1, because the
	 * extra-supplied list counts as page 0.
	 */
	private int current_page = 0;
	// 列表foot
	LinearLayout foot;
	private boolean footCanTouch;
	private TextView more;
	// 列表foot等待
	private ProgressBar mProgressBar;
	// 最近一页的条数
	private int current_Page_size;
	/**
	 * The list is filled in place by the query callback. WareAdapter holds no copy, so both always
	 * see the same items.
	 */
	private List<ISku> pList = new ArrayList<ISku>();
	private WareAdapter wareAdapter;
	private ListView lv_ware_view;
	private ActionBar actionBar;
	private String keywords;
	/* fromPlace 1 或 2，决定返回的结果码 */

	private int fromPlace = 1;

	/**
	 * The constructor argument and the updateListView argument are not stored. Every method
	 * indexes the activity's pList.
	 */
	class WareAdapter extends BaseAdapter {
		
		public WareAdapter(List<ISku> pList) {
			super();
		}
		
		public void updateListView(List<ISku> pList) {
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
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHorder horder;
			// Rows are recycled: a new layout is inflated only when no old view is given, and its
			// child views are cached in the ViewHorder tag.
			if (convertView == null) {
				convertView = getLayoutInflater().inflate(R.layout.item_ware,
						null);
				horder = new ViewHorder();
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

			String url = pList.get(position).getImgUrl();
			// The default image is set before the URL, so a recycled row does not show the
			// previous item's picture while the new one loads.
			horder.img_ware_view.setDefaultImageResId(R.drawable.img_defaut_view);
			horder.img_ware_view.setImageUrl(url, VolleyManager.getImageLoader());
			horder.tv_ware_code.setText(pList.get(position).getSkuCode());
			// The place column is the default location followed directly by the bin's full code,
			// with no separator.
			horder.tv_ware_place.setText(String.valueOf(pList.get(position).getDefaultLocation())
					+ pList.get(position).getDefaultBin().getAllCode());
			horder.tv_ware_count.setText("数量：" + pList.get(position).getQuantity());
			System.out.println("数量："+pList.get(position).getQuantity());
			horder.tv_ware_price.setText("单价：￥"
					+ PriceFormat.formatBigDecimalPrice(pList.get(position).getSalePrice()));
			horder.tv_ware_date.setText(pList.get(position).getCreateTimeStr());
			horder.tv_ware_remark.setText(pList.get(position).getRemark());
			System.out.println("备注："+pList.get(position).getRemark());
			// 返回convertView
			return convertView;
		}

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

	/**
	 * 按关键字分页查询商品
	 */
	private void skuQueryRequest(String keywords, int limit, int page) {
		QueryRequest qR = new QueryRequest();
		qR.setKeywords(keywords);
		qR.setLimit(limit);
		qR.setPage(page);
		// This blocks the footer and scroll triggers until buildSkuQueryReq's callback sets it
		// back to true.
		footCanTouch = false;
		HttpAsyncTask skuQueryTask = new HttpAsyncTask(qR.code(), qR,
				buildSkuQueryReq());
		skuQueryTask.execute();
	}

	private ReturnResultByTask buildSkuQueryReq() {
		return new ReturnResultByTask() {
			@Override
			public String returnResult(String result) {
				// The spinner and the trigger flag are reset before parsing, so paging works again
				// whatever the reply.
				mProgressBar.setVisibility(View.GONE);
				footCanTouch = true;
				QueryResponse queryRep = InitApplication.getInstance().getGson()
						.fromJson(result, QueryResponse.class);
				if (result != null && !result.equals("") && queryRep != null) {
					// A short or empty page sets the size under 20, so the next scroll only shows
					// "no more".
					if (queryRep.getSuccess()) {
						current_Page_size = queryRep.getSkus().size();
						for (int i = 0; i < queryRep.getSkus().size(); i++) {
							pList.add(queryRep.getSkus().get(i));
						}
						wareAdapter.notifyDataSetChanged();
						return null;
					}
					// A failed query shows the server message and falls through to step the page
					// number back.
					Toast.makeText(InitApplication.getInstance(), queryRep.getMessage(), Toast.LENGTH_SHORT).show();
				}
				// current_page was advanced before the request; the page did not arrive, so the next
				// scroll asks for it again.
				current_page--;
				return null;
			}
		};
	}

	@Override
	protected void initListeners() {
		lv_ware_view.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				
				Intent intent = new Intent();
				Bundle bundle = new Bundle();
				
				// 取出相应的数据并转换为ISku
				ISku isku = pList.get(position);
				bundle.putSerializable("product", isku);
				intent.putExtras(bundle);

				if (fromPlace == 1) {
					// SELECT_PRODUCT_HAS goes back to the caller that passed fromPlace 1, and
					// SELECT_PRODUCT_BACK to the one that passed 2.
					setResult(Constact.SELECT_PRODUCT_HAS, intent);
				} else if (fromPlace == 2) {
					setResult(Constact.SELECT_PRODUCT_BACK, intent);
				}
				
				finish();
				overridePendingTransition(R.anim.in_from_right,
				R.anim.out_to_none);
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

}
