package org.galradex.common.event;

/**
 * Base of the in-app result events: resultCode 1 means success, 0 failure, resultMsg tells why.
 */
public class EventResult {
	private int resultCode;
	private String resultMsg;

	public EventResult() {
	}
	public EventResult(int code, String msg) {
		resultCode = code;
		resultMsg = msg;
	}
	public int getResultCode() {
		return resultCode;
	}
	public String getResultMsg() {
		return resultMsg;
	}
}
