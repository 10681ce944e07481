/*
 * Runs the home screen, where a bottom RadioGroup picks which of five tab fragments is shown in
 * one shared container. initView reads the launch intent's "CheckId" extra, checks the matching
 * tab and adds that fragment itself. After that, the checked-change listener hides every known
 * fragment and shows or adds the chosen one. setActionBarItem inflates and caches each tab's
 * custom action bar view and hands it to the fragment it builds. On start it also clears the cache
 * directory and runs a version check whose callback either restarts into the EKBLOGIN action or
 * offers a download.
 */
package com.ixvono.view;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.app.ActionBar;
import android.support.v7.app.ActionBarActivity;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.RadioGroup;
import android.widget.Toast;

import com.example.yikubao.R;
import com.umeng.analytics.MobclickAgent;
import com.ixvono.app.InitApplication;
import com.ixvono.contant.Constact;
import com.ixvono.n.http.object.entity.ISku;
import com.ixvono.n.http.object.user.VersionRequest;
import com.ixvono.n.http.object.user.VersionResponse;
import com.ixvono.n.httptools.HttpAsyncTask;
import com.ixvono.n.httptools.ReturnResultByTask;
import com.ixvono.n.util.GlobalEKB;
import com.ixvono.n.widget.ConfirmDialog;

import java.io.File;

/**
 * 易库宝的主界面
 **/
public class MainActivity extends ActionBarActivity {
	// 导航栏
	private ActionBar actionBar;
	// 底部Radio
	private RadioGroup rgp_home_bottom;
	// Fragment管理器
	private FragmentManager fragmentManager;
	// 当前的页面
	private int currentPage = 0;
	// 启动参数
	private Bundle bundle;
	// 各个Tab对应的Fragment
	private InFragment inFragment;
	private OutFragment outFragment;
	private WareFragment wareFragment;
	private OrderFragment orderFragment;
	private UserFragment userFragment;

	/**
	 * Each view is inflated lazily by setActionBarItem and then reused. viewUser is only returned
	 * to UserFragment and is never set as the bar's custom view.
	 */
	private View viewIn, viewOut, viewWare, viewOrder, viewUser;

	/**
	 * Order matters: initView checks the starting tab before initListener attaches the listener,
	 * so that first check never fires onCheckedChanged. initView therefore adds the starting
	 * fragment itself. On re-creation the system has already restored the tab fragments (see
	 * onAttachFragment), so that check is cleared and the tab restored in onRestoreInstanceState
	 * fires the listener, which shows its fragment and installs its action bar view.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_main);
		// 将此Activity加入到Application中，方便调用清理出所有的Activity
		InitApplication.getInstance().addActivity(this);
		// 初始化视图
		initView();
		if (savedInstanceState != null) {
			rgp_home_bottom.clearCheck();
		}
		// 初始化监听
		initListener();
		// 检测版本号
		versionCheckFunction();
	}

	@Override
	protected void onResume() {
		super.onResume();
		// The page name passed here has to match the one given to onPageEnd in onPause, so the
		// analytics SDK pairs the visit.
		MobclickAgent.onResume(this);
		MobclickAgent.onPageStart("MainActivity");
	}

	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
		MobclickAgent.onPageEnd("MainActivity");
	}

	// 系统重建时恢复的Fragment也经过这里：记下各Tab的Fragment，以免再新建一份叠在上面
	@Override
	public void onAttachFragment(Fragment fragment) {
		super.onAttachFragment(fragment);
		// Every restored fragment lands in its own slot here. initView's null checks then skip
		// adding a duplicate, and hideFragments can reach it.
		if (fragment instanceof InFragment) {
			inFragment = (InFragment) fragment;
		} else if (fragment instanceof OutFragment) {
			outFragment = (OutFragment) fragment;
		} else if (fragment instanceof WareFragment) {
			wareFragment = (WareFragment) fragment;
		} else if (fragment instanceof OrderFragment) {
			orderFragment = (OrderFragment) fragment;
		} else if (fragment instanceof UserFragment) {
			userFragment = (UserFragment) fragment;
		}
	}

	// 初始化页面
	private void initView() {
		// 初始化导航栏
		actionBar = getSupportActionBar();
		// Stored before the switch because every case below and the tab listener build their
		// transactions from it.
		fragmentManager = getSupportFragmentManager();
		// 初始化底部
		rgp_home_bottom = (RadioGroup) findViewById(R.id.rgp_home_bottom);
		// 初始化页面
		bundle = getIntent().getExtras();
		// Values 0 to 4 map to the in, out, ware, order and user tabs. For example, 3 checks
		// rb_tab_order and adds an OrderFragment built with the order bar view. Value 5 also opens
		// the user tab and differs only in currentPage.
		switch (bundle.getInt("CheckId")) {
		case 0:
			// 设置checked位置
			rgp_home_bottom.check(R.id.rb_tab_in);
			if (inFragment == null) {
				// 创建Fragment并传入对应的ActionBar视图
				inFragment = new InFragment(setActionBarItem(R.id.rb_tab_in));
				// Committed here because the listener is not attached yet, so the check above does
				// not trigger a transaction of its own.
				FragmentTransaction transaction = fragmentManager
						.beginTransaction();
				transaction.add(R.id.fra_home_view, inFragment).commit();
			}
			// 更换当前显示的Fragment
			currentPage = 0;
			break;
		case 1:
			// 设置checked位置
			rgp_home_bottom.check(R.id.rb_tab_out);
			if (outFragment == null) {
				// 创建Fragment并传入对应的ActionBar视图
				outFragment = new OutFragment(setActionBarItem(R.id.rb_tab_out));
				FragmentTransaction transaction = fragmentManager
						.beginTransaction();
				transaction.add(R.id.fra_home_view, outFragment).commit();
			}
			// 更换当前显示的Fragment
			currentPage = 1;
			break;
		case 2:
			// 设置checked位置
			rgp_home_bottom.check(R.id.rb_tab_ware);
			if (wareFragment == null) {
				// 创建Fragment并传入对应的ActionBar视图
				wareFragment = new WareFragment(
						setActionBarItem(R.id.rb_tab_ware));
				FragmentTransaction transaction = fragmentManager
						.beginTransaction();
				transaction.add(R.id.fra_home_view, wareFragment).commit();
			}
			// 更换当前显示的Fragment
			currentPage = 2;
			break;
		case 3:
			// 设置checked位置
			rgp_home_bottom.check(R.id.rb_tab_order);
			if (orderFragment == null) {
				// 创建Fragment并传入对应的ActionBar视图
				orderFragment = new OrderFragment(
						setActionBarItem(R.id.rb_tab_order));
				FragmentTransaction transaction = fragmentManager
						.beginTransaction();
				transaction.add(R.id.fra_home_view, orderFragment).commit();
			}
			// 更换当前显示的Fragment
			currentPage = 3;
			break;
		case 4:
			// 设置checked位置
			rgp_home_bottom.check(R.id.rb_tab_user);
			if (userFragment == null) {
				// 创建Fragment并传入对应的ActionBar视图
				userFragment = new UserFragment(
						setActionBarItem(R.id.rb_tab_user));
				FragmentTransaction transaction = fragmentManager
						.beginTransaction();
				transaction.add(R.id.fra_home_view, userFragment).commit();
			}
			// 更换当前显示的Fragment
			currentPage = 4;
			break;

		case 5:
			// 设置checked位置
			rgp_home_bottom.check(R.id.rb_tab_user);
			if (userFragment == null) {
				// 创建Fragment并传入对应的ActionBar视图
				userFragment = new UserFragment(
						setActionBarItem(R.id.rb_tab_user));
				FragmentTransaction transaction = fragmentManager
						.beginTransaction();
				transaction.add(R.id.fra_home_view, userFragment).commit();
			}
			// 更换当前显示的Fragment
			currentPage = 5;
			break;
		default:
			// An unknown CheckId leaves no tab checked and adds no fragment, but the cache
			// deletion below still runs.
			break;
		}
		// 删除缓冲
		recursionDeleteFile(new File(GlobalEKB.ROOTFILE));
	}

	// 初始化监听
	private void initListener() {
		// 底部Tab的监听
		rgp_home_bottom
				.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
					// 当底部的Tab发生改变时，都更新内容区域的Fragment
					@Override
					public void onCheckedChanged(RadioGroup group,
							int checkedId) {
						// One transaction hides every existing fragment and then shows or adds the
						// selected one, so exactly one tab's fragment is visible after the commit.
						FragmentTransaction transaction = fragmentManager
								.beginTransaction();
						hideFragments(transaction);
						// 关闭或打开ActionBar
						View actionView = setActionBarItem(checkedId);
						// 收回键盘
						InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
						// Closes any keyboard left open by the previous tab's inputs before its
						// fragment is hidden.
						imm.hideSoftInputFromWindow(
								rgp_home_bottom.getWindowToken(), 0);
						// 更改内容区域
						switch (checkedId) {
						case R.id.rb_tab_in:
							// 如果Fragment不为空，则show
							if (inFragment != null) {
								transaction.show(inFragment);
							} else {
								// 如果null，则创建
								inFragment = new InFragment(actionView);
								// A new fragment gets the same cached view that setActionBarItem
								// just installed, so the fragment and the bar share one instance.
								transaction.add(R.id.fra_home_view, inFragment);
							}
							break;
						case R.id.rb_tab_out:
							// 如果Fragment不为空，则show
							if (outFragment != null) {
								transaction.show(outFragment);
							} else {
								// 如果null，则创建
								outFragment = new OutFragment(actionView);
								transaction
										.add(R.id.fra_home_view, outFragment);
							}
							break;
						case R.id.rb_tab_ware:
							// 如果Fragment不为空，则show
							if (wareFragment != null) {
								transaction.show(wareFragment);
							} else {
								// 如果null，则创建
								wareFragment = new WareFragment(actionView);
								transaction
										.add(R.id.fra_home_view, wareFragment);
							}
							break;
						case R.id.rb_tab_order:
							// 如果Fragment不为空，则show
							if (orderFragment != null) {
								transaction.show(orderFragment);
							} else {
								// 如果null，则创建
								orderFragment = new OrderFragment(actionView);
								transaction.add(R.id.fra_home_view,
										orderFragment);
							}
							break;
						case R.id.rb_tab_user:
							// 如果Fragment不为空，则show
							if (userFragment != null) {
								// For this tab the bar was hidden by setActionBarItem, and
								// actionView is the cached viewUser.
								transaction.show(userFragment);
							} else {
								// 如果null，则创建
								userFragment = new UserFragment(actionView);
								transaction.add(R.id.fra_home_view,
										userFragment);
							}
							break;

						// An id of -1, as RadioGroup reports when it is cleared, hides every
						// fragment and shows none.
						default:
							break;
						}
						transaction.commit();
					}
				});
	}

	// 隐藏所有Fragment
	private void hideFragments(FragmentTransaction transaction) {
		// Only fragments that already exist are hidden; a tab never opened stays null and is
		// skipped.
		if (inFragment != null) {
			transaction.hide(inFragment);
		}
		if (outFragment != null) {
			transaction.hide(outFragment);
		}
		if (wareFragment != null) {
			transaction.hide(wareFragment);
		}
		if (orderFragment != null) {
			transaction.hide(orderFragment);
		}
		if (userFragment != null) {
			transaction.hide(userFragment);
		}
	}

	// 设置ActionBar
	View setActionBarItem(int checkedId) {
		// Each tab's custom view is inflated once and cached, so a fragment keeps the same view it
		// was constructed with, or fetched here when the system re-created it. An unknown id
		// returns null.
		View view = null;
		// MATCH_PARENT in both directions lets the custom view fill the whole bar.
		ActionBar.LayoutParams layoutParams = new ActionBar.LayoutParams(
				ActionBar.LayoutParams.MATCH_PARENT,
				ActionBar.LayoutParams.MATCH_PARENT);
		// Turning off home and title leaves only the custom view in the bar. These options change
		// even when the id is unknown.
		actionBar.setDisplayShowHomeEnabled(false);
		actionBar.setDisplayShowTitleEnabled(false);
		actionBar.setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);
		actionBar.setDisplayShowCustomEnabled(true);
		// 根据底部Radio，进行更换不同的视图
		switch (checkedId) {
		case R.id.rb_tab_in:
			actionBar.show();
			if (viewIn == null) {
				viewIn = getLayoutInflater().inflate(R.layout.actionbar_in,
						null);
			}
			actionBar.setCustomView(viewIn, layoutParams);
			view = viewIn;
			break;
		case R.id.rb_tab_out:
			actionBar.show();
			if (viewOut == null) {
				viewOut = getLayoutInflater()
						.inflate(R.layout.actionbar_out, null);
			}

			actionBar.setCustomView(viewOut, layoutParams);
			view = viewOut;
			break;
		case R.id.rb_tab_ware:
			actionBar.show();
			if (viewWare == null) {
				viewWare = getLayoutInflater().inflate(R.layout.actionbar_ware,
						null);

			}
			actionBar.setCustomView(viewWare, layoutParams);
			view = viewWare;
			break;
		case R.id.rb_tab_order:
			actionBar.show();
			if (viewOrder == null) {
				viewOrder = getLayoutInflater().inflate(
						R.layout.actionbar_order, null);
			}
			actionBar.setCustomView(viewOrder, layoutParams);
			view = viewOrder;
			break;
		case R.id.rb_tab_user:
			// The user tab hides the bar entirely rather than setting a custom view.
			actionBar.hide();
			if (viewUser == null) {
				viewUser = getLayoutInflater().inflate(
						R.layout.actionbar_user, null);
			}

			view = viewUser;
			break;

		default:
			break;
		}
		return view;
	}

	// 点击两次返回键退出程序
	private long exitTime;

	@Override
	public void onBackPressed() {
		// exitTime starts at 0, so the first press always shows the toast. For example, a press at
		// t = 10000 stores 10000; a second press at 11500 (1500 ms later) exits, while one at
		// 12500 only restarts the window.
		if (System.currentTimeMillis() - exitTime > 2000) {
			exitTime = System.currentTimeMillis();
			Toast.makeText(getApplicationContext(), "再次按返回键退出",
					GlobalEKB.TOAST_DURATION).show();
		} else {
			// Clears the logged-in user held on InitApplication, then lets the analytics SDK
			// record the session before System.exit ends the process.
			InitApplication.user = null;
			MobclickAgent.onKillProcess(MainActivity.this);
			System.exit(0);
		}
	}

	// 检测版本
	private void versionCheckFunction() {
		VersionRequest versionRequest = new VersionRequest();
		// The request code, the request object and the callback from buildVersionReq go together.
		// The response string is later handed to returnResult.
		HttpAsyncTask versionTask = new HttpAsyncTask(versionRequest.code(),
				versionRequest, buildVersionReq());
		versionTask.execute();
	}

	/**
	 * 版本检测的回调函数
	 */
	private ReturnResultByTask buildVersionReq() {
		return new ReturnResultByTask() {
			@Override
			public String returnResult(String result) {
				VersionResponse versionRep = InitApplication.getInstance()
						.getGson().fromJson(result, VersionResponse.class);
				// Gson runs before this check. A null or empty result, or one Gson maps to null,
				// is dropped without any message.
				if (result != null && !result.equals("") && versionRep != null) {
					if (versionRep.getSuccess() == true) {
						// The update URL, the latest version number and the force flag stay on
						// InitApplication statics after this callback.
						InitApplication.urlAndroid = versionRep.getUrlAndroid();
						InitApplication.noAndroid = versionRep.getNoAndroid();
						InitApplication.forceAndroid = versionRep
								.getForceAndroid();
						// 版本号比较
						if (compareVersion(InitApplication.noAndroid, GlobalEKB.VERSION) > 0) {
							// 是否强制更新
							if (InitApplication.forceAndroid.equals("true")) {
								// This path runs only when the server version is above
								// GlobalEKB.VERSION and forceAndroid is exactly "true". NEW_TASK
								// is needed because the launch goes through the application
								// context rather than an activity.
								InitApplication.getInstance()
										.finishAllActivity();
								Intent intent = new Intent();
								intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
								intent.setAction("android.intent.action.EKBLOGIN");
								InitApplication.getInstance().startActivity(
										intent);
							} else {
								// 弹出提示框
								showCanUpdateDialog(InitApplication.urlAndroid);
							}
						}
					} else {
						// When the server reports failure, its message is shown and no version
						// data is stored.
						Toast.makeText(MainActivity.this.getApplicationContext(),
								versionRep.getMessage(), 1000).show();
					}
				}
				return null;
			}
		};
	}

	// Compares part by part, a longer part being the larger number, so 1.0.0.10 is above 1.0.0.4.
	private static int compareVersion(String a, String b) {
		// Only the sign matters to the caller. For example, "1.10" against "1.9" returns 1 because
		// the part lengths differ, 2 against 1. "2.1" against "2.1.3" matches on every shared
		// part, so the part counts decide: 2 - 3 = -1.
		String[] x = a.split("\\."), y = b.split("\\.");
		for (int i = 0; i < x.length && i < y.length; i++) {
			if (x[i].length() != y[i].length())
				return x[i].length() - y[i].length();
			if (!x[i].equals(y[i]))
				return x[i].compareTo(y[i]);
		}
		return x.length - y.length;
	}

	// 弹出更新
	private void showCanUpdateDialog(final String url) {
		ConfirmDialog dialog = new ConfirmDialog(this, false);
		dialog.setMessage(getResources().getString(R.string.can_update_alert));
		dialog.setActionListener(new ConfirmDialog.ActionListener() {
			@Override
			public void confirm() {
				// Confirm opens the server's download URL with ACTION_VIEW; cancel just closes the
				// dialog.
				Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
				startActivity(intent);
			}

			@Override
			public void cancel() {
			}
		});
		dialog.show();
	}

	// 获取返回值，4和5时将商品广播出去
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// The branches test resultCode, not requestCode, so any started activity that returns one
		// of these codes causes a broadcast.
		super.onActivityResult(requestCode, resultCode, data);
		// Result 4 broadcasts the returned product as "com.ixvono.has" and result 5 as
		// "com.ixvono.back", both with actionid 1. Either code needs data carrying a Serializable
		// "product" extra.
		if (resultCode == Constact.SELECT_PRODUCT_HAS) {
			// 准备分给每一个fragment
			ISku iSku = (ISku) data.getExtras().getSerializable("product");
			Bundle bundle = new Bundle();
			bundle.putInt("actionid", 1);
			bundle.putSerializable("product", iSku);
			Intent intent = new Intent();
			intent.putExtras(bundle);
			intent.setAction("com.ixvono.has");
			sendBroadcast(intent);
		} else if (resultCode == Constact.SELECT_PRODUCT_BACK) {
			ISku iSku = (ISku) data.getExtras().getSerializable("product");
			Bundle bundle = new Bundle();
			bundle.putInt("actionid", 1);
			bundle.putSerializable("product", iSku);
			Intent intent = new Intent();
			intent.putExtras(bundle);
			intent.setAction("com.ixvono.back");
			sendBroadcast(intent);
		}
	}

	// 传入一个文件(File)对象，即可递归删除该文件
	public void recursionDeleteFile(File file) {
		// Deletes depth-first: children go before their directory, since a non-empty directory
		// cannot be deleted. The starting directory itself is removed last, and a path that does
		// not exist does nothing.
		if (file.isFile()) {
			file.delete();
			return;
		}
		if (file.isDirectory()) {

			File[] childFile = file.listFiles();
			// listFiles returns null when the directory cannot be listed; the directory is then
			// deleted directly. No delete result is checked.
			if (childFile == null || childFile.length == 0) {
				file.delete();
				return;
			}
			for (File f : childFile) {
				recursionDeleteFile(f);
			}
			file.delete();
		}

	}
}
