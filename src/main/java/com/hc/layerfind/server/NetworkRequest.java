/*
 * Contract for sending HTTP requests: name-value parameters go to a URL, and the outcome goes to a
 * UserCallBack together with a caller-chosen tag. The file variant also takes a path and a name.
 */
package com.hc.layerfind.server;

import java.util.List;

import org.apache.http.NameValuePair;

public interface NetworkRequest {
	//http网络请求
	public void Request(List<NameValuePair> paramsList, String mUrl,UserCallBack userCallBack, String tag);
	//文件请求
	public void FileRequest(List<NameValuePair> paramsList, String mUrl,UserCallBack userCallBack, String tag, String filePath,String fileName);
}
