package org.galradex.common.event;

/**
 * 找回密码短信验证结果: code and msg held by EventResult, plus the mobile and sms code checked.
 */
public class EventFindPassSmsRes extends EventResult {
	private String mobile;
	private String smsCode;

	public EventFindPassSmsRes(int code, String msg, String mobile, String smsCode) {
		super(code, msg);
		this.mobile = mobile;
		this.smsCode = smsCode;
	}

	public String getMobile() {
		return mobile;
	}

	public String getSmsCode() {
		return smsCode;
	}
}
