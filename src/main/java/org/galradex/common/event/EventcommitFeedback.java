package org.galradex.common.event;

/**
 * 提交反馈: feedback is the text, score the contact field of the form.
 */
public class EventcommitFeedback {
	public EventcommitFeedback(String feedback, String score) {
		this.feedback = feedback;
		this.score = score;
	}

	private String feedback;
	private String score;

	public String getFeedback() {
		return feedback;
	}

	public String getScore() {
		return score;
	}
}
