/*
 * Shared base for Robolectric tests that run the app against a local HTTP backend. The server
 * starts once per JVM when this class loads, and its base URL goes into the ekb.server property.
 * The helpers send app requests through HttpAsyncTask, wait by idling the main looper while real
 * background threads answer, fill in and tap views, and chain screens by building each next
 * activity from the intent the previous one started. drainCalls runs after every test so that no
 * late reply reaches the next test.
 */
package com.ixvono;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.app.Fragment;
import android.view.MotionEvent;
import android.view.View;
import android.widget.GridView;
import android.widget.TextView;

import androidx.test.platform.app.InstrumentationRegistry;

import com.example.yikubao.R;
import com.ixvono.alipay.AlipayUtils;
import com.ixvono.app.InitApplication;
import com.ixvono.n.http.object.BaseRequest;
import com.ixvono.n.http.object.entity.ISku;
import com.ixvono.n.http.object.entity.ISkuPrefix;
import com.ixvono.n.http.object.sku.PrefixsaveRequest;
import com.ixvono.n.http.object.sku.PrefixsaveResponse;
import com.ixvono.n.http.object.sku.SaveRequest;
import com.ixvono.n.http.object.sku.SaveResponse;
import com.ixvono.n.http.object.stockin.AddRequest;
import com.ixvono.n.http.object.user.RegisterRequest;
import com.ixvono.n.http.object.user.SendsmsRequest;
import com.ixvono.n.httptools.HttpAsyncTask;
import com.ixvono.n.httptools.ReturnResultByTask;
import com.ixvono.view.BuyActivity;
import com.ixvono.view.LoginActivity;
import com.ixvono.view.MainActivity;
import com.ixvono.view.Splash2Activity;

import java.io.File;
import java.util.concurrent.FutureTask;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicReference;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import backend.StandInServer;

/** Starts the stand-in backend once, points the app at it, and drives screens as a user does. */
@RunWith(RobolectricTestRunner.class)
public abstract class JobTestBase {
	/**
	 * Static, so every subclass shares one server. Port 0 asks for any free port, and the property
	 * is set during class loading, before any test body runs.
	 */
	protected static final StandInServer server = startServer();
	/**
	 * Mixed into generated usernames, so two accounts made within the same microsecond still
	 * differ.
	 */
	private static int accounts;

	private static StandInServer startServer() {
		try {
			StandInServer s = StandInServer.start(0);
			System.setProperty("ekb.server", s.baseUrl());
			return s;
		} catch (java.io.IOException e) {
			// A server that cannot start fails class initialization, so every test in the class
			// errors.
			throw new RuntimeException(e);
		}
	}

	/** Idles the main looper until the condition holds (background HTTP calls run on real threads). */
	protected static void waitFor(BooleanSupplier condition) {
		// The deadline is 15 s. Each round idles the main looper first, so results posted there
		// are delivered before the condition is checked.
		long end = System.currentTimeMillis() + 15000;
		while (true) {
			shadowOf(Looper.getMainLooper()).idle();
			if (condition.getAsBoolean()) {
				return;
			}
			// Fails the test once the deadline has passed, instead of looping forever.
			assertTrue("timed out", System.currentTimeMillis() < end);
			try {
				// The short real sleep lets the background threads make progress between looper
				// passes.
				Thread.sleep(20);
			} catch (InterruptedException e) {
				throw new RuntimeException(e);
			}
		}
	}

	/** Sends one request through the app's own HttpAsyncTask and returns the raw reply. */
	protected static String call(BaseRequest<?> request) {
		// waitFor returns once the callback has stored a non-null reply. A null result is
		// therefore indistinguishable from no reply and ends in the timeout failure.
		final AtomicReference<String> reply = new AtomicReference<String>();
		new HttpAsyncTask(request.code(), request, new ReturnResultByTask() {
			@Override
			public String returnResult(String result) {
				reply.set(result);
				return null;
			}
		}).execute();
		waitFor(() -> reply.get() != null);
		return reply.get();
	}

	/** Registers a new account on the stand-in through the app's requests; returns its username. */
	protected static String registerAccount(String password) {
		// The username is "138" plus eight digits. For example, nanoTime/1000 = 123456789012 with
		// a counter of 0 gives 123456789012 mod 10^8 = 56789012, so the name is 13856789012. %08d
		// pads smaller values with leading zeros.
		String username = "138" + String.format("%08d", (System.nanoTime() / 1000 + accounts++) % 100000000L);
		SendsmsRequest sms = new SendsmsRequest();
		sms.setUsername(username);
		sms.setType(SendsmsRequest.TYPE_REGISTER);
		// call blocks until the reply arrives, so the server has issued its code before
		// lastSmsCode reads it on the next lines.
		call(sms);
		RegisterRequest reg = new RegisterRequest();
		reg.setVcode(server.lastSmsCode());
		reg.setPassword(password);
		reg.setRepassword(password);
		call(reg);
		return username;
	}

	protected static String text(Activity activity, int id) {
		return text(activity.getWindow().getDecorView(), id);
	}

	/**
	 * Sets the whole text in one step. No key events are sent.
	 */
	protected static void type(Activity activity, int id, String value) {
		((TextView) activity.findViewById(id)).setText(value);
	}

	protected static void click(Activity activity, int id) {
		View view = activity.findViewById(id);
		// performClick returns false when the view has no click listener, so an unwired view fails
		// here. The idle that follows runs whatever the click posted.
		assertTrue(view.performClick());
		shadowOf(Looper.getMainLooper()).idle();
	}

	protected static String lastToast() {
		return ShadowToast.getTextOfLatestToast();
	}

	/**
	 * Robolectric's getNextStartedActivity removes the intent it returns, so each started intent
	 * is read once. It returns null when nothing was started.
	 */
	protected static Intent nextStarted(Activity activity) {
		return shadowOf(activity).getNextStartedActivity();
	}

	/** Logs in on the login screen; returns the screen it leads to (the home grid). */
	protected static Activity login(String username, String password) {
		// setup() drives the activity through create, start, resume and becoming visible.
		LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
		type(login, R.id.edt_login_username, username);
		type(login, R.id.edt_login_password, password);
		click(login, R.id.btn_login);
		// The login itself goes over HTTP, and the login screen finishing marks that it is done.
		waitFor(() -> login.isFinishing());
		Intent next = nextStarted(login);
		// Fails unless the login leads to Splash2Activity.
		assertTrue(next.getComponent().getClassName().equals(Splash2Activity.class.getName()));
		// The next screen is built from the very intent the login screen started, so any extras it
		// carries reach that screen.
		return Robolectric.buildActivity(Splash2Activity.class, next).setup().get();
	}

	protected static <T> T reply(BaseRequest<?> request, Class<T> type) {
		// Parses the raw reply with the app's own Gson, so field mapping matches what the app
		// itself would see.
		return InitApplication.getInstance().getGson().fromJson(call(request), type);
	}

	/** Setup: a new code prefix on the stand-in; returns its id. */
	protected static Integer prefix(String name) {
		ISkuPrefix p = new ISkuPrefix();
		p.setName(name);
		PrefixsaveRequest ps = new PrefixsaveRequest();
		ps.setSkuPrefix(p);
		// Relies on the reply carrying a prefix. A failed save leaves getSkuPrefix null, and this
		// line throws NullPointerException.
		return reply(ps, PrefixsaveResponse.class).getSkuPrefix().getSkuPrefixId();
	}

	/** Setup: a product saved as CommitProductActivity saves it (sku.save), then, if it has a quantity, put in stock (stockin.add type 10). */
	protected static ISku saveProduct(ISku sku) {
		SaveRequest sr = new SaveRequest();
		sr.setSku(sku);
		ISku saved = reply(sr, SaveResponse.class).getSku();
		// Stock goes in only for a positive quantity, so a null or zero quantity skips the
		// stock-in call.
		if (sku.getQuantity() != null && sku.getQuantity() > 0) {
			AddRequest in = new AddRequest();
			// The stock-in values come from the record the server returned, not from the argument.
			in.setQuantity(saved.getQuantity());
			in.setRemark(saved.getRemark());
			in.setSalePrice(saved.getSalePrice());
			in.setSkuId(saved.getSkuId());
			in.setType((short) 10);
			call(in);
		}
		return saved;
	}

	protected static String text(View root, int id) {
		return ((TextView) root.findViewById(id)).getText().toString();
	}

	/**
	 * Returns the first attached fragment of the given class. If there is none, it fails with the
	 * class as the message.
	 */
	protected static <T extends Fragment> T fragment(MainActivity main, Class<T> type) {
		for (Fragment f : main.getSupportFragmentManager().getFragments())
			if (type.isInstance(f))
				return type.cast(f);
		throw new AssertionError(type);
	}

	/** Waits for the next screen the activity starts. */
	protected static Intent awaitStarted(Activity activity) {
		// peek leaves the intent queued, so nextStarted can then take it.
		waitFor(() -> shadowOf(activity).peekNextStartedActivity() != null);
		return nextStarted(activity);
	}

	/** The activity goes to the background and comes back, as after a screen opened on top of it closes. */
	protected static void resume(Activity activity) {
		// Pausing and resuming in place runs onResume again. The idle then delivers whatever
		// onResume posted.
		InstrumentationRegistry.getInstrumentation().callActivityOnPause(activity);
		InstrumentationRegistry.getInstrumentation().callActivityOnResume(activity);
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Opens BuyActivity from the user tab and waits for the edition list. */
	protected static BuyActivity openBuy(MainActivity main) {
		// Taps the buy entry on the user tab. The monthly price label gaining text marks the
		// editions as loaded.
		click(main, R.id.tv_user_buy);
		BuyActivity buy = Robolectric.buildActivity(BuyActivity.class, nextStarted(main)).setup().get();
		waitFor(() -> text(buy, R.id.tv_mon_buy_price).length() > 0);
		return buy;
	}

	/** Buys VIP from the user tab (BuyActivity, first edition) with the billing stand-in set to paid by this call. */
	protected static void buyVip(MainActivity main) {
		BuyActivity buy = openBuy(main);
		// Set only once the buy screen has loaded. drainCalls sets it back to false after every
		// test.
		AlipayUtils.setPaidForTest(true);
		click(buy, R.id.lin_mon_buy);
		waitFor(buy::isFinishing);
		// Brings the user tab back to the foreground, as happens when the buy screen closes on a
		// device.
		resume(main);
	}

	/** Lets the app's calls still in flight answer inside this test, so that none lands in the next one's setup. */
	@After
	public void drainCalls() throws Exception {
		AlipayUtils.setPaidForTest(false);
		// AsyncTask.SERIAL_EXECUTOR runs tasks one at a time in order, so this empty task
		// completes only after every task queued before it. Waiting on it, for up to 15 s, lets
		// those calls finish.
		FutureTask<Void> drained = new FutureTask<Void>(() -> null);
		AsyncTask.SERIAL_EXECUTOR.execute(drained);
		drained.get(15, TimeUnit.SECONDS);
		// The idle then delivers their results on the main looper while this test is still
		// running.
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** A finger pulls the layout down by half its height. */
	protected static void pullDown(View layout) {
		long t = SystemClock.uptimeMillis();
		// The finger goes from y = 5 to 5 + h/2 in two moves over 150 ms. For h = 800 it moves 5,
		// 205, 405 and then lifts.
		float x = layout.getWidth() / 2f, h = layout.getHeight();
		layout.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, 5, 0));
		layout.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_MOVE, x, 5 + h / 4, 0));
		layout.dispatchTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_MOVE, x, 5 + h / 2, 0));
		layout.dispatchTouchEvent(MotionEvent.obtain(t, t + 150, MotionEvent.ACTION_UP, x, 5 + h / 2, 0));
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Registers and logs in a new account, then taps the home grid's icon at position (0 in, 1 out, 2 ware, 3 order, 4 user). */
	protected static MainActivity openTab(int position) {
		// Each call registers a fresh account, so no two tests share one.
		Activity home = login(registerAccount("secret1"), "secret1");
		GridView grid = (GridView) home.findViewById(R.id.gv_splash);
		// Lays out the grid's rows, so getChildAt returns real item views.
		shadowOf(grid).populateItems();
		// The position doubles as the item id. The home screen answers the click by starting
		// MainActivity.
		grid.performItemClick(grid.getChildAt(position), position, position);
		return Robolectric.buildActivity(MainActivity.class, nextStarted(home)).setup().get();
	}

	/**
	 * The device's media index, which Robolectric lacks: a camera intent's file:// output is first handed to
	 * its scan_file call (Intent.maybeConvertFileToContentUri); this one answers with the file itself.
	 */
	public static class MediaIndex extends ContentProvider {
		@Override
		public Bundle call(String method, String path, Bundle extras) {
			Bundle out = new Bundle();
			out.putParcelable(Intent.EXTRA_STREAM, Uri.fromFile(new File(path)));
			return out;
		}

		// Nothing else is asked of it.
		@Override public boolean onCreate() { return true; }
		@Override public Cursor query(Uri u, String[] p, String s, String[] a, String o) { return null; }
		@Override public String getType(Uri u) { return null; }
		@Override public Uri insert(Uri u, ContentValues v) { return null; }
		@Override public int delete(Uri u, String s, String[] a) { return 0; }
		@Override public int update(Uri u, ContentValues v, String s, String[] a) { return 0; }
	}
}
