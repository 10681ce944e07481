/*
 * Builds a label image holding the passed-in code, today's date and a QR code of that code, saves
 * it as a PNG, and sends it to a printer found on the network. onCreate draws the first image,
 * wires up the paper-size and copy-count pickers, and then starts printer discovery in the
 * background. The print button's listener is attached only when discovery finishes, and it prints
 * only if a printer was found. The size field's text is shared state: it sets both the image
 * proportions and the label type used for printing.
 */
package com.ixvono.view;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Typeface;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.view.MenuItem;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.brother.ptouch.sdk.LabelInfo;
import com.brother.ptouch.sdk.NetPrinter;
import com.brother.ptouch.sdk.Printer;
import com.brother.ptouch.sdk.PrinterInfo;
import com.brother.ptouch.sdk.PrinterStatus;
import com.example.yikubao.R;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.EncodeHintType;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;
import com.umeng.analytics.MobclickAgent;
import com.ixvono.app.InitApplication;
import com.ixvono.dialog.InputDialog;
import com.ixvono.dialog.PageDialog;
import com.ixvono.until.AsyncTask;
import com.ixvono.until.SkipToView;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Hashtable;

/**
 * 打印类
 * 
 */
public class PrinterActivity extends BaseActivity {
	
	/**
	 * Side length in pixels of the QR bitmap; it is also the minimum height of the label image and
	 * the base of its width.
	 */
	private static final int QR_WIDTH = 300;  
	private static final int QR_HEIGHT = 300;

	private ActionBar actionBar;
	private ImageView img_printer_view ;
	private TextView tv_printer_name ,
					tv_printer_pagesize ,
					tv_printer_pagecount;
	private Button btn_ok;
	private PageDialog pageDialog;
	private InputDialog inputDialog;
	private Bundle bundle;
	/**
	 * Most recently written PNG; it is replaced on every size change and read by the print task.
	 */
	private File imgFile;
	private String modelName;
	/**
	 * Discovery result; settingPrinter reads only element 0.
	 */
	private NetPrinter[] mNetPrinter;
	/**
	 * Created in initView and then created again by the discovery task, so printing uses the
	 * instance from discovery.
	 */
	public static Printer mPrinter;
	private PrinterInfo mPrinterInfo;
	private LabelInfo mLabelInfo;
	private PrinterStatus mPrintResult;
	/**
	 * Set only in the discovery task's post step, so it is false until discovery ends.
	 */
	private boolean printerFound ;
	/**
	 * Count from the last discovery; zero leaves the button grey.
	 */
	private int netPrinterCount;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_printer);
		
		// initView must run first, because it draws the first image and sets modelName, which
		// linkPrinter reads.
		initView();
		initListeners();
		linkPrinter();
		
	}


	@Override
	protected void initView() {
		actionBar = getSupportActionBar();
		actionBar.setDisplayOptions(ActionBar.DISPLAY_SHOW_TITLE);
		actionBar.setDisplayShowHomeEnabled(true);
		actionBar.setDisplayHomeAsUpEnabled(true);
		actionBar.setNavigationMode(ActionBar.NAVIGATION_MODE_STANDARD);
		actionBar.setTitle("打印");
		img_printer_view = (ImageView) findViewById(R.id.img_printer_view);
		tv_printer_name = (TextView) findViewById(R.id.tv_printer_name);
		tv_printer_pagesize = (TextView) findViewById(R.id.tv_printer_pagesize);
		tv_printer_pagecount = (TextView) findViewById(R.id.tv_printer_pagecount);
		btn_ok = (Button) findViewById(R.id.btn_ok);

		//默认二维码 纸张尺寸 为 29mm×90mm
		qRBitmap("29mm×90mm");
		//设置打印机名称 为 QL_720NW
		tv_printer_name.setText("QL_720NW");
		//获取打印机名称
		modelName = tv_printer_name.getText().toString();
		/**
		 * 打印机实例
		 */
		mPrinter = new Printer();
		/**
		 * 创建Brother打印设置数据封装类
		 */
		mPrinterInfo = new PrinterInfo();
		/**
		 * 打印标签设置数据的封装类 
		 */
		mLabelInfo = new LabelInfo();
		
	}


	@Override
	protected void initListeners() {
		/**
		 * 设置 打印纸张尺寸
		 */
		tv_printer_pagesize.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Each size choice updates the field text and redraws the image. settingPrinter
				// later reads the same text to choose the label type, so the saved PNG and the
				// configured label stay in step. Cancel leaves both unchanged.
				pageDialog = new PageDialog.Builder(PrinterActivity.this)
					.setH29W90("29mm×90mm", new OnClickListener() {
						@Override
						public void onClick(View v) {
							tv_printer_pagesize.setText("29mm×90mm");
							qRBitmap("29mm×90mm");//重新生成二维码
							pageDialog.dismiss();
						}
					})
					.setH62W29("62mm×29mm", new OnClickListener() {
						@Override
						public void onClick(View v) {
							tv_printer_pagesize.setText("62mm×29mm");
							qRBitmap("62mm×29mm");//重新生成二维码
							pageDialog.dismiss();
						}
					})
					.setH62W100("62mm×100mm",new OnClickListener() {
						@Override
						public void onClick(View v) {
							tv_printer_pagesize.setText("62mm×100mm");
							qRBitmap("62mm×100mm");//重新生成二维码
							pageDialog.dismiss();
						}
					})
					.setCancel("取消", new OnClickListener() {
						@Override
						public void onClick(View v) {
							pageDialog.dismiss();
						}
					})
					.show();
			}
		});
		/**
		 * 设置 打印张数
		 */
		tv_printer_pagecount.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				inputDialog = new InputDialog.Builder(PrinterActivity.this, "打印张数", 1)
					.setOKBtn("确定", new OnClickListener() {
						@Override
						public void onClick(View v) {
							// Empty or non-numeric text throws here, so nothing is stored and the
							// dialog stays open.
							try {
								Integer.parseInt(InputDialog.edt_input_view.getText().toString().trim());
							} catch (NumberFormatException e) {
								return;
							}
							// Stores the same trimmed text that was just parsed, so an entry like
							// " 3 " is kept as "3"; settingPrinter parses it again at print time.
							tv_printer_pagecount.setText(InputDialog.edt_input_view.getText().toString().trim());
							inputDialog.dismiss();
						}
					})
					.setCancelBtn("取消", new OnClickListener() {
						@Override
						public void onClick(View v) {
							inputDialog.dismiss();
						}
					})
					.show();
			}
		});
		
	}
	

	@Override
	protected void initDataListeners() {
		
		/**
		 * 打印  获取打印按钮
		 */
		btn_ok.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// printerFound is true only when discovery found a printer.
				if(printerFound){
					// Reports an analytics event before each print attempt.
					MobclickAgent.onEvent(InitApplication.getInstance(), "instockprintfcode");
					printerImg();
				}
			}
		});		
	}

	@Override
	protected void initAdapter() {}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// The home/up arrow hands navigation to SkipToView and consumes the event; all other items
		// go to the base class.
		if(item.getItemId() ==  android.R.id.home){
			SkipToView.blackToActivity(PrinterActivity.this);
			return true;
		}
		
		return super.onOptionsItemSelected(item);
	}

	/**
	 * 连接打印
	 */
	private void linkPrinter(){
		// Discovery runs off the main thread behind a loading view. The background step writes
		// mNetPrinter and netPrinterCount, and the post step reads them.
		new AsyncTask() {
			@Override
			protected void onPreExectue() {
				showLoadingView();//显示自定义Loading框
			}
			@Override
			protected void onPostExectue() {
				dismissLoadingView();	
				// Example: two printers found gives netPrinterCount 2, which enables the button
				// style and sets printerFound; zero makes the button grey and leaves printing off.
				if (netPrinterCount > 0) {
					printerFound = true;
					btn_ok.setBackgroundResource(R.drawable.btn_main_selector);
					Toast.makeText(getApplicationContext(), "已发现到打印机", 1000).show();
				} else {
					printerFound = false;
					btn_ok.setBackgroundColor(getRes().getColor(R.color.gray_shape));
  					Toast.makeText(getApplicationContext(), "未发现打印机", 1000).show();
				}
				// Because the print listener is attached here rather than in onCreate, taps made
				// before discovery finishes do nothing.
				initDataListeners();	
			}
			@Override
			protected void doInbackgound() {
				mPrinter = new Printer();
		        mNetPrinter = mPrinter.getNetPrinters(modelName.replaceAll("_", "-"));  
		        netPrinterCount = mNetPrinter.length; 	
			}
		}.exectue();	
	}
	
	/**
	 * 点击打印
	 */
	private void printerImg(){
		new AsyncTask() {
			@Override
			protected void onPreExectue() {
				showLoadingView("正在打印");//显示自定义Loading框
			}
			@Override
			protected void onPostExectue() {
				// A null result shows no toast. Any error code other than none appears in the
				// failure message, and the result is cleared once it has been reported.
				if (mPrintResult != null) {
					if (mPrintResult.errorCode != PrinterInfo.ErrorCode.ERROR_NONE) 
						Toast.makeText(getApplicationContext(), "打印失败"+mPrintResult.errorCode, 1000).show();
					else 
						Toast.makeText(getApplicationContext(), "打印成功", 1000).show();
					mPrintResult = null;
				}
				dismissLoadingView();	
			}
			@Override
			protected void doInbackgound() {
				 // Settings are applied before communication starts. The file sent is whatever
				 // qRBitmap wrote last, so it matches the size currently selected.
				 settingPrinter();
				 mPrintResult = new PrinterStatus();
				 mPrinter.startCommunication();
				 String strFile = imgFile.getAbsolutePath();
				 InitApplication.appLog.i("图片路径为："+strFile);
				 mPrintResult = mPrinter.printFile(strFile);
				 mPrinter.endCommunication();
			}
		}.exectue();	
	}
	
	/**
	 * 设置打印机参数
	 */
	private void settingPrinter() {
		// Model and port are chosen by enum name; valueOf throws IllegalArgumentException for a
		// name that is not a constant.
		mPrinterInfo.printerModel = PrinterInfo.Model.valueOf("QL_720NW");
		mPrinterInfo.port = PrinterInfo.Port.valueOf("NET");								//打印机链接模式
		// Always uses the first printer found. Only reachable when discovery found at least one,
		// because the print button is gated by printerFound.
		mPrinterInfo.ipAddress  = mNetPrinter[0].ipAddress;						//打印机IP地址
		mPrinterInfo.macAddress  = mNetPrinter[0].macAddress;    				//打印机Mac地址
		// With a custom paper size, the label type comes from labelNameIndex below, which is the
		// ordinal of a label enum constant.
		mPrinterInfo.paperSize = PrinterInfo.PaperSize.CUSTOM;				//打印尺寸类型:自定义尺寸
		
		// Compares against the exact texts set by the size dialog; text matching none of the three
		// leaves labelNameIndex at its previous value.
		if("29mm×90mm".equals(tv_printer_pagesize.getText().toString())){
			InitApplication.appLog.i("打印机型号："+mNetPrinter[0].modelName);
			mLabelInfo.labelNameIndex = LabelInfo.QL700.valueOf("W29H90").ordinal();//打印尺寸
		}else if("62mm×29mm".equals(tv_printer_pagesize.getText().toString())){
			mLabelInfo.labelNameIndex = LabelInfo.QL700.valueOf("W62H29").ordinal();//打印尺寸
		}else if("62mm×100mm".equals(tv_printer_pagesize.getText().toString())){
			mLabelInfo.labelNameIndex = LabelInfo.QL700.valueOf("W62H100").ordinal();//打印尺寸
		}
		mLabelInfo.isAutoCut = false;//不自动裁剪
		mLabelInfo.isEndCut = true;//一次性裁剪
		mPrinterInfo.orientation = PrinterInfo.Orientation.valueOf("LANDSCAPE");//打印方向
		// The count dialog stores only text that parses, so this does not throw.
		mPrinterInfo.numberOfCopies = Integer.parseInt(tv_printer_pagecount.getText().toString());//打印张数
		// Runs on every print, so each job picks up the current size and copy count.
		mPrinter.setPrinterInfo(mPrinterInfo);                                    
		mPrinter.setLabelInfo(mLabelInfo);
	}
	
	/**
	 *创建二维码
	 */
	private void qRBitmap(String size){
		/**
		 * 接收传过来的数据
		 */		
		bundle = getIntent().getExtras();
		// The "code" extra from the launching intent is both the printed text and the QR content.
		String product = bundle.getString("code");
		SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd");
		// The date prefix plus a yyyy-MM-dd date is always 13 characters long.
		String time = "日期：" + simpleDateFormat.format(new Date());
		int width = 0;
		int height = 0;
		// Width allows 50 px per character of the longer line, plus room for the QR code. Example:
		// an 8-character code is shorter than 13, so width = 300 + 13×50 = 950.
		if(product.length() > time.length()){
			width = QR_WIDTH + product.length() * 50 ;
		}else{
			width = QR_WIDTH + time.length() * 50 ;
		}
		// Height follows the paper proportions: for width 950, 29×90 gives 316, 62×29 gives 1900
		// and 62×100 gives 570. An unmatched size leaves 0, and any result under 300 is raised to
		// 300 so the QR code fits.
		if("29mm×90mm".equals(size)){
			height =(int) (width / 3.0f);
		}else if("62mm×29mm".equals(size)){
			height = width * 2;
		}else if("62mm×100mm".equals(size)){
			height = (int)(width * 0.6f);
		}
		if(height < QR_HEIGHT){
			height = QR_HEIGHT ;
		}
		Bitmap qrImage = createQRImage(product);
		Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
		/***********创建画板***********/
		Paint paint = new Paint();
		paint.setColor(getRes().getColor(R.color.white_bg));
		paint.setAntiAlias(true);
		/***********创建矩形框***********/
		Rect rect = new Rect(0, 0, width, height);
		RectF rectF = new RectF(rect);
		/***********创建画布***********/
		Canvas canvas = new Canvas(bitmap);
		// The canvas starts transparent, and the white rounded rectangle then fills it as the
		// background.
		canvas.drawColor(Color.TRANSPARENT);
		/***********画矩形.而且圆角***********/
		canvas.drawRoundRect(rectF, 10, 10, paint);
		
		paint.setColor(getRes().getColor(R.color.black));
		Typeface font = Typeface.create(Typeface.SANS_SERIF, Typeface.BOLD);
		paint.setTypeface(font);
		paint.setTextSize(50);
		// The two 50-px text lines sit around the vertical centre, 25 px from the left edge; at
		// height 316 their baselines fall at 133 and 233.
		canvas.drawText(product,25,(height/2) - 50 + 25,paint);
		canvas.drawText(time,25,(height/2) + 50 + 25,paint);
		// The QR code starts just right of the text, at x = 50 × the longer line's length (650 in
		// the example), and is centred vertically: (316 − 300) / 2 = 8.
		canvas.drawBitmap(qrImage, (product.length()>time.length()?product.length()*50:time.length()*50),(height - qrImage.getHeight())/2, paint);

		File file = new File("/sdcard/ixvonoPng/");
		file.mkdirs();// 建立文件夹
		//按当前时间生成文件名称
		String fileName = new Date().getTime()+".png";// 图片名字
		imgFile = new File(file, fileName);
		if(imgFile.exists()){
			imgFile.delete();
		}
		OutputStream fos;
		// Write failures are only logged; imgFile still holds the path and the preview still shows
		// the bitmap.
		try {
			fos = new FileOutputStream(imgFile);
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, fos);
			fos.flush();
			fos.close();
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
		img_printer_view.setImageBitmap(bitmap);
	
	}
	
	/**
	 * 生成二维码Bitmap
	 * @param url	//二维码内容
	 * @return		//二维码图片
	 */
	private Bitmap createQRImage(String url){  
		try { 
			//判断URL合法性
	        if (url == null || "".equals(url) || url.length() < 1) {  
	            return null;
	        }  
	        Hashtable<EncodeHintType, String> hst = new Hashtable<EncodeHintType, String>();  
	        // The UTF-8 hint allows codes containing non-ASCII characters to be encoded.
	        hst.put(EncodeHintType.CHARACTER_SET, "utf-8");
	        //图像数据转换，使用了矩阵转换
	        BitMatrix bitMatrix = new QRCodeWriter().encode(url, BarcodeFormat.QR_CODE,QR_WIDTH, QR_HEIGHT, hst);  
	        int[] pixels = new int[QR_WIDTH * QR_HEIGHT];  
	        //下面这里按照二维码的算法，逐个生成二维码的图片，  
	        //两个for循环是图片横列扫描的结果  
	        for (int y = 0; y < QR_HEIGHT; y++) {  
		       // Each matrix cell maps to one pixel in row-major order; for example, x=5, y=2 is
		       // index 2×300+5 = 605. Set cells become opaque black, and clear cells an opaque
		       // light grey.
		       for (int x = 0; x < QR_WIDTH; x++) {  
		        	if (bitMatrix.get(x, y)){  
		        		pixels[y * QR_WIDTH + x] = 0xff000000;  
		        	}else{  
		        		pixels[y * QR_WIDTH + x] = 0xfffbfbfb;  
		        	}
		        }  
	        }  
			//生成二维码图片的格式，使用ARGB_8888  
	        Bitmap bitmap = Bitmap.createBitmap(QR_WIDTH, QR_HEIGHT,Bitmap.Config.ARGB_8888);  
	        bitmap.setPixels(pixels, 0, QR_WIDTH, 0, 0, QR_WIDTH, QR_HEIGHT);
	        return bitmap;  
		} catch (WriterException e) {  
		        e.printStackTrace();  
		}
		return null;
	}

}
