package org.galradex.common.response.impl;

import org.galradex.common.response.Result;

/**
 * 登录请求: the nonce the sign-in step hashes the password with.
 */
public class AccountLoginAuthorize extends Result {
	private Data data;

	public Data getData() {
		return data;
	}

	public static class Data {
		private String nonce;

		public String getNonce() {
			return nonce;
		}
	}
}
