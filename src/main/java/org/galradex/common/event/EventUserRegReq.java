package org.galradex.common.event;

import org.galradex.common.persist.User;

/**
 * Holds the User by reference; its account and encpass are what gets registered.
 */
public class EventUserRegReq {
	public EventUserRegReq(User user) {
		this.user = user;
	}

	private User user;

	public User getUser() {
		return user;
	}
}
