/*
 * Lets a user set a new password. The screen takes a user name and tag from the launching intent,
 * checks that the two typed passwords are present and equal, then sends them with fixed type and
 * visitor values through the application's shared request object. A spinner dialog is shown while
 * the request runs and is dismissed in both onSuccess and onFail; a reply code of 1 closes the
 * screen.
 */
package com.hc.layerfind.activity;

import android.app.Activity;
import android.app.ProgressDialog;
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
import com.hc.layerfind.util.MyApplication;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

public class ChangPassWordActivity extends Activity implements UserCallBack, View.OnClickListener{

	private EditText et_newpassword, et_comfirpassword;
	private TextView tv_back;
	private Button btn_comfir;
	/**
	 * Both come from the launching intent's name and tag extras and are sent unchanged as the
	 * uname and tag parameters.
	 */
	private String uname,tag;
	private String newpassword;
	private NetworkRequstImpl networkRequstImpl;
	private DataAnalysisImpl dataAnalysisImpl;
	private ProgressDialog progDialog;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		
		super.onCreate(savedInstanceState);
		setContentView(R.layout.changepassword);
		
		Intent in = getIntent();
		uname = in.getStringExtra("name");
		tag = in.getStringExtra("tag");
		
		MyApplication appApplication = (MyApplication) this.getApplication();
		this.networkRequstImpl = appApplication.getNetworkRequstImpl();
		this.dataAnalysisImpl = new DataAnalysisImpl();
		
		tv_back = (TextView) this.findViewById(R.id.tv_back);
		et_comfirpassword = (EditText) this.findViewById(R.id.et_comfirpassword);
		et_newpassword = (EditText) this.findViewById(R.id.et_newpassword);
		btn_comfir = (Button) this.findViewById(R.id.btn_comfir);
		
		tv_back.setOnClickListener(this);
		btn_comfir.setOnClickListener(this);
		
	}

	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.tv_back:
			finish();
			break;
		case R.id.btn_comfir:
			ChangePassWord();
			break;
		default:
			break;
		}
	}

	public void onSuccess(String result, String request_code) {
		
		if ("http://203.0.113.10/api/base/upPsw".equals(request_code)) {
			
			// Dismissed before parsing so the spinner goes away even when parsing throws.
			dissmissProgressDialog();
			try {

				// Each branch parses the same result again; a code other than 1, -1, 400 or 500
				// shows no message and keeps the screen open.
				if (this.dataAnalysisImpl.ChangePassWord(result, this) == 1) {
					
					Toast.makeText(this, "修改成功", Toast.LENGTH_SHORT).show();
					this.finish();
					
				}else if (this.dataAnalysisImpl.ChangePassWord(result, this) == -1) {
					
					Toast.makeText(this, "未知错误", Toast.LENGTH_SHORT).show();
					
				}else if (this.dataAnalysisImpl.ChangePassWord(result, this) == 400) {
					
					Toast.makeText(this, "修改失败", Toast.LENGTH_SHORT).show();
					
				}else if (this.dataAnalysisImpl.ChangePassWord(result, this) == 500) {

					Toast.makeText(this, "参数错误", Toast.LENGTH_SHORT).show();
					
				}
			} catch (Exception e) {
				e.printStackTrace();
				// Any parsing exception is reported as a server error.
				Toast.makeText(this, "服务器错误", Toast.LENGTH_SHORT).show();
			}
		}
	}

	public void onFail() {
		
		this.dissmissProgressDialog();
		Toast.makeText(this, "网络错误", Toast.LENGTH_SHORT).show();
	}
	
	//方法请求服务器,请求修改密码
	private void ChangePassWord(){
		
		newpassword = et_newpassword.getText().toString().trim();
		
		String comfirpassword = et_comfirpassword.getText().toString().trim();
		
		// Input is trimmed first, so an entry of only spaces counts as empty here.
		if ("".equals(newpassword) || newpassword == null) {
			
			Toast.makeText(this, "请输入秘密", Toast.LENGTH_SHORT).show();
			
		}else if ("".equals(newpassword) || newpassword == null || !newpassword.equals(comfirpassword) ) {
			
			Toast.makeText(this, "请确认秘密", Toast.LENGTH_SHORT).show();
			
		}else{
			
			this.showProgressDialog();
			
			List<NameValuePair> list = new ArrayList<NameValuePair>();
			
			list.add(new BasicNameValuePair("uname",uname));
			list.add(new BasicNameValuePair("psw",newpassword));
			list.add(new BasicNameValuePair("tag",tag));
			// type and visitor are constant; only uname, psw and tag vary between requests.
			list.add(new BasicNameValuePair("type","lawyer"));
			list.add(new BasicNameValuePair("visitor","visitor"));
			
			this.networkRequstImpl.Request(list, "http://203.0.113.10/api/base/upPsw", this, "http://203.0.113.10/api/base/upPsw");
		}
	}
	
	private void showProgressDialog() {
		// The dialog is created once and reused; its settings are reapplied on every show.
		if (progDialog == null)
			progDialog = new ProgressDialog(this);
		progDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
		progDialog.setIndeterminate(false);
		// Cancelling only hides the spinner; the request keeps running and its callback still
		// arrives.
		progDialog.setCancelable(true);
		progDialog.setIndeterminateDrawable(this.getResources().getDrawable(R.anim.animation));
		progDialog.setMessage("修改密码中...");
		progDialog.show();
	}

	private void dissmissProgressDialog() {
		// Guards against a dismiss before any dialog has been created.
		if (progDialog != null) {
			progDialog.dismiss();
		}
	}
}
