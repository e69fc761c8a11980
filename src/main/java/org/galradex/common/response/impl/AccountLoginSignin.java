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

		public String getAccesstoken() {
			return accesstoken;
		}

		public String getUsername() {
			return username;
		}

		public String getPhotopath() {
			return photopath;
		}

		public String getNickname() {
			return nickname;
		}

		public LoginPlan getDefaultplan() {
			return defaultplan;
		}

		public List<LoginPlan> getPlanlist() {
			return planlist;
		}

		public int getUserintegral() {
			return userintegral;
		}

		public int getUserlevel() {
			return userlevel;
		}

		public int getLogintype() {
			return logintype;
		}

		public long getExpiretime() {
			return expiretime;
		}
	}
}
