package org.galradex.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import java.util.concurrent.atomic.AtomicReference;

import org.galradex.AppTestSupport;
import org.galradex.common.MainerApplication;
import org.galradex.common.response.Result;
import org.galradex.common.response.impl.AccountLoginAuthorize;
import org.galradex.common.response.impl.AccountLoginSignin;
import org.galradex.common.smarthttp.SmartCallback;
import org.galradex.common.smarthttp.SmartClient;
import org.galradex.common.smarthttp.SmartParams;
import org.galradex.registered.Register;
import org.galradex.registered.RspGetSmsCode;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The account calls in the order the app makes them, through the app's SmartClient. */
@RunWith(RobolectricTestRunner.class)
public class AccountCallsTest {

	private final MainerApplication app = (MainerApplication) AppTestSupport.app();
	private final SmartClient client = new SmartClient(app);
	private final String base = AppTestSupport.server().baseUrl();

	@After
	public void tearDown() {
		AppTestSupport.reset();
	}

	/** The reply, or on failure a Result holding the failure's code and message. */
	private <T extends Result> Result post(String path, Class<T> cls, Object... keysAndValues) {
		SmartParams params = new SmartParams();
		for (int i = 0; i < keysAndValues.length; i += 2) {
			params.put((String) keysAndValues[i], keysAndValues[i + 1]);
		}
		AtomicReference<Result> reply = new AtomicReference<>();
		client.post(base + path, params, new SmartCallback<T>() {
			@Override
			public void onSuccess(int statusCode, T res) {
				reply.set(res);
			}

			@Override
			public void onFailure(int statusCode, String message) {
				Result failed = new Result();
				failed.setResult(statusCode);
				failed.setDescriptions(message);
				reply.set(failed);
			}
		}, cls);
		return AppTestSupport.waitFor(path, 10000, reply::get);
	}

	private Result signin(String phone, String encpass) {
		String nonce = ((AccountLoginAuthorize) post("/user/login/loginreq", AccountLoginAuthorize.class,
				"loginname", phone, "logintype", 0)).getData().getNonce();
		return post("/user/login/signin", AccountLoginSignin.class, "loginname", phone, "logintype", 0,
				"credentials", RegisterTest.md5(phone + ":" + nonce + ":" + encpass));
	}

	@Test
	public void registerSignInChangePasswordSignInAgain() {
		String phone = "13966060061";
		String pass = RegisterTest.md5("123456");
		RspGetSmsCode sent = (RspGetSmsCode) post("/user/login/getSmsCode", RspGetSmsCode.class,
				"mobilephone", phone, "smstype", 1);
		assertEquals(1400, sent.getData().getCode());
		String code = AppTestSupport.server().lastSmsCode(phone);
		Register wrongCode = (Register) post("/users/register", Register.class, "tel", phone, "password", pass,
				"smscode", RegisterTest.wrong(code));
		assertEquals("验证码错误", wrongCode.getData().getMsg());
		Register registered = (Register) post("/users/register", Register.class, "tel", phone, "password", pass,
				"smscode", code);
		assertEquals(0, registered.getData().getCode());

		Result wrongPassword = signin(phone, RegisterTest.md5("654321"));
		assertNotEquals(0, wrongPassword.getResult());
		assertEquals("账号或密码错误", wrongPassword.getDescriptions());
		AccountLoginSignin signedIn = (AccountLoginSignin) signin(phone, pass);
		app.setToken(signedIn.getData().getAccesstoken(), signedIn.getData().getExpiretime());
		assertEquals("TOEFL", signedIn.getData().getDefaultplan().getPlantype());

		String newPass = RegisterTest.md5("abcdef");
		assertEquals(0, post("/user/login/updatePassword", Result.class, "loginname", phone,
				"oldpassword", pass, "newpassword", newPass).getResult());
		assertNotEquals(0, signin(phone, pass).getResult());
		assertTrue(((AccountLoginSignin) signin(phone, newPass)).getData().getUserid() > 0);
	}
}
