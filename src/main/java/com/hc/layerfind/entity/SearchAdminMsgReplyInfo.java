/*
 * One reply within a question sent to customer service: message and question ids, an int sendType,
 * the admin field, the text and its time. queId is a String here, while ServerceHistoryInfo keeps
 * its queId as an int.
 */
package com.hc.layerfind.entity;

/** 客服问题中的一条回复 */
public class SearchAdminMsgReplyInfo {
	private String msgId;
	private String queId;
	private int sendType;
	private String admin;
	private String content;
	private String addTime;

	public void setMsgId(String msgId) {
		this.msgId = msgId;
	}

	public void setQueId(String queId) {
		this.queId = queId;
	}

	public int getSendType() {
		return sendType;
	}

	public void setSendType(int sendType) {
		this.sendType = sendType;
	}

	public String getAdmin() {
		return admin;
	}

	public void setAdmin(String admin) {
		this.admin = admin;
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
