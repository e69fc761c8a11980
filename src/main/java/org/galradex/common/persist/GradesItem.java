package org.galradex.common.persist;

public class GradesItem {
	private String levelname;

	public String getLevelname() {
		return levelname;
	}
}
