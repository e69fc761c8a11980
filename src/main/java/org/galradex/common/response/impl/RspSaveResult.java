package org.galradex.common.response.impl;

import org.galradex.common.response.Result;

/**
 * 保存挑战结果. Boxed, so a missing value stays null.
 */
public class RspSaveResult extends Result {
	private Data data;

	public Data getData() {
		return data;
	}

	public static class Data {
		private Integer wordnum;
		private Integer score;

		public Integer getWordnum() {
			return wordnum;
		}

		public Integer getScore() {
			return score;
		}
	}
}
