/*
 * Shows the conversation under one left message and lets the user send a reply. The LeaveMsgInfo
 * passed under the msgId extra supplies the id for both the page request and the reply, so it must
 * be present when onCreate calls getTheLeaveMsg. Each page from the server is reversed before
 * display, and pulling down requests the next page index. The first flag and pageIndex decide
 * whether a reply creates the adapter or feeds setNewItem. A successful reply resets to page 1 and
 * reloads, so the new message appears in a freshly built list.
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
import android.widget.TextView;
import android.widget.Toast;

import com.example.layerfind.R;
import com.hc.layerfind.adapter.LeaveMsgDetailAdapter;
import com.hc.layerfind.entity.LeaveMsgInfo;
import com.hc.layerfind.entity.MsgDetailInfo;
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

/**
 * 用户留言详情
 */
public class LeaveMsgDetailActivity extends Activity implements UserCallBack,
		View.OnClickListener, XListView.IXListViewListener {
	private LeaveMsgDetailAdapter adapter;
	/** 返回 */
	private TextView tv_back;
	/** 留言内容列表 */
	private XListView lv_leavemsg;
	/** 发送留言 */
	private EditText et_leavemsg;
	private Handler handler = new Handler();
	/**
	 * Together with pageIndex, marks whether the next page reply creates the adapter (true) or
	 * goes through setNewItem (false).
	 */
	private boolean first = true;
	private int pageIndex = 1;
	private DataAnalysisImpl dataAnalysisImpl;
	/**
	 * The list position selected after each page is shown.
	 */
	private int showIndex;
	private LeaveMsgInfo leaveMsgInfo;
	private NetworkRequstImpl networkRequstImpl;
	private Button btn_sendleave;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.leave_msg_detail_activity);
		networkRequstImpl = ((MyApplication)getApplication()).getNetworkRequstImpl();
		dataAnalysisImpl = new DataAnalysisImpl();
		tv_back = (TextView) findViewById(R.id.tv_back);
		lv_leavemsg = (XListView) findViewById(R.id.lv_leavemsg);
		et_leavemsg = (EditText) findViewById(R.id.et_leavemsg);
		btn_sendleave = (Button) findViewById(R.id.btn_sendleave);
		// Must be read before getTheLeaveMsg on the next line, which needs its message id.
		leaveMsgInfo = (LeaveMsgInfo) getIntent().getSerializableExtra("msgId");
		getTheLeaveMsg();
		tv_back.setOnClickListener(this);
		btn_sendleave.setOnClickListener(this);
		// Here pull-down, not load-more, fetches further pages: onRefresh advances pageIndex, and
		// onLoadMore is empty.
		lv_leavemsg.setPullLoadEnable(false);
		lv_leavemsg.setPullRefreshEnable(true);
		lv_leavemsg.setXListViewListener(this);
		
	}

	@Override
	public void onRefresh() {
		lv_leavemsg.setEnabled(false);
		lv_leavemsg.setFocusable(false);
		handler.postDelayed(new Runnable() {

			@Override
			public void run() {
				// Example: after page 1 is shown, a pull waits 2 seconds and then asks for page 2
				// with first false, so the reply goes to setNewItem.
				pageIndex++;
				first = false;
				getTheLeaveMsg();
				onLoad();
			}
		}, 2000);
	}

	@Override
	public void onLoadMore() {
		
	}

	private void onLoad() {
		lv_leavemsg.stopRefresh();
		lv_leavemsg.stopLoadMore();
		lv_leavemsg.setEnabled(true);
		lv_leavemsg.setFocusable(true);
		SimpleDateFormat format =new SimpleDateFormat("MM-dd HH:mm");
		lv_leavemsg.setRefreshTime(format.format(new Date()));
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.tv_back:// 返回按钮
			finish();
			break;
		case R.id.btn_sendleave:
			LeaveMsgToUser();
			break;
		}
	}

	@Override
	public void onSuccess(final String response, final String code) {
		if ("http://203.0.113.10/api/lawyer/AddLeaveMsgReply".equals(code)) {
			// The input is cleared as soon as the reply result arrives, whether or not the reply
			// succeeded.
			et_leavemsg.setText("");
			try {
				int reply = dataAnalysisImpl.AddLeaveMsgReplyAnalysis(response, LeaveMsgDetailActivity.this);
				if (reply == 1) {
					first = true;
					pageIndex = 1;
					getTheLeaveMsg();
				} else {
					Toast.makeText(LeaveMsgDetailActivity.this, "回复失败",
							Toast.LENGTH_SHORT).show();
				}
			} catch (Exception e) {
				e.printStackTrace();
				Toast.makeText(LeaveMsgDetailActivity.this, "回复失败",
						Toast.LENGTH_SHORT).show();
			}
			
		}
		if ("http://203.0.113.10/api/lawyer/SearchLeaveMsgDetail".equals(code)) {
			try {
				List<MsgDetailInfo> list = new ArrayList<MsgDetailInfo>();
				List<MsgDetailInfo> data = dataAnalysisImpl.SearchLeaveMsgDetailAnalysis(response, LeaveMsgDetailActivity.this);
				if (data.size() > 0) {
					// Reverses the server order, so a page of [a, b, c] is shown as [c, b, a].
					for (int i = data.size() - 1; i >= 0; i--) {
						list.add(data.get(i));
					}
				}

				// A short page turns pull-down off, because no further pages remain to fetch.
				if (data.size() < Constance.PAGEZISE) {
					lv_leavemsg.setPullRefreshEnable(false);
				} else {
					lv_leavemsg.setPullRefreshEnable(true);
				}
				if (first) {
					first = false;
					// On a first load, selects position data.size(), for example 10 for ten rows.
					showIndex = data.size();
					adapter = new LeaveMsgDetailAdapter(list,
							LeaveMsgDetailActivity.this, leaveMsgInfo);
					lv_leavemsg.setAdapter(adapter);
					lv_leavemsg.setSelection(showIndex);
				} else {
					adapter.setNewItem(list);
					// Later pages select data.size() + 1, for example 11 when ten more rows
					// arrive.
					showIndex = data.size() + 1;
					lv_leavemsg.setSelection(showIndex);
				}
			} catch (Exception e) {
				e.printStackTrace();
				Toast.makeText(LeaveMsgDetailActivity.this, "服务器错误",
						Toast.LENGTH_SHORT).show();
			}
		}
	}

	@Override
	public void onFail() {
		Toast.makeText(LeaveMsgDetailActivity.this, "网络错误",
				Toast.LENGTH_SHORT).show();
	}

	private void LeaveMsgToUser() {
		// Input is trimmed and every line break removed, so a message of only spaces or newlines
		// counts as empty and is not sent.
		String content = et_leavemsg.getText().toString().trim()
				.replaceAll("\n", "");
		List<NameValuePair> list = new ArrayList<NameValuePair>();
		if (content == null || "".equals(content)) {
			Toast.makeText(LeaveMsgDetailActivity.this, "请输入留言内容",
					Toast.LENGTH_SHORT).show();
		} else {
			list.add(new BasicNameValuePair("msgId", leaveMsgInfo.getMsgId()
					+ ""));
			list.add(new BasicNameValuePair("content", content));
			networkRequstImpl.Request(
					list,
					"http://203.0.113.10/api/lawyer/AddLeaveMsgReply",
					LeaveMsgDetailActivity.this,
					"http://203.0.113.10/api/lawyer/AddLeaveMsgReply");
			// Toggles the soft keyboard only while an editor is accepting text, which hides it
			// after sending.
			InputMethodManager imm = (InputMethodManager) getSystemService(
                    Context.INPUT_METHOD_SERVICE);    
         if(imm.isAcceptingText()) {
        	 imm.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);    
           }
		}
	}

	/**
	 * Requests one page of the thread for this message id. onSuccess matches the reply by the URL
	 * passed as the code.
	 */
	private void getTheLeaveMsg() {
		List<NameValuePair> list = new ArrayList<NameValuePair>();
		list.add(new BasicNameValuePair("msgId", leaveMsgInfo.getMsgId() + ""));
		list.add(new BasicNameValuePair("index", pageIndex + ""));
		list.add(new BasicNameValuePair("size", Constance.PAGEZISE + ""));
		networkRequstImpl
				.Request(
						list,
						"http://203.0.113.10/api/lawyer/SearchLeaveMsgDetail",
						LeaveMsgDetailActivity.this,
						"http://203.0.113.10/api/lawyer/SearchLeaveMsgDetail");
	}
	
}
