/*
 * Lists the user's customers in an expandable list and filters them from a search box. initView
 * sets up the action bar and binds the views, then wires the adapter and the text watcher and runs
 * a first query with an empty keyword. Every text change sends a new query, and each successful
 * reply replaces the contents of cList and redraws the list. The inner adapter reads cList
 * directly. Each customer is one group row showing index, name, spending and date, with three
 * child rows for phone, address and email. Tapping the phone row opens the dialer.
 */
package com.ixvono.view;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.example.yikubao.R;
import com.umeng.analytics.MobclickAgent;
import com.ixvono.app.InitApplication;
import com.ixvono.n.http.object.customer.QueryRequest;
import com.ixvono.n.http.object.customer.QueryResponse;
import com.ixvono.n.http.object.entity.ICustomer;
import com.ixvono.n.httptools.HttpAsyncTask;
import com.ixvono.n.httptools.ReturnResultByTask;
import com.ixvono.until.SkipToView;

import java.util.ArrayList;
import java.util.List;

public class GustInfoActivity extends BaseActivity
{
    private ActionBar actionBar;
    private EditText edt_find_view;
    private ExpandableListView lv_gust;

    /**
     * Shared with the adapter. It is cleared and refilled in place and never replaced, so the
     * adapter reading it stays current.
     */
    private List<ICustomer> cList = new ArrayList<ICustomer>();
    private ExpandableListAdapter expandableListAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_gustinfo);

        // Only initView is called here. It calls initAdapter and initDataListeners itself, and
        // initListeners is empty.
        initView();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item)
    {
        boolean handled = true;
        // The up/home arrow goes through SkipToView.blackToActivity; other items use the default
        // handling.
        if (item.getItemId() == android.R.id.home)
        {
            SkipToView.blackToActivity(this);
        }
        else
        {
            handled = super.onOptionsItemSelected(item);
        }
        return handled;
    }

    @Override
    protected void initView()
    {
        /*获取ActionBar*/
        actionBar = getSupportActionBar();
        // Title-only replaces every display flag; the next two calls turn home and up back on.
        actionBar.setDisplayOptions(ActionBar.DISPLAY_SHOW_TITLE);
        actionBar.setDisplayShowHomeEnabled(true);
        actionBar.setDisplayHomeAsUpEnabled(true);
        actionBar.setNavigationMode(ActionBar.NAVIGATION_MODE_STANDARD);
        actionBar.setTitle("客户信息");

        edt_find_view = (EditText) findViewById(R.id.edt_find_view);
        lv_gust = (ExpandableListView) findViewById(R.id.lv_gust);
        // A null indicator removes the default expand arrow from group rows.
        lv_gust.setGroupIndicator(null);

        // The adapter must exist before the first reply arrives, since the reply callback calls
        // notifyDataSetChanged on it. loadCustomers("") fills the list when the screen opens.
        initAdapter();
        initDataListeners();
        loadCustomers("");
    }

    protected void onResume()
    {
        super.onResume();
        //统计时长
        MobclickAgent.onPageStart("CustomerInfoActivity");
    }

    protected void onPause()
    {
        super.onPause();
        // 结束Tab页面统计时长
        MobclickAgent.onPageEnd("CustomerInfoActivity");
    }

    @Override
    protected void initListeners()
    {

    }

    @Override
    protected void initDataListeners()
    {
        // Sends a query on every keystroke with the whole current text. Each successful reply
        // replaces the entire list, and each call shows the loading view again.
        edt_find_view.addTextChangedListener(new TextWatcher()
        {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count)
            {
                loadCustomers(s.toString());
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after)
            {

            }

            @Override
            public void afterTextChanged(Editable s)
            {

            }
        });
    }

    @Override
    protected void initAdapter()
    {
        // The constructor argument is not stored, so the adapter always reads the activity's cList
        // field.
        expandableListAdapter = new ExpandableListAdapter(cList);
        lv_gust.setAdapter(expandableListAdapter);
    }

    /**
     * QueryCustomer Request
     */
    private void loadCustomers(String keywordsStr)
    {
        // Each call shows the loading view, and the reply callback dismisses it.
        showLoadingView();
        QueryRequest qR = new QueryRequest();
        if (qR != null && !qR.equals(""))
        {
            qR.setKeywords(keywordsStr);
        }
        HttpAsyncTask queryCustomerTask = new HttpAsyncTask(qR.code(), qR, buildqueryCustomReq());
        queryCustomerTask.execute();
    }

    /**
     * On success cList is cleared, refilled from getCustomers and redrawn; if it ends up empty, a
     * toast says there are no customers. A failure toasts the server message through the
     * application context. A null, empty or unparsed reply changes nothing, so the previous list
     * stays on screen.
     */
    private ReturnResultByTask buildqueryCustomReq()
    {
        return new ReturnResultByTask()
        {
            @Override
            public String returnResult(String result)
            {
                dismissLoadingView();
                QueryResponse queryCustomerRep = InitApplication.getInstance().getGson().fromJson(result, QueryResponse.class);
                if (result != null && !result.equals("") && queryCustomerRep != null)
                {
                    if (queryCustomerRep.getSuccess())
                    {
                        cList.clear();
                        cList.addAll(queryCustomerRep.getCustomers());
                        expandableListAdapter.notifyDataSetChanged();
                        if (cList.size() <= 0)
                        {
                            Toast.makeText(GustInfoActivity.this, "您还没有客户", 1000).show();
                        }
                    }
                    else
                    {
                        Toast.makeText(InitApplication.getInstance(), queryCustomerRep.getMessage(), 1000).show();
                    }
                }
                return null;
            }
        };
    }

    //自定义list适配器
    class ExpandableListAdapter extends BaseExpandableListAdapter
    {
        /**
         * Takes a list but keeps no reference to it; every method below reads the outer cList.
         */
        public ExpandableListAdapter(List<ICustomer> cList)
        {

        }

        /**
         * Ignores its argument and only redraws from the outer cList.
         */
        public void updateListView(List<ICustomer> cList)
        {
            notifyDataSetChanged();
        }

        @Override
        public int getGroupCount()
        {
            return cList.size();
        }

        @Override
        public int getChildrenCount(int groupPosition)
        {
            // Every group has exactly three children, positions 0 to 2, matching the cases in
            // getChildView.
            return 3;
        }

        @Override
        public Object getGroup(int groupPosition)
        {
            return cList.get(groupPosition);
        }

        @Override
        public Object getChild(int groupPosition, int childPosition)
        {
            // Any child returns its whole customer; which field it stands for depends only on
            // childPosition.
            return cList.get(groupPosition);
        }

        @Override
        public long getGroupId(int groupPosition)
        {
            // Positions serve as ids, and hasStableIds is false because positions shift each time
            // the list is refilled.
            return groupPosition;
        }

        @Override
        public long getChildId(int groupPosition, int childPosition)
        {
            return childPosition;
        }

        @Override
        public boolean hasStableIds()
        {
            return false;
        }


        @SuppressLint("InflateParams")
        @Override
        public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent)
        {
            // Recycled rows carry their ParentHorder in the view tag, so findViewById runs only
            // when a row is first inflated.
            ParentHorder horder = null;
            if (convertView == null)
            {
                convertView = getLayoutInflater().inflate(R.layout.item_gust_root, null);
                horder = new ParentHorder();
                horder.tv_gust_item = (TextView) convertView.findViewById(R.id.tv_gust_item);
                horder.tv_gust_name = (TextView) convertView.findViewById(R.id.tv_gust_name);
                horder.tv_gust_price = (TextView) convertView.findViewById(R.id.tv_gust_price);
                horder.tv_gust_date = (TextView) convertView.findViewById(R.id.tv_gust_date);
                convertView.setTag(horder);
            }
            else
            {
                horder = (ParentHorder) convertView.getTag();
            }
            // The row number is 1-based: groupPosition 0 shows 1.
            horder.tv_gust_item.setText((groupPosition + 1) + "");
            horder.tv_gust_name.setText(cList.get(groupPosition).getName());
            horder.tv_gust_price.setText("消费：" + cList.get(groupPosition).getSalePriceCount());
            // The date is cleared when empty; otherwise a recycled row would keep the previous
            // customer's date.
            if (!TextUtils.isEmpty(cList.get(groupPosition).getCreateTimeStr()))
                horder.tv_gust_date.setText("日期：" + cList.get(groupPosition).getCreateTimeStr());
            else
                horder.tv_gust_date.setText("");
            return convertView;
        }

        @SuppressLint("InflateParams")
        @Override
        public View getChildView(final int groupPosition, final int childPosition, boolean isLastChild, View convertView, ViewGroup parent)
        {
            // Same holder reuse as the group rows, with ChildHorder in the tag.
            ChildHorder horder = null;
            if (convertView == null)
            {
                convertView = getLayoutInflater().inflate(R.layout.item_gust_child, null);
                horder = new ChildHorder();
                horder.img_gust_icon = (ImageView) convertView.findViewById(R.id.img_gust_icon);
                horder.tv_gust_content = (TextView) convertView.findViewById(R.id.tv_gust_content);
                convertView.setTag(horder);
            }
            else
            {
                horder = (ChildHorder) convertView.getTag();
            }
            // A new listener is set on every bind so its captured positions match the row now
            // shown. Only the phone row, child 0, reacts to a tap.
            convertView.setOnClickListener(new View.OnClickListener()
            {
                @Override
                public void onClick(View v)
                {
                    if (childPosition == 0)
                    {
                        openPhone(cList.get(groupPosition).getMobilephone());
                    }
                }
            });

            // Only tv_gust_content changes per child; the icon stays as inflated.
            switch (childPosition)
            {
                case 0:
                    horder.tv_gust_content.setText(cList.get(groupPosition).getMobilephone());
                    break;
                case 1:
                    horder.tv_gust_content.setText(cList.get(groupPosition).getAddress());
                    break;
                case 2:
                    horder.tv_gust_content.setText(cList.get(groupPosition).getEmail());
                    break;
            }
            return convertView;
        }

        class ChildHorder
        {
            public ImageView img_gust_icon;
            public TextView tv_gust_content;
        }

        class ParentHorder
        {
            public TextView tv_gust_item;
            public TextView tv_gust_name;
            public TextView tv_gust_price;
            public TextView tv_gust_date;
        }

        @Override
        public boolean isChildSelectable(int groupPosition, int childPosition)
        {
            // Since children are not selectable by the list, taps are handled only by the listener
            // set on each child view in getChildView.
            return false;
        }

        private void openPhone(String teleNumber)
        {
            // ACTION_DIAL opens the dialer with the number filled in but does not place the call;
            // for example, a number 123 becomes tel:123.
            Intent intent = new Intent(Intent.ACTION_DIAL,
                    Uri.parse("tel:" + teleNumber));
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            startActivity(intent);
        }
    }
}
