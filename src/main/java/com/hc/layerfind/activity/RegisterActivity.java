/*
 * Collects a lawyer's registration details, checks them and posts them to the server, and
 * separately requests an SMS verification code for the entered phone number. Both requests go
 * through the network object shared by the application. Each passes its endpoint string as a tag,
 * and onSuccess uses that tag to tell the two replies apart. The office location comes back from
 * MapActivity through onActivityResult, and registration is refused until it is set. A progress
 * dialog is shown before each request and dismissed when a reply or failure arrives. On success
 * the account and password go back to the calling screen.
 */
package com.hc.layerfind.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Paint;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.example.layerfind.R;
import com.hc.layerfind.entity.GetCodeInfo;
import com.hc.layerfind.entity.LocationInfo;
import com.hc.layerfind.impl.DataAnalysisImpl;
import com.hc.layerfind.impl.NetworkRequstImpl;
import com.hc.layerfind.server.UserCallBack;
import com.hc.layerfind.util.Constance;
import com.hc.layerfind.util.MobileUtil;
import com.hc.layerfind.util.MyApplication;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

/**
 * 注册页面
 */
public class RegisterActivity extends Activity implements View.OnClickListener,
		UserCallBack {
	private TextView tv_back;
	private EditText et_confirmpsw;
	private EditText et_phone;
	private EditText et_account;
	private EditText et_lawyeroffice;
	private EditText et_code;
	private Button btn_location;
	private Button btn_confirmregister;
	private Button btn_sendcode;
	private EditText et_psw;
	private CheckBox cb_isread;
	private TextView tv_read;

	/**
	 * Taken from the application object, so every screen using it shares one request instance;
	 * analysisImpl turns raw reply strings into results.
	 */
	private NetworkRequstImpl impl;
	private DataAnalysisImpl analysisImpl;
	private ProgressDialog progDialog;
	/**
	 * Rebuilt from scratch by both SendCode and GetInfo, so it only ever holds the parameters of
	 * the latest request.
	 */
	private List<NameValuePair> list;

	// 存储注册信息信息
	private String account;
	/**
	 * Filled by GetInfo from the trimmed input; account and psw are the values handed back to the
	 * caller after a successful registration.
	 */
	private String psw;
	private String phone;
	private String confirmpsw;
	private String lawyerOffice;

	/**
	 * Stays null until MapActivity returns a result, and GetInfo blocks submission while it is
	 * null.
	 */
	private LocationInfo locationInfo = null;
	/**
	 * Holds the last parsed verification-code reply; only its TAG is read.
	 */
	private GetCodeInfo codeInfo;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.registeractivity);
		tv_back = (TextView) findViewById(R.id.tv_back);
		et_account = (EditText) findViewById(R.id.et_account);
		et_code = (EditText) findViewById(R.id.et_code);
		et_confirmpsw = (EditText) findViewById(R.id.et_confirmpsw);
		et_phone = (EditText) findViewById(R.id.et_phone);
		et_psw = (EditText) findViewById(R.id.et_psw);
		et_lawyeroffice = (EditText) findViewById(R.id.et_lawyeroffice);
		btn_location = (Button) findViewById(R.id.btn_location);
		btn_confirmregister = (Button) findViewById(R.id.btn_confirmregister);
		btn_sendcode = (Button) findViewById(R.id.btn_sendcode);
		cb_isread = (CheckBox) findViewById(R.id.cb_isread);
		tv_read = (TextView) findViewById(R.id.tv_read);
		// setFlags replaces the paint's whole flag set with underline alone rather than adding
		// underline to the existing flags.
		tv_read.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
		impl = ((MyApplication) getApplication()).getNetworkRequstImpl();
		analysisImpl = new DataAnalysisImpl();

		tv_back.setOnClickListener(this);
		btn_location.setOnClickListener(this);
		btn_confirmregister.setOnClickListener(this);
		btn_sendcode.setOnClickListener(this);
		tv_read.setOnClickListener(this);
	}

	@Override
	public void onSuccess(String response, String code) {
		// code is the tag given as the last argument of Request, which here equals the endpoint;
		// the two branches match the two requests this screen sends.
		if ("http://203.0.113.1/api/lawyer/Register".equals(code)) {
			// Dismissed before parsing so the spinner closes whatever the parse outcome is.
			dissmissProgressDialog();

			String info=null;
			try {
				// Three outcomes: null or empty means failure, "ok" means success, and any other
				// text is shown to the user as the server's message.
				info = analysisImpl.RegisterAnalysis(response, this);
				if (info == null || "".equals(info)) {
					Toast.makeText(this, "注册失败", Toast.LENGTH_SHORT).show();
				} else if ("ok".equals(info)) {
					// 注册成功返回刷新最后一次解析的Name和psw到登录页面
					Toast.makeText(this, "注册成功", Toast.LENGTH_SHORT).show();
					// Carries the account and password captured by the last GetInfo call, so the
					// login screen can prefill them.
					Intent data = new Intent();
					data.putExtra("name", account);
					data.putExtra("psw", psw);
					setResult(Activity.RESULT_OK, data);
					finish();
				} else {
					Toast.makeText(this, info, Toast.LENGTH_SHORT).show();
				}
			} catch (Exception e) {
				e.printStackTrace();
				Toast.makeText(this, "服务器出错", Toast.LENGTH_SHORT).show();
			}

		}
		// A separate if rather than else-if; the tags differ, so at most one branch runs for a
		// reply.
		if ("http://203.0.113.1/api/base/registCode".equals(code)) {
			dissmissProgressDialog();
			
				try {
					// TAG 1 means the code was sent and any other value means failure; a null
					// result would throw at getTAG and land in the catch, which shows the same
					// failure toast.
					codeInfo = analysisImpl.GetValiCode(response, this);
					if(codeInfo.getTAG()==1){
						Toast.makeText(this, "验证码已发送，请稍后。如果五分钟内未收到短信，请重新获取", Toast.LENGTH_SHORT).show();
					}else{
						Toast.makeText(this, "获取验证码失败", Toast.LENGTH_SHORT).show();
					}
				} catch (Exception e) {
					e.printStackTrace();
					Toast.makeText(this, "获取验证码失败", Toast.LENGTH_SHORT).show();
				}
			
		}
	}

	@Override
	public void onFail() {
		// 请求失败
		dissmissProgressDialog();
		Toast.makeText(this, "网络错误", Toast.LENGTH_SHORT).show();

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.tv_back:
			finish();
			break;
		case R.id.btn_location:
			// "定位"
			Intent map = new Intent(this, MapActivity.class);
			// The request code CHANGEFIRST is what onActivityResult checks before reading the
			// location.
			startActivityForResult(map, Constance.CHANGEFIRST);
			break;
		case R.id.btn_sendcode:
			// 发送验证码
			SendCode();
			break;
		case R.id.tv_read:
			// 查阅条款
			AlertDialog.Builder dialog = new AlertDialog.Builder(this);
			dialog.setTitle("使用条款及隐私政策");
			View view = LayoutInflater.from(this).inflate(R.layout.tiaokuan,
					null);
			dialog.setView(view);
			dialog.setPositiveButton("确定", new DialogInterface.OnClickListener() {

						@Override
						public void onClick(DialogInterface dialog, int which) {
							cb_isread.setChecked(true);
							// 关闭对话框
							dialog.dismiss();
						}
					});

			dialog.setNegativeButton("取消", new DialogInterface.OnClickListener() {

						@Override
						public void onClick(DialogInterface dialog, int which) {
							cb_isread.setChecked(false);
							// 关闭对话框
							dialog.dismiss();
						}
					});

			dialog.create();
			dialog.show();
			break;
		case R.id.btn_confirmregister:
			GetInfo();
			break;
		}

	}

	/**
	 * Checks run in a fixed order, and the first one that fails shows its toast and stops; e.g. an
	 * empty account and mismatched passwords give only the username message. The request is sent
	 * only when every check passes.
	 */
	private void GetInfo() {
		/*
		 * 用户名 不能为空 密码 不能为空 确认密码 和输入密码相同 电话号码 合法 律所 不为空 定位信息 不为空 已阅读条款
		 */
		account = et_account.getText().toString().trim().replaceAll("\n", "");
		psw = et_psw.getText().toString().trim().replaceAll("\n", "");
		phone = et_phone.getText().toString().trim().replaceAll("\n", "");
		confirmpsw = et_confirmpsw.getText().toString().trim().replaceAll("\n", "");
		lawyerOffice = et_lawyeroffice.getText().toString().trim().replaceAll("\n", "");

		if (account == null || "".equals(account)) {
			Toast.makeText(this, "用户名不能为空", Toast.LENGTH_SHORT).show();
		} else if (psw == null || "".equals(psw)) {
			Toast.makeText(this, "密码不能为空", Toast.LENGTH_SHORT).show();
		} else if (!psw.equals(confirmpsw)) {
			Toast.makeText(this, "请确认密码", Toast.LENGTH_SHORT).show();
		} 
		else if (phone == null || "".equals(phone) || !MobileUtil.isMobileNO(phone)) {
			Toast.makeText(this, "请输入正确的电话号码", Toast.LENGTH_SHORT).show();
		} 
		else if (lawyerOffice == null || "".equals(lawyerOffice)) {
			Toast.makeText(this, "请输入律所", Toast.LENGTH_SHORT).show();
		} 
		else if (locationInfo == null) {
			Toast.makeText(this, "请定位您的律所地址", Toast.LENGTH_SHORT).show();
		} else if(!cb_isread.isChecked()){
			Toast.makeText(this, "请确认阅读条款", Toast.LENGTH_SHORT).show();
		} else{
			// 确保每个信息都要填完整
			showProgressDialog("注册");
			// Parameter names are the ones the registration endpoint reads; coordinates are turned
			// into text by appending an empty string.
			list = new ArrayList<NameValuePair>();
			list.add(new BasicNameValuePair("loginName", account));
			list.add(new BasicNameValuePair("password", psw));
			list.add(new BasicNameValuePair("mobile", phone));
			list.add(new BasicNameValuePair("lawOffice", lawyerOffice));
			list.add(new BasicNameValuePair("longitude",locationInfo.getLongitude()+""));
			list.add(new BasicNameValuePair("latitude",locationInfo.getLatitude()+""));
			list.add(new BasicNameValuePair("province",locationInfo.getProvince()));
			list.add(new BasicNameValuePair("city",locationInfo.getCity()));
			list.add(new BasicNameValuePair("address",locationInfo.getAddress()));
			// The verification code is read here at submit time and trimmed; an empty entry is
			// still sent.
			list.add(new BasicNameValuePair("code", et_code.getText().toString().trim()));
			// Logs every parameter but replaces the password value with asterisks.
			for (NameValuePair nameValuePair : list) {
				// 密码不写入日志
				Log.i("参数", "name:"+nameValuePair.getName()+"_______value:"
						+("password".equals(nameValuePair.getName()) ? "***" : nameValuePair.getValue()));
			}
			// The endpoint is passed twice: once as the address and once as the tag that comes
			// back in onSuccess.
			impl.Request(list, "http://203.0.113.1/api/lawyer/Register", this,
					"http://203.0.113.1/api/lawyer/Register");
		}

	}

	@Override
	protected void onStart() {
		// If the application's exit flag is set, this screen closes as soon as it becomes visible
		// again.
		super.onStart();
		MyApplication mApp = (MyApplication) getApplication();
		if (mApp.isExit()) {
			finish();
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (resultCode == Activity.RESULT_OK) {
			// Only a RESULT_OK reply to the map request replaces locationInfo; a cancelled map
			// screen leaves the previous value.
			if (requestCode == Constance.CHANGEFIRST) {
				// 获取定位的律所地址
				locationInfo = (LocationInfo) data
						.getSerializableExtra("location");

			}
		}
	}

	/**
	 * Validates only the phone number, overwriting the phone field and list that GetInfo also
	 * uses.
	 */
	private void SendCode() {
		phone = et_phone.getText().toString().trim().replaceAll("\n", "");

		if (phone == null || "".equals(phone)
				|| !MobileUtil.isMobileNO(phone)) {
			Toast.makeText(this, "请输入正确的电话号码", Toast.LENGTH_SHORT).show();
		} else {
			showProgressDialog("获取验证码");
			list = new ArrayList<NameValuePair>();
			list.add(new BasicNameValuePair("mobile", phone));
			list.add(new BasicNameValuePair("visitor", "visitor"));
			impl.Request(list, "http://203.0.113.1/api/base/registCode", this,
					"http://203.0.113.1/api/base/registCode");
		}

	}

	/**
	 * 弹出进度对话框
	 * 
	 * @param memo
	 */
	private void showProgressDialog(String memo) {
		// The dialog is created lazily once and reused; each call resets its style and message,
		// e.g. memo "注册" gives the message "注册中...".
		if (progDialog == null)
			progDialog = new ProgressDialog(this);
		progDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
		progDialog.setIndeterminate(false);
		progDialog.setCancelable(true);
		progDialog
				.setIndeterminateDrawable(getResources().getDrawable(
						R.anim.animation));
		progDialog.setMessage(memo + "中...");
		progDialog.show();
	}

	/**
	 * 结束进度对话框
	 */
	private void dissmissProgressDialog() {
		// 结束通信对话框
		if (progDialog != null) {
			progDialog.dismiss();

		}
	}
}
