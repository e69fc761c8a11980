/*
 * Extends EventResult, handing code and msg to its constructor, and adds account, encpass and two
 * boolean flags, background and simulate, each with a getter and a setter.
 */
package org.galradex.common.event;

public class EventUpdateDispatchRes extends EventResult {
	
	/**
	 * Calls EventResult's no-argument constructor; account and encpass stay null and both flags
	 * stay false until a setter runs.
	 */
	public EventUpdateDispatchRes() {
		super();		
	}
	public EventUpdateDispatchRes(int code, String msg) {
		super(code, msg);		
	}
	/**
	 * Sets account and encpass only, so background and simulate stay false.
	 */
	public EventUpdateDispatchRes(int code, String msg, String _account, String _encpass) {
		super(code, msg);
		account = _account;
		encpass = _encpass;
	}
	public EventUpdateDispatchRes(int code, String msg, String _account, String _encpass, boolean _background, boolean _simulate) {
		super(code, msg);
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
