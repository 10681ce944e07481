/*
 * Lets the user create a user, or edit an existing user's roles, by ticking a two-level checklist
 * of roles and saving it to the server. onCreate builds the views and requests the role list. When
 * the response arrives, the roles fill parentStr, pMap and childMap, and initAdapter shows them
 * with every group expanded. The adapter builds each parent and child CheckBox once, caches its
 * view, and ticks it when its name is in allRoles. Tapping the save item gathers the ticked roles
 * into current_roles and posts them together with iUser.
 */
package com.ixvono.view;

import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.text.TextUtils;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.example.yikubao.R;
import com.ixvono.app.InitApplication;
import com.ixvono.n.http.object.entity.IUrole;
import com.ixvono.n.http.object.entity.IUser;
import com.ixvono.n.http.object.user.RolelistRequest;
import com.ixvono.n.http.object.user.RolelistResponse;
import com.ixvono.n.http.object.user.SubsaveRequest;
import com.ixvono.n.http.object.user.SubsaveResponse;
import com.ixvono.n.httptools.HttpAsyncTask;
import com.ixvono.n.httptools.ReturnResultByTask;
import com.ixvono.until.SkipToView;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * 用户权限分配
 */
public class UserProActivity extends BaseActivity { 

	private ExpandableListView lv_user_pre;					//父列表对象
	private LinearLayout lin_view;
	/**
	 * While false, every child listener ignores changes; the parent listener clears it while it
	 * cascades its own state to the children.
	 */
	private boolean flag_p  = true;					//用于指定选中为用户所为还是程序所为
	/**
	 * While false, every parent listener ignores changes; a child listener clears it while it
	 * adjusts its parent, so that change does not cascade back down to all children.
	 */
	private boolean flag_c  = true;					//用于指定选中为用户所为还是程序所为
	/**
	 * Set to true the first time any parent box changes outside a child's update, and nothing here
	 * resets it, so it stays true for the activity's lifetime.
	 */
	private boolean isClick;						//用户点击父Check
	private EditText edt_user_name, edt_user_pwd;	//用户名称  密码
	private ActionBar actionBar;
	
	/**用于设置子CheckBox的列表**/
	private List<String> cList_01 = new ArrayList<String>();
	private List<String> cList_02 = new ArrayList<String>();
	private List<String> cList_03 = new ArrayList<String>();
	private List<String> cList_04 = new ArrayList<String>();
	
	/**用于关联父列表下的子列表**/
	private Map<Integer,List<String>> pMap = new LinkedHashMap<Integer,List<String>>();
	/**用于设置所有的子控件**/
	private Map<Integer,List<CheckBox>> childMap = new LinkedHashMap<Integer,List<CheckBox>>();
	/**父节点数据**/
	private String[] parentStr = {"1","2","3","4"};					
	/**缓存布局对象View**/
	private Map<String,View> cachedViews  = new LinkedHashMap<String, View>();
	/**角色名称与列表位置的对应关系**/
	private Map<String,String> snMap  = new LinkedHashMap<String, String>();
	private ExpandableListAdapter expandableListAdapter;
	/**
	 * Stays null until the role list loads; then it holds one slot per role, and each slot is
	 * filled only when that group's view is first built.
	 */
	private CheckBox[] parentC;
	
	
	/**当点击item传递过来的数据**/
	private Bundle bundle;
	/**角色信息列表**/
	private List<IUrole> roles = new ArrayList<IUrole>();
	
	private IUser iUser = new IUser();//当前用户
	private List<IUrole> current_roles = new ArrayList<IUrole>();//当前用户的权限
	/**
	 * Role names joined with "|", as "A|B|"; empty in new-user mode, so isHeld matches nothing.
	 */
	private String allRoles = "";
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_userpermission);
		initView();
		initListeners();
		rolelistRequest();
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		getMenuInflater().inflate(R.menu.user_save, menu);
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {

		if(item.getItemId() == android.R.id.home){
			SkipToView.blackToActivity(this);
			return true;
		}
		
		/**获取页面所有CheckBox的状态**/
		if(item.getItemId()==R.id.menu_ok){
			
			//如果是新增用户页面
			if(bundle == null){
				//	判断用户名和密码是否为空
				String username = edt_user_name.getText().toString();
				String pwd = edt_user_pwd.getText().toString();
				// Only the new-user page checks these fields; in edit mode iUser comes from the
				// extras instead.
				if(TextUtils.isEmpty(username) || TextUtils.isEmpty(pwd)){
					Toast.makeText(getApplicationContext(), "用户名或密码不能为空", 1000).show();
				    return true;
				}
				iUser.setUsername(username);
				iUser.setPassword(pwd);
			}
			
			// Without the role list there is nothing to save.
			if(parentC == null){
				// Before the role list loads, parentStr still holds four placeholder names, so the
				// loops below must not run.
				return true;
			}
			current_roles.clear();
			// Each parent role is added before its children, so a group's entries stay together in
			// current_roles.
			for(int i = 0; i< parentStr.length; i++){
				//设置父选项; a group never built keeps the state it would start with
				if(parentC[i]!=null ? parentC[i].isChecked() : isHeld(parentStr[i])){
					current_roles.add(roles.get(i));
				}
				
				// childMap holds boxes only for children whose views were built, in build order,
				// so the index may run past it; the size check below handles that.
				for(int j=0; j < pMap.get(i).size(); j++){
					CheckBox cc = j < childMap.get(i).size() ? childMap.get(i).get(j) : null;
					// A child never built keeps the state it would start with (see getCheck).
					if(cc != null ? cc.isChecked() : isHeld(pMap.get(i).get(j))
							|| parentC[i] != null && parentC[i].isChecked() && isClick){
						current_roles.add(roles.get(i).getChildren().get(j));
					}
				}
			}
			
			subSaveFunction(current_roles, iUser);//执行保存权限
			return true;
		}
		return super.onOptionsItemSelected(item);
	}

	
	/**初始化布局**/
	@Override
	protected void initView() {
		 
		actionBar = getSupportActionBar();
		actionBar.setDisplayOptions(ActionBar.DISPLAY_SHOW_TITLE);
		actionBar.setDisplayShowHomeEnabled(true);
		actionBar.setDisplayHomeAsUpEnabled(true);
		actionBar.setNavigationMode(ActionBar.NAVIGATION_MODE_STANDARD);
		
		lv_user_pre = (ExpandableListView) findViewById(R.id.lv_user_pre);
		lin_view = (LinearLayout) findViewById(R.id.lin_view);
		 
		edt_user_name = (EditText) findViewById(R.id.edt_user_name);
		edt_user_pwd = (EditText) findViewById(R.id.edt_user_pwd);
		
			/*	用于接收页面跳转传递过来的数据*/
		bundle = getIntent().getExtras();
		if(bundle != null){
			// In edit mode the user passed in replaces the empty IUser, and the name and password
			// fields are hidden.
			iUser = (IUser) bundle.get("user");
			allRoles  = bundle.getString("all_roles");
			actionBar.setTitle("权限设置");
			lin_view.setVisibility(View.GONE);
		}else{
			actionBar.setTitle("新增用户");
			lin_view.setVisibility(View.VISIBLE);
		}

		
		// Removes the expand arrow; the groups cannot be collapsed anyway (see initListeners).
		lv_user_pre.setGroupIndicator(null);
	}
	
	/**初始化监听**/
	@Override
	protected void initListeners() {
		lv_user_pre.setOnGroupClickListener(new ExpandableListView.OnGroupClickListener() {
			@Override
			public boolean onGroupClick(ExpandableListView parent, View v, int groupPosition, long id) {
				// Consuming every group click keeps all groups expanded, so each child row stays
				// reachable.
				return true;
			}
		});
	}

	@Override
	protected void initDataListeners() {
		
	}

	@Override
	protected void onResume() {
	   super.onResume();
	}
	
	/**展开所有的父列表,以及注册关联数据适配器**/
	@Override
	protected void initAdapter() {
		
		expandableListAdapter = new ExpandableListAdapter();
		lv_user_pre.setAdapter(expandableListAdapter);
		
		//展开所有列表
		for(int i=0,cou = lv_user_pre.getCount();i<cou;i++){
			lv_user_pre.expandGroup(i);
		}
		
	}
	
	  /**
	   * 获取角色信息列表
	   */
	private void rolelistRequest(){
		showLoadingView();
		//发送请求
		RolelistRequest rR = new RolelistRequest();
		HttpAsyncTask rolelistTask  = new HttpAsyncTask(rR.code(), rR, buildSRolelistReq());
		rolelistTask.execute(new String[0]);
	}
	
	private ReturnResultByTask buildSRolelistReq() {
		return new ReturnResultByTask() {
			
			@Override
			public String returnResult(String result) {
				dismissLoadingView();
				RolelistResponse rolelistRep = InitApplication.getInstance().getGson().fromJson(result, RolelistResponse.class);
				if(result != null && !result.equals("")){
					if(rolelistRep != null){
						if(rolelistRep.getSuccess()){
							//返回角色信息列表
							roles = rolelistRep.getRoles();
							// Arrays sized by the server's role count replace the four
							// placeholders; parentC slots stay null until their views are built.
							parentStr = new String[roles.size()];
							parentC = new CheckBox[roles.size()];
							
							for(int i = 0; i < roles.size(); i++){
								//child 赋值
								childMap.put(i, new ArrayList<CheckBox>());//初始化子控件集合
								// Keys are "index_P" for a parent and "group_child" for a child,
								// so the third role's second child maps to "2_1".
								snMap.put(roles.get(i).getName(), i + "_P");//所有节点都加入Map集合中....
								parentStr[i] = roles.get(i).getName();
								
								List<String> cList = new ArrayList<String>();
								// A role with null children still gets an empty list in pMap, so
								// the adapter and the save loop can call size() on every group.
								if(roles.get(i).getChildren() != null) {
									
									for(int j = 0; j < roles.get(i).getChildren().size(); j++){
										//所有节点都加入Map集合中....
										snMap.put(roles.get(i).getChildren().get(j).getName(), i + "_" + j);
										cList.add(roles.get(i).getChildren().get(j).getName());
									}
								}
								
								pMap.put(i, cList);
								
							}
							
							//初始化适配器
							initAdapter();
						}else{
							Toast.makeText(InitApplication.getInstance(), rolelistRep.getMessage(), Toast.LENGTH_SHORT).show();
						}
						
					}
				}
				return null;
				
			}
		};
	}

	/**
	 * 保存用户权限
	 * @param iurole
	 * @param iuser
	 */
	private void subSaveFunction(List<IUrole> iurole, IUser iuser) {
		showLoadingView();
		
		SubsaveRequest sSR = new SubsaveRequest();
		sSR.setRoles(iurole);
		sSR.setUser(iuser);
		
		HttpAsyncTask subSaveTask = new HttpAsyncTask(sSR.code(), sSR, buildSubSaveReq());
		subSaveTask.execute(new String[0]);
	}

	private ReturnResultByTask buildSubSaveReq() {
		return new ReturnResultByTask() {
			
			@Override
			public String returnResult(String result) {
				dismissLoadingView();
				SubsaveResponse subSaveRep = InitApplication.getInstance().getGson().fromJson(result, SubsaveResponse.class);
				if(result != null && !result.equals("")){
					if(subSaveRep != null){
						if(subSaveRep.getSuccess()){
							Toast.makeText(getApplicationContext(), "新增成功", Toast.LENGTH_SHORT).show();
							// On success the activity closes back to the previous screen.
							SkipToView.blackToActivity(UserProActivity.this);
						}else{
							Toast.makeText(getApplicationContext(), subSaveRep.getMessage(), 1000).show();
						}
					}
				}
				return null;
			}
		};
	}

	/**The role is one of the names in all_roles ("A|B|"), not just part of one**/
	private boolean isHeld(String name) {
		// Wrapping both sides in "|" matches whole names only. With allRoles "A|AB|", name "A"
		// tests "|A|" against "|A|AB|" and is held, while "B" tests "|B|" and is not.
		return allRoles != null && ("|" + allRoles).contains("|" + name + "|");
	}

	/**适配器****/
	class ExpandableListAdapter extends BaseExpandableListAdapter{
		
		@Override
		public int getGroupCount() {
			// Zero until the role list loads, so the list shows nothing before then.
			return pMap.size();
		}

		@Override
		public int getChildrenCount(int groupPosition) {
			return pMap.get(groupPosition).size();
		}

		@Override
		public Object getGroup(int groupPosition) {
			return pMap.get(groupPosition);
		}

		@Override
		public Object getChild(int groupPosition, int childPosition) {
			return pMap.get(groupPosition).get(childPosition);
		}

		@Override
		public long getGroupId(int groupPosition) {
			return groupPosition;
		}

		@Override
		public long getChildId(int groupPosition, int childPosition) {
			return childPosition;
		}

		@Override
		public boolean hasStableIds() {
			return false;
		}

		@Override
		public View getGroupView(int groupPosition, boolean isExpanded,	View convertView, ViewGroup parent) {
			// convertView is ignored; the cached view for this group is returned, so the box keeps
			// its state as rows scroll.
			return getCheck(groupPosition);
		}

		@Override
		public View getChildView(int groupPosition, int childPosition,
				boolean isLastChild, View convertView, ViewGroup parent) {
			return getCheck(groupPosition, childPosition);
		}
		
		@Override
		public boolean isChildSelectable(int groupPosition, int childPosition) {
			// Rows are not selectable; taps go to the CheckBox inside each row.
			return false;
		}

		
		/**初始化父控件的CheckBox,并注册监听事件**/
		private View getCheck(final int groupPosition){
			
			// The cache key is the group index as a string, as "2"; child keys use "group-child",
			// as "2-0", so the two kinds never collide.
			if(cachedViews.get(groupPosition + "")==null){
				View pView = null;
				pView = getLayoutInflater().inflate(R.layout.item_user_pre_parent, null);
				pView.setTag(groupPosition);
				
				final CheckBox cc = (CheckBox) pView.findViewById(R.id.user_parent_check);

				// This registration is what lets child listeners and the save loop reach the
				// parent box.
				parentC[groupPosition] = cc;
				cc.setText(parentStr[groupPosition]);
				
				// A box starts ticked when its role name is one of the names in all_roles; with no
				// extras allRoles stays "", so nothing starts ticked.
				if(isHeld(parentStr[groupPosition])){
					parentC[groupPosition].setChecked(true);
				}else{
					parentC[groupPosition].setChecked(false);
				}
				
				cc.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
					@Override
					public void onCheckedChanged(CompoundButton buttonView,boolean isChecked) {
						if(flag_c){
							isClick = true;//用户点击事件
							flag_p = false;
							if(isChecked){
								// Each child setChecked fires that child's listener, but with
								// flag_p false the child listener returns at once, so the parent
								// is not reset partway through. Only children already built are in
								// the list; later ones follow via the isClick check in the child
								// getCheck.
								for(int i=0;i<childMap.get(groupPosition).size();i++){
									childMap.get(groupPosition).get(i).setChecked(true);
								}
								
							}else{
								for(int i = 0; i < childMap.get(groupPosition).size(); i++){
									childMap.get(groupPosition).get(i).setChecked(false);
								}
							}
							flag_p = true;
						}
					}
				});
				cachedViews.put(groupPosition + "", pView);
			}
			return cachedViews.get(groupPosition + "");
		}
		
		
		/**初始化子控件的CheckBox,并注册监听事件**/
		private View getCheck(final int groupPosition, final int childPosition){			
			
			//如果存在child对应的View就重用,否则View被重新创建导致Checked状态被重新覆盖
			if(cachedViews.get(groupPosition + "-" + childPosition)==null){

				View cView = null;
				cView = getLayoutInflater().inflate(R.layout.item_user_pre_child, null);
				final CheckBox cc = (CheckBox) cView.findViewById(R.id.user_child_check);
				
				// The box is appended to its group's list, so its index in childMap is its build
				// order within the group.
				childMap.get(groupPosition).add(cc);
				cc.setText(pMap.get(groupPosition).get(childPosition));
				
				if(isHeld(pMap.get(groupPosition).get(childPosition))){
					childMap.get(groupPosition).get(childPosition).setChecked(true);
				}else{
					childMap.get(groupPosition).get(childPosition).setChecked(false);
				}
				
				// A child first built after the user ticked its parent follows that parent, even
				// if it is not held.
				if(parentC[groupPosition].isChecked()&&isClick){//父选项为选中状态
					cc.setChecked(true);
				}
				
				cc.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			
					@Override
					public void onCheckedChanged(CompoundButton buttonView,boolean isChecked) {
						if(flag_p){//为true的话,责进行选中状态逻辑判断
							flag_c = false;
							if(isChecked){//选中
								// The parent is ticked first, then unticked if any built child is
								// still unticked, so a parent ends up ticked only when every built
								// child is ticked. With flag_c false, neither change cascades back
								// to the children.
								parentC[groupPosition].setChecked(true);
								
								for(int i=0;i<childMap.get(groupPosition).size();i++){
									if(!childMap.get(groupPosition).get(i).isChecked()){
										parentC[groupPosition].setChecked(false);
										break;
									}
								}
								
							}else{//取消
								// Unticking any child unticks the parent, but its other children
								// keep their state.
								parentC[groupPosition].setChecked(false);
							}
							flag_c = true;
						}
					}
				});
				
				// Caching the built view keeps a later call from rebuilding it, which would add a
				// second box to childMap and reset its state from allRoles.
				cachedViews.put(groupPosition + "-" + childPosition, cView);
			}
			return cachedViews.get(groupPosition + "-" + childPosition);
		}
		/**孩子节点的Hoeder**/
		class ChildHoeder{
			public CheckBox user_child_check;
		}
		/**父类节点的Hoeder**/
		class ParentHoeder{
			public CheckBox user_parent_check;
		}
	}
}
