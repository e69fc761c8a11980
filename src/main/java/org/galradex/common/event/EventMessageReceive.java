/*
 * Wraps one MessageItem given at construction; with no no-argument constructor, only the setter
 * can swap it later.
 */
package org.galradex.common.event;

import org.galradex.common.persist.MessageItem;

public class EventMessageReceive {
	private MessageItem message;

	public EventMessageReceive(MessageItem message) {
		this.message = message;
	}

	public MessageItem getMessage() {
		return message;
	}

	public void setMessage(MessageItem message) {
		this.message = message;
	}
}
