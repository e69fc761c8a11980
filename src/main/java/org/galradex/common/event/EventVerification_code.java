/*
 * Holds a cellphone string and a verification_code string, both given to the single constructor in
 * that order; each field is declared below its accessors, and none is checked.
 */
package org.galradex.common.event;

public class EventVerification_code {
	public EventVerification_code(String cellphone, String verification_code) {
		this.cellphone = cellphone;
		this.verification_code = verification_code;
	}

	public String getVerification_code() {
		return verification_code;
	}

	public void setVerification_code(String verification_code) {
		this.verification_code = verification_code;
	}

	private String  verification_code;

	public String getCellphone() {
		return cellphone;
	}

	public void setCellphone(String cellphone) {
		this.cellphone = cellphone;
	}

	private String cellphone;
}
