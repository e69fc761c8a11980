/*
 * Carries an account string, an encpass string and two flags, background and simulate, all read
 * through getters.
 */
package org.galradex.common.event;

public class EventUpdateDispatchReq {
	/**
	 * With this two-argument form, background and simulate keep Java's default value of false.
	 */
	public EventUpdateDispatchReq(String _account, String _encpass) {
		account = _account;
		encpass = _encpass;
	}
	
	public EventUpdateDispatchReq(String _account, String _encpass, boolean _background, boolean _simulate) {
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
	/**
	 * simulate has a getter but no setter, so whichever constructor built the object fixes its
	 * value.
	 */
	public boolean isSimulate() {
		return simulate;
	}
}
