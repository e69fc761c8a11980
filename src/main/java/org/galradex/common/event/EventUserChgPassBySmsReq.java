package org.galradex.common.event;

public class EventUserChgPassBySmsReq {
	public EventUserChgPassBySmsReq(String mobile, String smsCode, String newPass) {
		this.mobile = mobile;
		this.smsCode = smsCode;
		this.newPass = newPass;
	}

	private String mobile;
	private String smsCode;
	private String newPass;

	public String getMobile() {
		return mobile;
	}

	public String getSmsCode() {
		return smsCode;
	}

	public String getNewPass() {
		return newPass;
	}
}
