package org.galradex.common.persist;

import java.util.List;

import org.galradex.common.response.Result;

/**
 * 关卡题目 (HTTP response, not persisted). level, stage and groups name the gate the questions
 * belong to.
 */
public class Question extends Result {
	private Data data;

	public Data getData() {
		return data;
	}

	public static class Data {
		private List<QuestionItem> questionList;
		private List<WordItem> wordList;
		private int level;
		private int stage;
		private int groups;

		public List<QuestionItem> getQuestionList() {
			return questionList;
		}

		public List<WordItem> getWordList() {
			return wordList;
		}

		public int getLevel() {
			return level;
		}

		public int getStage() {
			return stage;
		}

		public int getGroups() {
			return groups;
		}
	}
}
