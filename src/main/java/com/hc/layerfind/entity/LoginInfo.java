/*
 * Carries the answer to a login request as plain strings: a code, the lawyer's id, login name,
 * display name, mobile, photo, status and a tag. No setter checks its input, so each field stays
 * null until something sets it.
 */
package com.hc.layerfind.entity;

/** 登录结果 */
public class LoginInfo {
	/**
	 * The result code is kept as text, not parsed into a number.
	 */
	private String code;
	private String lawyerId;
	private String loginName;
	private String lawyerName;
	private String mobile;
	private String lawyerFoto;
	private String status;
	private String tag;

	public String getCode() {
		return code;
	}

	public void setCode(String code) {
		this.code = code;
	}

	public String getLawyerId() {
		return lawyerId;
	}

	public void setLawyerId(String lawyerId) {
		this.lawyerId = lawyerId;
	}

	public String getLoginName() {
		return loginName;
	}

	public void setLoginName(String loginName) {
		this.loginName = loginName;
	}

	public String getLawyerName() {
		return lawyerName;
	}

	public void setLawyerName(String lawyerName) {
		this.lawyerName = lawyerName;
	}

	public String getMobile() {
		return mobile;
	}

	public void setMobile(String mobile) {
		this.mobile = mobile;
	}

	public String getLawyerFoto() {
		return lawyerFoto;
	}

	public void setLawyerFoto(String lawyerFoto) {
		this.lawyerFoto = lawyerFoto;
	}

	public String getStatus() {
		return status;
	}

	public void setStatus(String status) {
		this.status = status;
	}

	public void setTag(String tag) {
		this.tag = tag;
	}
}
