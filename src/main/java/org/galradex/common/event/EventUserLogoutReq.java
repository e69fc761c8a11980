package org.galradex.common.event;

/**
 * force also turns off the user's auto login.
 */
public class EventUserLogoutReq {
	public EventUserLogoutReq(boolean force) {
		this.force = force;
	}

	private boolean force;

	public boolean isForce() {
		return force;
	}
}
