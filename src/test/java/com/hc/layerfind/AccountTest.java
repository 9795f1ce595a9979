/*
 * Drives the login, registration, map and password-reset screens end to end against the test
 * server that AppTestBase starts, using the account lawyer01 with password 123456. Each test types
 * into and clicks the real views, waits for toasts or started intents, and feeds activity results
 * back with receiveResult as the system would. SMS codes are read from the server, so both the
 * right code and one certain to be wrong can be typed.
 */
package com.hc.layerfind;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationManager;
import android.widget.CheckBox;

import com.example.layerfind.R;
import com.hc.layerfind.activity.ChangPassWordActivity;
import com.hc.layerfind.activity.ForgetPassword;
import com.hc.layerfind.activity.HomeActivity;
import com.hc.layerfind.activity.LoginActivity;
import com.hc.layerfind.activity.MapActivity;
import com.hc.layerfind.activity.RegisterActivity;
import com.hc.layerfind.entity.LocationInfo;

import java.util.Collections;
import java.util.List;
import java.util.Locale;

import org.junit.Test;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

public class AccountTest extends AppTestBase {

	/**
	 * Three launches share stored state: with the box checked, the next LoginActivity shows the
	 * account and password again; logging in with it unchecked leaves the third launch empty and
	 * unchecked.
	 */
	@Test
	public void loginKeepsTheAccountOnlyWhenAskedAndRefusesBadInput() {
		LoginActivity login = launch(LoginActivity.class);
		click(login, R.id.btn_login);
		waitForToast("请输入账号和密码");
		type(login, R.id.et_account, "lawyer01");
		type(login, R.id.et_psw, "654321");
		click(login, R.id.btn_login);
		waitForToast("用户名或密码错误");
		// A rejected login must not start the home screen.
		assertTrue(shadowOf(login).peekNextStartedActivity() == null);

		// The account typed earlier stays; only the password is replaced.
		type(login, R.id.et_psw, "123456");
		((CheckBox) login.findViewById(R.id.cb_save_account)).setChecked(true);
		click(login, R.id.btn_login);
		assertEquals(HomeActivity.class.getName(), nextStarted(login).getComponent().getClassName());

		LoginActivity again = launch(LoginActivity.class);
		assertEquals("lawyer01", text(again, R.id.et_account));
		assertEquals("123456", text(again, R.id.et_psw));
		CheckBox save = again.findViewById(R.id.cb_save_account);
		assertTrue(save.isChecked());
		save.setChecked(false);
		click(again, R.id.btn_login);
		// Waits until this login has started its next screen, so the third launch follows a
		// completed login.
		nextStarted(again);

		LoginActivity third = launch(LoginActivity.class);
		assertEquals("", text(third, R.id.et_account));
		assertEquals("", text(third, R.id.et_psw));
		assertFalse(((CheckBox) third.findViewById(R.id.cb_save_account)).isChecked());
	}

	/**
	 * Registration opened from the login screen returns name and password, which fill the login
	 * fields and log straight in.
	 */
	@Test
	public void registerFromTheLauncherFillsTheLoginScreen() {
		LoginActivity login = launch(LoginActivity.class);
		click(login, R.id.btn_register);
		Intent toRegister = nextStarted(login);
		RegisterActivity reg = launch(toRegister);
		type(reg, R.id.et_account, "lawyer09");
		type(reg, R.id.et_psw, "pass99");
		type(reg, R.id.et_confirmpsw, "pass99");
		type(reg, R.id.et_phone, "13900000009");
		type(reg, R.id.et_lawyeroffice, "广州市天河律师事务所");

		// Tapping the terms text opens a dialog; confirming it checks the agreement box.
		click(reg, R.id.tv_read);
		confirmDialog();
		assertTrue(((CheckBox) reg.findViewById(R.id.cb_isread)).isChecked());

		click(reg, R.id.btn_location);
		Intent toMap = nextStarted(reg);
		assertEquals(MapActivity.class.getName(), toMap.getComponent().getClassName());
		LocationInfo place = new LocationInfo();
		place.setLongitude(113.33);
		place.setLatitude(23.13);
		place.setProvince("广东省");
		place.setCity("广州市");
		place.setAddress("天河路1号");
		// Delivers the map screen's answer as the system would, with the LocationInfo under
		// "location".
		shadowOf(reg).receiveResult(toMap, Activity.RESULT_OK, new Intent().putExtra("location", place));

		click(reg, R.id.btn_sendcode);
		waitForToast("验证码已发送，请稍后。如果五分钟内未收到短信，请重新获取");
		// smsTo returns the code the server sent to that number.
		String code = server.smsTo("13900000009");
		assertNotNull(code);
		// Picks a code that surely differs: 111111 when the real one is 000000, otherwise 000000.
		type(reg, R.id.et_code, code.equals("000000") ? "111111" : "000000");
		click(reg, R.id.btn_confirmregister);
		waitForToast("注册失败");
		// A failed registration keeps the screen open for another try.
		assertFalse(reg.isFinishing());
		type(reg, R.id.et_code, code);

		click(reg, R.id.btn_confirmregister);
		waitUntil(reg::isFinishing);
		assertEquals(Activity.RESULT_OK, shadowOf(reg).getResultCode());
		Intent result = shadowOf(reg).getResultIntent();
		// The result carries "name" and "psw", which the login screen copies into its fields
		// below.
		assertEquals("lawyer09", result.getStringExtra("name"));
		assertEquals("pass99", result.getStringExtra("psw"));

		shadowOf(login).receiveResult(toRegister, Activity.RESULT_OK, result);
		assertEquals("lawyer09", text(login, R.id.et_account));
		assertEquals("pass99", text(login, R.id.et_psw));
		click(login, R.id.btn_login);
		assertEquals(HomeActivity.class.getName(), nextStarted(login).getComponent().getClassName());
	}

	/** MapActivity builds a new Geocoder per fix, which ShadowGeocoder's per-instance answer cannot reach. */
	@Implements(Geocoder.class)
	public static class AddressGeocoder {
		/**
		 * Shared by every Geocoder, whatever the coordinates; an empty list means no address was
		 * found.
		 */
		static List<Address> found;

		/**
		 * Returns the prepared list for any latitude, longitude and maximum.
		 */
		@Implementation
		protected List<Address> getFromLocation(double latitude, double longitude, int max) {
			return found;
		}
	}

	/**
	 * Confirming before any address is known shows a toast and keeps the map open; after a GPS fix
	 * has been looked up, confirming returns the fix and its address.
	 */
	@Test
	@Config(shadows = AddressGeocoder.class)
	public void mapHandsBackTheDevicePositionAndItsAddress() {
		LoginActivity login = launch(LoginActivity.class);
		click(login, R.id.btn_register);
		RegisterActivity reg = launch(nextStarted(login));
		click(reg, R.id.btn_location);
		MapActivity map = launch(nextStarted(reg));

		// With an empty answer no address can be shown yet.
		AddressGeocoder.found = Collections.emptyList();
		click(map, R.id.btn_comfir);
		waitForToast("正在定位，请稍候");
		assertFalse(map.isFinishing());

		Address address = new Address(Locale.CHINA);
		address.setAdminArea("北京市");
		address.setLocality("北京市");
		address.setAddressLine(0, "朝阳区建国路88号");
		AddressGeocoder.found = Collections.singletonList(address);
		Location here = new Location(LocationManager.GPS_PROVIDER);
		here.setLatitude(39.91);
		here.setLongitude(116.46);
		here.setTime(System.currentTimeMillis());
		// Delivers the fix to the listeners registered with the LocationManager.
		shadowOf((LocationManager) map.getSystemService(Context.LOCATION_SERVICE)).simulateLocation(here);
		waitUntil(() -> text(map, R.id.location).equals("朝阳区建国路88号"));

		click(map, R.id.btn_comfir);
		assertTrue(map.isFinishing());
		assertEquals(Activity.RESULT_OK, shadowOf(map).getResultCode());
		LocationInfo info = (LocationInfo) shadowOf(map).getResultIntent().getSerializableExtra("location");
		// The coordinates should come back unchanged, so a tiny tolerance is enough; this also
		// catches latitude and longitude being swapped.
		assertEquals(116.46, info.getLongitude(), 1e-9);
		assertEquals(39.91, info.getLatitude(), 1e-9);
		assertEquals("北京市", info.getProvince());
		assertEquals("北京市", info.getCity());
		assertEquals("朝阳区建国路88号", info.getAddress());
	}

	/**
	 * The code sent to the account's phone gates the reset: a wrong code stays on the screen, the
	 * right one opens ChangPassWordActivity; after the change the old password is refused and the
	 * new one logs in.
	 */
	@Test
	public void forgottenPasswordIsReplacedThroughTheSmsCode() {
		LoginActivity login = launch(LoginActivity.class);
		click(login, R.id.tv_forget);
		ForgetPassword forget = launch(nextStarted(login));
		type(forget, R.id.et_account, "lawyer01");
		type(forget, R.id.et_phonenum, "13800000001");
		click(forget, R.id.btn_sendcode);
		// The tv_toast view turning visible is the sign that the code was sent.
		waitUntil(() -> shown(forget.findViewById(R.id.tv_toast)));
		String code = server.smsTo("13800000001");

		type(forget, R.id.et_code, code.equals("000000") ? "111111" : "000000");
		click(forget, R.id.btn_next);
		waitForToast("请输入正确的验证码");
		// A wrong code must not advance to the change screen.
		assertTrue(shadowOf(forget).peekNextStartedActivity() == null);

		type(forget, R.id.et_code, code);
		click(forget, R.id.btn_next);
		Intent toChange = nextStarted(forget);
		assertEquals(ChangPassWordActivity.class.getName(), toChange.getComponent().getClassName());
		assertEquals("lawyer01", toChange.getStringExtra("name"));
		// Only checks that a tag is passed on; its value is not tested.
		assertFalse(toChange.getStringExtra("tag").isEmpty());

		ChangPassWordActivity change = launch(toChange);
		type(change, R.id.et_newpassword, "newpsw1");
		type(change, R.id.et_comfirpassword, "newpsw1");
		click(change, R.id.btn_comfir);
		waitForToast("修改成功");

		LoginActivity again = launch(LoginActivity.class);
		type(again, R.id.et_account, "lawyer01");
		type(again, R.id.et_psw, "123456");
		click(again, R.id.btn_login);
		// The old password must no longer work after the change.
		waitForToast("用户名或密码错误");
		type(again, R.id.et_psw, "newpsw1");
		click(again, R.id.btn_login);
		assertEquals(HomeActivity.class.getName(), nextStarted(again).getComponent().getClassName());
	}
}
