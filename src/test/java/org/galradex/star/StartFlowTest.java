/*
 * Tests the start screen from launch to the first real screen. It checks the app setup, the
 * service start, the guide shown only on a first start, the version check against the stub server,
 * no network, a saved session and the update download. The "login" preferences key "Login" decides
 * whether the guide shows again. The tests that change the server's latest version set it back to
 * 1 "1.0" in a `finally` block, so later tests never see an update offer.
 */
package org.galradex.star;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;

import java.io.File;
import java.nio.file.Files;

import org.galradex.AppTestSupport;
import org.galradex.R;
import org.galradex.common.CrashHandler;
import org.galradex.common.MainerApplication;
import org.galradex.common.MyApplication;
import org.galradex.common.MyService;
import org.galradex.main.LoginActivity;
import org.galradex.main.new_main.NewMainActivity;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/** The start screen's version check and what follows it: guide, update, login. */
@RunWith(RobolectricTestRunner.class)
public class StartFlowTest {

	@After
	public void tearDown() {
		AppTestSupport.reset();
	}

	@Test
	public void firstStartShowsTheGuideOnceThenLogin() {
		AppTestSupport.server();
		MyApplication app = (MyApplication) AppTestSupport.app();
		// Application settings are checked before any screen starts: app type "parent", no debug
		// mode, `CrashHandler` as the default handler and the stub server's address.
		assertEquals("parent", app.getAppType());
		assertFalse(app.isDebugMode());
		assertTrue(Thread.getDefaultUncaughtExceptionHandler() instanceof CrashHandler);
		assertEquals("http://127.0.0.1:18080", app.getRegistered());
		StartActivity start = AppTestSupport.launch(StartActivity.class, new Intent());
		assertEquals(MyService.class.getName(), shadowOf(start).peekNextStartedService().getComponent().getClassName());
		Activity guide = AppTestSupport.start(AppTestSupport.started(Star1.class));
		// The guide is finished by clicking `dian_right2` and then `ima_start`, which stores 1
		// under "Login".
		guide.findViewById(R.id.dian_right2).performClick();
		guide.findViewById(R.id.ima_start).performClick();
		assertEquals(1, guide.getSharedPreferences("login", Context.MODE_PRIVATE).getInt("Login", 0));
		AppTestSupport.started(LoginActivity.class);

		// On the second launch "Login" is already 1, so the start screen goes straight to login.
		AppTestSupport.launch(StartActivity.class, new Intent());
		AppTestSupport.started(LoginActivity.class);
	}

	@Test
	public void failedVersionCheckGoesOnToLogin() {
		// A null app version makes the server's check fail, and the start screen must still move
		// on to login.
		AppTestSupport.server().state().setAppVersion(null); // the check's handler fails
		try {
			AppTestSupport.launch(StartActivity.class, new Intent());
			AppTestSupport.started(LoginActivity.class);
		} finally {
			AppTestSupport.server().setLatestVersion(1, "1.0");
		}
	}

	@Test
	public void withoutNetworkOnlyTheLoginOpens() {
		AppTestSupport.server();
		ConnectivityManager connectivity = (ConnectivityManager) AppTestSupport.app()
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		// With no active network the version check is skipped. After login opens, ten idle seconds
		// must start nothing more.
		shadowOf(connectivity).setActiveNetworkInfo(null);
		AppTestSupport.launch(StartActivity.class, new Intent());
		AppTestSupport.started(LoginActivity.class);
		AppTestSupport.settle(500);
		AppTestSupport.idle(10000);
		assertNull(shadowOf(AppTestSupport.app()).getNextStartedActivity());
	}

	@Test
	public void savedSessionSignsInWithoutTyping() {
		AppTestSupport.signedIn("13966060011");
		MainerApplication app = (MainerApplication) AppTestSupport.app();
		String token = app.getToken();
		long ttl = app.getTtl();
		// The main screen is launched only because its home page writes the session that the start
		// screen restores later.
		AppTestSupport.launch(NewMainActivity.class, new Intent()); // its home page saves the session
		AppTestSupport.reset();
		// Clearing the token and the logged-in flag leaves the saved session as the only way to
		// sign in. Setting "Login" to 1 skips the guide.
		app.setToken(null, 0);
		app.setUserLogined(false);
		app.getSharedPreferences("login", Context.MODE_PRIVATE).edit().putInt("Login", 1).commit();

		AppTestSupport.launch(StartActivity.class, new Intent());
		Intent login = AppTestSupport.started(LoginActivity.class);
		// The start screen hands over to login with "selectBook" in the "active" extra, which
		// makes login sign in with no typing.
		assertEquals("selectBook", login.getStringExtra("active"));
		AppTestSupport.start(login);
		AppTestSupport.started(NewMainActivity.class);
		// The restored token and ttl are the values saved earlier, so the sign-in reused the
		// session instead of making a new one.
		assertEquals(token, app.getToken());
		assertEquals(ttl, app.getTtl());
		assertTrue(app.isUserLogined());
	}

	@Test
	public void newerVersionOffersTheUpdateAndDownloadsIt() throws Exception {
		AppTestSupport.server().setLatestVersion(2, "2.0");
		try {
			AppTestSupport.launch(StartActivity.class, new Intent());
			// The dialog's texts are turned to null while empty, so the wait keeps polling until
			// the update offer is shown.
			String offer = AppTestSupport.waitFor("the update dialog", 10000, () -> {
				String texts = AppTestSupport.dialogTexts();
				return texts.isEmpty() ? null : texts;
			});
			assertTrue(offer, offer.contains("发现新的版本"));
			ShadowDialog.getLatestDialog().findViewById(R.id.btn_ok).performClick();
			Intent install = AppTestSupport.waitFor("the install screen", 10000,
					() -> shadowOf(AppTestSupport.app()).getNextStartedActivity());
			assertEquals(Intent.ACTION_VIEW, install.getAction());
			assertEquals("application/vnd.android.package-archive", install.getType());
			File apk = new File(install.getData().getPath());
			// The downloaded file must match the server's "app-2.apk" byte for byte.
			assertArrayEquals(AppTestSupport.server().state().file("app-2.apk").bytes, Files.readAllBytes(apk.toPath()));
		} finally {
			AppTestSupport.server().setLatestVersion(1, "1.0");
		}
	}
}
