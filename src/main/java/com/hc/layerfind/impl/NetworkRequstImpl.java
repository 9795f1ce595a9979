/*
 * Sends form POSTs on a new daemon thread per call and delivers the body of a 200 response, or a
 * failure, back on the main thread through UserCallBack. Request sends URL-encoded fields;
 * FileRequest sends the same fields as multipart parts followed by one file part. Cookies from
 * every response's Set-Cookie headers go into a map shared by all calls on the same instance and
 * are sent with each later request, so one instance keeps one server session. toServer rewrites
 * the scheme and host of request URLs when the system property is set.
 */
package com.hc.layerfind.impl;

import android.os.Handler;
import android.os.Looper;

import com.hc.layerfind.server.NetworkRequest;
import com.hc.layerfind.server.UserCallBack;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpCookie;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.apache.http.NameValuePair;

/**
 * 网络请求：在后台线程POST，结果回到主线程；各次请求之间保留服务器的Cookie（会话）
 */
public class NetworkRequstImpl implements NetworkRequest {
	/** 设置项：设了就用它替换每个请求和图片地址的协议与主机，例如 http://127.0.0.1:8080/ */
	public static final String SERVER = "layerfind.server";
	private static final Pattern HOST = Pattern.compile("^\\w+://[^/]*/?");
	/**
	 * Bound to the main looper, so callbacks run on the UI thread whichever worker thread
	 * finished.
	 */
	private final Handler handler = new Handler(Looper.getMainLooper());
	/**
	 * Cookie name to value. Insertion order fixes the order in the Cookie header, and a later
	 * cookie with the same name replaces the value in place. Worker threads read and write it, so
	 * each access synchronizes on the map.
	 */
	private final Map<String, String> cookies = new LinkedHashMap<String, String>();

	public static String toServer(String url) {
		String server = System.getProperty(SERVER);
		Matcher m = HOST.matcher(url);
		if (server == null || "".equals(server) || !m.find()) {
			return url;
		}
		return (server.endsWith("/") ? server : server + "/") + url.substring(m.end());
	}

	@Override
	public void Request(List<NameValuePair> paramsList, String mUrl,
			UserCallBack userCallBack, String tag) {
		// A null file path makes send build a URL-encoded body.
		post(paramsList, mUrl, userCallBack, tag, null, null);
	}

	@Override
	public void FileRequest(List<NameValuePair> paramsList, String mUrl,
			UserCallBack userCallBack, String tag, String filePath,
			String fileName) {
		post(paramsList, mUrl, userCallBack, tag, filePath, fileName);
	}

	/**
	 * Each request gets its own thread with no queue, so answers can arrive in any order; the tag
	 * is passed back to onSuccess so the caller can tell which request answered. A daemon thread
	 * does not keep the process alive.
	 */
	private void post(final List<NameValuePair> params, final String url,
			final UserCallBack callBack, final String tag,
			final String filePath, final String fileName) {
		Thread thread = new Thread(new Runnable() {
			@Override
			public void run() {
				// An IOException (refused connection, timeout, unreadable file) leaves result null
				// and is reported as onFail, the same as a non-200 status.
				String result = null;
				try {
					result = send(params, url, filePath, fileName);
				} catch (IOException e) {
					e.printStackTrace();
				}
				final String body = result;
				handler.post(new Runnable() {
					@Override
					public void run() {
						// onFail receives no reason, so callers cannot tell a network error from a
						// bad status.
						if (body == null) {
							callBack.onFail();
						} else {
							callBack.onSuccess(body, tag);
						}
					}
				});
			}
		});
		thread.setDaemon(true);
		thread.start();
	}

	/** 发送请求，返回200时的响应内容，其他状态返回null */
	private String send(List<NameValuePair> params, String url,
			String filePath, String fileName) throws IOException {
		// The boundary is time-based and is built on every call, but it is used only when a file
		// is sent.
		String boundary = "----layerfind" + System.currentTimeMillis();
		// The whole body is assembled in memory before the connection opens, so the file is fully
		// read before any network traffic.
		ByteArrayOutputStream body = new ByteArrayOutputStream();
		for (NameValuePair pair : params) {
			String value = pair.getValue() == null ? "" : pair.getValue();
			if (filePath == null) {
				// "&" goes in front of every pair except the first, and URLEncoder turns spaces
				// into "+": [(a,"1"), (b,"x y")] gives "a=1&b=x+y".
				write(body, (body.size() > 0 ? "&" : "")
						+ URLEncoder.encode(pair.getName(), "UTF-8") + "="
						+ URLEncoder.encode(value, "UTF-8"));
			} else {
				// In multipart mode names and values are written unescaped, and a null value is
				// sent as an empty part.
				write(body, "--" + boundary
						+ "\r\nContent-Disposition: form-data; name=\""
						+ pair.getName() + "\"\r\n\r\n" + value + "\r\n");
			}
		}
		// The file part follows all text parts. fileName is the form field name, while the
		// filename attribute is the last segment of the path: "/sdcard/a/foto.jpg" with fileName
		// "file" gives name="file"; filename="foto.jpg". The trailing "--" after the last boundary
		// ends the body.
		if (filePath != null) {
			write(body, "--" + boundary
					+ "\r\nContent-Disposition: form-data; name=\"" + fileName
					+ "\"; filename=\"" + new File(filePath).getName()
					+ "\"\r\nContent-Type: application/octet-stream\r\n\r\n");
			copy(new FileInputStream(filePath), body);
			write(body, "\r\n--" + boundary + "--\r\n");
		}
		HttpURLConnection conn = (HttpURLConnection) new URL(toServer(url))
				.openConnection();
		// 15 s to connect and 30 s to read; a timeout raises IOException and ends in onFail.
		conn.setConnectTimeout(15000);
		conn.setReadTimeout(30000);
		conn.setDoOutput(true);
		conn.setRequestMethod("POST");
		conn.setRequestProperty("Content-Type", filePath == null
				? "application/x-www-form-urlencoded; charset=UTF-8"
				: "multipart/form-data; boundary=" + boundary);
		// The header is built while holding the lock: {JSESSIONID=abc, lang=zh} gives
		// "JSESSIONID=abc; lang=zh". Until the first cookie arrives, no Cookie header is sent.
		synchronized (cookies) {
			StringBuilder cookie = new StringBuilder();
			for (Map.Entry<String, String> entry : cookies.entrySet()) {
				cookie.append(cookie.length() > 0 ? "; " : "")
						.append(entry.getKey()).append("=").append(entry.getValue());
			}
			if (cookie.length() > 0) {
				conn.setRequestProperty("Cookie", cookie.toString());
			}
		}
		OutputStream out = conn.getOutputStream();
		body.writeTo(out);
		out.close();
		// Blocks until the status line arrives.
		int status = conn.getResponseCode();
		// Cookies are stored before the status is checked, so a session set by an error response
		// is still kept. Only name and value are taken; attributes such as Path or Expires are
		// dropped. The status line's null header key never equals "Set-Cookie".
		for (Map.Entry<String, List<String>> header : conn.getHeaderFields()
				.entrySet()) {
			if ("Set-Cookie".equalsIgnoreCase(header.getKey())) {
				synchronized (cookies) {
					for (String value : header.getValue()) {
						for (HttpCookie cookie : HttpCookie.parse(value)) {
							cookies.put(cookie.getName(), cookie.getValue());
						}
					}
				}
			}
		}
		// Any status other than 200 drops the body and yields null, which post turns into onFail.
		if (status != HttpURLConnection.HTTP_OK) {
			conn.disconnect();
			return null;
		}
		ByteArrayOutputStream answer = new ByteArrayOutputStream();
		copy(conn.getInputStream(), answer);
		// The response is decoded as UTF-8 whatever charset the server declares.
		return answer.toString("UTF-8");
	}

	private static void write(ByteArrayOutputStream out, String text)
			throws IOException {
		out.write(text.getBytes("UTF-8"));
	}

	/**
	 * Reads until read returns -1 at end of stream, then closes the input; the output is left open
	 * for the caller.
	 */
	private static void copy(InputStream in, OutputStream out)
			throws IOException {
		byte[] buff = new byte[4096];
		int hasread;
		while ((hasread = in.read(buff)) > 0) {
			out.write(buff, 0, hasread);
		}
		in.close();
	}
}
