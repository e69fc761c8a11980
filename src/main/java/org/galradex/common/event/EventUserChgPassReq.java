package org.galradex.common.event;

public class EventUserChgPassReq {
	public EventUserChgPassReq(String oldPass, String newPass) {
		this.oldPass = oldPass;
		this.newPass = newPass;
	}

	private String oldPass;
	private String newPass;

	public String getOldPass() {
		return oldPass;
	}

	public String getNewPass() {
		return newPass;
	}
}
