/*
 * Drives the stock list, product editing and the user tab's reports under Robolectric. Data is put
 * on the server through the inherited request helpers (saveProduct, call, reply) and the helpers
 * at the end of this class. Each test then taps, types and scrolls, and checks rows, toasts and
 * what the server holds afterwards. Screens started by a tap are only recorded, so each one is
 * built from the recorded intent with Robolectric.buildActivity. waitFor waits out asynchronous
 * replies, and server.answerOnce makes the odd replies. scrollToEnd here drags with real touch
 * events, so load-more is set off the way a finger would set it off.
 */
package com.ixvono.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.GradientDrawable;
import android.net.Uri;
import android.os.Looper;
import android.os.SystemClock;
import android.provider.MediaStore;
import android.support.v7.view.menu.ActionMenuItemView;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ExpandableListView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;


import com.example.yikubao.R;
import com.ixvono.JobTestBase;
import com.ixvono.n.http.object.bat.SetRequest;
import com.ixvono.n.http.object.entity.IBat;
import com.ixvono.n.http.object.entity.ICustomer;
import com.ixvono.n.http.object.entity.ISku;
import com.ixvono.n.http.object.entity.ISupplier;
import com.ixvono.n.http.object.entity.IStockout;
import com.ixvono.n.http.object.entity.IStockoutDetail;
import com.ixvono.n.http.object.invantory.BatqueryRequest;
import com.ixvono.n.http.object.invantory.BatqueryResponse;
import com.ixvono.n.http.object.sku.QueryRequest;
import com.ixvono.n.http.object.sku.QueryResponse;
import com.ixvono.n.http.object.sku.SaveRequest;
import com.ixvono.n.http.object.stockin.AddRequest;

import java.io.ByteArrayOutputStream;
import java.io.FileOutputStream;
import java.math.BigDecimal;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.json.JSONArray;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

public class WareJobsTest extends JobTestBase {
	@Test
	public void stockListRefreshLoadMoreSearch() {
		MainActivity main = openTab(2);
		ListView list = (ListView) main.findViewById(R.id.lv_ware_view);
		// This stocks 21 products, 5 each at 12.50, which is one more than the first page of 20.
		List<ISku> skus = stockIn(21, "WA");
		pullDown(main.findViewById(R.id.ptr_layout));
		waitFor(() -> list.getCount() == 20);
		assertEquals("刷新成功", lastToast());
		scrollToEnd(list);
		waitFor(() -> list.getCount() == 21);
		list.setSelection(0);
		// The list is put back at its top and given 100 ms there before the pull-down starts.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
		pullDown(main.findViewById(R.id.ptr_layout));
		waitFor(() -> list.getCount() == 20);
		// Products are listed newest first, so the last one stocked tops the list after a refresh.
		assertEquals(skus.get(20).getSkuCode(), text(list.getAdapter().getView(0, null, list), R.id.tv_ware_code));
		// Typing in the find field filters without any button. The single match shows its stock of
		// 5 and its price of 12.50.
		type(main, R.id.edt_find_view, skus.get(3).getSkuCode());
		waitFor(() -> list.getCount() == 1);
		View row = list.getAdapter().getView(0, null, list);
		assertEquals(skus.get(3).getSkuCode(), text(row, R.id.tv_ware_code));
		assertEquals("数量：5", text(row, R.id.tv_ware_count));
		assertEquals("单价：￥12.50", text(row, R.id.tv_ware_price));
	}

	@Test
	public void stockListKeepsSearchOnReturnAndCopesWithBareReplies() throws Exception {
		MainActivity main = openTab(2);
		ListView list = (ListView) main.findViewById(R.id.lv_ware_view);
		List<ISku> skus = stockIn(20, "WI");
		// A 40×30 JPEG, base64-encoded, is saved as the 21st product's picture. That product is
		// the newest, so it fills the first row.
		ByteArrayOutputStream jpeg = new ByteArrayOutputStream();
		Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, jpeg);
		ISku photo = new ISku();
		photo.setSkuPrefixId(skus.get(0).getSkuPrefixId());
		photo.setSalePrice(new BigDecimal("12.50"));
		photo.setImgBase64s(Collections.singletonList(java.util.Base64.getEncoder().encodeToString(jpeg.toByteArray())));
		saveProduct(photo);
		resume(main);
		// Each poll idles the looper by 100 ms, so the picture's load can finish and the row's
		// drawable can become a bitmap.
		waitFor(() -> {
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
			return list.getCount() == 20 && list.getChildCount() > 0 && image(list).getDrawable() instanceof BitmapDrawable;
		});
		// a row recycled for a product with an empty picture list shows the default picture
		server.answerOnce("ekb.sku.query", "{\"success\":true,\"skus\":[{\"skuCode\":\"WJ0001\",\"imgUrls\":[],\"defaultBin\":{}}]}");
		resume(main);
		waitFor(() -> list.getCount() == 1);
		// A GradientDrawable in place of the earlier bitmap shows that the row's picture was reset
		// to the default.
		assertTrue(image(list).getDrawable() instanceof GradientDrawable);
		// a load-more reply without a list counts as no more rows
		resume(main);
		waitFor(() -> list.getCount() == 20);
		// This answer is set only after the real refresh, so the load-more alone gets a body
		// without skus.
		server.answerOnce("ekb.sku.query", "{\"success\":true}");
		scrollToEnd(list);
		waitFor(() -> "没有更多".equals(lastToast()));
		// the search stays applied after an item is opened and closed again
		type(main, R.id.edt_find_view, skus.get(3).getSkuCode());
		waitFor(() -> list.getCount() == 1);
		list.performItemClick(list.getAdapter().getView(0, null, list), 0, 0);
		assertEquals(ProductActivity.class.getName(), nextStarted(main).getComponent().getClassName());
		// drainCalls lets any request started by resume finish before the count is read. A refresh
		// that dropped the search would therefore show 20 rows here.
		resume(main);
		drainCalls();
		assertEquals(1, list.getCount());
		assertEquals(skus.get(3).getSkuCode(), text(list.getAdapter().getView(0, null, list), R.id.tv_ware_code));
	}

	@Test
	public void productEditWithBinAndPhotoSaved() throws Exception {
		MainActivity main = openTab(2);
		// The one product has the 12.50 price and the 杭州 location that stockIn gives every
		// product.
		ISku sku = stockIn(1, "WB").get(0);
		resume(main);
		ListView list = (ListView) main.findViewById(R.id.lv_ware_view);
		waitFor(() -> list.getCount() == 1);
		list.performItemClick(list.getAdapter().getView(0, null, list), 0, 0);
		ProductActivity product = Robolectric.buildActivity(ProductActivity.class, nextStarted(main)).setup().get();
		assertEquals(sku.getSkuCode(), text(product, R.id.tv_product_code));
		assertEquals("12.50", text(product, R.id.edt_product_price));
		assertEquals("杭州", text(product, R.id.edt_product_place));
		// The edit item is tapped before any change is made; after the save, the test expects it
		// shown again.
		tapMenu(product, R.id.menu_upd);
		Robolectric.setupContentProvider(MediaIndex.class, MediaStore.AUTHORITY);
		// a gallery picture with no file path (as a cloud provider's) leaves the slot as it was
		Robolectric.setupContentProvider(NoPathGallery.class, "cloud");
		click(product, R.id.img_product_view_p1);
		// tv_dialog_del in the photo dialog leads to the picker. The picker's result points at the
		// cloud provider's row, whose only path is null.
		ShadowDialog.getLatestDialog().findViewById(R.id.tv_dialog_del).performClick();
		shadowOf(product).receiveResult(nextStarted(product), Activity.RESULT_OK, new Intent().setData(Uri.parse("content://cloud/1")));
		click(product, R.id.img_product_view_p1);
		ShadowDialog.getLatestDialog().findViewById(R.id.tv_dialog_add).performClick();
		// tv_dialog_add leads to the camera, which is handed a file Uri in EXTRA_OUTPUT.
		Intent camera = nextStarted(product);
		assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.getAction());
		// The test writes a 400×300 JPEG to that file itself. The result that follows carries no
		// data, only RESULT_OK.
		try (FileOutputStream out = new FileOutputStream(((Uri) camera.getParcelableExtra(MediaStore.EXTRA_OUTPUT)).getPath())) {
			Bitmap.createBitmap(400, 300, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
		}
		shadowOf(product).receiveResult(camera, Activity.RESULT_OK, null);
		// An empty price is refused with a toast before anything is sent.
		type(product, R.id.edt_product_price, "");
		tapMenu(product, R.id.menu_save);
		assertEquals("请填写完整的信息", lastToast());
		type(product, R.id.edt_product_price, "15.00");
		type(product, R.id.edt_product_wareroom, "B区3架");
		type(product, R.id.edt_private_warnnum, "2");
		type(product, R.id.edt_product_remark, "新备注");
		tapMenu(product, R.id.menu_save);
		waitFor(() -> "修改成功".equals(lastToast()));
		// After a successful save, the edit item is shown on the action bar again.
		assertNotNull(shownMenuItem(product, R.id.menu_upd));
		QueryRequest q = new QueryRequest();
		q.setKeywords(sku.getSkuCode());
		ISku saved = reply(q, QueryResponse.class).getSkus().get(0);
		assertEquals(new BigDecimal("15.00"), saved.getSalePrice());
		assertEquals("B区3架", saved.getDefaultBin().getAllCode());
		assertEquals("新备注", saved.getRemark());
		assertEquals(Integer.valueOf(2), saved.getWarning());
		// Exactly one picture is saved, the camera's; the cloud pick added none.
		assertEquals(1, saved.getImgUrls().length);
		// Uploaded pictures are served from under the test server's /img/ path.
		assertTrue(saved.getImgUrls()[0].startsWith(server.baseUrl() + "/img/"));
	}

	/** A gallery whose pictures have no file path, as a cloud provider's. */
	public static class NoPathGallery extends ContentProvider {
		@Override
		public Cursor query(Uri u, String[] p, String s, String[] a, String o) {
			MatrixCursor c = new MatrixCursor(p);
			c.addRow(new Object[] { null });
			return c;
		}

		/**
		 * The other operations are inert: nothing is stored, changed or typed.
		 */
		@Override public boolean onCreate() { return true; }
		@Override public String getType(Uri u) { return null; }
		@Override public Uri insert(Uri u, ContentValues v) { return null; }
		@Override public int delete(Uri u, String s, String[] a) { return 0; }
		@Override public int update(Uri u, ContentValues v, String s, String[] a) { return 0; }
	}

	@Test
	public void profitListWithTotalsAndLoadMore() {
		MainActivity main = openTab(4);
		List<ISku> skus = stockIn(21, "WC");
		// Each of the 21 products sells 1 at 20.00, giving 21 units and 21 × 20.00 = 420.00.
		sell(skus, 1, "20.00");
		click(main, R.id.rel_user_profit);
		ProfitActivity profit = Robolectric.buildActivity(ProfitActivity.class, nextStarted(main)).setup().get();
		ListView list = (ListView) profit.findViewById(R.id.lv_profit_view);
		// The first page shows only 20 rows, while the totals cover all 21 products.
		waitFor(() -> list.getCount() == 20 && text(profit, R.id.tv_profit_num).equals("总数量：21"));
		assertEquals("销售总额：￥420.00", text(profit, R.id.tv_profit_total));
		// With no cost price set on any batch, the expected profit equals the sales total.
		assertEquals("总利润：￥420.00", text(profit, R.id.tv_profit_pro));
		View row = list.getAdapter().getView(0, null, list);
		// Rows are newest first, so the last product stocked is row 0.
		assertEquals(skus.get(20).getSkuCode(), ((TextView) row.findViewById(R.id.tv_profit_productcode)).getText().toString());
		assertEquals("售价：￥20.00", ((TextView) row.findViewById(R.id.tv_profit_finalprice)).getText().toString());
		scrollToEnd(list);
		waitFor(() -> list.getCount() == 21);
	}

	@Test
	public void profitChartHandsTwelveMonthsToPage() throws Exception {
		MainActivity main = openTab(4);
		buyVip(main);
		List<ISku> skus = stockIn(1, "WD");
		SetRequest cost = new SetRequest();
		// The single batch from stockIn gets a cost of 8.00 before the sale.
		cost.setBatId(reply(new BatqueryRequest(), BatqueryResponse.class).getBats().get(0).getBatId());
		cost.setCostPrice(new BigDecimal("8.00"));
		call(cost);
		// 3 are sold at 20.00: sales of 60, cost of 3 × 8 = 24, profit of 36.
		sell(skus, 3, "20.00");
		click(main, R.id.rel_user_profitimg);
		ProfitImgActivity chart = Robolectric.buildActivity(ProfitImgActivity.class, nextStarted(main)).setup().get();
		waitFor(() -> text(chart, R.id.tv_proimg_pronum).equals("3"));
		assertEquals("36.0", text(chart, R.id.tv_proimg_allpro));
		assertEquals("2", text(chart, R.id.tv_proing_count));
		WebView web = (WebView) chart.findViewById(R.id.web_img);
		assertEquals("file:///android_asset/profit_view.html", shadowOf(web).getLastLoadedUrl());
		((ProfitImgActivity.JSinterface) shadowOf(web).getJavascriptInterface("myObject")).init();
		// init is called on the interface the page registered as myObject, as the page's script
		// would call it. One idle second lets the javascript: URL the activity answers with be
		// loaded.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		String url = shadowOf(web).getLastLoadedUrl();
		assertTrue(url, url.startsWith("javascript:setContactInfo('") && url.endsWith("','10')"));
		// Cutting off the fixed prefix and the ','10') suffix leaves the series as a JSON array.
		JSONArray series = new JSONArray(url.substring("javascript:setContactInfo('".length(), url.length() - "','10')".length()));
		assertEquals("成本", series.getJSONObject(0).getString("name"));
		assertEquals("利润", series.getJSONObject(1).getString("name"));
		assertEquals(12, series.getJSONObject(0).getJSONArray("value").length());
		// Each series has twelve entries. The sale lands in the last one, index 11, with a cost of
		// 24 and a profit of 36, while index 10 stays 0.
		assertEquals(24.0, series.getJSONObject(0).getJSONArray("value").getDouble(11), 0.001);
		assertEquals(36.0, series.getJSONObject(1).getJSONArray("value").getDouble(11), 0.001);
		assertEquals(0.0, series.getJSONObject(1).getJSONArray("value").getDouble(10), 0.001);
	}

	@Test
	public void customerBookSearch() {
		MainActivity main = openTab(4);
		buyVip(main);
		// Two customers are saved straight to the server, both with the same phone number.
		for (String name : new String[] { "张三", "李四" }) {
			com.ixvono.n.http.object.customer.SaveRequest c = new com.ixvono.n.http.object.customer.SaveRequest();
			c.setCustomer(new ICustomer());
			c.getCustomer().setName(name);
			c.getCustomer().setMobilephone("13900000000");
			call(c);
		}
		click(main, R.id.rel_user_gust);
		GustInfoActivity book = Robolectric.buildActivity(GustInfoActivity.class, nextStarted(main)).setup().get();
		ExpandableListView list = (ExpandableListView) book.findViewById(R.id.lv_gust);
		waitFor(() -> list.getExpandableListAdapter().getGroupCount() == 2);
		// Filtering on 李 leaves only 李四's group.
		type(book, R.id.edt_find_view, "李");
		waitFor(() -> list.getExpandableListAdapter().getGroupCount() == 1);
		View group = list.getExpandableListAdapter().getGroupView(0, false, null, list);
		assertEquals("李四", ((TextView) group.findViewById(R.id.tv_gust_name)).getText().toString());
	}

	@Test
	public void prefixOverview() {
		MainActivity main = openTab(4);
		buyVip(main);
		stockIn(1, "WE");
		stockIn(1, "WF");
		click(main, R.id.rel_user_prefix);
		PrefixActivity prefixes = Robolectric.buildActivity(PrefixActivity.class, nextStarted(main)).setup().get();
		GridView grid = (GridView) prefixes.findViewById(R.id.gv_prefix);
		// One product per prefix gives two cells, and cell 1 is WF, the prefix created later.
		waitFor(() -> grid.getAdapter().getCount() == 2);
		View cell = grid.getAdapter().getView(1, null, grid);
		assertEquals("WF", ((TextView) cell.findViewById(R.id.tv_prefixt_view)).getText().toString());
	}

	@Test
	public void stockWarningSet() {
		MainActivity main = openTab(4);
		buyVip(main);
		ISku sku = stockIn(1, "WG").get(0);
		click(main, R.id.rel_user_warning);
		WarningActivity warnings = Robolectric.buildActivity(WarningActivity.class, nextStarted(main)).setup().get();
		ListView list = (ListView) warnings.findViewById(R.id.lv_warning);
		// The test waits until the single product's row is laid out as a child.
		waitFor(() -> list.getChildCount() == 1);
		TextView setting = (TextView) list.getChildAt(0).findViewById(R.id.tv_warn_setting);
		assertEquals(sku.getSkuCode(), ((TextView) list.getChildAt(0).findViewById(R.id.tv_warn_view)).getText().toString());
		// Before any warning is set, the row offers 设置. After the input of 3, the row shows 3 and
		// the server holds a warning of 3.
		assertEquals("设置", setting.getText().toString());
		setting.performClick();
		Dialog input = ShadowDialog.getLatestDialog();
		((TextView) input.findViewById(R.id.edt_input_view)).setText("3");
		input.findViewById(R.id.btn_input_ok).performClick();
		waitFor(() -> ((TextView) list.getChildAt(0).findViewById(R.id.tv_warn_setting)).getText().toString().equals("3"));
		QueryRequest q = new QueryRequest();
		assertEquals(Integer.valueOf(3), reply(q, QueryResponse.class).getSkus().get(0).getWarning());
	}

	@Test
	public void batchCostAndNewSupplier() {
		MainActivity main = openTab(4);
		ISku sku = stockIn(1, "WH").get(0);
		// openBatches waits for the one batch of the single product.
		ListView list = (ListView) openBatches(main, 1).findViewById(R.id.lv_supplier_view);
		list.performItemClick(list.getAdapter().getView(0, null, list), 0, 0);
		// Tapping a batch opens its dialog. Its supplier field opens a two-choice dialog, where
		// tv_dialog_del leads to the three-line new-supplier form.
		Dialog batch = ShadowDialog.getLatestDialog();
		batch.findViewById(R.id.edt_dialog_supplier).performClick();
		ShadowDialog.getLatestDialog().findViewById(R.id.tv_dialog_del).performClick();
		Dialog form = ShadowDialog.getLatestDialog();
		((TextView) form.findViewById(R.id.edt_input_line1_three)).setText("宏达五金");
		((TextView) form.findViewById(R.id.edt_input_line2_three)).setText("13900001111");
		((TextView) form.findViewById(R.id.edt_input_line3_three)).setText("宁波");
		form.findViewById(R.id.btn_input_ok_three).performClick();
		// After the form is saved, a list dialog of suppliers shows, and its first entry is picked
		// and confirmed.
		waitFor(() -> ShadowDialog.getLatestDialog().findViewById(R.id.lv_list_view) != null);
		Dialog pick = ShadowDialog.getLatestDialog();
		ListView suppliers = (ListView) pick.findViewById(R.id.lv_list_view);
		suppliers.performItemClick(suppliers.getAdapter().getView(0, null, suppliers), 0, 0);
		pick.findViewById(R.id.btn_list_ok).performClick();
		// Confirming writes the name into the batch dialog's field before anything is sent.
		assertEquals("宏达五金", ((TextView) batch.findViewById(R.id.edt_dialog_supplier)).getText().toString());
		((TextView) batch.findViewById(R.id.edt_dialog_price)).setText("8.00");
		batch.findViewById(R.id.btn_dialog_supplier).performClick();
		waitFor(() -> "设置成功".equals(lastToast()));
		// The test waits for the reloaded list to carry the supplier, since the toast can come
		// before the rows.
		waitFor(() -> list.getCount() == 1 && ((IBat) list.getAdapter().getItem(0)).getSupplier() != null);
		View row = list.getAdapter().getView(0, null, list);
		assertEquals("供应商：宏达五金", ((TextView) row.findViewById(R.id.tv_supplier_suppliername)).getText().toString());
		assertEquals("成本：￥8.00", ((TextView) row.findViewById(R.id.tv_supplier_buyprice)).getText().toString());
		assertEquals(sku.getSkuCode(), ((TextView) row.findViewById(R.id.tv_supplier_productcode)).getText().toString());
	}

	/** A batch's supplier, shown in the field, stays when the list is opened again and confirmed as it stands. */
	@Test
	public void batchSupplierKeptWhenListConfirmedUntouched() {
		MainActivity main = openTab(4);
		stockIn(1, "WS");
		// Two suppliers are made on the server, and ids keeps their ids in the order 宏达五金, 永盛.
		Integer[] ids = new Integer[2];
		for (int i = 0; i < 2; i++) {
			com.ixvono.n.http.object.supplier.SaveRequest s = new com.ixvono.n.http.object.supplier.SaveRequest();
			s.setSupplier(new ISupplier());
			s.getSupplier().setName(i == 0 ? "宏达五金" : "永盛");
			ids[i] = reply(s, com.ixvono.n.http.object.supplier.SaveResponse.class).getSupplier().getSupplierId();
		}
		SetRequest set = new SetRequest();
		set.setBatId(reply(new BatqueryRequest(), BatqueryResponse.class).getBats().get(0).getBatId());
		set.setCostPrice(new BigDecimal("8.00"));
		set.setSupplierId(ids[0]);
		// The only batch starts with a cost of 8.00 and the first supplier.
		call(set);
		ListView list = (ListView) openBatches(main, 1).findViewById(R.id.lv_supplier_view);
		list.performItemClick(list.getAdapter().getView(0, null, list), 0, 0);
		Dialog batch = ShadowDialog.getLatestDialog();
		assertEquals("宏达五金", text(batch.getWindow().getDecorView(), R.id.edt_dialog_supplier));
		// 永盛 tapped, the list left by back; opened again and confirmed as it stands
		batch.findViewById(R.id.edt_dialog_supplier).performClick();
		ShadowDialog.getLatestDialog().findViewById(R.id.tv_dialog_add).performClick();
		waitFor(() -> ShadowDialog.getLatestDialog().findViewById(R.id.lv_list_view) != null);
		Dialog pick = ShadowDialog.getLatestDialog();
		ListView suppliers = (ListView) pick.findViewById(R.id.lv_list_view);
		// Position 1 is 永盛.
		suppliers.performItemClick(suppliers.getAdapter().getView(1, null, suppliers), 1, 0);
		pick.onBackPressed();
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		batch.findViewById(R.id.edt_dialog_supplier).performClick();
		ShadowDialog.getLatestDialog().findViewById(R.id.tv_dialog_add).performClick();
		// The new list must be a dialog other than the one that was left with back.
		waitFor(() -> ShadowDialog.getLatestDialog() != pick && ShadowDialog.getLatestDialog().findViewById(R.id.lv_list_view) != null);
		ShadowDialog.getLatestDialog().findViewById(R.id.btn_list_ok).performClick();
		assertEquals("宏达五金", text(batch.getWindow().getDecorView(), R.id.edt_dialog_supplier));
		batch.findViewById(R.id.btn_dialog_supplier).performClick();
		waitFor(() -> "设置成功".equals(lastToast()));
		// After the save, the server still holds the first supplier.
		assertEquals(ids[0], reply(new BatqueryRequest(), BatqueryResponse.class).getBats().get(0).getSupplier().getSupplierId());
	}

	@Test
	public void batchCostAfterLoadMoreKeepsFirstPageAndRefusesEmptyPrice() {
		MainActivity main = openTab(4);
		// 21 products give 21 batches, which is one more than the first page.
		stockIn(21, "WK");
		SupplierActivity batches = openBatches(main, 20);
		ListView list = (ListView) batches.findViewById(R.id.lv_supplier_view);
		scrollToEnd(list);
		waitFor(() -> list.getCount() == 21);
		// Row 0 is edited after load-more has brought the list to 21 rows.
		list.performItemClick(list.getAdapter().getView(0, null, list), 0, 0);
		Dialog batch = ShadowDialog.getLatestDialog();
		((TextView) batch.findViewById(R.id.edt_dialog_price)).setText("");
		batch.findViewById(R.id.btn_dialog_supplier).performClick();
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		// With an empty price, the dialog stays open and loading_view stays GONE, so no request
		// was sent.
		assertTrue(batch.isShowing());
		assertEquals(View.GONE, batches.findViewById(R.id.loading_view).getVisibility());
		((TextView) batch.findViewById(R.id.edt_dialog_price)).setText("8.00");
		batch.findViewById(R.id.btn_dialog_supplier).performClick();
		waitFor(() -> "设置成功".equals(lastToast()));
		// After the save, the list holds 20 rows again, meaning the first page was reloaded, and
		// row 0 has its cost set.
		waitFor(() -> list.getCount() == 20 && ((IBat) list.getAdapter().getItem(0)).getCostPrice() != null);
		assertEquals("成本：￥8.00", text(list.getAdapter().getView(0, null, list), R.id.tv_supplier_buyprice));
	}

	// ---------------------------------------------------------------- helpers

	/** Opens 成本 from the user tab and waits for its first rows. */
	private static SupplierActivity openBatches(MainActivity main, int rows) {
		// rows is the count expected on the first page, and the activity is returned once that
		// count is reached.
		click(main, R.id.rel_user_supplier);
		SupplierActivity batches = Robolectric.buildActivity(SupplierActivity.class, nextStarted(main)).setup().get();
		ListView list = (ListView) batches.findViewById(R.id.lv_supplier_view);
		waitFor(() -> list.getCount() == rows);
		return batches;
	}

	/** The picture of the stock list's first row as shown. */
	private static ImageView image(ListView list) {
		// Child 0 is the first visible row, which is row 0 only while the list is at its top.
		return (ImageView) list.getChildAt(0).findViewById(R.id.img_ware_view);
	}

	/** Ships quantity of each product at that price in one stock-out, as ShowOutActivity sends it. */
	private static void sell(List<ISku> skus, int quantity, String price) {
		// Totals are set on the order as well as on each line. With 21 products, quantity 1 and
		// price 20.00, the order carries a quantity of 21 and a sale total of 420.00.
		IStockout out = new IStockout();
		out.setType((short) 20);
		out.setShippingPrice(BigDecimal.ZERO);
		out.setCostPriceCount(BigDecimal.ZERO);
		out.setSkuCount(skus.size());
		out.setCustomer(new ICustomer());
		out.getCustomer().setName("");
		List<IStockoutDetail> lines = new ArrayList<IStockoutDetail>();
		for (ISku sku : skus) {
			// Each given ISku is changed in place: its quantity and sale price become those of the
			// sale, and it is attached to its line.
			sku.setQuantity(quantity);
			sku.setSalePrice(new BigDecimal(price));
			IStockoutDetail line = new IStockoutDetail();
			line.setSku(sku);
			line.setSkuId(sku.getSkuId());
			line.setQuantity(quantity);
			line.setSalePrice(sku.getSalePrice());
			lines.add(line);
		}
		out.setQuantityCount(quantity * skus.size());
		out.setSalePriceCount(new BigDecimal(price).multiply(BigDecimal.valueOf(quantity * skus.size())));
		out.setStockoutDetails(lines);
		com.ixvono.n.http.object.stockout.AddRequest a = new com.ixvono.n.http.object.stockout.AddRequest();
		a.setStockout(out);
		call(a);
	}

	/** The item with that id as the action bar shows it, or null. */
	private static View shownMenuItem(Activity activity, int id) {
		// Walks the view tree breadth-first. The list grows while it is read, so the index loop
		// also visits the children appended behind it.
		List<View> views = new ArrayList<View>();
		views.add(activity.getWindow().getDecorView());
		for (int i = 0; i < views.size(); i++) {
			View v = views.get(i);
			// Only an item shown on the action bar counts; an item that is elsewhere or hidden
			// gives null.
			if (v instanceof ActionMenuItemView && ((ActionMenuItemView) v).getItemData().getItemId() == id && v.isShown())
				return v;
			if (v instanceof ViewGroup)
				for (int c = 0; c < ((ViewGroup) v).getChildCount(); c++)
					views.add(((ViewGroup) v).getChildAt(c));
		}
		return null;
	}

	/** Taps the action bar item with that id. */
	private static void tapMenu(Activity activity, int id) {
		View item = shownMenuItem(activity, id);
		assertNotNull("menu item not shown", item);
		assertTrue(item.performClick());
		// Idling the main looper lets the work the click posted run before the test goes on.
		shadowOf(Looper.getMainLooper()).idle();
	}


	/** Puts n new products (5 each at 12.50) in stock as CommitProductActivity does: sku.save, then stockin.add. */
	private static List<ISku> stockIn(int n, String prefixName) {
		// A new prefix is made on every call, so two calls with different names give two prefixes.
		Integer prefixId = prefix(prefixName);
		List<ISku> skus = new ArrayList<ISku>();
		for (int i = 0; i < n; i++) {
			ISku sku = new ISku();
			sku.setSkuPrefixId(prefixId);
			sku.setSalePrice(new BigDecimal("12.50"));
			// Only the remark 货i differs per product; every product gets 5 at 12.50 in 杭州.
			sku.setRemark("货" + i);
			sku.setDefaultLocation("杭州");
			sku.setQuantity(5);
			skus.add(saveProduct(sku));
		}
		return skus;
	}

	/** A finger drags the list up, again and again, until its last row shows; each time it stops before letting go. */
	private static void scrollToEnd(ListView list) {
		// Each drag starts a second after the last one and moves up in 20 px steps, 100 ms apart.
		// It lifts 10 s after its last move, so it has no fling speed and the list stops where the
		// finger left it. For a height of 500, the finger goes down at 495 and makes 24 moves,
		// ending at 15.
		long t = SystemClock.uptimeMillis();
		float x = list.getWidth() / 2f;
		for (int drags = 0; list.getLastVisiblePosition() < list.getCount() - 1; drags++) {
			// The test fails after 50 drags rather than looping forever when the list cannot reach
			// its end.
			assertTrue(drags < 50);
			float y = list.getHeight() - 5;
			long down = t += 1000;
			list.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, x, y, 0));
			for (; y > 25; y -= 20)
				list.dispatchTouchEvent(MotionEvent.obtain(down, t += 100, MotionEvent.ACTION_MOVE, x, y - 20, 0));
			list.dispatchTouchEvent(MotionEvent.obtain(down, t += 10000, MotionEvent.ACTION_UP, x, y, 0));
		}
		// This lets the work the final stop posted run, such as a load-more request.
		shadowOf(Looper.getMainLooper()).idle();
	}
}
