/*
 * Serializable pair of a word id and its review outcome: 0 unknown, 1 known, 2 after a
 * DontShowClicked event. Outcomes are uploaded as a list.
 */
package org.galradex.speedy_word;

import java.io.Serializable;

public class QuickReviewResult implements Serializable{
	
	private static final long serialVersionUID = -2828192507719330616L;
	private long result;
	private long wordid;
	public long getResult() {
		return result;
	}
	public void setResult(long result) {
		this.result = result;
	}
	public long getWordid() {
		return wordid;
	}
	public void setWordid(long wordid) {
		this.wordid = wordid;
	}
	
}
