package org.galradex.common.event;

/**
 * 提交反馈: feedback is the text, contact the contact field of the form.
 */
public class EventcommitFeedback {
	public EventcommitFeedback(String feedback, String contact) {
		this.feedback = feedback;
		this.contact = contact;
	}

	private String feedback;
	private String contact;

	public String getFeedback() {
		return feedback;
	}

	public String getContact() {
		return contact;
	}
}
