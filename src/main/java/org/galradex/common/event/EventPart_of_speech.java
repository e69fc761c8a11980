/*
 * Holds one wordid string given at construction; the field is declared below its accessors.
 */
package org.galradex.common.event;

public class EventPart_of_speech {

	public EventPart_of_speech(String wordid) {
		this.wordid = wordid;
	}

	public String getWordid() {
		return wordid;
	}

	public void setWordid(String wordid) {
		this.wordid = wordid;
	}

	private String wordid;
}
