/*
 * Wraps the quick-review reply: Result fields plus a nested Data whose wordList holds the
 * QuickWord cards.
 */
package org.galradex.speedy_word;

import java.util.List;

import org.galradex.common.response.Result;

/**
 * 速记单词: the words to review as cards.
 */
public class QuickWords extends Result {
	private Data data;

	public Data getData() {
		return data;
	}

	public static class Data {
		private List<QuickWord> wordList;

		public List<QuickWord> getWordList() {
			return wordList;
		}
	}
}
