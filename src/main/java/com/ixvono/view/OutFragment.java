/*
 * Runs the stock-out lookup tab. A product code typed into the field, or read by the scanner, is
 * sent as a SKU query, and the reply decides which screen opens next. Both paths store the code in
 * the keywords field before calling skuQueryRequest, which shows a loading view and starts an
 * HttpAsyncTask; the callback built by buildSkuQueryReq dismisses that view. No match shows a
 * toast, one match opens OutProductActivity with that SKU, and several matches open
 * SelectOutActivity with the whole list. onResume and onPause report the page to MobclickAgent as
 * a start/end pair.
 */
package com.ixvono.view;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.example.yikubao.R;
import com.umeng.analytics.MobclickAgent;
import com.ixvono.app.InitApplication;
import com.ixvono.bean.Product;
import com.ixvono.contant.Constact;
import com.ixvono.n.http.object.sku.QueryRequest;
import com.ixvono.n.http.object.sku.QueryResponse;
import com.ixvono.n.httptools.HttpAsyncTask;
import com.ixvono.n.httptools.ReturnResultByTask;

import java.io.Serializable;
import java.util.List;

public class OutFragment extends BaseFragment{

	private View baseView;
	private View actionView;
	private Button btn_top_sclan;
	private EditText edt_out_num;
	private Button btn_out_ok;
	private List<Product> pList;
	/**
	 * Holds the last code queried. The reply callback reads this field rather than a parameter to
	 * pass it to the selection screen, so it must be set before each query starts.
	 */
	private String keywords; 
	
	public OutFragment() {
		
	}
	/**
	 * The scan button is looked up in this view, not in the fragment's own layout. A fragment the
	 * system re-created through the no-arg constructor fetches it from MainActivity in onCreateView.
	 */
	public OutFragment(View view) {
		actionView = view;
	}
	
	@Override
	public void onHiddenChanged(boolean hidden) {
		super.onHiddenChanged(hidden);
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,Bundle savedInstanceState) {
		baseView = inflater.inflate(R.layout.fragment_out, null);
		// 系统经无参构造重建时没有传入视图，从MainActivity取回本Tab的ActionBar视图
		if (actionView == null) {
			actionView = ((MainActivity) getActivity()).setActionBarItem(R.id.rb_tab_out);
		}
		// The three init steps must run in this order: initListeners attaches handlers to the scan
		// button found by initActionBar and the confirm button found by initView, and those fields
		// would still be null otherwise.
		initActionBar(actionView);
		initView(baseView);
		initListeners();
		return baseView;
	}

	@Override
	protected void initActionBar(View view) {
		btn_top_sclan = (Button) view.findViewById(R.id.btn_top_sclan);
	}

	@Override
	protected void initView(View view) {
		edt_out_num = (EditText) view.findViewById(R.id.edt_out_num);
		btn_out_ok = (Button) view.findViewById(R.id.btn_out_ok);
	}

	@Override
	protected void initAdapter() {
		
	}

	@Override
	protected void initListeners() {
		btn_top_sclan.setOnClickListener(new View.OnClickListener() {
			Intent intent;
			@Override
			public void onClick(View v) {
				//点击扫码  将回调为本页面   使用Bundle进行传值
				intent = new Intent(getActivity(), MipcaActivityCapture.class);
				Bundle bundle = new Bundle();
				bundle.putString("key", "OutFragment");
				intent.putExtras(bundle);
				// Request code 1 is never checked on return, because onActivityResult acts on the
				// result code alone.
				startActivityForResult(intent, 1);
				//过渡动画
				getActivity().overridePendingTransition(R.anim.in_from_right, R.anim.out_to_none);
			}
		});
		
		btn_out_ok.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// An empty field only shows a prompt. Any non-empty text, including spaces alone,
				// is sent as it is.
				if(TextUtils.isEmpty(edt_out_num.getText())) {
					Toast.makeText(getActivity(), "请输入商品编码",1000).show();
				} else {
					keywords = edt_out_num.getText().toString();
					// Every query asks for page 0 with at most 20 results.
					skuQueryRequest(keywords,20,0);
				}
			}
		});
	}

	@Override
	protected void initDataListeners() {
		
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		//处理扫描结果  
        if (resultCode == Constact.CodeToHome) {  
            // Other result codes, including a cancelled scan, are ignored. CodeToHome must carry
            // "qrResult".
            Bundle bundle = data.getExtras();  
            //取出扫描到的内容并查询  
            keywords = bundle.getString("qrResult");
            skuQueryRequest(keywords, 20, 0);
        } 
	}
	
	/** 商品查询信息请求*/
	private void skuQueryRequest(String keywords, int limit, int page) {
		QueryRequest qR = new QueryRequest();
		qR.setKeywords(keywords);
		qR.setLimit(limit);
		qR.setPage(page);
		showLoadingView(baseView);
		HttpAsyncTask skuQueryTask = new HttpAsyncTask(qR.code(), qR, buildSkuQueryReq());
		skuQueryTask.execute();
	}
	
	/** 商品查询后返回的数据处理*/
	private ReturnResultByTask buildSkuQueryReq() {
		return new ReturnResultByTask() {
			
			@Override
			public String returnResult(String json) {
				// The loading view is dismissed first so that it closes on every outcome,
				// including the early return below.
				dismissLoadingView();
				// The user may have left the screen before the reply; there is then nothing to open.
				if (getActivity() == null) {
					return null;
				}
				QueryResponse queryRep = InitApplication.getInstance().getGson().fromJson(json,QueryResponse.class);
				// 判断是否有错误信息
				String errorStr = "";
				// Gson returns null for a null or empty reply, so this branch opens no screen. A
				// message is shown only if a response object was parsed.
				if (json ==null || json.equals("") ||queryRep == null) {
					if (queryRep != null) {
						errorStr = queryRep.getMessage();
						Toast.makeText(InitApplication.getInstance(),errorStr, Toast.LENGTH_SHORT).show();
					}
				} else if (queryRep.getSuccess()) {
					// The reply's total, not the list size, picks the branch: 0 gives a toast, 1
					// opens the single item, and 2 or more open the list.
					if(queryRep.getTotal()<1) {
						Toast.makeText(InitApplication.getInstance(), InitApplication.getInstance().getString(R.string.no_query_sku), Toast.LENGTH_SHORT).show();
					} else if(queryRep.getTotal()<2) {
						Intent intent;
						Bundle bundle = new Bundle();
						// Only the first SKU is passed, and OutProductActivity reads it back under
						// "product".
						bundle.putSerializable("product", queryRep.getSkus().get(0));
						intent = new Intent(OutFragment.this.getActivity(), OutProductActivity.class);
						intent.putExtras(bundle);
						OutFragment.this.getActivity().startActivity(intent);
						//过渡动画
						OutFragment.this.getActivity().overridePendingTransition(R.anim.in_from_right, R.anim.out_to_none);
					} else {
						Intent intent;
						Bundle bundle = new Bundle();
						// The keywords field is read when the reply arrives, so it holds the code
						// set by the latest query.
						bundle.putString("keywords", keywords);
						// The list is cast to Serializable so the whole result set can travel in
						// the Bundle under "pList".
						bundle.putSerializable("pList", (Serializable)queryRep.getSkus());
						intent = new Intent(OutFragment.this.getActivity(), SelectOutActivity.class);
						intent.putExtras(bundle);
						OutFragment.this.getActivity().startActivity(intent);
						//过渡动画
						OutFragment.this.getActivity().overridePendingTransition(R.anim.in_from_right, R.anim.out_to_none);
					}
				} else {
					// A reply with success set to false shows the server's own message.
					Toast.makeText(InitApplication.getInstance(), queryRep.getMessage(), Toast.LENGTH_SHORT).show();
				}
				return null;
			}
		};
	}
	
	@Override
	public void onResume() {
		super.onResume();
		MobclickAgent.onResume(getActivity());
		// The page is reported as StockOutFragment, matching onPageEnd in onPause.
		MobclickAgent.onPageStart("StockOutFragment");
	}
	
	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPause(getActivity());
		MobclickAgent.onPageEnd("StockOutFragment");
	}
	
}
