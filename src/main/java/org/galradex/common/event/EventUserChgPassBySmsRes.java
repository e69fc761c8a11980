/*
 * Adds nothing to EventResult; both constructors only forward to it.
 */
package org.galradex.common.event;

public class EventUserChgPassBySmsRes extends EventResult {
    public EventUserChgPassBySmsRes() {
        super();
    }
    public EventUserChgPassBySmsRes(int code, String msg) {
        super(code, msg);
    }
}
