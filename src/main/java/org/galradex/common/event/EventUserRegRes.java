package org.galradex.common.event;

/**
 * Adds no fields; only the code and msg held by EventResult are carried. Kept apart from
 * EventUserChgPassRes because EventBus also delivers a subclass to its parent's subscribers.
 */
public class EventUserRegRes extends EventResult {
    public EventUserRegRes(int code, String msg) {
        super(code, msg);
    }
}
