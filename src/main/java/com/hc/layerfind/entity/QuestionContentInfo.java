/*
 * Describes one client question in full: id, title, type id, the asking user's id and name, the
 * text and when it was added, all as strings. Unlike QuestionInfo it carries the user's name but
 * has no code field.
 */
package com.hc.layerfind.entity;

/** 问题详情 */
public class QuestionContentInfo {
	private String questionId;
	private String questionName;
	private String questionTypeId;
	private String userId;
	private String userName;
	private String content;
	/**
	 * addTime is plain text, so any date handling is left to the code that reads it.
	 */
	private String addTime;

	public void setQuestionId(String questionId) {
		this.questionId = questionId;
	}

	public String getQuestionName() {
		return questionName;
	}

	public void setQuestionName(String questionName) {
		this.questionName = questionName;
	}

	public void setQuestionTypeId(String questionTypeId) {
		this.questionTypeId = questionTypeId;
	}

	public void setUserId(String userId) {
		this.userId = userId;
	}

	public String getUserName() {
		return userName;
	}

	public void setUserName(String userName) {
		this.userName = userName;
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
