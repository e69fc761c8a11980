/*
 * Carries username, account and sex strings, two flags background and simulate, and an optional
 * userHeadImg string. The three constructors fill progressively more of these, always in the same
 * leading order of username, account, sex.
 */
package org.galradex.common.event;

public class EventUserThirdLoginReq {
	/**
	 * Leaves background and simulate false and userHeadImg null.
	 */
	public EventUserThirdLoginReq(String _username, String _account, String _sex) {
		username = _username;
		account = _account;
		sex = _sex;
	}
	
	/**
	 * Also sets the two flags, but userHeadImg stays null; only the six-argument form and
	 * setUserHeadImg set that field.
	 */
	public EventUserThirdLoginReq(String _username, String _account, String _sex, boolean _background, boolean _simulate) {
		username = _username;
		account = _account;
		sex = _sex;
		background = _background;
		simulate = _simulate;
	}

	public EventUserThirdLoginReq(String _username, String _account, String _sex, boolean _background, boolean _simulate,String _headImg) {
		this.username = _username;
		this.account = _account;
		this.sex = _sex;
		this.background = _background;
		this.simulate = _simulate;
		this.userHeadImg = _headImg;
	}


	private String username;//"username":"wxnick"
	private String account;//"account":"openid"
	private String sex;//"sex":"m/f"
	private boolean background;
	private boolean simulate;

	public String getUserHeadImg() {
		return userHeadImg;
	}

	public void setUserHeadImg(String userHeadImg) {
		this.userHeadImg = userHeadImg;
	}

	private String userHeadImg;

	public String getUsername() {
		return username;
	}

	public void setUsername(String username) {
		this.username = username;
	}

	public String getAccount() {
		return account;
	}

	public void setAccount(String account) {
		this.account = account;
	}

	public String getSex() {
		return sex;
	}

	public void setSex(String sex) {
		this.sex = sex;
	}

	public boolean isBackground() {
		return background;
	}

	public void setBackground(boolean background) {
		this.background = background;
	}

	public boolean isSimulate() {
		return simulate;
	}

	public void setSimulate(boolean simulate) {
		this.simulate = simulate;
	}
}
