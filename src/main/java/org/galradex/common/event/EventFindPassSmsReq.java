/*
 * Wraps one mobile string that is set at construction, because no no-argument constructor exists.
 */
package org.galradex.common.event;

public class EventFindPassSmsReq {
	private String mobile;
	public EventFindPassSmsReq(String _mobile) {
		mobile = _mobile;
	}
	public String getMobile() {
		return mobile;
	}
	public void setMobile(String mobile) {
		this.mobile = mobile;
	}
}
