/*
 * End-to-end account tests against the shared test backend. They cover registering, resetting and
 * changing passwords, logging out, the send-code countdown, the home grid and bottom-bar tabs, tab
 * restore after recreation, version prompts, buying VIP, and managing sub-accounts with their
 * roles. Each test walks the screens as a user would, building every next activity from the intent
 * the previous one started and passing results back by hand with receiveResult. Version settings
 * come from system properties, which restore clears after each test along with the app's static
 * forceAndroid field.
 */
package com.ixvono.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v7.app.ActionBar;
import android.view.MotionEvent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ExpandableListView;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.example.yikubao.R;
import com.ixvono.JobTestBase;
import com.ixvono.alipay.AlipayUtils;
import com.ixvono.app.InitApplication;
import com.ixvono.n.http.object.entity.IUrole;
import com.ixvono.n.http.object.entity.IUser;
import com.ixvono.n.http.object.user.InfoRequest;
import com.ixvono.n.http.object.user.RolelistRequest;
import com.ixvono.n.http.object.user.SubsaveRequest;

import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;


import org.junit.After;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;

public class AccountJobsTest extends JobTestBase {

	@After
	public void restore() {
		// Cleared, so a version set by one test never reaches the next.
		System.clearProperty("ekb.version.no");
		System.clearProperty("ekb.version.force");
		// The app keeps the last version reply in a static field, which outlives a test in this sandbox.
		InitApplication.forceAndroid = "";
	}

	@Test
	public void registerFillsLoginWithNewUsername() {
		LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
		click(login, R.id.tv_register);
		Intent toRegister = nextStarted(login);
		ActivityController<RegisterActivity> regScreen = Robolectric.buildActivity(RegisterActivity.class, toRegister).setup();
		RegisterActivity reg = regScreen.get();
		// Eight clock digits follow "139", and %08d pads short values. For example, 1234 gives
		// 13900001234.
		String phone = "139" + String.format("%08d", System.nanoTime() / 1000 % 100000000L);
		type(reg, R.id.edt_reg_phone, phone);
		click(reg, R.id.btn_commit_code);
		// The load-code view becoming visible marks the send-code reply as handled. Only after
		// that is lastSmsCode the code issued for this number.
		waitFor(() -> reg.findViewById(R.id.btn_load_code).getVisibility() == View.VISIBLE);
		type(reg, R.id.edt_reg_code, server.lastSmsCode());
		type(reg, R.id.edt_reg_email, "a@b.cn");
		type(reg, R.id.edt_reg_psd, "secret1");
		// The confirmation is mismatched first, so the screen must reject it with this toast.
		type(reg, R.id.edt_reg_unpsd, "secret2");
		click(reg, R.id.btn_reg_ok);
		assertEquals(reg.getString(R.string.register_password_different_error), lastToast());
		type(reg, R.id.edt_reg_unpsd, "secret1");
		click(reg, R.id.btn_reg_ok);
		// The success toast marks the registration reply as handled and the next screen as
		// started.
		waitFor(() -> reg.getString(R.string.register_success_and_verify_mail).equals(lastToast()));
		Intent toReg2 = nextStarted(reg);
		Register2Activity reg2 = Robolectric.buildActivity(Register2Activity.class, toReg2).setup().get();
		click(reg2, R.id.btn_reg_login);
		assertTrue(reg2.isFinishing());
		// Robolectric does not pass a finished activity's result back to its caller, so each step
		// hands the result code and intent to the screen below by hand.
		shadowOf(reg).receiveResult(toReg2, shadowOf(reg2).getResultCode(), shadowOf(reg2).getResultIntent());
		assertTrue(reg.isFinishing());
		shadowOf(login).receiveResult(toRegister, shadowOf(reg).getResultCode(), shadowOf(reg).getResultIntent());
		// The username on the login screen arrives only through the chain of results.
		assertEquals(phone, text(login, R.id.edt_login_username));
		assertEquals(phone + "注册成功", lastToast());
		regScreen.pause().stop().destroy(); // as on a device after finish(); its code countdown stops
	}

	@Test
	public void resetPasswordFillsLoginAndNewPasswordLogsIn() {
		// The account exists first, so the reset has a registered number to send the code to.
		String user = registerAccount("secret1");
		LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
		click(login, R.id.tv_login_findpwd);
		Intent toFind = nextStarted(login);
		ActivityController<FindPwdActivity> findScreen = Robolectric.buildActivity(FindPwdActivity.class, toFind).setup();
		FindPwdActivity find = findScreen.get();
		type(find, R.id.edt_reg_phone, user);
		click(find, R.id.btn_commit_code);
		waitFor(() -> find.findViewById(R.id.btn_load_code).getVisibility() == View.VISIBLE);
		type(find, R.id.edt_reg_code, server.lastSmsCode());
		type(find, R.id.edt_reg_psd, "newpwd2");
		type(find, R.id.edt_reg_unpsd, "newpwd2");
		click(find, R.id.btn_reg_ok);
		waitFor(find::isFinishing);
		findScreen.pause().stop().destroy(); // as on a device after finish(); its code countdown stops
		// The result passed back by hand fills in both the username and the new password on the
		// login screen.
		shadowOf(login).receiveResult(toFind, shadowOf(find).getResultCode(), shadowOf(find).getResultIntent());
		assertEquals(user, text(login, R.id.edt_login_username));
		assertEquals("newpwd2", text(login, R.id.edt_login_password));
		// Logging in with the filled fields shows the new password took effect.
		click(login, R.id.btn_login);
		waitFor(login::isFinishing);
		assertEquals(Splash2Activity.class.getName(), nextStarted(login).getComponent().getClassName());
	}

	@Test
	public void sendCodeTappedTwiceCountsDownOnce() throws Exception {
		LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
		click(login, R.id.tv_register);
		// Runs first on the register screen with a new number, then on the reset screen with a
		// registered one.
		sendCodeTwice(Robolectric.buildActivity(RegisterActivity.class, nextStarted(login)).setup(),
				"139" + String.format("%08d", System.nanoTime() / 1000 % 100000000L));
		// The reset screen needs a number that is already registered.
		String user = registerAccount("secret1");
		click(login, R.id.tv_login_findpwd);
		sendCodeTwice(Robolectric.buildActivity(FindPwdActivity.class, nextStarted(login)).setup(), user);
	}

	/** Taps send-code twice before the first reply; after both replies the label steps down one a second, not two. */
	private void sendCodeTwice(ActivityController<? extends Activity> screen, String phone) throws Exception {
		Activity activity = screen.get();
		type(activity, R.id.edt_reg_phone, phone);
		View send = activity.findViewById(R.id.btn_commit_code);
		// Two taps back to back, before either reply has been handled on the main looper.
		send.performClick();
		send.performClick();
		drainCalls(); // both replies are handled
		// Waits for the countdown's first step away from its starting label.
		waitFor(() -> !"重试(100)".equals(text(activity, R.id.btn_load_code)));
		// Keeps only the digits, so "重试(97)" gives 97.
		int before = Integer.parseInt(text(activity, R.id.btn_load_code).replaceAll("\\D", ""));
		Thread.sleep(2000);
		shadowOf(Looper.getMainLooper()).idle();
		// In about 2 s one countdown drops by about 2. Two countdowns running together would drop
		// by about 4, which the assert rejects.
		int steps = before - Integer.parseInt(text(activity, R.id.btn_load_code).replaceAll("\\D", ""));
		assertTrue("steps in 2 s: " + steps, steps < 4);
		screen.pause().stop().destroy(); // its code countdown stops
	}

	@Test
	public void gridIconsAndBottomBarShowEachTabWithItsActionBarView() {
		Activity home = login(registerAccount("secret1"), "secret1");
		GridView grid = (GridView) home.findViewById(R.id.gv_splash);
		shadowOf(grid).populateItems();
		// Grid positions 4 and 5 both lead to the user tab and its radio button.
		Class<?>[] tabs = { InFragment.class, OutFragment.class, WareFragment.class, OrderFragment.class,
				UserFragment.class, UserFragment.class };
		int[] buttons = { R.id.rb_tab_in, R.id.rb_tab_out, R.id.rb_tab_ware, R.id.rb_tab_order, R.id.rb_tab_user,
				R.id.rb_tab_user };
		MainActivity main = null;
		for (int i = 0; i < tabs.length; i++) {
			// Each icon starts a new MainActivity, and the intent taken from home decides which
			// tab it opens on.
			grid.performItemClick(grid.getChildAt(i), i, i);
			main = Robolectric.buildActivity(MainActivity.class, nextStarted(home)).setup().get();
			// The first attached fragment is the tab the icon chose, and the matching bottom
			// button is checked.
			assertTrue(tabs[i].isInstance(main.getSupportFragmentManager().getFragments().get(0)));
			assertEquals(buttons[i], ((RadioGroup) main.findViewById(R.id.rgp_home_bottom)).getCheckedRadioButtonId());
		}
		// From the user tab (no action bar), through the bottom bar to each other tab and its own bar view.
		ActionBar bar = main.getSupportActionBar();
		assertFalse(bar.isShowing());
		// A view id expected in each of the first four tabs' bars. 0 means the order tab's bar is
		// not searched.
		int[] barIds = { R.id.btn_top_sclan, R.id.btn_top_sclan, R.id.edt_find_view, 0 };
		View last = null;
		for (int i = 0; i < 4; i++) {
			tab(main, buttons[i]);
			assertTrue(bar.isShowing());
			View custom = bar.getCustomView();
			// Each tab installs a different custom view object from the tab before it.
			assertNotSame(last, custom);
			assertTrue(barIds[i] == 0 || custom.findViewById(barIds[i]) != null);
			last = custom;
			// shownFragment is the one non-hidden fragment in the tab container.
			assertTrue(tabs[i].isInstance(shownFragment(main)));
		}
		tab(main, R.id.rb_tab_user);
		assertFalse(bar.isShowing());
		assertTrue(shownFragment(main) instanceof UserFragment);
	}

	@Test
	public void tabsComeBackWholeWhenScreenIsRecreated() {
		// A new controller built from the intent that opened the in tab, so this test owns the
		// lifecycle it recreates.
		ActivityController<MainActivity> screen = Robolectric.buildActivity(MainActivity.class, openTab(0).getIntent())
				.setup();
		tab(screen.get(), R.id.rb_tab_out);
		tab(screen.get(), R.id.rb_tab_ware);
		// e.g. a rotation: the system restores the three tabs; the ware tab is back alone, with its search box
		screen.recreate();
		MainActivity main = screen.get();
		shadowOf(Looper.getMainLooper()).idle();
		// The in, out and ware tabs were opened. Recreation must bring back exactly those three
		// fragments, no more.
		assertEquals(3, tabFragments(main));
		assertTrue(shownFragment(main) instanceof WareFragment);
		assertNotNull(main.getSupportActionBar().getCustomView().findViewById(R.id.edt_find_view));
		tab(main, R.id.rb_tab_out);
		// The out tab's scan button in the bar must still start the scanner after recreation.
		assertTrue(main.findViewById(R.id.btn_top_sclan).performClick());
		assertEquals(MipcaActivityCapture.class.getName(), nextStarted(main).getComponent().getClassName());
		// once more on the starting tab: its own scan button, and a scan reaches its restored 新增 page
		tab(main, R.id.rb_tab_in);
		screen.recreate();
		main = screen.get();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(3, tabFragments(main));
		assertTrue(shownFragment(main) instanceof InFragment);
		assertTrue(main.findViewById(R.id.btn_top_sclan).performClick());
		Intent scan = nextStarted(main);
		// Result code 3 with a qrResult extra is what MipcaActivityCapture returns on a decode.
		// The toast shows the restored in tab handled it.
		shadowOf(main).receiveResult(scan, 3, new Intent().putExtra("qrResult", "6901234567892"));
		assertEquals("您的条码信息已经收录", lastToast());
	}

	@Test
	public void newerVersionOffersUpdateAndForcedOneBlocksLogin() {
		// With this version set, opening the app must show the optional-update dialog and keep the
		// main screen open.
		System.setProperty("ekb.version.no", "1.0.0.5");
		MainActivity main = openTab(0);
		waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
		assertEquals(main.getString(R.string.can_update_alert), shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage());
		assertFalse(main.isFinishing());

		// With the force flag added, a new MainActivity finishes by itself and the login screen
		// opens.
		System.setProperty("ekb.version.force", "true");
		MainActivity forced = Robolectric.buildActivity(MainActivity.class, main.getIntent()).setup().get();
		waitFor(forced::isFinishing);
		// Started through the application context, so the intent is read from the application's
		// shadow.
		Intent toLogin = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		assertEquals(LoginActivity.class.getName(), resolve(toLogin));
		LoginActivity login = Robolectric.buildActivity(LoginActivity.class, toLogin).setup().get();
		AlertDialog blocked = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals(login.getString(R.string.must_update_alert), shadowOf(blocked).getMessage());
		// After dismissing the dialog, a login attempt must raise a new must-update dialog and
		// keep the login screen open.
		blocked.dismiss();
		type(login, R.id.edt_login_password, "secret1");
		click(login, R.id.btn_login);
		assertNotSame(blocked, ShadowAlertDialog.getLatestAlertDialog());
		assertEquals(login.getString(R.string.must_update_alert), shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage());
		assertFalse(login.isFinishing());
	}

	@Test
	public void versionEndingInTenOffersUpdate() {
		System.setProperty("ekb.version.no", "1.0.0.10");
		MainActivity main = openTab(0);
		waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
		assertEquals(main.getString(R.string.can_update_alert), shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage());
	}

	@Test
	public void changePasswordReturnsToLogin() {
		MainActivity main = openTab(4);
		// The username shown on the user tab, checked again later on the login screen.
		String user = text(main, R.id.tv_user_username);
		click(main, R.id.rel_user_updpwd);
		UpdPwdActivity upd = Robolectric.buildActivity(UpdPwdActivity.class, nextStarted(main)).setup().get();
		type(upd, R.id.edt_upd_yuan, "secret1");
		type(upd, R.id.edt_upd_xin, "secret9");
		type(upd, R.id.edt_upd_2xin, "secret9");
		click(upd, R.id.btn_ok);
		waitFor(upd::isFinishing);
		assertEquals("修改密码成功", lastToast());
		// Changing the password ends the session. The main screen finishes, and the login screen
		// opens with the username filled in and the password empty.
		assertTrue(main.isFinishing());
		LoginActivity login = loginFrom(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
		assertEquals(user, text(login, R.id.edt_login_username));
		assertEquals("", text(login, R.id.edt_login_password));
		// The new password logs in.
		assertTrue(login(user, "secret9") instanceof Splash2Activity);
	}

	@Test
	public void logoutReturnsToLogin() {
		MainActivity main = openTab(4);
		String user = text(main, R.id.tv_user_username);
		click(main, R.id.btn_login_out);
		// Logging out finishes the main screen and opens login with the username kept.
		assertTrue(main.isFinishing());
		LoginActivity login = loginFrom(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
		assertEquals(user, text(login, R.id.edt_login_username));
	}

	@Test
	public void buyVipUnpaidFailsPaidUnlocksVipRows() {
		MainActivity main = openTab(4);
		click(main, R.id.rel_user_usermanage);
		// As a non-VIP, the user-management row only shows a toast and starts nothing.
		assertEquals("请升级到VIP用户", lastToast());
		assertNull(nextStarted(main));
		BuyActivity buy = openBuy(main);
		assertEquals("月度版", text(buy, R.id.tv_mon_buy_time));
		assertEquals("两年版", text(buy, R.id.tv_year2_buy_time));
		// Payment starts unpaid, since drainCalls resets it after every test. This purchase
		// therefore fails and the buy screen stays open.
		click(buy, R.id.lin_year2_buy);
		waitFor(() -> "支付失败".equals(lastToast()));
		assertFalse(buy.isFinishing());
		// Paid from here on, so the monthly purchase completes and closes the buy screen.
		AlipayUtils.setPaidForTest(true);
		click(buy, R.id.lin_mon_buy);
		waitFor(buy::isFinishing);
		// After resuming, the user tab shows the VIP label instead of the buy entry.
		resume(main);
		assertEquals(View.VISIBLE, main.findViewById(R.id.tv_user_vip).getVisibility());
		assertEquals(View.GONE, main.findViewById(R.id.tv_user_buy).getVisibility());
		click(main, R.id.rel_user_usermanage);
		assertEquals(UserManageActivity.class.getName(), nextStarted(main).getComponent().getClassName());
	}

	@Test
	public void subAccountsListedAndOneOpensWithItsRolesTicked() {
		MainActivity main = vipUserTab();
		// Saved directly through SubsaveRequest with two roles, without going through any screen.
		IUser sub = subAccount("新品登记", "补货登记");
		UserManageActivity manage = openUserManage(main);
		ListView list = (ListView) manage.findViewById(R.id.lv_usermanage);
		// Two rows, with the new sub-account at index 1.
		assertEquals(2, list.getCount());
		assertEquals(sub.getUsername(), ((TextView) list.getChildAt(1).findViewById(R.id.tv_user_view)).getText().toString());
		// An error page instead of JSON is dropped as no reply; the screen stays and a second tap works.
		server.answerOnce(new InfoRequest().code(), "<html>502 Bad Gateway</html>");
		// The first tap meets the error page. The loading view going away marks that reply as
		// handled.
		list.performItemClick(list.getChildAt(1), 1, 1);
		waitFor(() -> manage.findViewById(R.id.loading_view).getVisibility() != View.VISIBLE);
		// The second tap gets a real reply and opens the role screen for that user.
		list.performItemClick(list.getChildAt(1), 1, 1);
		waitFor(() -> shadowOf(manage).peekNextStartedActivity() != null);
		Intent toPro = nextStarted(manage);
		assertEquals(sub.getUsername(), ((IUser) toPro.getSerializableExtra("user")).getUsername());
		UserProActivity pro = Robolectric.buildActivity(UserProActivity.class, toPro).setup().get();
		// Only the sub-account's two roles are ticked.
		Map<String, CheckBox> boxes = roleBoxes(pro);
		assertTrue(boxes.get("新品登记").isChecked());
		assertTrue(boxes.get("补货登记").isChecked());
		assertFalse(boxes.get("退货登记").isChecked());
		assertFalse(boxes.get("入库管理").isChecked());
	}

	@Test
	public void addSubAccountThenSaveItsRoles() {
		MainActivity main = vipUserTab();
		UserManageActivity manage = openUserManage(main);
		// The new-user menu item opens a role screen with no user loaded.
		assertTrue(shadowOf(manage).clickMenuItem(R.id.menu_new));
		UserProActivity add = Robolectric.buildActivity(UserProActivity.class, nextStarted(manage)).setup().get();
		Map<String, CheckBox> boxes = roleBoxes(add);
		String name = "sub" + System.nanoTime();
		type(add, R.id.edt_user_name, name);
		type(add, R.id.edt_user_pwd, "subpwd");
		// Tapping 入库管理 ticks 退货登记 along with it, as the next assert shows.
		boxes.get("入库管理").performClick();
		assertTrue(boxes.get("退货登记").isChecked());
		assertTrue(shadowOf(add).clickMenuItem(R.id.menu_ok));
		waitFor(add::isFinishing);
		assertEquals("新增成功", lastToast());
		// Back on the management screen, resume reloads the list, which must then hold two rows.
		resume(manage);
		ListView list = (ListView) manage.findViewById(R.id.lv_usermanage);
		waitFor(() -> list.getCount() == 2);
		list.performItemClick(list.getChildAt(1), 1, 1);
		waitFor(() -> shadowOf(manage).peekNextStartedActivity() != null);
		Intent toPro = nextStarted(manage);
		UserProActivity edit = Robolectric.buildActivity(UserProActivity.class, toPro).setup().get();
		boxes = roleBoxes(edit);
		assertTrue(boxes.get("退货登记").isChecked());
		// On edit, untick 退货登记 and tick 销售出库.
		boxes.get("退货登记").performClick();
		boxes.get("销售出库").performClick();
		assertTrue(shadowOf(edit).clickMenuItem(R.id.menu_ok));
		waitFor(edit::isFinishing);
		// The check runs on the server's record, fetched with InfoRequest, not on what the screen
		// shows.
		String roles = roles(toPro);
		assertTrue(roles, roles.contains("新品登记") && roles.contains("补货登记") && roles.contains("销售出库"));
		// Neither 退货登记 nor 入库管理 is held after the edit.
		assertFalse(roles, roles.contains("退货登记") || roles.contains("入库管理"));
	}

	@Test
	public void savingRolesWaitsForTheRoleListAndKeepsRolesNotScrolledTo() {
		MainActivity main = vipUserTab();
		// Gives the sub-account a held role that the assert below shows lies outside the rows
		// first drawn.
		subAccount("新品登记", "统计图表");
		UserManageActivity manage = openUserManage(main);
		ListView list = (ListView) manage.findViewById(R.id.lv_usermanage);
		list.performItemClick(list.getChildAt(1), 1, 1);
		// The item click fetches the user over HTTP before starting the role screen, so the start
		// is awaited.
		Intent toPro = awaitStarted(manage);
		// The role list fails (an error page): save sends nothing and the screen stays.
		server.answerOnce(new RolelistRequest().code(), "<html>502 Bad Gateway</html>");
		// Built while the error page is queued, so its role-list load fails.
		UserProActivity failed = Robolectric.buildActivity(UserProActivity.class, toPro).setup().get();
		waitFor(() -> failed.findViewById(R.id.loading_view).getVisibility() != View.VISIBLE);
		assertTrue(shadowOf(failed).clickMenuItem(R.id.menu_ok));
		assertFalse(failed.isFinishing());
		// A held role whose row was never scrolled into view is still held after saving.
		UserProActivity pro = Robolectric.buildActivity(UserProActivity.class, toPro).setup().get();
		// A second role screen, built from the same intent, loads normally.
		ExpandableListView tree = (ExpandableListView) pro.findViewById(R.id.lv_user_pre);
		waitFor(() -> tree.getChildCount() > 0);
		// Fewer drawn rows than items, so some roles never had a view drawn.
		assertTrue(tree.getChildCount() < tree.getCount());
		assertTrue(shadowOf(pro).clickMenuItem(R.id.menu_ok));
		waitFor(pro::isFinishing);
		String roles = roles(toPro);
		// The role with no drawn row is still held after saving.
		assertTrue(roles, roles.contains("新品登记") && roles.contains("统计图表"));
	}

	@Test
	public void swipeFromLeftEdgeClosesScreen() {
		LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
		click(login, R.id.tv_register);
		RegisterActivity reg = Robolectric.buildActivity(RegisterActivity.class, nextStarted(login)).setup().get();
		View decor = reg.getWindow().getDecorView();
		// The decor view has a real width after setup. The touch starts 5 px from the left edge.
		int width = decor.getWidth();
		assertTrue(width > 0);
		long t = SystemClock.uptimeMillis();
		decor.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 5, 300, 0));
		// Moves in 50 px steps up to half the width. For width 480 that is x = 50, 100, 150 and
		// 200, and the finger lifts at 240.
		for (int x = 50; x <= width / 2; x += 50) {
			decor.dispatchTouchEvent(MotionEvent.obtain(t, t + x, MotionEvent.ACTION_MOVE, x, 300, 0));
		}
		decor.dispatchTouchEvent(MotionEvent.obtain(t, t + width, MotionEvent.ACTION_UP, width / 2, 300, 0));
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(reg.isFinishing());
	}

	/**
	 * The class name of the activity the package manager resolves this intent to. An unresolved
	 * intent throws NullPointerException here.
	 */
	private static String resolve(Intent intent) {
		return RuntimeEnvironment.getApplication().getPackageManager().resolveActivity(intent, 0).activityInfo.name;
	}

	/** The login screen that the app's EKBLOGIN intent leads to. */
	private static LoginActivity loginFrom(Intent intent) {
		// Checks the action and the target, then builds the login screen from that intent, so any
		// extras reach it.
		assertEquals("android.intent.action.EKBLOGIN", intent.getAction());
		assertEquals(LoginActivity.class.getName(), resolve(intent));
		return Robolectric.buildActivity(LoginActivity.class, intent).setup().get();
	}

	private static android.support.v4.app.Fragment shownFragment(MainActivity main) {
		for (android.support.v4.app.Fragment f : main.getSupportFragmentManager().getFragments()) {
			// Only fragments in the tab container that are not hidden. Null when every one is
			// hidden.
			if (f.getId() == R.id.fra_home_view && !f.isHidden()) {
				return f;
			}
		}
		return null;
	}

	private static int tabFragments(MainActivity main) {
		int n = 0;
		for (android.support.v4.app.Fragment f : main.getSupportFragmentManager().getFragments()) {
			// Null entries are skipped, since the support fragment list can hold them.
			if (f != null && f.getId() == R.id.fra_home_view) {
				n++;
			}
		}
		return n;
	}

	/** A tap on a bottom-bar tab (a radio button has no click listener of its own). */
	private static void tab(MainActivity main, int id) {
		main.findViewById(id).performClick();
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** A new account's user tab, made VIP by buying through BuyActivity with the Alipay stand-in paid. */
	private static MainActivity vipUserTab() {
		MainActivity main = openTab(4);
		buyVip(main);
		return main;
	}

	private static UserManageActivity openUserManage(MainActivity main) {
		click(main, R.id.rel_user_usermanage);
		UserManageActivity manage = Robolectric.buildActivity(UserManageActivity.class, nextStarted(main)).setup().get();
		ListView list = (ListView) manage.findViewById(R.id.lv_usermanage);
		// Waits for the list to load, then lays out its rows so getChildAt returns views.
		waitFor(() -> list.getCount() > 0);
		shadowOf(list).populateItems();
		return manage;
	}

	/** Setup: a sub-account saved on the stand-in with these roles. */
	private static IUser subAccount(String... roleNames) {
		IUser sub = new IUser();
		// nanoTime keeps names distinct across tests sharing the server.
		sub.setUsername("sub" + System.nanoTime());
		sub.setPassword("subpwd");
		call(save(sub, roleNames));
		return sub;
	}

	/** The stand-in's reply on the roles of the user a role screen was opened for. */
	private static String roles(Intent toPro) {
		InfoRequest info = new InfoRequest();
		info.setUserId(((IUser) toPro.getSerializableExtra("user")).getUserId());
		// Returns the raw JSON, and callers search it for role names as plain text.
		return call(info);
	}

	private static SubsaveRequest save(IUser user, String... roleNames) {
		SubsaveRequest req = new SubsaveRequest();
		req.setUser(user);
		// Roles are given by name only, with no ids set.
		IUrole[] roles = new IUrole[roleNames.length];
		for (int i = 0; i < roles.length; i++) {
			roles[i] = new IUrole();
			roles[i].setName(roleNames[i]);
		}
		req.setRoles(Arrays.asList(roles));
		return req;
	}

	/** Waits for the role tree and returns its rendered check boxes by role name. */
	private static Map<String, CheckBox> roleBoxes(UserProActivity pro) {
		ExpandableListView tree = (ExpandableListView) pro.findViewById(R.id.lv_user_pre);
		waitFor(() -> tree.getAdapter() != null && tree.getCount() > 0);
		shadowOf(tree).populateItems();
		Map<String, CheckBox> boxes = new HashMap<String, CheckBox>();
		// Only drawn rows are collected, so roles without a drawn row are missing from the map.
		for (int i = 0; i < tree.getChildCount(); i++) {
			View row = tree.getChildAt(i);
			// Child rows carry user_child_check and group rows user_parent_check. Either box is
			// keyed by its text.
			CheckBox box = (CheckBox) (row.findViewById(R.id.user_child_check) != null ? row.findViewById(R.id.user_child_check)
					: row.findViewById(R.id.user_parent_check));
			boxes.put(box.getText().toString(), box);
		}
		return boxes;
	}
}
