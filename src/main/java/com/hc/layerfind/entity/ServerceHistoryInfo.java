/*
 * One question a lawyer submitted to customer service: an int id, the lawyer's id, a title, the
 * text and its time. It implements Serializable, so an instance can be stored whole in an Intent
 * extra or a Bundle.
 */
package com.hc.layerfind.entity;

import java.io.Serializable;

/** 提交给客服的问题 */
public class ServerceHistoryInfo implements Serializable {
	private static final long serialVersionUID = -460589307238722493L;
	/**
	 * An int that reads 0 until setQueId is called.
	 */
	private int queId;
	private String lawyerId;
	private String title;
	private String content;
	private String addTime;

	public int getQueId() {
		return queId;
	}

	public void setQueId(int queId) {
		this.queId = queId;
	}

	public void setLawyerId(String lawyerId) {
		this.lawyerId = lawyerId;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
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
