package org.galradex.common.response.impl;

import org.galradex.common.response.Result;

/**
 * 找回密码验证码: the code sent to the phone, which the verify screen compares the typed code with.
 */
public class AccountLoginSmsCode extends Result {
	private Data data;

	public Data getData() {
		return data;
	}

	public static class Data {
		private String smscode;

		public String getSmscode() {
			return smscode;
		}
	}
}
