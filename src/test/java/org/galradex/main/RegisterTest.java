/*
 * Registers new phone numbers through `Registered_main`, `Registered_password` and
 * `UserRegActivity`, checking the toasts and the hash the stub server stores. The static helpers
 * `type`, `toastAfter`, `wrong` and `md5` are shared with the find-password tests in this package.
 * Every registration step waits for a toast or the next screen, because server replies arrive
 * after the click returns.
 */
package org.galradex.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;

import cc.zuv.utility.DigestCoder;
import cn.smssdk.SMSSDK;

import org.galradex.AppTestSupport;
import org.galradex.R;
import org.galradex.common.MyService;
import org.galradex.registered.Registered_main;
import org.galradex.registered.Registered_password;
import org.galradex.util.finish;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import stubserver.State;

/** Registration: Registered_main and Registered_password from the login screen, and UserRegActivity. */
@RunWith(RobolectricTestRunner.class)
public class RegisterTest {

	@After
	public void tearDown() {
		AppTestSupport.reset();
	}

	/** Types text one key at a time, as the screens' own formatting expects. */
	static void type(Activity screen, int id, String text) {
		EditText edit = screen.findViewById(id);
		edit.setText("");
		for (char c : text.toCharArray()) {
			edit.append(String.valueOf(c));
		}
	}

	/**
	 * The old toast is cleared before the click so the wait can only end on a toast that this
	 * click caused, giving up after 10000 ms.
	 */
	static String toastAfter(View clicked) {
		ShadowToast.reset();
		clicked.performClick();
		return AppTestSupport.waitFor("a toast", 10000, ShadowToast::getTextOfLatestToast);
	}

	/**
	 * Makes a code that differs only in its first digit, which is raised by one and wraps 9 to 0:
	 * "4821" gives "5821" and "9123" gives "0123". It expects the code to start with a digit.
	 */
	static String wrong(String code) {
		return (char) ('0' + (code.charAt(0) - '0' + 1) % 10) + code.substring(1);
	}

	/**
	 * Gives the hex string of the MD5 digest as `DigestCoder` builds it, to compare with `encpass`
	 * on the server.
	 */
	static String md5(String s) {
		return DigestCoder.getHexString(DigestCoder.Digest("MD5", s));
	}

	@Test
	public void registerWithSmsCodeThenLogsIn() {
		String phone = "13966060021";
		// This second account already exists, so typing its number later must be rejected as
		// taken.
		AppTestSupport.account("13966060020", true);
		finish.longin = -1; // no login chosen yet, as star/Automatic leaves it on a first start
		LoginActivity login = LoginTest.loginScreen();
		login.findViewById(R.id.tv_reg).performClick();
		Activity reg = AppTestSupport.next(5000);
		assertTrue(reg instanceof Registered_main);
		View getCode = reg.findViewById(R.id.Verification_clickable);

		// A leading 2 is not a mobile prefix, so the format check rejects "23966060021" before any
		// code is sent.
		type(reg, R.id.Cellphone, "23966060021");
		assertEquals("手机号输入不正确", toastAfter(getCode));
		type(reg, R.id.Cellphone, "13966060020");
		assertEquals("该手机号已注册", toastAfter(getCode));
		type(reg, R.id.Cellphone, phone);
		assertEquals("验证码已发送", toastAfter(getCode));
		assertEquals(View.VISIBLE, reg.findViewById(R.id.Countdown).getVisibility());

		String code = AppTestSupport.server().lastSmsCode(phone);
		type(reg, R.id.VerificationCode_txt, wrong(code));
		assertEquals("验证码错误", toastAfter(reg.findViewById(R.id.Registered_main_next)));
		type(reg, R.id.VerificationCode_txt, code);
		reg.findViewById(R.id.Registered_main_next).performClick();
		Activity password = AppTestSupport.next(10000);
		assertTrue(password instanceof Registered_password);

		// Five characters leave the register button unclickable, and six make it clickable, which
		// sets the minimum length at six.
		type(password, R.id.VerificationCode_txt, "abc12");
		assertFalse(password.findViewById(R.id.Registered).isClickable());
		type(password, R.id.VerificationCode_txt, "abc123");
		password.findViewById(R.id.Registered).performClick();
		LoginTest.mainScreenOpens();
		assertEquals(md5("abc123"), AppTestSupport.server().state().userByLogin(phone).encpass);
	}

	@Test
	public void unreadablePhoneAsksForNoCode() {
		Registered_main reg = AppTestSupport.launch(Registered_main.class, new Intent());
		AppTestSupport.app().startService(new Intent(AppTestSupport.app(), MyService.class));
		AppTestSupport.startServices();
		View getCode = reg.findViewById(R.id.Verification_clickable);
		type(reg, R.id.Cellphone, "13966060023");
		assertEquals("验证码已发送", toastAfter(getCode));
		((EditText) reg.findViewById(R.id.Cellphone)).append("-");
		assertEquals("手机号输入不正确", toastAfter(getCode));
		// Ten seconds of idling give any stray request time to toast, so an unchanged latest toast
		// shows that no second code was asked for.
		AppTestSupport.idle(10000);
		assertEquals("手机号输入不正确", ShadowToast.getTextOfLatestToast()); // no second code asked for
	}

	@Test
	public void userRegActivityRegistersThroughTheSmsSdk() {
		String phone = "13966060022";
		UserRegActivity reg = AppTestSupport.launch(UserRegActivity.class, new Intent());
		AppTestSupport.app().startService(new Intent(AppTestSupport.app(), MyService.class));
		AppTestSupport.startServices();
		View getCode = reg.findViewById(R.id.btn_get_verify_code);
		// The country code goes in a separate field from the number itself.
		type(reg, R.id.et_phone1, "86");

		// "12966060022" has eleven digits but begins with 12, and the SDK screen rejects it with
		// its own wording.
		type(reg, R.id.et_phone2, "12966060022");
		assertEquals("手机号码输入有误！", toastAfter(getCode));
		type(reg, R.id.et_phone2, phone);
		assertEquals("验证码已经发送", toastAfter(getCode));
		// This screen's code comes from `SMSSDK.lastCode`, not the stub server, because it checks
		// codes through the SMS SDK.
		type(reg, R.id.et_verify_code, wrong(SMSSDK.lastCode(phone)));
		assertEquals("验证码错误", toastAfter(reg.findViewById(R.id.btn_exec)));
		type(reg, R.id.et_verify_code, SMSSDK.lastCode(phone));
		reg.findViewById(R.id.btn_exec).performClick();
		// The password fields share this screen, so the test waits for `ll_reg_pass` to become
		// visible instead of for a new activity.
		AppTestSupport.waitFor("the password step", 5000,
				() -> reg.findViewById(R.id.ll_reg_pass).getVisibility() == View.VISIBLE);

		type(reg, R.id.et_password, "abc123");
		assertEquals("注册成功", toastAfter(reg.findViewById(R.id.btn_execreg)));
		assertTrue(reg.isFinishing());
		State.User u = AppTestSupport.server().state().userByLogin(phone);
		assertEquals(md5("abc123"), u.encpass);
	}
}
