/*
 * Shows one SKU passed in the launching Intent under "isku" and lets it be edited and saved. In
 * view mode (state 0) the fields are locked and the menu offers edit; edit mode (state 1) unlocks
 * the fields and lets each of the three image slots be replaced from the camera (request 1) or the
 * gallery (request 2). A picked photo is decoded at half size, cut to a thumbnail 200 pixels wide,
 * cached in BitmapCache by file path, rotated per its EXIF tag and kept in bitmap1..3. On save the
 * fields are checked and compared with the loaded ISku. A changed, non-empty bin first goes
 * through a bin-save request whose returned IBin feeds the SKU save; otherwise the SKU is saved
 * directly, and both saves finish in the callback from buildCommitOldProductReq.
 */
package com.ixvono.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.media.ExifInterface;
import android.media.ThumbnailUtils;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.v7.app.ActionBar;
import android.text.TextUtils;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.example.yikubao.R;
import com.umeng.analytics.MobclickAgent;
import com.ixvono.app.InitApplication;
import com.ixvono.dialog.PlaceDialog;
import com.ixvono.n.http.object.entity.IBin;
import com.ixvono.n.http.object.entity.ISku;
import com.ixvono.n.http.object.invantory.BinsaveRequest;
import com.ixvono.n.http.object.invantory.BinsaveResponse;
import com.ixvono.n.http.object.sku.SaveRequest;
import com.ixvono.n.http.object.sku.SaveResponse;
import com.ixvono.n.httptools.HttpAsyncTask;
import com.ixvono.n.httptools.ReturnResultByTask;
import com.ixvono.n.util.GlobalEKB;
import com.ixvono.until.Base64TBM;
import com.ixvono.until.PriceFormat;
import com.ixvono.until.SkipToView;
import com.ixvono.volley.BitmapCache;
import com.ixvono.volley.VolleyManager;

import java.io.File;
import java.io.IOException;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

@SuppressLint({ "SdCardPath", "NewApi", "SimpleDateFormat" })
public class ProductActivity extends BaseActivity {
	// SKU read from the Intent in loadData; the commit methods change it in place before sending,
	// and a successful save replaces it with the server's copy.
	private ISku isku;
	private ActionBar actionBar;
	// 0 is view mode, 1 is edit mode; it picks the menu in onPrepareOptionsMenu and gates the
	// image taps in initListeners.
	private int state;
	// Rotated bitmaps for the three slots; null means the slot still uses the server image URL
	// when a save builds the image list.
	private Bitmap bitmap1 = null, bitmap2 = null, bitmap3 = null;
	private LinearLayout lin_bg;

	private ImageView img_product_view1, img_product_view2, img_product_view3;
	private TextView tv_product_code, tv_product_num, tv_product_date;
	private EditText edt_product_wareroom, edt_product_place,
			edt_private_warnnum, edt_product_price, edt_product_remark;
	private IBin currentIBin = null;

	// Empty file created by ImgForCamera for the camera to write into; case 1 of onActivityResult
	// reads it back.
	private File cameraFile;

	private boolean photosUnchanged = true;
	// Slot (1 to 3) of the last image tapped in edit mode, so the picture that comes back lands
	// there; -1 until a slot is tapped.
	private int current_view = -1;

	private PlaceDialog placeDialog;
	// Reused buffer that each commit clears and refills with one entry per slot that has an image.
	private List<String> imageBase64List = new ArrayList<String>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_product);
		initView();
		initListeners();
	}

	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onPageStart("ProductActivity"); // 统计页面
	}

	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd("ProductActivity");
	}

	// The slot bitmaps come from rotaingImageView, not straight from BitmapCache, so recycling
	// them here leaves the cached thumbnails in place.
	protected void onDestroy() {
		actionBar = null;
		img_product_view1 = null;
		img_product_view2 = null;
		img_product_view3 = null;
		if (bitmap1 != null && !bitmap1.isRecycled()) {
			bitmap1.recycle();
		}
		bitmap1 = null;
		if (bitmap2 != null && !bitmap2.isRecycled()) {
			bitmap2.recycle();
		}
		bitmap2 = null;
		if (bitmap3 != null && !bitmap3.isRecycled()) {
			bitmap3.recycle();
		}
		bitmap3 = null;
		super.onDestroy();
	}

	// The menu is rebuilt on each supportInvalidateOptionsMenu, so it is cleared first to avoid stacking
	// both menus.
	public boolean onPrepareOptionsMenu(Menu menu) {
		super.onPrepareOptionsMenu(menu);
		menu.clear();
		MenuInflater inflater = getMenuInflater();
		if (state == 0) {
			inflater.inflate(R.menu.product_upd, menu);
		} else {
			inflater.inflate(R.menu.product_save, menu);
		}
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// The home arrow hands navigation to SkipToView.blackToActivity instead of the default up
		// handling.
		if (item.getItemId() == android.R.id.home) {// 点击返回（返回箭头）
			SkipToView.blackToActivity(ProductActivity.this);
			return true;
		} else if (item.getItemId() == R.id.menu_upd) {
			// Entering edit mode rebuilds the menu so the save item replaces the edit item, then
			// unlocks the five input fields.
			state = 1;
			supportInvalidateOptionsMenu();
			edtFocusaIs(edt_product_wareroom, true);
			edtFocusaIs(edt_product_place, true);
			edtFocusaIs(edt_private_warnnum, true);
			edtFocusaIs(edt_product_price, true);
			edtFocusaIs(edt_product_remark, true);
			return true;
		} else if (item.getItemId() == R.id.menu_save) {
			// Fields are locked before checking; the failed-check branch unlocks them again so the
			// user can correct them.
			edtFocusaIs(edt_product_wareroom, false);
			edtFocusaIs(edt_product_place, false);
			edtFocusaIs(edt_private_warnnum, false);
			edtFocusaIs(edt_product_price, false);
			edtFocusaIs(edt_product_remark, false);

			// Only the bin text is trimmed, so a bin of "A1 " matches a stored "A1", while the
			// other fields are compared exactly as typed.
			String wareroom = edt_product_wareroom.getText().toString().trim();
			String place = edt_product_place.getText().toString();
			String warnnum = edt_private_warnnum.getText().toString();
			String price = edt_product_price.getText().toString();
			String remark = edt_product_remark.getText().toString();

			// A price of just "." is rejected here because new BigDecimal(".") would throw when
			// the save request is built below.
			if (TextUtils.isEmpty(place) || TextUtils.isEmpty(warnnum)
					|| TextUtils.isEmpty(price) || ".".equals(price)) {
				Toast.makeText(getApplicationContext(), "请填写完整的信息", 1000)
						.show();
				edtFocusaIs(edt_product_wareroom, true);
				edtFocusaIs(edt_product_place, true);
				edtFocusaIs(edt_private_warnnum, true);
				edtFocusaIs(edt_product_price, true);
				edtFocusaIs(edt_product_remark, true);
				return true;
			}
			// Nothing is sent only if every field matches the loaded ISku and photosUnchanged is still true,
			// meaning no new photo was set. Warning is compared as text, which works because
			// loadData turns a null warning into 0.
			if (wareroom.equals(isku.getDefaultBin().getAllCode())
					&& place.equals(isku.getDefaultLocation())
					&& warnnum.equals(isku.getWarning() + "")
					&& price.equals(PriceFormat.formatBigDecimalPrice(isku
							.getSalePrice())) && remark.equals(isku.getRemark())
					&& photosUnchanged) {
				Toast.makeText(getApplicationContext(), "商品未做任何修改", 1000).show();
				state = 0;
				supportInvalidateOptionsMenu();

			} else {

				// Unchanged bin text saves with the current bin; new non-empty text creates a bin
				// first; empty text saves with no default bin. For example, stored "A1" and typed
				// "B2" take the middle branch.
				if (isku.getDefaultBin().getAllCode().equals(wareroom)) {
					commitOldProductRequest(new BigDecimal(edt_product_price
							.getText().toString()), edt_product_remark.getText()
							.toString(), edt_product_wareroom.getText()
							.toString(), edt_product_place.getText().toString(),
							edt_private_warnnum.getText().toString());
				} else if (!wareroom.equals("")) {
					// The SKU save happens later, in the callback of buildSaveBinReq, once the
					// server returns the new bin.
					binSaveRequestFunction(wareroom);
				} else {
					// binStr is empty on this path, so commitOldProductRequest sets the default
					// bin id to null.
					commitOldProductRequest(new BigDecimal(edt_product_price
							.getText().toString()), edt_product_remark.getText()
							.toString(), edt_product_wareroom.getText()
							.toString(), edt_product_place.getText().toString(),
							edt_private_warnnum.getText().toString());
				}
			}
			return true;
		}
		return super.onOptionsItemSelected(item);
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		switch (requestCode) {
		case 1:
			// ImgForCamera creates the file empty; if the camera was cancelled it stays empty,
			// decodeFile returns null and the slot is left unchanged.
			if (cameraFile.exists()) {
				if (BitmapFactory.decodeFile(cameraFile.getAbsolutePath()) == null) {
					break;
				}
				String camerPath = cameraFile.getAbsolutePath();
				int degree = readPictureDegree(camerPath);
				// Thumbnails are cached by full path, so a path seen before skips decoding and
				// uses the stored thumbnail.
				if (BitmapCache.getInstern().getBitmap(camerPath) == null) {
					BitmapFactory.Options options = new BitmapFactory.Options();
					options.inJustDecodeBounds = true;
					BitmapFactory
							.decodeFile(cameraFile.getAbsolutePath(), options);
					// A sample size of 2 halves each side, e.g. 4000x3000 decodes as 2000x1500,
					// which zoomBitmap then cuts to 200x150.
					options.inSampleSize = 2;
					options.inJustDecodeBounds = false;
					BitmapCache.getInstern().putBitmap(
							camerPath,
							zoomBitmap(BitmapFactory.decodeFile(camerPath,
									options)));
				} else {
					// When this path is already cached the camera file is deleted, and the cached
					// thumbnail below is used in its place.
					cameraFile.delete();
				}
				// Rotation is applied on each use because the cache keeps the unrotated thumbnail.
				// Setting any slot clears photosUnchanged so the next save is sent.
				if (current_view == 1) {
					photosUnchanged = false;
					bitmap1 = rotaingImageView(degree, BitmapCache.getInstern()
							.getBitmap(camerPath));
					img_product_view1.setImageBitmap(bitmap1);
				} else if (current_view == 2) {
					photosUnchanged = false;
					bitmap2 = rotaingImageView(degree, BitmapCache.getInstern()
							.getBitmap(camerPath));
					img_product_view2.setImageBitmap(bitmap2);
				} else if (current_view == 3) {
					photosUnchanged = false;
					bitmap3 = rotaingImageView(degree, BitmapCache.getInstern()
							.getBitmap(camerPath));
					img_product_view3.setImageBitmap(bitmap3);
				}

			}
			break;
		case 2:
			// data is null when the user leaves the gallery without picking, so nothing changes.
			if (data != null) {
				Uri uri = data.getData();
				String imgPath = getRealPathFromURI(uri);
				// A picture with no file path (e.g. from a cloud provider) cannot be read, so the
				// slot is left unchanged.
				if (imgPath == null) {
					break;
				}
				int degree = readPictureDegree(imgPath);

				// Same half-size decode and thumbnail caching as the camera case, keyed by the
				// gallery file's path; the gallery file itself is never deleted.
				if (BitmapCache.getInstern().getBitmap(imgPath) == null) {
					BitmapFactory.Options options = new BitmapFactory.Options();
					options.inJustDecodeBounds = true;
					BitmapFactory.decodeFile(imgPath, options);
					options.inSampleSize = 2;
					options.inJustDecodeBounds = false;
					BitmapCache.getInstern().putBitmap(
							imgPath,
							zoomBitmap(BitmapFactory.decodeFile(imgPath,
									options)));
				}

				if (current_view == 1) {
					photosUnchanged = false;
					bitmap1 = rotaingImageView(degree, BitmapCache.getInstern()
							.getBitmap(imgPath));
					img_product_view1.setImageBitmap(bitmap1);

				} else if (current_view == 2) {
					photosUnchanged = false;
					bitmap2 = rotaingImageView(degree, BitmapCache.getInstern()
							.getBitmap(imgPath));
					img_product_view2.setImageBitmap(bitmap2);

				} else if (current_view == 3) {
					photosUnchanged = false;
					bitmap3 = rotaingImageView(degree, BitmapCache.getInstern()
							.getBitmap(imgPath));
					img_product_view3.setImageBitmap(bitmap3);
				}
			}
			break;
		default:
			break;
		}

	}

	@Override
	protected void initView() {
		// Action bar shows the title and the back arrow that onOptionsItemSelected handles as
		// android.R.id.home.
		actionBar = getSupportActionBar();
		actionBar.setDisplayOptions(ActionBar.DISPLAY_SHOW_TITLE);
		actionBar.setDisplayShowHomeEnabled(true);
		actionBar.setDisplayHomeAsUpEnabled(true); // 设置点击返回标志（箭头）
		actionBar.setNavigationMode(ActionBar.NAVIGATION_MODE_STANDARD);
		actionBar.setTitle("商品详情");

		img_product_view1 = (ImageView) findViewById(R.id.img_product_view_p1);
		img_product_view2 = (ImageView) findViewById(R.id.img_product_view_p2);
		img_product_view3 = (ImageView) findViewById(R.id.img_product_view_p3);

		tv_product_code = (TextView) findViewById(R.id.tv_product_code);
		edt_product_wareroom = (EditText) findViewById(R.id.edt_product_wareroom);
		edt_product_place = (EditText) findViewById(R.id.edt_product_place);
		tv_product_num = (TextView) findViewById(R.id.tv_product_num);
		edt_private_warnnum = (EditText) findViewById(R.id.edt_private_warnnum);
		edt_product_price = (EditText) findViewById(R.id.edt_product_price);
		tv_product_date = (TextView) findViewById(R.id.tv_product_date);
		edt_product_remark = (EditText) findViewById(R.id.edt_product_remark);

		lin_bg = (LinearLayout) findViewById(R.id.lin_bg);

		// loadData writes into the views found above, so it must run after every findViewById.
		loadData();
	}

	@Override
	protected void initListeners() {
		// The three slot listeners differ only in the slot number; taps do nothing in view mode,
		// and each dialog button clears the lin_bg highlight that was set while the dialog is
		// open.
		img_product_view1.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (state == 1) {
					current_view = 1;
					lin_bg.setBackgroundResource(R.drawable.product_lin);

					placeDialog = new PlaceDialog.Builder(ProductActivity.this)
							.setAddBtn("拍照",
									new android.view.View.OnClickListener() {
										@Override
										public void onClick(View v) {
											ImgForCamera(ProductActivity.this);
											lin_bg.setBackground(null);
											placeDialog.dismiss();
										}
									})
							.setDelBtn("本地相册",
									new android.view.View.OnClickListener() {
										@Override
										public void onClick(View v) {
											ImgForPhoto(ProductActivity.this);
											lin_bg.setBackground(null);
											placeDialog.dismiss();
										}
									})
							.setCancelBtn("取消",
									new android.view.View.OnClickListener() {
										@Override
										public void onClick(View v) {
											lin_bg.setBackground(null);
											placeDialog.dismiss();
										}
									}).show();
				}
			}
		});
		img_product_view2.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (state == 1) {
					current_view = 2;
					lin_bg.setBackgroundResource(R.drawable.product_lin);

					placeDialog = new PlaceDialog.Builder(ProductActivity.this)
							.setAddBtn("拍照",
									new android.view.View.OnClickListener() {
										@Override
										public void onClick(View v) {
											ImgForCamera(ProductActivity.this);
											lin_bg.setBackground(null);
											placeDialog.dismiss();
										}
									})
							.setDelBtn("本地相册",
									new android.view.View.OnClickListener() {
										@Override
										public void onClick(View v) {
											ImgForPhoto(ProductActivity.this);
											lin_bg.setBackground(null);
											placeDialog.dismiss();
										}
									})
							.setCancelBtn("取消",
									new android.view.View.OnClickListener() {
										@Override
										public void onClick(View v) {
											lin_bg.setBackground(null);
											placeDialog.dismiss();
										}
									}).show();
				}
			}
		});
		img_product_view3.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (state == 1) {
					current_view = 3;
					lin_bg.setBackgroundResource(R.drawable.product_lin);

					placeDialog = new PlaceDialog.Builder(ProductActivity.this)
							.setAddBtn("拍照",
									new android.view.View.OnClickListener() {
										@Override
										public void onClick(View v) {
											ImgForCamera(ProductActivity.this);
											lin_bg.setBackground(null);
											placeDialog.dismiss();
										}
									})
							.setDelBtn("本地相册",
									new android.view.View.OnClickListener() {
										@Override
										public void onClick(View v) {
											ImgForPhoto(ProductActivity.this);
											lin_bg.setBackground(null);
											placeDialog.dismiss();
										}
									})
							.setCancelBtn("取消",
									new android.view.View.OnClickListener() {
										@Override
										public void onClick(View v) {
											lin_bg.setBackground(null);
											placeDialog.dismiss();
										}
									}).show();
				}
			}
		});

	}

	@Override
	protected void initDataListeners() {

	}

	@Override
	protected void initAdapter() {

	}

	private void loadData() {
		// The launching Intent must carry a Serializable ISku under "isku"; without extras this
		// line throws.
		isku = (ISku) getIntent().getExtras().getSerializable("isku");
		// An image URL array fills up to three slots; only if it is null does the single imgUrl go
		// into slot 1, and an empty string is skipped.
		if (isku.getImgUrls() != null) {
			loadDatapic(isku.getImgUrls());
		} else if (isku.getImgUrl() != null && !isku.getImgUrl().equals("")) {
			VolleyManager.loadImage(img_product_view1, isku.getImgUrl(),
					R.drawable.img_defaut_view);
		}
		tv_product_code.setText(isku.getSkuCode());
		edt_product_wareroom.setText(isku.getDefaultBin().getAllCode());
		edt_product_place.setText(isku.getDefaultLocation());
		tv_product_num.setText(isku.getQuantity() + "");
		// A null warning is shown and stored as 0 so the save check can compare it as text.
		if (isku.getWarning() != null) {
			edt_private_warnnum.setText(isku.getWarning() + "");
		} else {
			edt_private_warnnum.setText("0");
			isku.setWarning(0);
		}
		edt_product_price.setText(PriceFormat.formatBigDecimalPrice(isku
				.getSalePrice()));
		tv_product_date.setText(isku.getUpdateTimeStr());
		edt_product_remark.setText(isku.getRemark());
	}

	private void loadDatapic(String[] urlList) {
		// URLs beyond the third are ignored, and slots with no URL keep their layout image.
		if (urlList.length > 0) {
			VolleyManager.loadImage(img_product_view1, urlList[0],
					R.drawable.img_defaut_view);
		}
		if (urlList.length > 1) {
			VolleyManager.loadImage(img_product_view2, urlList[1],
					R.drawable.img_defaut_view);
		}
		if (urlList.length > 2) {
			VolleyManager.loadImage(img_product_view3, urlList[2],
					R.drawable.img_defaut_view);
		}
	}

	// 调用相机拍照
	private void ImgForCamera(Context context) {
		// The file name is the current time in milliseconds followed by "_.jpg", placed under
		// GlobalEKB.ROOTFILE.
		String childFileName = new StringBuilder(System.currentTimeMillis() + "")
				.append("_").append(".jpg").toString();
		File rootDir = new File(GlobalEKB.ROOTFILE);
		// mkdirs makes the folder if missing; createNewFile then makes the empty file that case 1
		// tests with exists(). An IOException is only printed, and the camera is still launched.
		rootDir.mkdirs();
		cameraFile = new File(GlobalEKB.ROOTFILE + childFileName);
		try {
			cameraFile.createNewFile();
		} catch (IOException e) {
			e.printStackTrace();
		}

		Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
		intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(cameraFile));
		startActivityForResult(intent, 1);
	}

	// 调用相册图片
	private void ImgForPhoto(Context context) {
		// Request code 2 sends the chosen picture's Uri to case 2 of onActivityResult.
		Intent intent = new Intent();
		/* 开启Pictures画面Type设定为image */
		intent.setType("image/*");
		/* 使用Intent.ACTION_GET_CONTENT这个Action */
		intent.setAction(Intent.ACTION_GET_CONTENT);
		/* 取得相片后返回本画面 */
		startActivityForResult(intent, 2);
	}

	// 读取图片旋转角度
	private int readPictureDegree(String path) {
		// Only the three rotate tags map to 90, 180 or 270; normal, mirrored or unknown tags and a
		// failed EXIF read all give 0.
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

	// 根据旋转角度旋转图片
	private Bitmap rotaingImageView(int angle, Bitmap bitmap) {
		// createBitmap with this matrix and filtering on gives a new bitmap turned by angle
		// degrees; for 90 or 270 the width and height swap, e.g. 200x150 becomes 150x200.
		Matrix matrix = new Matrix();
		matrix.postRotate(angle);
		System.out.println("angle2=" + angle);
		// 创建新的图片
		Bitmap resizedBitmap = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(),
				bitmap.getHeight(), matrix, true);
		// A zero angle hands back the cached thumbnail itself; onDestroy recycles the slots, so
		// they get a copy.
		return resizedBitmap == bitmap ? bitmap.copy(bitmap.getConfig(), false)
				: resizedBitmap;
	}

	// 根据Uri获取路径的方法－针对本地相册
	public String getRealPathFromURI(Uri contentUri) {
		// Reads the MediaStore DATA column for the Uri; with no row the result stays null.
		String res = null;
		String[] proj = { MediaStore.Images.Media.DATA };
		Cursor cursor = this.getContentResolver().query(contentUri, proj, null,
				null, null);
		// The cursor is closed on both paths before returning.
		if (cursor.moveToFirst()) {
			int column_index = cursor
					.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
			res = cursor.getString(column_index);
		}
		cursor.close();
		return res;
	}

	// 按比例压缩图片
	@SuppressWarnings("deprecation")
	private Bitmap zoomBitmap(Bitmap bitmap) {
		// Scale keeps the aspect ratio at 200 pixels wide: 2000x1500 gives scale 0.1 and height
		// 150; the height is cut to an int, so 1999 rows at 0.1 give 199.
		float targetWidth = 200;
		float scale = targetWidth / bitmap.getWidth();
		int width = 200;
		int height = (int) (bitmap.getHeight() * scale);
		// extractThumbnail crops to the centre and scales to width x height; OPTIONS_RECYCLE_INPUT
		// recycles the decoded input, so only the thumbnail survives.
		Bitmap thmBitmap = ThumbnailUtils.extractThumbnail(bitmap, width, height,
				ThumbnailUtils.OPTIONS_RECYCLE_INPUT);
		InitApplication.appLog.i("图片的宽" + thmBitmap.getWidth() + "，图片的高"
				+ thmBitmap.getHeight());
		return thmBitmap;
	}

	// 控制edt是否可编辑
	private void edtFocusaIs(EditText view, boolean isFocusa) {
		// Both flags are switched together so a locked field takes neither key nor touch focus.
		view.setFocusable(isFocusa);// 设置输入框可聚集
		view.setFocusableInTouchMode(isFocusa);// 设置触摸聚焦
	}

	// 商品保存
	private void commitOldProductRequest(BigDecimal price, String remark,
			String binStr, String place, String warning) {
		// isku is changed before the request is sent, so these values stay on it even if the
		// server rejects the save.
		SaveRequest sR = new SaveRequest();
		isku.setSalePrice(price);
		// A non-empty bin text here always equals the current bin, so the current bin id is kept;
		// an empty text clears it.
		if (!"".equals(binStr)) {
			isku.setDefaultBinId(isku.getDefaultBin().getBinId());
		} else {
			isku.setDefaultBinId(null);
		}
		isku.setRemark(remark);
		isku.setDefaultLocation(place);
		// warning was checked non-empty before this call; non-numeric text would still throw here.
		isku.setWarning(Integer.parseInt(warning));
		// 图片处理
		imageBase64List.clear();
		// Each slot adds either its new bitmap as Base64 or the server URL at the same index; a
		// slot with neither adds nothing, so later entries shift down. With one stored URL and
		// only bitmap3 set, the list is [url0, base64 of bitmap3].
		if (bitmap1 != null) {
			imageBase64List.add(Base64TBM.bitmapToBase64(bitmap1));
		} else if (isku.getImgUrls() != null && isku.getImgUrls().length > 0) {
			imageBase64List.add(isku.getImgUrls()[0]);
		}

		if (bitmap2 != null) {
			imageBase64List.add(Base64TBM.bitmapToBase64(bitmap2));
		} else if (isku.getImgUrls() != null && isku.getImgUrls().length > 1) {
			imageBase64List.add(isku.getImgUrls()[1]);
		}
		if (bitmap3 != null) {
			imageBase64List.add(Base64TBM.bitmapToBase64(bitmap3));
		} else if (isku.getImgUrls() != null && isku.getImgUrls().length > 2) {
			imageBase64List.add(isku.getImgUrls()[2]);
		}
		isku.setImgBase64s(imageBase64List);

		sR.setSku(isku);
		showLoadingView();
		HttpAsyncTask commitOldProductTask = new HttpAsyncTask(sR.code(), sR,
				buildCommitOldProductReq());
		commitOldProductTask.execute();

	}

	// 商品保存
	private void commitOldProductRequestWithNewIBin(BigDecimal price,
			String remark, String binStr, String place, String warning,
			IBin iBin) {
		// Same as commitOldProductRequest, except the SKU adopts the bin returned by the bin-save
		// request, with its id.
		SaveRequest sR = new SaveRequest();
		isku.setSalePrice(price);
		isku.setDefaultBin(iBin);
		isku.setDefaultBinId(iBin.getBinId());
		isku.setRemark(remark);
		isku.setDefaultLocation(place);
		isku.setWarning(Integer.parseInt(warning));
		// 图片处理
		imageBase64List.clear();
		if (bitmap1 != null) {
			imageBase64List.add(Base64TBM.bitmapToBase64(bitmap1));
		} else if (isku.getImgUrls() != null && isku.getImgUrls().length > 0) {
			imageBase64List.add(isku.getImgUrls()[0]);
		}

		if (bitmap2 != null) {
			imageBase64List.add(Base64TBM.bitmapToBase64(bitmap2));
		} else if (isku.getImgUrls() != null && isku.getImgUrls().length > 1) {
			imageBase64List.add(isku.getImgUrls()[1]);
		}
		if (bitmap3 != null) {
			imageBase64List.add(Base64TBM.bitmapToBase64(bitmap3));
		} else if (isku.getImgUrls() != null && isku.getImgUrls().length > 2) {
			imageBase64List.add(isku.getImgUrls()[2]);
		}
		isku.setImgBase64s(imageBase64List);

		sR.setSku(isku);
		showLoadingView();
		HttpAsyncTask commitOldProductTask = new HttpAsyncTask(sR.code(), sR,
				buildCommitOldProductReq());
		commitOldProductTask.execute();

	}

	private ReturnResultByTask buildCommitOldProductReq() {
		return new ReturnResultByTask() {

			@Override
			public String returnResult(String result) {
				dismissLoadingView();
				SaveResponse saveSkuRep = InitApplication.getInstance()
						.getGson().fromJson(result, SaveResponse.class);
				// A null or empty reply, or one Gson cannot map, ends with no toast and the
				// activity stays in edit mode.
				if (result != null && !result.equals("") && saveSkuRep != null) {
					if (saveSkuRep.getSuccess()) {
						Toast.makeText(InitApplication.getInstance(), "修改成功",
								Toast.LENGTH_SHORT).show();
						// Success returns to view mode and replaces isku, so the next save
						// compares against the server's copy.
						state = 0;
					 	isku=saveSkuRep.getSku();
						supportInvalidateOptionsMenu();
					} else {
						Toast.makeText(InitApplication.getInstance(),
								saveSkuRep.getMessage(), Toast.LENGTH_SHORT)
								.show();
					}
				}

				return null;
			}
		};
	}

	// 仓位新增请求
	private void binSaveRequestFunction(String binName) {
		// The request carries a new IBin with only its code set from the typed bin text.
		BinsaveRequest bSR = new BinsaveRequest();
		IBin iBin = new IBin();
		iBin.setCode(binName);
		bSR.setBin(iBin);
		showLoadingView();
		HttpAsyncTask saveBinTask = new HttpAsyncTask(bSR.code(), bSR,
				buildSaveBinReq());
		saveBinTask.execute();
	}

	private ReturnResultByTask buildSaveBinReq() {
		return new ReturnResultByTask() {
			@Override
			public String returnResult(String result) {
				// Loading is dismissed here; on success the SKU save shows it again.
				dismissLoadingView();
				BinsaveResponse binSaveRep = InitApplication.getInstance()
						.getGson().fromJson(result, BinsaveResponse.class);
				if (result != null && !result.equals("") && binSaveRep != null) {
					if (binSaveRep.getSuccess()) {
						// The field texts are read again now rather than passed along; the fields
						// were locked when save was pressed, so they still hold the values that
						// were checked.
						commitOldProductRequestWithNewIBin(new BigDecimal(
								edt_product_price.getText().toString()),
								edt_product_remark.getText().toString(),
								edt_product_wareroom.getText().toString(),
								edt_product_place.getText().toString(),
								edt_private_warnnum.getText().toString(),
								binSaveRep.getBin());

					} else {
						Toast.makeText(InitApplication.getInstance(),
								binSaveRep.getMessage(), 1000)
								.show();
					}
				}

				return null;
			}
		};
	}
}
