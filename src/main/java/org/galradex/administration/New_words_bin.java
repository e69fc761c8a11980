package org.galradex.administration;

import java.io.Serializable;
import java.util.List;

import org.galradex.common.response.Result;

/**
 * 生词本: new words of today (jintian) and of earlier days (yiqian). Also posted as an event.
 */
public class New_words_bin extends Result implements Serializable {

	private Data data;

	public New_words_bin(Data data) {
		super();
		this.data = data;
	}

	public Data getData() {
		return data;
	}

	public static class Data implements Serializable {
		private List<New_words> jintian;
		private List<New_words> yiqian;

		public List<New_words> getJintian() {
			return jintian;
		}

		public List<New_words> getYiqian() {
			return yiqian;
		}

		public static class New_words implements Serializable {
			private long wordid;
			private String word;
			private int progress;

			public long getWordid() {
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
}
