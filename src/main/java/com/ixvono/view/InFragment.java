/*
 * Hosts one tab of MainActivity: a tab strip over a ViewPager of three child fragments titled 新增,
 * 已有 and 退货, plus a scan button in the action bar. The scan button starts MipcaActivityCapture for
 * a result, and the extras name the current page. When the capture screen returns
 * Constact.CodeToHome, onActivityResult passes its data to whichever child fragment is on screen.
 * FragmentAdapter creates the children lazily and records them in newFragment, hasFragment and
 * backFragment, which onActivityResult relies on.
 */
package com.ixvono.view;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import com.example.yikubao.R;
import com.umeng.analytics.MobclickAgent;
import com.ixvono.bean.Product;
import com.ixvono.contant.Constact;
import com.ixvono.customview.PagerSlidingTabStrip;
import com.ixvono.customview.ZoomOutPageTransformer;

import java.util.ArrayList;
import java.util.List;

/**
 * The view-taking constructor needs this suppression. When the system re-creates the fragment
 * through the no-arg constructor, initView fetches the action bar view from MainActivity.
 */
@SuppressLint("ValidFragment")
public class InFragment extends BaseFragment
{
    /**
     * Page titles by position; getCount and the offscreen page limit both come from its size.
     */
    private List<String> strTitles = new ArrayList<String>();
    private List<Product> pList;
    private View baseView;
    /**
     * This tab's action bar view, taken from the constructor or, when null, fetched from
     * MainActivity in initView.
     */
    private View actionView;

    private PagerSlidingTabStrip pager_order_tab;
    private ViewPager vp_in_view;
    private FragmentAdapter fragmentAdapter;

    /**
     * Set by getItem or instantiateItem, and null until the ViewPager creates that page.
     */
    private NewFragment newFragment = null;
    private HasFragment hasFragment = null;
    private BackFragment backFragment = null;

    //actionbar
    private Button btn_top_sclan;

    public InFragment()
    {
    }

    public InFragment(View actionView)
    {
        this.actionView = actionView;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState)
    {
        // initView must run first: initListeners needs the scan button it finds, and initAdapter
        // needs the pager, adapter and titles.
        baseView = inflater.inflate(R.layout.fragment_in, null);
        initView(baseView);
        initListeners();
        initAdapter();
        return baseView;
    }

    @Override
    public void onResume()
    {
        super.onResume();
        MobclickAgent.onResume(getActivity());
        //统计时长
        MobclickAgent.onPageStart("StockInFragment");
    }

    @Override
    public void onPause()
    {
        super.onPause();
        MobclickAgent.onPause(getActivity());
        // 结束Tab页面统计时长
        MobclickAgent.onPageEnd("StockInFragment");
    }

    @Override
    protected void initView(View view)
    {
        // 系统经无参构造重建时没有传入视图，从MainActivity取回本Tab的ActionBar视图
        if (actionView == null)
            actionView = ((MainActivity) getActivity()).setActionBarItem(R.id.rb_tab_in);
        initActionBar(actionView);

        pager_order_tab = (PagerSlidingTabStrip) view.findViewById(R.id.pager_order_tab);
        vp_in_view = (ViewPager) view.findViewById(R.id.vp_in_view);
        // The pages are added through the activity's support fragment manager.
        fragmentAdapter = new FragmentAdapter(getActivity().getSupportFragmentManager());

        // Cleared first because the field outlives the view: without it, each rebuilt view would
        // append three more titles.
        strTitles.clear();
        strTitles.add("新增");
        strTitles.add("已有");
        strTitles.add("退货");
    }

    @Override
    protected void initActionBar(View actionView)
    {
        btn_top_sclan = (Button) actionView.findViewById(R.id.btn_top_sclan);
    }

    @Override
    protected void initListeners()
    {
        btn_top_sclan.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                Intent intent = new Intent(getActivity(), MipcaActivityCapture.class);
                Bundle bundle = new Bundle();
                // Names this fragment and the current page; on the 退货 page, for example, the value
                // is InFragment2.
                bundle.putString("key", "InFragment" + vp_in_view.getCurrentItem());
                intent.putExtras(bundle);
                // Request code 1 is not checked on return; onActivityResult acts on the result
                // code alone.
                startActivityForResult(intent, 1);
                getActivity().overridePendingTransition(R.anim.in_from_right, R.anim.out_to_none);
            }
        });
    }

    @Override
    protected void initDataListeners()
    {

    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        super.onActivityResult(requestCode, resultCode, data);
        // Only CodeToHome is handled. Page 0 gets the qrResult string, while pages 1 and 2 get the
        // whole extras bundle with a fixed first argument of 1.
        if (resultCode == Constact.CodeToHome)
        {
            if (vp_in_view.getCurrentItem() == 0)
                newFragment.getActivityResult(data.getExtras().getString("qrResult"));
            else if (vp_in_view.getCurrentItem() == 1)
                hasFragment.getActivityResult(1, data.getExtras());
            else if (vp_in_view.getCurrentItem() == 2)
                backFragment.getActivityResult(1, data.getExtras());
        }
    }

    @Override
    protected void initAdapter()
    {
        vp_in_view.setPageTransformer(true, new ZoomOutPageTransformer());
        // With three titles the limit is 2, so all three pages stay alive together and the page
        // fields keep pointing at live fragments.
        vp_in_view.setOffscreenPageLimit(strTitles.size() - 1);
        vp_in_view.setAdapter(fragmentAdapter);
        vp_in_view.setCurrentItem(0);
        pager_order_tab.setViewPager(vp_in_view);
    }

    class FragmentAdapter extends FragmentStatePagerAdapter
    {
        public FragmentAdapter(FragmentManager fm)
        {
            super(fm);
        }

        @Override
        public CharSequence getPageTitle(int position)
        {
            return strTitles.get(position);
        }

        @Override
        public Fragment getItem(int position)
        {
            // Positions 0 to 2 each reuse the fragment already held in its field; any other
            // position returns null, and getCount keeps positions within that range.
            BaseFragment fragment = null;
            if (position == 0)
            {
                if (newFragment == null)
                {
                    newFragment = new NewFragment();
                }
                fragment = newFragment;
            }
            else if (position == 1)
            {
                if (hasFragment == null)
                {
                    hasFragment = new HasFragment();
                }
                fragment = hasFragment;
            }
            else if (position == 2)
            {
                if (backFragment == null)
                {
                    backFragment = new BackFragment();
                }
                fragment = backFragment;
            }
            return fragment;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position)
        {
            // Pages restored from saved state come back here without a getItem call, so the
            // fields are set here as well.
            Object fragment = super.instantiateItem(container, position);
            if (position == 0)
                newFragment = (NewFragment) fragment;
            else if (position == 1)
                hasFragment = (HasFragment) fragment;
            else if (position == 2)
                backFragment = (BackFragment) fragment;
            return fragment;
        }

        @Override
        public int getCount()
        {
            // Three pages, one per title.
            return strTitles.size();
        }
    }

}
