package com.solnodor.russian;

/**
 * A subject's latest score; percent and date are null when the subject has not been tested.
 */
public class SubjectScore {
	private String subject;
	private String scorePercent;
	private String createdDate;

	public SubjectScore(String subject) {
		this.subject = subject;
	}

	public SubjectScore(String subject, String scorePercent, String createdDate) {
		this.subject = subject;
		this.scorePercent = scorePercent;
		this.createdDate = createdDate;
	}

	public String getSubject() {
		return subject;
	}

	public String getScorePercent() {
		return scorePercent;
	}

	public String getCreatedDate() {
		return createdDate;
	}
}
