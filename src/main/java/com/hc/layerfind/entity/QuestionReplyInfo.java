/*
 * One lawyer's reply to a question: the replying lawyer's id, name and photo, the reply text and
 * its time, linked through questionId to the question it answers. All values are strings held
 * exactly as set.
 */
package com.hc.layerfind.entity;

/** 问题的律师回复 */
public class QuestionReplyInfo {
	private String replyId;
	private String questionId;
	private String lawyerId;
	private String lawyerName;
	private String lawyerFoto;
	private String content;
	/**
	 * The time is stored as the given text; no format is checked.
	 */
	private String addTime;

	public void setReplyId(String replyId) {
		this.replyId = replyId;
	}

	public void setQuestionId(String questionId) {
		this.questionId = questionId;
	}

	public void setLawyerId(String lawyerId) {
		this.lawyerId = lawyerId;
	}

	public String getLawyerName() {
		return lawyerName;
	}

	public void setLawyerName(String lawyerName) {
		this.lawyerName = lawyerName;
	}

	public String getLawyerFoto() {
		return lawyerFoto;
	}

	public void setLawyerFoto(String lawyerFoto) {
		this.lawyerFoto = lawyerFoto;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public String getAddTime() {
		return addTime;
	}

	public void setAddTime(String addTime) {
		this.addTime = addTime;
	}
}
