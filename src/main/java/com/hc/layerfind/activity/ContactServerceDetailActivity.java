/*
 * Shows one question, taken from the "info" extra, together with its paged replies from
 * SearchAdminMsgReply, and lets the user add a reply through AddAdminMsgReply. Each page is
 * reversed before display so the newest reply sits at the bottom, which is why the pull-to-refresh
 * gesture at the top loads the next page. The first/pageIndex pair decides whether a response
 * rebuilds the adapter or goes to setNewItem. A successful reply resets to page 1 and reloads.
 * onStart closes the screen when the application's exit flag is set.
 */
package com.hc.layerfind.activity;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.example.layerfind.R;
import com.hc.layerfind.adapter.ContactServerceDetailAdapter;
import com.hc.layerfind.entity.SearchAdminMsgReplyInfo;
import com.hc.layerfind.entity.ServerceHistoryInfo;
import com.hc.layerfind.impl.DataAnalysisImpl;
import com.hc.layerfind.impl.NetworkRequstImpl;
import com.hc.layerfind.server.UserCallBack;
import com.hc.layerfind.util.Constance;
import com.hc.layerfind.util.MyApplication;
import com.hc.layerfind.view.XListView;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

public class ContactServerceDetailActivity extends Activity implements
		View.OnClickListener, UserCallBack, XListView.IXListViewListener {
	private TextView tv_back;
	private XListView lv_questiondetail;
	private TextView tv_title;
	private TextView tv_time;
	private TextView tv_content;
	private ServerceHistoryInfo info;
	private TextView tv_replyquestion;
	private LinearLayout ll_reply;
	private EditText et_discuss;
	private Button btn_sendreply;
	private DataAnalysisImpl analysisImpl;
	private NetworkRequstImpl impl;
	private List<NameValuePair> list;
	private ContactServerceDetailAdapter adapter;
	/**
	 * One-based page number sent as "index"; the refresh gesture increments it and a posted reply
	 * resets it to 1.
	 */
	private int pageIndex = 1;
	/**
	 * True makes the next reply response create a new adapter and scroll to the end; false sends
	 * the response to setNewItem.
	 */
	private boolean first = true;
	/**
	 * The list position passed to setSelection after each load.
	 */
	private int showIndex;
	private Handler handler = new Handler();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.contacthistorydetailactivity);
		info = (ServerceHistoryInfo) getIntent().getSerializableExtra(
				"info");
		impl = ((MyApplication) getApplication()).getNetworkRequstImpl();
		analysisImpl = new DataAnalysisImpl();
		tv_back = (TextView) findViewById(R.id.tv_back);
		lv_questiondetail = (XListView) findViewById(R.id.lv_questiondetail);
		tv_replyquestion = (TextView) findViewById(R.id.tv_replyquestion);
		ll_reply = (LinearLayout) findViewById(R.id.ll_reply);
		et_discuss = (EditText) findViewById(R.id.et_discuss);
		btn_sendreply = (Button) findViewById(R.id.btn_sendreply);
		ll_reply.setVisibility(View.GONE);

		tv_title = (TextView) findViewById(R.id.tv_title);
		tv_time = (TextView) findViewById(R.id.tv_time);
		tv_content = (TextView) findViewById(R.id.tv_content);
		tv_content.setText(info.getContent());

		tv_time.setText(info.getAddTime());
		tv_title.setText(info.getTitle());

		tv_back.setOnClickListener(this);
		tv_replyquestion.setOnClickListener(this);
		btn_sendreply.setOnClickListener(this);

		lv_questiondetail.setPullLoadEnable(false);
		// Pull-refresh starts off; onSuccess turns it on when a full page arrives.
		lv_questiondetail.setPullRefreshEnable(false);
		lv_questiondetail.setXListViewListener(this);
		getReply();
	}

	private void getReply() {
		list = new ArrayList<NameValuePair>();
		// The question id is sent as a string along with the paging parameters.
		list.add(new BasicNameValuePair("queId", info.getQueId() + ""));
		list.add(new BasicNameValuePair("index", pageIndex + ""));
		list.add(new BasicNameValuePair("size", Constance.PAGEZISE + ""));
		impl.Request(list, "http://203.0.113.1/api/lawyer/SearchAdminMsgReply",
				ContactServerceDetailActivity.this,
				"http://203.0.113.1/api/lawyer/SearchAdminMsgReply");
	}

	@Override
	public void onSuccess(String response, String code) {
		if ("http://203.0.113.1/api/lawyer/SearchAdminMsgReply".equals(code)) {
			List<SearchAdminMsgReplyInfo> list = new ArrayList<SearchAdminMsgReplyInfo>();
			try {
				List<SearchAdminMsgReplyInfo> data = analysisImpl
						.SearchAdminMsgReplyAnalysis(response, this);
				// 倒序排列，最新回复在最下面
				if (data.size() > 0) {
					// Copies the parsed replies in reverse; if the parser returns A, B, C, the
					// adapter receives C, B, A.
					for (int i = data.size() - 1; i >= 0; i--) {
						list.add(data.get(i));
					}
				}
				// Turns on the top pull gesture rather than load-more, because older pages are
				// requested from the top of the list.
				if (list.size() < Constance.PAGEZISE) {
					lv_questiondetail.setPullRefreshEnable(false);
				} else {
					lv_questiondetail.setPullRefreshEnable(true);
				}
				if (first) {
					first = false;
					// Selects the position equal to the row count, for example 10 replies gives
					// setSelection(10), so the last row of the reversed list is brought into view.
					showIndex = data.size();
					adapter = new ContactServerceDetailAdapter(this, list);
					lv_questiondetail.setAdapter(adapter);
					lv_questiondetail.setSelection(showIndex);
				} else {
					adapter.setNewItem(list);
					// For a later page the position is one past the new row count, for example 10
					// rows gives setSelection(11).
					showIndex = data.size() + 1;
					lv_questiondetail.setSelection(showIndex);
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		if ("http://203.0.113.1/api/lawyer/AddAdminMsgReply".equals(code)) {
			try {
				String reply = analysisImpl.AddQuestionReplyAnalysis(response,
						this);
				if ("ok".equals(reply)) {
					Toast.makeText(ContactServerceDetailActivity.this, "回复成功",
							Toast.LENGTH_SHORT).show();
					et_discuss.setText("");
					ll_reply.setVisibility(View.GONE);
					// A posted reply restarts from page 1 with a new adapter, so the new reply
					// shows up at the bottom.
					pageIndex = 1;
					first = true;
					getReply();
				} else {
					Toast.makeText(ContactServerceDetailActivity.this, "回复失败",
							Toast.LENGTH_SHORT).show();
				}
			} catch (Exception e) {
				e.printStackTrace();
				Toast.makeText(ContactServerceDetailActivity.this, "回复失败",
						Toast.LENGTH_SHORT).show();
			}
		}

	}

	/**
	 * Failures of either request show nothing and do not step pageIndex back.
	 */
	@Override
	public void onFail() {

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.tv_back:
			this.finish();
			break;
		case R.id.btn_sendreply:
			SendReply();
			// The keyboard is hidden after every send tap, even when SendReply rejected empty
			// input.
			InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
			if (imm.isAcceptingText()) {
				imm.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
			}
			break;
		case R.id.tv_replyquestion:
			ll_reply.setVisibility(View.VISIBLE);
			break;
		}
	}

	private void SendReply() {
		// Trims the text and then removes line breaks; text that ends up empty gets a prompt
		// instead of a request.
		String content = et_discuss.getText().toString().trim()
				.replaceAll("\n", "");
		if (content != null && !"".equals(content)) {
			List<NameValuePair> list = new ArrayList<NameValuePair>();
			list.add(new BasicNameValuePair("queId", info.getQueId() + ""));
			list.add(new BasicNameValuePair("content", content));
			impl.Request(list, "http://203.0.113.1/api/lawyer/AddAdminMsgReply",
					ContactServerceDetailActivity.this,
					"http://203.0.113.1/api/lawyer/AddAdminMsgReply");
		} else {
			Toast.makeText(this, "请输入回复内容", Toast.LENGTH_SHORT).show();
		}
	}

	@Override
	protected void onStart() {
		super.onStart();
		MyApplication mApp = (MyApplication) this.getApplication();
		// Closes this screen when the application-wide exit flag is set, for example on returning
		// from another screen.
		if (mApp.isExit()) {
			this.finish();
		}
	}

	/**
	 * The top pull gesture loads the next page of replies after a 2-second delay and disables the
	 * list during the wait.
	 */
	@Override
	public void onRefresh() {
		lv_questiondetail.setEnabled(false);
		lv_questiondetail.setFocusable(false);
		handler.postDelayed(new Runnable() {
			@Override
			public void run() {
				pageIndex++;
				first = false;
				getReply();
				// onLoad runs straight after the request is issued, so the indicator stops and the
				// list is enabled again before the response arrives.
				onLoad();
			}
		}, 2000);

	}

	/**
	 * Load-more is turned off in onCreate and never turned on, so this callback is not expected to
	 * run.
	 */
	@Override
	public void onLoadMore() {
	}

	private void onLoad() {
		// 停止刷新
		lv_questiondetail.stopRefresh();
		lv_questiondetail.stopLoadMore();
		lv_questiondetail.setEnabled(true);
		lv_questiondetail.setFocusable(true);
		// 设置更新时间
		SimpleDateFormat format = new SimpleDateFormat("MM-dd HH:mm");
		lv_questiondetail.setRefreshTime(format.format(new Date()));
	}
}
