/*
 * Shows the current lawyer's uploaded cases as a paged list with pull-to-refresh and
 * pull-to-load-more. pageIndex picks the page to request, and first decides whether a reply
 * replaces the adapter or is added to it. Refresh and load-more run after a 2-second delay on a
 * main-thread Handler. Tapping a case opens CaseInfoActivity, and a RESULT_OK return reloads the
 * list from page 1.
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
import com.hc.layerfind.adapter.CaseAdapter;
import com.hc.layerfind.entity.CaseInfo;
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

/**
 * 展示案例
 */
public class ShowCaseActivity extends Activity implements View.OnClickListener,
		AdapterView.OnItemClickListener, UserCallBack , XListView.IXListViewListener{
	private TextView tv_back;
	private XListView lv_layers;
	private NetworkRequstImpl networkRequstImpl;
	private DataAnalysisImpl dataAnalysisImpl;
	private List<NameValuePair> list;
	private ImageView loading;
	private LoadingAnimation animation;
	/**
	 * Static, so it is shared by every instance of this screen; onDestroy clears it.
	 */
	private static CaseAdapter adapter;
	
	/**
	 * One-based page number sent as index: load-more raises it, refresh and a returning delete
	 * reset it to 1, and a failed later page lowers it again.
	 */
	private int pageIndex=1;
	/**
	 * Stays true after an empty first page, so the next reply still builds a fresh adapter instead
	 * of adding items.
	 */
	private boolean first=true; //是否为首次加载列表
	private Handler handler = new Handler(); //xlist刷新和加载用
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.showcaseactivity);
		tv_back = (TextView) findViewById(R.id.tv_back);
		lv_layers = (XListView) findViewById(R.id.lv_layers);
		loading = (ImageView) findViewById(R.id.loading);
		// Animates the loading image while a request is pending; started in getTheListData and
		// stopped on either callback.
		animation = new LoadingAnimation(loading, R.drawable.animation);
		networkRequstImpl = ((MyApplication) getApplication())
				.getNetworkRequstImpl();
		dataAnalysisImpl = new DataAnalysisImpl();
		
		tv_back.setOnClickListener(this);
		lv_layers.setOnItemClickListener(this);
		// Load-more stays off until a reply shows a full page.
		lv_layers.setPullLoadEnable(false);
		lv_layers.setPullRefreshEnable(true);
		
		lv_layers.setXListViewListener(this);
		
		getTheListData();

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
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// Position 0 is not treated as a case, so tapping it does nothing.
		if (position != 0) {
			CaseInfo theInfo = (CaseInfo) parent.getItemAtPosition(position);
			Intent to_case_info = new Intent(this, CaseInfoActivity.class);
			to_case_info.putExtra("http://203.0.113.10/api/lawyer/SearchCase", theInfo);
			// The chosen case goes into the intent under the literal key above; DELETECODE is the
			// request code onActivityResult checks before reloading.
			startActivityForResult(to_case_info, Constance.DELETECODE);
		}

	}

	private void getTheListData() {
		animation.StartLoading();
		list = new ArrayList<NameValuePair>();
		// Asks for the page given by pageIndex, with PAGEZISE cases per page, for the lawyer id
		// held in Constance.
		list.add(new BasicNameValuePair("lawyerId", Constance.LAWYERID));
		list.add(new BasicNameValuePair("index", pageIndex+""));
		list.add(new BasicNameValuePair("size", Constance.PAGEZISE+""));
		networkRequstImpl.Request(list, "http://203.0.113.1/api/user/SearchLawyersCase", this,
				"http://203.0.113.1/api/user/SearchLawyersCase");

	}

	@Override
	public void onSuccess(String response, String code) {
		if ("http://203.0.113.1/api/user/SearchLawyersCase".equals(code)) {
			animation.StopLoading();
			try {
				List<CaseInfo> list = dataAnalysisImpl
						.SearchLawyersCaseAnalysis(response, this);
				
				// A short page means there is nothing more to load; with a page size of 10, 7
				// items turn load-more off and 10 turn it on.
				if(list.size()<Constance.PAGEZISE){
					lv_layers.setPullLoadEnable(false);
				}else
				{
					lv_layers.setPullLoadEnable(true);
				}
				// On a first load the adapter is replaced with the new list; later pages go to
				// setNewItem on the existing adapter.
				if(first){
					if(list.size()==0){
						Toast.makeText(this, "您没有上传案例!", Toast.LENGTH_SHORT).show();
						adapter = new CaseAdapter(this,list);
						lv_layers.setAdapter(adapter);
					}else{
						first = false;
						adapter = new CaseAdapter(this,list);
						lv_layers.setAdapter(adapter);
					}
				}else{
					adapter.setNewItem(list);
				}
			} catch (Exception e) {
				e.printStackTrace();
				Toast.makeText(this, "服务器错误", Toast.LENGTH_SHORT).show();
			}
		}

	}

	@Override
	public void onFail() {
		animation.StopLoading();
		// Winding the page back after a failed load-more means the next attempt asks for the same
		// page; e.g. page 3 fails, pageIndex returns to 2, and the next load-more requests 3
		// again.
		if (!first) {
			pageIndex--;
		}
		Toast.makeText(this, "服务器错误", Toast.LENGTH_SHORT).show();

	}
	@Override
	protected void onStart() {
		super.onStart();
		MyApplication mApp=(MyApplication) getApplication();
		// Closes this screen when the application's exit flag is set.
		if(mApp.isExit()){
			finish();
		}
	}
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if(resultCode==Activity.RESULT_OK&&requestCode==Constance.DELETECODE){
			//删除案例会重新请求案例列表
			pageIndex=1;
	    	first=true;
			getTheListData();
		}
	}

	
	
	@Override
	public void onRefresh() {
		// Resets to page 1 and requests it after a 2-second delay; onLoad then stops the
		// indicators right after the request is issued, without waiting for the reply.
		handler.postDelayed(new Runnable() {
			@Override
			public void run() {

				first = true;
				pageIndex = 1;// 刷新当前页面

				getTheListData();
				onLoad();
			}
		}, 2000);

	}

	@Override
	public void onLoadMore() {

		// The list is disabled so repeated pulls cannot queue more loads; onLoad enables it again.
		lv_layers.setEnabled(false);// 避免多次加载
		lv_layers.setFocusable(false);
		// 延时2s进行数据加载
		handler.postDelayed(new Runnable() {
			@Override
			public void run() {
				pageIndex++;
				first = false;
				getTheListData();// 获取数据
				onLoad();// 停止刷新或加载

			}
		}, 2000);
	}
	/** 停止刷新或加载，且更新时间 */
	private void onLoad() {
		// Stops both indicators and stamps the time as month-day hour:minute, e.g. "03-07 14:05".
		lv_layers.stopRefresh();
		lv_layers.stopLoadMore();
		lv_layers.setEnabled(true);
		lv_layers.setFocusable(true);
		SimpleDateFormat df = new SimpleDateFormat("MM-dd HH:mm");
		lv_layers.setRefreshTime(df.format(new Date()));
	}
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Drops pending delayed refresh or load runnables so none fire after the screen is gone,
		// and clears the static adapter.
		handler.removeCallbacksAndMessages(null);
		adapter = null;
	}

	
}
