/*
 * Holds one case as plain string fields that are set by the caller and read back through getters;
 * it is Serializable, so a whole case can travel in an Intent or Bundle.
 */
package com.hc.layerfind.entity;

import java.io.Serializable;

/** 律师案例 */
public class CaseInfo implements Serializable {
	/**
	 * Kept fixed so serialized instances stay readable after compatible changes to the class.
	 */
	private static final long serialVersionUID = -7553507098585928485L;
	private String caseId;
	private String caseName;
	private String caseContent;
	/**
	 * caseFile, caseTypeId and lawyerId have setters but no getters, so they can be filled but not
	 * read back through this class.
	 */
	private String caseFile;
	private String caseTypeId;
	private String lawyerId;
	private String addTime;
	private String code;

	public String getCaseId() {
		return caseId;
	}

	public void setCaseId(String caseId) {
		this.caseId = caseId;
	}

	public String getCaseName() {
		return caseName;
	}

	public void setCaseName(String caseName) {
		this.caseName = caseName;
	}

	public String getCaseContent() {
		return caseContent;
	}

	public void setCaseContent(String caseContent) {
		this.caseContent = caseContent;
	}

	public void setCaseFile(String caseFile) {
		this.caseFile = caseFile;
	}

	public void setCaseTypeId(String caseTypeId) {
		this.caseTypeId = caseTypeId;
	}

	public void setLawyerId(String lawyerId) {
		this.lawyerId = lawyerId;
	}

	public String getAddTime() {
		return addTime;
	}

	public void setAddTime(String addTime) {
		this.addTime = addTime;
	}

	public String getCode() {
		return code;
	}

	public void setCode(String code) {
		this.code = code;
	}
}
