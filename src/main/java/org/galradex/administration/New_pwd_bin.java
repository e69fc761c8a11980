package org.galradex.administration;

import org.galradex.common.response.Result;

/**
 * 修改密码结果: data holds the server's code and msg. The other replies that carry only
 * {code, msg} (Feedback, main.New_pwd, RspGetSmsCode, VerifySmsCode, Register, webview_bin)
 * extend this class. Several of them are posted on EventBus, which also hands a subclass to
 * subscribers of its parent, so nothing should subscribe to New_pwd_bin itself.
 */
public class New_pwd_bin extends Result {
	private Data data;

	public Data getData() {
		return data;
	}

	public static class Data {
		private int code;
		private String msg;

		public int getCode() {
			return code;
		}

		public String getMsg() {
			return msg;
		}
	}
}
