/*
 * Bundles an account string and an encpass string with two flags, background and simulate, each
 * readable and writable through a getter and a setter.
 */
package org.galradex.common.event;

public class EventUserAuthorizeReq {
	/**
	 * background and simulate keep Java's default of false in this form; no argument is checked,
	 * so null strings are stored as given.
	 */
	public EventUserAuthorizeReq(String _account, String _encpass) {
		account = _account;
		encpass = _encpass;
	}
	
	public EventUserAuthorizeReq(String _account, String _encpass, boolean _background, boolean _simulate) {
		account = _account;
		encpass = _encpass;
		background = _background;
		simulate = _simulate;
	}

	private String account;
	private String encpass;
	private boolean background;
	private boolean simulate;
	public String getAccount() {
		return account;
	}
	public void setAccount(String account) {
		this.account = account;
	}
	public String getEncpass() {
		return encpass;
	}
	public void setEncpass(String encpass) {
		this.encpass = encpass;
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
