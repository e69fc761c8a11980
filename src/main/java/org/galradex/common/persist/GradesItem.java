package org.galradex.common.persist;

public class GradesItem {
	private String levelname;

	public String getLevelname() {
		return levelname;
	}

	public void setLevelname(String levelname) {
		this.levelname = levelname;
	}
}
