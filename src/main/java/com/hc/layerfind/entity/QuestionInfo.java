/*
 * One question in a client question list: id, title, type id, user id, text, added time and a
 * code, all strings. Compared with QuestionContentInfo it adds code and drops the user's name, and
 * questionId has a getter here so callers can read it back.
 */
package com.hc.layerfind.entity;

/** 客户问题 */
public class QuestionInfo {
	private String questionId;
	private String questionName;
	private String questionTypeId;
	private String userId;
	private String content;
	private String addTime;
	private String code;

	public String getQuestionId() {
		return questionId;
	}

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

	public void setCode(String code) {
		this.code = code;
	}
}
