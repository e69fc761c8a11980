/*
 * Holds one CacheTopic reference, set through the constructor or the setter; the no-argument
 * constructor leaves topic null.
 */
package org.galradex.common.event;

import org.galradex.common.persist.CacheTopic;

public class EventCacheTopicChangeReq {
	private CacheTopic topic;

	public EventCacheTopicChangeReq() {
		
	}

	public EventCacheTopicChangeReq(CacheTopic topic) {
		this.topic = topic;
	}

	public CacheTopic getTopic() {
		return topic;
	}

	public void setTopic(CacheTopic topic) {
		this.topic = topic;
	}
}
