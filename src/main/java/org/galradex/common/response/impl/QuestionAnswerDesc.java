package org.galradex.common.response.impl;

import java.util.List;

import org.galradex.common.response.Result;

/**
 * 题目单词释义
 */
public class QuestionAnswerDesc extends Result {
	private Data data;

	public Data getData() {
		return data;
	}

	public static class Data {
		private List<QuestionAnswer> questionWordDescList;

		public List<QuestionAnswer> getQuestionWordDescList() {
			return questionWordDescList;
		}
	}
}
