/*
 * Shows a home screen with an endlessly looping image banner above a grid of six entry icons, and
 * tapping an icon opens MainActivity with the tapped index and closes this screen. onCreate fills
 * the resource lists in initView, then wires listeners, then builds dots and adapters. This order
 * matters because initAdapter sizes the dots and the pager from imgIds, which initView fills.
 * Banner pages, images and dots are all matched by taking the pager position modulo the image
 * count, so the raw position can grow large while the dot still follows the visible image. Back
 * must be pressed twice within two seconds to exit.
 */
package com.ixvono.view;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.example.yikubao.R;
import com.umeng.analytics.MobclickAgent;
import com.ixvono.app.InitApplication;
import com.ixvono.customview.DepthPageTransformer;
import com.ixvono.until.DensityUtil;

import java.util.ArrayList;
import java.util.List;

public class Splash2Activity extends FragmentActivity {
	private ViewPager vp_splash2_view;
	private GridView gv_splash;
	private LinearLayout lin_dots;
	/**
	 * Grid icons in display order; a cell's position in this list is the value sent as "CheckId".
	 */
	private List<Integer> homeIds = new ArrayList<Integer>();
	/**
	 * Banner images; their count sets the number of dots and is the modulus for every page lookup.
	 */
	private List<Integer> imgIds = new ArrayList<Integer>();
	/**
	 * One indicator view per banner image, in the same order as imgIds.
	 */
	private List<View> dotLv = new ArrayList<View>();
	/**
	 * Raw pager position, which can be far larger than imgIds.size().
	 */
	private int current;
	private LinearLayout.LayoutParams layoutParams;
	/**
	 * Raw position of the previously selected page, so its dot can be reset.
	 */
	private int oldPosition;
	/**
	 * Time of the last back press that showed the toast; starting at 0 means the first press
	 * always shows it.
	 */
	private long exitTime;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_splash2);

		InitApplication.getInstance().addActivity(this);
		initView();
		initListener();
		initAdapter();
	}

	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);
	}

	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}

	/**
	 * 布局初始化
	 */
	private void initView() {
		vp_splash2_view = (ViewPager) findViewById(R.id.vp_splash2_view);
		gv_splash = (GridView) findViewById(R.id.gv_splash);
		lin_dots = (LinearLayout) findViewById(R.id.lin_dots);

		// The banner is half as tall as the screen is wide, for example 1080 px wide gives 1080 x
		// 540.
		FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(InitApplication.screenWidth,
				InitApplication.screenWidth / 2);
		vp_splash2_view.setLayoutParams(params);
		imgIds.add(R.drawable.home_1);
		imgIds.add(R.drawable.home_2);
		imgIds.add(R.drawable.home_3);

		homeIds.add(R.drawable.home_in);
		homeIds.add(R.drawable.home_out);
		homeIds.add(R.drawable.home_ware);
		homeIds.add(R.drawable.home_order);
		homeIds.add(R.drawable.home_user);
		homeIds.add(R.drawable.home_manage);
	}

	private void initListener() {
		vp_splash2_view.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

			@Override
			public void onPageSelected(int position) {
				current = position;
				// 选中的位置
				View view = dotLv.get(current % imgIds.size());
				layoutParams = new LinearLayout.LayoutParams(DensityUtil.dip2px(
						getBaseContext(), 10), DensityUtil.dip2px(
						getBaseContext(), 10));
				layoutParams.gravity = Gravity.CENTER_VERTICAL;
				layoutParams.setMargins(0, 0, DensityUtil.dip2px(
						getBaseContext(), 10), 0);
				view.setLayoutParams(layoutParams);
				view.setBackgroundResource(R.drawable.dot_select);
				// old选中的位置
				if (oldPosition % imgIds.size() != (current % imgIds.size())) {
					View old = dotLv.get(oldPosition % imgIds.size());
					layoutParams = new LinearLayout.LayoutParams(DensityUtil
							.dip2px(getBaseContext(), 10), DensityUtil.dip2px(
							getBaseContext(), 10));
					layoutParams.gravity = Gravity.CENTER_VERTICAL;
					layoutParams.setMargins(0, 0, DensityUtil.dip2px(
							getBaseContext(), 10), 0);
					old.setLayoutParams(layoutParams);
					old.setBackgroundResource(R.drawable.dot_unselect);
				}
				// Stores the raw position, not the reduced one, so the next call applies the same
				// modulo.
				oldPosition = current;
			}

			@Override
			public void onPageScrolled(int position, float positionOffset,
					int positionOffsetPixels) {
			}

			@Override
			public void onPageScrollStateChanged(int state) {
			}
		});
		gv_splash.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				Intent intent = new Intent(Splash2Activity.this,
						MainActivity.class);
				Bundle bundle = new Bundle();
				// The grid position 0 to 5 follows the homeIds order.
				bundle.putInt("CheckId", position);
				intent.putExtras(bundle);
				startActivity(intent);
				// Finishing means back from MainActivity does not return to this screen.
				finish();
				// Called after startActivity and finish so that the slide-in animation applies to
				// this transition.
				overridePendingTransition(R.anim.in_from_right,
						R.anim.out_to_none);
			}
		});
	}

	/**
	 * 设置适配器
	 */
	private void initAdapter() {
		if (imgIds != null) {
			for (int i = 0; i < imgIds.size(); i++) {
				View v = new View(getBaseContext());
				// Only the first dot starts selected, which matches the setCurrentItem(0) call
				// below.
				if (i == 0) {
					layoutParams = new LinearLayout.LayoutParams(
							DensityUtil.dip2px(getBaseContext(), 10),
							DensityUtil.dip2px(getBaseContext(), 10));
					layoutParams.gravity = Gravity.CENTER_VERTICAL;
					layoutParams.setMargins(0, 0,
							DensityUtil.dip2px(getBaseContext(), 10), 0);
					v.setLayoutParams(layoutParams);
					v.setBackgroundResource(R.drawable.dot_select);
				} else {
					layoutParams = new LinearLayout.LayoutParams(
							DensityUtil.dip2px(getBaseContext(), 10),
							DensityUtil.dip2px(getBaseContext(), 10));
					layoutParams.gravity = Gravity.CENTER_VERTICAL;
					layoutParams.setMargins(0, 0,
							DensityUtil.dip2px(getBaseContext(), 10), 0);
					v.setLayoutParams(layoutParams);
					v.setBackgroundResource(R.drawable.dot_unselect);
				}
				lin_dots.addView(v);
				dotLv.add(v);
			}
			// The image count is passed as size, which makes getCount report Integer.MAX_VALUE
			// whenever there are several images.
			ViewPageAdapter viewPageAdapter = new ViewPageAdapter(imgIds,
					imgIds.size());
			vp_splash2_view.setPageTransformer(true, new DepthPageTransformer());
			vp_splash2_view.setAdapter(viewPageAdapter);
			current = 0;
			vp_splash2_view.setCurrentItem(current);
		}
		gv_splash.setAdapter(new SplashAdapter());
	}

	@Override
	public void onBackPressed() {
		// A second press more than 2000 ms after the stored one only restarts the window.
		if ((System.currentTimeMillis() - exitTime) > 2000) {
			exitTime = System.currentTimeMillis();
			Toast.makeText(getApplicationContext(), "再次按返回键退出", Toast.LENGTH_SHORT).show();
		} else {
			// Clears the shared user and reports the kill to analytics before ending the process.
			InitApplication.user = null;
			MobclickAgent.onKillProcess(this);
			System.exit(0);
		}
	}

	/**
	 * Grid adapter over homeIds; getItem and getItemId carry no data, because the click listener
	 * uses only the position.
	 */
	class SplashAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			return homeIds.size();
		}

		@Override
		public Object getItem(int position) {
			return null;
		}

		@Override
		public long getItemId(int position) {
			return 0;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHorder h = null;
			// Inflates a cell once and keeps its ImageView in a tag holder, so recycled cells skip
			// findViewById.
			if (convertView == null) {
				convertView = getLayoutInflater().inflate(
						R.layout.item_splash2, null);
				h = new ViewHorder();
				h.img_home_splash = (ImageView) convertView
						.findViewById(R.id.img_home_splash);
				convertView.setTag(h);
			} else {
				h = (ViewHorder) convertView.getTag();
			}
			h.img_home_splash.setImageResource(homeIds.get(position));
			return convertView;
		}

		class ViewHorder {
			public ImageView img_home_splash;
		}
	}

	/**
	 * Keeps a fixed pool with one ImageView per image, and every pager position reuses the pool
	 * entry at position % size.
	 */
	class ViewPageAdapter extends PagerAdapter {
		private List<ImageView> vl = new ArrayList<ImageView>();
		private List<Integer> imgIds;
		private int size;

		public ViewPageAdapter(List<Integer> imgIds, int size) {
			this.size = size;
			this.imgIds = imgIds;
			for (int i = 0; i < imgIds.size(); i++) {
				ImageView img_v = new ImageView(Splash2Activity.this);
				img_v.setScaleType(ImageView.ScaleType.CENTER_CROP);
				img_v.setLayoutParams(new FrameLayout.LayoutParams(
						FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
				vl.add(img_v);
			}
		}

		@Override
		public int getCount() {
			// A single image gives one page and no looping, while several images give a
			// near-endless count so swiping appears to wrap.
			return size == 1 ? size : Integer.MAX_VALUE;
		}

		@Override
		public boolean isViewFromObject(View view, Object object) {
			return view == object;
		}

		@Override
		public Object instantiateItem(ViewGroup container, int position) {
			// 复用的视图先从原父组件中移除，再添加到容器中
			ImageView view = vl.get(position % size);
			// A pooled view may still be attached from an earlier position with the same index,
			// and ViewGroup.addView throws IllegalStateException for a child that already has a
			// parent.
			if (view.getParent() != null) {
				((ViewGroup) view.getParent()).removeView(view);
			}
			view.setImageResource(imgIds.get(position % size));
			container.addView(view, 0);
			// Returns the view itself as the page key, which isViewFromObject matches by identity.
			return vl.get(position % size);
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			// With three or fewer images, pages stay attached here and are detached only when
			// instantiateItem reuses their pooled view.
			if (size > 3) {
				container.removeView((View) object);
			}
		}
	}
}
