/*
 * Shows a read-only summary of a product about to be stocked in or out, and submits it. The
 * "index" extra picks the mode. Mode 0 is a new product built from a prefix and base64 images.
 * Modes 1 and 2 use an existing ISku passed as currentISku. Location, count, price, remark and
 * tags are read in every mode. Saving in mode 0 first creates the sku, then posts a stock record
 * from the save callback. Mode 1 and the out menu post the record directly. A successful record
 * broadcasts an action chosen by mode, opens PinfActivity with the sku code and finishes.
 */
package com.ixvono.view;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.example.yikubao.R;
import com.google.gson.Gson;
import com.umeng.analytics.MobclickAgent;
import com.ixvono.app.InitApplication;
import com.ixvono.n.http.object.entity.ISku;
import com.ixvono.n.http.object.entity.ITag;
import com.ixvono.n.http.object.sku.SaveRequest;
import com.ixvono.n.http.object.sku.SaveResponse;
import com.ixvono.n.http.object.stockin.AddRequest;
import com.ixvono.n.http.object.stockin.AddResponse;
import com.ixvono.n.httptools.HttpAsyncTask;
import com.ixvono.n.httptools.ReturnResultByTask;
import com.ixvono.until.Base64TBM;
import com.ixvono.until.SkipToView;
import com.ixvono.volley.VolleyManager;

import java.math.BigDecimal;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class CommitProductActivity extends BaseActivity {
	private ActionBar actionBar;
	private ImageView img_view_product1;
	private ImageView img_view_product2;
	private ImageView img_view_product3;

	private TextView tv_commit_code;
	private TextView tv_commit_place;

	private TextView tv_commit_count;
	private TextView tv_commit_price;

	private TextView tv_commit_date;
	private TextView tv_commit_remark;

	private Bundle bundle;

	/**
	 * Mode from the extras: 0 new product, 1 existing, 2 existing with the out menu. It is read
	 * again in onPrepareOptionsMenu.
	 */
	private int index;
	// 新增时传递过来的值
	private int prefixID;
	private String prefix;
	/**
	 * Base64 image strings. In mode 0 the initializer is replaced by the "base64List" extra, and
	 * the list is sent as the new sku's images.
	 */
	private List<String> bitmapStrListNew = new ArrayList<String>();
	// 货位地址
	private String place;
	private String wareroom;

	private String stocknum;
	private String remark;
	private String saleprice;
	/**
	 * The initializer is overwritten in initView by the "barcode" extra.
	 */
	private String barCode = "";
	private String tags;
	private List<ITag> selectTList = new ArrayList<ITag>();
	/**
	 * Bundle.getInt gives 0 when the extra is absent, and commitNewProductRequest treats 0 as no
	 * default bin.
	 */
	private int defaultBinID;

	/**
	 * In modes 1 and 2 this comes from the extras; in mode 0 it is set from the save response. Its
	 * sku code is what PinfActivity receives.
	 */
	private ISku currentISku;

	// 入库，出库时传递过来的值
	private String productCodeName;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_commitproduct);
		initView();
	}

	@Override
	public boolean onPrepareOptionsMenu(Menu menu) {
		super.onPrepareOptionsMenu(menu);
		// The menu is rebuilt on every prepare, so clearing first keeps items from being added
		// twice. Mode 2 gets the out menu and every other mode gets the save menu.
		menu.clear();
		index = bundle.getInt("index");
		MenuInflater inflater = getMenuInflater();
		if (index == 2)
			inflater.inflate(R.menu.product_out, menu);
		else
			inflater.inflate(R.menu.product_save, menu);
		return true;
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Releases the shown bitmaps and the base64 list when the screen is destroyed.
		img_view_product1.setImageBitmap(null);
		img_view_product2.setImageBitmap(null);
		img_view_product3.setImageBitmap(null);
		bitmapStrListNew.clear();
		bitmapStrListNew = null;
		actionBar = null;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		boolean result = false;
		switch (item.getItemId()) {
		case android.R.id.home:
			SkipToView.blackToActivity(this);
			result = true;
			break;

		case R.id.menu_save:
			// Mode 0 takes the two-step save path, and mode 1 posts the stock record directly with
			// type 10. A count or price that is not numeric throws NumberFormatException in the
			// parse calls.
			if (index == 0) {
				MobclickAgent.onEvent(InitApplication.getInstance(),
						"instocknew");
				commitNewProductRequest();
			} else if (index == 1) {
				MobclickAgent.onEvent(InitApplication.getInstance(),
						"instockalreadyexist");
				addProductRequest(Integer.parseInt(stocknum), remark,
						new BigDecimal(saleprice), currentISku.getSkuId(),
						selectTList, (short) 10);
			}
			result = true;
			break;
		case R.id.menu_out:
			// Same stock record as the save path, but with type 11.
			MobclickAgent.onEvent(InitApplication.getInstance(), "instockreturn");
			addProductRequest(Integer.parseInt(stocknum), remark,
					new BigDecimal(saleprice), currentISku.getSkuId(),
					selectTList, (short) 11);
			result = true;
			break;
		default:
			result = super.onOptionsItemSelected(item);
			break;
		}
		return result;

	}

	@Override
	protected void initView() {
		actionBar = getSupportActionBar();
		// setDisplayOptions resets every flag to title-only, so the home and up calls must follow
		// it.
		actionBar.setDisplayOptions(ActionBar.DISPLAY_SHOW_TITLE);
		actionBar.setDisplayShowHomeEnabled(true);
		actionBar.setDisplayHomeAsUpEnabled(true);
		actionBar.setNavigationMode(ActionBar.NAVIGATION_MODE_STANDARD);

		img_view_product1 = (ImageView) findViewById(R.id.img_view_product1);
		img_view_product2 = (ImageView) findViewById(R.id.img_view_product2);
		img_view_product3 = (ImageView) findViewById(R.id.img_view_product3);

		tv_commit_code = (TextView) findViewById(R.id.tv_commit_code);
		tv_commit_place = (TextView) findViewById(R.id.tv_commit_place);

		tv_commit_count = (TextView) findViewById(R.id.tv_commit_count);
		tv_commit_price = (TextView) findViewById(R.id.tv_commit_price);

		tv_commit_date = (TextView) findViewById(R.id.tv_commit_date);
		tv_commit_remark = (TextView) findViewById(R.id.tv_commit_remark);

		bundle = this.getIntent().getExtras();
		// The mode decides which of the extras below are read.
		index = bundle.getInt("index");

		if (index == 0) {
			actionBar.setTitle("新增商品详情");
			prefixID = bundle.getInt("prefixID");
			prefix = bundle.getString("prefix");

			// Replaces the empty initial list with the images passed in for a new product.
			bitmapStrListNew = (List<String>) getIntent().getSerializableExtra(
					"base64List");
			tv_commit_code.setText(prefix);
			updateDataStateNew();
		} else if (index == 1 || index == 2) {
			actionBar.setTitle("已有商品详情");
			currentISku = (ISku) getIntent().getSerializableExtra("currentISku");
			productCodeName = bundle.getString("code");

			tv_commit_code.setText(currentISku.getSkuCode());
			// The imgUrls array is preferred. If it is null, a non-empty single imgUrl goes into
			// the first slot; otherwise no image is loaded.
			if (currentISku.getImgUrls() != null) {
				updateDataStateHAB(currentISku.getImgUrls());
			} else if (currentISku.getImgUrl() != null
					&& !currentISku.getImgUrl().equals("")) {
				VolleyManager.loadImage(img_view_product1,
						currentISku.getImgUrl(), R.drawable.img_defaut_view);
			}

		}

		// These shared extras are read after the mode-specific branch, in every mode.
		place = bundle.getString("place");
		wareroom = bundle.getString("wareroom");
		stocknum = bundle.getString("stocknum");
		remark = bundle.getString("remark");
		barCode = bundle.getString("barcode");
		tags = bundle.getString("tags");
		saleprice = bundle.getString("saleprice");
		selectTList = (List<ITag>) getIntent().getSerializableExtra("taglist");
		defaultBinID = bundle.getInt("binid");

		tv_commit_count.setText(stocknum);
		// The date shown is the current device date, not a value from the extras, formatted as
		// year, month and day with Chinese unit characters.
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy年MM月dd日");
		tv_commit_date.setText(sdf.format(new Date()));
		// Place and wareroom are joined with a single space.
		tv_commit_place.setText(place + " " + wareroom);
		tv_commit_remark.setText(remark);
		tv_commit_price.setText("￥" + saleprice);
	}

	// 有sku的时候设置图片
	private void updateDataStateHAB(String[] urlList) {
		// Only the first three URLs are used. With two URLs, slots 1 and 2 load and the third view
		// is left unchanged.
		if (urlList.length > 0) {
			VolleyManager.loadImage(img_view_product1, urlList[0],
					R.drawable.img_defaut_view);
		}
		if (urlList.length > 1) {
			VolleyManager.loadImage(img_view_product2, urlList[1],
					R.drawable.img_defaut_view);
		}
		if (urlList.length > 2) {
			VolleyManager.loadImage(img_view_product3, urlList[2],
					R.drawable.img_defaut_view);
		}
	}

	// 新增的时候设置图片
	private void updateDataStateNew() {
		// Decodes at most the first three strings, one per image view, in list order.
		if (bitmapStrListNew.size() > 0) {
			img_view_product1.setImageBitmap(Base64TBM
					.base64ToBitmap(bitmapStrListNew.get(0)));
		}
		if (bitmapStrListNew.size() > 1) {
			img_view_product2.setImageBitmap(Base64TBM
					.base64ToBitmap(bitmapStrListNew.get(1)));
		}
		if (bitmapStrListNew.size() > 2) {
			img_view_product3.setImageBitmap(Base64TBM
					.base64ToBitmap(bitmapStrListNew.get(2)));
		}
	}

	@Override
	protected void initListeners() {
	}

	@Override
	protected void initDataListeners() {
	}

	@Override
	protected void initAdapter() {
	}

	private void commitNewProductRequest() {
		SaveRequest sR = new SaveRequest();
		ISku sku = new ISku();
		sku.setSkuPrefixId(prefixID);
		// The price text from the extras becomes the sku's BigDecimal sale price; the quantity is
		// parsed from stocknum below.
		sku.setSalePrice(new BigDecimal(saleprice));
		sku.setRemark(remark);
		sku.setBarCode(barCode);
		// A bin id of 0 means none was passed, so the sku's default bin is left unset.
		if (defaultBinID != 0) {
			sku.setDefaultBinId(defaultBinID);
		}
		sku.setDefaultLocation(place);

		sku.setTags(selectTList);
		sku.setQuantity(Integer.parseInt(stocknum));
		sku.setImgBase64s(bitmapStrListNew);
		sR.setSku(sku);
		// The loading view is shown before the request and dismissed in the callback.
		showLoadingView();
		HttpAsyncTask commitProductTask = new HttpAsyncTask(sR.code(), sR,
				buildCommitProductReq());
		commitProductTask.execute();
	}

	/**
	 * 新增商品返回参数收集
	 * 
	 * @return
	 */
	private ReturnResultByTask buildCommitProductReq() {
		return new ReturnResultByTask() {
			@Override
			public String returnResult(String result) {
				dismissLoadingView();

				Gson gson = InitApplication.getInstance().getGson();
				SaveResponse saveSkuRep = gson.fromJson(result,
						SaveResponse.class);
				if (result == null || result.equals("") || saveSkuRep == null) {
					return null;
				}
				if (saveSkuRep.getSuccess()) {
					// The saved sku replaces currentISku so that the later PinfActivity launch has
					// its code. The stock record is then posted with type 10, using the quantity,
					// remark, price, id and tags from the saved sku rather than the screen's
					// fields.
					currentISku = saveSkuRep.getSku();
					addProductRequest(saveSkuRep.getSku().getQuantity(),
							saveSkuRep.getSku().getRemark(), saveSkuRep
									.getSku().getSalePrice(), saveSkuRep
									.getSku().getSkuId(), saveSkuRep.getSku()
									.getTags(), (short) 10);
				} else
					Toast.makeText(InitApplication.getInstance(),
							saveSkuRep.getMessage(), Toast.LENGTH_SHORT).show();
				return null;
			}
		};
	}

	/**
	 * 入，退，出二级接口
	 * 
	 * @param quantity
	 * @param remarkStr
	 * @param price
	 * @param skuId
	 * @param tagList
	 * @param type
	 */
	private void addProductRequest(int quantity, String remarkStr,
			BigDecimal price, int skuId, List<ITag> tagList, short type) {
		// The common final request for every path: type 10 comes from the save and new-product
		// paths, and type 11 from the out menu.
		AddRequest aR = new AddRequest();
		aR.setQuantity(quantity);
		aR.setRemark(remarkStr);
		aR.setSalePrice(price);
		aR.setSkuId(skuId);
		aR.setTags(tagList);
		aR.setType(type);
		showLoadingView();
		HttpAsyncTask addProductTask = new HttpAsyncTask(aR.code(), aR,
				buildAddProductReq());
		addProductTask.execute();
	}

	private ReturnResultByTask buildAddProductReq() {
		return new ReturnResultByTask() {

			@Override
			public String returnResult(String result) {
				// 取消等待样式
				dismissLoadingView();

				Gson gson = InitApplication.getInstance().getGson();
				AddResponse addSkuRep = gson.fromJson(result, AddResponse.class);
				if (result == null || result.equals("") || addSkuRep == null) {
					return null;
				}
				// On success: toast, mode broadcast, open PinfActivity with the sku code, slide
				// animation, then finish this screen. currentISku must be non-null here, which
				// mode 0 ensures in the save callback.
				if (addSkuRep.getSuccess()) {
					Toast.makeText(InitApplication.getInstance(), "操作成功",
							Toast.LENGTH_SHORT).show();
					sendClearBroadCast(index);
					Intent intent = new Intent(CommitProductActivity.this,
							PinfActivity.class);
					Bundle toBundle = new Bundle();
					toBundle.putString("code", currentISku.getSkuCode());
					intent.putExtras(toBundle);
					startActivity(intent);
					overridePendingTransition(R.anim.in_from_right,
							R.anim.out_to_none);
					finish();
				} else
					Toast.makeText(InitApplication.getInstance(),
							addSkuRep.getMessage(), Toast.LENGTH_SHORT).show();
				return null;
			}

		};
	}

	/**
	 * clear已保存过的信息
	 * 
	 * @param indexID
	 */
	private void sendClearBroadCast(int indexID) {
		Bundle bundle = new Bundle();
		// Every broadcast carries "actionid" 0. The action is chosen from index: 0 sends
		// com.ixvono.in, 1 sends com.ixvono.has and 2 sends com.ixvono.back.
		bundle.putInt("actionid", 0);
		Intent intent = new Intent();
		intent.putExtras(bundle);
		if (index == 0)
			intent.setAction("com.ixvono.in");
		else if (index == 1)
			intent.setAction("com.ixvono.has");
		else if (index == 2)
			intent.setAction("com.ixvono.back");
		sendBroadcast(intent);
	}
}
