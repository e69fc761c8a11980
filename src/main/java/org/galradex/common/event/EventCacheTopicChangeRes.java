package org.galradex.common.event;

/**
 * 话题发布结果; eventId names the cached topic and stays null for the (code, msg) form.
 */
public class EventCacheTopicChangeRes extends EventResult {
	private String eventId;

	public EventCacheTopicChangeRes(int code, String msg) {
		super(code, msg);
	}

	public EventCacheTopicChangeRes(String eventid, int code, String msg) {
		super(code, msg);
		eventId = eventid;
	}
}
