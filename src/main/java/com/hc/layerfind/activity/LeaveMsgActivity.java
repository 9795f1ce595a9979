/*
 * Lists messages left for the current lawyer page by page and lets the user open or delete one.
 * Every server call goes through the application's shared NetworkRequstImpl, which answers through
 * onSuccess with the request URL as the code. onSuccess picks its branch by that code, parses with
 * DataAnalysisImpl and updates the list. The first flag and pageIndex decide whether a reply
 * builds a new adapter or feeds the existing one, so each fresh load sets first to true and
 * pageIndex to 1 before calling getTheListData. The adapter is static, so a later instance can
 * reuse it until onDestroy clears it.
 */
package com.hc.layerfind.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;
import android.widget.Toast;

import com.example.layerfind.R;
import com.hc.layerfind.adapter.LeaveMsgAdapter;
import com.hc.layerfind.entity.LeaveMsgInfo;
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
 * 待收到的留言列表
 */
public class LeaveMsgActivity extends Activity implements View.OnClickListener,
		XListView.IXListViewListener, UserCallBack, AdapterView.OnItemClickListener,
		AdapterView.OnItemLongClickListener {
	/** 返回 */
	private TextView tv_back;
	/** 留言列表 */
	private XListView lv_leavemsg;
	/** 页数 */
	private int pageIndex = 1;
	/** 适配器 */
	private static LeaveMsgAdapter adapter = null;
	/** 延时处理requsetData */
	private Handler handler = new Handler();
	/**
	 * Points at this activity. The delete dialog's listener passes it as the callback, because
	 * inside that anonymous class 'this' is the listener.
	 */
	private UserCallBack back;
	private NetworkRequstImpl networkRequstImpl;
	/** 解析json接口 */
	private DataAnalysisImpl dataAnalysisImpl;
	/**
	 * Stays true until the first page's reply has built the adapter. It also decides whether an
	 * empty reply shows the no-messages toast.
	 */
	private boolean first = true;

	@Override
	protected void onCreate(final Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.leave_msg_activity);
		tv_back = (TextView) findViewById(R.id.tv_back);
		lv_leavemsg = (XListView) findViewById(R.id.lv_leavemsg);
		back = this;
		networkRequstImpl = ((MyApplication)getApplication()).getNetworkRequstImpl();
		dataAnalysisImpl = new DataAnalysisImpl();
		tv_back.setOnClickListener(this);
		// Load-more starts off and is switched on only after a full page arrives.
		lv_leavemsg.setPullLoadEnable(false);
		lv_leavemsg.setPullRefreshEnable(true);
		lv_leavemsg.setXListViewListener(this);
		lv_leavemsg.setOnItemClickListener(this);
		lv_leavemsg.setOnItemLongClickListener(this);
		// If a static adapter survives, it is reattached without a request; only when it is null
		// does the screen fetch page 1.
		if (adapter == null) {
			getTheListData();
		}else{
			lv_leavemsg.setAdapter(adapter);
		}
	}

	/**
	 * Sends the lawyer id plus the page index and page size from Constance. The reply reaches
	 * onSuccess, which matches it by the same URL passed as the last argument.
	 */
	private void getTheListData() {
		List<NameValuePair> list = new ArrayList<NameValuePair>();
		list.add(new BasicNameValuePair("lawyerId", Constance.LAWYERID));
		list.add(new BasicNameValuePair("index", pageIndex + ""));
		list.add(new BasicNameValuePair("size", Constance.PAGEZISE + ""));
		networkRequstImpl.Request(list,
				"http://203.0.113.10/api/lawyer/SearchLeaveMsg", LeaveMsgActivity.this,
				"http://203.0.113.10/api/lawyer/SearchLeaveMsg");
	}

	@Override
	public void onSuccess(final String response, final String code) {
		if ("http://203.0.113.10/api/lawyer/SearchLeaveMsg".equals(code)) {
			try {
				List<LeaveMsgInfo> list = dataAnalysisImpl
						.SearchLeaveMsgAnalysis(response, LeaveMsgActivity.this);
				if (first && list.size() == 0) {
					Toast.makeText(LeaveMsgActivity.this, "您没有收到留言",
							Toast.LENGTH_SHORT).show();
				}
				// A short page means no more data. With a page size of 10, a reply of 7 rows turns
				// load-more off, while 10 rows keeps it on.
				if (list.size() < Constance.PAGEZISE) {
					lv_leavemsg.setPullLoadEnable(false);
				} else {
					lv_leavemsg.setPullLoadEnable(true);
				}
				// The first reply creates a new adapter; later pages go to setNewItem on the
				// existing one.
				if (first) {
					first = false;
					adapter = new LeaveMsgAdapter(LeaveMsgActivity.this, list);
					lv_leavemsg.setAdapter(adapter);
				} else {
					adapter.setNewItem(list);
				}
			} catch(Exception e) {
				e.printStackTrace();
				Toast.makeText(LeaveMsgActivity.this, "获取数据失败",
						Toast.LENGTH_SHORT).show();
			}

		}
		if ("http://203.0.113.10/api/lawyer/DeleteLeaveMsg".equals(code)) {
			try {
				int reply = dataAnalysisImpl.DeleteLeaveMsgAnalysis(response, LeaveMsgActivity.this);
				// A reply of 1 means the delete succeeded. The list is then reloaded from page 1
				// as a fresh first load, so the removed row disappears.
				if (reply == 1) {
					first = true;
					pageIndex = 1;
					getTheListData();
					Toast.makeText(LeaveMsgActivity.this, "删除成功",
							Toast.LENGTH_SHORT).show();
				} else {
					Toast.makeText(LeaveMsgActivity.this, "删除失败",
							Toast.LENGTH_SHORT).show();
				}
			} catch (Exception e) {
				e.printStackTrace();
				Toast.makeText(LeaveMsgActivity.this, "删除失败",
						Toast.LENGTH_SHORT).show();
			}
		}
	}

	@Override
	public void onFail() {

	}

	@Override
	public void onRefresh() {
		// After a 2-second delay, resets to page 1 with first set, so the reply rebuilds the
		// adapter. onLoad runs right after the request is sent, not when the reply arrives.
		handler.postDelayed(new Runnable() {

			@Override
			public void run() {
				first = true;
				pageIndex = 1;
				getTheListData();
				onLoad();
			}
		}, 2000);
	}

	@Override
	public void onLoadMore() {
		// The list stays disabled while the delayed load is pending; onLoad re-enables it.
		lv_leavemsg.setEnabled(false);
		lv_leavemsg.setFocusable(false);
		handler.postDelayed(new Runnable() {

			@Override
			public void run() {
				pageIndex++;
				first = false;
				getTheListData();
				onLoad();
			}
		}, 2000);
	}

	/**
	 * Ends both pull gestures, re-enables the list and stamps the header with the current month,
	 * day and time.
	 */
	private void onLoad() {
		lv_leavemsg.stopRefresh();
		lv_leavemsg.stopLoadMore();
		lv_leavemsg.setEnabled(true);
		lv_leavemsg.setFocusable(true);
		SimpleDateFormat format =new SimpleDateFormat("MM-dd HH:mm");
		lv_leavemsg.setRefreshTime(format.format(new Date()));
	}

	@Override
	public void onClick(final View v) {
		switch (v.getId()) {
		case R.id.tv_back:// 返回按钮
			finish();
			break;
		default:
			break;
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// Position 0 is skipped. Any other row passes its LeaveMsgInfo under the msgId extra,
		// which LeaveMsgDetailActivity reads back with getSerializableExtra.
		if (position != 0) {
			LeaveMsgInfo info = (LeaveMsgInfo) parent
					.getItemAtPosition(position);
			Intent msgDetail = new Intent(this, LeaveMsgDetailActivity.class);
			msgDetail.putExtra("msgId", info);
			startActivity(msgDetail);
		}
	}

	@Override
	public boolean onItemLongClick(final AdapterView<?> adapter, View view,
			final int position, long id) {
		// Always returns true, so the long press is consumed and the ordinary item click does not
		// also fire. Deleting sends only the row's msgId, and the result is handled in onSuccess.
		AlertDialog.Builder dialog = new AlertDialog.Builder(
				LeaveMsgActivity.this);
		dialog.setTitle("是否删除该留言？");
		dialog.setPositiveButton("确定", new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int which) {
				List<NameValuePair> list = new ArrayList<NameValuePair>();
				list.add(new BasicNameValuePair("msgId", ((LeaveMsgInfo)adapter.getItemAtPosition(position)).getMsgId()+""));
				networkRequstImpl.Request(
						list,
						"http://203.0.113.10/api/lawyer/DeleteLeaveMsg",
						back,
						"http://203.0.113.10/api/lawyer/DeleteLeaveMsg");
			}

		});
		dialog.setNegativeButton("取消", new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
			}

		});
		dialog.create();
		dialog.show();
		return true;
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Drops pending delayed loads so they cannot run after the screen is gone. It also clears
		// the static adapter so the next instance fetches fresh data.
		handler.removeCallbacksAndMessages(null);
		adapter=null;
	}
	
}
