/*
 * Covers the personal centre and the two-step profile edit. The fields persion and changeIntent
 * are filled by openChangeInfo or the first test. The edit tests later send each finished screen's
 * result code back to persion under changeIntent, and the centre then reloads. Pictures are
 * supplied by answering the ACTION_GET_CONTENT request with a bitmap extra or a content URI.
 * appCall reads stored data back through the app's own network object, so its session applies.
 */
package com.hc.layerfind;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.view.View;
import android.widget.ListView;
import android.widget.PopupWindow;

import com.example.layerfind.R;
import com.hc.layerfind.activity.ChangeLawyerInfoFirst;
import com.hc.layerfind.activity.ChangeLawyerInfoSecend;
import com.hc.layerfind.activity.HomeActivity;
import com.hc.layerfind.activity.LoginActivity;
import com.hc.layerfind.activity.MapActivity;
import com.hc.layerfind.activity.PersionActivity;
import com.hc.layerfind.entity.LawyerInfo;
import com.hc.layerfind.entity.LocationInfo;
import com.hc.layerfind.impl.NetworkRequstImpl;
import com.hc.layerfind.server.UserCallBack;
import com.hc.layerfind.util.MyApplication;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.InputStream;
import java.net.URL;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

public class ProfileTest extends AppTestBase {
	/**
	 * settings() clicks on this activity, so it must be set before settings() is called.
	 */
	private PersionActivity persion;
	/**
	 * This is the intent that started ChangeLawyerInfoFirst. It is needed later to route that
	 * screen's result back to persion.
	 */
	private Intent changeIntent;

	@Test
	public void personalCentreShowsProfileAndSettings() throws Exception {
		HomeActivity home = login();
		persion = openTile(home, R.id.iv_persion);
		waitUntil(() -> shown(persion.findViewById(R.id.rl_content)));
		assertEquals("张明远", text(persion, R.id.tv_name));
		assertEquals("13800000001", text(persion, R.id.tv_phone));
		assertEquals("北京市正和律师事务所", text(persion, R.id.tv_law_firms));
		assertEquals("2008年", text(persion, R.id.tv_years));
		assertEquals("按小时收费 500元/小时", text(persion, R.id.tv_cfpower));
		assertEquals("婚姻家庭、合同纠纷、劳动争议", text(persion, R.id.tv_professions));

		// The tv_quite item only closes the popup.
		PopupWindow settings = settings(R.id.tv_quite);
		assertFalse(settings.isShowing());
		settings(R.id.tv_changeinfo);
		Intent change = nextStarted(persion);
		assertEquals(ChangeLawyerInfoFirst.class.getName(), change.getComponent().getClassName());
		// The LawyerInfo travels under an extra whose key is the basic-info update URL string.
		LawyerInfo info = (LawyerInfo) change.getSerializableExtra("http://203.0.113.10/api/lawyer/UpdateBasicInfo");
		assertEquals("张明远", info.getLawyerName());

		// Exit with confirmation starts the login screen and finishes the centre. The session is
		// then dropped on the server, so a lookup through the app's network object returns
		// resultCode -1.
		settings(R.id.tv_exit);
		confirmDialog();
		LoginActivity again = launch(nextStarted(persion));
		assertTrue(persion.isFinishing());
		waitUntil(() -> appCall(persion, "api/lawyer/SearchLawyerInfo", "lawyerId", "1").optInt("resultCode") == -1);
		pressBack(again);
		assertTrue(again.isFinishing());
		toFront(home);
		assertTrue(home.isFinishing());
	}

	@Test
	public void changeBasicInfoAndPhoto() throws Exception {
		ChangeLawyerInfoFirst first = openChangeInfo();
		type(first, R.id.et_name, "张远航");
		click(first, R.id.et_year);
		DatePickerDialog year = (DatePickerDialog) ShadowAlertDialog.getLatestAlertDialog();
		// The month in updateDate is zero-based. Only the year, 2010, is shown in et_year.
		year.updateDate(2010, 1, 3);
		year.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		waitUntil(() -> "2010".equals(text(first, R.id.et_year)));
		click(first, R.id.btn_cfpower);
		// Position 2 of the fee popup selects the 3%-6% rate by claim amount.
		pick(popupList(R.id.lv_popwindow), 2);
		assertEquals("按标的额比例收费 3%-6%", text(first, R.id.tv_cfpower));

		click(first, R.id.btn_location);
		Intent map = nextStarted(first);
		assertEquals(MapActivity.class.getName(), map.getComponent().getClassName());
		LocationInfo place = new LocationInfo();
		place.setLongitude(116.47);
		place.setLatitude(39.92);
		place.setProvince("北京市");
		place.setCity("北京市");
		place.setAddress("朝阳区光华路9号");
		// MapActivity is never run. A LocationInfo result is handed back directly, and its address
		// is checked later in the server data.
		shadowOf(first).receiveResult(map, Activity.RESULT_OK, new Intent().putExtra("location", place));

		click(first, R.id.btn_changeicon);
		// The photo comes back as a bitmap under "data". The confirm button appears and must be
		// hidden again once the upload succeeds.
		feedPicture(first, false);
		assertTrue(shown(first.findViewById(R.id.btn_comfir)));
		click(first, R.id.btn_comfir);
		waitForToast("修改成功");
		assertFalse(shown(first.findViewById(R.id.btn_comfir)));

		// Clearing the recorded toasts stops the earlier 修改成功 from satisfying the next
		// waitForToast.
		ShadowToast.reset();
		// btn_next saves step one and then starts step two, with a LawyerInfo under the
		// detail-update URL key.
		click(first, R.id.btn_next);
		waitForToast("修改成功");
		Intent second = nextStarted(first);
		assertEquals(ChangeLawyerInfoSecend.class.getName(), second.getComponent().getClassName());
		assertTrue(second.getSerializableExtra("http://203.0.113.10/api/lawyer/UpdateDetailInfo") instanceof LawyerInfo);

		// The first screen's result code is passed to the centre, and the centre then shows the
		// new name, year and fee text.
		shadowOf(persion).receiveResult(changeIntent, shadowOf(first).getResultCode(), null);
		waitUntil(() -> "张远航".equals(text(persion, R.id.tv_name)));
		assertEquals("2010年", text(persion, R.id.tv_years));
		assertEquals("按标的额比例收费 3%-6%", text(persion, R.id.tv_cfpower));
		// The server must now store the new address and a new photo path. The served photo must
		// match, byte for byte, the icon.png kept in the files directory.
		JSONObject lawyer = appCall(first, "api/lawyer/SearchLawyerInfo", "lawyerId", "1").getJSONArray("data").getJSONObject(0);
		assertEquals("朝阳区光华路9号", lawyer.getString("address"));
		String foto = lawyer.getString("lawyerFoto");
		assertNotEquals("upload/lawyer/1.png", foto);
		try (InputStream in = new URL(NetworkRequstImpl.toServer("http://203.0.113.10/" + foto)).openStream()) {
			assertArrayEquals(Files.readAllBytes(new File(first.getFilesDir(), "icon.png").toPath()), in.readAllBytes());
		}
	}

	@Test
	public void changeDetailInfoAndCertificate() throws Exception {
		ChangeLawyerInfoFirst first = openChangeInfo();
		click(first, R.id.btn_next);
		Intent secondIntent = nextStarted(first);
		ChangeLawyerInfoSecend second = launch(secondIntent);
		assertEquals("婚姻家庭", text(second, R.id.tv_profession1));
		// Each row holds a button id, a group position and a specialty position. For example, the
		// row for button 2 picks group 2 and specialty 2, which is 知识产权.
		int[][] picks = { { R.id.btn_profession1, 1, 0 }, { R.id.btn_profession2, 2, 2 }, { R.id.btn_profession3, 3, 0 } };
		for (int[] p : picks) {
			click(second, p[0]);
			pick(popupList(R.id.lv_popwindow), p[1]);
			pick(popupList(R.id.lv_specialtys), p[2]);
		}
		assertEquals("知识产权", text(second, R.id.tv_profession2));
		type(second, R.id.et_bank, "中国银行北京分行");
		type(second, R.id.et_banknum, "6216610100009999");
		type(second, R.id.et_synopsis, "专注刑事辩护与知识产权保护。");

		click(second, R.id.iv_certificate_img1);
		// The certificate comes back as a content URI only, so the screen must read the PNG
		// through the content resolver.
		feedPicture(second, true);
		waitForToast("上传成功");
		click(second, R.id.btn_finish);
		waitForToast("修改成功");
		assertTrue(second.isFinishing());

		// Results chain back step by step: the second screen's result makes the first screen
		// finish, and the first screen's result reloads the centre.
		shadowOf(first).receiveResult(secondIntent, shadowOf(second).getResultCode(), null);
		assertTrue(first.isFinishing());
		shadowOf(persion).receiveResult(changeIntent, shadowOf(first).getResultCode(), null);
		waitUntil(() -> "刑事辩护、知识产权、行政诉讼".equals(text(persion, R.id.tv_professions)));
		assertEquals("中国银行北京分行", text(persion, R.id.tv_bank));
		assertEquals("6216610100009999", text(persion, R.id.tv_banknum));
		// iv_first shows the uploaded certificate. Tapping it opens a full-size popup, and tapping
		// the image closes that popup again.
		View licence = persion.findViewById(R.id.iv_first);
		assertTrue(shown(licence));
		assertTrue(licence.performClick());
		PopupWindow full = latestPopup();
		assertTrue(full.isShowing());
		assertTrue(full.getContentView().findViewById(R.id.iv_show).performClick());
		assertFalse(full.isShowing());
	}

	/** Login, the personal centre, its settings popup and 修改资料. */
	private ChangeLawyerInfoFirst openChangeInfo() {
		// Both fields are filled here for the later receiveResult calls.
		persion = openTile(login(), R.id.iv_persion);
		// Settings are only opened after the profile has loaded.
		waitUntil(() -> shown(persion.findViewById(R.id.rl_content)));
		settings(R.id.tv_changeinfo);
		changeIntent = nextStarted(persion);
		return launch(changeIntent);
	}

	/**
	 * This opens the settings popup, asserts that it is showing and clicks the item. It returns
	 * the popup so the caller can check whether the item closed it.
	 */
	private PopupWindow settings(int item) {
		click(persion, R.id.tv_set);
		PopupWindow popup = latestPopup();
		assertTrue(popup.isShowing());
		assertTrue(popup.getContentView().findViewById(item).performClick());
		return popup;
	}

	private static PopupWindow latestPopup() {
		return shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
	}

	private static ListView popupList(int id) {
		return (ListView) latestPopup().getContentView().findViewById(id);
	}

	/**
	 * The position is passed as the id as well, with no row view.
	 */
	private static void pick(ListView list, int position) {
		list.performItemClick(null, position, position);
	}

	/** Answers the picture chooser that the screen just started with a cropped bitmap, or only its content URI. */
	private static void feedPicture(Activity activity, boolean uriOnly) {
		Intent chooser = nextStarted(activity);
		// The screen must ask for content, not for the camera or any other source.
		assertEquals(Intent.ACTION_GET_CONTENT, chooser.getAction());
		// A 40x40 single-colour picture serves as the chosen image.
		Bitmap picture = Bitmap.createBitmap(40, 40, Bitmap.Config.ARGB_8888);
		picture.eraseColor(0xff336699);
		Intent answer = new Intent().putExtra("data", picture);
		// In URI mode the answer carries only a content URI. Its PNG bytes are registered with the
		// shadow resolver so that opening the URI returns the picture.
		if (uriOnly) {
			ByteArrayOutputStream png = new ByteArrayOutputStream();
			picture.compress(Bitmap.CompressFormat.PNG, 100, png);
			answer = new Intent().setData(Uri.parse("content://media/external/images/media/7"));
			shadowOf(activity.getContentResolver()).registerInputStream(answer.getData(),
					new ByteArrayInputStream(png.toByteArray()));
		}
		shadowOf(activity).receiveResult(chooser, Activity.RESULT_OK, answer);
	}

	/** The server's answer to a call made with the app's own network object (and so its session). */
	private static JSONObject appCall(Activity activity, String api, String... fields) {
		List<NameValuePair> params = new ArrayList<NameValuePair>();
		// fields holds alternating name and value entries. For example, "lawyerId", "1" gives one
		// pair, and an odd count throws ArrayIndexOutOfBoundsException.
		for (int i = 0; i < fields.length; i += 2) {
			params.add(new BasicNameValuePair(fields[i], fields[i + 1]));
		}
		// This single-element array is written by the callback and read by the waiting loop.
		String[] body = new String[1];
		((MyApplication) activity.getApplication()).getNetworkRequstImpl().Request(params,
				"http://203.0.113.10/" + api, new UserCallBack() {
					public void onSuccess(String result, String tag) {
						body[0] = result;
					}

					public void onFail() {
						// A failure returns "{}", which still ends the wait. optInt on it then
						// gives the default of 0.
						body[0] = "{}";
					}
				}, api);
		waitUntil(() -> body[0] != null);
		try {
			return new JSONObject(body[0]);
		} catch (Exception e) {
			// A body that is not JSON fails the test, with the body as the message.
			throw new AssertionError(body[0], e);
		}
	}
}
