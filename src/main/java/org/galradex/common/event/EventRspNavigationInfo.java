/*
 * Carries one long userId that must be given at construction; toString prints it, so userId 42
 * gives "EventRspNavigationInfo [userId=42]".
 */
package org.galradex.common.event;

public class EventRspNavigationInfo {
	private long userId;

	public EventRspNavigationInfo(long userId) {
		this.userId = userId;
	}
	public long getUserId() {
		return userId;
	}
	public void setUserId(long userId) {
		this.userId = userId;
	}
	@Override
	public String toString() {
		return "EventRspNavigationInfo [userId=" + userId + "]";
	}
	
}
