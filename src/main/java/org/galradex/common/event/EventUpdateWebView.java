package org.galradex.common.event;

/**
 * WebView更新
 *
 */
public class EventUpdateWebView {
}
