/*
 * Checks the app's rules first without the screens and then through its account forms. It covers
 * how DataAnalysisImpl turns server replies into results by their resultCode, and how a code-99
 * reply makes the user log in again through a dialog and MyApplication's exit flag. It also covers
 * which strings MobileUtil accepts as mobile numbers, and which mistakes the register,
 * forgotten-password and change-password screens refuse with a toast. The form test starts at
 * LoginActivity and reads the SMS code back from the test server to pass the reset step.
 */
package com.hc.layerfind;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.widget.CheckBox;

import com.example.layerfind.R;
import com.hc.layerfind.activity.ChangPassWordActivity;
import com.hc.layerfind.activity.ForgetPassword;
import com.hc.layerfind.activity.LoginActivity;
import com.hc.layerfind.activity.RegisterActivity;
import com.hc.layerfind.entity.LoginInfo;
import com.hc.layerfind.impl.DataAnalysisImpl;
import com.hc.layerfind.util.MobileUtil;
import com.hc.layerfind.util.MyApplication;

import java.util.TimeZone;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;

public class RulesTest extends AppTestBase {

	@Test
	public void repliesAreParsedByTheirResultCode() throws Exception {
		LoginActivity a = launch(LoginActivity.class);
		DataAnalysisImpl d = new DataAnalysisImpl();
		// With resultCode 1, the first LoginInfo carries the fields of the first entry of data.
		LoginInfo info = d.LoginAnalysis("{\"resultCode\":1,\"msg\":\"ok\",\"data\":[{\"lawyerId\":\"7\","
				+ "\"lawyerName\":\"王律师\",\"mobile\":\"13800000007\",\"status\":\"1\",\"lawyerFoto\":\"f.png\","
				+ "\"loginName\":\"wang\"}]}", a).get(0);
		assertEquals("7", info.getLawyerId());
		assertEquals("王律师", info.getLawyerName());
		assertEquals("13800000007", info.getMobile());
		assertEquals("wang", info.getLoginName());
		// A refusal still yields a LoginInfo, with no lawyer id and with the reply's msg kept in
		// its code field.
		LoginInfo refused = d.LoginAnalysis("{\"resultCode\":2,\"msg\":\"用户名或密码错误\"}", a).get(0);
		assertNull(refused.getLawyerId());
		assertEquals("用户名或密码错误", refused.getCode());

		TimeZone zone = TimeZone.getDefault();
		// addTime is in seconds since the epoch and is shown to the minute in the default zone.
		// 1400000000 is 2014-05-13 16:53:20 UTC, so it reads 00:53 on the next day at UTC+8. The
		// zone is pinned so that the expected text holds on any machine.
		TimeZone.setDefault(TimeZone.getTimeZone("Asia/Shanghai"));
		try {
			assertEquals("2014-05-14 00:53", d.SearchLawyerCommentAnalysis("{\"resultCode\":1,\"data\":"
					+ "[{\"commentId\":\"3\",\"addTime\":\"1400000000\"}]}", a).get(0).getAddTime());
		} finally {
			// Restores the machine's zone so that later tests are not affected.
			TimeZone.setDefault(zone);
		}

		assertEquals("ok", d.RegisterAnalysis("{\"resultCode\":1,\"msg\":\"ok\"}", a));
		// Codes 2 and 3 both give the fixed already-registered text, whatever msg says, and code 0
		// gives null.
		assertEquals("该用户或电话号码已被注册", d.RegisterAnalysis("{\"resultCode\":2,\"msg\":\"x\"}", a));
		assertEquals("该用户或电话号码已被注册", d.RegisterAnalysis("{\"resultCode\":3,\"msg\":\"x\"}", a));
		assertNull(d.RegisterAnalysis("{\"resultCode\":0,\"msg\":\"x\"}", a));
		assertNull(d.SearchCaseAnalysis("{\"resultCode\":0}", a));
		assertTrue(d.SearchLawyersCaseAnalysis("{\"resultCode\":0}", a).isEmpty());
		// A body that is not JSON, such as an HTML error page, makes the parsing throw instead of
		// returning null.
		assertThrows(Exception.class, () -> d.RegisterAnalysis("<html>502</html>", a));
		// None of these replies, code 0 included, opened a dialog.
		assertNull(ShadowAlertDialog.getLatestAlertDialog());
	}

	@Test
	public void aReplyWithCode99AsksToLogInAgainAndSetsTheExitFlag() throws Exception {
		LoginActivity a = launch(LoginActivity.class);
		MyApplication app = (MyApplication) a.getApplication();
		// The flag is cleared first, so the final assertions show that confirming the dialog sets
		// it and showing it does not.
		app.setExit(false);
		assertTrue(new DataAnalysisImpl().SearchLawyersCaseAnalysis(
				"{\"resultCode\":99,\"msg\":\"您的账号在异地登录\"}", a).isEmpty());
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertTrue(dialog.isShowing());
		// The title is the reply's msg with a request to log in again appended.
		assertEquals("您的账号在异地登录，请重新登录！", shadowOf(dialog).getTitle().toString());
		assertFalse(app.isExit());
		confirmDialog();
		assertTrue(app.isExit());
	}

	@Test
	public void mobileNumbersAreElevenDigitsStartingWithOne() {
		assertTrue(MobileUtil.isMobileNO("13800000001"));
		assertTrue(MobileUtil.isMobileNO("19912345678"));
		// Refused in turn: too short, too long, not starting with 1, containing a letter, empty
		// and null, where null must give false rather than throw. Each input is passed as the
		// assertion message so that a failure names it.
		for (String bad : new String[] { "1380000000", "138000000012", "23800000001", "1380000000a", "", null }) {
			assertFalse(bad, MobileUtil.isMobileNO(bad));
		}
	}

	@Test
	public void accountFormsRefuseMistakesWithTheirToasts() {
		LoginActivity login = launch(LoginActivity.class);
		click(login, R.id.btn_register);
		RegisterActivity reg = launch(nextStarted(login));
		type(reg, R.id.et_account, "lawyer09");
		type(reg, R.id.et_psw, "pass99");
		// The confirmation differs from the password, so the first attempt stops at the
		// confirm-password toast.
		type(reg, R.id.et_confirmpsw, "pass98");
		type(reg, R.id.et_phone, "13900000009");
		type(reg, R.id.et_lawyeroffice, "广州市天河律师事务所");
		((CheckBox) reg.findViewById(R.id.cb_isread)).setChecked(true);
		click(reg, R.id.btn_confirmregister);
		waitForToast("请确认密码");
		type(reg, R.id.et_confirmpsw, "pass99");
		click(reg, R.id.btn_confirmregister);
		// With matching passwords, registration is still refused because no office location has
		// been picked, and the screen stays open.
		waitForToast("请定位您的律所地址");
		assertFalse(reg.isFinishing());

		click(login, R.id.tv_forget);
		ForgetPassword forget = launch(nextStarted(login));
		type(forget, R.id.et_account, "lawyer01");
		// A ten-digit number fails the mobile check with its own toast.
		type(forget, R.id.et_phonenum, "1380000000");
		click(forget, R.id.btn_sendcode);
		waitForToast("请输入正确的电话号码");
		type(forget, R.id.et_phonenum, "13800000002");
		click(forget, R.id.btn_sendcode);
		// The reset step refuses this number, so tv_toast stays hidden; with 13800000001 it is
		// shown.
		waitForToast("获取验证码失败");
		assertFalse(shown(forget.findViewById(R.id.tv_toast)));
		type(forget, R.id.et_phonenum, "13800000001");
		click(forget, R.id.btn_sendcode);
		waitUntil(() -> shown(forget.findViewById(R.id.tv_toast)));
		// The verification code comes from the test server's record of the last code sent to that
		// number.
		type(forget, R.id.et_code, server.smsTo("13800000001"));
		click(forget, R.id.btn_next);
		Intent toChange = nextStarted(forget);

		// Overwriting the tag extra with a value the server never issued lets the passwords pass
		// the match check but makes the change itself fail, so the screen stays open.
		ChangPassWordActivity change = launch(toChange.putExtra("tag", "stale"));
		type(change, R.id.et_newpassword, "newpsw1");
		type(change, R.id.et_comfirpassword, "newpsw2");
		click(change, R.id.btn_comfir);
		waitForToast("请确认秘密");
		type(change, R.id.et_comfirpassword, "newpsw1");
		click(change, R.id.btn_comfir);
		waitForToast("修改失败");
		assertFalse(change.isFinishing());
	}
}
