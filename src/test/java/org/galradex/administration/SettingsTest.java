/*
 * Checks the settings screen for a phone sign-in and a third-party one. For the phone user the
 * password entry is shown and leads to New_pwd, and logout leads to LoginActivity, finishes the
 * screen, clears autoLogin and ends with no app token. With finish.longin set to 1 the password
 * entry is GONE and the back button closes the screen.
 */
package org.galradex.administration;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.View;

import org.galradex.AppTestSupport;
import org.galradex.common.MainerApplication;
import org.galradex.R;
import org.galradex.main.LoginActivity;
import org.galradex.main.new_main.MainScreenTest;
import org.galradex.main.new_main.NewMainActivity;
import org.galradex.util.finish;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class SettingsTest {

	@After
	public void tearDown() {
		AppTestSupport.reset();
	}

	@Test
	public void settingsChangePasswordBackAndLogOut() {
		AppTestSupport.signedIn("13970000041");
		NewMainActivity main = AppTestSupport.mainScreen();
		main.findViewById(R.id.set).performClick();
		Set set = (Set) AppTestSupport.next(10000);

		assertEquals(View.VISIBLE, set.findViewById(R.id.set_to_b).getVisibility());
		assertEquals(New_pwd.class.getName(),
				MainScreenTest.opens(set.findViewById(R.id.set_to_b)).getComponent().getClassName());
		assertEquals(LoginActivity.class.getName(),
				MainScreenTest.opens(set.findViewById(R.id.set_to_c)).getComponent().getClassName());
		assertTrue(set.isFinishing());
		// getBoolean defaults to true here, so false shows the logout wrote the flag.
		assertFalse(set.getSharedPreferences("username", 0).getBoolean("autoLogin", true));
		// The token is cleared after the sign-out finishes, not at the click, so it is waited for.
		AppTestSupport.waitFor("the sign-out", 10000,
				() -> ((MainerApplication) AppTestSupport.app()).getToken() == null);

		finish.longin = 1; // a third-party login has no password to change
		// The main screen is still open after the logout, so its drawer opens a second settings
		// screen.
		main.findViewById(R.id.set).performClick();
		Set other = (Set) AppTestSupport.next(10000);
		assertEquals(View.GONE, other.findViewById(R.id.set_to_b).getVisibility());
		other.findViewById(R.id.fanhui).performClick();
		assertTrue(other.isFinishing());
	}
}
