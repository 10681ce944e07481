/*
 * Lists SKUs with their stock warning thresholds and lets the user change one. onCreate loads page
 * 0, and scrolling to the bottom loads further pages into pList using current_page and
 * current_Page_size. Each row's right-hand text opens an InputDialog. A confirmed number is sent
 * as a WarningRequest, and a successful reply writes the new value into the matching pList entry
 * and redraws. Every request shows the loading view, and each callback dismisses it first.
 */
package com.ixvono.view;

import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.text.InputType;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.example.yikubao.R;
import com.umeng.analytics.MobclickAgent;
import com.ixvono.app.InitApplication;
import com.ixvono.dialog.InputDialog;
import com.ixvono.n.http.object.entity.ISku;
import com.ixvono.n.http.object.sku.QueryRequest;
import com.ixvono.n.http.object.sku.QueryResponse;
import com.ixvono.n.http.object.sku.WarningRequest;
import com.ixvono.n.http.object.sku.WarningResponse;
import com.ixvono.n.httptools.HttpAsyncTask;
import com.ixvono.n.httptools.ReturnResultByTask;
import com.ixvono.until.SkipToView;

import java.util.ArrayList;
import java.util.List;

public class WarningActivity extends BaseActivity {

	private ActionBar actionBar;
	private ListView lv_warning;
	private WarnAdapter warnAdapter;
	/**
	 * Rows shown by WarnAdapter. Page 0 replaces it, later pages append to it, and a successful
	 * warning update edits one entry in place by position.
	 */
	private List<ISku> pList = new ArrayList<ISku>();
	// 记录加载更多的当前页
	private int current_page = 0;
	private int limit = 20;
	// 记录刷新加载更多的当前页条数
	private int current_Page_size;
	/**
	 * Dialog open for a warning value; its own buttons dismiss it through this field.
	 */
	private InputDialog inputDialog;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_warning);
		initView();
		initAdapter();
		initDataListeners();
		// Page 0 is loaded once at creation; onResume here only reports analytics and does not
		// reload.
		skuQueryRequest(limit, current_page);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// Only the home/up item is handled here; any other item falls through to the superclass,
		// whose result is returned.
		boolean handled = true;
		if (item.getItemId() == android.R.id.home) {
			SkipToView.blackToActivity(WarningActivity.this);
		} else {
			handled = super.onOptionsItemSelected(item);
		}
		return handled;
	}

	@Override
	protected void initView() {
		actionBar = getSupportActionBar();
		// setDisplayOptions replaces all display flags with just the title, and the next two calls
		// turn the home icon and the up arrow back on.
		actionBar.setDisplayOptions(ActionBar.DISPLAY_SHOW_TITLE);
		actionBar.setDisplayShowHomeEnabled(true);
		actionBar.setDisplayHomeAsUpEnabled(true);
		actionBar.setNavigationMode(ActionBar.NAVIGATION_MODE_STANDARD);
		actionBar.setTitle("预警设置");
		lv_warning = (ListView) findViewById(R.id.lv_warning);

	}

	@Override
	protected void initListeners() {
	}

	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onPageStart("WarningActivity");
	}

	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd("WarningActivity");
	}

	@Override
	protected void initDataListeners() {
		lv_warning.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {

			}
		});
		lv_warning.setOnScrollListener(new AbsListView.OnScrollListener() {
			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {

				// A stop with the last row visible either shows no_more, when the latest page had
				// fewer than limit rows, or requests current_page + 1.
				if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE
						&& view.getLastVisiblePosition() == (view.getCount() - 1)) {
					if (current_Page_size < limit) {
						Toast.makeText(getApplication(),
								getResources().getString(R.string.no_more),
								Toast.LENGTH_SHORT).show();
					} else {
						current_page = current_page + 1;
						skuQueryMoreRequest(limit, current_page);
					}
				}
			}

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem,
					int visibleItemCount, int totalItemCount) {

			}
		});
	}

	@Override
	protected void initAdapter() {
		warnAdapter = new WarnAdapter();
		lv_warning.setAdapter(warnAdapter);
	}

	class WarnAdapter extends BaseAdapter {
		/**
		 * One holder field is shared by the adapter; every getView call reassigns it before use,
		 * so it refers to the row being bound.
		 */
		ViewHorder horder = null;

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
			if (convertView == null) {
				convertView = getLayoutInflater().inflate(
						R.layout.item_warning, null);
				horder = new ViewHorder();
				horder.tv_warn_view = (TextView) convertView
						.findViewById(R.id.tv_warn_view);
				horder.tv_warn_setting = (TextView) convertView
						.findViewById(R.id.tv_warn_setting);
				convertView.setTag(horder);
			} else {
				horder = (ViewHorder) convertView.getTag();
			}

			horder.tv_warn_view.setText(pList.get(position).getSkuCode());

			// A missing code, a missing warning or a warning of 0 shows the 设置 prompt; any other
			// value is shown as a number, so a warning of 15 reads "15".
			if (pList.get(position).getSkuCode() == null
					|| pList.get(position).getWarning() == null
					|| pList.get(position).getWarning() == 0) {
				horder.tv_warn_setting.setText("设置");
			} else {
				horder.tv_warn_setting.setText(pList.get(position).getWarning()
						+ "");
			}

			// A new click listener is set on each bind, replacing the one from the row's previous
			// use, so position refers to the row now shown.
			horder.tv_warn_setting.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View view) {

							// The SKU is read at click time, from the list as it stands then.
							final ISku isku = pList.get(position);

							inputDialog = new InputDialog.Builder(WarningActivity.this,
									"输入预警数量", InputType.TYPE_CLASS_NUMBER)
									.setOKBtn("确定", new View.OnClickListener() {

										@Override
										public void onClick(View v) {

											int warning;
											try {
												// Empty, non-numeric or out-of-range input such as
												// "99999999999" makes parseInt throw; the early
												// return keeps the dialog open and sends nothing.
												warning = Integer.parseInt(InputDialog.edt_input_view
														.getText()
														.toString());
											} catch (NumberFormatException e) {
												return;
											}
											// position travels with the request so the reply
											// updates the same row.
											setWarningRequest(
													isku.getSkuId(),
													warning,
													position);

											inputDialog.dismiss();
										}
									}).setCancelBtn("取消",
											new View.OnClickListener() {

												@Override
												public void onClick(View v) {

													inputDialog.dismiss();
												}
											}).show();
						}
					});
			return convertView;

		}

		class ViewHorder {
			public TextView tv_warn_view;
			public TextView tv_warn_setting;
		}
	}

	/**
	 * 查询SKU列表
	 */
	private void skuQueryRequest(int limit, int page) {
		showLoadingView();
		// No sort, direction or keywords are set here, so only limit and page are sent.
		QueryRequest qR = new QueryRequest();
		qR.setLimit(limit);
		qR.setPage(page);
		HttpAsyncTask skuQueryTask = new HttpAsyncTask(qR.code(), qR,
				buildSkuQueryReq());
		skuQueryTask.execute();
	}

	private ReturnResultByTask buildSkuQueryReq() {
		return new ReturnResultByTask() {
			@Override
			public String returnResult(String result) {
				dismissLoadingView();
				QueryResponse queryRep = InitApplication.getInstance()
						.getGson().fromJson(result, QueryResponse.class);
				if (result == null || result.equals("") || queryRep == null) {
					if (queryRep != null) {
						Toast.makeText(InitApplication.getInstance(),
								queryRep.getMessage(), Toast.LENGTH_SHORT).show();
					}
					return null;
				}
				if (queryRep.getSuccess()) {
					// A first page with no SKUs keeps the old list and leaves current_Page_size
					// unchanged; on the initial load that is 0, so the next scroll shows no_more.
					if (queryRep.getSkus().size() > 0) {
						current_Page_size = queryRep.getSkus().size();
						pList.clear();
						pList.addAll(queryRep.getSkus());
						warnAdapter.notifyDataSetChanged();
					} else {
						Toast.makeText(getApplicationContext(), "当前没有数据",
								Toast.LENGTH_SHORT).show();
					}

				}
				return null;
			}
		};
	}

	/**
	 * 查询SKU列表，加载更多
	 */
	private void skuQueryMoreRequest(int limit, int page) {
		showLoadingView();
		QueryRequest qR = new QueryRequest();
		qR.setLimit(limit);
		qR.setPage(page);
		HttpAsyncTask skuQueryMoreTask = new HttpAsyncTask(qR.code(), qR,
				buildSkuQueryMoreReq());
		skuQueryMoreTask.execute();
	}

	private ReturnResultByTask buildSkuQueryMoreReq() {
		return new ReturnResultByTask() {
			@Override
			public String returnResult(String result) {
				dismissLoadingView();

				QueryResponse queryRep = InitApplication.getInstance()
						.getGson().fromJson(result, QueryResponse.class);
				// Unlike the first-page callback, a null or empty reply here shows no message.
				if (result == null || result.equals("") || queryRep == null) {
					// A failed page is asked for again on the next scroll.
					current_page = current_page - 1;
					return null;
				}

				if (queryRep.getSuccess()) {
					// Only a non-empty page updates the list. An empty page sets current_Page_size
					// to 0, so the next scroll shows no_more.
					if (queryRep.getSkus().size() > 0) {
						current_Page_size = queryRep.getSkus().size();
						pList.addAll(queryRep.getSkus());
						warnAdapter.notifyDataSetChanged();
					} else {
						current_Page_size = 0;
						Toast.makeText(getApplicationContext(), "没有数据更多数据",
								Toast.LENGTH_SHORT).show();
					}
				} else {
					// A reply with success false also rolls the page back and shows the message
					// from the reply.
					current_page = current_page - 1;
					Toast.makeText(InitApplication.getInstance(),
							queryRep.getMessage(), Toast.LENGTH_SHORT).show();
				}
				return null;
			}
		};
	}

	/**
	 * 设置预警值
	 * 
	 * @param skuID
	 *            要设置的SKU的ID
	 * 
	 * @param warning
	 *            预警值
	 */
	private void setWarningRequest(int skuID, int warning, int position) {
		showLoadingView();
		WarningRequest wR = new WarningRequest();
		wR.setSkuId(skuID);
		wR.setWarning(warning);
		HttpAsyncTask setWarningTask = new HttpAsyncTask(wR.code(), wR,
				buildSetWarningReq(warning, position));
		setWarningTask.execute();
	}

	/**
	 * warning and position are captured so the reply can update the local row without reloading
	 * the list.
	 */
	private ReturnResultByTask buildSetWarningReq(int warning, int position) {
		return new ReturnResultByTask() {
			@Override
			public String returnResult(String result) {
				dismissLoadingView();

				WarningResponse setWarningRep = InitApplication.getInstance()
						.getGson().fromJson(result, WarningResponse.class);
				// A missing or unparsable reply leaves the row as it was and shows no message.
				if (result == null || result.equals("") || setWarningRep == null) {
					return null;
				}
				if (setWarningRep.getSuccess()) {
					// Only the local copy changes; for example, setting 30 on row 2 makes that row
					// show "30" after the redraw.
					pList.get(position).setWarning(warning);
					warnAdapter.notifyDataSetChanged();
				} else {
					Toast.makeText(InitApplication.getInstance(),
							setWarningRep.getMessage(), Toast.LENGTH_SHORT)
							.show();
				}
				return null;
			}
		};
	}

	/**
	 * Holds a prefix string and a num string, set through either constructor or the setters.
	 */
	class PrefixNum {
		private String prefix;
		private String num;

		public PrefixNum() {
		}

		public PrefixNum(String prefix, String num) {
			this.prefix = prefix;
			this.num = num;
		}

		public String getPrefix() {
			return prefix;
		}

		public void setPrefix(String prefix) {
			this.prefix = prefix;
		}

		public String getNum() {
			return num;
		}

		public void setNum(String num) {
			this.num = num;
		}

	}
}
