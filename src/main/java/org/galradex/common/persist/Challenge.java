package org.galradex.common.persist;

import java.util.List;

import org.galradex.common.response.Result;

/**
 * 挑战题目 (HTTP response, not persisted).
 */
public class Challenge extends Result {
	private Data data;

	public Data getData() {
		return data;
	}

	public static class Data {
		private List<QuestionItem> question;

		public List<QuestionItem> getQuestion() {
			return question;
		}
	}
}
