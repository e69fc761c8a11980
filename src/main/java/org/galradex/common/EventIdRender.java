/*
 * Generates IDs from two process-wide counters starting at 0. renderStamp appends one counter to
 * the current milliseconds, so 1000 ms and count 7 give "10007"; render returns the other counter
 * alone as "0", "1", and so on.
 */
package org.galradex.common;

import java.util.concurrent.atomic.AtomicInteger;

/**
 * <pre>
 * 事件编码器,用于生成唯一事件ID；
 * </pre>
 */
public class EventIdRender {
	private static AtomicInteger ai = new AtomicInteger();
	private static AtomicInteger sai = new AtomicInteger();

	public static String renderStamp() {
		return (System.currentTimeMillis() + String.valueOf(ai
				.getAndIncrement()));
	}

	public static String render() {
		return (String.valueOf(sai.getAndIncrement()));
	}
}
