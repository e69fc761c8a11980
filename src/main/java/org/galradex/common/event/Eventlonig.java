package org.galradex.common.event;

/**
 * name is the account, pwd the plain password (the subscriber hashes it).
 */
public class Eventlonig {
	public Eventlonig(String name, String pwd) {
		this.name = name;
		this.pwd = pwd;
	}

	private String name;
	private String pwd;

	public String getName() {
		return name;
	}

	public String getPwd() {
		return pwd;
	}
}
