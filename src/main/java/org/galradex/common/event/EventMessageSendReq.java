/*
 * Wraps one MessageItem; the no-argument constructor leaves it null until setMessage runs, while
 * the other constructor stores the given reference.
 */
package org.galradex.common.event;

import org.galradex.common.persist.MessageItem;

public class EventMessageSendReq {
	private MessageItem message;

	public EventMessageSendReq() {
		//nothing
	}

	public EventMessageSendReq(MessageItem _message) {
		message = _message;
	}

	public MessageItem getMessage() {
		return message;
	}

	public void setMessage(MessageItem message) {
		this.message = message;
	}
}
