package org.galradex.common.event;

/**
 * 获取短信验证码. mobile is the mobile number; type is the smstype (1 register, 2 find
 * password).
 */
public class EventRegistered {
	public EventRegistered(String mobile, int type) {
		this.mobile = mobile;
		this.type = type;
	}

	private String mobile;
	private int type;

	public String getMobile() {
		return mobile;
	}

	public int getType() {
		return type;
	}
}
