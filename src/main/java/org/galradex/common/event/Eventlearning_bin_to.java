package org.galradex.common.event;

/**
 * statusCode is the message shown to the user as a toast.
 */
public class Eventlearning_bin_to {
	public Eventlearning_bin_to(String statusCode) {
		this.statusCode = statusCode;
	}

	private String statusCode;

	public String getStatusCode() {
		return statusCode;
	}
}
