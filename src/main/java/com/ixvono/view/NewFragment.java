/*
 * Collects the details of a new stock item on one form and hands them to CommitProductActivity
 * once the required fields are filled. Each row opens a dialog. Count, price, remark and location
 * entries are written straight to their TextViews. Warehouse bins, code prefixes and tags go
 * through HttpAsyncTask requests, and their ReturnResultByTask callbacks update the view and the
 * selection lists. The next button reads the TextViews back as the form state, together with
 * prefixID, barCode, selectBinList, selectTList and bitmapStrListNew, while a location client
 * fills the city, picture strings arrive through onActivityResult, and InReceiver and cleanText
 * reset the form.
 */
package com.ixvono.view;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.media.ExifInterface;
import android.media.ThumbnailUtils;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.SimpleAdapter;
import android.widget.TextView;
import android.widget.Toast;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.example.yikubao.R;
import com.ixvono.app.InitApplication;
import com.ixvono.dialog.InputDialog;
import com.ixvono.dialog.ListAllDialog;
import com.ixvono.dialog.ListOneDialog;
import com.ixvono.dialog.PlaceDialog;
import com.ixvono.n.http.object.entity.IBin;
import com.ixvono.n.http.object.entity.ISkuPrefix;
import com.ixvono.n.http.object.entity.ITag;
import com.ixvono.n.http.object.invantory.BinsaveRequest;
import com.ixvono.n.http.object.invantory.BinsaveResponse;
import com.ixvono.n.http.object.sku.PrefixlistRequest;
import com.ixvono.n.http.object.sku.PrefixlistResponse;
import com.ixvono.n.http.object.sku.PrefixsaveRequest;
import com.ixvono.n.http.object.sku.PrefixsaveResponse;
import com.ixvono.n.http.object.sku.TaglistRequest;
import com.ixvono.n.http.object.sku.TaglistResponse;
import com.ixvono.n.http.object.sku.TagsaveRequest;
import com.ixvono.n.http.object.sku.TagsaveResponse;
import com.ixvono.n.httptools.HttpAsyncTask;
import com.ixvono.n.httptools.ReturnResultByTask;
import com.ixvono.until.PriceFormat;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.Serializable;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class NewFragment extends BaseFragment {
	private View baseView;
	private RelativeLayout rel_new_ware;
	private RelativeLayout rel_new_befor;
	private RelativeLayout rel_new_count;
	private RelativeLayout rel_new_price;
	private RelativeLayout rel_new_photo;
	private RelativeLayout rel_new_tag;
	private RelativeLayout rel_new_content;
	private RelativeLayout rel_new_address;
	private TextView tv_new_place;
	private TextView tv_new_prefix;
	private TextView tv_new_count;
	private TextView tv_new_tags;
	private TextView tv_new_photo;
	private TextView tv_new_price;
	private TextView tv_new_remark;
	private TextView tv_new_city;
	private Button btn_new_next;
	/**
	 * Hold the most recently built dialogs so their button listeners, which run later, can dismiss
	 * them; each new dialog replaces the reference.
	 */
	private PlaceDialog placeDialog;
	private InputDialog inputDialog;
	/**
	 * Position of the row currently marked checked in the single-choice prefix list; the item
	 * click unmarks this row before marking the clicked one, so the earlier choice is cleared.
	 */
	private int balanceIndex = 0;
	public MyLocationListener mMyLocationListener;
	private LocationClient mLocationClient;
	private File cameraFile;
	private Bitmap bitmap;
	/**
	 * Set by getActivityResult and emptied on reset; sent as the "barcode" extra, empty when
	 * nothing was received.
	 */
	private String barCode;
	/**
	 * Id of the confirmed prefix, 0 after a reset; only the prefix dialog's OK button assigns it,
	 * copying tempPrefixID.
	 */
	private int prefixID;
	/**
	 * Name of the prefix picked in the open prefix dialog; getOneData seeds it from the prefix
	 * text and each item click overwrites it.
	 */
	private String prefixStr;
	private String tagStr;
	/**
	 * Request code matched in onActivityResult for the picture picker.
	 */
	private final static int GET_PIC_CODE = 10000;
	private InReceiver inReceiver;
	private SimpleAdapter adapter;
	private ListAllDialog listAllDialog;
	private ListOneDialog listOneDialog;
	private List<Map<String, Object>> onelist;
	private List<Map<String, Object>> allList;
	/**
	 * Latest lists from the server; their positions line up with the rows built from them, so one
	 * adapter position indexes both the row list and this list.
	 */
	private List<ISkuPrefix> pfList;
	private List<ITag> tList;
	/**
	 * Confirmed tag choice sent as "taglist"; it is replaced by a copy of selectTempTList only
	 * when the tag dialog's OK is pressed.
	 */
	private List<ITag> selectTList = new ArrayList<ITag>();
	/**
	 * Pending tag choice while the tag dialog is open, filled by getAllData, item toggles and
	 * newly saved tags.
	 */
	private List<ITag> selectTempTList = new ArrayList<ITag>();
	/**
	 * Chain of bins created on this form, outermost first; the last entry is the parent of the
	 * next new bin and its id is sent as "binid".
	 */
	private List<IBin> selectBinList = new ArrayList<IBin>();
	/**
	 * Strings returned by PicSelectActivity under "base64List"; the next button requires at least
	 * one.
	 */
	private List<String> bitmapStrListNew = new ArrayList<String>();
	/**
	 * Id of the clicked prefix row, held until OK copies it into prefixID.
	 */
	private int tempPrefixID;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		baseView = inflater.inflate(R.layout.fragment_new, null);
		// initView must run first because it binds every view the listeners and the location
		// callback write to; InitLocation goes last since its listener sets tv_new_city.
		initView(baseView);
		initListeners();
		initAdapter();
		InitLocation();
		return baseView;
	}

	@Override
	public void onResume() {
		super.onResume();
		// The shared flag asks for a blank form; clearing it after cleanText lets later resumes
		// keep what was typed.
		if (InitApplication.isNew) {
			cleanText();
			InitApplication.isNew = false;
		}
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Undoes the registerReceiver call made in initView.
		getActivity().unregisterReceiver(inReceiver);
	}

	/**
	 * Resets the entry fields and selections but keeps the city text and shows a zero price rather
	 * than empty text; selectTempTList and tempPrefixID are not touched.
	 */
	private void cleanText() {
		tv_new_place.setText(null);
		tv_new_prefix.setText(null);
		tv_new_count.setText(null);
		tv_new_tags.setText(null);
		tv_new_photo.setText(null);
		tv_new_price.setText("￥0.00");
		tv_new_remark.setText(null);
		prefixID = 0;
		barCode = "";
		selectBinList.clear();
		selectTList.clear();
		bitmapStrListNew.clear();
	}

	/**
	 * Requests updates with address lookup so each BDLocation carries a city name; the scan span
	 * asks for a fix every 1000 ms, but MyLocationListener stops the client on its first callback,
	 * so one city is applied per start.
	 */
	private void InitLocation() {
		mLocationClient = new LocationClient(getActivity());
		mMyLocationListener = new MyLocationListener();
		mLocationClient.registerLocationListener(mMyLocationListener);
		LocationClientOption option = new LocationClientOption();
		option.setLocationMode(LocationClientOption.LocationMode.Hight_Accuracy);
		option.setCoorType("gcj02");
		int span = 1000;
		option.setScanSpan(span);
		option.setIsNeedAddress(true);
		mLocationClient.setLocOption(option);
		mLocationClient.start();
	}

	@Override
	protected void initView(View view) {
		rel_new_ware = (RelativeLayout) view.findViewById(R.id.rel_new_ware);
		rel_new_befor = (RelativeLayout) view.findViewById(R.id.rel_new_befor);
		rel_new_count = (RelativeLayout) view.findViewById(R.id.rel_new_count);
		rel_new_price = (RelativeLayout) view.findViewById(R.id.rel_new_price);
		rel_new_photo = (RelativeLayout) view.findViewById(R.id.rel_new_photo);
		rel_new_tag = (RelativeLayout) view.findViewById(R.id.rel_new_tag);
		rel_new_content = (RelativeLayout) view.findViewById(R.id.rel_new_content);
		rel_new_address = (RelativeLayout) view.findViewById(R.id.rel_new_address);
		tv_new_place = (TextView) view.findViewById(R.id.tv_new_place);
		tv_new_prefix = (TextView) view.findViewById(R.id.tv_new_prefix);
		tv_new_count = (TextView) view.findViewById(R.id.tv_new_count);
		tv_new_tags = (TextView) view.findViewById(R.id.tv_new_tags);
		tv_new_photo = (TextView) view.findViewById(R.id.tv_new_photo1);
		tv_new_price = (TextView) view.findViewById(R.id.tv_new_price);
		tv_new_remark = (TextView) view.findViewById(R.id.tv_new_remark);
		tv_new_city = (TextView) view.findViewById(R.id.tv_new_city);
		btn_new_next = (Button) view.findViewById(R.id.btn_new_next);
		// Placeholder shown until MyLocationListener or the location row replaces it.
		tv_new_city.setText("正在获取城市");
		inReceiver = new InReceiver();
		IntentFilter intentFilter = new IntentFilter();
		// Any broadcast with this action runs InReceiver.onReceive and empties the form.
		intentFilter.addAction("com.ixvono.in");
		getActivity().registerReceiver(inReceiver, intentFilter);
	}

	@Override
	protected void initDataListeners() {

	}

	@Override
	protected void initActionBar(View actionView) {

	}

	@Override
	protected void initListeners() {
		rel_new_ware.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				String placeText = tv_new_place.getText().toString().trim();
				// PlaceDialog is given the current bin path text; its add button asks for a bin
				// name, its delete button drops the path.
				placeDialog = new PlaceDialog.Builder(getActivity(), placeText).setAddBtn("增加",
						new android.view.View.OnClickListener() {
							@Override
							public void onClick(View v) {
								inputDialog = new InputDialog.Builder(getActivity(), "输入仓库", 0).setOKBtn(
										"确认", new android.view.View.OnClickListener() {
											@Override
											public void onClick(View v) {
												// Reads the shared edit field of InputDialog, which
												// holds the text of the dialog being confirmed.
												String newPlace = InputDialog.edt_input_view.getText().toString().trim();
												// A new bin goes under the last bin in the chain, or
												// at the top level when the chain is empty, using
												// parent 0, which binSaveRequestFunction leaves
												// unset.
												if (selectBinList.size() < 1) {
													binSaveRequestFunction(newPlace, 0);
												} else {
													binSaveRequestFunction(newPlace, selectBinList.get(
															selectBinList.size() - 1).getBinId());
												}
												inputDialog.dismiss();
											}
										}).setCancelBtn("取消", new android.view.View.OnClickListener() {
									@Override
									public void onClick(View v) {
										inputDialog.dismiss();
									}
								}).show();
								// The place dialog closes as soon as the input dialog opens; the
								// bin request runs only when that input is confirmed.
								placeDialog.dismiss();
							}
						}).setDelBtn("删除", new android.view.View.OnClickListener() {

					@Override
					public void onClick(View v) {
						// Clears both the shown path and the chain, so the next added bin starts
						// again at the top level.
						tv_new_place.setText("");
						placeDialog.dismiss();
						selectBinList.clear();
					}
				}).setCancelBtn("取消", new android.view.View.OnClickListener() {
					@Override
					public void onClick(View v) {
						placeDialog.dismiss();
					}
				}).show();
			}
		});

		rel_new_befor.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {
				// The first button fetches the server's prefixes and shows them from loadPrefix's
				// callback; the second saves a typed prefix, after which the list is reloaded.
				placeDialog = new PlaceDialog.Builder(getActivity()).setAddBtn("选择已有", new android.view.View.OnClickListener() {
					@Override
					public void onClick(View v) {
						loadPrefix();
						placeDialog.dismiss();
					}
				}).setDelBtn("自定义", new android.view.View.OnClickListener() {
					@Override
					public void onClick(View v) {
						inputDialog = new InputDialog.Builder(getActivity(), "输入新前缀", 0).setOKBtn("确认",
								new android.view.View.OnClickListener() {
									@Override
									public void onClick(View v) {
										addNewPrefix(InputDialog.edt_input_view.getText().toString().trim());
										inputDialog.dismiss();
									}
								}).setCancelBtn("取消", new android.view.View.OnClickListener() {
							@Override
							public void onClick(View v) {
								inputDialog.dismiss();
							}
						}).show();
						placeDialog.dismiss();
					}
				}).setCancelBtn("取消", new android.view.View.OnClickListener() {
					@Override
					public void onClick(View v) {
						placeDialog.dismiss();
					}
				}).show();
			}
		});
		rel_new_count.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {
				inputDialog = new InputDialog.Builder(getActivity(), "输入入库数量", 1).setOKBtn("确认",
						new android.view.View.OnClickListener() {
							@Override
							public void onClick(View v) {
								// Counts above 999 open countOverDialog and leave the shown count
								// unchanged. An entry that is not a number is ignored and leaves the
								// dialog open.
								int count;
								try {
									count = Integer.parseInt(InputDialog.edt_input_view.getText().toString().trim());
								} catch (NumberFormatException e) {
									return;
								}
								if (count > 999) {
									countOverDialog();
								} else {
									// The trimmed text is shown rather than the parsed number, so
									// an entry such as "007" stays "007".
									tv_new_count.setText(InputDialog.edt_input_view
											.getText().toString().trim());
								}
								inputDialog.dismiss();
							}
						}).setCancelBtn("取消", new android.view.View.OnClickListener() {
					@Override
					public void onClick(View v) {
						inputDialog.dismiss();
					}
				}).show();
			}
		});
		rel_new_price.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				inputDialog = new InputDialog.Builder(getActivity(), "输入销售价格", 2).setOKBtn("确认",
						new android.view.View.OnClickListener() {
							@Override
							public void onClick(View v) {
								String price;
								// Empty input and a lone "." both become "0" so Float.valueOf has
								// a number to parse; e.g. "12.5" is parsed to 12.5 and shown after
								// a "￥" sign that the next button later strips.
								if (TextUtils.isEmpty(InputDialog.edt_input_view.getText())
										|| ".".equals(InputDialog.edt_input_view.getText().toString())) {
									price = "0";
								} else {
									price = InputDialog.edt_input_view.getText().toString();
								}
								tv_new_price.setText("￥"
										+ PriceFormat.formatFloatPrice(Float.valueOf(price)));
								inputDialog.dismiss();
							}
						}).setCancelBtn("取消", new android.view.View.OnClickListener() {
					@Override
					public void onClick(View v) {
						inputDialog.dismiss();
					}
				}).show();
			}
		});
		rel_new_photo.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {

				// The picked pictures come back in onActivityResult under GET_PIC_CODE.
				Intent intent = new Intent(getActivity(), PicSelectActivity.class);
				startActivityForResult(intent, GET_PIC_CODE);
			}
		});
		rel_new_tag.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				// The tag dialog opens only after the tag list request returns.
				loadTags();
			}
		});
		rel_new_content.setOnClickListener(new android.view.View.OnClickListener() {

			@Override
			public void onClick(View v) {
				inputDialog = new InputDialog.Builder(getActivity(), "输入备注", 0).setOKBtn("确认",
						new android.view.View.OnClickListener() {
							@Override
							public void onClick(View v) {
								tv_new_remark.setText(InputDialog.edt_input_view.getText().toString().trim());
								inputDialog.dismiss();
							}
						}).setCancelBtn("取消", new android.view.View.OnClickListener() {
					@Override
					public void onClick(View v) {
						inputDialog.dismiss();
					}
				}).show();
			}
		});

		rel_new_address.setOnClickListener(new android.view.View.OnClickListener() {

			@Override
			public void onClick(View v) {
				inputDialog = new InputDialog.Builder(getActivity(), "输入位置", 0).setOKBtn("确认",
						new android.view.View.OnClickListener() {
							@Override
							public void onClick(View v) {
								// An empty location is refused with a toast and the previous city
								// text stays; the dialog closes either way.
								if (!TextUtils.isEmpty((InputDialog.edt_input_view.getText().toString().trim()))) {
									tv_new_city.setText(InputDialog.edt_input_view.getText().toString().trim());
								} else {
									Toast.makeText(getActivity(), "位置不能为空", Toast.LENGTH_SHORT).show();
								}
								inputDialog.dismiss();
							}
						}).setCancelBtn("取消", new android.view.View.OnClickListener() {
					@Override
					public void onClick(View v) {
						inputDialog.dismiss();
					}
				}).show();
			}
		});
		btn_new_next.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// All values are read back from the TextViews, so their text is the form state.
				String place = tv_new_city.getText().toString();
				String wareroom = tv_new_place.getText().toString();
				String prefix = tv_new_prefix.getText().toString();
				String stocknum = tv_new_count.getText().toString();
				String saleprice = tv_new_price.getText().toString();
				String remark = tv_new_remark.getText().toString();
				String tag = tv_new_tags.getText().toString();
				// City, prefix, count and price must be non-empty and at least one picture
				// attached; warehouse, remark and tags may be empty.
				if (TextUtils.isEmpty(place) || TextUtils.isEmpty(prefix)
						|| TextUtils.isEmpty(stocknum) || TextUtils.isEmpty(saleprice)
						|| bitmapStrListNew == null
						|| bitmapStrListNew.size() <= 0) {
					Toast.makeText(getActivity(), "商品信息不完整或输入有误", 1000).show();
				} else {
					Intent intent = new Intent(getActivity(), CommitProductActivity.class);
					Bundle bundle = new Bundle();
					bundle.putInt("index", 0);
					bundle.putInt("prefixID", prefixID);
					bundle.putString("prefix", tv_new_prefix.getText().toString());
					bundle.putString("barcode", barCode);
					bundle.putString("place", place);
					bundle.putString("wareroom", wareroom);
					bundle.putString("stocknum", stocknum);
					bundle.putString("remark", remark);
					if (selectBinList != null && selectBinList.size() > 0) {
						// binid is sent only when a bin was created here, as the id of the
						// innermost, last bin.
						bundle.putInt("binid", selectBinList.get(selectBinList.size() - 1).getBinId());
					}
					bundle.putSerializable("taglist", (Serializable) selectTList);
					// Drops the leading "￥" added by the price dialog or cleanText, e.g. "￥0.00"
					// becomes "0.00".
					bundle.putString("saleprice", saleprice.substring(1));
					bundle.putSerializable("base64List", (Serializable) bitmapStrListNew);
					intent.putExtras(bundle);
					getActivity().startActivity(intent);
					getActivity().overridePendingTransition(R.anim.in_from_right,
							R.anim.out_to_none);
				}
			}
		});
	}

	/**
	 * 新增仓库请求
	 *
	 * @param binName
	 * @param parentID
	 */
	private void binSaveRequestFunction(String binName, int parentID) {
		// Sends a bin save request with the name as its code; the loading view shown here is
		// hidden first thing in buildSaveBinReq's callback.
		BinsaveRequest bSR = new BinsaveRequest();
		IBin iBin = new IBin();
		iBin.setCode(binName);
		if (parentID != 0) {
			iBin.setParentId(parentID);
		}
		bSR.setBin(iBin);
		showLoadingView(baseView);
		HttpAsyncTask saveBinTask = new HttpAsyncTask(bSR.code(), bSR, buildSaveBinReq());
		saveBinTask.execute();
	}

	/**
	 * 新增仓库回调
	 */
	private ReturnResultByTask buildSaveBinReq() {
		return new ReturnResultByTask() {
			@Override
			public String returnResult(String result) {
				// The loading view is hidden before parsing so a null or empty reply still clears
				// it; such replies are otherwise dropped without a message.
				NewFragment.this.dismissLoadingView();
				BinsaveResponse binSaveRep = InitApplication.getInstance().getGson().fromJson(result,
						BinsaveResponse.class);
				if (result == null || result.equals("") || null == binSaveRep) {
					return null;
				} else if (binSaveRep.getSuccess()) {
					// The saved bin becomes the new innermost bin and is appended to the path with
					// ">", e.g. path "A" plus new bin "B" shows "A>B".
					selectBinList.add(binSaveRep.getBin());
					String place = tv_new_place.getText().toString();
					if (TextUtils.isEmpty(place)) {
						tv_new_place.setText(binSaveRep.getBin().getCode());
					} else {
						place = place + ">" + binSaveRep.getBin().getCode();
						tv_new_place.setText(place);
					}
				} else {
					Toast.makeText(InitApplication.getInstance(), binSaveRep.getMessage(), 1000).show();
				}
				return null;
			}
		};
	}

	@Override
	protected void initAdapter() {
	}

	private List<Map<String, Object>> getOneData() {
		// Reset so that balanceIndex ends on the matched row, or on 0 when the current prefix text
		// matches no name.
		balanceIndex = 0;
		onelist = new ArrayList<Map<String, Object>>();
		if (pfList != null) {
			for (int i = 0; i < pfList.size(); i++) {
				ISkuPrefix prefix = pfList.get(i);
				Map<String, Object> rowMap = new HashMap<String, Object>();
				// When a prefix is already shown, prefixStr is set to it and the row with the same
				// name is marked checked; e.g. with text "AB" and names [X, AB], row 1 is checked
				// and balanceIndex becomes 1.
				if (!TextUtils.isEmpty(tv_new_prefix.getText())) {
					prefixStr = tv_new_prefix.getText().toString();
					if (prefix.getName().equals(prefixStr)) {
						rowMap.put("img", R.drawable.list_true);// 图像资源的ID
						rowMap.put("text", prefix.getName());
						balanceIndex = i;
						onelist.add(rowMap);
						continue;
					}
				}
				rowMap.put("text", prefix.getName());
				rowMap.put("img", R.drawable.list_false);
				onelist.add(rowMap);
			}
		}
		return onelist;
	}

	/**
	 * Builds one row per tag; tags already named in the tag text are checked and added to
	 * selectTempTList.
	 */
	private List<Map<String, Object>> getAllData() {
		allList = new ArrayList<Map<String, Object>>();
		if (tList != null) {
			for (int i = 0; i < tList.size(); i++) {
				ITag tag = tList.get(i);
				Map<String, Object> rowMap = new HashMap<String, Object>();
				if (!TextUtils.isEmpty(tv_new_tags.getText())) {
					// The tag text is comma-joined, so commas are put around it and each name is
					// searched as "," + name + ",", e.g. "red,blue" becomes ",red,blue," and ",blue,"
					// matches while ",lue," does not.
					tagStr = "," + tv_new_tags.getText().toString() + ",";
					if (tagStr.contains("," + tag.getName() + ",")) {
						rowMap.put("text", tag.getName());
						rowMap.put("img", R.drawable.list_true);
						balanceIndex = i;
						allList.add(rowMap);
						// Pre-checked tags go into the pending list so confirming without changes
						// keeps them; buildTagListReq clears that list before this runs, so
						// entries are not doubled.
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
	 * 编码前缀列表请求
	 */
	private void loadPrefix() {
		// Requests the SKU number prefixes; buildPerfixListReq handles the reply and opens the
		// selection dialog.
		showLoadingView(baseView);
		PrefixlistRequest pLR = new PrefixlistRequest();
		pLR.setType(PrefixlistRequest.TYPE_SKUNO);
		HttpAsyncTask prefixListTask = new HttpAsyncTask(pLR.code(), pLR, buildPerfixListReq());
		prefixListTask.execute();
	}

	/**
	 * 编码前缀列表回调
	 */
	private ReturnResultByTask buildPerfixListReq() {
		return new ReturnResultByTask() {

			@Override
			public String returnResult(String result) {
				NewFragment.this.dismissLoadingView();
				PrefixlistResponse prefixListRep = InitApplication.getInstance().getGson().fromJson(result,
						PrefixlistResponse.class);
				if (result == null || result.equals("") || null == prefixListRep) {
					return null;
				} else if (prefixListRep.getSuccess()) {
					pfList = prefixListRep.getSkuPrefixs();
					// An empty or missing list shows a toast instead of a dialog.
					if (pfList != null && pfList.size() > 0) {
						adapter = new SimpleAdapter(getActivity(), getOneData(),
								R.layout.item_list, new String[] { "text", "img" }, new int[] {
								R.id.tv_list, R.id.img_list });
						listOneDialog = new ListOneDialog.Builder(getActivity()).setOKBtn("确定",
								new android.view.View.OnClickListener() {

									@Override
									public void onClick(View v) {
										// OK applies the pending name and id only when prefixStr
										// holds a name, whether it came from getOneData or from an
										// item click.
										if (!TextUtils.isEmpty(prefixStr)) {
											tv_new_prefix.setText(prefixStr);
											prefixID = tempPrefixID;
										}
										listOneDialog.dismiss();
									}
								}).setListAdapter(adapter).setItemClick(
								new AdapterView.OnItemClickListener() {
									@Override
									public void onItemClick(AdapterView<?> parent, View view,
															int position, long id) {
										SimpleAdapter la = adapter;
										// Unmarks the row recorded in balanceIndex, marks the
										// clicked one, then records its name and id; position
										// indexes onelist and pfList alike because getOneData
										// builds one row per prefix in order.
										HashMap<String, Object> mapOld = (HashMap<String, Object>) la.getItem(balanceIndex);
										mapOld.put("img", R.drawable.list_false);
										@SuppressWarnings("unchecked")
										HashMap<String, Object> map = (HashMap<String, Object>) la.getItem(position);
										map.put("img", R.drawable.list_true);
										la.notifyDataSetChanged();
										balanceIndex = position;
										prefixStr = onelist.get(position).get("text").toString();
										tempPrefixID = pfList.get(position).getSkuPrefixId();
									}
								}).show();
					} else {
						Toast.makeText(getActivity(), "您还没有编码前缀请自定义", 1000).show();
					}
				} else {
					Toast.makeText(InitApplication.getInstance(), prefixListRep.getMessage(), 1000).show();
				}
				return null;
			}
		};
	}

	/**
	 * 增加编码前缀请求
	 *
	 * @param newPrefixName
	 */
	private void addNewPrefix(String newPrefixName) {
		// Saves a prefix with the given name; on success buildAddNewPrefixReq reloads the list, so
		// the selection dialog opens again with the new prefix listed but not selected.
		showLoadingView(baseView);
		PrefixsaveRequest pSR = new PrefixsaveRequest();
		ISkuPrefix iSkuPrefix = new ISkuPrefix();
		iSkuPrefix.setName(newPrefixName);
		pSR.setSkuPrefix(iSkuPrefix);
		HttpAsyncTask addNewPrefixTask = new HttpAsyncTask(pSR.code(), pSR, buildAddNewPrefixReq());
		addNewPrefixTask.execute();
	}

	/**
	 * 增加编码前缀回调
	 */
	private ReturnResultByTask buildAddNewPrefixReq() {
		return new ReturnResultByTask() {
			@Override
			public String returnResult(String result) {
				NewFragment.this.dismissLoadingView();
				PrefixsaveResponse prefixsaveRep = InitApplication.getInstance().getGson().fromJson(result,
						PrefixsaveResponse.class);
				if (result == null || result.equals("") || null == prefixsaveRep) {
					return null;
				} else if (prefixsaveRep.getSuccess()) {
					loadPrefix();
				} else {
					Toast.makeText(getActivity(), prefixsaveRep.getMessage(), 1000).show();
				}
				return null;
			}
		};
	}

	/**
	 * 标签列表请求
	 */
	private void loadTags() {
		// Requests all tags; buildTagListReq shows the multi-choice dialog when the reply
		// succeeds.
		showLoadingView(baseView);
		TaglistRequest tLR = new TaglistRequest();
		HttpAsyncTask tagListTask = new HttpAsyncTask(tLR.code(), tLR, buildTagListReq());
		tagListTask.execute();
	}

	/**
	 * 标签列表回调
	 */
	private ReturnResultByTask buildTagListReq() {
		return new ReturnResultByTask() {
			@Override
			public String returnResult(String result) {
				NewFragment.this.dismissLoadingView();
				// Cleared before rebuilding so getAllData can refill it from the tag text without
				// duplicates; this happens even when the reply is empty.
				selectTempTList.clear();
				TaglistResponse tagListRep = InitApplication.getInstance().getGson().fromJson(result,
						TaglistResponse.class);
				if (result == null || result.equals("") || null == tagListRep) {
					return null;
				} else if (tagListRep.getSuccess()) {
					tList = tagListRep.getTags();
					// This adapter wraps allList, which buildAddNewTagReq later appends to before
					// notifying it.
					adapter = new SimpleAdapter(getActivity(), getAllData(), R.layout.item_list,
							new String[] { "text", "img" },
							new int[] { R.id.tv_list, R.id.img_list });
					listAllDialog = new ListAllDialog.Builder(getActivity())
							.setListAdapter(adapter)
							.setItemClick(new AdapterView.OnItemClickListener() {
								@Override
								public void onItemClick(AdapterView<?> parent, View view,
														int position, long id) {
									SimpleAdapter la = adapter;
									HashMap<String, Object> map = (HashMap<String, Object>) la.getItem(position);
									// The row's own marker decides the toggle: unchecked rows are
									// checked and their tag added, checked rows are unchecked and
									// their tag removed, with removal matching by ITag equality.
									Integer image = (Integer) map.get("img");
									if (image == R.drawable.list_false) {
										map.put("img", R.drawable.list_true);
										selectTempTList.add(tList.get(position));
									} else {
										map.put("img", R.drawable.list_false);
										selectTempTList.remove(tList.get(position));
									}
									la.notifyDataSetChanged();
								}
							})
							.setOKBtn("确认", new OnClickListener() {
								@Override
								public void onClick(View v) {
									// Copies the pending choice into a new list, so later toggles
									// leave the confirmed tags alone until OK is pressed again;
									// names are comma-joined and the trailing comma cut, e.g. red
									// and blue give "red,blue".
									selectTList = new ArrayList<ITag>(selectTempTList);
									if (selectTList.size() > 0) {
										StringBuffer sb = new StringBuffer();
										for (ITag tag : selectTList) {
											sb.append(tag.getName() + ",");
										}
										tv_new_tags.setText(sb.toString().substring(0, sb.toString().length() - 1));
									} else {
										tv_new_tags.setText("");
									}
									listAllDialog.dismiss();
								}
							}).setCancelBtn("新增", new OnClickListener() {
								@Override
								public void onClick(View v) {
									// This button adds a tag rather than cancelling; the tag
									// dialog stays open so the saved tag can appear in it.
									inputDialog = new InputDialog.Builder(
											getActivity(), "输入新增标签", 0).setOKBtn(
											"确认", new android.view.View.OnClickListener() {
												@Override
												public void onClick(View v) {
													inputDialog.dismiss();
													addNewTag(InputDialog.edt_input_view
															.getText().toString());
												}
											}).setCancelBtn("取消", new android.view.View.OnClickListener() {
										@Override
										public void onClick(View v) {
											inputDialog.dismiss();
										}
									}).show();
								}
							}).show();
				} else {
					Toast.makeText(InitApplication.getInstance(), tagListRep.getMessage(), 1000).show();
				}
				return null;
			}
		};
	}

	/**
	 * 新增标签请求
	 *
	 * @param newTagName
	 */
	private void addNewTag(String newTagName) {
		// Saves a tag with the name as typed, without trimming; buildAddNewTagReq adds it to the
		// open tag dialog.
		showLoadingView(baseView);
		TagsaveRequest tSR = new TagsaveRequest();
		ITag iTag = new ITag();
		iTag.setName(newTagName);
		tSR.setTag(iTag);
		HttpAsyncTask addNewTagTask = new HttpAsyncTask(tSR.code(), tSR, buildAddNewTagReq());
		addNewTagTask.execute();
	}

	/**
	 * 新增标签回调
	 */
	private ReturnResultByTask buildAddNewTagReq() {
		return new ReturnResultByTask() {
			@Override
			public String returnResult(String result) {
				NewFragment.this.dismissLoadingView();
				TagsaveResponse tagsaveRep = InitApplication.getInstance().getGson().fromJson(result,
						TagsaveResponse.class);
				if (result == null || result.equals("") || null == tagsaveRep) {
					return null;
				} else if (tagsaveRep.getSuccess()) {
					ITag tempTag = tagsaveRep.getTag();
					// The new tag is appended to tList and allList together, keeping row positions
					// aligned with tags, and is pre-checked in the pending list so OK includes it.
					tList.add(tempTag);
					selectTempTList.add(tempTag);
					Map<String, Object> rowMap = new HashMap<String, Object>();
					rowMap.put("img", R.drawable.list_true);
					rowMap.put("text", tempTag.getName());
					allList.add(rowMap);
					adapter.notifyDataSetChanged();
				} else {
					Toast.makeText(getActivity(), tagsaveRep.getMessage(), 1000).show();
				}
				return null;
			}
		};
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only GET_PIC_CODE is handled, and the choice rests on whether data is present rather
		// than on resultCode.
		switch (requestCode) {
			case GET_PIC_CODE:
				// A pick that returns no data (back or up on the photo screen) keeps the pictures
				// already added, which the label still counts.
				if (data != null) {
					bitmapStrListNew.clear();
					// The list is replaced by the picker's "base64List" extra and the label shows
					// its size, e.g. three strings show "3张图片已添加".
					bitmapStrListNew = (List<String>) data.getSerializableExtra("base64List");
					tv_new_photo.setText(bitmapStrListNew.size() + "张图片已添加");
				}
				break;
		}
	}

	/**
	 * Divides bytes by 1024 and rounds to two decimals through the "#.00" pattern, e.g. 1536 bytes
	 * give "1.50" and so 1.5.
	 */
	private static double FormetFileSize(long fileS) {// 将数据大小由Byte转化为KB
		DecimalFormat df = new DecimalFormat("#.00");
		return Double.valueOf(df.format((double) fileS / 1024));
	}

	/**
	 * Returns the size in KB from FileInputStream.available(); a missing file is created empty and
	 * reported as 0.0.
	 */
	private static double getFileSize(String filePath) throws Exception {// 获取文件大小(KB)，文件不存在时创建
		long size = 0;
		File file = new File(filePath);
		if (file.exists()) {
			FileInputStream fis = new FileInputStream(file);
			size = fis.available();
		} else {
			file.createNewFile();
		}
		return FormetFileSize(size);
	}

	/**
	 * Uses the byte count the running API level offers: allocation size from KitKat, which can
	 * exceed the pixel data of a reused bitmap, getByteCount from Honeycomb MR1, else row bytes
	 * times height, e.g. 400 row bytes by 50 rows give 20000.
	 */
	public int getBitmapSize(Bitmap bitmap) {
		if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
			return bitmap.getAllocationByteCount();
		}
		if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB_MR1) {
			return bitmap.getByteCount();
		}
		return bitmap.getRowBytes() * bitmap.getHeight();
	}

	/**
	 * Maps the EXIF orientation tag to clockwise degrees; normal, flipped or missing orientations
	 * give 0, and a read failure is printed and also gives 0.
	 */
	private int readPictureDegree(String path) {
		int degree = 0;
		try {
			ExifInterface exifInterface = new ExifInterface(path);
			int orientation = exifInterface.getAttributeInt(
					ExifInterface.TAG_ORIENTATION,
					ExifInterface.ORIENTATION_NORMAL);
			switch (orientation) {
				case ExifInterface.ORIENTATION_ROTATE_90:
					degree = 90;
					break;
				case ExifInterface.ORIENTATION_ROTATE_180:
					degree = 180;
					break;
				case ExifInterface.ORIENTATION_ROTATE_270:
					degree = 270;
					break;
			}
		} catch (IOException e) {
			e.printStackTrace();
		}
		return degree;
	}

	/**
	 * Returns a new filtered bitmap turned by angle; a 90 or 270 turn swaps width and height.
	 */
	private Bitmap rotaingImageView(int angle, Bitmap bitmap) {
		Matrix matrix = new Matrix();
		matrix.postRotate(angle);
		System.out.println("angle2=" + angle);
		// 创建新的图片
		return Bitmap.createBitmap(bitmap, 0, 0,
				bitmap.getWidth(), bitmap.getHeight(), matrix, true);
	}

	/**
	 * Looks up the file path in the MediaStore DATA column for a content Uri, returning null when
	 * the query has no rows.
	 */
	public String getRealPathFromURI(Uri contentUri) {
		String res = null;
		String[] proj = {MediaStore.Images.Media.DATA};
		Cursor cursor = getActivity().getContentResolver().query(contentUri,
				proj, null, null, null);
		if (cursor.moveToFirst()) {
			int column_index = cursor
					.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
			res = cursor.getString(column_index);
		}
		cursor.close();
		return res;
	}

	/**
	 * Scales to a width of 240 pixels keeping the aspect ratio, e.g. 480x640 gives scale 0.5 and
	 * 240x320; OPTIONS_RECYCLE_INPUT lets ThumbnailUtils recycle the source unless it returns that
	 * same bitmap, so callers must not reuse it.
	 */
	private Bitmap zoomBitmap(Bitmap bitmap) {
		float scale = (float) (240.0 / bitmap.getWidth());
		int bitmapHeight = (int) (bitmap.getHeight() * scale);
		// 利用缩略图工具简单的设置位图的宽和高
		Bitmap thmBitmap = ThumbnailUtils.extractThumbnail(bitmap, 240,
				bitmapHeight, ThumbnailUtils.OPTIONS_RECYCLE_INPUT);
		InitApplication.appLog.i("图片的宽" + thmBitmap.getWidth() + "，图片的高" + thmBitmap.getHeight());
		return thmBitmap;
	}

	/**
	 * Handles the first location fix: stores the city in the shared InitApplication.city, stops
	 * further updates and shows the name.
	 */
	public class MyLocationListener implements BDLocationListener {

		@Override
		public void onReceiveLocation(BDLocation location) {
			InitApplication.city = location.getCity();
			mLocationClient.stop();
			// If the name contains "市" anywhere, its final character is dropped, e.g. a name
			// ending in 市 loses that suffix; an empty city becomes the prompt text.
			if (!TextUtils.isEmpty(InitApplication.city) && InitApplication.city.contains("市")) {
				InitApplication.city = InitApplication.city.substring(0, InitApplication.city.length() - 1);
			}
			if (TextUtils.isEmpty(InitApplication.city)) {
				InitApplication.city = "请选择城市";
			}
			tv_new_city.setText(InitApplication.city);
			InitApplication.appLog.i("城市为：" + InitApplication.city);
		}

	}

	/**
	 * Stores the received barcode for the next button to send; a later call overwrites it.
	 */
	public void getActivityResult(String data) {
		Log.i("test", "----------------------------------recept");
		barCode = data;
		Toast.makeText(getActivity(), "您的条码信息已经收录", Toast.LENGTH_SHORT).show();
	}

	public class InReceiver extends BroadcastReceiver {

		/**
		 * Resets every field and selection, including prefixID and the barcode, when the
		 * "com.ixvono.in" broadcast arrives.
		 */
		@Override
		public void onReceive(Context arg0, Intent arg1) {
			// Unlike cleanText, this also empties the city and leaves the price text empty, so the
			// next button refuses the form until a new price is entered.
			tv_new_city.setText("");
			tv_new_place.setText("");
			tv_new_prefix.setText("");
			tv_new_count.setText("");
			tv_new_price.setText("");
			tv_new_remark.setText("");
			tv_new_tags.setText("");
			tv_new_photo.setText("");
			prefixID = 0;
			barCode = "";
			selectBinList.clear();
			selectTList.clear();
			bitmapStrListNew.clear();
		}

	}
}
