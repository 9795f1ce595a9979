/*
 * Carries the result of a code request as simple fields; unlike most entities here it is not
 * Serializable.
 */
package com.hc.layerfind.entity;

/** 验证码结果 */
public class GetCodeInfo {
	/**
	 * TAG (int) and tag (String) are separate fields whose names differ only in case, each with
	 * its own accessors.
	 */
	private int TAG;
	private String code;
	private String tag;
	private String time;

	public int getTAG() {
		return TAG;
	}

	public void setTAG(int TAG) {
		this.TAG = TAG;
	}

	public String getCode() {
		return code;
	}

	public void setCode(String code) {
		this.code = code;
	}

	public String getTag() {
		return tag;
	}

	public void setTag(String tag) {
		this.tag = tag;
	}

	public void setTime(String time) {
		this.time = time;
	}
}
