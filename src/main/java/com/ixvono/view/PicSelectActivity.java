/*
 * Lets the user pick up to three product pictures from the camera or the gallery, shows them in
 * three fixed slots and returns them as Base64 strings. The options menu opens a dialog whose
 * buttons start either the camera, which writes to a file under GlobalEKB.ROOTFILE, or a content
 * picker. onActivityResult then reads the file size and EXIF rotation, decodes a subsampled
 * bitmap, shrinks it to 200 px wide, caches it in BitmapCache by path and appends a rotated copy
 * to bitmapList. updateData mirrors bitmapList into the three ImageViews after every add or
 * delete. The OK button encodes the list, recycles the bitmaps and finishes with result code
 * Constact.GET_BASESTR_List.
 */
package com.ixvono.view;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.media.ExifInterface;
import android.media.ThumbnailUtils;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.provider.MediaStore;
import android.support.v7.app.ActionBar;
import android.support.v7.app.ActionBarActivity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.Toast;

import com.example.yikubao.R;
import com.ixvono.app.InitApplication;
import com.ixvono.contant.Constact;
import com.ixvono.dialog.PlaceDialog;
import com.ixvono.n.util.GlobalEKB;
import com.ixvono.n.util.PhotoProcessUtil;
import com.ixvono.until.Base64TBM;
import com.ixvono.until.SkipToView;
import com.ixvono.volley.BitmapCache;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.Serializable;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

public class PicSelectActivity extends ActionBarActivity{
	// 使用照相机拍照获取图片  
	public static final int REQUEST_CODE_CAMERA = 18;
	// 使用相册中的图片  
	public static final int REQUEST_CODE_ALBUM = 19;
	// 获取到的图片路径  
	private String camerPath ="";  
	
	private ActionBar actionBar;
	
	private Button btn_ok;
	/**
	 * Three fixed slots: slot n shows bitmapList element n, or nothing when the list is shorter
	 * than n+1.
	 */
	private ImageView imageView1,imageView2,imageView3;
	/**
	 * Each delete button removes the picture at list index 0, 1 or 2 through deleteData.
	 */
	private Button buttonPicDelete1,buttonPicDelete2,buttonPicDelete3;
	
	/**
	 * The most recently added picture; it is also an element of bitmapList, so both references
	 * point at the same bitmap.
	 */
	private Bitmap bitmap=null;
	/**
	 * Pictures in slot order, kept at three or fewer because the menu refuses to add a fourth.
	 * Each element is a rotated copy rather than the BitmapCache entry, so it may be recycled here
	 * without touching the cache.
	 */
	private List<Bitmap> bitmapList=new ArrayList<Bitmap>();
	/**
	 * Filled only when OK is pressed, with one Base64 string per non-null picture, and then sent
	 * back in the result Intent.
	 */
	private List<String> bitmapStrList=new ArrayList<String>();
	
	private Handler handler=new Handler();
	
	//自定义dialog
	private PlaceDialog placeDialog;
	
	//照相完得到的图片
	private File cameraFile;
	
	private Uri uriCamera;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_pic_select);
		initView();
		initListeners();
	}
	

	@Override
	protected void onDestroy() {
		// Empties and drops the Base64 list when the activity is destroyed; actionBar is released
		// in the same branch.
		if(bitmapStrList!=null){
			bitmapStrList.clear();
			bitmapStrList=null;
			actionBar=null;
		}
		super.onDestroy();
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.pic_get, menu);
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		boolean flag=true;
		// The Up arrow goes back through SkipToView instead of the default handling.
		if (item.getItemId() == android.R.id.home) {
			SkipToView.blackToActivity(PicSelectActivity.this);
		
		}else if (item.getItemId() == R.id.get_pic) {
			// With fewer than three pictures, a dialog offers camera, gallery or cancel. At three,
			// a toast states the limit and the item falls through to the superclass.
			if(bitmapList.size()<3){
				placeDialog = new PlaceDialog.Builder(PicSelectActivity.this)
				.setAddBtn("拍照", new OnClickListener() {
					@Override
					public void onClick(View v) {
						// Each dialog button dismisses the dialog after starting its action; the
						// picture itself arrives later in onActivityResult.
						selectPicFromCamera();
						placeDialog.dismiss();
					}
				})
				.setDelBtn("本地相册", new OnClickListener() {
					@Override
					public void onClick(View v) {
						ImgForPhoto(PicSelectActivity.this);
						placeDialog.dismiss();
					}
				})
				.setCancelBtn("取消",new OnClickListener() {
					@Override
					public void onClick(View v) {
						placeDialog.dismiss();
					}
				})
				.show();
			}else{
				Toast.makeText(getApplicationContext(), "最多选择三张", GlobalEKB.TOAST_DURATION).show();
				flag=super.onOptionsItemSelected(item);
			}
		}else{
			flag=super.onOptionsItemSelected(item);
		}
		return flag;
	}


	protected void initView() {
		actionBar = getSupportActionBar();
		actionBar.setDisplayOptions(ActionBar.DISPLAY_SHOW_TITLE);
		actionBar.setDisplayShowHomeEnabled(true);
		actionBar.setDisplayHomeAsUpEnabled(true);
		actionBar.setNavigationMode(ActionBar.NAVIGATION_MODE_STANDARD);
		actionBar.setTitle("新增商品图片");
		
		btn_ok=(Button) findViewById(R.id.btn_pic_select_ok);
		
		imageView1=(ImageView) findViewById(R.id.imageViewPicSelect1);
		imageView2=(ImageView) findViewById(R.id.imageViewPicSelect2);
		imageView3=(ImageView) findViewById(R.id.imageViewPicSelect3);
		buttonPicDelete1=(Button) findViewById(R.id.buttonPicDelete1);
		buttonPicDelete2=(Button) findViewById(R.id.buttonPicDelete2);
		buttonPicDelete3=(Button) findViewById(R.id.buttonPicDelete3);
		
		// Starts with no pictures, matching the three empty slots.
		bitmapList.clear();
	}
	
	
	/** 
     * 描述：从照相机获取图片. 
     */  
	public void selectPicFromCamera() {  
        // Camera capture needs external storage to hold the output file, so nothing is started
        // without mounted storage.
        if (!isExitsSdcard()) {  
            Toast.makeText(getApplicationContext(), "SD卡不存在，不能拍照", Toast.LENGTH_SHORT).show();  
            return;  
        }  
        File rootDir=new File(GlobalEKB.ROOTFILE);
		rootDir.mkdirs();
		
		// A timestamped name gives each capture its own file, and therefore its own BitmapCache
		// key.
		cameraFile=new File(rootDir,"temp"+System.currentTimeMillis()+".jpg");
		cameraFile.getParentFile().mkdirs();
		
		// EXTRA_OUTPUT makes the camera app write the full-size photo to cameraFile, which
		// onActivityResult then reads back by path.
		startActivityForResult(
                new Intent(MediaStore.ACTION_IMAGE_CAPTURE)
                .putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(cameraFile)),
                REQUEST_CODE_CAMERA);
       
    }  
	/** 
     * 检查设备是否存在SDCard的工具方法 
     */  
    public static boolean isExitsSdcard() {  
        // Only MEDIA_MOUNTED (read-write) counts; read-only or removed storage returns false.
        if (Environment.getExternalStorageState().equals(  
                Environment.MEDIA_MOUNTED)) {  
            return true;  
        }  
        return false;  
    } 
    
    @Override  
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {  
    
        super.onActivityResult(requestCode, resultCode, data);  
        // Any result other than RESULT_OK, such as a cancelled camera or picker, changes nothing.
        if (resultCode == Activity.RESULT_OK) {  
            if (requestCode == REQUEST_CODE_CAMERA) {   // 从相机返回的数据  
               // The file is checked rather than the Intent, since with EXTRA_OUTPUT the photo
               // only exists on disk.
               if(cameraFile!=null&&cameraFile.exists()){
            	   Toast.makeText(getApplicationContext(), "获取成功", GlobalEKB.TOAST_DURATION).show(); 
	            	String camerPath = cameraFile.getAbsolutePath(); 
	                double filesize=0;  
	                       
	                try {  
	                    // Size is in KB with two decimals. If reading fails, filesize stays 0,
	                    // which selects the smallest sample size, 2.
	                    filesize=getFileSize(camerPath);  
	                    System.out.println("****************************1:"+filesize);  
	                } catch (Exception e) {  
	                    e.printStackTrace();  
	                }  
	                int degree=readPictureDegree(camerPath);  
	                // A path already in BitmapCache skips decoding and reuses the cached 200 px
	                // wide thumbnail.
	                if(BitmapCache.getInstern().getBitmap(camerPath)==null){   
		                 BitmapFactory.Options options = new BitmapFactory.Options();  
		                 // The bounds-only pass fills outWidth and outHeight without allocating
		                 // pixels; the sample size below is chosen from the file size, not from
		                 // these bounds.
		                 options.inJustDecodeBounds = true;  
		                 BitmapFactory.decodeFile(cameraFile.getAbsolutePath(), options);  
		                 // Example: a 3,000,000 byte photo is 2929.69 KB, which is not under 2048
		                 // but is under 3548, so inSampleSize 4 decodes it at a quarter of each
		                 // side.
		                 if(filesize < 2048){  
		                     options.inSampleSize = 2;  
		                 } else if(filesize < 3548){  
		                     options.inSampleSize = 4;  
		                 } else {  
		                     options.inSampleSize = 8;  
		                 }  
		                 options.inJustDecodeBounds = false;  
		          
		                 // zoomBitmap scales the subsampled bitmap to 200 px wide and recycles the
		                 // decoded input, so only the thumbnail is cached.
		                 BitmapCache.getInstern().putBitmap(camerPath, zoomBitmap(BitmapFactory.decodeFile(camerPath,options)));  
	                }  
	                // Rotation is applied on each use rather than stored in the cache, so the
	                // cached entry stays as decoded and each slot gets its own bitmap.
	                bitmap=rotaingImageView(degree,BitmapCache.getInstern().getBitmap(camerPath));  
	                // Appended to the next free slot.
	                bitmapList.add(bitmap);
	                updateData();
               }
               
            }else if(requestCode==REQUEST_CODE_ALBUM&&data != null){  
                 //获取返回数据中的转换后的路径  
                
                 Uri uri = data.getData();  
                 // The content Uri from the picker is turned into a file path, because the size,
                 // EXIF and decode steps all work on paths.
                 String imgPath = PhotoProcessUtil.getPath(InitApplication.getInstance(), uri);  
                 // A picture with no file path (e.g. from a cloud provider) cannot be read, so no slot is filled.
                 if(imgPath==null){
                	 return;
                 }
                 double filesize=0;  
                 try {  
                     filesize = getFileSize(imgPath);  
                     System.out.println("*************************2:"+filesize);  
                 } catch (Exception e) {  
                      e.printStackTrace();  
                 }  
                 // These are the same steps as the camera branch, keyed by the gallery path.
                 // Picking the same file twice reuses one cached thumbnail but fills two slots
                 // with separate copies.
                 int degree = readPictureDegree(imgPath);  
                 if(BitmapCache.getInstern().getBitmap(imgPath)==null){  
	                 BitmapFactory.Options options = new BitmapFactory.Options();  
	                 options.inJustDecodeBounds = true;  
	                 BitmapFactory.decodeFile(imgPath, options);  
	                 if(filesize < 2048){  
	                     options.inSampleSize = 2;  
	                 } else if(filesize < 3548){  
	                     options.inSampleSize = 4;  
	                 } else {  
	                     options.inSampleSize = 8;  
	                 }  
	                 options.inJustDecodeBounds = false;  
	                 System.out.println("2342342"+getBitmapSize(BitmapFactory.decodeFile(imgPath, options))); 
	                 BitmapCache.getInstern().putBitmap(imgPath, zoomBitmap(BitmapFactory.decodeFile(imgPath, options)));  
                 }  
                                              
                 bitmap=rotaingImageView(degree,BitmapCache.getInstern().getBitmap(imgPath));  
                 bitmapList.add(bitmap);
                 updateData();
            }  
        }  
    }  
	protected void initListeners() {
		// Converts every non-null picture to Base64 and attaches the list under "base64List". It
		// then frees the bitmaps before finishing.
		btn_ok.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				bitmapStrList.clear();
				for (int i = 0; i < bitmapList.size(); i++) {
					if(bitmapList.get(i)!=null){
						bitmapStrList.add(Base64TBM.bitmapToBase64(bitmapList.get(i)));
					}
				}
				
				Bundle bundle = new Bundle();
				bundle.putSerializable("base64List", (Serializable) bitmapStrList);
				Intent intent = new Intent();
				intent.putExtras(bundle);
				 
				// The slots are cleared before recycling so that no ImageView is left holding a
				// recycled bitmap.
				imageView1.setImageBitmap(null);
				imageView2.setImageBitmap(null);
				imageView3.setImageBitmap(null);
				 
				if(bitmapList!=null){
					 for (int i = 0; i < bitmapList.size(); i++) {
						if(bitmapList.get(i)!=null&&!bitmapList.get(i).isRecycled()){
							bitmapList.get(i).recycle();
						}
					}
					 bitmapList.clear();
					 bitmapList=null;
				 }
				 if(bitmap!=null){
					 bitmap.recycle();
					 bitmap=null;
				 }
				// The calling screen receives the strings in the result Intent under "base64List",
				// together with this result code.
				setResult(Constact.GET_BASESTR_List, intent);
				finish();
				overridePendingTransition(R.anim.in_from_right, R.anim.out_to_none);
			}
		});
		
		buttonPicDelete1.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				deleteData(0);
			}
		});
		
		buttonPicDelete2.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				deleteData(1);
			}
		});
		
		buttonPicDelete3.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				deleteData(2);
			}
		});
	}

	protected void initDataListeners() {
	}

	protected void initAdapter() {
	}
	
	private void ImgForPhoto(Context context) {
		Intent intent = new Intent();
		intent.setType("image/*");
		intent.setAction(Intent.ACTION_GET_CONTENT);
		startActivityForResult(intent, REQUEST_CODE_ALBUM);
	}
	 /** 
     * 取得文件大小 
     * @param filePath 
     */  
   @SuppressWarnings("resource")
	private static double getFileSize(String filePath) throws Exception{  
       // available() on a freshly opened stream is taken as the file length in bytes. A missing
       // path creates an empty file and reports 0 KB.
       long size = 0;  
       File f = new File(filePath);  
       if (f.exists()) {  
           FileInputStream fis = new FileInputStream(f);  
           size = fis.available();  
           fis.close();  
       } else {  
           f.createNewFile();  
       }  
       return FormetFileSize(size);  
  }  
   public int getBitmapSize(Bitmap bitmap) {    
       // Reports the bytes used by the pixels, using the most exact call the running API level
       // offers.
       if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {  
           return bitmap.getAllocationByteCount();  
       }    
       if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB_MR1) {  
           return bitmap.getByteCount();  
       }   
//        在低版本中用一行的字节x高度    
       return bitmap.getRowBytes() * bitmap.getHeight();     
   }  
   
  /** 
    * 读取照片旋转角度 
    * @param path 
    */  
   private int readPictureDegree(String path) {  
       // Maps the EXIF orientation tag to clockwise degrees. Any other tag value, a missing tag or
       // an unreadable file gives 0, which means no rotation.
       int degree  = 0;  
       try {  
               ExifInterface exifInterface = new ExifInterface(path);  
               int orientation = exifInterface.getAttributeInt(ExifInterface.TAG_ORIENTATION,ExifInterface.ORIENTATION_NORMAL);  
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
 * 
 * 缩放到固定宽度 
 * @param bitmap 
 */  
 private Bitmap zoomBitmap(Bitmap bitmap) {  
     // Example: a 1000x750 bitmap gives scale 0.2 and height 150, so the thumbnail is 200x150.
     // OPTIONS_RECYCLE_INPUT frees the larger input bitmap.
     double widthScale=200;  
     float scale=(float) (widthScale/bitmap.getWidth());  
     int newImgHeight=(int) (bitmap.getHeight()*scale);  
     Bitmap thmBitmap=ThumbnailUtils.extractThumbnail(bitmap, 200, newImgHeight, ThumbnailUtils.OPTIONS_RECYCLE_INPUT);  
     InitApplication.appLog.i("图片的宽"+thmBitmap.getWidth()+"，图片的高"+thmBitmap.getHeight());  
     return thmBitmap;  
 }  

 /** 
 * 
 * 计算文件的大小 
 * @param fileS 
 */  
 private static double FormetFileSize(long fileS) {  
     DecimalFormat df = new DecimalFormat("#.00");  
     // Converts bytes to KB with at most two decimals; for example, 3,000,000 bytes gives 2929.69.
     return Double.valueOf(df.format((double) fileS / 1024));  
 }  
 /*旋转角度*/  
 private Bitmap rotaingImageView(int angle , Bitmap bitmap) {  
 //旋转图片 动作   
     Matrix matrix = new Matrix();;  
     // The bounds swap with a quarter turn, so a 200x150 thumbnail rotated by 90 becomes 150x200.
     // The final true argument enables filtering.
     matrix.postRotate(angle);  
     System.out.println("angle2=" + angle);  
 // 创建新的图片   
     Bitmap rotatedBitmap = Bitmap.createBitmap(bitmap, 0, 0,  
     bitmap.getWidth(), bitmap.getHeight(), matrix, true);    
     // A zero angle hands back the cached thumbnail itself; the slots recycle theirs, so they get a copy.
     return rotatedBitmap == bitmap ? bitmap.copy(bitmap.getConfig(), false) : rotatedBitmap;    
 }  
	       
    private void updateData(){
    	// Each slot shows the list element at its index or is cleared. After a deletion the later
    	// pictures shift left: deleting the second of three moves the third into imageView2 and
    	// clears imageView3.
    	if(bitmapList.size()>0){
    		imageView1.setImageBitmap(bitmapList.get(0));
    	}else{
    		imageView1.setImageBitmap(null);
    	}
    	if(bitmapList.size()>1){
    		imageView2.setImageBitmap(bitmapList.get(1));
    	}else{
    		imageView2.setImageBitmap(null);
    	}
    	if(bitmapList.size()>2){
    		imageView3.setImageBitmap(bitmapList.get(2));
    	}else{
    		imageView3.setImageBitmap(null);
    	}
    	
    }
    /**
     * Recycles and removes the picture at the given index, or shows a toast when that slot is
     * empty. updateData then redraws all three slots so that no view keeps the recycled bitmap.
     */
    private void deleteData(int position){
    	Bitmap toDelete;
    	switch (position) {
		case 0:
			if(bitmapList.size()>0){
				toDelete=bitmapList.get(position);
    			if(toDelete!=null&&!toDelete.isRecycled()){
    				toDelete.recycle();
    			}
    			bitmapList.remove(position);
    		}else{
    			Toast.makeText(getApplicationContext(), "需要删除的图片为空", GlobalEKB.TOAST_DURATION).show();
    		}
			break;
		case 1:
			if(bitmapList.size()>1){
				toDelete=bitmapList.get(position);
    			if(!toDelete.isRecycled()){
    				toDelete.recycle();
    			}
    			bitmapList.remove(position);
    		}else{
    			Toast.makeText(getApplicationContext(), "需要删除的图片为空", GlobalEKB.TOAST_DURATION).show();
    		}
			break;
		case 2:
			if(bitmapList.size()>2){
				toDelete=bitmapList.get(position);
				if(!toDelete.isRecycled()){
    				toDelete.recycle();
    			}
				bitmapList.remove(position);
    		}else{
    			Toast.makeText(getApplicationContext(), "需要删除的图片为空", GlobalEKB.TOAST_DURATION).show();
    		}
			break;

		default:
			break;
		}
    	updateData();
    }
}
