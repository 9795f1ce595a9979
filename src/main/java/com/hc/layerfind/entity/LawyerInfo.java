/*
 * Holds a lawyer's full profile: identity and contact, office and introduction, four license image
 * paths, coordinates with province, city and address, a fee id with the list of fee options, and
 * bank details. It is Serializable with a fixed serialVersionUID. That works because the
 * CfPowerInfo elements in the list are Serializable too. Most fields are strings with a getter and
 * setter, but several can only be set.
 */
package com.hc.layerfind.entity;

import java.io.Serializable;
import java.util.List;

/** 律师资料 */
public class LawyerInfo implements Serializable {
	/**
	 * Changing this stops instances serialized with the current value from being read back.
	 */
	private static final long serialVersionUID = 158092847045414605L;
	private String infoId;
	private String lawyerId;
	private String lawyerName;
	private String lawyerFoto;
	private String mobilePhone;
	private String sex;
	private String age;
	private String workTime;
	private String lawOffice;
	private String introduction;
	/**
	 * Four separate fields rather than an array, each with its own accessors.
	 */
	private String licenseImage1;
	private String licenseImage2;
	private String licenseImage3;
	private String licenseImage4;
	/**
	 * Primitive doubles, so an unset position reads as 0.0 rather than null and cannot be told
	 * apart from a real zero coordinate.
	 */
	private double longitude;
	private double latitude;
	private String specialtyInfo;
	/**
	 * Also primitive, so an unset fee id reads 0.
	 */
	private int cfId;
	private String province;
	private String city;
	private String address;
	/**
	 * consulation, caseNum and commentNum, like infoId and age, have setters only, so nothing can
	 * read them back through this class.
	 */
	private String consulation;
	private String caseNum;
	private String commentNum;
	private String bank;
	private String bankAccountNumber;
	/**
	 * The list is stored and returned as given, so callers share it and it is null until set;
	 * serializing also needs the concrete list type to be Serializable.
	 */
	private List<CfPowerInfo> cfPower;

	public void setInfoId(String infoId) {
		this.infoId = infoId;
	}

	public String getLawyerId() {
		return lawyerId;
	}

	public void setLawyerId(String lawyerId) {
		this.lawyerId = lawyerId;
	}

	public String getLawyerName() {
		return lawyerName;
	}

	public void setLawyerName(String lawyerName) {
		this.lawyerName = lawyerName;
	}

	public String getLawyerFoto() {
		return lawyerFoto;
	}

	public void setLawyerFoto(String lawyerFoto) {
		this.lawyerFoto = lawyerFoto;
	}

	public String getMobilePhone() {
		return mobilePhone;
	}

	public void setMobilePhone(String mobilePhone) {
		this.mobilePhone = mobilePhone;
	}

	public String getSex() {
		return sex;
	}

	public void setSex(String sex) {
		this.sex = sex;
	}

	public void setAge(String age) {
		this.age = age;
	}

	public String getWorkTime() {
		return workTime;
	}

	public void setWorkTime(String workTime) {
		this.workTime = workTime;
	}

	public String getLawOffice() {
		return lawOffice;
	}

	public void setLawOffice(String lawOffice) {
		this.lawOffice = lawOffice;
	}

	public String getIntroduction() {
		return introduction;
	}

	public void setIntroduction(String introduction) {
		this.introduction = introduction;
	}

	public String getLicenseImage1() {
		return licenseImage1;
	}

	public void setLicenseImage1(String licenseImage1) {
		this.licenseImage1 = licenseImage1;
	}

	public String getLicenseImage2() {
		return licenseImage2;
	}

	public void setLicenseImage2(String licenseImage2) {
		this.licenseImage2 = licenseImage2;
	}

	public String getLicenseImage3() {
		return licenseImage3;
	}

	public void setLicenseImage3(String licenseImage3) {
		this.licenseImage3 = licenseImage3;
	}

	public String getLicenseImage4() {
		return licenseImage4;
	}

	public void setLicenseImage4(String licenseImage4) {
		this.licenseImage4 = licenseImage4;
	}

	public double getLongitude() {
		return longitude;
	}

	public void setLongitude(double longitude) {
		this.longitude = longitude;
	}

	public double getLatitude() {
		return latitude;
	}

	public void setLatitude(double latitude) {
		this.latitude = latitude;
	}

	public String getSpecialtyInfo() {
		return specialtyInfo;
	}

	public void setSpecialtyInfo(String specialtyInfo) {
		this.specialtyInfo = specialtyInfo;
	}

	public int getCfId() {
		return cfId;
	}

	public void setCfId(int cfId) {
		this.cfId = cfId;
	}

	public String getProvince() {
		return province;
	}

	public void setProvince(String province) {
		this.province = province;
	}

	public String getCity() {
		return city;
	}

	public void setCity(String city) {
		this.city = city;
	}

	public String getAddress() {
		return address;
	}

	public void setAddress(String address) {
		this.address = address;
	}

	public void setConsulation(String consulation) {
		this.consulation = consulation;
	}

	public void setCaseNum(String caseNum) {
		this.caseNum = caseNum;
	}

	public void setCommentNum(String commentNum) {
		this.commentNum = commentNum;
	}

	public String getBank() {
		return bank;
	}

	public void setBank(String bank) {
		this.bank = bank;
	}

	public String getBankAccountNumber() {
		return bankAccountNumber;
	}

	public void setBankAccountNumber(String bankAccountNumber) {
		this.bankAccountNumber = bankAccountNumber;
	}

	public List<CfPowerInfo> getCfPower() {
		return cfPower;
	}

	public void setCfPower(List<CfPowerInfo> cfPower) {
		this.cfPower = cfPower;
	}
}
