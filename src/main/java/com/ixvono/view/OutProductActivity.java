/*
 * Shows one SKU chosen for stock-out and lets the user set how many units leave and at what price.
 * onCreate inflates the layout, then initView fills the views from the ISku passed under "product"
 * in the intent extras. The Next menu item checks both fields. If they pass, it writes them into
 * that ISku, stores it in InitApplication.mp under its SKU code and moves to ShowOutActivity.
 * Invalid input shows a toast and keeps the user on this screen.
 */
package com.ixvono.view;

import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.text.TextUtils;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.example.yikubao.R;
import com.ixvono.app.InitApplication;
import com.ixvono.n.http.object.entity.ISku;
import com.ixvono.until.PriceFormat;
import com.ixvono.until.SkipToView;
import com.ixvono.volley.VolleyManager;

import java.math.BigDecimal;

public class OutProductActivity extends BaseActivity {

	private ActionBar actionBar;
	private ImageView img_view_product1,img_view_product2,img_view_product3;
	private TextView tv_commit_code,tv_commit_place,tv_commit_date,tv_commit_remark;
	private EditText edt_commit_count,edt_commit_price;
	private ISku isku;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_outproduct);
		// initView must follow setContentView, since its findViewById calls look in that layout.
		initView();
	}
	

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		getMenuInflater().inflate(R.menu.product_next, menu);
		return true;
	}
	
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		
		if (item.getItemId() == android.R.id.home) {//返回上一页
            SkipToView.blackToActivity(this);
        } else if (item.getItemId() == R.id.menu_next) {//进入下一页

            // The count checks run in order: not empty; at most 8 characters, so Integer.valueOf
            // stays within int range (99999999 fits); then no more than the stock quantity. For
            // example, with 5 in stock, 7 fails here, while 0 passes on to the check below.
            if (!TextUtils.isEmpty(edt_commit_count.getText()) && edt_commit_count.getText().toString().length()<=8
            		&& isku.getQuantity()>=Integer.valueOf(edt_commit_count.getText().toString())) {
            	int num = Integer.valueOf(edt_commit_count.getText().toString());
    			if (num>0) {
    				// A lone "." is rejected because new BigDecimal throws on it; forms such as
    				// "1." or ".5" parse.
    				if (!TextUtils.isEmpty(edt_commit_price.getText())&&!".".equals(edt_commit_price.getText().toString())) {
						
    				// The ISku's quantity held the stock on hand for the check above and now holds
    				// the number to take out.
    				isku.setQuantity(Integer.parseInt(edt_commit_count.getText().toString()));
    				isku.setSalePrice(new BigDecimal(edt_commit_price.getText().toString()));
    				// Any earlier entry for this SKU code is replaced, so each code appears once
    				// in mp with its latest count and price.
    				if (InitApplication.mp.get(isku.getSkuCode())!=null) {
    					InitApplication.mp.remove(isku.getSkuCode());
					}
    				InitApplication.mp.put(isku.getSkuCode(),isku);
    				SkipToView.skipToActivityFinish(OutProductActivity.this, ShowOutActivity.class);
    				
    				} else {
        				Toast.makeText(getApplicationContext(), "请输入价格", 1000).show();
        			}
				} else {
					Toast.makeText(getApplicationContext(), "商品数量必须大于0", 1000).show();
				}
			} else {
				Toast.makeText(getApplicationContext(), "请输入正确的商品数量", 1000).show();
			}
        } else {
            return super.onOptionsItemSelected(item);
        }
		// Both handled items return true to consume the selection.
		return true;
	}

	@Override
	protected void initView() {
		actionBar = getSupportActionBar();
		actionBar.setDisplayOptions(ActionBar.DISPLAY_SHOW_TITLE);
		actionBar.setDisplayShowHomeEnabled(true);
		actionBar.setDisplayHomeAsUpEnabled(true);
		actionBar.setNavigationMode(ActionBar.NAVIGATION_MODE_STANDARD);
		actionBar.setTitle("出库"); 
		
		img_view_product1 = (ImageView) findViewById(R.id.img_view_product_op1);
		img_view_product2 = (ImageView) findViewById(R.id.img_view_product_op2);
		img_view_product3 = (ImageView) findViewById(R.id.img_view_product_op3);
		
		tv_commit_code = (TextView) findViewById(R.id.tv_commit_code);
		tv_commit_place = (TextView) findViewById(R.id.tv_commit_place);
		edt_commit_count = (EditText) findViewById(R.id.edt_commit_count);
		edt_commit_price = (EditText) findViewById(R.id.edt_commit_price);
		tv_commit_date = (TextView) findViewById(R.id.tv_commit_date);
		tv_commit_remark = (TextView) findViewById(R.id.tv_commit_remark);
		Bundle bundle = getIntent().getExtras();
		// The extras must carry an ISku under "product"; OutFragment puts its single match there.
		isku = (ISku)bundle.getSerializable("product");
		// A non-null image array takes precedence. The single URL is used only when the array is
		// null, and then only in the first view.
		if(isku.getImgUrls()!=null) {
			loadDatapic(isku.getImgUrls());
		} else {
			if(isku.getImgUrl()!=null && !isku.getImgUrl().equals("")) {
				VolleyManager.loadImage(img_view_product1,isku.getImgUrl(), R.drawable.img_defaut_view);
			}
		}
		tv_commit_code.setText(isku.getSkuCode());
		// The location and bin code are joined with no separator.
		tv_commit_place.setText(isku.getDefaultLocation()+isku.getDefaultBin().getAllCode());
		// The count starts at 1 and the price at the SKU's formatted sale price, so Next can be
		// pressed without typing.
		edt_commit_count.setText("1");
		edt_commit_price.setText(PriceFormat.formatBigDecimalPrice(isku.getSalePrice()));
		tv_commit_date.setText(isku.getCreateTimeStr());
		tv_commit_remark.setText(isku.getRemark());
	}
	
	/**
	 * 将前三张图片载入对应的ImageView
	 * @param urlList
	 */
	private void loadDatapic(String[] urlList) {
		// Each slot loads only if the array reaches it, and URLs past the third are ignored.
		if (urlList.length>0) {
			VolleyManager.loadImage(img_view_product1,urlList[0], R.drawable.img_defaut_view);
		}
		if (urlList.length>1) {
			VolleyManager.loadImage(img_view_product2,urlList[1], R.drawable.img_defaut_view);
		}
		if (urlList.length>2) {
			VolleyManager.loadImage(img_view_product3,urlList[2], R.drawable.img_defaut_view);
		}
	}


	@Override
	protected void initListeners() {
		
	}

	@Override
	protected void initAdapter() {
		
	}

	@Override
	protected void initDataListeners() {
		
	}
	
}
