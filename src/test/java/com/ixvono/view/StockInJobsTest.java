/*
 * Robolectric tests of the stock-in tab's three pages: 新增 builds a new product from a scan and a
 * full form, 已有 picks an existing product and stocks it in, and 退货 returns goods and then prints a
 * label. Setup data goes straight to the server through reply and call, while the screens are
 * driven through tap, which idles the main looper after each click so dialog animations finish.
 * Dialogs are read as the latest one ShadowDialog has seen, and results are checked by querying
 * the server afterwards. Every activity the app starts is built by hand from the started intent,
 * and its result is fed back to the caller with receiveResult, so start, build and hand back must
 * happen in that order.
 */
package com.ixvono.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.hardware.Camera;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.provider.MediaStore;
import android.text.InputType;
import android.support.v4.app.Fragment;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.ImageView;
import android.widget.ListView;

import com.example.yikubao.R;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;
import com.ixvono.JobTestBase;
import com.ixvono.dialog.InputDialog;
import com.ixvono.dialog.ListAllDialog;
import com.ixvono.dialog.ListOneDialog;
import com.ixvono.dialog.ProductCodeDialog;
import com.ixvono.n.http.object.entity.IBin;
import com.ixvono.n.http.object.entity.ISku;
import com.ixvono.n.http.object.entity.ITag;
import com.ixvono.n.http.object.invantory.BinsaveRequest;
import com.ixvono.n.http.object.invantory.BinsaveResponse;
import com.ixvono.n.http.object.sku.QueryRequest;
import com.ixvono.n.http.object.sku.QueryResponse;
import com.ixvono.n.http.object.sku.TagsaveRequest;

import java.awt.image.BufferedImage;
import java.io.File;
import java.math.BigDecimal;
import java.nio.file.Files;
import java.time.Duration;
import java.util.List;

import javax.imageio.ImageIO;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.util.ReflectionHelpers;

public class StockInJobsTest extends JobTestBase {

	/** Setup: n products of a new prefix in bin "货架1", city 杭州, price 9.90, none in stock. */
	private static void products(String prefix, int n) {
		// A bin is saved first so its returned id can be the default bin of every product; each
		// pass of the loop saves one product under the new prefix's id.
		IBin bin = new IBin();
		bin.setCode("货架1");
		BinsaveRequest bs = new BinsaveRequest();
		bs.setBin(bin);
		Integer binId = reply(bs, BinsaveResponse.class).getBin().getBinId();
		Integer prefixId = prefix(prefix);
		for (int i = 0; i < n; i++) {
			ISku sku = new ISku();
			sku.setSkuPrefixId(prefixId);
			sku.setDefaultBinId(binId);
			sku.setDefaultLocation("杭州");
			sku.setSalePrice(new BigDecimal("9.90"));
			saveProduct(sku);
		}
	}

	/** The product with that code on the stand-in. */
	private static ISku onServer(String code) {
		QueryRequest q = new QueryRequest();
		q.setKeywords(code);
		// Only the first hit is returned, so the code must pick out one product or the caller gets
		// whichever the query lists first.
		return reply(q, QueryResponse.class).getSkus().get(0);
	}

	private static String tagNames(ISku sku) {
		StringBuilder sb = new StringBuilder();
		// No comma goes before the first name; tags 红色 and 蓝色 give "红色,蓝色", and no tags give "".
		for (ITag t : sku.getTags())
			sb.append(sb.length() > 0 ? "," : "").append(t.getName());
		return sb.toString();
	}

	/** Taps the in tab's page title (0 新增, 1 已有, 2 退货). */
	private static void openPage(MainActivity main, int position) {
		// The pager's first child holds one view per page title, so the child at position selects
		// the page.
		ViewGroup tabs = (ViewGroup) ((ViewGroup) main.findViewById(R.id.pager_order_tab)).getChildAt(0);
		tap(tabs.getChildAt(position));
	}

	private static String text(Fragment f, int id) {
		return text(f.getView(), id);
	}

	/** Taps a view, then idles past the dialogs' modal_out animation. */
	private static void tap(View view) {
		// The assertion fails the test if the view has no click listener, and the one-second idle
		// lets a closing dialog go before the next step looks for the latest dialog.
		assertTrue(view.performClick());
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
	}

	private static void tap(Fragment f, int id) {
		tap(f.getView().findViewById(id));
	}

	private static Dialog shown() {
		return ShadowDialog.getLatestDialog();
	}

	private static Dialog awaitDialog(Class<? extends Dialog> type) {
		// Both checks are needed because right after a tap the latest dialog can still be the
		// previous one until the new dialog is shown.
		waitFor(() -> type.isInstance(shown()) && shown().isShowing());
		return shown();
	}

	/** Types into the open InputDialog and taps its OK. */
	private static void input(String value) {
		// The edit field is reached through a static field of InputDialog, so this writes into
		// whichever input dialog set it last; one must be open.
		InputDialog.edt_input_view.setText(value);
		tap(shown().findViewById(R.id.btn_input_ok));
	}

	/** The count dialog: an empty entry is refused and the dialog stays open; then the count is typed. */
	private static void count(Fragment form, String count) {
		tap(form, R.id.rel_new_count);
		input("");
		assertTrue(shown().isShowing());
		input(count);
	}

	/**
	 * 已有 or 退货 page: a new tag added in the tag dialog is shown ticked and confirmed; reopened,
	 * unticked and left by back, the confirmed tag stays.
	 */
	private static void newTagKept(Fragment form, String name) {
		tap(form, R.id.rel_new_tag);
		Dialog tags = awaitDialog(ListAllDialog.class);
		// In the tag list the cancel button leads to an input dialog for a new tag's name, after
		// which the list grows to one row.
		tap(tags.findViewById(R.id.btn_list_cancel));
		input(name);
		waitFor(() -> ((ListView) tags.findViewById(R.id.lv_list_view)).getAdapter().getCount() == 1);
		tap(tags.findViewById(R.id.btn_list_ok));
		assertEquals(name, text(form, R.id.tv_has_tag));
		tap(form, R.id.rel_new_tag);
		Dialog again = awaitDialog(ListAllDialog.class);
		((ListView) again.findViewById(R.id.lv_list_view)).performItemClick(null, 0, 0);
		again.onBackPressed();
	}

	/** 已有 or 退货 page: the code wheels pick a product again and Next passes on no tags. */
	private static void nextPickHasNoTags(MainActivity main, Fragment form) {
		tap(form, R.id.rel_new_befor);
		tap(awaitDialog(ProductCodeDialog.class).findViewById(R.id.btn_ok));
		tap(form, R.id.rel_new_count);
		input("1");
		tap(form, R.id.btn_has_next);
		// An empty "taglist" extra shows that the tags of the earlier pick were cleared.
		assertTrue(((List<?>) nextStarted(main).getSerializableExtra("taglist")).isEmpty());
	}

	/** A real JPEG, as a camera or the album leaves it. */
	private static File jpeg(File file) throws Exception {
		file.getParentFile().mkdirs();
		// Parent directories are made first so the path from the camera intent or under DCIM
		// exists; the image is a plain 640×480 RGB picture.
		ImageIO.write(new BufferedImage(640, 480, BufferedImage.TYPE_INT_RGB), "jpg", file);
		return file;
	}

	/** Taps the scan button, shows the scanner's camera a QR code and hands its result back. */
	private static void scan(MainActivity main, String code) throws Exception {
		tap(main.findViewById(R.id.btn_top_sclan));
		Intent intent = nextStarted(main);
		MipcaActivityCapture capture = Robolectric.buildActivity(MipcaActivityCapture.class, intent).setup().get();
		// The scanner's private camera field is read by reflection to learn its preview size and
		// to feed it a frame.
		Camera camera = ReflectionHelpers.getField(capture, "camera");
		Camera.Size size = camera.getParameters().getPreviewSize();
		// The QR code is drawn at the preview size and copied into the luminance plane of an NV21
		// frame, which holds width×height luma bytes plus half as many chroma bytes; a 640×480
		// preview gives 460800 bytes. Dark modules become 0 and light ones 255.
		BitMatrix qr = new QRCodeWriter().encode(code, BarcodeFormat.QR_CODE, size.width, size.height);
		byte[] nv21 = new byte[size.width * size.height * 3 / 2];
		for (int y = 0; y < size.height; y++)
			for (int x = 0; x < size.width; x++)
				nv21[y * size.width + x] = (byte) (qr.get(x, y) ? 0 : 255);
		// The single frame must be decoded at once: the capture finishes with result code 3 and
		// the text under "qrResult", which is then handed to the main screen and the looper
		// drained so it acts on it.
		shadowOf(camera).invokePreviewCallback(nv21);
		assertTrue(capture.isFinishing());
		assertEquals(3, shadowOf(capture).getResultCode());
		assertEquals(code, shadowOf(capture).getResultIntent().getStringExtra("qrResult"));
		shadowOf(main).receiveResult(intent, 3, shadowOf(capture).getResultIntent());
		shadowOf(Looper.getMainLooper()).idle();
	}

	private static Bitmap photo(Activity activity, int id) {
		// An empty slot must still hold a BitmapDrawable with no bitmap, since callers expect null
		// here rather than an exception.
		return ((BitmapDrawable) ((ImageView) activity.findViewById(id)).getDrawable()).getBitmap();
	}

	/** Takes one photo (拍照) or picks one from the album (本地相册) on PicSelectActivity. */
	private static void addPhoto(PicSelectActivity pics, boolean camera, String name) throws Exception {
		assertTrue(shadowOf(pics).clickMenuItem(R.id.get_pic));
		// In this dialog the add entry starts the camera and the del entry the album.
		tap(shown().findViewById(camera ? R.id.tv_dialog_add : R.id.tv_dialog_del));
		Intent asked = nextStarted(pics);
		if (camera) {
			assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, asked.getAction());
			// The JPEG is written to the file the app named in EXTRA_OUTPUT, and RESULT_OK comes
			// back without data, as a camera app returns it.
			jpeg(new File(((Uri) asked.getParcelableExtra(MediaStore.EXTRA_OUTPUT)).getPath()));
			shadowOf(pics).receiveResult(asked, Activity.RESULT_OK, null);
		} else {
			assertEquals(Intent.ACTION_GET_CONTENT, asked.getAction());
			// The picture is returned as a file Uri under DCIM; picking the same name again
			// rewrites the same file.
			File picked = jpeg(new File(Environment.getExternalStorageDirectory(), "DCIM/" + name));
			shadowOf(pics).receiveResult(asked, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picked)));
		}
	}

	/** The 新增 page: a scanned code and the whole form to stock, and the incomplete form. */
	@Test
	public void newProductFromScanAndFormToStock() throws Exception {
		MainActivity main;
		// The property is set only while the tab opens and is always cleared in finally, so later
		// tests start without it.
		System.setProperty("ekb.location.city", "杭州市");
		try {
			main = openTab(0);
			// the city from the location stand-in, without its trailing 市
			waitFor(() -> "杭州".equals(text(fragment(main, NewFragment.class), R.id.tv_new_city)));
		} finally {
			System.clearProperty("ekb.location.city");
		}
		NewFragment form = fragment(main, NewFragment.class);
		TagsaveRequest red = new TagsaveRequest();
		red.setTag(new ITag());
		red.getTag().setName("红色");
		// Saving 红色 beforehand makes the tag list show exactly one row, which is checked below.
		call(red);
		// the mistake: Next on an incomplete form
		tap(form, R.id.btn_new_next);
		assertEquals("商品信息不完整或输入有误", lastToast());
		assertNull(nextStarted(main));
		// the scanned code is taken by the open page
		scan(main, "6901234567892");
		assertEquals("您的条码信息已经收录", lastToast());
		// warehouse path A>B, then cleared
		for (String bin : new String[] { "A", "B" }) {
			tap(form, R.id.rel_new_ware);
			tap(shown().findViewById(R.id.tv_dialog_add));
			input(bin);
			waitFor(() -> text(form, R.id.tv_new_place).endsWith(bin));
		}
		assertEquals("A>B", text(form, R.id.tv_new_place));
		tap(form, R.id.rel_new_ware);
		tap(shown().findViewById(R.id.tv_dialog_del));
		assertEquals("", text(form, R.id.tv_new_place));
		// tick a listed tag, add a new one (shown ticked), confirm
		tap(form, R.id.rel_new_tag);
		Dialog tags = awaitDialog(ListAllDialog.class);
		ListView rows = (ListView) tags.findViewById(R.id.lv_list_view);
		assertEquals(1, rows.getAdapter().getCount());
		rows.performItemClick(null, 0, 0);
		tap(tags.findViewById(R.id.btn_list_cancel));
		input("蓝色");
		// Two rows are expected: the saved 红色 and the new 蓝色, which is shown ticked beside the
		// already ticked 红色.
		waitFor(() -> rows.getAdapter().getCount() == 2);
		tap(tags.findViewById(R.id.btn_list_ok));
		assertEquals("红色,蓝色", text(form, R.id.tv_new_tags));
		// reopened, 红色 unticked and left by back: the confirmed tags stay; the list marks row 1,
		// past the prefix list's single row
		tap(form, R.id.rel_new_tag);
		Dialog again = awaitDialog(ListAllDialog.class);
		((ListView) again.findViewById(R.id.lv_list_view)).performItemClick(null, 0, 0);
		again.onBackPressed();
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		// create a prefix, then pick it from the list
		tap(form, R.id.rel_new_befor);
		// For the prefix the del entry leads to typing a new prefix; the list that follows holds
		// it as row 0.
		tap(shown().findViewById(R.id.tv_dialog_del));
		input("AB");
		Dialog prefixes = awaitDialog(ListOneDialog.class);
		assertTrue(shadowOf((ListView) prefixes.findViewById(R.id.lv_list_view)).performItemClick(0));
		tap(prefixes.findViewById(R.id.btn_list_ok));
		assertEquals("AB", text(form, R.id.tv_new_prefix));
		// or the city typed in 输入位置
		tap(form, R.id.rel_new_address);
		input("宁波");
		assertEquals("宁波", text(form, R.id.tv_new_city));
		// camera, album, album; a fourth is refused; one deleted; two handed back as Base64
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		// External storage is marked mounted and the MediaIndex provider registered under
		// MediaStore's authority before any photo is taken.
		Robolectric.setupContentProvider(MediaIndex.class, MediaStore.AUTHORITY);
		tap(form, R.id.rel_new_photo);
		Intent toPics = nextStarted(main);
		PicSelectActivity pics = Robolectric.buildActivity(PicSelectActivity.class, toPics).setup().get();
		addPhoto(pics, true, null);
		addPhoto(pics, false, "a.jpg");
		addPhoto(pics, false, "b.jpg");
		assertNotNull(photo(pics, R.id.imageViewPicSelect3));
		shadowOf(pics).clickMenuItem(R.id.get_pic);
		assertEquals("最多选择三张", lastToast());
		// Deleting the first slot shifts the other two up, so the third slot is empty again.
		tap(pics.findViewById(R.id.buttonPicDelete1));
		assertNull(photo(pics, R.id.imageViewPicSelect3));
		// the same album photo picked again, then deleted: the slot that still shows it is intact
		addPhoto(pics, false, "b.jpg");
		tap(pics.findViewById(R.id.buttonPicDelete3));
		assertFalse(photo(pics, R.id.imageViewPicSelect2).isRecycled());
		// a picture with no file path (as a cloud provider's) fills no slot
		assertTrue(shadowOf(pics).clickMenuItem(R.id.get_pic));
		tap(shown().findViewById(R.id.tv_dialog_del));
		shadowOf(pics).receiveResult(nextStarted(pics), Activity.RESULT_OK, new Intent().setData(Uri.parse("content://media/external/images/media/1")));
		assertNull(photo(pics, R.id.imageViewPicSelect3));
		tap(pics.findViewById(R.id.btn_pic_select_ok));
		// Only the two remaining file pictures come back, as Base64 strings under "base64List"
		// with result code 6; the main screen then reports their number.
		assertEquals(6, shadowOf(pics).getResultCode());
		List<?> base64 = (List<?>) shadowOf(pics).getResultIntent().getSerializableExtra("base64List");
		assertEquals(2, base64.size());
		shadowOf(main).receiveResult(toPics, 6, shadowOf(pics).getResultIntent());
		assertEquals("2张图片已添加", text(form, R.id.tv_new_photo1));
		// opened again and left by back: the two pictures stay
		tap(form, R.id.rel_new_photo);
		// A cancelled return must keep the two earlier pictures; the saved product is checked
		// later for two image URLs.
		shadowOf(main).receiveResult(nextStarted(main), Activity.RESULT_CANCELED, null);
		// count, price, remark -> review -> save -> print offer
		count(form, "5");
		tap(form, R.id.rel_new_price);
		input("12.5");
		// The price is shown with two decimals; the server value is compared as 12.50, and
		// BigDecimal.equals also compares scale, so 12.5 would not match.
		assertEquals("￥12.50", text(form, R.id.tv_new_price));
		tap(form, R.id.rel_new_content);
		input("蓝色款");
		tap(form, R.id.btn_new_next);
		Intent review = nextStarted(main);
		assertEquals("宁波", review.getStringExtra("place"));
		CommitProductActivity commit = Robolectric.buildActivity(CommitProductActivity.class, review).setup().get();
		assertEquals("AB", text(commit, R.id.tv_commit_code));
		assertEquals("5", text(commit, R.id.tv_commit_count));
		assertTrue(shadowOf(commit).clickMenuItem(R.id.menu_save));
		// Saving starts the print offer with the new code: the first product of prefix AB gets
		// AB0001, and the 新增 form's count is cleared for the next entry.
		Intent offer = awaitStarted(commit);
		assertEquals("操作成功", lastToast());
		assertEquals(PinfActivity.class.getName(), offer.getComponent().getClassName());
		assertEquals("AB0001", offer.getStringExtra("code"));
		assertEquals("", text(form, R.id.tv_new_count));
		ISku saved = onServer("AB0001");
		assertEquals(5, (int) saved.getQuantity());
		assertEquals("6901234567892", saved.getBarCode());
		assertEquals("宁波", saved.getDefaultLocation());
		assertEquals("蓝色款", saved.getRemark());
		assertEquals(new BigDecimal("12.50"), saved.getSalePrice());
		assertEquals("红色,蓝色", tagNames(saved));
		assertEquals(2, saved.getImgUrls().length);
	}

	/** On the 新增 page, the 输入位置 dialog offers a keyboard for text. */
	@Test
	public void typedCityTakesText() {
		NewFragment form = fragment(openTab(0), NewFragment.class);
		tap(form, R.id.rel_new_address);
		EditorInfo keyboard = new EditorInfo();
		// onCreateInputConnection fills the EditorInfo with the field's input type; masking with
		// TYPE_MASK_CLASS keeps only the class bits, so flags do not affect the check.
		InputDialog.edt_input_view.onCreateInputConnection(keyboard);
		assertEquals(InputType.TYPE_CLASS_TEXT, keyboard.inputType & InputType.TYPE_MASK_CLASS);
	}

	/** The 已有 page: by wheels, by scan with one hit, by scan with several (load more); then stock in. */
	@Test
	public void existingProductPickedAndStockedIn() throws Exception {
		MainActivity main = openTab(0);
		// Twenty-one products are one more than the first page of the selection list, so loading
		// more is needed to reach the last one.
		products("P", 21);
		openPage(main, 1);
		HasFragment form = fragment(main, HasFragment.class);
		// prefix and code wheels (each starts on its middle entry)
		tap(form, R.id.rel_new_befor);
		// With P0001 to P0021 the wheels start in the middle, so OK picks P0011.
		tap(awaitDialog(ProductCodeDialog.class).findViewById(R.id.btn_ok));
		assertEquals("P0011", text(form, R.id.tv_has_productcode));
		assertEquals("货架1", text(form, R.id.tv_has_address));
		assertEquals("杭州", text(form, R.id.tv_has_place));
		assertEquals("￥9.90", text(form, R.id.tv_has_price));
		// a scan with one hit fills the form
		scan(main, "P0003");
		waitFor(() -> "P0003".equals(text(form, R.id.tv_has_productcode)));
		// a scan with several hits opens the list; load more, pick one
		scan(main, "P00");
		Intent several = awaitStarted(main);
		SelectInActivity select = Robolectric.buildActivity(SelectInActivity.class, several).setup().get();
		ListView list = (ListView) select.findViewById(R.id.lv_ware_view);
		// The adapter counts the load-more footer as a row, so count minus one is the 20 products
		// of the first page.
		assertEquals(20, list.getAdapter().getCount() - 1);
		// a page that fails to load is asked for again on the next tap
		server.answerOnce("ekb.sku.query", "<html>error</html>");
		View foot = list.getAdapter().getView(20, null, list);
		foot.performClick();
		foot.performClick(); // tapped again while that page is loading
		waitFor(() -> foot.findViewById(R.id.refbar).getVisibility() == View.GONE);
		tap(list.getAdapter().getView(20, null, list));
		waitFor(() -> list.getAdapter().getCount() - 1 == 21);
		// Row 20 is the twenty-first product, present only after the second page loaded; picking
		// it returns result code 4.
		String picked = ((ISku) list.getAdapter().getItem(20)).getSkuCode();
		assertTrue(shadowOf(list).performItemClick(20));
		assertEquals(4, shadowOf(select).getResultCode());
		shadowOf(main).receiveResult(several, 4, shadowOf(select).getResultIntent());
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(picked, text(form, R.id.tv_has_productcode));
		// count and a new tag -> review -> stock in (type 10)
		count(form, "3");
		newTagKept(form, "补货");
		tap(form, R.id.btn_has_next);
		CommitProductActivity commit = Robolectric.buildActivity(CommitProductActivity.class, nextStarted(main)).setup().get();
		assertEquals(picked, text(commit, R.id.tv_commit_code));
		assertTrue(shadowOf(commit).clickMenuItem(R.id.menu_save));
		assertEquals(picked, awaitStarted(commit).getStringExtra("code"));
		assertEquals("", text(form, R.id.tv_has_productcode));
		ISku stocked = onServer(picked);
		// The products were saved with nothing in stock, so a quantity of 3 shows exactly the
		// counted items were added.
		assertEquals(3, (int) stocked.getQuantity());
		assertEquals("补货", tagNames(stocked));
		// the next product picked does not take the last one's tags
		nextPickHasNoTags(main, form);
	}

	/** The 退货 page (stockin.add type 11), then printing its label. */
	@Test
	public void returnGoodsThenPrintLabel() throws Exception {
		MainActivity main = openTab(0);
		products("R", 1);
		openPage(main, 2);
		BackFragment form = fragment(main, BackFragment.class);
		tap(form, R.id.rel_new_befor);
		tap(awaitDialog(ProductCodeDialog.class).findViewById(R.id.btn_ok));
		assertEquals("R0001", text(form, R.id.tv_has_productcode));
		count(form, "2");
		newTagKept(form, "退货");
		// 货 is saved as a separate tag whose name is part of 退货; the reopened list shows both, and
		// confirming must keep only 退货, so the ticks do not come from partial name matches.
		TagsaveRequest part = new TagsaveRequest();
		part.setTag(new ITag());
		part.getTag().setName("货");
		call(part);
		// opened once more and confirmed as it stands: 货, a part of 退货, is not taken as ticked
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		tap(form, R.id.rel_new_tag);
		Dialog third = awaitDialog(ListAllDialog.class);
		assertEquals(2, ((ListView) third.findViewById(R.id.lv_list_view)).getAdapter().getCount());
		tap(third.findViewById(R.id.btn_list_ok));
		assertEquals("退货", text(form, R.id.tv_has_tag));
		tap(form, R.id.btn_has_next);
		CommitProductActivity commit = Robolectric.buildActivity(CommitProductActivity.class, nextStarted(main)).setup().get();
		// The return is saved through the menu_out item.
		assertTrue(shadowOf(commit).clickMenuItem(R.id.menu_out));
		Intent offer = awaitStarted(commit);
		ISku returned = onServer("R0001");
		assertEquals(2, (int) returned.getQuantity());
		assertEquals("退货", tagNames(returned));
		// picked again: the tags of the last return are not passed on
		nextPickHasNoTags(main, form);
		// print offer -> printer: QR preview, paper size, copies, print
		File labels = Files.createTempDirectory("labels").toFile();
		System.setProperty("ekb.printer.dir", labels.getPath());
		try {
			PinfActivity pinf = Robolectric.buildActivity(PinfActivity.class, offer).setup().get();
			tap(pinf.findViewById(R.id.btn_ok));
			PrinterActivity printer = Robolectric.buildActivity(PrinterActivity.class, nextStarted(pinf)).setup().get();
			assertNotNull(photo(printer, R.id.img_printer_view));
			waitFor(() -> "已发现到打印机".equals(lastToast()));
			tap(printer.findViewById(R.id.tv_printer_pagesize));
			// The H62W100 entry sets the paper size, shown as "62mm×100mm".
			tap(shown().findViewById(R.id.tv_dialog_H62W100));
			assertEquals("62mm×100mm", text(printer, R.id.tv_printer_pagesize));
			tap(printer.findViewById(R.id.tv_printer_pagecount));
			// An empty entry leaves the copies at 1; typing 2 then sets them.
			input("");
			assertEquals("1", text(printer, R.id.tv_printer_pagecount));
			input("2");
			assertEquals("2", text(printer, R.id.tv_printer_pagecount));
			tap(printer.findViewById(R.id.btn_ok));
			waitFor(() -> "打印成功".equals(lastToast()));
			// Printing must have written one label file ending in .png to the directory.
			assertTrue(labels.listFiles()[0].getName().endsWith(".png"));
		} finally {
			System.clearProperty("ekb.printer.dir");
			for (File label : labels.listFiles())
				label.delete();
			labels.delete();
		}
	}
}
