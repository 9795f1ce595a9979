/*
 * Holds one visitor record as strings, read by HistoryAdapter for the avatar, name, sex marker and
 * time. It is not Serializable, so it cannot be passed as a Serializable Intent extra.
 */
package com.hc.layerfind.entity;

/** 访客记录 */
public class HistoryInfo {
	/**
	 * historyId and lawyerId have setters only.
	 */
	private String historyId;
	private String lawyerId;
	private String userId;
	private String userName;
	private String userFoto;
	/**
	 * HistoryAdapter shows tv_fmale only for the value "0" and tv_male for anything else.
	 */
	private String sex;
	private String addTime;

	public void setHistoryId(String historyId) {
		this.historyId = historyId;
	}

	public void setLawyerId(String lawyerId) {
		this.lawyerId = lawyerId;
	}

	public String getUserId() {
		return userId;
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

	public String getSex() {
		return sex;
	}

	public void setSex(String sex) {
		this.sex = sex;
	}

	public String getAddTime() {
		return addTime;
	}

	public void setAddTime(String addTime) {
		this.addTime = addTime;
	}
}
