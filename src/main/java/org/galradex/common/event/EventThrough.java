package org.galradex.common.event;

/**
 * Has the same fields as EventThrough2, but is a separate type, so the two are not
 * interchangeable.
 */
public class EventThrough {
	public EventThrough(String data, int nuber) {
		this.data = data;
		this.nuber = nuber;
	}

	public int getNuber() {
		return nuber;
	}

	public void setNuber(int nuber) {
		this.nuber = nuber;
	}

	private int nuber;

	public String getData() {
		return data;
	}

	public void setData(String data) {
		this.data = data;
	}

	private String data;

}
