/*
 * Logs a user out from each of the two profile screens in turn and checks every trace of the
 * session is gone. The app is expected to open the login screen, set "autoLogin" to false in the
 * "username" preferences and clear its logged-in flag, and the server must forget the old token.
 * The second half reuses the same app and preferences, so it sets "autoLogin" back to true before
 * its own check.
 */
package org.galradex.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;

import org.galradex.AppTestSupport;
import org.galradex.R;
import org.galradex.administration.Information;
import org.galradex.administration.Personal_information;
import org.galradex.common.MainerApplication;
import org.galradex.common.MyService;
import org.galradex.main.new_main.NewMainActivity;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Log out from Information and Personal_information: signout, autoLogin cleared, back to login. */
@RunWith(RobolectricTestRunner.class)
public class LogoutTest {

	private final MainerApplication app = (MainerApplication) AppTestSupport.app();
	/**
	 * These are the "username" preferences where the session, and its "autoLogin" flag, are kept.
	 */
	private final SharedPreferences session = app.getSharedPreferences("username", Context.MODE_PRIVATE);

	@After
	public void tearDown() {
		AppTestSupport.reset();
	}

	/**
	 * The token is passed in because it has to be read before logout, while the app still holds
	 * it.
	 */
	private void loggedOut(String token) {
		Intent next = AppTestSupport.waitFor("the login screen", 5000,
				() -> shadowOf(AppTestSupport.app()).getNextStartedActivity());
		assertEquals(LoginActivity.class.getName(), next.getComponent().getClassName());
		// The default is true, so the assertion also fails when the key was removed rather than
		// written as false.
		assertFalse(session.getBoolean("autoLogin", true));
		AppTestSupport.waitFor("the signout", 10000, () -> !app.isUserLogined());
		assertEquals(null, AppTestSupport.server().state().userByToken(token));
	}

	@Test
	public void logOutFromBothProfileScreens() {
		AppTestSupport.signedIn("13966060051");
		// The main screen must be launched even though the test only clicks its photo, since
		// launching it writes the session that logout clears.
		Activity main = AppTestSupport.launch(NewMainActivity.class, new Intent()); // saves the session
		app.startService(new Intent(app, MyService.class));
		AppTestSupport.startServices();
		main.findViewById(R.id.photo).performClick();
		Activity information = AppTestSupport.next(10000);
		assertEquals(Information.class, information.getClass());
		String token = app.getToken();
		information.findViewById(R.id.exit).performClick();
		loggedOut(token);

		AppTestSupport.signedIn("13966060052");
		// Setting the flag again lets the second logout prove it clears "autoLogin" on its own,
		// not just inherit the first test's false.
		session.edit().putBoolean("autoLogin", true).commit();
		token = app.getToken();
		AppTestSupport.launch(Personal_information.class, new Intent()).findViewById(R.id.exit).performClick();
		loggedOut(token);
	}
}
