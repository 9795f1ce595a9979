/*
 * Shows the lawyer's messages to support as a paged XListView with pull-to-refresh and
 * pull-to-load-more. Requests go out through the app-wide NetworkRequstImpl with this activity as
 * the callback, and onSuccess parses the reply with DataAnalysisImpl. The `first` flag and
 * pageIndex are set by onRefresh and onLoadMore before each request. onSuccess and onFail read
 * them back to choose between a new adapter and the existing one, or to undo a page step. The
 * static adapter lets a new instance show the old list without fetching while it is non-null.
 */
package com.hc.layerfind.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;
import android.widget.Toast;

import com.example.layerfind.R;
import com.hc.layerfind.adapter.ContactServerceHistoryAdapter;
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

public class ContactServerceHistoryActivity extends Activity implements
		View.OnClickListener, XListView.IXListViewListener, UserCallBack,
		AdapterView.OnItemClickListener {

	private XListView lv_leavemsg;
	private NetworkRequstImpl networkRequstImpl;
	private DataAnalysisImpl dataAnalysisImpl;
	private TextView tv_back;
	/**
	 * Static, so it outlives the activity instance that built it; onCreate reuses it when
	 * non-null, and onDestroy clears it.
	 */
	private static ContactServerceHistoryAdapter adapter = null;
	
	
	/**
	 * One-based page number sent as "index"; onLoadMore raises it and onFail lowers it again.
	 */
	private int pageIndex = 1;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.contact_service_history_activity);
		tv_back = (TextView) findViewById(R.id.tv_back);
		lv_leavemsg = (XListView) findViewById(R.id.lv_leavemsg);
		networkRequstImpl = ((MyApplication) getApplication())
				.getNetworkRequstImpl();
		dataAnalysisImpl = new DataAnalysisImpl();
		
		// A null adapter means no list is held yet, so the first page is fetched; otherwise the
		// earlier list is attached without a request.
		if(adapter == null){
			getTheListData();
		}else{
			lv_leavemsg.setAdapter(adapter);
		}
		tv_back.setOnClickListener(this);
		lv_leavemsg.setPullLoadEnable(false);
		lv_leavemsg.setPullRefreshEnable(true);
		lv_leavemsg.setXListViewListener(this);
		lv_leavemsg.setOnItemClickListener(this);
	}

	private void getTheListData() {

		List<NameValuePair> list = new ArrayList<NameValuePair>();
		// Every page request sends the lawyer id, the page number and the page size; the endpoint
		// string doubles as the tag that onSuccess matches.
		list.add(new BasicNameValuePair("lawyerId", Constance.LAWYERID));
		list.add(new BasicNameValuePair("index", pageIndex + ""));
		list.add(new BasicNameValuePair("size", Constance.PAGEZISE + ""));
		networkRequstImpl.Request(list,
				"http://203.0.113.10/api/lawyer/SearchAdminMsg", this,
				"http://203.0.113.10/api/lawyer/SearchAdminMsg");

	}
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// Position 0 is skipped. Any other row is cast to ServerceHistoryInfo and passed as the
		// "info" extra, which putExtra accepts only if that type is Serializable or Parcelable.
		if(position!=0){
			Intent i=new Intent(this,ContactServerceDetailActivity.class);
			i.putExtra("info", (ServerceHistoryInfo)parent.getItemAtPosition(position));
			startActivity(i);
		}
	}
	@Override
	public void onSuccess(String result, String Tag) {
		if ("http://203.0.113.10/api/lawyer/SearchAdminMsg".equals(Tag)) {
			try {
				List<ServerceHistoryInfo> questionList = dataAnalysisImpl
						.SearchAdminMsgAnalysis(
								result, this);
				// The empty-list toast appears only for the first page, so an empty later page
				// stays silent.
				if(first && questionList.size() == 0){
					Toast.makeText(this,"您没有提交任何问题",Toast.LENGTH_SHORT).show();
				}
				// A short page turns load-more off. With a page size of 10, a reply of 7 rows
				// disables it, while exactly 10 keeps it on even if the next page is empty.
				if (questionList.size() < Constance.PAGEZISE) {
					lv_leavemsg.setPullLoadEnable(false);
				} else {
					lv_leavemsg.setPullLoadEnable(true);
				}
				// The first page replaces the whole list with a new adapter. Later pages go to the
				// existing adapter's setNewItem, which needs a prior first page to have set it.
				if(first){
					first = false;
					adapter = new ContactServerceHistoryAdapter(this, questionList);
					lv_leavemsg.setAdapter(adapter);
				}else{
					adapter.setNewItem(questionList);
				}
				
			} catch (Exception e) {
				e.printStackTrace();
			}

		}

	}

	@Override
	public void onFail() {
		// Undoes the increment from onLoadMore. For example, a failure while fetching page 3 sets
		// pageIndex back to 2, so the next load-more asks for page 3 again. A first-page failure
		// needs no change because refresh always resets to 1.
		if (!first) {
			pageIndex--;
		}
	}

	/**
	 * Runs the delayed refresh and load-more tasks; onDestroy removes them.
	 */
	private Handler handler = new Handler();
	/**
	 * True while the next reply is page 1 and must build a fresh adapter.
	 */
	private boolean first = true;
	@Override
	public void onRefresh() {
		handler.postDelayed(new Runnable() {
			@Override
			public void run() {
				// The reset happens inside the delayed task, so a reply that arrives during the
				// 2-second wait still sees the old values.
				first = true;
				pageIndex = 1;
				getTheListData();
				// onLoad is called directly after the request is issued, not from onSuccess.
				onLoad();
			}
		}, 2000);

	}

	@Override
	public void onLoadMore() {
		// The list is disabled during the 2-second wait and enabled again in onLoad.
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

	private void onLoad() {
		lv_leavemsg.stopRefresh();
		lv_leavemsg.stopLoadMore();
		lv_leavemsg.setEnabled(true);
		lv_leavemsg.setFocusable(true);
		// Stamps the header with the current time, for example "03-07 14:05".
		SimpleDateFormat format = new SimpleDateFormat("MM-dd HH:mm");
		lv_leavemsg.setRefreshTime(format.format(new Date()));

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.tv_back:
			finish();
			break;

		default:
			break;
		}
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Drops pending delayed tasks so none of them runs a request after the activity is gone.
		handler.removeCallbacksAndMessages(null);
		// Clearing the static adapter makes the next instance fetch afresh.
		adapter = null;
	}
}
