/*
 * Robolectric tests of the entry flow: the splash screen hands over to the login screen unless
 * back is pressed first, a registered account lands on Splash2Activity after login, and the login
 * screen refuses an empty form and a wrong password without starting another screen. Each test
 * builds its activities through Robolectric and uses the waiting, typing, clicking and toast
 * helpers inherited from JobTestBase.
 */
package com.ixvono.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;


import com.example.yikubao.R;
import com.ixvono.JobTestBase;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

public class StartLoginTest extends JobTestBase {

	@Test
	public void splashHandsOverToLogin() throws Exception {
		SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
		Thread.sleep(2300);
		waitFor(() -> splash.isFinishing());
		assertEquals(LoginActivity.class.getName(), nextStarted(splash).getComponent().getClassName());
	}

	@Test
	public void backDuringSplashOpensNoLogin() throws Exception {
		ActivityController<SplashActivity> screen = Robolectric.buildActivity(SplashActivity.class).setup();
		screen.get().onBackPressed();
		// The splash is paused, stopped and destroyed before its delayed hand-over can run, so
		// after the wait and a drained main looper no activity may have been started.
		screen.pause().stop().destroy();
		Thread.sleep(2300);
		shadowOf(Looper.getMainLooper()).idle();
		assertNull(nextStarted(screen.get()));
	}

	@Test
	public void loginReachesHomeGrid() {
		String user = registerAccount("secret1");
		assertTrue(login(user, "secret1") instanceof Splash2Activity);
	}

	@Test
	public void loginRefusesEmptyFieldAndWrongPassword() {
		LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
		click(login, R.id.btn_login);
		assertEquals(login.getString(R.string.login_username_or_password_error), lastToast());
		String user = registerAccount("secret1");
		type(login, R.id.edt_login_username, user);
		type(login, R.id.edt_login_password, "wrong");
		click(login, R.id.btn_login);
		// The wait ends only once the toast differs from the empty-field message, so the next
		// assertion reads the message caused by the wrong password and not the one left by the
		// first click.
		waitFor(() -> !login.getString(R.string.login_username_or_password_error).equals(lastToast()));
		assertEquals("用户名或密码错误", lastToast());
		assertNull(nextStarted(login));
	}
}
