package org.galradex.common.event;

/**
 * Has the same fields as EventThrough, but is a separate type, so the two are not interchangeable.
 */
public class EventThrough2 {
	public EventThrough2(String data, int nuber) {
		this.data = data;
		this.nuber = nuber;
	}

	public String getData() {
		return data;
	}

	public void setData(String data) {
		this.data = data;
	}

	public int getNuber() {
		return nuber;
	}

	public void setNuber(int nuber) {
		this.nuber = nuber;
	}

	private String data;
	private int nuber;
}
