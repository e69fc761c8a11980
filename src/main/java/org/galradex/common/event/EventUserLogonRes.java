/*
 * Extends EventResult with two flags, needChgPass and background, on top of the code and msg
 * passed up to EventResult.
 */
package org.galradex.common.event;

public class EventUserLogonRes extends EventResult {
	private boolean needChgPass;
	private boolean background;

	public EventUserLogonRes() {
		super();
	}
	public EventUserLogonRes(int code, String msg) {
		super(code, msg);
	}
	/**
	 * need sets needChgPass; background keeps its default of false unless the four-argument form
	 * or the setter is used.
	 */
	public EventUserLogonRes(int code, String msg, boolean need) {
		super(code, msg);
		needChgPass = need;
	}
	public EventUserLogonRes(int code, String msg, boolean need, boolean _background) {
		super(code, msg);
		needChgPass = need;
		background = _background;
	}
	public boolean isNeedChgPass() {
		return needChgPass;
	}
	public void setNeedChgPass(boolean needChgPass) {
		this.needChgPass = needChgPass;
	}
	public boolean isBackground() {
		return background;
	}
	public void setBackground(boolean background) {
		this.background = background;
	}
}
