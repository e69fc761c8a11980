package org.galradex.common.event;

import java.util.ArrayList;

import org.galradex.individual.Shuju;

public class Eventlearning_bin {


	/**
	 * statusCode holds the list of Shuju.data entries itself, stored by reference and not copied.
	 */
	public Eventlearning_bin(ArrayList<Shuju.data> statusCode) {
		this.statusCode = statusCode;
	}
	public ArrayList<Shuju.data> getStatusCode() {
		return statusCode;
	}
	public void setStatusCode(ArrayList<Shuju.data> statusCode) {
		this.statusCode = statusCode;
	}
	private ArrayList<Shuju.data> statusCode;


}
