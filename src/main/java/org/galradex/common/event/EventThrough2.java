/*
 * Has the same shape as EventThrough: a data string and an int code, set by one constructor that
 * takes data first.
 */
package org.galradex.common.event;

public class EventThrough2 {
	public EventThrough2(String data, int code) {
		this.data = data;
		this.code = code;
	}

	public String getData() {
		return data;
	}

	public void setData(String data) {
		this.data = data;
	}

	public int getCode() {
		return code;
	}

	public void setCode(int code) {
		this.code = code;
	}

	private String data;
	private int code;
}
