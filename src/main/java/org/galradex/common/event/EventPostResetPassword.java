/*
 * Carries three strings, shouji, yzm and new_pwd, all supplied together by the single constructor.
 * Each field is declared after its getter and setter pair, and none is validated.
 */
package org.galradex.common.event;

public class EventPostResetPassword {
	public EventPostResetPassword(String shouji, String yzm, String new_pwd) {
		this.shouji = shouji;
		this.yzm = yzm;
		this.new_pwd = new_pwd;
	}

	public String getShouji() {
		return shouji;
	}

	public void setShouji(String shouji) {
		this.shouji = shouji;
	}

	private String shouji;

	public String getYzm() {
		return yzm;
	}

	public void setYzm(String yzm) {
		this.yzm = yzm;
	}

	private String yzm;

	public String getNew_pwd() {
		return new_pwd;
	}

	public void setNew_pwd(String new_pwd) {
		this.new_pwd = new_pwd;
	}

	private String new_pwd;

}
