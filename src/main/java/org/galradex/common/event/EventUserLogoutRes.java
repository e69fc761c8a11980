/*
 * Declares nothing new; both constructors just pass through to EventResult.
 */
package org.galradex.common.event;

public class EventUserLogoutRes extends EventResult {
    public EventUserLogoutRes() {
        super();
    }
    public EventUserLogoutRes(int code, String msg) {
        super(code, msg);
    }
}
