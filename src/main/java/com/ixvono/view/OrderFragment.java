/*
 * Shows orders as two swipeable pages under a tab strip. onCreateView calls initView, which builds
 * the two list fragments, the adapter and the titles, and then initAdapter, which binds the
 * transformer, adapter and strip to the ViewPager. That order matters, because initAdapter uses
 * objects that initView creates. The page count comes from strTitles while the pages come from
 * fragmentList, so the two lists must stay the same length.
 */
package com.ixvono.view;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.example.yikubao.R;
import com.umeng.analytics.MobclickAgent;
import com.ixvono.customview.PagerSlidingTabStrip;
import com.ixvono.customview.ZoomOutPageTransformer;

import java.util.ArrayList;
import java.util.List;

public class OrderFragment extends BaseFragment {
	private View actionView;
	private View baseView;
	// 标签的标题
	private List<String> strTitles = new ArrayList<String>();
	// 主体区域的Viewpager内容容器
	private ViewPager vp_order_view;
	// 两个Fragment分别代表的是左侧和右侧的界面内容
	private List<Fragment> fragmentList;
	// Fragment的适配器
	private FragmentAdapter fragmentAdapter;
	// 进行页面划分
	private PagerSlidingTabStrip pager_order_tab;

	/**
	 * The system re-creates fragments through this no-argument constructor, and actionView then
	 * stays null.
	 */
	public OrderFragment() {

	}

	public OrderFragment(View actionView) {
		this.actionView = actionView;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// 根据布局创建baseView
		baseView = inflater.inflate(R.layout.fragment_order, null);
		// 初始化ActionBar
		initActionBar(actionView);
		// 初始化View
		initView(baseView);
		// 初始化适配器
		initAdapter();
		// 返回view
		return baseView;
	}

	@Override
	protected void initView(View view) {
		vp_order_view = (ViewPager) view.findViewById(R.id.vp_order_view);
		pager_order_tab = (PagerSlidingTabStrip) view
				.findViewById(R.id.pager_order_tab);
		// 初始化fragment
		fragmentList = new ArrayList<Fragment>();
		OrderListFragment orderLeft = new OrderListFragment(0);
		OrderListFragmentRight orderRight = new OrderListFragmentRight(1);
		// 将2个Fragment加入集合
		fragmentList.add(orderLeft);
		fragmentList.add(orderRight);
		fragmentAdapter = new FragmentAdapter(getActivity()
				.getSupportFragmentManager(), fragmentList);
		// 装载数据
		strTitles.clear();
		strTitles.add("一个月内的订单");
		strTitles.add("一个月前的订单");
	}

	@Override
	protected void initListeners() {
	}

	@Override
	public void onResume() {
		super.onResume();
		MobclickAgent.onResume(getActivity());
		// This page name has to match the one in onPageEnd.
		MobclickAgent.onPageStart("OrderInfoFragment");
	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPause(getActivity());
		MobclickAgent.onPageEnd("OrderInfoFragment");
	}

	@Override
	protected void initAdapter() {
		// 增加页面切换动画
		vp_order_view.setPageTransformer(true, new ZoomOutPageTransformer());
		// 将vp_order_view设置适配器
		vp_order_view.setAdapter(fragmentAdapter);
		// 设置当前页面为左侧
		vp_order_view.setCurrentItem(0);
		// 将Tab与vp_order_view关联
		pager_order_tab.setViewPager(vp_order_view);
	}

	@Override
	protected void initActionBar(View view) {

	}

	@Override
	protected void initDataListeners() {
	}

	class FragmentAdapter extends FragmentStatePagerAdapter {
		private List<Fragment> fragmentsList;

		public FragmentAdapter(FragmentManager fm, List<Fragment> fragments) {
			super(fm);
			this.fragmentsList = fragments;
		}

		@Override
		public CharSequence getPageTitle(int position) {
			// 设置Tab的名字
			return strTitles.get(position);
		}

		@Override
		public Fragment getItem(int position) {
			// 返回fragment对象
			return fragmentsList.get(position);
		}

		/**
		 * Counting titles rather than fragments works only while both lists hold two entries. For
		 * example, position 1 gives the second title and the OrderListFragmentRight page.
		 */
		@Override
		public int getCount() {
			// 返回标签数量
			return strTitles.size();
		}
	}
}
