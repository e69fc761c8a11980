/*
 * Only forwards its constructors to EventResult and declares no fields of its own.
 */
package org.galradex.common.event;

public class EventUserChgPassRes extends EventResult {
    public EventUserChgPassRes() {
        super();
    }
    public EventUserChgPassRes(int code, String msg) {
        super(code, msg);
    }
}
