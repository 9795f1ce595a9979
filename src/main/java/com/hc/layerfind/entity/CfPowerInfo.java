/*
 * Pairs a numeric fee id with its display name; it is Serializable so that LawyerInfo can keep a
 * list of these and still be serialized.
 */
package com.hc.layerfind.entity;

import java.io.Serializable;

/** 资费标准 */
public class CfPowerInfo implements Serializable {
	private static final long serialVersionUID = 7459671235719589202L;
	private int cfId;
	private String cfName;

	public int getCfId() {
		return cfId;
	}

	public void setCfId(int cfId) {
		this.cfId = cfId;
	}

	public String getCfName() {
		return cfName;
	}

	public void setCfName(String cfName) {
		this.cfName = cfName;
	}
}
