/*
 * Serializable bean with four string fields and plain getters and setters. No field is validated,
 * and each stays null until its setter is called.
 */
package com.hc.layerfind.entity;

import java.io.Serializable;

public class SpecialtyTebInfo implements Serializable {
	/**
	 * A fixed serialVersionUID keeps already serialized instances readable after recompiling, as
	 * long as the fields stay compatible.
	 */
	private static final long serialVersionUID = -8580483652390474889L;
	private String pro_name;

	public String getPro_name() {
		return pro_name;
	}

	public void setPro_name(String pro_name) {
		this.pro_name = pro_name;
	}

	public String getPro_leve() {
		return pro_leve;
	}

	public void setPro_leve(String pro_leve) {
		this.pro_leve = pro_leve;
	}

	private String pro_leve; // 法律专业等级
	private String pro_code;
	public String getPro_code() {
		return pro_code;
	}

	public void setPro_code(String pro_code) {
		this.pro_code = pro_code;
	}

	public String getPro_group() {
		return pro_group;
	}

	public void setPro_group(String pro_group) {
		this.pro_group = pro_group;
	}

	private String pro_group;
}
