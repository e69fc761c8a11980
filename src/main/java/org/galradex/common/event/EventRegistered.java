package org.galradex.common.event;

/**
 * 获取短信验证码. resultCode holds the mobile number; type is the smstype (1 register, 2 find
 * password).
 */
public class EventRegistered {
	public EventRegistered(String resultCode, int type) {
		this.resultCode = resultCode;
		this.type = type;
	}

	private String resultCode;
	private int type;

	public String getResultCode() {
		return resultCode;
	}

	public int getType() {
		return type;
	}
}
