/*
 * Restores a remembered session at startup and then hands control to LoginActivity. initRemPwd
 * reads the saved account, token, level and plan from the "username" preferences. Only when the
 * autoLogin flag is set does it copy them into the application's current user and mark the user as
 * logged in. login then opens LoginActivity either plainly, or with active=selectBook after
 * posting an EventLoadUserData for the stored user id, and finishes the calling activity in both
 * branches.
 */
package org.galradex.star;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;

import de.greenrobot.event.EventBus;

import org.galradex.common.MainerApplication;
import org.galradex.common.MyApplication;
import org.galradex.common.event.EventLoadUserData;
import org.galradex.common.persist.User;
import org.galradex.common.response.impl.LoginPlan;
import org.galradex.main.LoginActivity;
import org.galradex.util.finish;

/**
 * 自动登录
 */
public class Automatic {
	private LoginPlan plan;
	private User user;
	/**
	 * Last result of initRemPwd; read only inside login.
	 */
	private User u;
	private MainerApplication m_application;
	/** 登录时读取用户信息 */
	private User initRemPwd(Activity v) {
		try {		
			// The application is cached after the first call. The cast to MyApplication throws for
			// any other Application type, and the catch below turns that into null.
			if (m_application == null) {
				m_application = (MyApplication) v.getApplication();
			}
			// Reuses the application's current user and its default plan when present. Fields not
			// restored below keep whatever values they already had.
			if (m_application.getCurrentUser() == null) {
				user = new User();
			} else {
				user = m_application.getCurrentUser();
			}
			if (user.getDefaultplan() == null) {
				plan = new LoginPlan();
			} else {
				plan = user.getDefaultplan();
			}
			SharedPreferences sp_get = v.getSharedPreferences("username",
					Context.MODE_PRIVATE);
			// Each key falls back to a default (false, 0 or an empty string) when absent. With
			// autoLogin false, the values are read but never applied.
			boolean autoLogin = sp_get.getBoolean("autoLogin", false); // 私有数据 自动登陆
			long userid = sp_get.getLong("userid", 0);
			String account = sp_get.getString("account", "");
			String encpass = sp_get.getString("encpass", "");
			String username = sp_get.getString("username", "");
			String usernickname = sp_get.getString("usernickname", "");
			String userLogoURL = sp_get.getString("userLogoURL", "");
			int userintegral = sp_get.getInt("userintegral", 0);
			int userlevel = sp_get.getInt("userlevel", 0);
			int logintype = sp_get.getInt("logintype", 0);
			long planid = sp_get.getLong("planid", 0);
			String plantype = sp_get.getString("plantype", "");
			String token = sp_get.getString("token", "");
			long ttl = sp_get.getLong("ttl", 0);
			// Stored into the static flag in finish whether or not autoLogin is set; it is -1 when
			// the key was never written.
			finish.longin = sp_get.getInt("login_login", -1);

			User result;
			if (autoLogin) { // 如果用户选择自动登录
				user.setUserId(userid);
				user.setUserAccount(account);
				user.setUserEncpass(encpass);
				user.setUserName(username);
				user.setUserLogoURL(userLogoURL);
				user.setUserNickName(usernickname);
				user.setUserintegral(userintegral);
				user.setUserlevel(userlevel);
				user.setLoginType(logintype);
				plan.setPlanid(planid);
				plan.setPlantype(plantype);
				user.setDefaultplan(plan);
				m_application.setUser(user);
				// Token and its ttl go to the application together with the restored user, before
				// the logged-in flag is set.
				m_application.setToken(token, ttl);
				m_application.setUserLogined(true);
				result = user;
			} else {
				result = null;
			}
			return result;
		} catch (Exception e) {
			try {
				e.printStackTrace();
				return null;
			} catch (Exception e1) {
			}
		}
		return null;
	}
	public void login(Activity activity){
		u = initRemPwd(activity);
		// null means no auto-login, so LoginActivity opens without any extra.
		if (u == null) {
			Intent in = new Intent(activity, LoginActivity.class);
			activity.startActivity(in);
			activity.finish();
		} else {
			SharedPreferences sp_get = activity.getSharedPreferences("username",
					Context.MODE_PRIVATE);
			long userid=sp_get.getLong("userid", 0);
			// userid is read again from the same preferences, so it equals the id already applied
			// in initRemPwd. The event is posted before the next activity starts.
			EventBus.getDefault().post(new EventLoadUserData(userid,1));
			Intent  in = new Intent(activity, LoginActivity.class);
			// Only this branch adds the active=selectBook extra, so LoginActivity receives it only
			// when a session was restored.
			in.putExtra("active", "selectBook");
			activity.startActivity(in);
			activity.finish();;
			activity.finish();
		}
	}

}
