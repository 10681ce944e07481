/*
 * Drives the stock-out screens under Robolectric. Products and stock-outs are first put on the
 * server through the inherited request helpers; then the test types, clicks and scrolls as a user
 * would, and checks the screens started, the rows shown and the toasts. The helpers here chain the
 * steps in the order the app needs them: a search on the out tab starts OutProductActivity or
 * SelectOutActivity, its 下一步 starts ShowOutActivity, and ShowOutActivity submits.
 * server.answerOnce gives the next request with a given code a canned body, which is how the
 * refused and odd replies are made. waitFor polls until asynchronous replies have landed.
 */
package com.ixvono.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.app.Instrumentation;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ListView;
import android.widget.TableLayout;
import android.widget.TextView;

import androidx.test.platform.app.InstrumentationRegistry;

import com.example.yikubao.R;
import com.ixvono.JobTestBase;
import com.ixvono.app.InitApplication;
import com.ixvono.n.http.object.entity.ICustomer;
import com.ixvono.n.http.object.entity.ISku;
import com.ixvono.n.http.object.entity.IStockout;
import com.ixvono.n.http.object.entity.IStockoutDetail;
import com.ixvono.n.http.object.sku.QueryRequest;
import com.ixvono.n.http.object.sku.QueryResponse;
import com.ixvono.n.http.object.stockout.AddRequest;
import com.ixvono.n.http.object.stockout.AddResponse;

import java.math.BigDecimal;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;


public class StockOutJobsTest extends JobTestBase {

	/**
	 * Runs before every test because InitApplication.mp is static and so outlives a test. Several
	 * tests below assert its size, such as exactly one entry left after a refused submit.
	 */
	@Before
	public void emptyCart() {
		InitApplication.mp.clear();
	}

	/** Setup: a new product put in stock as CommitProductActivity does (sku.save, then stockin.add type 10). */
	private static ISku product(Integer prefixId, int quantity, String price) {
		// skuCode and skuId are never set here. The ISku that saveProduct returns carries them,
		// and the searches below read the code from it.
		ISku sku = new ISku();
		sku.setSkuPrefixId(prefixId);
		sku.setSalePrice(new BigDecimal(price));
		sku.setQuantity(quantity);
		return saveProduct(sku);
	}

	/** Setup: a stock-out of one of each product for a customer (stockout.add, as ShowOutActivity sends it). */
	private static IStockout order(String customer, ISku... skus) {
		// Every line ships exactly one unit at the product's own sale price. An order of products
		// priced 5 and 7.5 therefore totals 12.50 over 2 units, as orderDetail checks.
		List<IStockoutDetail> lines = new ArrayList<IStockoutDetail>();
		for (ISku sku : skus) {
			IStockoutDetail line = new IStockoutDetail();
			line.setSkuId(sku.getSkuId());
			line.setQuantity(1);
			line.setSalePrice(sku.getSalePrice());
			lines.add(line);
		}
		ICustomer c = new ICustomer();
		c.setName(customer);
		IStockout out = new IStockout();
		out.setCustomer(c);
		out.setStockoutDetails(lines);
		AddRequest ar = new AddRequest();
		ar.setStockout(out);
		// The stock-out comes back from the server's reply, so its outNo can later be passed to
		// backdateStockout.
		return reply(ar, AddResponse.class).getStockout();
	}

	/** Types a code into the out tab and searches; returns the screen started. */
	private static Intent search(MainActivity main, String code) {
		type(main, R.id.edt_out_num, code);
		click(main, R.id.btn_out_ok);
		// awaitStarted is used because the search reply arrives asynchronously, and only the reply
		// decides which screen is started.
		return awaitStarted(main);
	}

	/**
	 * The product reaches the started screen as a serialized ISku extra under the key product.
	 */
	private static String product(Intent intent) {
		return ((ISku) intent.getSerializableExtra("product")).getSkuCode();
	}

	private static OutProductActivity outProduct(MainActivity main, String code) {
		// The search's intent is fed to a freshly built activity, because Robolectric only records
		// started activities and does not launch them.
		return Robolectric.buildActivity(OutProductActivity.class, search(main, code)).setup().get();
	}

	/** Enters count and price on OutProductActivity and taps 下一步; returns the screen started, if any. */
	private static Intent next(OutProductActivity out, String count, String price) {
		type(out, R.id.edt_commit_count, count);
		type(out, R.id.edt_commit_price, price);
		assertTrue(shadowOf(out).clickMenuItem(R.id.menu_next));
		// The result is null when the input was refused, as when the count exceeds the stock.
		return nextStarted(out);
	}

	private static ShowOutActivity cart(MainActivity main, ISku sku, String count) {
		// The price typed is always 10.00, whatever the product's own sale price; submitStockOut's
		// total of 20.00 rests on this.
		Intent cart = next(outProduct(main, sku.getSkuCode()), count, "10.00");
		return Robolectric.buildActivity(ShowOutActivity.class, cart).setup().get();
	}

	/** Lets a dialog's closing animation end. */
	private static void settle() {
		// One second of virtual time on the main looper lets a dismissed dialog go before the next
		// tap shows another.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
	}

	private static <T extends Fragment> ListView list(MainActivity main, Class<T> page) {
		// The lookup starts from the fragment's own view, so each page's lv_ware_view is read from
		// the right page.
		return (ListView) fragment(main, page).getView().findViewById(R.id.lv_ware_view);
	}

	/** Scrolls the list to that row and reads one of its texts. */
	private static String row(ListView list, int position, int id) {
		list.setSelection(position);
		shadowOf(Looper.getMainLooper()).idle();
		// Only visible rows exist as children, so the adapter position is shifted by the first
		// visible one. For example, row 20 with row 14 at the top is child 6.
		return text(list.getChildAt(position - list.getFirstVisiblePosition()), id);
	}

	/** Scrolls the list to its last row and stops there. */
	private static void scrollToEnd(ListView list) {
		list.setSelection(list.getCount() - 1);
		shadowOf(Looper.getMainLooper()).idle();
		// setSelection moves the rows without a touch gesture, so the stop is reported straight to
		// the list's own scroll listener. The tests count on that listener for load-more.
		shadowOf(list).getOnScrollListener().onScrollStateChanged(list, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
	}

	@Test
	public void findProductByTypedOrScannedCode() {
		MainActivity main = openTab(1);
		ISku one = product(prefix("KA"), 5, "12.5");
		Integer kb = prefix("KB");
		// 21 matches for KB make one more than the first page of 20, which leaves the footer a
		// page to load.
		for (int i = 0; i < 21; i++)
			product(kb, 0, "3");
		Intent hit = search(main, one.getSkuCode());
		assertEquals(OutProductActivity.class.getName(), hit.getComponent().getClassName());
		assertEquals(one.getSkuCode(), product(hit));
		// The scan button starts the capture screen. Its result, carrying the code under qrResult,
		// ends in the same product screen as typing the code.
		click(main, R.id.btn_top_sclan);
		Intent scan = nextStarted(main);
		assertEquals(MipcaActivityCapture.class.getName(), scan.getComponent().getClassName());
		shadowOf(main).receiveResult(scan, 3, new Intent().putExtra("qrResult", one.getSkuCode()));
		assertEquals(one.getSkuCode(), product(awaitStarted(main)));
		// several hits: 20 listed, the footer loads the 21st, a tap opens it
		Intent several = search(main, "KB");
		assertEquals(SelectOutActivity.class.getName(), several.getComponent().getClassName());
		SelectOutActivity select = Robolectric.buildActivity(SelectOutActivity.class, several).setup().get();
		ListView list = (ListView) select.findViewById(R.id.lv_ware_view);
		// The footer counts as one row of the list, hence the minus one.
		assertEquals(20, list.getCount() - 1);
		select.foot.performClick();
		waitFor(() -> list.getCount() - 1 == 21);
		// Position 20 is the 21st product, the one the footer has just loaded.
		list.performItemClick(null, 20, 20);
		assertEquals(row(list, 20, R.id.tv_ware_code), product(nextStarted(select)));
		// hits without pictures are listed with the default picture
		String bare = "{\"skuCode\":\"KB9001\",\"imgUrls\":[],\"salePrice\":3,\"defaultBin\":{}}";
		// Only the next request with this code, the search below, gets this body. A total of 2
		// with two identical bare entries makes it a several-hits list.
		server.answerOnce(new QueryRequest().code(), "{\"success\":true,\"total\":2,\"skus\":[" + bare + "," + bare + "]}");
		SelectOutActivity plain = Robolectric.buildActivity(SelectOutActivity.class, search(main, "KB")).setup().get();
		assertEquals("KB9001", row((ListView) plain.findViewById(R.id.lv_ware_view), 0, R.id.tv_ware_code));
	}

	@Test
	public void refusedSearchSaysWhyAndALateReplyOpensNothing() throws Exception {
		MainActivity main = openTab(1);
		ISku one = product(prefix("KH"), 5, "12.5");
		// Only the first search gets the refusal; the second click below reaches the server
		// normally.
		server.answerOnce(new QueryRequest().code(), "{\"success\":false,\"message\":\"查询失败\"}");
		type(main, R.id.edt_out_num, one.getSkuCode());
		click(main, R.id.btn_out_ok);
		waitFor(() -> "查询失败".equals(lastToast()));
		// searched again, then the user leaves before the reply comes
		assertTrue(main.findViewById(R.id.btn_out_ok).performClick());
		Instrumentation app = InstrumentationRegistry.getInstrumentation();
		app.callActivityOnPause(main);
		app.callActivityOnStop(main);
		app.callActivityOnDestroy(main);
		// The second search's reply is handled only after the activity is destroyed. A null
		// nextStarted shows that the reply started nothing.
		drainCalls();
		assertNull(nextStarted(main));
	}

	@Test
	public void moreHitsPageAskedAgainAfterItFailed() {
		MainActivity main = openTab(1);
		Integer ki = prefix("KI");
		for (int i = 0; i < 21; i++)
			product(ki, 0, "3");
		SelectOutActivity select = Robolectric.buildActivity(SelectOutActivity.class, search(main, "KI")).setup().get();
		ListView list = (ListView) select.findViewById(R.id.lv_ware_view);
		// The 502 page is not JSON, so the load of the page after the first 20 fails.
		server.answerOnce(new QueryRequest().code(), "<html>502 Bad Gateway</html>");
		select.foot.performClick();
		select.foot.performClick(); // tapped again while that page is loading
		// refbar turning GONE marks the failed load as finished. Only then is the third tap
		// expected to ask for the page again.
		waitFor(() -> select.foot.findViewById(R.id.refbar).getVisibility() == View.GONE);
		select.foot.performClick();
		waitFor(() -> list.getCount() - 1 == 21);
	}

	@Test
	public void quantityAndPriceIntoCartEachRowItsOwn() throws Exception {
		MainActivity main = openTab(1);
		Integer kc = prefix("KC");
		ISku a = product(kc, 5, "12.5"), b = product(kc, 4, "8");
		OutProductActivity out = outProduct(main, a.getSkuCode());
		// The count field starts at 1 and the price at the product's sale price with two decimals.
		assertEquals("1", text(out, R.id.edt_commit_count));
		assertEquals("12.50", text(out, R.id.edt_commit_price));
		assertNull(next(out, "6", "12.50")); // more than the 5 in stock
		assertEquals("请输入正确的商品数量", lastToast());
		assertEquals(ShowOutActivity.class.getName(), next(out, "2", "12.50").getComponent().getClassName());
		Intent cart = next(outProduct(main, b.getSkuCode()), "1", "9.5");
		InitApplication.isFirst = true; // as on the app's first cart, whose first row a delayed task fills
		ShowOutActivity show = Robolectric.buildActivity(ShowOutActivity.class, cart).setup().get();
		Thread.sleep(800); // past the task's 600 ms
		shadowOf(Looper.getMainLooper()).idle();
		// 2 × 12.50 + 1 × 9.50 = 34.50 over 3 units. The second row keeps its own typed price of
		// 9.5, shown as 9.50, rather than the product's 8.
		assertEquals("3件商品 ￥34.50", text(show, R.id.tv_out_price));
		ListView rows = (ListView) show.findViewById(R.id.lv_outshow_view);
		assertEquals(a.getSkuCode() + " 数量：2 单价：￥12.50", row(rows, 0, R.id.tv_showout_code) + " "
				+ row(rows, 0, R.id.tv_showout_count) + " " + row(rows, 0, R.id.tv_showout_price));
		assertEquals(b.getSkuCode() + " 数量：1 单价：￥9.50", row(rows, 1, R.id.tv_showout_code) + " "
				+ row(rows, 1, R.id.tv_showout_count) + " " + row(rows, 1, R.id.tv_showout_price));
	}

	@Test
	public void customerPickedOrAdded() {
		ShowOutActivity show = cart(openTab(1), product(prefix("KD"), 5, "10"), "1");
		// The name field opens a two-choice dialog; with no customers yet, picking an existing one
		// only toasts.
		click(show, R.id.edt_out_name);
		ShadowDialog.getLatestDialog().findViewById(R.id.tv_dialog_add).performClick(); // 选择已有
		waitFor(() -> "您还没有客户，请自定义添加".equals(lastToast()));
		settle();
		click(show, R.id.edt_out_name);
		ShadowDialog.getLatestDialog().findViewById(R.id.tv_dialog_del).performClick(); // 自定义
		settle();
		Dialog input = ShadowDialog.getLatestDialog();
		String[] fields = { "王五", "13900000001", "北京路1号", "w5@example.com" };
		int[] lines = { R.id.edt_input_line1_three, R.id.edt_input_line2_three, R.id.edt_input_line3_three, R.id.edt_input_line4_three };
		for (int i = 0; i < 4; i++)
			((TextView) input.findViewById(lines[i])).setText(fields[i]);
		input.findViewById(R.id.btn_input_ok_three).performClick();
		// The test waits for a shown dialog other than the input form, which is the customer list
		// that follows a save.
		waitFor(() -> ShadowDialog.getLatestDialog() != input && ShadowDialog.getLatestDialog().isShowing());
		Dialog pick = ShadowDialog.getLatestDialog();
		ListView customers = (ListView) pick.findViewById(R.id.lv_list_view);
		assertEquals("王五", row(customers, 0, R.id.tv_list));
		customers.performItemClick(null, 0, 0);
		pick.findViewById(R.id.btn_list_ok).performClick();
		settle();
		// Picking the new customer fills all four form fields with the values typed into the input
		// dialog.
		int[] form = { R.id.edt_out_name, R.id.edt_out_phone, R.id.edt_out_place, R.id.edt_out_email };
		for (int i = 0; i < 4; i++)
			assertEquals(fields[i], text(show, form[i]));
	}

	@Test
	public void submitStockOut() {
		MainActivity main = openTab(1);
		ISku a = product(prefix("KE"), 5, "10");
		ShowOutActivity show = cart(main, a, "2");
		type(show, R.id.edt_out_name, "李四");
		click(show, R.id.btn_ok);
		waitFor(show::isFinishing);
		assertEquals(show.getString(R.string.skuout_success), lastToast());
		assertTrue(InitApplication.mp.isEmpty());
		QueryRequest skus = new QueryRequest();
		skus.setKeywords(a.getSkuCode());
		// The 5 in stock minus the 2 shipped leaves 3.
		assertEquals(3, reply(skus, QueryResponse.class).getSkus().get(0).getQuantity().intValue());
		IStockout order = reply(new com.ixvono.n.http.object.stockout.QueryRequest(),
				com.ixvono.n.http.object.stockout.QueryResponse.class).getStockouts().get(0);
		// 2 units at the cart's fixed 10.00 give 20.00.
		assertEquals("李四 2 20.00", order.getCustomer().getName() + " " + order.getQuantityCount() + " " + order.getSalePriceCount());
	}

	@Test
	public void emptyShippingSendsNothing() {
		ShowOutActivity show = cart(openTab(1), product(prefix("KJ"), 5, "10"), "1");
		// With the shipping field empty, the submit does nothing: the screen stays open and the
		// single entry in InitApplication.mp stays.
		type(show, R.id.edt_out_yunprice, "");
		click(show, R.id.btn_ok);
		assertTrue(!show.isFinishing() && InitApplication.mp.size() == 1);
	}

	@Test
	public void ordersWithinMonthAndOlderRefreshAndLoadMore() {
		MainActivity main = openTab(3);
		ListView month = list(main, OrderListFragment.class), older = list(main, OrderListFragmentRight.class);
		ISku a = product(prefix("KF"), 30, "5");
		// One order is backdated by 2, so it shows only in the second list. The 21 others stay in
		// the first list, one more than its page of 20.
		server.backdateStockout(order("老客户", a).getOutNo(), 2);
		for (int i = 1; i <= 21; i++)
			order("客户" + i, a);
		pullDown((View) month.getParent());
		waitFor(() -> "刷新成功".equals(lastToast()));
		assertEquals(20, month.getCount());
		// Orders are listed newest first: 客户21 tops the list, and 客户1 becomes row 20 after
		// load-more.
		assertEquals("客户21", row(month, 0, R.id.tv_ordr_name));
		pullDown((View) older.getParent());
		waitFor(() -> older.getCount() == 1);
		assertEquals("老客户", row(older, 0, R.id.tv_ordr_name));
		scrollToEnd(month);
		waitFor(() -> month.getCount() == 21);
		assertEquals("客户1", row(month, 20, R.id.tv_ordr_name));
		scrollToEnd(month);
		// A stop at the end with nothing left to load only toasts no_more.
		assertEquals(main.getString(R.string.no_more), lastToast());
		month.setSelection(0);
		// The list is put back at its top and given 100 ms to settle before the pull. The refresh
		// brings the list back to the first 20.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
		pullDown((View) month.getParent());
		waitFor(() -> month.getCount() == 20);
		assertEquals("客户21", row(month, 0, R.id.tv_ordr_name));
	}

	/** A load-more that fails, with a second stop at the bottom while it is loading; the next stop asks for that page again. */
	private static void loadMoreAfterAFailure(MainActivity main, Class<? extends Fragment> page) {
		ListView list = list(main, page);
		// Only the next stock-out query fails, which is the load-more set off by the stop below.
		server.answerOnce(new com.ixvono.n.http.object.stockout.QueryRequest().code(), "<html>502 Bad Gateway</html>");
		scrollToEnd(list);
		// This is a second stop at the bottom while the failing load is still out.
		shadowOf(list).getOnScrollListener().onScrollStateChanged(list, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
		// loading_view going GONE marks the failed load as done. The next stop must ask for the
		// same page, giving 21 rows with the oldest, 客户1, last.
		waitFor(() -> fragment(main, page).getView().findViewById(R.id.loading_view).getVisibility() == View.GONE);
		scrollToEnd(list);
		waitFor(() -> list.getCount() == 21);
		assertEquals("客户1", row(list, 20, R.id.tv_ordr_name));
	}

	@Test
	public void loadMoreAskedAgainAfterItFailed() {
		MainActivity main = openTab(3);
		ListView month = list(main, OrderListFragment.class), older = list(main, OrderListFragmentRight.class);
		ISku a = product(prefix("KK"), 30, "5");
		List<String> outNos = new ArrayList<String>();
		for (int i = 1; i <= 21; i++)
			outNos.add(order("客户" + i, a).getOutNo());
		pullDown((View) month.getParent());
		waitFor(() -> month.getCount() == 20);
		loadMoreAfterAFailure(main, OrderListFragment.class);
		// Backdating all 21 moves them from the first list to the second. The second list then
		// shows 20 on its first page and has one left to load.
		for (String outNo : outNos)
			server.backdateStockout(outNo, 2);
		pullDown((View) older.getParent());
		waitFor(() -> older.getCount() == 20);
		loadMoreAfterAFailure(main, OrderListFragmentRight.class);
	}

	@Test
	public void orderDetail() {
		MainActivity main = openTab(3);
		ListView month = list(main, OrderListFragment.class);
		Integer kg = prefix("KG");
		ISku a = product(kg, 3, "5"), b = product(kg, 3, "7.5");
		IStockout sent = order("赵六", a, b);
		pullDown((View) month.getParent());
		// Only one order exists, so row 0 is the one just sent.
		waitFor(() -> month.getCount() == 1);
		month.performItemClick(null, 0, 0);
		OrderInfoActivity info = Robolectric.buildActivity(OrderInfoActivity.class, nextStarted(main)).setup().get();
		assertEquals(sent.getOutNo(), text(info, R.id.tv_order_orderno));
		assertEquals("赵六", text(info, R.id.tv_order_name));
		// 5 + 7.5 = 12.50 over 2 units, one per line.
		assertEquals("12.50元", text(info, R.id.tv_order_price));
		assertEquals("数量：2", text(info, R.id.tv_order_num));
		TableLayout table = (TableLayout) info.findViewById(R.id.tableLayoutSku);
		// The product table fills in after its own reply, so the test waits for its two rows.
		waitFor(() -> table.getChildCount() == 2);
		for (int i = 0; i < 2; i++) {
			assertEquals((i == 0 ? a : b).getSkuCode(), text(table.getChildAt(i), R.id.tv_order_productcode));
			assertEquals("数量：1", text(table.getChildAt(i), R.id.tv_order_productnum));
		}
	}
}
