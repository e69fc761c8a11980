package org.galradex.speedy_word;

/**
 * One quick-review card.
 */
public class QuickWord {
	private long wordid;
	private String word;

	public long getWordid() {
		return wordid;
	}

	public void setWordid(long wordid) {
		this.wordid = wordid;
	}

	public String getWord() {
		return word;
	}

	public void setWord(String word) {
		this.word = word;
	}
}
