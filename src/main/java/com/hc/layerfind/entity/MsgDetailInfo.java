/*
 * One message in a conversation: its text, its time as a string and an int sendType, together with
 * reply and message ids. It only stores what its setters receive.
 */
package com.hc.layerfind.entity;

/** 留言详情中的一条消息 */
public class MsgDetailInfo {
	private String replyId;
	private String msgId;
	private String content;
	/**
	 * The time is held as the given string; no format is checked.
	 */
	private String addTime;
	private int sendType;

	public void setReplyId(String replyId) {
		this.replyId = replyId;
	}

	public void setMsgId(String msgId) {
		this.msgId = msgId;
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

	public int getSendType() {
		return sendType;
	}

	public void setSendType(int sendType) {
		this.sendType = sendType;
	}
}
