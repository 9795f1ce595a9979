/*
 * Holds a client comment and the lawyer's reply in one Serializable record of strings.
 * CommentAdapter reads the name, photo, content and time, and treats a non-empty replyContent as
 * meaning the comment has been answered.
 */
package com.hc.layerfind.entity;

import java.io.Serializable;

/** 客户评论及律师回复 */
public class CommentInfo implements Serializable {
	private static final long serialVersionUID = -6624625754411290495L;
	private String commentId;
	private String lawyerId;
	private String userId;
	private String userName;
	private String userFoto;
	private String content;
	private String addTime;
	/**
	 * Null or empty means no reply; the adapter shows "未回复" for both.
	 */
	private String replyContent;
	private String replyAddTime;
	/**
	 * lawyerId, userId and status have setters only, so they cannot be read back through this
	 * class.
	 */
	private String status;

	public String getCommentId() {
		return commentId;
	}

	public void setCommentId(String commentId) {
		this.commentId = commentId;
	}

	public void setLawyerId(String lawyerId) {
		this.lawyerId = lawyerId;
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

	public String getUserFoto() {
		return userFoto;
	}

	public void setUserFoto(String userFoto) {
		this.userFoto = userFoto;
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

	public String getReplyContent() {
		return replyContent;
	}

	public void setReplyContent(String replyContent) {
		this.replyContent = replyContent;
	}

	public String getReplyAddTime() {
		return replyAddTime;
	}

	public void setReplyAddTime(String replyAddTime) {
		this.replyAddTime = replyAddTime;
	}

	public void setStatus(String status) {
		this.status = status;
	}
}
