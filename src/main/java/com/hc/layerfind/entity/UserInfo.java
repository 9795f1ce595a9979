/*
 * Profile of one user: id, name, photo, sex, age, email, position and up to four phone numbers in
 * mobile1 to mobile4. Every field is a String, age and sex included, so any conversion to a number
 * or a fixed choice is left to the code that reads it.
 */
package com.hc.layerfind.entity;

/** 用户资料 */
public class UserInfo {
	private String infoId;
	private String userName;
	private String userFoto;
	private String sex;
	private String age;
	private String email;
	private String position;
	/**
	 * The four numbers are separate fields with no ordering rule, and any of them may stay null;
	 * MobileUtil.isMobileNO returns false for null, so it can check each one.
	 */
	private String mobile1;
	private String mobile2;
	private String mobile3;
	private String mobile4;

	public void setInfoId(String infoId) {
		this.infoId = infoId;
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

	public String getAge() {
		return age;
	}

	public void setAge(String age) {
		this.age = age;
	}

	public String getEmail() {
		return email;
	}

	public void setEmail(String email) {
		this.email = email;
	}

	public String getPosition() {
		return position;
	}

	public void setPosition(String position) {
		this.position = position;
	}

	public String getMobile1() {
		return mobile1;
	}

	public void setMobile1(String mobile1) {
		this.mobile1 = mobile1;
	}

	public String getMobile2() {
		return mobile2;
	}

	public void setMobile2(String mobile2) {
		this.mobile2 = mobile2;
	}

	public String getMobile3() {
		return mobile3;
	}

	public void setMobile3(String mobile3) {
		this.mobile3 = mobile3;
	}

	public String getMobile4() {
		return mobile4;
	}

	public void setMobile4(String mobile4) {
		this.mobile4 = mobile4;
	}
}
