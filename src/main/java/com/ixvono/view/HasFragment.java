/*
 * Collects the details for stocking an existing SKU and hands them to CommitProductActivity. A SKU
 * reaches the form in one of three ways: a prefix picker built from the server's prefix list, a
 * keyword query started by getActivityResult, or a "com.ixvono.has" broadcast caught by
 * HasReceiver. Each way fills the same TextViews and sets currentISku. Count, price, remark and
 * tags are then edited through InputDialog and ListAllDialog, and tag lists and new tags come from
 * the server. Shared state includes the static InitApplication.pList, cMap and isHave, along with
 * the tag lists that the tag dialog and addNewTag keep in step. The receiver is registered in
 * initView and unregistered in onDestroy.
 */
package com.ixvono.view;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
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
import com.ixvono.dialog.InputDialog;
import com.ixvono.dialog.ListAllDialog;
import com.ixvono.dialog.ProductCodeDialog;
import com.ixvono.n.http.object.entity.ISku;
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

/**
 * Every request method shows the loading view on baseView, and its ReturnResultByTask callback
 * dismisses it before parsing the reply.
 */
public class HasFragment extends BaseFragment {

	/**
	 * Root view inflated in onCreateView; the loading view is shown on it for every request.
	 */
	private View baseView;
	private RelativeLayout rel_new_befor;
	private ProductCodeDialog productCodeDialog;
	/**
	 * SKU code taken from the prefix picker and matched against skusList.
	 */
	private String productCode;
	private TextView tv_has_productcode, tv_has_count, tv_has_address,
			tv_has_place, tv_has_price, tv_has_tag, tv_has_remark;
	private Button btn_has_next;
	private SimpleAdapter adapter;
	private InputDialog inputDialog;
	private int prefixID;
	/**
	 * Tags from the last tag-list reply. Row i of allList always describes tList.get(i), so a
	 * click position in the dialog maps straight to a tag.
	 */
	private List<ITag> tList;
	/**
	 * Adapter rows for the tag dialog, rebuilt by getAllData; addNewTag appends to it together
	 * with tList.
	 */
	private List<Map<String, Object>> allList;
	/**
	 * SKU now in the form, set by the picker, the query or the broadcast, and sent on as
	 * "currentISku".
	 */
	private ISku currentISku;
	/**
	 * Every SKU from the last prefix reply, flattened across prefixes so the picker can find one
	 * by code.
	 */
	private List<ISku> skusList = new ArrayList<ISku>();
	private ListAllDialog listAllDialog;
	private int balanceIndex = 0;
	private String tagStr;
	/**
	 * Confirmed tags sent on as "taglist". Choosing a new SKU clears it.
	 */
	private List<ITag> selectTList = new ArrayList<ITag>();
	/**
	 * Working selection while the tag dialog is open. It only becomes selectTList when the confirm
	 * button is pressed.
	 */
	private List<ITag> selectTempTList = new ArrayList<ITag>();
	private RelativeLayout rel_new_count, rel_new_price, rel_new_content,
			rel_new_tag;
	private HasReceiver hasReceiver;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// Inflated with no parent, so the layout's root layout parameters are not applied against
		// a container.
		baseView = inflater.inflate(R.layout.fragment_has, null);
		initView(baseView);
		initListeners();
		return baseView;
	}

	@Override
	public void onResume() {

		super.onResume();
		// isHave is a static flag in InitApplication; lowering it after clearing makes the reset
		// happen once instead of on every resume.
		if (InitApplication.isHave) {
			cleanText();
			InitApplication.isHave = false;
		}

	}

	@Override
	public void onDestroy() {

		// Pairs with the registration in initView so the activity no longer delivers to this
		// fragment after it is destroyed.
		getActivity().unregisterReceiver(hasReceiver);
		super.onDestroy();
	}

	/**
	 * Empties the seven displayed fields only; currentISku and selectTList keep their values.
	 */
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
		rel_new_content = (RelativeLayout) view
				.findViewById(R.id.rel_new_content);
		rel_new_tag = (RelativeLayout) view.findViewById(R.id.rel_new_tag);
		tv_has_productcode = (TextView) view
				.findViewById(R.id.tv_has_productcode);
		tv_has_count = (TextView) view.findViewById(R.id.tv_has_count);
		tv_has_address = (TextView) view.findViewById(R.id.tv_has_address);
		tv_has_place = (TextView) view.findViewById(R.id.tv_has_place);
		tv_has_price = (TextView) view.findViewById(R.id.tv_has_price);
		tv_has_tag = (TextView) view.findViewById(R.id.tv_has_tag);
		tv_has_remark = (TextView) view.findViewById(R.id.tv_has_remark);
		btn_has_next = (Button) view.findViewById(R.id.btn_has_next);
		hasReceiver = new HasReceiver();
		IntentFilter hasFilter = new IntentFilter();
		hasFilter.addAction("com.ixvono.has");
		// From API 33 the flagged overload exists, and RECEIVER_NOT_EXPORTED limits delivery to
		// broadcasts from this app; older versions only offer the two-argument form.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
			getActivity().registerReceiver(hasReceiver, hasFilter,
					Context.RECEIVER_NOT_EXPORTED);
		} else {
			getActivity().registerReceiver(hasReceiver, hasFilter);
		}
	}

	private void loadPrefix() {

		showLoadingView(baseView);
		PrefixlistRequest pLR = new PrefixlistRequest();
		// Asks only for prefixes of type TYPE_SKUYES; the reply is handled by buildPerfixListReq.
		pLR.setType(PrefixlistRequest.TYPE_SKUYES);
		HttpAsyncTask prefixListTask = new HttpAsyncTask(pLR.code(), pLR,
				buildPerfixListReq());
		prefixListTask.execute();
	}

	private ReturnResultByTask buildPerfixListReq() {

		return new ReturnResultByTask() {

			@Override
			public String returnResult(String result) {

				// Runs before any check so the indicator goes away on empty, failed and successful
				// replies alike.
				dismissLoadingView();
				PrefixlistResponse prefixListRep = InitApplication.getInstance().getGson()
						.fromJson(result, PrefixlistResponse.class);
				// Gson returns null for a null or empty string, so both checks guard the same
				// case; nothing is shown when it happens.
				if (result != null && !result.equals("")
						&& prefixListRep != null) {

					if (prefixListRep.getSuccess()) {

						if (prefixListRep.getSkuPrefixs() != null) {
							// The shared static lists and skusList are rebuilt from scratch so
							// prefixes from an earlier reply do not linger.
							InitApplication.pList.clear();
							InitApplication.cMap.clear();
							skusList.clear();
							for (int i = 0; i < prefixListRep.getSkuPrefixs()
									.size(); i++) {

								// Prefixes with a null or empty SKU list are skipped, so every
								// pList name has a cMap entry with at least one idx. Example:
								// prefix A with 2 SKUs and B with none gives pList [A] and cMap
								// {A: [idxA1, idxA2]}.
								if (prefixListRep.getSkuPrefixs().get(i)
										.getSkus() != null
										&& prefixListRep.getSkuPrefixs().get(i)
												.getSkus().size() > 0) {
									List<String> tempIdx = new ArrayList<String>();
									InitApplication.pList
											.add(prefixListRep
													.getSkuPrefixs().get(i)
													.getName());
									for (int j = 0; j < prefixListRep
											.getSkuPrefixs().get(i).getSkus()
											.size(); j++) {

										tempIdx.add(prefixListRep
												.getSkuPrefixs().get(i)
												.getSkus().get(j).getIdx());
										skusList.add(prefixListRep
												.getSkuPrefixs().get(i)
												.getSkus().get(j));
									}

									InitApplication.cMap.put(
											prefixListRep.getSkuPrefixs()
													.get(i).getName(), tempIdx);
								}
							}
						}
						// When no prefix has SKUs, no picker is shown and no message appears.
						if (InitApplication.pList.size() > 0) {
							productCodeDialog = new ProductCodeDialog.Builder(
									getActivity()).setOKBtn("\u786e\u5b9a",
									new OnClickListener() {

										@Override
										public void onClick(View arg0) {

											productCode = ProductCodeDialog.citypicker
													.getCode_string();
											tv_has_productcode
													.setText(productCode);
											productCodeDialog.dismiss();
											// The scan does not stop at a match, so if two SKUs
											// share a code, the later one in skusList wins.
											for (int i = 0; i < skusList.size(); i++) {

												if (skusList.get(i).getSkuCode()
														.equals(productCode)) {
													currentISku = skusList
															.get(i);
													// Count and tags belong to the previous SKU, so both
													// are reset along with selectTList.
													tv_has_count.setText("");
													tv_has_address
															.setText(skusList
																	.get(i)
																	.getDefaultBin()
																	.getAllCode());
													tv_has_place
															.setText(skusList
																	.get(i)
																	.getDefaultLocation());
													// The price is shown with a one-character prefix,
													// which the next button strips with substring(1).
													tv_has_price
															.setText("\uffe5"
																	+ PriceFormat
																			.formatBigDecimalPrice(skusList
																					.get(i)
																					.getSalePrice()));
													tv_has_tag.setText("");
													selectTList.clear();
													tv_has_remark
															.setText(skusList
																	.get(i)
																	.getRemark());
												}
											}
										}
									}).show();
						}
					} else {
						Toast.makeText(InitApplication.getInstance(),
								prefixListRep.getMessage(), 1000).show();
					}
				}

				return null;
			}
		};
	}

	@Override
	protected void initListeners() {

		rel_new_befor.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {

				showLoadingView(baseView);
				// loadPrefix shows the loading view itself and sends the request.
				loadPrefix();
			}
		});
		rel_new_count.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {

				inputDialog = new InputDialog.Builder(getActivity(),
						"\u8f93\u5165\u5165\u5e93\u6570\u91cf", 1).setOKBtn("\u786e\u8ba4", new OnClickListener() {

					@Override
					public void onClick(View arg0) {
						// A count above 999 is not stored; countOverDialog is shown instead. The
						// input dialog closes in both cases. An entry that is not a number is
						// ignored and leaves the dialog open.
						int count;
						try {
							count = Integer.parseInt(InputDialog.edt_input_view
									.getText().toString().trim());
						} catch (NumberFormatException e) {
							return;
						}
						if (count > 999) {
							countOverDialog();
						} else {
							// Stores the trimmed text rather than the parsed int, so an entry of
							// "007" is kept as "007" even though it is checked as 7.
							tv_has_count.setText(InputDialog.edt_input_view
									.getText().toString().trim());
						}

						inputDialog.dismiss();
					}
				}).setCancelBtn("\u53d6\u6d88", new OnClickListener() {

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

				inputDialog = new InputDialog.Builder(getActivity(),
						"\u8f93\u5165\u9500\u552e\u4ef7\u683c", 2).setOKBtn("\u786e\u8ba4", new OnClickListener() {

					@Override
					public void onClick(View arg0) {

						String price;
						// An empty field or a lone "." would make Float.valueOf throw, so both
						// become "0". Example: "" gives 0.0f, which is passed to formatFloatPrice.
						if (TextUtils.isEmpty(InputDialog.edt_input_view
								.getText())
								|| ".".equals(InputDialog.edt_input_view
										.getText().toString())) {
							price = "0";
						} else {
							price = InputDialog.edt_input_view.getText()
									.toString();
						}
						// Uses the same one-character prefix as SKU prices, so the next button can
						// strip it the same way.
						tv_has_price.setText("\uffe5"
								+ PriceFormat
										.formatFloatPrice(Float.valueOf(price)));
						inputDialog.dismiss();
					}
				}).setCancelBtn("\u53d6\u6d88", new OnClickListener() {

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

				inputDialog = new InputDialog.Builder(getActivity(), "\u8f93\u5165\u5907\u6ce8", 0)
						.setOKBtn("\u786e\u8ba4", new OnClickListener() {

							@Override
							public void onClick(View arg0) {

								// The remark is stored trimmed; an empty entry clears it.
								tv_has_remark
										.setText(InputDialog.edt_input_view
												.getText().toString().trim());
								inputDialog.dismiss();
							}
						}).setCancelBtn("\u53d6\u6d88", new OnClickListener() {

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

				// Tags are fetched again on every tap, so the dialog always starts from the
				// server's current list.
				loadTags();
			}
		});
		btn_has_next.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {
				String place, wareroom, productcode, stocknum, saleprice, remark, tag;
				place = tv_has_place.getText().toString();
				wareroom = tv_has_address.getText().toString();
				productcode = tv_has_productcode.getText().toString();
				stocknum = tv_has_count.getText().toString();
				saleprice = tv_has_price.getText().toString();
				remark = tv_has_remark.getText().toString();
				tag = tv_has_tag.getText().toString();
				// Product code, remark and tags are not required; place, wareroom, count and price
				// must be non-empty. A count set by the count dialog passes, but a count cleared
				// when a SKU was chosen fails until the user enters one.
				if (!TextUtils.isEmpty(place) && !TextUtils.isEmpty(wareroom)
						&& !TextUtils.isEmpty(stocknum)
						&& !TextUtils.isEmpty(saleprice)) {

					Intent intent = new Intent(getActivity(),
							CommitProductActivity.class);
					Bundle bundle = new Bundle();
					bundle.putInt("index", 1);
					bundle.putInt("prefix", prefixID);
					bundle.putString("place", place);
					bundle.putString("wareroom", wareroom);
					bundle.putString("stocknum", stocknum);
					bundle.putString("remark", remark);
					bundle.putSerializable("currentISku", currentISku);
					// The cast holds because selectTList is only ever assigned an ArrayList.
					bundle.putSerializable("taglist",
							(Serializable) selectTList);
					// Drops the prefix character. Example: a shown price of prefix plus "12.50" is
					// sent as "12.50"; the emptiness check above ensures there is a first
					// character.
					bundle.putString("saleprice", saleprice.substring(1));
					intent.putExtras(bundle);
					getActivity().startActivity(intent);
					getActivity().overridePendingTransition(
							R.anim.in_from_right, R.anim.out_to_none);
				} else {
					Toast.makeText(getActivity(), "\u5546\u54c1\u4fe1\u606f\u4e0d\u5b8c\u6574\u6216\u8f93\u5165\u6709\u8bef", 1000).show();
				}
			}
		});
	}

	/**
	 * 读取标签
	 */
	private void loadTags() {
		showLoadingView(baseView);
		TaglistRequest tLR = new TaglistRequest();
		HttpAsyncTask tagListTask = new HttpAsyncTask(
				tLR.code(), tLR, buildTagListReq());
		tagListTask.execute();
	}

	/**
	 * 标签请求返回
	 */
	private ReturnResultByTask buildTagListReq() {

		return new ReturnResultByTask() {

			@Override
			public String returnResult(String result) {

				dismissLoadingView();
				// Cleared before getAllData refills it with the tags already shown in tv_has_tag,
				// so the dialog opens with the displayed selection ticked.
				selectTempTList.clear();
				TaglistResponse tagListRep = InitApplication.getInstance().getGson()
						.fromJson(result, TaglistResponse.class);
				if (result != null && !result.equals("") && tagListRep != null) {

					if (tagListRep.getSuccess()) {
						tList = tagListRep.getTags();
						// getAllData also sets allList, which the click handler and addNewTag
						// change through this adapter.
						adapter = new SimpleAdapter(getActivity(),
								getAllData(), R.layout.item_list, new String[] {
										"text", "img" }, new int[] {
										R.id.tv_list, R.id.img_list });
						listAllDialog = new ListAllDialog.Builder(getActivity())
								.setListAdapter(adapter)
								.setItemClick(new OnItemClickListener() {

									@Override
									public void onItemClick(
											AdapterView<?> parent, View view,
											int position, long id) {

										SimpleAdapter la = adapter;
										HashMap<String, Object> map = (HashMap<String, Object>) la
												.getItem(position);
										// The row's image id doubles as its checked state;
										// selectTempTList is changed in step so the image and the
										// list agree.
										if ((Integer) map.get("img") == R.drawable.list_false) {
											map.put("img", R.drawable.list_true);
											selectTempTList
													.add(tList.get(position));
										} else {
											map.put("img",
													R.drawable.list_false);
											// Removes the first element equal to the clicked tag,
											// using ITag's equals.
											selectTempTList.remove(tList
													.get(position));
										}
										la.notifyDataSetChanged();
									}
								}).setOKBtn("\u786e\u8ba4", new OnClickListener() {

									@Override
									public void onClick(View arg0) {
										// selectTList takes a copy, so reloading the list or
										// leaving the dialog without 确认 keeps the confirmed tags.
										selectTList = new ArrayList<ITag>(selectTempTList);
										// Names are joined with commas and the trailing comma is
										// cut. Example: A and B give "A,B," and then "A,B", the
										// form getAllData later splits on.
										if (selectTList.size() > 0) {
											StringBuffer sb = new StringBuffer();
											for (ITag tag : selectTList) {
												sb.append(tag.getName() + ",");
											}
											tv_has_tag.setText(sb.toString()
													.substring(
															0,
															sb.toString()
																	.length() - 1));
										} else {
											tv_has_tag.setText("");
										}
										listAllDialog.dismiss();
									}
								}).setCancelBtn("\u65b0\u589e", new OnClickListener() {

									@Override
									public void onClick(View arg0) {
										inputDialog = new InputDialog.Builder(
												getActivity(), "\u8f93\u5165\u65b0\u589e\u6807\u7b7e", 0)
												.setOKBtn(
														"\u786e\u8ba4",
														new OnClickListener() {

															@Override
															public void onClick(
																	View arg0) {
																// The input dialog closes before the request; the
																// name is sent untrimmed.
																inputDialog
																		.dismiss();
																addNewTag(InputDialog.edt_input_view
																		.getText()
																		.toString());
															}
														})
												.setCancelBtn("\u53d6\u6d88",
														new OnClickListener() {

															@Override
															public void onClick(
																	View arg0) {

																inputDialog
																		.dismiss();
															}
														}).show();
									}
								}).show();
					} else {
						Toast.makeText(InitApplication.getInstance(),
								tagListRep.getMessage(), 1000).show();
					}
				}
				return null;
			}
		};
	}

	private void addNewTag(String newTagName) {

		showLoadingView(baseView);
		TagsaveRequest tSR = new TagsaveRequest();
		// The request carries only the new tag's name; the server's returned tag is what gets
		// listed.
		ITag iTag = new ITag();
		iTag.setName(newTagName);
		tSR.setTag(iTag);
		HttpAsyncTask addNewTagTask = new HttpAsyncTask(tSR.code(), tSR,
				buildAddNewTagReq());
		addNewTagTask.execute();
	}

	private ReturnResultByTask buildAddNewTagReq() {

		return new ReturnResultByTask() {

			@Override
			public String returnResult(String result) {

				dismissLoadingView();
				TagsaveResponse tagsaveRep = InitApplication.getInstance().getGson()
						.fromJson(result, TagsaveResponse.class);
				if (result != null && !result.equals("") && tagsaveRep != null) {

					if (tagsaveRep.getSuccess()) {
						ITag tag = tagsaveRep.getTag();
						// The tag is appended to tList and allList together so row positions stay
						// aligned, and it starts checked in both the row image and
						// selectTempTList.
						tList.add(tag);
						selectTempTList.add(tag);
						Map<String, Object> rowMap = new HashMap<String, Object>();
						rowMap.put("img", R.drawable.list_true);
						rowMap.put("text", tag.getName());
						allList.add(rowMap);
						// Refreshes the tag dialog if it is still open, so the new checked row
						// appears at the end.
						adapter.notifyDataSetChanged();
					} else {
						Toast.makeText(getActivity(), tagsaveRep.getMessage(),
								1000).show();
					}
				}
				return null;
			}
		};
	}

	private List<Map<String, Object>> getAllData() {
		// A fresh list is built on each call, replacing the rows any earlier adapter used.
		allList = new ArrayList<Map<String, Object>>();
		if (tList != null) {
			for (int i = 0; i < tList.size(); i++) {
				ITag tag = tList.get(i);
				Map<String, Object> rowMap = new HashMap<String, Object>();
				// Puts commas around the shown text so every name in it stands between commas.
				// Example: shown "A,B" becomes ",A,B,", which contains ",B,", so tag B starts
				// checked and is added to selectTempTList; a tag named "AB" does not.
				if (!TextUtils.isEmpty(tv_has_tag.getText())) {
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

	@Override
	protected void initAdapter() {

	}

	@Override
	protected void initDataListeners() {

	}

	@Override
	protected void initActionBar(View actionView) {

	}

	/**
	 * 接受其他activity返回回来的结果
	 * 
	 * @param actionCode
	 * @param dataBundle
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

	/**
	 * 查询商品请求
	 */
	private void skuQueryRequest(String keywords, int limit, int page) {

		QueryRequest qR = new QueryRequest();
		qR.setKeywords(keywords);
		qR.setLimit(limit);
		qR.setPage(page);
		showLoadingView(baseView);
		HttpAsyncTask skuQueryTask = new HttpAsyncTask(
				qR.code(), qR, buildSkuQueryReq(keywords));
		skuQueryTask.execute();
	}

	/**
	 * 查询商品返回
	 */
	private ReturnResultByTask buildSkuQueryReq(final String keyWords) {

		return new ReturnResultByTask() {

			@Override
			public String returnResult(String result) {

				dismissLoadingView();
				QueryResponse queryRep = InitApplication.getInstance().getGson()
						.fromJson(result, QueryResponse.class);
				if (result != null && !result.equals("") && queryRep != null) {

					if (queryRep.getSuccess()) {
						// Branches on the total count. 0 shows a message, 1 fills the form from
						// the first SKU, and 2 or more opens SelectInActivity with the whole list.
						// Example: a total of 3 opens the list screen.
						if (queryRep.getTotal() < 1) {
							Toast.makeText(
									InitApplication.getInstance(),
									InitApplication.getInstance().getString(
											R.string.no_query_sku),
									Toast.LENGTH_SHORT).show();
						} else if (queryRep.getTotal() < 2) {
							currentISku = queryRep.getSkus().get(0);
							tv_has_productcode.setText(currentISku
									.getSkuCode());
							tv_has_count.setText("");
							tv_has_address
									.setText(currentISku
											.getDefaultBin()
											.getAllCode());
							tv_has_place.setText(currentISku
									.getDefaultLocation());
							tv_has_price.setText("\uffe5"
									+ PriceFormat
											.formatBigDecimalPrice(currentISku
													.getSalePrice()));
							tv_has_tag.setText("");
							selectTList.clear();
							tv_has_remark.setText(currentISku.getRemark());
						} else {
							Bundle bundle = new Bundle();
							bundle.putString("keywords", keyWords);
							bundle.putSerializable("pList",
									(Serializable) queryRep.getSkus());
							bundle.putInt("fromPlace", 1);
							Intent intent = new Intent(getActivity(),
									SelectInActivity.class);
							intent.putExtras(bundle);
							// The request code 1 and the "fromPlace" value 1 travel with the list
							// screen; what that screen does with them lies outside this class.
							getActivity().startActivityForResult(intent, 1);

							getActivity().overridePendingTransition(
									R.anim.in_from_right, R.anim.out_to_none);
						}
					} else {
						Toast.makeText(InitApplication.getInstance(),
								queryRep.getMessage(), Toast.LENGTH_SHORT).show();
					}
				}
				return null;
			}
		};
	}

	/**
	 * Responds to the "com.ixvono.has" broadcast. An "actionid" of 0 clears the form and
	 * currentISku; 1 loads the SKU sent under "product" the same way a single query result does.
	 */
	public class HasReceiver extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {

			int actionID = intent.getExtras().getInt("actionid");
			if (actionID == 0) {

				currentISku = null;
				tv_has_productcode.setText("");
				tv_has_count.setText("");
				tv_has_address.setText("");
				tv_has_place.setText("");
				// The price field keeps only the prefix character, unlike the other fields, which
				// become empty.
				tv_has_price.setText("\uffe5");
				tv_has_tag.setText("");
				tv_has_remark.setText("");
			} else if (actionID == 1) {

				currentISku = (ISku) intent.getExtras().getSerializable(
						"product");
				tv_has_productcode.setText(currentISku.getSkuCode());
				tv_has_count.setText("");
				tv_has_address.setText(currentISku.getDefaultBin().getAllCode());
				tv_has_place.setText(currentISku.getDefaultLocation());
				tv_has_price.setText("\uffe5"
						+ PriceFormat.formatBigDecimalPrice(currentISku
								.getSalePrice()));
				tv_has_tag.setText("");
				// As in the other paths that choose a SKU, confirmed tags are dropped together
				// with the shown tag text.
				selectTList.clear();
				tv_has_remark.setText(currentISku.getRemark());
			}
		}

	}
}
