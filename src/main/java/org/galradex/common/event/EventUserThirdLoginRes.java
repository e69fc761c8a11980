/*
 * Has the same fields as EventUserLogonRes: needChgPass and background flags added to
 * EventResult's code and msg, each with a getter and a setter.
 */
package org.galradex.common.event;

public class EventUserThirdLoginRes extends EventResult {
	private boolean needChgPass;
	private boolean background;

	public EventUserThirdLoginRes() {
		super();
	}
	public EventUserThirdLoginRes(int code, String msg) {
		super(code, msg);
	}
	/**
	 * Sets only needChgPass, so background stays false.
	 */
	public EventUserThirdLoginRes(int code, String msg, boolean need) {
		super(code, msg);
		needChgPass = need;
	}
	public EventUserThirdLoginRes(int code, String msg, boolean need, boolean _background) {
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
