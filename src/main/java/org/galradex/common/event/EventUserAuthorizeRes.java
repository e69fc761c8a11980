/*
 * Extends EventResult, passing code and msg up to it, and adds account, encpass, a nonce string
 * and two flags, background and simulate.
 */
package org.galradex.common.event;

public class EventUserAuthorizeRes extends EventResult {
	
	/**
	 * Every added field stays null or false here, and likewise after the two-argument form.
	 */
	public EventUserAuthorizeRes() {
		super();		
	}
	public EventUserAuthorizeRes(int code, String msg) {
		super(code, msg);		
	}
	/**
	 * Fills the three strings, while background and simulate remain false.
	 */
	public EventUserAuthorizeRes(int code, String msg, String _account, String _encpass, String _nonce) {
		super(code, msg);
		account = _account;
		encpass = _encpass;
		nonce = _nonce;
	}
	/**
	 * Does the same as the five-argument form and also sets the two flags, background first and
	 * then simulate.
	 */
	public EventUserAuthorizeRes(int code, String msg, String _account, String _encpass, String _nonce, boolean _background, boolean _simulate) {
		super(code, msg);
		account = _account;
		encpass = _encpass;
		nonce = _nonce;
		background = _background;
		simulate = _simulate;
	}

	private String account;
	private String encpass;
	private String nonce;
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
	public String getNonce() {
		return nonce;
	}
	public void setNonce(String nonce) {
		this.nonce = nonce;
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
