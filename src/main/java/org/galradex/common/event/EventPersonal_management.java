package org.galradex.common.event;

public class EventPersonal_management {
	public EventPersonal_management(long userId, long planId) {
		this.userId = userId;
		this.planId = planId;
	}

	private long userId;
	private long planId;

	public long getUserId() {
		return userId;
	}

	public long getPlanId() {
		return planId;
	}
}
