package org.galradex.common.event;

public class EventRspNavigationInfo {
	/**
	 * Held as a primitive long, so it is never null; toString prints the raw number.
	 */
	private long uesrId;

	public EventRspNavigationInfo(long uesrId) {
		this.uesrId = uesrId;
	}
	public long getUesrId() {
		return uesrId;
	}
	public void setUesrId(long uesrId) {
		this.uesrId = uesrId;
	}
	@Override
	public String toString() {
		return "EventRspNavigationInfo [uesrId=" + uesrId + "]";
	}
	
}
