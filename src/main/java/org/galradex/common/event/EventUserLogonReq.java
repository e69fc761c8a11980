/*
 * Carries a nonce string, an account string and an encpass string plus two flags, background and
 * simulate. Both constructors take the three strings, so they are set at construction, though they
 * may be null.
 */
package org.galradex.common.event;

public class EventUserLogonReq {
	/**
	 * The nonce comes first here, unlike the account-first order of EventUserAuthorizeReq;
	 * background and simulate stay false.
	 */
	public EventUserLogonReq(String _nonce, String _account, String _encpass) {
		nonce = _nonce;
		account = _account;
		encpass = _encpass;
	}
	
	public EventUserLogonReq(String _nonce, String _account, String _encpass, boolean _background, boolean _simulate) {
		nonce = _nonce;
		account = _account;
		encpass = _encpass;
		background = _background;
		simulate = _simulate;
	}

	private String nonce;
	private String account;
	private String encpass;
	private boolean background;
	private boolean simulate;

	public String getNonce() {
		return nonce;
	}

	public void setNonce(String nonce) {
		this.nonce = nonce;
	}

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
