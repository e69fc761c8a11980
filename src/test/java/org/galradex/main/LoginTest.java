/*
 * Checks the login screen against the stub server, covering input checks, a wrong password, a user
 * with no plan and WeChat sign-in through `ShareSDK`. The helpers `loginScreen`, `logIn`,
 * `mainScreenOpens` and `toastAfterClick` are package-level so the registration and find-password
 * tests reuse them. The tests confirm a login by asking the server which user owns the app's
 * token.
 */
package org.galradex.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.TextView;

import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.wechat.friends.Wechat;

import org.galradex.AppTestSupport;
import org.galradex.R;
import org.galradex.common.MainerApplication;
import org.galradex.main.new_main.NewMainActivity;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import stubserver.State;

/** LoginActivity: password login through MainService's dispatch, loginreq and signin; third-party login. */
@RunWith(RobolectricTestRunner.class)
public class LoginTest {

	@After
	public void tearDown() {
		AppTestSupport.reset();
	}

	/**
	 * The services start after the activity launches, and only the login, register and
	 * find-password flows that begin here use this helper.
	 */
	static LoginActivity loginScreen() {
		LoginActivity login = AppTestSupport.launch(LoginActivity.class, new Intent());
		AppTestSupport.startServices();
		return login;
	}

	/**
	 * Uses `setText` rather than typing key by key, because the login fields are not checked for
	 * per-key formatting.
	 */
	static void logIn(LoginActivity login, String account, String password) {
		((TextView) login.findViewById(R.id.edit_login_account)).setText(account);
		((TextView) login.findViewById(R.id.edit_login_passwd)).setText(password);
		login.findViewById(R.id.btn_user_logon).performClick();
	}

	/** Waits for the next screen the app opens and checks it is the main screen. */
	static void mainScreenOpens() {
		AppTestSupport.started(NewMainActivity.class);
	}

	/**
	 * Waits up to 10000 ms because the wrong-password answer comes back from the server after the
	 * click returns.
	 */
	static String toastAfterClick() {
		return AppTestSupport.waitFor("a toast", 10000, ShadowToast::getTextOfLatestToast);
	}

	@Test
	public void passwordLoginChecksInputAndOpensTheMainScreen() {
		String phone = "13966060001";
		State.User u = AppTestSupport.account(phone, true);
		LoginActivity login = loginScreen();

		logIn(login, "", "123456");
		// The empty-account check runs before any request is sent, so its toast is already there
		// when the click returns.
		assertEquals("账号不能为空", ShadowToast.getTextOfLatestToast());
		// Clearing the toast matters: without it the wait below would return the empty-account
		// text at once.
		ShadowToast.reset();
		logIn(login, phone, "654321");
		assertEquals("账号或密码错误", toastAfterClick());
		// A rejected login must not start any screen.
		assertNull(shadowOf(AppTestSupport.app()).getNextStartedActivity());

		logIn(login, phone, "123456");
		mainScreenOpens();
		MainerApplication app = (MainerApplication) AppTestSupport.app();
		assertEquals(u.userid, app.getCurrentUser().getUserId());
		// The server maps the app's token back to the same user, so a token from a different login
		// would fail here.
		assertEquals(u.userid, AppTestSupport.server().state().userByToken(app.getToken()).userid);
	}

	@Test
	public void userWithoutPlanGetsOneBeforeTheMainScreen() {
		String phone = "13966060002";
		// With `false` the account starts with no plan, and the login must create a TOEFL plan and
		// make it the default.
		State.User u = AppTestSupport.account(phone, false);
		logIn(loginScreen(), phone, "123456");
		mainScreenOpens();
		State.Plan plan = AppTestSupport.server().state().plansOf(u).get(0);
		assertEquals("TOEFL", plan.plantype);
		assertEquals(plan.planid, ((MainerApplication) AppTestSupport.app()).getCurrentUser().getDefaultplan().getPlanid());
	}

	@Test
	public void exitStartClosesTheLoginScreen() {
		// `LoginActivity` finishes itself at once when it gets the "exit" extra that the main
		// screen's double back sends.
		ActivityController<LoginActivity> login = Robolectric
				.buildActivity(LoginActivity.class, new Intent().putExtra("active", "exit")).setup();
		assertTrue(login.get().isFinishing());
		login.pause().stop().destroy();
	}

	@Test
	public void thirdPartyLoginSignsInThePlatformUser() {
		LoginActivity login = loginScreen();
		login.findViewById(R.id.weixin_login).performClick();
		mainScreenOpens();
		// The user id comes from ShareSDK's WeChat data, and the server files that user under that
		// login with `logintype` 1.
		String platformUser = ShareSDK.getPlatform(Wechat.NAME).getDb().getUserId();
		State.User u = AppTestSupport.server().state().userByLogin(platformUser);
		assertNotNull(u);
		assertEquals(1, u.logintype);
		assertEquals(u.userid, ((MainerApplication) AppTestSupport.app()).getCurrentUser().getUserId());
	}
}
