/*
 * First step of password recovery: the user enters an account and a mobile number and asks for a
 * verification code. SendCode validates both, shows a progress dialog and sends the request.
 * onSuccess stores the parsed GetCodeInfo in codeInfo, and both onSuccess and onFail dismiss the
 * dialog. Next compares the typed code with codeInfo.getCode() on the device. On a match it opens
 * ChangPassWordActivity with codeInfo.getTag() and the account name saved at send time, then
 * finishes this screen.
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
import com.hc.layerfind.entity.GetCodeInfo;
import com.hc.layerfind.impl.DataAnalysisImpl;
import com.hc.layerfind.impl.NetworkRequstImpl;
import com.hc.layerfind.server.UserCallBack;
import com.hc.layerfind.util.MobileUtil;
import com.hc.layerfind.util.MyApplication;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

public class ForgetPassword extends Activity implements View.OnClickListener,
		UserCallBack {

	private ProgressDialog progDialog;
	private Button btn_sendcode;
	private Button btn_next;
	private TextView tv_back;
	private EditText et_account;
	private EditText et_code;
	private EditText et_phoneNum;
	private NetworkRequstImpl networkRequstImpl;
	private DataAnalysisImpl dataAnalysisImpl;
	/**
	 * Captured in SendCode, so editing the account field after sending does not change the name
	 * passed on.
	 */
	private String loginName;
	/**
	 * Null until a code reply has been parsed; Next treats null the same as a wrong code.
	 */
	private GetCodeInfo codeInfo;
	private TextView tv_toast;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.forgetpassword);
		networkRequstImpl = ((MyApplication) getApplication()).getNetworkRequstImpl();
		dataAnalysisImpl = new DataAnalysisImpl();
		tv_back = (TextView) findViewById(R.id.tv_back);
		et_account = (EditText) findViewById(R.id.et_account);
		et_code = (EditText) findViewById(R.id.et_code);
		et_phoneNum = (EditText) findViewById(R.id.et_phonenum);
		btn_next = (Button) findViewById(R.id.btn_next);
		btn_sendcode = (Button) findViewById(R.id.btn_sendcode);
		tv_toast = (TextView) findViewById(R.id.tv_toast);
		// Hidden until a code has been sent successfully.
		tv_toast.setVisibility(View.GONE);
		tv_back.setOnClickListener(this);
		btn_next.setOnClickListener(this);
		btn_sendcode.setOnClickListener(this);

	}

	@Override
	public void onSuccess(String result, String Tag) {
		if ("http://203.0.113.10/api/base/getValiCode".equals(Tag)) {// 获取验证码
			dissmissProgressDialog();// 对话框消失
			try {
				codeInfo = dataAnalysisImpl.GetValiCode(result, this);
				// getTAG() equal to 1 means the code was issued and reveals tv_toast. Any other
				// value, or a parse exception, shows a failure toast and keeps the previous
				// codeInfo.
				if (codeInfo.getTAG() == 1) {
					tv_toast.setVisibility(View.VISIBLE);
				} else {
					Toast.makeText(this, "获取验证码失败", Toast.LENGTH_SHORT).show();
				}
			} catch (Exception e) {
				e.printStackTrace();
				Toast.makeText(this, "服务器出错", Toast.LENGTH_SHORT).show();
			}

		}

	}

	@Override
	public void onFail() {
		dissmissProgressDialog();// 对话框消失
		Toast.makeText(this, "网络错误", Toast.LENGTH_SHORT).show();

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.tv_back:// 返回键
			this.finish();
			break;
		case R.id.btn_next:// 下一步
			String code = et_code.getText().toString().trim();
			// An empty code does nothing at all, with no toast.
			if (!"".equals(code) && code != null) {
				// The check is a local string comparison against the stored code, so no request is
				// made here.
				if (codeInfo != null && code.equals(codeInfo.getCode())) {
					Intent i = new Intent(this, ChangPassWordActivity.class);
					// Passes getTag(), which is separate from the getTAG() status checked in
					// onSuccess.
					i.putExtra("tag", codeInfo.getTag());
					i.putExtra("name", loginName);
					startActivity(i);
					finish();
				}else{
					Toast.makeText(this, "请输入正确的验证码", Toast.LENGTH_SHORT).show();
				}
			}
			break;
		case R.id.btn_sendcode:// 发送验证码
			SendCode();
			break;

		default:
			break;
		}
	}

	/**
	 * 发送验证码
	 */
	private void SendCode() {
		loginName = et_account.getText().toString().trim();
		String mobile = et_phoneNum.getText().toString().trim();
		// The account is checked before the phone number, so only the first problem is reported.
		if ("".equals(loginName) || loginName == null) {
			Toast.makeText(this, "请输入帐号", Toast.LENGTH_SHORT).show();
		} else {
			/* 判断是不是手机号 */
			if ("".equals(mobile) || mobile == null
					|| !MobileUtil.isMobileNO(mobile)) {
				Toast.makeText(this, "请输入正确的电话号码", Toast.LENGTH_SHORT)
						.show();
			} else {
				// The dialog is shown before the request so that onSuccess or onFail has something
				// to dismiss.
				showProgressDialog();
				List<NameValuePair> list = new ArrayList<NameValuePair>();
				list.add(new BasicNameValuePair("uname", loginName));
				list.add(new BasicNameValuePair("mobile", mobile));
				// Fixed "type" and "visitor" values go with the user's name and mobile number.
				list.add(new BasicNameValuePair("type", "lawyer"));
				list.add(new BasicNameValuePair("visitor", "visitor"));
				networkRequstImpl.Request(list, "http://203.0.113.10/api/base/getValiCode", this,
						"http://203.0.113.10/api/base/getValiCode");
			}
		}
	}

	/**
	 * 加载数据的时候的等待进度条
	 */
	private void showProgressDialog() {
		// One dialog is created lazily and reused, so repeated sends reconfigure the same
		// instance.
		if (progDialog == null)
			progDialog = new ProgressDialog(this);
		progDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
		progDialog.setIndeterminate(false);
		// Cancelable, so the user can close the spinner with back while the request is still
		// pending.
		progDialog.setCancelable(true);
		progDialog.setIndeterminateDrawable(getResources().getDrawable(
				R.anim.animation));
		progDialog.setMessage("获取验证码中...");
		progDialog.show();
	}

	/**
	 * 取消等待进度条
	 */
	private void dissmissProgressDialog() {
		// Guards the case where onFail arrives before any dialog was created.
		if (progDialog != null) {
			progDialog.dismiss();
		}
	}
}
