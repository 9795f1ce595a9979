/*
 * Shows one case's details and lets the user delete it. onCreate takes a CaseInfo from the
 * launching intent, builds a caseId parameter list and sends a search request through the
 * application's shared request object. onSuccess tells the search and delete replies apart by the
 * request code passed with each call. Confirming the delete dialog sends the same parameter list
 * to the delete endpoint, and a successful delete returns RESULT_OK to the caller and closes the
 * screen.
 */
package com.hc.layerfind.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.text.Spanned;
import android.text.method.LinkMovementMethod;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.example.layerfind.R;
import com.hc.layerfind.entity.CaseInfo;
import com.hc.layerfind.impl.DataAnalysisImpl;
import com.hc.layerfind.impl.NetworkRequstImpl;
import com.hc.layerfind.server.UserCallBack;
import com.hc.layerfind.util.MyApplication;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

/**
 * 案情内容
 */
public class CaseInfoActivity extends Activity implements UserCallBack, View.OnClickListener{

	private TextView tv_back,tv_del,tv_time,tv_title,wv_content;
	/**
	 * Holds this activity as the callback, so the dialog's anonymous listener can pass it in a
	 * place where this would mean the listener.
	 */
	private UserCallBack back;
	private NetworkRequstImpl impl;
	private DataAnalysisImpl analysisImpl;
	/**
	 * Built once in onCreate with only the caseId; both the search and the delete request send
	 * this same list.
	 */
	private List<NameValuePair> cases;
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.caseinfoactivity);
		Intent intent = getIntent();
		CaseInfo caseInfo = (CaseInfo) intent.getSerializableExtra("http://203.0.113.10/api/lawyer/SearchCase");
		MyApplication app = (MyApplication)getApplication();
		impl = app.getNetworkRequstImpl();
		back = this;
		analysisImpl = new DataAnalysisImpl();
		cases = new ArrayList<NameValuePair>();
		// The launching intent must carry a CaseInfo extra; a missing one leaves caseInfo null and
		// this call throws.
		cases.add(new BasicNameValuePair("caseId", caseInfo.getCaseId()));
		this.impl.Request(cases, "http://203.0.113.10/api/lawyer/SearchCase", this, "http://203.0.113.10/api/lawyer/SearchCase");
		tv_del = (TextView) findViewById(R.id.tv_del);
		tv_time = (TextView) findViewById(R.id.tv_time);
		tv_title = (TextView) findViewById(R.id.tv_title);
		wv_content = (TextView) findViewById(R.id.wv_content);
		tv_back = (TextView) findViewById(R.id.tv_back);
		tv_back.setOnClickListener(this);
		tv_del.setOnClickListener(this);
	}

	//网络请求后调用
	public void onSuccess(String result, String request_code) {
		if ("http://203.0.113.10/api/lawyer/SearchCase".equals(request_code)) {
			try {
				List<CaseInfo> list = analysisImpl.SearchCaseAnalysis(result, this);
				// Only the first parsed case is shown; an empty list throws here and falls into
				// the catch, which shows the failure toast.
				CaseInfo caseInfo = list.get(0);
				// A null code marks a normal record; any code that is set means the server found
				// no matching case.
				if (caseInfo.getCode() == null) {
					
					tv_time.setText(caseInfo.getAddTime());
					tv_title.setText(caseInfo.getCaseName());
					//掉用方法式解析出来的字符串
					Spanned sp = Html.fromHtml(caseInfo.getCaseContent(), null, null);
					wv_content.setText(sp);
					// Lets links inside the rendered HTML be tapped.
					wv_content.setMovementMethod(LinkMovementMethod.getInstance());
				} else {
					Toast.makeText(this, "未查到符合条件的数据", Toast.LENGTH_SHORT).show();
				}
			} catch (Exception e) {
				e.printStackTrace();
				Toast.makeText(this, "获取数据失败", Toast.LENGTH_SHORT).show();
			}
		}
		
		if ("http://203.0.113.10/api/lawyer/DeleteLawyersCase".equals(request_code)) {
			try {
				String code = analysisImpl.DeleteLawyersCaseAnalysis(result, this);
				if ("ok".equals(code)) {
					Toast.makeText(this, "删除成功", Toast.LENGTH_SHORT).show();
					// RESULT_OK tells the launching screen that the case was removed.
					this.setResult(RESULT_OK);
					this.finish();
				} else {
					Toast.makeText(this, "删除失败", Toast.LENGTH_SHORT).show();
				}
			} catch (Exception e) {
				e.printStackTrace();
				Toast.makeText(this, "删除失败", Toast.LENGTH_SHORT).show();
			}
		}
	}

	/**
	 * Shared by both requests, so a failed delete also shows the fetch-failed message.
	 */
	public void onFail() {
		Toast.makeText(this, "获取数据失败", Toast.LENGTH_SHORT).show();
	}

	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.tv_back:
			this.finish();
			break;
		case R.id.tv_del:
			AlertDialog.Builder dialog = new AlertDialog.Builder(this);
			dialog.setTitle("确认删除？");
			dialog.setPositiveButton("确定", new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int which) {
					CaseInfoActivity.this.impl.Request(cases, "http://203.0.113.10/api/lawyer/DeleteLawyersCase", back, "http://203.0.113.10/api/lawyer/DeleteLawyersCase");
				}
			});
			dialog.setNegativeButton("取消", new DialogInterface.OnClickListener() {
				
				public void onClick(DialogInterface dialog, int which) {
					dialog.dismiss();
					
				}
			});
			dialog.create();
			dialog.show();
			break;
		default:
			break;
		}
		
	}
	
	protected void onStart() {
		
		super.onStart();
		MyApplication mApp = (MyApplication)this.getApplication();
		// When the application's exit flag is set, this screen closes itself as soon as it becomes
		// visible again.
		if (mApp.isExit()) {
			this.finish();
		}
	}
}
