/*
 * Checks the two password change screens against the stub server, typing through RegisterTest's
 * helpers and reading the toast that each save click produces. A change counts as done when the
 * screen finishes and the server's stored encpass equals the MD5 of the new password.
 */
package org.galradex.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;

import org.galradex.AppTestSupport;
import org.galradex.R;
import org.galradex.administration.New_pwd;
import org.galradex.common.MyService;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Change password: administration/New_pwd (old and new password) and UserUpdatePassActivity (MainService). */
@RunWith(RobolectricTestRunner.class)
public class ChangePassTest {

	@After
	public void tearDown() {
		AppTestSupport.reset();
	}

	private static String encpass(String phone) {
		// Finds the user by phone login on the stub server; its encpass is what a successful
		// change rewrites.
		return AppTestSupport.server().state().userByLogin(phone).encpass;
	}

	@Test
	public void newPwdScreenChecksTheOldPassword() {
		String phone = "13966060041";
		AppTestSupport.signedIn(phone);
		New_pwd screen = AppTestSupport.launch(New_pwd.class, new Intent());
		View save = screen.findViewById(R.id.set_new_pwd);

		// On this screen edit_login_account takes the old password and btn_findpass_execute the
		// new one.
		RegisterTest.type(screen, R.id.edit_login_account, "12345");
		RegisterTest.type(screen, R.id.btn_findpass_execute, "abcdef");
		// While the old password is only five characters, the save button is not clickable.
		assertFalse(save.isClickable());
		RegisterTest.type(screen, R.id.edit_login_account, "654321");
		// 654321 is refused as the old password and 123456 is accepted, so the test expects 123456
		// to be the signed-in user's current password.
		assertEquals("原密码错误", RegisterTest.toastAfter(save));
		RegisterTest.type(screen, R.id.edit_login_account, "123456");
		assertEquals("密码修改成功", RegisterTest.toastAfter(save));
		assertTrue(screen.isFinishing());
		assertEquals(RegisterTest.md5("abcdef"), encpass(phone));
	}

	@Test
	public void userUpdatePassChecksTheEntriesAndChangesThroughTheService() {
		String phone = "13966060042";
		AppTestSupport.signedIn(phone);
		UserUpdatePassActivity screen = AppTestSupport.launch(UserUpdatePassActivity.class, new Intent());
		// This screen changes the password through the service, so the service is started and its
		// pending start is run before any save.
		AppTestSupport.app().startService(new Intent(AppTestSupport.app(), MyService.class));
		AppTestSupport.startServices();
		View save = screen.findViewById(R.id.btn_initpass_execute);

		// The checks come in order: five characters give the length toast, mismatched entries give
		// the mismatch toast, and matching entries succeed.
		RegisterTest.type(screen, R.id.edit_initpass_pass1, "abcde");
		RegisterTest.type(screen, R.id.edit_initpass_pass2, "abcdg");
		assertEquals("请确认密码长度不小于6位", RegisterTest.toastAfter(save));
		RegisterTest.type(screen, R.id.edit_initpass_pass1, "abcdef");
		RegisterTest.type(screen, R.id.edit_initpass_pass2, "abcdeg");
		assertEquals("2次输入密码不一致", RegisterTest.toastAfter(save));
		RegisterTest.type(screen, R.id.edit_initpass_pass2, "abcdef");
		assertEquals("修改成功", RegisterTest.toastAfter(save));
		assertTrue(screen.isFinishing());
		assertEquals(RegisterTest.md5("abcdef"), encpass(phone));
	}
}
