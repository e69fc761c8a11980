package org.galradex.common.response.impl;

import java.util.List;

import org.galradex.common.response.Result;

/**
 * 登录结果. expiretime is the token's end as epoch milliseconds.
 */
public class AccountLoginSignin extends Result {
	private Data data;

	public Data getData() {
		return data;
	}

	public void setData(Data data) {
		this.data = data;
	}

	public static class Data {
		private long userid;
		private String accesstoken;
		private String username;
		private String photopath;
		private String nickname;
		private LoginPlan defaultplan;
		private List<LoginPlan> planlist;
		private int userintegral;
		private int userlevel;
		private int logintype;
		private long expiretime;

		public long getUserid() {
			return userid;
		}

		public void setUserid(long userid) {
			this.userid = userid;
		}

		public String getAccesstoken() {
			return accesstoken;
		}

		public void setAccesstoken(String accesstoken) {
			this.accesstoken = accesstoken;
		}

		public String getUsername() {
			return username;
		}

		public void setUsername(String username) {
			this.username = username;
		}

		public String getPhotopath() {
			return photopath;
		}

		public void setPhotopath(String photopath) {
			this.photopath = photopath;
		}

		public String getNickname() {
			return nickname;
		}

		public void setNickname(String nickname) {
			this.nickname = nickname;
		}

		public LoginPlan getDefaultplan() {
			return defaultplan;
		}

		public void setDefaultplan(LoginPlan defaultplan) {
			this.defaultplan = defaultplan;
		}

		public List<LoginPlan> getPlanlist() {
			return planlist;
		}

		public void setPlanlist(List<LoginPlan> planlist) {
			this.planlist = planlist;
		}

		public int getUserintegral() {
			return userintegral;
		}

		public void setUserintegral(int userintegral) {
			this.userintegral = userintegral;
		}

		public int getUserlevel() {
			return userlevel;
		}

		public void setUserlevel(int userlevel) {
			this.userlevel = userlevel;
		}

		public int getLogintype() {
			return logintype;
		}

		public void setLogintype(int logintype) {
			this.logintype = logintype;
		}

		public long getExpiretime() {
			return expiretime;
		}

		public void setExpiretime(long expiretime) {
			this.expiretime = expiretime;
		}
	}
}
