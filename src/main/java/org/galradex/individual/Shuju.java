/*
 * Holds the parsed word-list reply: the Result fields plus a list of entries, each with a word id,
 * the word text and its progress.
 */
package org.galradex.individual;

import java.io.Serializable;
import java.util.ArrayList;

import org.galradex.common.response.Result;

/**
 * 全部单词: one page of the user's words with their progress (0-100).
 */
public class Shuju extends Result {
	/**
	 * Not initialised here, so it stays null until filled in.
	 */
	private ArrayList<data> data;

	public ArrayList<data> getData() {
		return data;
	}

	public static class data implements Serializable {
		private String wordid;
		private String word;
		private int progress;

		public String getWordid() {
			return wordid;
		}

		public String getWord() {
			return word;
		}

		public int getProgress() {
			return progress;
		}
	}
}
