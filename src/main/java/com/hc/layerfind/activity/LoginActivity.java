/*
 * Launch screen that signs a lawyer in. It restores saved credentials from shared preferences,
 * sends the trimmed account and password through the application's shared request object, and
 * handles the reply in onSuccess. On success it copies the user's fields into Constance's static
 * fields, saves or clears the stored credentials according to the checkbox, and opens
 * HomeActivity. Registration hands back its new account and password through onActivityResult.
 * Here the application's exit flag is cleared in onStart and after login, and set to true only in
 * onBackPressed.
 */
package com.hc.layerfind.activity;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.example.layerfind.R;
import com.hc.layerfind.entity.LoginInfo;
import com.hc.layerfind.impl.DataAnalysisImpl;
import com.hc.layerfind.impl.NetworkRequstImpl;
import com.hc.layerfind.server.UserCallBack;
import com.hc.layerfind.util.Constance;
import com.hc.layerfind.util.MyApplication;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

/**
 * 登录页面（启动页）
 */
public class LoginActivity extends Activity implements View.OnClickListener,
		UserCallBack {
	/** 注册页面的请求码 */
	private static final int REGISTER = 1;
	private EditText et_account;
	private EditText et_psw;
	private CheckBox cb_save_account;
	private Button btn_login;
	private Button btn_register;
	private TextView tv_forget;
	/**
	 * Taken from the application object rather than created here; results come back through this
	 * activity's UserCallBack methods.
	 */
	private NetworkRequstImpl impl;
	private DataAnalysisImpl analysisImpl;
	private SharedPreferences sp;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.loginactivity);
		impl = ((MyApplication) getApplication()).getNetworkRequstImpl();
		analysisImpl = new DataAnalysisImpl();
		et_account = (EditText) findViewById(R.id.et_account);
		et_psw = (EditText) findViewById(R.id.et_psw);
		cb_save_account = (CheckBox) findViewById(R.id.cb_save_account);
		btn_login = (Button) findViewById(R.id.btn_login);
		btn_register = (Button) findViewById(R.id.btn_register);
		tv_forget = (TextView) findViewById(R.id.tv_forget);
		// 读出上次保存的账号密码
		sp = getSharedPreferences(Constance.SP_NAME, MODE_PRIVATE);
		// The fields are filled only when the save flag is true; the unchecked path in onSuccess
		// writes false and removes both stored strings.
		if (sp.getBoolean(Constance.SP_IS_SAVE_ACCOUNT, false)) {
			et_account.setText(sp.getString(Constance.SP_USER_NAME, ""));
			et_psw.setText(sp.getString(Constance.SP_PASS_WORD, ""));
			cb_save_account.setChecked(true);
		}
		btn_login.setOnClickListener(this);
		btn_register.setOnClickListener(this);
		tv_forget.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_login:
			Login();
			break;
		case R.id.btn_register:
			startActivityForResult(new Intent(this, RegisterActivity.class),
					REGISTER);
			break;
		case R.id.tv_forget:
			startActivity(new Intent(this, ForgetPassword.class));
			break;
		default:
			break;
		}
	}

	private void Login() {
		String account = et_account.getText().toString().trim();
		String psw = et_psw.getText().toString().trim();
		// Both values are trimmed first, so input of only spaces counts as empty and no request is
		// sent.
		if ("".equals(account) || "".equals(psw)) {
			Toast.makeText(this, "请输入账号和密码", Toast.LENGTH_SHORT).show();
		} else {
			List<NameValuePair> list = new ArrayList<NameValuePair>();
			list.add(new BasicNameValuePair("loginName", account));
			list.add(new BasicNameValuePair("password", psw));
			// The login constant serves as both the request target and the tag; onSuccess ignores
			// any reply whose tag differs.
			impl.Request(list, Constance.LOGIN, this, Constance.LOGIN);
		}
	}

	@Override
	public void onSuccess(String result, String tag) {
		if (Constance.LOGIN.equals(tag)) {
			try {
				// Only the first parsed record is used; an empty list makes get(0) throw, which
				// lands in the catch and shows the generic failure toast.
				LoginInfo info = analysisImpl.LoginAnalysis(result, this).get(0);
				// A null lawyer id marks a rejected login: the record's code is shown as the
				// message, and an empty code falls back to the generic text.
				if (info.getLawyerId() == null) {
					Toast.makeText(this, "".equals(info.getCode()) ? "登录失败"
							: info.getCode(), Toast.LENGTH_SHORT).show();
					return;
				}
				// These static fields hold the session after this activity is gone;
				// ContactServerceDetailAdapter, for example, reads LAWYERFOTO for the signed-in
				// lawyer's icon.
				Constance.LAWYERID = info.getLawyerId();
				Constance.LOGINNAME = info.getLoginName();
				Constance.LAWYERNAME = info.getLawyerName();
				Constance.MOBILE = info.getMobile();
				Constance.LAWYERFOTO = info.getLawyerFoto();
				Constance.STATUS = info.getStatus();
				Constance.SHENFEN = true;
				SharedPreferences.Editor editor = sp.edit();
				if (cb_save_account.isChecked()) {
					// The fields are read again rather than reusing Login's locals, so text edited
					// while the request was pending is what gets saved.
					editor.putBoolean(Constance.SP_IS_SAVE_ACCOUNT, true)
							.putString(Constance.SP_USER_NAME,
									et_account.getText().toString().trim())
							.putString(Constance.SP_PASS_WORD,
									et_psw.getText().toString().trim());
				} else {
					editor.putBoolean(Constance.SP_IS_SAVE_ACCOUNT, false)
							.remove(Constance.SP_USER_NAME)
							.remove(Constance.SP_PASS_WORD);
				}
				// commit writes synchronously, so the preferences are stored before HomeActivity
				// is started.
				editor.commit();
				((MyApplication) getApplication()).setExit(false);
				startActivity(new Intent(this, HomeActivity.class));
			} catch (Exception e) {
				e.printStackTrace();
				Toast.makeText(this, "登录失败", Toast.LENGTH_SHORT).show();
			}
		}
	}

	@Override
	public void onFail() {
		Toast.makeText(this, "网络错误", Toast.LENGTH_SHORT).show();
	}

	@Override
	protected void onStart() {
		super.onStart();
		// 登录页回到前台时其上的页面都已关闭，不再需要退出标记
		((MyApplication) getApplication()).setExit(false);
	}

	@Override
	public void onBackPressed() {
		// 退出登录后打开的登录页：返回时让已退出账号的页面依次关闭
		if ("9999".equals(Constance.TAG)) {
			((MyApplication) getApplication()).setExit(true);
		}
		super.onBackPressed();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// 注册成功后带回账号密码
		if (requestCode == REGISTER && resultCode == RESULT_OK) {
			// Assumes data is non-null whenever RESULT_OK comes back for REGISTER.
			et_account.setText(data.getStringExtra("name"));
			et_psw.setText(data.getStringExtra("psw"));
		}
	}
}
