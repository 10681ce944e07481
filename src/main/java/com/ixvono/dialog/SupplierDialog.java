/*
 * Shows a bottom-anchored dialog with a stock batch's image, code, quantity, price, entry date and
 * remark, and lets the user choose or create the batch's supplier. The Builder constructs the
 * dialog, whose constructor inflates the layout into static view fields; the Builder then fills
 * those fields from the IBat. show() stretches the window to screen width and shrinks the root
 * view behind it. Tapping the supplier field offers two paths: query all suppliers and pick one
 * from a ticked list, or enter new details, save them and re-query. dismiss() plays an out
 * animation first, then restores the root view and really closes the window.
 */
package com.ixvono.dialog;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.app.Dialog;
import android.content.Context;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.SimpleAdapter;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.toolbox.NetworkImageView;
import com.example.yikubao.R;
import com.ixvono.app.InitApplication;
import com.ixvono.n.http.object.entity.IBat;
import com.ixvono.n.http.object.entity.ISupplier;
import com.ixvono.n.http.object.supplier.QueryRequest;
import com.ixvono.n.http.object.supplier.QueryResponse;
import com.ixvono.n.http.object.supplier.SaveRequest;
import com.ixvono.n.http.object.supplier.SaveResponse;
import com.ixvono.n.httptools.HttpAsyncTask;
import com.ixvono.n.httptools.ReturnResultByTask;
import com.ixvono.until.DensityUtil;
import com.ixvono.until.OptAnimationLoader;
import com.ixvono.until.PriceFormat;
import com.ixvono.volley.VolleyManager;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class SupplierDialog extends Dialog {
	/**
	 * Every constructor overwrites this static field, so Builder.show works with the window of the
	 * most recently constructed dialog.
	 */
	private static Window dialogWindow;
	
	private View mDialogView;
	private AnimationSet mModalInAnim;
	private AnimationSet mModalOutAnim;
	
	private List <ISupplier > sList = new ArrayList < ISupplier > ();
	/**
	 * These view fields are static and are reassigned by each initView, so every instance and the
	 * Builder reach the views of the latest dialog.
	 */
	public static EditText edt_dialog_supplier,edt_dialog_price;
	private static TextView tv_dialog_productcode,tv_dialog_num,tv_dialog_buyprice,
		tv_dialog_indate,tv_dialog_remark;
	private SimpleAdapter adapter;
	/**
	 * Set only when OK is pressed in the supplier list with a non-empty chosen name; public so
	 * callers can read the chosen ID.
	 */
	public int supplierID;
	private String supplier;
	private static Button btn_dialog_supplier;
	private ListOneDialog listOneDialog;
	private PlaceDialog placeDialog;
	private InputFourLinesDialog inputDialog;
	private static Context context_Now;
	private List < Map < String , Object >> onelist;
	/**
	 * balanceIndex is the list row that currently shows the tick; tempSupplierID holds that row's
	 * ID until OK copies it into supplierID.
	 */
	private int balanceIndex = 0,tempSupplierID;
	private static NetworkImageView img_dialog_view;
	public static class Builder {
		private SupplierDialog supplierDialog;
		/**
		 * Static so the out-animation listener in the dialog, which has no Builder reference, can
		 * animate the same root view back.
		 */
		public static View rootView;
		private IBat iBat;
		/**
		 * The dialog must be created first, because its constructor runs initView, which assigns
		 * the static views that the following setText calls use.
		 */
		public Builder(Context context,View rootView,IBat iBat) {
			supplierDialog = new SupplierDialog(context, R.style.alert_dialog, R.layout.dialog_supplier);
			Builder.rootView = rootView;		
			context_Now = context;
			this.iBat = iBat;
			img_dialog_view.setDefaultImageResId(R.drawable.img_defaut_view);
			img_dialog_view.setImageUrl(iBat.getSku().getImgUrl(), VolleyManager.getImageLoader());
			tv_dialog_productcode.setText(iBat.getSku().getSkuCode());
			tv_dialog_num.setText("数量："+iBat.getQuantity());
			tv_dialog_buyprice.setText("单价：￥"+PriceFormat.formatBigDecimalPrice(iBat.getSalePrice()));
			tv_dialog_indate.setText("入库日期："+iBat.getSku().getCreateTimeStr());
			tv_dialog_remark.setText("备注："+iBat.getSku().getRemark());
			// The supplier field is prefilled only when the batch already has a supplier; the
			// price field always starts with the sale price.
			if (iBat.getSupplier() != null)
				edt_dialog_supplier.setText(iBat.getSupplier().getName());
			edt_dialog_price.setText(PriceFormat.formatBigDecimalPrice(iBat.getSalePrice()));
		}
		/**
		 * Sets the text and click listener of the dialog's one button and returns this for
		 * chaining.
		 */
		public Builder setOkButton(String messgae, View.OnClickListener clickListener) {
			btn_dialog_supplier.setText("确认");
			btn_dialog_supplier.setOnClickListener(clickListener);
			return this;
		}
		public SupplierDialog show() {
			if (supplierDialog != null) {
				// The window width is set to the display's full pixel width, so a 1080-pixel-wide
				// screen gives a 1080-pixel dialog.
				WindowManager.LayoutParams lp = dialogWindow.getAttributes();
				DisplayMetrics dm = new DisplayMetrics();
				supplierDialog.getWindow().getWindowManager().getDefaultDisplay().getMetrics(dm);
				int width = dm.widthPixels;
				lp.width = width;
				dialogWindow.setGravity(Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL); // 底部
				supplierDialog.setCanceledOnTouchOutside(true);
				dialogWindow.setAttributes(lp);
				// The root view starts shrinking just before the dialog appears, so both
				// animations run together.
				rootViewInAnim(context_Now, rootView);
				supplierDialog.show();
			}
			return supplierDialog;
		}
		public SupplierDialog getAlterDialog() {
			return supplierDialog;
		}
		/**
		 * Scales the root view to 80% and moves it up by a tenth of the screen height minus 60dp.
		 * For example, a 1920px screen at density 3 gives (1920 - 180) / 10 = 174px up, over 150
		 * ms.
		 */
		public static void rootViewInAnim(Context context, View rootView) {
			AnimatorSet bouncer = new AnimatorSet();
			ObjectAnimator scaleX_01 = ObjectAnimator.ofFloat(rootView, View.SCALE_X, 1, 0.8f);
			ObjectAnimator scaleY_01 = ObjectAnimator.ofFloat(rootView, View.SCALE_Y, 1, 0.8f);
			ObjectAnimator transY_01 = ObjectAnimator.ofFloat(rootView, View.TRANSLATION_Y, 0,
					-(InitApplication.screenHeight - DensityUtil.dip2px(context, 60)) / 10.0f);
			bouncer.play(scaleX_01).with(scaleY_01).with(transY_01);
			bouncer.setDuration(150);
			bouncer.start();
		}
		/**
		 * Reverses rootViewInAnim: scale goes from 0.8 back to 1, and with the same example the
		 * translation runs -174 to 0 and then holds at 0.
		 */
		public static void rootViewOutAnim(Context context, View rootView) {
			AnimatorSet bouncer = new AnimatorSet();
			ObjectAnimator scaleX_01 = ObjectAnimator.ofFloat(rootView, View.SCALE_X, 0.8f, 1);
			ObjectAnimator scaleY_01 = ObjectAnimator.ofFloat(rootView, View.SCALE_Y, 0.8f, 1);
			ObjectAnimator transY_01 = ObjectAnimator.ofFloat(rootView, View.TRANSLATION_Y,
					-(InitApplication.screenHeight - DensityUtil.dip2px(context, 60)) / 10.0f, 0, 0);
			bouncer.play(scaleX_01).with(scaleY_01).with(transY_01);
			bouncer.setDuration(150);
			bouncer.start();
		}
	}
	
	public SupplierDialog(Context context) {
		this(context, R.style.alert_dialog, R.layout.dialog_supplier);
	}
	public SupplierDialog(Context context, int theme, int layoutResID) {
		super(context, theme);
		dialogWindow = this.getWindow();
		// The content frame is the view that the in and out animations play on.
		mDialogView = dialogWindow.getDecorView().findViewById(android.R.id.content);
		this.setContentView(R.layout.dialog_supplier);
		// initView has to follow setContentView, otherwise findViewById would find none of the
		// views.
		initView();
		mModalInAnim = (AnimationSet) OptAnimationLoader.loadAnimation(getContext(), R.anim.modal_in);
		mModalOutAnim = (AnimationSet) OptAnimationLoader.loadAnimation(getContext(), R.anim.modal_out);
		// Closing waits for the out animation: its end hides the content, then a posted runnable
		// restores the root view and calls the superclass dismiss, so the window closes only after
		// the animation has played.
		mModalOutAnim.setAnimationListener(new Animation.AnimationListener() {
			@Override
			public void onAnimationStart(Animation animation) {
			}
			@Override
			public void onAnimationEnd(Animation animation) {
				mDialogView.setVisibility(View.GONE);
				mDialogView.post(new Runnable() {
					@Override
					public void run() {
						Builder.rootViewOutAnim(getContext(), Builder.rootView);
						SupplierDialog.super.dismiss();
					}
				});
			}
			@Override
			public void onAnimationRepeat(Animation animation) {
			}
		});
	}
	
	@Override
	protected void onStart() {
		super.onStart();
		// Visibility is reset here because the end of the out animation leaves the content GONE,
		// and a dialog that is shown again would otherwise stay blank.
		mDialogView.setVisibility(View.VISIBLE);
		mDialogView.startAnimation(mModalInAnim);
	}
	@Override
	public void dismiss() {
		mDialogView.startAnimation(mModalOutAnim);
	}
	private void initView() {
		img_dialog_view = (NetworkImageView)findViewById(R.id.img_dialog_view);
		btn_dialog_supplier = (Button)findViewById(R.id.btn_dialog_supplier);
		tv_dialog_productcode = (TextView)findViewById(R.id.tv_dialog_productcode);
		tv_dialog_num = (TextView)findViewById(R.id.tv_dialog_num);
		tv_dialog_buyprice = (TextView)findViewById(R.id.tv_dialog_buyprice);
		tv_dialog_indate = (TextView)findViewById(R.id.tv_dialog_indate);
		tv_dialog_remark = (TextView)findViewById(R.id.tv_dialog_remark);
		edt_dialog_supplier = (EditText) findViewById(R.id.edt_dialog_supplier);
		edt_dialog_price = (EditText) findViewById(R.id.edt_dialog_price);
		// Tapping the supplier field opens a three-button choice: list existing suppliers, enter a
		// custom one, or cancel.
		edt_dialog_supplier.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				placeDialog = new PlaceDialog.Builder(context_Now)
					.setAddBtn("选择已有", new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							querySupplierFunction();
							placeDialog.dismiss();
						}
					})
					.setDelBtn("自定义", new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							inputDialog = new InputFourLinesDialog.Builder(context_Now, "输入供应商", 0)
								.setOKBtn("确认",new View.OnClickListener() {
									@Override
									public void onClick(View v) {
										// Name, phone and address are required, while the fourth
										// line (email) may be empty. If any required line is
										// blank, a toast is shown and nothing is saved; the input
										// dialog closes in both cases.
										if (!TextUtils.isEmpty(InputFourLinesDialog.edt_input_line1_three.getText().toString().trim())
												&& !TextUtils.isEmpty(InputFourLinesDialog.edt_input_line2_three.getText().toString().trim())
												&& !TextUtils.isEmpty(InputFourLinesDialog.edt_input_line3_three.getText().toString().trim())){
											setSupplierFunction(InputFourLinesDialog.edt_input_line1_three.getText().toString().trim(),
													InputFourLinesDialog.edt_input_line2_three.getText().toString().trim(),
													InputFourLinesDialog.edt_input_line3_three.getText().toString().trim(),
													InputFourLinesDialog.edt_input_line4_three.getText().toString().trim());
										} else {
											Toast.makeText(context_Now, "信息不完整或输入有误", 1000).show();
										}
										inputDialog.dismiss();
									}
								})
								.setCancelBtn("取消",new View.OnClickListener() {
									@Override
									public void onClick(View v) {
										inputDialog.dismiss();
									}
								}).show();
							placeDialog.dismiss();
						}
					})
					.setCancelBtn("取消", new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							placeDialog.dismiss();
						}
					}).show();
			}
		});
	}
	/**
	 * Builds the supplier to save and leaves email unset when it is null or empty, then posts it
	 * asynchronously.
	 */
	private void setSupplierFunction (String supplierName, String phone, String address, String email) {
		SaveRequest sR = new SaveRequest();
		ISupplier supplier = new ISupplier();
		supplier.setName(supplierName);
		supplier.setMobilephone(phone);
		supplier.setAddress(address);
		if (email != null && !email.equals(""))
			supplier.setEmail(email);
		sR.setSupplier(supplier);
		HttpAsyncTask saveSupplierTask = new HttpAsyncTask(sR.code(),sR,buildSaveSupplierReq());
		saveSupplierTask.execute();
	}
	private ReturnResultByTask buildSaveSupplierReq() {
		return new ReturnResultByTask() {
			@Override
			public String returnResult(String result) {
				// The JSON is parsed before the result is checked. The reply is used only if it is
				// non-empty and parsed; on success the list is queried again so the new supplier
				// can be picked.
				SaveResponse saveRep = InitApplication.getInstance().getGson().fromJson(result, SaveResponse.class);
				if (result != null &&!result.equals("") &&saveRep != null) {
					if (saveRep.getSuccess()) {
						querySupplierFunction();
					} else {
						Toast.makeText(context_Now, saveRep.getMessage(), 1000).show();
					}
				}
				return null;
			}
		};
	}
	/**
	 * Fetches every supplier with an empty query request; the reply is handled by the callback
	 * from buildQuerySupplierReq.
	 */
	private void querySupplierFunction () {
		QueryRequest qR = new QueryRequest();
		HttpAsyncTask querySupplierTask = new HttpAsyncTask(qR.code(), qR, buildQuerySupplierReq());
		querySupplierTask.execute();
	}
	private ReturnResultByTask buildQuerySupplierReq() {
		return new ReturnResultByTask() {
			@Override
			public String returnResult(String result) {
				QueryResponse queryRep = InitApplication.getInstance().getGson().fromJson(result, QueryResponse.class);
				if (result != null &&!result.equals("") &&queryRep != null) {
					if (queryRep.getSuccess()) {
						// sList replaces any earlier list; getOneData builds one row per supplier
						// in the same order, so a row position is also an sList index.
						sList = queryRep.getSuppliers();
						if (sList != null && sList.size() > 0) {
							adapter = new SimpleAdapter(context_Now, getOneData(), 
									R.layout.item_list,new String[] { "text", "img" },
									new int[] { R.id.tv_list, R.id.img_list });
							listOneDialog = new ListOneDialog.Builder(context_Now)
								.setOKBtn("确定", new View.OnClickListener() {
									@Override
									public void onClick(View v) {
										// OK changes the field and ID only when some name has been
										// chosen or matched, so with nothing selected the field
										// keeps its text.
										if (!TextUtils.isEmpty(supplier)) {
											edt_dialog_supplier.setText(supplier);
											supplierID = tempSupplierID;
										}
										listOneDialog.dismiss();
									}
								})
								.setListAdapter(adapter)
								.setItemClick(new AdapterView.OnItemClickListener() {
									@Override
									public void onItemClick(AdapterView<?> parent,View view, int position, long id) {
										// The adapter returns the same maps that getOneData built,
										// so editing them and calling notifyDataSetChanged moves
										// the tick. Example: tick on row 0, tap row 2 → row 0 gets
										// list_false, row 2 list_true, balanceIndex becomes 2.
										HashMap < String , Object > mapOld = (HashMap < String , Object > ) adapter.getItem(balanceIndex);
										mapOld.put("img", R.drawable.list_false);
										HashMap < String , Object > map = (HashMap < String , Object > ) adapter.getItem(position);
										map.put("img", R.drawable.list_true);
										// 通知listView刷新
										adapter.notifyDataSetChanged();
										balanceIndex = position;
										// The name comes from the row map and the ID from sList at
										// the same position; both wait in supplier and
										// tempSupplierID until OK.
										supplier = onelist.get(position).get("text").toString();
										tempSupplierID = sList.get(position).getSupplierId();
									}
								}).show();
						} else {
							Toast.makeText(context_Now, "您还没有任何供应商", 1000).show();
						}
					} else {
						Toast.makeText(context_Now, queryRep.getMessage(), 1000).show();
					}
				}
				return null;
			}
		};
	}
	/**
	 * Rebuilds onelist on every call, one map per supplier, keyed "text" and "img" to match the
	 * adapter's from array.
	 */
	private List < Map < String , Object >> getOneData() {
		onelist = new ArrayList < Map < String , Object >> ();
		if (sList != null) {
			for (int i = 0; i < sList.size(); i++) {
				ISupplier iSupplier = sList.get(i);
				Map < String , Object > rowMap = new HashMap < String , Object > ();
				// When the supplier field already has text, rows whose name matches it get the
				// tick, and balanceIndex and tempSupplierID point at the last match. supplier is
				// also set to that text, so pressing OK without tapping a row keeps it and its ID.
				// With no match, balanceIndex keeps its previous value, which starts at 0.
				if (!TextUtils.isEmpty(edt_dialog_supplier.getText())) {
					supplier = edt_dialog_supplier.getText().toString();
					if (iSupplier.getName().equals(supplier)) {
						rowMap.put("img", R.drawable.list_true);
						rowMap.put("text", iSupplier.getName());
						balanceIndex = i;
						tempSupplierID = iSupplier.getSupplierId();
						onelist.add(rowMap);
					} else {
						rowMap.put("text", iSupplier.getName());
						rowMap.put("img", R.drawable.list_false);
						onelist.add(rowMap);
					}
				} else {
					rowMap.put("text", iSupplier.getName());
					rowMap.put("img", R.drawable.list_false);
					onelist.add(rowMap);
				}
			}
		}
		return onelist;
	}
	/**
	 * Removes trailing spaces one at a time by recursion, so "ab  " becomes "ab " and then "ab"; a
	 * string without a trailing space is returned as is.
	 */
	private static String replaceStr(String str) {
		if (str.endsWith(" "))
			return replaceStr(str.subSequence(0, str.length() - 1).toString());
		else
			return str;
	}
}
