/*
 * Receives either a response string with the request's tag, or a failure with no detail.
 */
package com.hc.layerfind.server;

public interface UserCallBack {
	public void onSuccess(String result, String tag);

	public void onFail();
}
