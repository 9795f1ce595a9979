/*
 * Holds one client message with its numeric id, the author's name and photo, the text and the
 * time; it is Serializable. LeaveMsgAdapter reads the name, photo, content and time.
 */
package com.hc.layerfind.entity;

import java.io.Serializable;

/** 客户留言 */
public class LeaveMsgInfo implements Serializable {
	private static final long serialVersionUID = -6253438417090454437L;
	/**
	 * An int, unlike the string ids in the other entities, so an unset id reads 0.
	 */
	private int msgId;
	/**
	 * userId and lawyerId can be set but not read back through this class.
	 */
	private String userId;
	private String lawyerId;
	private String userName;
	private String userFoto;
	private String content;
	private String addTime;

	public int getMsgId() {
		return msgId;
	}

	public void setMsgId(int msgId) {
		this.msgId = msgId;
	}

	public void setUserId(String userId) {
		this.userId = userId;
	}

	public void setLawyerId(String lawyerId) {
		this.lawyerId = lawyerId;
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
}
