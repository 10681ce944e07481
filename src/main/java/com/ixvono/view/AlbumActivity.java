/*
 * Shows a full-screen, black-backed pager of zoomable photos passed in through the launching
 * Intent: a bitmap list under bitmapList and a start index under current_position. onCreate sets
 * the adapter on an empty list first, then prepareList fills the shared mPhotoList, notifies the
 * adapter and moves to the start page. At most four pages are shown.
 */
package com.ixvono.view;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.example.yikubao.R;
import com.ixvono.n.widget.HackyViewPager;
import com.ixvono.n.widget.PhotoView;

import java.util.ArrayList;
import java.util.List;

public class AlbumActivity extends Activity {
	private Context context;
	private ViewPager mViewPager;
	/**
	 * Shared by the activity and its adapter; the adapter reads it by position.
	 */
	private List<Bitmap> mPhotoList=new ArrayList<Bitmap>();
	private SamplePagerAdapter spa;
	private Bundle bundle;
	private LayoutInflater inflater;
	/**
	 * If the index is past the last page, ViewPager's setCurrentItem clamps it into range.
	 */
	private int current_page=0;//当前页码
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		context=this;
		inflater=getLayoutInflater();
		mViewPager = new HackyViewPager(this);//提供相册查看器的黑色背景
		mViewPager.setBackgroundColor(Color.parseColor("#000000"));
		setContentView(mViewPager);//设置ViewPager来显示图片
		spa=new SamplePagerAdapter();
		mViewPager.setAdapter(spa);
		prepareList();
	}
	private void prepareList() {
		mPhotoList.clear();
		// The launching Intent must carry extras, otherwise bundle is null and the next line
		// throws.
		bundle = getIntent().getExtras();//得到传进来的bundle
		current_page=bundle.getInt("current_position");//当前点击的页数		
		// The extra must be a Serializable List of Bitmap; the element type is not checked here.
		mPhotoList.addAll((List<Bitmap>)getIntent().getSerializableExtra("bitmapList")); // 装载要显示的图片
		// Must follow the load so the pager asks getCount again, and setCurrentItem comes after it
		// so the target page exists.
		spa.notifyDataSetChanged();
		mViewPager.setCurrentItem(current_page);
	}
	
	class SamplePagerAdapter extends PagerAdapter {

		@Override
		public int getCount() {
			// With 3 photos it shows 3 and with 4 it shows 4, but with 6 only the first four are
			// reachable.
			return mPhotoList.size()>=5?4:mPhotoList.size();//最多只显示四张图片
		}

		@Override
		public View instantiateItem(ViewGroup container, int position) {
			// Inflated without a parent; addView below attaches it with full-size layout params.
			View itemView=inflater.inflate(R.layout.album_item, null);
			PhotoView photoView = (PhotoView)itemView.findViewById(R.id.albumImg);
			photoView.setImageBitmap(mPhotoList.get(position));
			// Logs the bitmap's memory footprint in bytes.
			System.out.println("position!!!!!"+getBitmapSize(mPhotoList.get(position)));
			TextView tv=(TextView) itemView.findViewById(R.id.albumPosition);
			// Label is 1-based: position 0 shows 第1页.
			tv.setText("第"+(position+1)+"页");
			container.addView(itemView,ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT); 
			return  itemView;
		}
	
		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			// Each page is keyed by its own view, so removing the object removes that page, and
			// isViewFromObject compares by identity.
			container.removeView((View) object);
		}

		@Override
		public boolean isViewFromObject(View view, Object object) {
			return view == object;
		}
	}
	//获取图片的实际大小
	public int getBitmapSize(Bitmap bitmap){
		        // Uses the most precise size call the running API level offers; before API 12 it
		        // falls back to row bytes times height, e.g. 100 rows of 400 bytes give 40000.
		        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT){  //API 19
		            return bitmap.getAllocationByteCount();
		        }
		        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB_MR1){ //API 12
		            return bitmap.getByteCount();
		        }
		        return bitmap.getRowBytes() * bitmap.getHeight();                //earlier version
	}
}
