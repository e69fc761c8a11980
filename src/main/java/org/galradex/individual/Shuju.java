package org.galradex.individual;

import java.io.Serializable;
import java.util.ArrayList;

import org.galradex.common.response.Result;

/**
 * 全部单词: one page of the user's words with their progress (0-100).
 */
public class Shuju extends Result {
	private ArrayList<data> data;

	public ArrayList<data> getData() {
		return data;
	}

	public void setData(ArrayList<data> data) {
		this.data = data;
	}

	public static class data implements Serializable {
		private String wordid;
		private String word;
		private int progress;

		public String getWordid() {
			return wordid;
		}

		public void setWordid(String wordid) {
			this.wordid = wordid;
		}

		public String getWord() {
			return word;
		}

		public void setWord(String word) {
			this.word = word;
		}

		public int getProgress() {
			return progress;
		}

		public void setProgress(int progress) {
			this.progress = progress;
		}
	}
}
