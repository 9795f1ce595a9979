/*
 * A form that sends a titled message from the lawyer to support. The publish button validates the
 * two fields and posts them through the shared NetworkRequstImpl. onSuccess turns the reply into a
 * result code with DataAnalysisImpl: code 1 clears the form and closes it, and any other code
 * shows a failure toast. tv_set opens the history list of earlier messages. A failed request
 * leaves the form unchanged with no message.
 */
package com.hc.layerfind.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.example.layerfind.R;
import com.hc.layerfind.impl.DataAnalysisImpl;
import com.hc.layerfind.impl.NetworkRequstImpl;
import com.hc.layerfind.server.UserCallBack;
import com.hc.layerfind.util.Constance;
import com.hc.layerfind.util.MyApplication;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

public class ContactServiceActivty extends Activity implements View.OnClickListener,
		UserCallBack {

	private TextView tv_back;
	private TextView tv_set;
	private EditText et_content;
	private EditText et_title;
	private Button btn_publish;
	private DataAnalysisImpl dataAnalysisImpl;
	private NetworkRequstImpl networkRequstImpl;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.contact_service_activity);
		networkRequstImpl = ((MyApplication) getApplication())
				.getNetworkRequstImpl();
		dataAnalysisImpl = new DataAnalysisImpl();
		tv_back = (TextView) findViewById(R.id.tv_back);
		tv_set = (TextView) findViewById(R.id.tv_set);
		et_content = (EditText) findViewById(R.id.et_content);
		et_title = (EditText) findViewById(R.id.et_title);
		btn_publish = (Button) findViewById(R.id.btn_publish);
		tv_back.setOnClickListener(this);
		tv_set.setOnClickListener(this);
		btn_publish.setOnClickListener(this);

	}

	@Override
	public void onSuccess(String result, String Tag) {
		/* 发布留言返回 */
		if ("http://203.0.113.10/api/lawyer/AddAdminMsg".equals(Tag)) {
			try {
				int code = dataAnalysisImpl.AddAdminMsgAnalysis(result,
						 this);
				// Only code 1 counts as sent. Any other value, and any exception while parsing,
				// shows the failure toast and keeps the typed text for a retry.
				if (code == 1) {
					Toast.makeText(this, "留言成功", Toast.LENGTH_SHORT).show();
					// The fields are cleared before finish, so nothing typed remains if this
					// instance is shown again.
					et_content.setText("");
					et_title.setText("");
					finish();
				} else {
					Toast.makeText(this, "留言失败", Toast.LENGTH_SHORT).show();
				}
			} catch (Exception e) {
				e.printStackTrace();
				Toast.makeText(this, "留言失败", Toast.LENGTH_SHORT).show();
			}
		}

	}

	@Override
	public void onFail() {

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.tv_back:
			this.finish();
			break;
		case R.id.tv_set:
			Intent i = new Intent(this, ContactServerceHistoryActivity.class);
			startActivity(i);
			break;
		case R.id.btn_publish:
			SendLeaveMsg();
			break;
		default:
			break;
		}
	}

	/**
	 * 联系客服
	 */
	private void SendLeaveMsg() {

		// Trimming happens first and then every newline is removed, so the text is sent as one
		// line. For example, " a\nb " becomes "a\nb" and then "ab".
		String title = et_title.getText().toString().trim()
				.replaceAll("\n", "");
		String content = et_content.getText().toString().trim()
				.replaceAll("\n", "");

		// The empty check runs after stripping, so a field holding only spaces or newlines is
		// rejected like an empty one.
		if (title == null || "".equals(title) || content == null
				|| "".equals(content)) {
			Toast.makeText(this, "输入不能为空", Toast.LENGTH_SHORT).show();
		} else {
			List<NameValuePair> list = new ArrayList<NameValuePair>();
			// The message is tied to the lawyer through Constance.LAWYERID, not through any field
			// on this screen.
			list.add(new BasicNameValuePair("lawyerId", Constance.LAWYERID));
			list.add(new BasicNameValuePair("title", title));
			list.add(new BasicNameValuePair("content", content));

			networkRequstImpl.Request(list,
					"http://203.0.113.10/api/lawyer/AddAdminMsg", this,
					"http://203.0.113.10/api/lawyer/AddAdminMsg");
		}
	}
}
