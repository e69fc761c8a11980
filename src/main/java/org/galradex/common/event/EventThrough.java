/*
 * Pairs a data string with an int code; the constructor takes data before code, and neither is
 * checked.
 */
package org.galradex.common.event;

public class EventThrough {
	public EventThrough(String data, int code) {
		this.data = data;
		this.code = code;
	}

	public int getCode() {
		return code;
	}

	public void setCode(int code) {
		this.code = code;
	}

	private int code;

	public String getData() {
		return data;
	}

	public void setData(String data) {
		this.data = data;
	}

	private String data;

}
