/*
 * Drives the forgot-password screens as a user would and checks the stub server's stored password
 * hash after each reset. The first test goes from the login screen, and the second posts the SMS
 * request event straight onto EventBus with the service running. Each test uses its own phone
 * number so accounts never collide. The tests compare the toast text shown after each click, and
 * `@After` hands cleanup to `AppTestSupport.reset()`.
 */
package org.galradex.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import de.greenrobot.event.EventBus;

import org.galradex.AppTestSupport;
import org.galradex.R;
import org.galradex.common.MyService;
import org.galradex.common.event.EventFindPassSmsReq;
import org.galradex.util.finish;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

/** Forgot password: UserFindPassActivity from the login screen, and the SMS chain verify → reset. */
@RunWith(RobolectricTestRunner.class)
public class FindPassTest {

	@After
	public void tearDown() {
		AppTestSupport.reset();
	}

	/**
	 * Reads the hash the stub server holds for the account, so a test can compare it with
	 * `RegisterTest.md5` of the password it typed.
	 */
	private static String encpass(String phone) {
		return AppTestSupport.server().state().userByLogin(phone).encpass;
	}

	@Test
	public void resetWithSmsCodeThenLogsIn() {
		String phone = "13966060031";
		AppTestSupport.account(phone, true);
		finish.longin = -1; // no login chosen yet, as star/Automatic leaves it on a first start
		LoginActivity login = LoginTest.loginScreen();
		RegisterTest.type(login, R.id.edit_login_account, phone);
		login.findViewById(R.id.tv_forget_pass).performClick();
		Activity find = AppTestSupport.next(5000);
		assertTrue(find instanceof UserFindPassActivity);
		// The phone field is refocused here: without the focus change the code button ignores
		// clicks.
		View account = find.findViewById(R.id.edit_login_account);
		account.clearFocus();
		account.requestFocus(); // the code button listens once the phone field has the focus
		View getCode = find.findViewById(R.id.yzm);
		View reset = find.findViewById(R.id.set_new_pwd);

		// Seven digits is too short for a phone number, so the code button must refuse it before
		// any SMS is asked for.
		RegisterTest.type(find, R.id.edit_login_account, "1396606");
		assertEquals("请输入合法的手机号", RegisterTest.toastAfter(getCode));
		RegisterTest.type(find, R.id.edit_login_account, phone);
		// The screen groups the eleven digits 3-4-4 as they are typed one at a time, so
		// "13966060031" reads back as "139 6606 0031".
		assertEquals("139 6606 0031", ((TextView) account).getText().toString()); // spaced again after the clear
		assertEquals("验证码已发送", RegisterTest.toastAfter(getCode));
		assertFalse(reset.isClickable()); // no password typed yet
		RegisterTest.type(find, R.id.new_pwd, "abcdef");
		// A password alone is not enough: with the code field still empty the reset button answers
		// with a toast and changes nothing.
		assertEquals("请输入验证码", RegisterTest.toastAfter(reset));
		// The code is read from the stub server after the send toast, so it is the one this click
		// produced.
		String code = AppTestSupport.server().lastSmsCode(phone);
		RegisterTest.type(find, R.id.btn_findpass_execute, RegisterTest.wrong(code));
		assertEquals("验证码错误", RegisterTest.toastAfter(reset));
		RegisterTest.type(find, R.id.btn_findpass_execute, code);
		assertEquals("密码重置成功", RegisterTest.toastAfter(reset));
		LoginTest.mainScreenOpens();
		assertEquals(RegisterTest.md5("abcdef"), encpass(phone));
	}

	@Test
	public void smsChainVerifiesTheCodeAndSetsTheNewPassword() {
		String phone = "13966060032";
		AppTestSupport.account(phone, true);
		// The phone arrives through the "sj" extra, so the field is filled without typing.
		ActivityController<UserFindPassActivity> find = Robolectric
				.buildActivity(UserFindPassActivity.class, new Intent().putExtra("sj", phone)).setup();
		// `MyService` has to be running before the event is posted, or nothing answers
		// `EventFindPassSmsReq` and no verify screen opens.
		AppTestSupport.app().startService(new Intent(AppTestSupport.app(), MyService.class));
		AppTestSupport.startServices();
		EventBus.getDefault().post(new EventFindPassSmsReq(phone)); // as the verify screen's resend does
		Activity verify = AppTestSupport.next(10000);
		assertTrue(verify instanceof UserFindPassVerifyActivity);
		find.pause().stop().destroy(); // it finished itself

		// Clicking the timeout label asks for a new code, and only that fresh code is accepted
		// below.
		assertEquals("验证码已发送", RegisterTest.toastAfter(verify.findViewById(R.id.tv_findpass_timeout)));
		String code = AppTestSupport.server().lastSmsCode(phone); // the resent code
		View next = verify.findViewById(R.id.btn_findpass_execute);
		RegisterTest.type(verify, R.id.edit_findpass_smscode, RegisterTest.wrong(code));
		assertEquals("验证码错误", RegisterTest.toastAfter(next));
		RegisterTest.type(verify, R.id.edit_findpass_smscode, code);
		next.performClick();
		Activity reset = AppTestSupport.next(5000);
		assertTrue(reset instanceof UserFindPassResetActivity);

		View save = reset.findViewById(R.id.btn_initpass_execute);
		// Both fields hold the same three characters, so the only rule that can fail is the
		// six-character minimum.
		RegisterTest.type(reset, R.id.edit_initpass_pass1, "abc");
		RegisterTest.type(reset, R.id.edit_initpass_pass2, "abc");
		assertEquals("请确认密码长度不小于6位", RegisterTest.toastAfter(save));
		// The two entries now differ only in their last letter ("abcdeg" against "abcdef") and
		// both pass the length rule, so only the match check can fail.
		RegisterTest.type(reset, R.id.edit_initpass_pass2, "abcdeg");
		RegisterTest.type(reset, R.id.edit_initpass_pass1, "abcdef");
		assertEquals("2次输入密码不一致", RegisterTest.toastAfter(save));
		RegisterTest.type(reset, R.id.edit_initpass_pass2, "abcdef");
		assertEquals("修改成功", RegisterTest.toastAfter(save));
		assertTrue(reset.isFinishing());
		assertEquals(RegisterTest.md5("abcdef"), encpass(phone));
	}

	@Test
	public void backLabelLeavesTheVerifyScreen() {
		// The phone goes in under "MOBILE" here, not "sj" as for the find screen.
		Activity verify = AppTestSupport.launch(UserFindPassVerifyActivity.class,
				new Intent().putExtra("MOBILE", "13966060033"));
		verify.findViewById(R.id.main_title_bar_left_txt).performClick();
		assertTrue(verify.isFinishing());
	}
}
