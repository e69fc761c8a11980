package org.galradex.common.event;

public class EventVerification_code {
	/**
	 * Takes cellphone first, then the code. Both are strings, so swapped arguments still compile.
	 */
	public EventVerification_code(String cellphone, String verification_code) {
		Cellphone = cellphone;
		Verification_code = verification_code;
	}

	public String getVerification_code() {
		return Verification_code;
	}

	public void setVerification_code(String verification_code) {
		Verification_code = verification_code;
	}

	private String  Verification_code;

	public String getCellphone() {
		return Cellphone;
	}

	public void setCellphone(String cellphone) {
		Cellphone = cellphone;
	}

	private String Cellphone;
}
