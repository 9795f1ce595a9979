/*
 * Lists the people who visited the lawyer, in pages, on an XListView with pull-to-refresh and
 * load-more. Each request starts a LoadingAnimation on the loading image, and onSuccess or onFail
 * stops it. onRefresh and onLoadMore set `first` and pageIndex. The reply handlers read them to
 * choose between a new adapter and the existing one, or to undo a page step. The static adapter
 * keeps the list for a new instance until onDestroy clears it. Tapping a row opens
 * UserInfoActivity for that visitor's user id.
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
import com.hc.layerfind.adapter.HistoryAdapter;
import com.hc.layerfind.entity.HistoryInfo;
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

public class HistoryActivity extends Activity implements View.OnClickListener,
		AdapterView.OnItemClickListener, UserCallBack,XListView.IXListViewListener {

	private TextView tv_back;
	private XListView lv_history;
	private NetworkRequstImpl impl;
	/**
	 * Rebuilt on every request, so it only ever holds the parameters of the latest page.
	 */
	private List<NameValuePair> list;
	private DataAnalysisImpl analysisImpl;
	/**
	 * Static, so a later instance can attach it in onCreate without fetching; onDestroy sets it
	 * back to null.
	 */
	private static HistoryAdapter adapter;
	private int pageIndex = 1;
	private ImageView loading;
	private LoadingAnimation animation;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.historyactvity);
		analysisImpl = new DataAnalysisImpl();
		impl = ((MyApplication) getApplication()).getNetworkRequstImpl();
		tv_back = (TextView) findViewById(R.id.tv_back);
		lv_history = (XListView) findViewById(R.id.lv_history);
		loading = (ImageView) findViewById(R.id.loading);
		animation = new LoadingAnimation(loading, R.drawable.animation);
		tv_back.setOnClickListener(this);
		lv_history.setOnItemClickListener(this);
		lv_history.setPullLoadEnable(false);
		lv_history.setPullRefreshEnable(true);
		lv_history.setXListViewListener(this);
		// Fetches only when no list is held; otherwise the earlier list is shown and pageIndex
		// starts again at 1.
		if(adapter == null){
			getListData();
		}else{
			lv_history.setAdapter(adapter);
		}
		
	}

	private void getListData() {
		// The animation starts for every request, including refresh and load-more, and stops in
		// both reply handlers.
		animation.StartLoading();
		list = new ArrayList<NameValuePair>();
		list.add(new BasicNameValuePair("lawyerId", Constance.LAWYERID));
		list.add(new BasicNameValuePair("index", pageIndex + ""));
		list.add(new BasicNameValuePair("size", Constance.PAGEZISE + ""));
		impl.Request(list, "http://203.0.113.10/api/lawyer/SearchRecordHistory", this,
				"http://203.0.113.10/api/lawyer/SearchRecordHistory");
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.tv_back:
			this.finish();
			break;
		default:
			break;
		}
	}

	@Override
	public void onSuccess(String result, String Tag) {
		if ("http://203.0.113.10/api/lawyer/SearchRecordHistory".equals(Tag)) {
			animation.StopLoading();
			try {
				List<HistoryInfo> historyList = analysisImpl
						.SearchRecordHistoryAnalysis(result, this);
				// A page shorter than Constance.PAGEZISE turns load-more off. An empty page
				// therefore also disables it.
				if (historyList.size() < Constance.PAGEZISE) {
					lv_history.setPullLoadEnable(false);
				} else {
					lv_history.setPullLoadEnable(true);
				}
				if(first){
					// On an empty first page, `first` stays true and no adapter is set, so any
					// list already on screen remains.
					if (historyList.size() == 0) {
						Toast.makeText(this, "没有人访问过您哦！", Toast.LENGTH_SHORT)
								.show();
					}else{
						first = false;
						adapter = new HistoryAdapter(this, historyList);
						lv_history.setAdapter(adapter);
					}
				}else{
					// Pages after the first go to the adapter built for page 1 through setNewItem.
					adapter.setNewItem(historyList);
				}
			} catch (Exception e) {
				// Parse errors show a toast but leave pageIndex unchanged, unlike onFail.
				e.printStackTrace();
				Toast.makeText(this, "获取数据失败", Toast.LENGTH_SHORT).show();
			}
		}
	}

	@Override
	public void onFail() {
		animation.StopLoading();
		// Undoes the onLoadMore increment so the same page is asked for again next time. For
		// example, a failure on page 4 returns pageIndex to 3.
		if (!first) {
			pageIndex--;
		}
		Toast.makeText(this, "服务器错误", Toast.LENGTH_SHORT).show();
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// Position 0 is skipped. Other rows are read as HistoryInfo, and only their user id is
		// passed on.
		if (position != 0) {
			HistoryInfo info = (HistoryInfo) parent
					.getItemAtPosition(position);
			Intent mIntent = new Intent(this, UserInfoActivity.class);
			// The extra is keyed by a string literal, so UserInfoActivity must read it with the
			// same key.
			mIntent.putExtra("http://203.0.113.1/api/user/SearchUserInfo", info.getUserId());
			startActivity(mIntent);
		}

	}

	private Handler handler = new Handler();
	/**
	 * True while the next reply should build the adapter from scratch; refresh sets it and
	 * load-more clears it.
	 */
	private boolean first = true;

	@Override
	public void onRefresh() {
		// Waits 2 seconds, then restarts from page 1; onLoad runs right after the request is
		// issued, not when the reply arrives.
		handler.postDelayed(new Runnable() {
			@Override
			public void run() {
				first = true;
				pageIndex = 1;
				getListData();
				onLoad();
			}
		}, 2000);

	}

	@Override
	public void onLoadMore() {
		// The list is disabled for the 2-second delay and enabled again by onLoad.
		lv_history.setEnabled(false);
		lv_history.setFocusable(false);
		handler.postDelayed(new Runnable() {
			@Override
			public void run() {
				pageIndex++;
				first = false;
				getListData();
				onLoad();
			}
		}, 2000);

	}

	/**
	 * Stops both pull indicators and records the time as "MM-dd HH:mm", for example "11-02 09:30".
	 */
	private void onLoad() {
		lv_history.stopRefresh();
		lv_history.stopLoadMore();
		lv_history.setEnabled(true);
		lv_history.setFocusable(true);
		SimpleDateFormat format = new SimpleDateFormat("MM-dd HH:mm");
		lv_history.setRefreshTime(format.format(new Date()));

	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Removes delayed refresh or load-more tasks so they cannot request after destruction.
		handler.removeCallbacksAndMessages(null);
		// Clearing the static adapter makes the next instance load page 1 from the server.
		adapter = null;
	}
}
