package org.galradex.common.event;

/**
 * 注册. The password is passed on as given (the caller hashes it).
 */
public class EventRegistered2 {
	public EventRegistered2(String cellphone, String password, String verificationCode) {
		this.cellphone = cellphone;
		this.password = password;
		this.verificationCode = verificationCode;
	}

	private String cellphone;
	private String password;
	private String verificationCode;

	public String getCellphone() {
		return cellphone;
	}

	public String getPassword() {
		return password;
	}

	public String getVerificationCode() {
		return verificationCode;
	}
}
