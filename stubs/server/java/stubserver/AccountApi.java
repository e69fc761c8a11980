/*
 * Stand-in for the app's backend, written from the app's callers: the account calls. Login
 * (loginreq/signin/signout, common/MainService), SMS codes and registration
 * (registered/Registered_main, registered/Registered_password), password reset and change
 * (main/UserFindPassActivity, administration/New_pwd, MainService), the study plan
 * (/user/study/addStudyPlan, main/LoginActivity) and the avatar (/users/userPhoto/{userid},
 * administration/Information). The SMS gateway is stood in for by the server's log
 * (State.sendSms) and BackendServer.lastSmsCode.
 *
 * Where every caller reads an inner data.code (getSmsCode, VerifySmsCode, users/register with an
 * SMS code, resetPassword), the outcome is given there with data.msg and result 0; the app's
 * register caller has no working failure path. Everywhere else errors are result != 0, also for
 * users/register without an SMS code (main/UserRegActivity, whose code the SMS SDK checked).
 */
package stubserver;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import static stubserver.Api.obj;

final class AccountApi {

	/** Inner data.code values the app tests. */
	static final int SMS_SENT = 1400;
	static final int SMS_BAD_PHONE = 1401;
	static final int SMS_REGISTERED = 1402;
	static final int SMS_UNKNOWN_PHONE = 1403;
	static final int SMS_BAD_TYPE = 1404;
	static final int VERIFY_OK = 1041;
	static final int VERIFY_WRONG = 1042;
	static final int VERIFY_EXPIRED = 1043;
	static final int OK = 0;
	static final int BAD_PHONE = 1;
	static final int REGISTERED = 2;
	static final int CODE_WRONG = 3;
	static final int CODE_EXPIRED = 4;
	static final int NO_PASSWORD = 5;
	static final int UNKNOWN_ACCOUNT = 6;

	/** Result codes of the calls that fail through result != 0. */
	static final int ERR_UNKNOWN_ACCOUNT = 1002;
	static final int ERR_WRONG_PASSWORD = 1003;
	static final int ERR_NONCE = 1004;
	static final int ERR_SMS_CODE = 1005;

	static final String DEFAULT_PLANTYPE = "TOEFL";

	private final State state;

	private AccountApi(State state) {
		this.state = state;
	}

	static void install(BackendServer server) {
		AccountApi api = new AccountApi(server.state());
		server.route("/user/login/loginreq", api::loginreq);
		server.route("/user/login/signin", api::signin);
		server.route("/account/login/signout", api::signout);
		server.route("/user/login/getSmsCode", api::getSmsCode);
		server.route("/user/login/VerifySmsCode", api::verifySmsCode);
		server.route("/users/register", api::register);
		server.route("/user/login/resetPassword", api::resetPassword);
		server.route("/account/login/resetPasswordBySmsCode", api::resetPasswordBySmsCode);
		server.route("/user/login/updatePassword", api::updatePassword);
		server.route("/user/study/addStudyPlan", api::addStudyPlan);
		server.route("/users/userPhoto/", api::userPhoto);
	}

	static String md5Hex(String text) {
		try {
			byte[] d = MessageDigest.getInstance("MD5").digest(text.getBytes(StandardCharsets.UTF_8));
			StringBuilder sb = new StringBuilder();
			for (byte b : d) {
				sb.append(String.format("%02x", b & 0xff));
			}
			return sb.toString();
		} catch (NoSuchAlgorithmException e) {
			throw new IllegalStateException(e);
		}
	}

	private static boolean isPhone(String s) {
		return s != null && s.matches("1\\d{10}");
	}

	private static String phone(Request req, String name) {
		String s = req.str(name);
		return s == null ? "" : s.replaceAll("\\s", "");
	}

	private static String encpass(String s) {
		return s == null ? "" : s.trim().toLowerCase(Locale.ROOT);
	}

	// ---- login

	/** Step 1 of the login: a one-time nonce for this login name. */
	private Object loginreq(Request req) {
		String loginname = req.required("loginname");
		if (req.integer("logintype") == 0 && state.userByLogin(loginname) == null) {
			throw new ApiError(ERR_UNKNOWN_ACCOUNT, "账号不存在");
		}
		return obj("nonce", state.newNonce(loginname));
	}

	/**
	 * Step 2: logintype 0 checks credentials = MD5(loginname:nonce:encpass) against the nonce of
	 * step 1 (used up either way); logintype 1 signs in a third-party account, creating it on
	 * first use, with credentials = MD5(loginname:username:).
	 */
	private Object signin(Request req) {
		String loginname = req.required("loginname");
		String credentials = req.required("credentials");
		State.User u;
		if (req.integer("logintype") == 1) {
			String username = req.str("username", "");
			if (!credentials.equalsIgnoreCase(md5Hex(loginname + ":" + username + ":"))) {
				throw new ApiError(ERR_WRONG_PASSWORD, "第三方登录校验失败");
			}
			u = state.userByLogin(loginname);
			if (u == null) {
				u = state.addUser(loginname, 1);
				u.username = username.isEmpty() ? loginname : username;
				u.nickname = username;
				u.sex = req.integer("sex");
				u.photopath = req.str("photopath", "");
				state.planOf(u, req.str("apptype", DEFAULT_PLANTYPE), true);
			} else if (u.logintype != 1) {
				throw new ApiError(ERR_UNKNOWN_ACCOUNT, "该账号不是第三方账号");
			}
		} else {
			u = state.userByLogin(loginname);
			String nonce = state.takeNonce(loginname);
			if (u == null) {
				throw new ApiError(ERR_UNKNOWN_ACCOUNT, "账号不存在");
			}
			if (u.logintype != 0) {
				throw new ApiError(ERR_WRONG_PASSWORD, "该账号请使用第三方登录");
			}
			if (nonce == null) {
				throw new ApiError(ERR_NONCE, "登录请求已失效,请重新登录");
			}
			if (!credentials.equalsIgnoreCase(md5Hex(loginname + ":" + nonce + ":" + u.encpass))) {
				throw new ApiError(ERR_WRONG_PASSWORD, "账号或密码错误");
			}
		}
		State.Token t = state.issueToken(u);
		State.Plan def = state.defaultPlan(u);
		List<Map<String, Object>> planlist = new ArrayList<>();
		for (State.Plan p : state.plansOf(u)) {
			planlist.add(plan(p));
		}
		return obj("userid", u.userid,
				"accesstoken", t.token,
				"expiretime", t.expiretime,
				"username", u.username,
				"nickname", u.nickname,
				"photopath", u.photopath,
				"defaultplan", def == null ? null : plan(def),
				"planlist", planlist,
				"userintegral", u.userintegral,
				"userlevel", u.userlevel,
				"logintype", u.logintype);
	}

	private static Map<String, Object> plan(State.Plan p) {
		return obj("planid", p.planid, "plantype", p.plantype);
	}

	/** Drops the request's token, or (without one) every token of the account named by username. */
	private Object signout(Request req) {
		if (!state.dropToken(req.token())) {
			State.User u = state.userByLogin(req.str("username"));
			if (u == null) {
				throw new ApiError(ERR_UNKNOWN_ACCOUNT, "账号不存在或未登录");
			}
			state.dropTokens(u);
		}
		return null;
	}

	// ---- SMS codes and registration

	private Object getSmsCode(Request req) {
		String tel = phone(req, "mobilephone");
		int smstype = req.integer("smstype");
		if (!isPhone(tel)) {
			return obj("code", SMS_BAD_PHONE, "msg", "手机号格式不正确");
		}
		if (smstype != State.SMS_REGISTER && smstype != State.SMS_FINDPASS) {
			return obj("code", SMS_BAD_TYPE, "msg", "未知的短信类型 " + smstype);
		}
		boolean known = state.userByLogin(tel) != null;
		if (smstype == State.SMS_REGISTER && known) {
			return obj("code", SMS_REGISTERED, "msg", "该手机号已注册");
		}
		if (smstype == State.SMS_FINDPASS && !known) {
			return obj("code", SMS_UNKNOWN_PHONE, "msg", "该手机号尚未注册");
		}
		state.sendSms(tel, smstype);
		return obj("code", SMS_SENT, "msg", "验证码已发送");
	}

	/** Checks a code without using it up (registration checks it again). */
	private Object verifySmsCode(Request req) {
		String tel = phone(req, "mobilephone");
		switch (state.checkSms(tel, 0, req.str("smsCode"), false)) {
		case OK:
			return obj("code", VERIFY_OK, "msg", "验证成功");
		case WRONG:
			return obj("code", VERIFY_WRONG, "msg", "验证码错误");
		default:
			return obj("code", VERIFY_EXPIRED, "msg", "验证码已过期,请重新获取");
		}
	}

	private Object register(Request req) {
		boolean sdkChecked = !req.has("smscode");
		String tel = phone(req, "tel");
		String password = encpass(req.str("password"));
		if (!isPhone(tel)) {
			return failure(sdkChecked, BAD_PHONE, "手机号格式不正确");
		}
		if (state.userByLogin(tel) != null) {
			return failure(sdkChecked, REGISTERED, "该手机号已注册");
		}
		if (password.isEmpty()) {
			return failure(sdkChecked, NO_PASSWORD, "请设置密码");
		}
		Map<String, Object> failed = sdkChecked ? null : smsFailure(tel, State.SMS_REGISTER, req.str("smscode"));
		if (failed != null) {
			return failed;
		}
		State.User u = state.addUser(tel, 0);
		u.tel = tel;
		u.encpass = password;
		String username = req.str("username", "").trim();
		u.username = username.isEmpty() ? tel : username;
		u.nickname = username;
		u.sex = req.integer("sex");
		u.photopath = req.str("photopath", "");
		String plantype = req.str("apptye", req.str("apptype", DEFAULT_PLANTYPE));
		state.planOf(u, plantype.isEmpty() ? DEFAULT_PLANTYPE : plantype, true);
		return obj("code", OK, "msg", "注册成功", "userid", u.userid);
	}

	/** A data.code reply, or (thrown) the same as result != 0 for a caller that reads result only. */
	private static Map<String, Object> failure(boolean thrown, int code, String msg) {
		if (thrown) {
			throw new ApiError(code, msg);
		}
		return obj("code", code, "msg", msg);
	}

	/** Checks and uses up an SMS code; null when it was right, else the data.code reply. */
	private Map<String, Object> smsFailure(String tel, int smstype, String code) {
		switch (state.checkSms(tel, smstype, code, true)) {
		case OK:
			return null;
		case WRONG:
			return obj("code", CODE_WRONG, "msg", "验证码错误");
		default:
			return obj("code", CODE_EXPIRED, "msg", "验证码已过期,请重新获取");
		}
	}

	// ---- passwords

	/** Find-password (UserFindPassActivity): tel + SMS code of smstype 2 + new password. */
	private Object resetPassword(Request req) {
		String tel = phone(req, "tel");
		String password = encpass(req.str("newpassword"));
		State.User u = state.userByLogin(tel);
		if (u == null) {
			return obj("code", UNKNOWN_ACCOUNT, "msg", "该手机号尚未注册");
		}
		if (password.isEmpty()) {
			return obj("code", NO_PASSWORD, "msg", "请输入新密码");
		}
		Map<String, Object> failed = smsFailure(tel, State.SMS_FINDPASS, req.str("smscode"));
		if (failed != null) {
			return failed;
		}
		u.encpass = password;
		return obj("code", OK, "msg", "密码重置成功");
	}

	/**
	 * The same by the login service's name (MainService, Result only): errors are result != 0.
	 * Asked with the phone only (MainService, EventFindPassSmsReq), it sends a find-password code
	 * and answers it as data.smscode: UserFindPassVerifyActivity compares the code typed with it.
	 */
	private Object resetPasswordBySmsCode(Request req) {
		String tel = phone(req, "mobilephone");
		State.User u = state.userByLogin(tel);
		if (u == null) {
			throw new ApiError(ERR_UNKNOWN_ACCOUNT, "该手机号尚未注册");
		}
		if (!req.has("smscode") && !req.has("newpassword")) {
			return obj("smscode", state.sendSms(tel, State.SMS_FINDPASS).code);
		}
		String password = encpass(req.required("newpassword"));
		switch (state.checkSms(tel, State.SMS_FINDPASS, req.str("smscode"), true)) {
		case OK:
			u.encpass = password;
			return null;
		case WRONG:
			throw new ApiError(ERR_SMS_CODE, "验证码错误");
		default:
			throw new ApiError(ERR_SMS_CODE, "验证码已过期,请重新获取");
		}
	}

	/**
	 * Changes the password after checking the old one: the account named by loginname
	 * (MainService) or the session user (administration/New_pwd sends no name).
	 */
	private Object updatePassword(Request req) {
		String oldpass = encpass(req.str("oldpassword"));
		String newpass = encpass(req.required("newpassword"));
		State.User u;
		if (req.has("loginname")) {
			u = state.userByLogin(req.str("loginname"));
			if (u == null) {
				throw new ApiError(ERR_UNKNOWN_ACCOUNT, "账号不存在");
			}
		} else {
			u = req.user();
		}
		if (!oldpass.equals(u.encpass)) {
			throw new ApiError(ERR_WRONG_PASSWORD, "原密码错误");
		}
		u.encpass = newpass;
		return obj("code", OK, "msg", "密码修改成功");
	}

	// ---- plan and avatar

	/** Creates (or finds) the session user's plan of this type and makes it the default. */
	private Object addStudyPlan(Request req) {
		State.User u = req.user();
		String plantype = req.str("plantype", DEFAULT_PLANTYPE).trim();
		State.Plan p = state.planOf(u, plantype.isEmpty() ? DEFAULT_PLANTYPE : plantype, true);
		return plan(p);
	}

	/** /users/userPhoto/{userid}: iconfile (an uploaded file's name) becomes the user's photopath. */
	private Object userPhoto(Request req) {
		String id = req.pathTail().replace("/", "");
		if (!id.matches("\\d+")) {
			throw new ApiError("用户编号不正确: " + id);
		}
		State.User u = state.user(Long.parseLong(id));
		if (u == null) {
			throw new ApiError(ERR_UNKNOWN_ACCOUNT, "用户不存在: " + id);
		}
		String iconfile = req.required("iconfile");
		if (!iconfile.startsWith("http") && state.file(iconfile) == null) {
			throw new ApiError("头像文件不存在: " + iconfile);
		}
		u.photopath = iconfile;
		String nickname = req.str("nickname", "").trim();
		if (!nickname.isEmpty()) {
			u.nickname = nickname;
		}
		return obj("userid", u.userid, "photopath", u.photopath);
	}
}
