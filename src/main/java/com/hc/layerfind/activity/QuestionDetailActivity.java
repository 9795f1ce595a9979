/*
 * Shows one question and its paged replies, and lets the user post a reply. onCreate reads the
 * question id from the intent and requests the question detail at once. onSuccess dispatches on
 * the returned key. A detail response fills a header view and calls getReply. A reply response
 * builds or feeds the adapter according to first. An add-reply response with result "ok" reloads
 * replies from page one. Pull-to-refresh stays off, and load-more is turned on only when a full
 * page of replies arrives.
 */
package com.hc.layerfind.activity;

import android.app.Activity;
import android.app.ProgressDialog;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.example.layerfind.R;
import com.hc.layerfind.adapter.QuestionDetailAdapter;
import com.hc.layerfind.entity.QuestionContentInfo;
import com.hc.layerfind.entity.QuestionReplyInfo;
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

public class QuestionDetailActivity extends Activity implements
		View.OnClickListener, UserCallBack, XListView.IXListViewListener {

	private View head;
	private TextView tv_title, tv_time, tv_name, tv_content, tv_back;
	private TextView tv_replyquestion;
	private LinearLayout ll_reply;
	private EditText et_discuss;
	private Button btn_sendreply;

	private NetworkRequstImpl impl;
	private DataAnalysisImpl analysisImpl;
	private ProgressDialog progDialog;

	private XListView lv_questiondetail;
	private QuestionDetailAdapter adapter;
	private List<NameValuePair> list;
	private String questionId;

	private int pageIndex = 1;
	private boolean first = true;

	private Handler handler = new Handler();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.questiondetailactivity);
		// Read with the same extra key that QuestionActivity uses when it starts this screen.
		questionId = getIntent().getStringExtra("http://203.0.113.10/api/user/SearchQuestionDetail");
		impl = ((MyApplication) getApplication()).getNetworkRequstImpl();
		analysisImpl = new DataAnalysisImpl();
		list = new ArrayList<NameValuePair>();
		list.add(new BasicNameValuePair("questionId", questionId));
		impl.Request(list, "http://203.0.113.10/api/user/SearchQuestionDetail",
				QuestionDetailActivity.this, "http://203.0.113.10/api/user/SearchQuestionDetail");

		tv_back = (TextView) findViewById(R.id.tv_back);
		lv_questiondetail = (XListView) findViewById(R.id.lv_questiondetail);
		tv_replyquestion = (TextView) findViewById(R.id.tv_replyquestion);
		ll_reply = (LinearLayout) findViewById(R.id.ll_reply);
		et_discuss = (EditText) findViewById(R.id.et_discuss);
		btn_sendreply = (Button) findViewById(R.id.btn_sendreply);
		// The reply panel stays hidden until tv_replyquestion is tapped, and hides again after a
		// successful reply.
		ll_reply.setVisibility(View.GONE);

		// The header is inflated now but added to the list only when the detail response arrives.
		head = LayoutInflater.from(this).inflate(R.layout.questionhead, null);
		tv_title = (TextView) head.findViewById(R.id.tv_title);
		tv_time = (TextView) head.findViewById(R.id.tv_time);
		tv_name = (TextView) head.findViewById(R.id.tv_name);
		tv_content = (TextView) head.findViewById(R.id.tv_content);

		tv_back.setOnClickListener(this);

		tv_replyquestion.setOnClickListener(this);
		btn_sendreply.setOnClickListener(this);

		lv_questiondetail.setPullLoadEnable(false);
		lv_questiondetail.setPullRefreshEnable(false);
		lv_questiondetail.setXListViewListener(this);
	}

	/**
	 * Requests one page of replies for questionId, using pageIndex and the shared page size.
	 */
	private void getReply() {
		list = new ArrayList<NameValuePair>();
		list.add(new BasicNameValuePair("questionId", questionId));
		list.add(new BasicNameValuePair("index", pageIndex + ""));
		list.add(new BasicNameValuePair("size", Constance.PAGEZISE + ""));
		impl.Request(list, "http://203.0.113.10/api/user/SearchQuestionReply",
				QuestionDetailActivity.this, "http://203.0.113.10/api/user/SearchQuestionReply");
	}

	@Override
	public void onSuccess(String response, String code) {
		if ("http://203.0.113.10/api/user/SearchQuestionDetail".equals(code)) {
			try {
				List<QuestionContentInfo> list1 = analysisImpl.SearchQuestionDetailAnalysis(response,
						QuestionDetailActivity.this);
				// Only the first item of the parsed list is shown. The header is added and replies
				// are requested only when the list is not null.
				if (list1 != null) {
					QuestionContentInfo info = list1.get(0);
					tv_content.setText(info.getContent());
					tv_name.setText(info.getUserName());
					tv_time.setText(info.getAddTime());
					tv_title.setText(info.getQuestionName());
					lv_questiondetail.addHeaderView(head);
					getReply();
				}
			} catch (Exception e) {
				e.printStackTrace();
				Toast.makeText(QuestionDetailActivity.this, "获取数据失败",
						Toast.LENGTH_SHORT).show();
			}
		}
		if ("http://203.0.113.10/api/user/SearchQuestionReply".equals(code)) {
			// The progress dialog covers both the send and the reply reload that follows it, so it
			// is closed here when the replies come back.
			dissmissProgressDialog();
			try {
				List<QuestionReplyInfo> reply = analysisImpl.SearchQuestionReplyAnalysis(response,
						QuestionDetailActivity.this);
				// As in the question list, a page shorter than the page size turns load-more off.
				if (reply.size() < Constance.PAGEZISE) {
					lv_questiondetail.setPullLoadEnable(false);
				} else {
					lv_questiondetail.setPullLoadEnable(true);
				}
				// The first page replaces the adapter; later pages are passed to setNewItem on the
				// existing one.
				if (first) {
					first = false;
					adapter = new QuestionDetailAdapter(
							QuestionDetailActivity.this, reply);
					lv_questiondetail.setAdapter(adapter);
				} else {
					adapter.setNewItem(reply);
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		if ("http://203.0.113.10/api/lawyer/AddQuestionReply".equals(code)) {
			String jsonResult;
			try {
				jsonResult = analysisImpl.AddQuestionReplyAnalysis(response,
						QuestionDetailActivity.this);
				// Any result other than "ok", or any exception, counts as a failed reply and
				// leaves the panel open.
				if ("ok".equals(jsonResult)) {
					Toast.makeText(QuestionDetailActivity.this, "回复成功",
							Toast.LENGTH_SHORT).show();
					ll_reply.setVisibility(View.GONE);
					// Resetting pageIndex and first makes the reloaded first page replace the old
					// list, so the new reply appears.
					pageIndex = 1;
					first = true;
					getReply();
				} else {
					Toast.makeText(QuestionDetailActivity.this, "回复失败",
							Toast.LENGTH_SHORT).show();
				}
			} catch (Exception e) {
				e.printStackTrace();
				Toast.makeText(QuestionDetailActivity.this, "回复失败",
						Toast.LENGTH_SHORT).show();
			}
		}
	}

	@Override
	public void onFail() {
		dissmissProgressDialog();
		Toast.makeText(QuestionDetailActivity.this, "网络错误",
				Toast.LENGTH_SHORT).show();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.tv_back:
			finish();
			break;
		case R.id.tv_replyquestion:
			ll_reply.setVisibility(View.VISIBLE);
			break;
		case R.id.btn_sendreply:
			SendReply();
			InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
			// The keyboard is toggled only when an editor is accepting text, so this does not open
			// it when it is already hidden.
			if (imm.isAcceptingText()) {
				imm.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
			}
			break;
		default:
			break;
		}
	}

	private void SendReply() {
		// Trims first and then strips newlines. For example, "  a\nb " becomes "a\nb" and then
		// "ab". Input made of only spaces and newlines ends up empty and is rejected.
		String content = et_discuss.getText().toString().trim()
				.replaceAll("\n", "");
		if (content != null && !"".equals(content)) {
			showProgressDialog();
			List<NameValuePair> reply = new ArrayList<NameValuePair>();
			reply.add(new BasicNameValuePair("lawyerId", Constance.LAWYERID));
			reply.add(new BasicNameValuePair("questionId", questionId));
			reply.add(new BasicNameValuePair("content", content));
			impl.Request(reply, "http://203.0.113.10/api/lawyer/AddQuestionReply",
					QuestionDetailActivity.this, "http://203.0.113.10/api/lawyer/AddQuestionReply");
		} else {
			Toast.makeText(QuestionDetailActivity.this, "请输入回复内容",
					Toast.LENGTH_SHORT).show();
		}
		// The input is cleared whether or not the reply was sent.
		et_discuss.setText("");
	}

	@Override
	protected void onStart() {
		super.onStart();
		MyApplication mApp;
		mApp = (MyApplication) getApplication();
		// Closes this screen on return when the application has its exit flag set.
		if (mApp.isExit()) {
			finish();
		}
	}

	@Override
	public void onRefresh() {
		handler.postDelayed(new Runnable() {

			@Override
			public void run() {
				first = true;
				pageIndex = 1;
				getReply();
				onLoad();
			}
		}, 2000);
	}

	@Override
	public void onLoadMore() {
		lv_questiondetail.setEnabled(false);
		lv_questiondetail.setFocusable(false);
		handler.postDelayed(new Runnable() {
			@Override
			public void run() {
				// The page is advanced before the request is sent.
				pageIndex = pageIndex + 1;
				first = false;
				getReply();
				onLoad();
			}
		}, 2000);
	}

	private void onLoad() {
		lv_questiondetail.stopRefresh();
		lv_questiondetail.stopLoadMore();
		lv_questiondetail.setEnabled(true);
		lv_questiondetail.setFocusable(true);
		SimpleDateFormat format = new SimpleDateFormat("MM-dd HH:mm");
		lv_questiondetail.setRefreshTime(format.format(new Date()));
	}

	private void showProgressDialog() {
		// The dialog is created once and reused, and its style and message are set again on each
		// show.
		if (progDialog == null) {
			progDialog = new ProgressDialog(this);
		}
		progDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
		progDialog.setIndeterminate(false);
		progDialog.setCancelable(true);
		progDialog.setIndeterminateDrawable(getResources().getDrawable(
				R.anim.animation));
		progDialog.setMessage("回复中...");
		progDialog.show();
	}

	private void dissmissProgressDialog() {
		// Guarded because a reply page can arrive before any dialog was ever shown.
		if (progDialog != null) {
			progDialog.dismiss();
		}
	}
}
