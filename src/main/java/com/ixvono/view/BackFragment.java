/*
 * Collects a stock-in entry for an existing SKU and passes it to CommitProductActivity. A SKU is
 * chosen in one of three ways: a code picker filled by a prefix-list request, a scan result that
 * getActivityResult turns into a keyword query, or a "com.ixvono.back" broadcast that carries the
 * product. Each way fills the same text views, sets currentISku, and clears count and tags. Count,
 * price, remark and tags are edited through dialogs. Tags are fetched each time the tag row opens,
 * and choices are staged in selectTempTList until confirmed into selectTList. The next button
 * reads the text views back, so their text is the form's state.
 */
package com.ixvono.view;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.SimpleAdapter;
import android.widget.TextView;
import android.widget.Toast;

import com.example.yikubao.R;
import com.ixvono.app.InitApplication;
import com.ixvono.bean.Product;
import com.ixvono.dialog.InputDialog;
import com.ixvono.dialog.ListAllDialog;
import com.ixvono.dialog.ProductCodeDialog;
import com.ixvono.n.http.object.entity.ISku;
import com.ixvono.n.http.object.entity.ISkuPrefix;
import com.ixvono.n.http.object.entity.ITag;
import com.ixvono.n.http.object.sku.PrefixlistRequest;
import com.ixvono.n.http.object.sku.PrefixlistResponse;
import com.ixvono.n.http.object.sku.QueryRequest;
import com.ixvono.n.http.object.sku.QueryResponse;
import com.ixvono.n.http.object.sku.TaglistRequest;
import com.ixvono.n.http.object.sku.TaglistResponse;
import com.ixvono.n.http.object.sku.TagsaveRequest;
import com.ixvono.n.http.object.sku.TagsaveResponse;
import com.ixvono.n.httptools.HttpAsyncTask;
import com.ixvono.n.httptools.ReturnResultByTask;
import com.ixvono.until.PriceFormat;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class BackFragment extends BaseFragment {

	private RelativeLayout rel_new_befor, rel_new_count, rel_new_price,rel_new_content,rel_new_tag;
	private TextView tv_has_productcode, tv_has_count, tv_has_address,tv_has_place,
			tv_has_price, tv_has_tag, tv_has_remark;
	private Button btn_has_next;

	private View baseView;
	private SimpleAdapter adapter;
	private ProductCodeDialog productCodeDialog;
	private InputDialog inputDialog;
	private ListAllDialog listAllDialog;
	/**
	 * Rows behind the tag dialog's adapter. getAllData rebuilds this list and buildAddNewTagReq
	 * appends to it, so a newly saved tag appears in the open dialog.
	 */
	private List<Map<String, Object>> allList;

	/**
	 * The SKU the form currently describes, sent serialized on next. It is null before any
	 * selection and after a broadcast with actionid 0.
	 */
	private ISku currentISku;

	private BackReceiver backReceiver;
	
	/**
	 * Tags from the latest tag-list response. Index i here matches row i of allList and adapter
	 * position i, and the item click relies on that alignment.
	 */
	private List<ITag> tList;
	
	private Product product;
	private String productCode;
	private int prefixID;
	/**
	 * Flat list of every SKU under every prefix from the last prefix response, searched by skuCode
	 * when the picker is confirmed.
	 */
	private List<ISku> skusList = new ArrayList<ISku>();

	private int balanceIndex = 0;
	private String tagStr;
	/**
	 * selectTList holds the confirmed tags sent on next; selectTempTList holds choices staged
	 * while the tag dialog is open.
	 */
	private List<ITag> selectTList = new ArrayList<ITag>();
	private List<ITag> selectTempTList = new ArrayList<ITag>();

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		baseView = inflater.inflate(R.layout.fragment_has, null);
		initView(baseView);
		initListeners();
		return baseView;
	}

	@Override
	public void onResume() {
		super.onResume();
		// isHave is a static flag on the application class; when set, the form is cleared once and
		// the flag is reset so later resumes keep the entries.
		if (InitApplication.isHave) {
			cleanText();
			InitApplication.isHave = false;
		}
	}

	@Override
	public void onDestroy() {
		// Pairs with the registration done in initView, which onCreateView calls.
		getActivity().unregisterReceiver(backReceiver);
		super.onDestroy();
	}

	private void cleanText() {
		tv_has_productcode.setText(null);
		tv_has_count.setText(null);
		tv_has_address.setText(null);
		tv_has_place.setText(null);
		tv_has_price.setText(null);
		tv_has_tag.setText(null);
		tv_has_remark.setText(null);
	}

	@Override
	protected void initView(View view) {
		rel_new_befor = (RelativeLayout) view.findViewById(R.id.rel_new_befor);
		rel_new_count = (RelativeLayout) view.findViewById(R.id.rel_new_count);
		rel_new_price = (RelativeLayout) view.findViewById(R.id.rel_new_price);
		rel_new_content = (RelativeLayout) view.findViewById(R.id.rel_new_content);
		rel_new_tag = (RelativeLayout) view.findViewById(R.id.rel_new_tag);
		tv_has_productcode = (TextView) view.findViewById(R.id.tv_has_productcode);
		tv_has_count = (TextView) view.findViewById(R.id.tv_has_count);
		tv_has_address = (TextView) view.findViewById(R.id.tv_has_address);
		tv_has_place = (TextView) view.findViewById(R.id.tv_has_place);
		tv_has_price = (TextView) view.findViewById(R.id.tv_has_price);
		tv_has_tag = (TextView) view.findViewById(R.id.tv_has_tag);
		tv_has_remark = (TextView) view.findViewById(R.id.tv_has_remark);
		btn_has_next = (Button) view.findViewById(R.id.btn_has_next);
		// The receiver listens for "com.ixvono.back" broadcasts; BackReceiver applies them to the
		// form.
		backReceiver = new BackReceiver();
		IntentFilter intentFilter = new IntentFilter();
		intentFilter.addAction("com.ixvono.back");
		getActivity().registerReceiver(backReceiver, intentFilter);
	}

	private void loadPrefix() {
		showLoadingView(baseView);
		PrefixlistRequest pLR = new PrefixlistRequest();
		pLR.setType(PrefixlistRequest.TYPE_SKUYES);
		HttpAsyncTask prefixListTask = new HttpAsyncTask(pLR.code(), pLR, buildPerfixListReq());
		prefixListTask.execute();
	}
	
	/**
	 * Parses the JSON first and then requires a non-empty result and a parsed response. Only
	 * prefixes with at least one SKU are kept. Example: prefix A with SKUs idx1 and idx2 and
	 * prefix B with none gives pList [A], cMap {A: [idx1, idx2]} and skusList with two SKUs, with
	 * B left out entirely.
	 */
	private ReturnResultByTask buildPerfixListReq() {
		return new ReturnResultByTask() {

			@Override
			public String returnResult(String result) {
				dismissLoadingView();
				PrefixlistResponse prefixListRep = InitApplication.getInstance().getGson().fromJson(result, PrefixlistResponse.class);
				if (result != null && !result.equals("") && prefixListRep != null) {
					if (prefixListRep.getSuccess()) {
						if (prefixListRep.getSkuPrefixs() != null) {
							// The shared lists are emptied before refilling so that opening the
							// picker again does not duplicate entries.
							InitApplication.pList.clear();
							InitApplication.cMap.clear();
							skusList.clear();
							for (int i = 0; i < prefixListRep.getSkuPrefixs().size(); i++) {
								if (prefixListRep.getSkuPrefixs().get(i).getSkus() != null && prefixListRep.getSkuPrefixs().get(i).getSkus().size() > 0) {
									List<String> tempIdx = new ArrayList<String>();
									InitApplication.pList.add(prefixListRep.getSkuPrefixs().get(i).getName());
									for (int j = 0; j < prefixListRep.getSkuPrefixs().get(i).getSkus().size(); j++) {
										tempIdx.add(prefixListRep.getSkuPrefixs().get(i).getSkus().get(j).getIdx());
										skusList.add(prefixListRep.getSkuPrefixs().get(i).getSkus().get(j));
									}
									InitApplication.cMap.put(prefixListRep.getSkuPrefixs().get(i).getName(), tempIdx);
								}
							}
						}
						// The picker is shown only when at least one prefix had SKUs.
						if (InitApplication.pList.size() > 0) {
							productCodeDialog = new ProductCodeDialog.Builder(getActivity()).setOKBtn("确定", new OnClickListener() {
								@Override
								public void onClick(View arg0) {
									// The chosen code is read from the dialog's static citypicker.
									productCode = ProductCodeDialog.citypicker.getCode_string();
									tv_has_productcode.setText(productCode);
									productCodeDialog.dismiss();
									// Scans every SKU without breaking, so if several share the
									// code the last one fills the form. Count and tags are
									// cleared, and the price is shown with a ￥ prefix.
									for (int i = 0; i < skusList.size(); i++) {
										if (skusList.get(i).getSkuCode().equals(productCode)) {
											currentISku = skusList.get(i);
											tv_has_count.setText("");
											tv_has_address.setText(skusList.get(i).getDefaultBin().getAllCode());
											tv_has_place.setText(skusList.get(i).getDefaultLocation());
											tv_has_price.setText("￥"+PriceFormat.formatBigDecimalPrice(skusList.get(i).getSalePrice()));
											tv_has_tag.setText("");
											selectTList.clear();
											tv_has_remark.setText(skusList.get(i).getRemark());
										}
									}
								}
							}).show();
						}
					} else {
						Toast.makeText(InitApplication.getInstance(), prefixListRep.getMessage(), 1000).show();
					}
				}
				return null;
			}
		};
	}

	@Override
	protected void initAdapter() {
	}

	@Override
	protected void initDataListeners() {
	}

	@Override
	protected void initListeners() {
		rel_new_befor.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				showLoadingView(baseView);
				loadPrefix();
			}
		});
		rel_new_count.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				inputDialog = new InputDialog.Builder(getActivity(), "输入入库数量", 1)
						.setOKBtn("确认", new OnClickListener() {
							@Override
							public void onClick(View arg0) {
								// Empty or non-numeric text returns before dismiss, so the dialog
								// stays open. Example: "12" is written to the count view, while
								// "1200" exceeds 999 and calls countOverDialog, leaving the old
								// count in place.
								int count;
								try {
									count = Integer.parseInt(InputDialog.edt_input_view.getText().toString().trim());
								} catch (NumberFormatException e) {
									return;
								}
								if (count > 999) {
									countOverDialog();
								} else {
									tv_has_count.setText(InputDialog.edt_input_view.getText().toString().trim());
								}
								inputDialog.dismiss();
							}
						}).setCancelBtn("取消", new OnClickListener() {
							@Override
							public void onClick(View arg0) {
								inputDialog.dismiss();
							}
						}).show();
			}
		});
		rel_new_price.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				inputDialog = new InputDialog.Builder(getActivity(), "输入销售价格", 2)
						.setOKBtn("确认", new OnClickListener() {
							@Override
							public void onClick(View arg0) {
								String price;
								// Empty text or a lone "." becomes "0" so that Float.valueOf gets
								// a number. The ￥ prefix added here is stripped again by the next
								// button.
								if (TextUtils.isEmpty(InputDialog.edt_input_view.getText()) || ".".equals(InputDialog.edt_input_view.getText().toString())){
									price = "0";
								}else{
									price = InputDialog.edt_input_view.getText().toString();
								}
								tv_has_price.setText("￥"+PriceFormat.formatFloatPrice(Float.valueOf(price)));
								inputDialog.dismiss();
							}
						}).setCancelBtn("取消", new OnClickListener() {
							@Override
							public void onClick(View arg0) {
								inputDialog.dismiss();
							}
						}).show();
			}
		});
		rel_new_content.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				inputDialog = new InputDialog.Builder(getActivity(), "输入备注", 0)
						.setOKBtn("确认", new OnClickListener() {
							@Override
							public void onClick(View arg0) {
								// The remark is trimmed before display.
								tv_has_remark.setText(InputDialog.edt_input_view.getText().toString().trim());
								inputDialog.dismiss();
							}
						}).setCancelBtn("取消", new OnClickListener() {
							@Override
							public void onClick(View arg0) {
								inputDialog.dismiss();
							}
						}).show();
			}
		});
		rel_new_tag.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				loadTags();
			}
		});
		btn_has_next.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				// All values come from the text views, not from fields. Place, address, count and
				// price must be non-empty before CommitProductActivity starts.
				String place = tv_has_place.getText().toString();
				String wareroom = tv_has_address.getText().toString();
				String productcode = tv_has_productcode.getText().toString();
				String stocknum = tv_has_count.getText().toString();
				String saleprice = tv_has_price.getText().toString();
				String remark = tv_has_remark.getText().toString();
				String tag = tv_has_tag.getText().toString();
				
				if (!TextUtils.isEmpty(place) && !TextUtils.isEmpty(wareroom) && !TextUtils.isEmpty(stocknum) && !TextUtils.isEmpty(saleprice)){
					Intent intent = new Intent(getActivity(), CommitProductActivity.class);
					Bundle bundle = new Bundle();
					bundle.putInt("index", 2);
					bundle.putInt("prefix", prefixID);
					bundle.putString("place", place);
					bundle.putString("wareroom", wareroom);
					bundle.putString("stocknum", stocknum);
					bundle.putString("remark", remark);
					bundle.putSerializable("currentISku", currentISku);
					// The confirmed tag list is cast to Serializable to fit in the bundle.
					bundle.putSerializable("taglist", (Serializable)selectTList);
					// substring(1) drops the leading ￥ that every price path adds, so "￥12.50"
					// becomes "12.50".
					bundle.putString("saleprice", saleprice.substring(1));
					intent.putExtras(bundle);
					getActivity().startActivity(intent);
					getActivity().overridePendingTransition(R.anim.in_from_right, R.anim.out_to_none);
				}else{
					Toast.makeText(getActivity(), "商品信息不完整或输入有误", 1000).show();
				}
			}
		});
	}

	private void loadTags() {
		showLoadingView(baseView);
		TaglistRequest tLR = new TaglistRequest();
		HttpAsyncTask tagListTask = new HttpAsyncTask(tLR.code(), tLR, buildTagListReq());
		tagListTask.execute();
	}

	private ReturnResultByTask buildTagListReq() {
		return new ReturnResultByTask() {

			@Override
			public String returnResult(String result) {
				dismissLoadingView();
				// Staging is emptied here because getAllData adds back the tags already shown in
				// the tag view.
				selectTempTList.clear();
				TaglistResponse tagListRep = InitApplication.getInstance().getGson().fromJson(result, TaglistResponse.class);
				if (result != null && !result.equals("") && tagListRep != null) {
					if (tagListRep.getSuccess()) {
						tList = tagListRep.getTags();
						// Each row's "text" goes to tv_list and its "img" resource id goes to
						// img_list.
						adapter = new SimpleAdapter(getActivity(), getAllData(), R.layout.item_list,
								new String[] { "text", "img" },
								new int[] { R.id.tv_list, R.id.img_list });
						listAllDialog = new ListAllDialog.Builder(getActivity())
								.setListAdapter(adapter).setItemClick(new OnItemClickListener() {
									@Override
									public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

										SimpleAdapter la = adapter;
										@SuppressWarnings("unchecked")
										HashMap<String, Object> map = (HashMap<String, Object>) la.getItem(position);
										// The image resource id doubles as the selected flag. An
										// unchecked row becomes checked and stages tList's tag at
										// the same position; a checked row unchecks and removes
										// that tag. The map is changed in place and the adapter is
										// refreshed.
										if ((Integer) map.get("img") == R.drawable.list_false) {
											map.put("img", R.drawable.list_true);
											selectTempTList.add(tList.get(position));
										} else {
											map.put("img", R.drawable.list_false);
											selectTempTList.remove(tList.get(position));
										}
										la.notifyDataSetChanged();

									}
									
								}).setOKBtn("确认", new OnClickListener() {
									@Override
									public void onClick(View arg0) {
										// Copied so that later staging changes do not alter the
										// confirmed list.
										selectTList = new ArrayList<ITag>(selectTempTList);
										if (selectTList.size() > 0){
											StringBuffer sb = new StringBuffer();
											for (ITag tag : selectTList) {
												sb.append(tag.getName() + ",");
											} 
											// Names are joined with commas and the trailing comma
											// is cut off, so [red, big] shows "red,big".
											// getAllData later matches against this exact text.
											tv_has_tag.setText(sb.toString().substring(0, sb.toString().length() - 1));
										}else{
											tv_has_tag.setText("");
										}
										listAllDialog.dismiss();
									}
								}).setCancelBtn("新增", new OnClickListener() {
									@Override
									public void onClick(View arg0) {
										inputDialog = new InputDialog.Builder(getActivity(), "输入新增标签", 0)
												.setOKBtn("确认", new OnClickListener() {
													@Override
													public void onClick(View arg0) {
														inputDialog.dismiss();
														addNewTag(InputDialog.edt_input_view.getText().toString());
													}
												}).setCancelBtn("取消", new OnClickListener() {
													@Override
													public void onClick(View arg0) {
														inputDialog.dismiss();
													}
												}).show();
									}
								}).show();
					} else {
						Toast.makeText(InitApplication.getInstance(), tagListRep.getMessage(), 1000).show();
					}
				}
				return null;
			}
		};
	}

	/**
	 * Saves a tag that carries only the entered name; the server's reply supplies the stored tag.
	 */
	private void addNewTag(String newTagName) {
		showLoadingView(baseView);
		TagsaveRequest tSR = new TagsaveRequest();
		ITag iTag = new ITag();
		iTag.setName(newTagName);
		tSR.setTag(iTag); 
		HttpAsyncTask addNewTagTask = new HttpAsyncTask(tSR.code(), tSR, buildAddNewTagReq());
		addNewTagTask.execute();
	}

	private ReturnResultByTask buildAddNewTagReq() {
		return new ReturnResultByTask() {

			@Override
			public String returnResult(String result) {
				dismissLoadingView();
				TagsaveResponse tagsaveRep = InitApplication.getInstance().getGson().fromJson(result, TagsaveResponse.class);
				if (result != null && !result.equals("") && tagsaveRep != null) {
					if (tagsaveRep.getSuccess()) {
						
						// The returned tag is appended to tList and allList at the same index and
						// staged as selected. The row is drawn checked, so the confirm button will
						// include it. This uses the adapter and allList built by an earlier
						// tag-list load.
						ITag tag = tagsaveRep.getTag();
						tList.add(tag);
						selectTempTList.add(tag);
						Map<String, Object> rowMap = new HashMap<String, Object>();
						rowMap.put("img", R.drawable.list_true);
						rowMap.put("text", tag.getName());
						allList.add(rowMap);
						adapter.notifyDataSetChanged();
					} else {
						Toast.makeText(getActivity(), tagsaveRep.getMessage(), 1000).show();
					}
				}
				return null;
			}
		};
	}
	
	/**
	 * Builds a fresh row list from tList each call. A tag is pre-checked and staged when its name
	 * appears in the current tag text. The text and the name are both wrapped in commas so that
	 * only whole names match. Example: the text "red,big" becomes ",red,big,", so "big" matches
	 * but "re" does not. An empty tag view leaves every row unchecked.
	 */
	private List<Map<String, Object>> getAllData() {
		allList = new ArrayList<Map<String, Object>>();
		if (tList != null){
			for (int i = 0; i < tList.size(); i++) {
				ITag tag = tList.get(i);
				Map<String, Object> rowMap = new HashMap<String, Object>();
				if (!TextUtils.isEmpty(tv_has_tag.getText())){
					tagStr = "," + tv_has_tag.getText().toString() + ",";
					if (tagStr.contains("," + tag.getName() + ",")) {
						rowMap.put("text", tag.getName());
						rowMap.put("img", R.drawable.list_true);
						balanceIndex = i;
						allList.add(rowMap);
						selectTempTList.add(tag);
						continue;
					}
				}
				rowMap.put("text", tag.getName());
				rowMap.put("img", R.drawable.list_false);
				allList.add(rowMap);
			}
		}
		return allList;
	}

	/**
	 * Action code 1 carries a scan result under "qrResult", which is queried as keywords on page 0
	 * with limit 20. Other codes are ignored.
	 */
	public void getActivityResult(int actionCode, Bundle dataBundle) {
		switch (actionCode) {
		case 1:
			skuQueryRequest(dataBundle.getString("qrResult"), 20, 0);
			break;
		default:
			break;
		}
	}

	private void skuQueryRequest(String keywords, int limit, int page) {
		QueryRequest qR = new QueryRequest();
		qR.setKeywords(keywords);
		qR.setLimit(limit);
		qR.setPage(page);
		showLoadingView(baseView);
		HttpAsyncTask skuQueryTask = new HttpAsyncTask(qR.code(), qR, buildSkuQueryReq(keywords));
		skuQueryTask.execute();
	}

	/**
	 * A total below 1 shows a not-found toast. Exactly one match fills the form directly from the
	 * first SKU. More than one opens SelectInActivity for result with request code 1, passing the
	 * keywords, the SKU list and fromPlace 2.
	 */
	private ReturnResultByTask buildSkuQueryReq(final String keyWords) {
		return new ReturnResultByTask() {

			@Override
			public String returnResult(String result) {
				dismissLoadingView();
				QueryResponse queryRep = InitApplication.getInstance().getGson().fromJson(result, QueryResponse.class);
				if (result != null && !result.equals("") && queryRep != null) {
					if (queryRep.getSuccess()) {
						if (queryRep.getTotal() < 1) {
							Toast.makeText(InitApplication.getInstance(), InitApplication.getInstance().getString(R.string.no_query_sku), Toast.LENGTH_SHORT).show();
						} else if (queryRep.getTotal() < 2) {
							currentISku = queryRep.getSkus().get(0);
							tv_has_productcode.setText(currentISku.getSkuCode());
							tv_has_count.setText("");
							tv_has_address.setText(currentISku.getDefaultBin().getAllCode());
							tv_has_place.setText(currentISku.getDefaultLocation());
							tv_has_price.setText("￥"+ PriceFormat.formatBigDecimalPrice(currentISku.getSalePrice()));
							tv_has_tag.setText("");
							selectTList.clear();
							tv_has_remark.setText(currentISku.getRemark());
						} else {
							Bundle bundle = new Bundle();
							bundle.putString("keywords", keyWords);
							bundle.putSerializable("pList", (Serializable)queryRep.getSkus());
							bundle.putInt("fromPlace", 2);
							Intent intent = new Intent(getActivity(), SelectInActivity.class);
							intent.putExtras(bundle);
							getActivity().startActivityForResult(intent, 1);
							getActivity().overridePendingTransition(R.anim.in_from_right, R.anim.out_to_none);
						}
					} else {
						Toast.makeText(InitApplication.getInstance(), queryRep.getMessage(), Toast.LENGTH_SHORT).show();
					}
				}
				return null;
			}
		};
	}

	@Override
	protected void initActionBar(View actionView) {
	}

	public class BackReceiver extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {
			// An actionid of 0 clears the form and currentISku, leaving only "￥" in the price
			// view. An actionid of 1 fills the form from the serialized "product" extra. Other
			// values change nothing.
			int actionID = intent.getExtras().getInt("actionid");
			if (actionID == 0) {
				currentISku = null;
				tv_has_productcode.setText("");
				tv_has_count.setText("");
				tv_has_address.setText("");
				tv_has_place.setText("");
				tv_has_price.setText("￥");
				tv_has_tag.setText("");
				tv_has_remark.setText("");
			} else if (actionID == 1) {
				currentISku = (ISku) intent.getExtras().getSerializable("product");
				tv_has_productcode.setText(currentISku.getSkuCode());
				tv_has_count.setText("");
				tv_has_address.setText(currentISku.getDefaultBin().getAllCode());
				tv_has_place.setText(currentISku.getDefaultLocation());
				tv_has_price.setText("￥"+ PriceFormat.formatBigDecimalPrice(currentISku.getSalePrice()));
				tv_has_tag.setText("");
				selectTList.clear();
			    tv_has_remark.setText(currentISku.getRemark());
			}
		}

	}

}
