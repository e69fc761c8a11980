package org.galradex.speedy_word;

/**
 * One quick-review card.
 */
public class QuickWord {
	private long wordid;
	private String word;
	/** Part of speech and meaning, shown when the card is turned (word_commen). */
	private String interpretation;

	public long getWordid() {
		return wordid;
	}

	public String getWord() {
		return word;
	}

	public String getInterpretation() {
		return interpretation;
	}
}
