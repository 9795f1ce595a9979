/*
 * Shows the current lawyer's client comments as a paged pull-to-refresh list, with each page
 * requested from the comment-search endpoint through the application's shared network request
 * object. The request object reports back through onSuccess and onFail, passing the endpoint URL
 * as the request code. Two fields hold the paging state: pageIndex is the page to ask for, and
 * first decides whether a response builds a new adapter or is handed to the existing one. Pulling
 * to refresh, loading more, and returning from a reply in CommentContentActivity each adjust these
 * two fields and then call getListData. Tapping a row opens that comment's detail screen.
 */
package com.hc.layerfind.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.example.layerfind.R;
import com.hc.layerfind.adapter.CommentAdapter;
import com.hc.layerfind.entity.CommentInfo;
import com.hc.layerfind.impl.DataAnalysisImpl;
import com.hc.layerfind.impl.NetworkRequstImpl;
import com.hc.layerfind.server.UserCallBack;
import com.hc.layerfind.util.Constance;
import com.hc.layerfind.util.MyApplication;
import com.hc.layerfind.view.LoadingAnimation;
import com.hc.layerfind.view.XListView;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

public class CommentActivity extends Activity implements View.OnClickListener,
		AdapterView.OnItemClickListener, UserCallBack,XListView.IXListViewListener{
	private TextView tv_back;
	private XListView lv_comment;
	private ImageView loading;
	private LoadingAnimation animation;
	private DataAnalysisImpl analysisImpl;
	private NetworkRequstImpl impl;
	private List<NameValuePair> list;
	/**
	 * Static, so every instance of this activity shares one adapter; onDestroy nulls it.
	 */
	private static CommentAdapter adapter;
	/**
	 * True means the next successful response creates and sets a fresh adapter; false means it
	 * goes to setNewItem on the existing one. The failure paths also read it to decide whether to
	 * step pageIndex back.
	 */
	private boolean first = true;
	/**
	 * One-based page number sent as the "index" parameter; load-more increments it and refresh
	 * resets it to 1.
	 */
	private int pageIndex = 1;

	private Handler handler = new Handler();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.commentactivity);
		tv_back = (TextView) findViewById(R.id.tv_back);
		lv_comment = (XListView) findViewById(R.id.lv_comment);
		loading = (ImageView) findViewById(R.id.loading);
		animation = new LoadingAnimation(loading, R.drawable.animation);
		analysisImpl = new DataAnalysisImpl();
		impl = ((MyApplication) getApplication()).getNetworkRequstImpl();
		tv_back.setOnClickListener(this);
		lv_comment.setOnItemClickListener(this);
		// Load-more stays off until a response returns a full page; onSuccess switches it on or
		// off after every load.
		lv_comment.setPullLoadEnable(false);
		lv_comment.setPullRefreshEnable(true);
		lv_comment.setXListViewListener(this);
		getListData();
	}

	private void getListData() {
		animation.StartLoading();
		list = new ArrayList<NameValuePair>();
		list.add(new BasicNameValuePair("lawyerId", Constance.LAWYERID));
		list.add(new BasicNameValuePair("index", pageIndex + ""));
		list.add(new BasicNameValuePair("size", Constance.PAGEZISE + ""));
		// The URL is also passed as the request code, and onSuccess compares against it to
		// recognise this response.
		impl.Request(list, "http://203.0.113.1/api/user/SearchLawyerComment",
				CommentActivity.this,
				"http://203.0.113.1/api/user/SearchLawyerComment");
	}

	@Override
	public void onSuccess(String response, String code) {
		if ("http://203.0.113.1/api/user/SearchLawyerComment".equals(code)) {
			animation.StopLoading();
			try {
				List<CommentInfo> list = analysisImpl
						.SearchLawyerCommentAnalysis(response, this);
				// A short page means there is nothing further to load. For example, with a page
				// size of 10, a response of 7 comments turns load-more off, and a response of
				// exactly 10 leaves it on.
				if (list.size() < Constance.PAGEZISE) {
					// 设置listView中footer部分不可编辑
					lv_comment.setPullLoadEnable(false);
				} else {
					lv_comment.setPullLoadEnable(true);
				}
				if (first) {
					// If the first page is empty, only a toast is shown and first stays true, so
					// the next successful load still creates the adapter.
					if (list.size() == 0) {
						Toast.makeText(this, "没有客户评论!", Toast.LENGTH_SHORT)
								.show();
					} else {
						first = false;
						adapter = new CommentAdapter(this, list);
						lv_comment.setAdapter(adapter);
					}
				} else {
					adapter.setNewItem(list);
				}
			} catch (Exception e) {
				e.printStackTrace();
				// A failed load-more steps pageIndex back, so the next attempt asks for the same
				// page again. A failed first load keeps page 1.
				if (!first) {
					pageIndex--;
				}
				Toast.makeText(this, "获取数据失败", Toast.LENGTH_SHORT)
						.show();
			}
		}
	}
	
	@Override
	protected void onStart() {
		super.onStart();
		// CommentContentActivity sets this flag after a reply is posted; the list is then reloaded
		// from page 1, and the flag is cleared so it fires only once.
		if(Constance.REPLY){
			first = true;
			pageIndex = 1;
			getListData();
			Constance.REPLY = false;
		}
	}

	@Override
	public void onFail() {
		animation.StopLoading();
		if (!first) {
			pageIndex--;
		}
		Toast.makeText(this, "服务器错误", Toast.LENGTH_SHORT).show();
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// Position 0 is never opened. Any other row's CommentInfo is read back from the adapter
		// and sent under the key that CommentContentActivity reads.
		if (position != 0) {
			Intent intent = new Intent(this, CommentContentActivity.class);
			intent.putExtra("http://203.0.113.1/api/user/SearchLawyerComment",
					(CommentInfo) parent.getItemAtPosition(position));
			startActivity(intent);
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.tv_back:
			this.finish();
			break;
		}
	}

	
	@Override
	public void onRefresh() {
		// After a 2-second delay, restarts from page 1 so the response replaces the adapter.
		handler.postDelayed(new Runnable() {
			@Override
			public void run() {
				first = true;
				pageIndex = 1;
				getListData();
				// onLoad runs straight after the request is issued, not when the response arrives,
				// so the refresh indicator stops before the data comes in.
				onLoad();
			}
		}, 2000);
	}
	
	@Override
	public void onLoadMore() {
		// The list is disabled during the 2-second wait; onLoad enables it again.
		lv_comment.setEnabled(false);
		lv_comment.setFocusable(false);
		handler.postDelayed(new Runnable() {
			@Override
			public void run() {
				// The page is incremented before the request; onSuccess's catch block and onFail
				// undo this if the load fails.
				pageIndex++;
				first = false;
				getListData();
				onLoad();
			}
		}, 2000);
	}

	private void onLoad() {
		// 停止刷新
		lv_comment.stopRefresh();
		lv_comment.stopLoadMore();
		lv_comment.setEnabled(true);
		lv_comment.setFocusable(true);
		// 设置更新时间
		SimpleDateFormat format = new SimpleDateFormat("MM-dd HH:mm");
		lv_comment.setRefreshTime(format.format(new Date()));
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Drops any delayed refresh or load-more runnable that has not run yet, so it cannot fire
		// after the activity is destroyed.
		handler.removeCallbacksAndMessages(null);
		adapter = null;
	}
}
