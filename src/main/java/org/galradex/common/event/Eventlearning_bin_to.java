package org.galradex.common.event;

/**
 * message is the text shown to the user as a toast.
 */
public class Eventlearning_bin_to {
	public Eventlearning_bin_to(String message) {
		this.message = message;
	}

	private String message;

	public String getMessage() {
		return message;
	}
}
