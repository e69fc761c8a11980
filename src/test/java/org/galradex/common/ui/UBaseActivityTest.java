/*
 * Launches the login screen for a saved user and checks one visible effect of each start-up step
 * the test name lists: EventBus registration, a click listener bound on the logon button, the
 * saved account rendered into the account field, and MyService started.
 */
package org.galradex.common.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.EditText;

import de.greenrobot.event.EventBus;
import org.galradex.AppTestSupport;
import org.galradex.R;
import org.galradex.common.MyApplication;
import org.galradex.common.MyService;
import org.galradex.common.persist.User;
import org.galradex.main.LoginActivity;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class UBaseActivityTest {

	@After
	public void tearDown() {
		AppTestSupport.reset();
	}

	@Test
	public void loginScreenOpensThroughPrevFindBindRendPost() {
		User user = new User();
		user.setUserId(77002);
		user.setUserAccount("13911070022");
		((MyApplication) AppTestSupport.app()).setUser(user);

		LoginActivity login = AppTestSupport.launch(LoginActivity.class, new Intent());
		assertTrue(EventBus.getDefault().isRegistered(login)); // prev
		assertTrue(login.findViewById(R.id.btn_user_logon).hasOnClickListeners()); // find, bind
		// The stored account 13911070022 is shown grouped 3-4-4 with spaces.
		assertEquals("139 1107 0022", ((EditText) login.findViewById(R.id.edit_login_account)).getText().toString()); // rend
		assertEquals(MyService.class.getName(), shadowOf(login).getNextStartedService().getComponent().getClassName()); // post
	}
}
