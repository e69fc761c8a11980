package org.galradex.common.event;

/**
 * action 1 loads the user's cached data after login, 2 clears it after logout.
 */
public class EventLoadUserData {
	public EventLoadUserData(long userId, int action) {
		this.userId = userId;
		this.action = action;
	}

	private long userId;
	private int action;

	public long getUserId() {
		return userId;
	}

	public int getAction() {
		return action;
	}
}
