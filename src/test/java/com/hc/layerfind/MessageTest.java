/*
 * Covers client messages (thread delete, paging and reply), the customer-service message flow, the
 * forced re-login after a second login elsewhere, and the refusal of empty or bad input. Each test
 * starts from login() and walks the screens through tiles, nextStarted and launch. It waits on
 * list sizes and toasts because loads happen asynchronously. The re-login test also posts to the
 * local test server directly over HttpURLConnection, using server.port().
 */
package com.hc.layerfind;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.widget.ListView;

import com.example.layerfind.R;
import com.hc.layerfind.activity.ChangeLawyerInfoFirst;
import com.hc.layerfind.activity.ContactServerceDetailActivity;
import com.hc.layerfind.activity.ContactServerceHistoryActivity;
import com.hc.layerfind.activity.ContactServiceActivty;
import com.hc.layerfind.activity.HomeActivity;
import com.hc.layerfind.activity.LeaveMsgActivity;
import com.hc.layerfind.activity.LeaveMsgDetailActivity;
import com.hc.layerfind.activity.LoginActivity;
import com.hc.layerfind.activity.PersionActivity;
import com.hc.layerfind.activity.RegisterActivity;
import com.hc.layerfind.activity.ShowCaseActivity;
import com.hc.layerfind.util.MyApplication;

import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;

public class MessageTest extends AppTestBase {

	@Test
	public void messagesDeleteThreadPagesAndReply() {
		LeaveMsgActivity msgs = openTile(login(), R.id.iv_reply);
		ListView threads = msgs.findViewById(R.id.lv_leavemsg);
		waitUntil(() -> rows(threads) == 3);
		assertEquals("陈志强", rowText(threads, 1, R.id.tv_name));
		// The long-click listener is called directly with position and id 1. After confirmation,
		// the deleted thread's row goes away and the other rows shift up by one.
		threads.getOnItemLongClickListener().onItemLongClick(threads, null, 1, 1);
		confirmDialog();
		waitForToast("删除成功");
		waitUntil(() -> rows(threads) == 2);
		assertEquals("刘芳", rowText(threads, 1, R.id.tv_name));
		assertEquals("王建国", rowText(threads, 2, R.id.tv_name));

		// Row 2 is now the last remaining thread. Its detail shows the newest 8 lines first.
		threads.performItemClick(null, 2, 2);
		LeaveMsgDetailActivity thread = launch(nextStarted(msgs));
		ListView lines = thread.findViewById(R.id.lv_leavemsg);
		waitUntil(() -> rows(lines) == 8);
		assertEquals("催过好几次了，他一直说没钱。", rowText(lines, 1, R.id.tv_users_content));
		assertEquals("可以的，您方便时带上材料来律所面谈，地址是国贸写字楼1座1206室。", rowText(lines, 8, R.id.tv_layers_content));
		// Pulling down loads 2 older lines at the top, so the line that was at position 1 moves to
		// position 3.
		pullDown(lines);
		passDelay();
		waitUntil(() -> rows(lines) == 10);
		assertEquals("张律师您好，我和前夫离婚时约定孩子抚养费每月2000元，现在他已经三个月没给了，我该怎么办？",
				rowText(lines, 1, R.id.tv_users_content));
		assertEquals("催过好几次了，他一直说没钱。", rowText(lines, 3, R.id.tv_users_content));

		type(thread, R.id.et_leavemsg, "开庭时间确定后我会第一时间通知您。");
		click(thread, R.id.btn_sendleave);
		// After a send the list is back at 8 lines with the new message last. The thread reloads
		// its newest page instead of appending to the 10 shown, and the input is cleared.
		waitUntil(() -> rows(lines) == 8
				&& "开庭时间确定后我会第一时间通知您。".equals(rowText(lines, 8, R.id.tv_layers_content)));
		assertEquals("", text(thread, R.id.et_leavemsg));
	}

	@Test
	public void customerServiceMessageHistoryAndReply() {
		HomeActivity home = login();
		ContactServiceActivty service = openTile(home, R.id.iv_contact_service);
		type(service, R.id.et_title, "发票开具问题");
		type(service, R.id.et_content, "请问咨询费可以开具增值税发票吗？");
		// A successful publish finishes the screen, so the tile is opened again to reach the
		// history.
		click(service, R.id.btn_publish);
		waitForToast("留言成功");
		assertTrue(service.isFinishing());

		ContactServiceActivty again = openTile(home, R.id.iv_contact_service);
		click(again, R.id.tv_set);
		ContactServerceHistoryActivity history = launch(nextStarted(again));
		ListView threads = history.findViewById(R.id.lv_leavemsg);
		// The history is newest first: the message just sent is row 1 and the oldest of the 4 is
		// row 4.
		waitUntil(() -> rows(threads) == 4);
		assertEquals("发票开具问题", rowText(threads, 1, R.id.tv_title));
		assertEquals("请问咨询费可以开具增值税发票吗？", rowText(threads, 1, R.id.tv_content));
		assertEquals("律师资质审核进度", rowText(threads, 4, R.id.tv_title));

		threads.performItemClick(null, 4, 4);
		ContactServerceDetailActivity detail = launch(nextStarted(history));
		assertEquals("律师资质审核进度", text(detail, R.id.tv_title));
		assertEquals("您好，我上周提交了执业证照片，请问审核什么时候能完成？", text(detail, R.id.tv_content));
		ListView replies = detail.findViewById(R.id.lv_questiondetail);
		// Service staff lines fill tv_users_content and tv_name, while the lawyer's own lines fill
		// tv_layers_content.
		waitUntil(() -> rows(replies) == 3);
		assertEquals("张律师您好，您的资料已进入复核环节，预计3个工作日内完成。", rowText(replies, 1, R.id.tv_users_content));
		assertEquals("客服小林", rowText(replies, 1, R.id.tv_name));
		assertEquals("好的，谢谢。", rowText(replies, 2, R.id.tv_layers_content));

		click(detail, R.id.tv_replyquestion);
		assertTrue(shown(detail.findViewById(R.id.ll_reply)));
		type(detail, R.id.et_discuss, "已收到，谢谢客服。");
		click(detail, R.id.btn_sendreply);
		waitForToast("回复成功");
		// The new reply becomes the fourth row, and the reply box closes once the reply is sent.
		waitUntil(() -> rows(replies) == 4);
		assertEquals("已收到，谢谢客服。", rowText(replies, 4, R.id.tv_layers_content));
		assertFalse(shown(detail.findViewById(R.id.ll_reply)));
	}

	@Test
	public void loginElsewhereForcesRelogin() throws Exception {
		LoginActivity first = launch(LoginActivity.class);
		HomeActivity home = login(first);
		// The same account logs in again from outside the app with the same form fields. A 200
		// answer shows the server processed this second login.
		HttpURLConnection other = (HttpURLConnection) new URL("http://127.0.0.1:" + server.port() + "/api/lawyer/Login")
				.openConnection();
		other.setDoOutput(true);
		try (OutputStream out = other.getOutputStream()) {
			out.write("loginName=lawyer01&password=123456".getBytes(StandardCharsets.UTF_8));
		}
		assertEquals(200, other.getResponseCode());

		ShowCaseActivity cases = openTile(home, R.id.iv_showcase);
		// The app's next request, made when the case list opens, must bring up the dialog.
		waitUntil(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
		assertEquals("您的账号在异地登录，请重新登录！",
				String.valueOf(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle()));
		MyApplication app = (MyApplication) home.getApplication();
		assertFalse(app.isExit());
		// Confirming the dialog sets the application's exit flag. The case screen and the home
		// screen must then be finishing, while the first login screen stays usable.
		confirmDialog();
		assertTrue(app.isExit());
		// Each screen is brought to the front before its finishing state is checked.
		for (Activity screen : new Activity[] { cases, home }) {
			toFront(screen);
			assertTrue(screen.isFinishing());
		}
		toFront(first);
		click(first, R.id.btn_register);
		RegisterActivity register = launch(nextStarted(first));
		assertFalse(register.isFinishing());
	}

	@Test
	public void emptyOrBadInputIsRefused() {
		HomeActivity home = login();
		PersionActivity persion = openTile(home, R.id.iv_persion);
		waitUntil(() -> shown(persion.findViewById(R.id.rl_content)));
		click(persion, R.id.tv_set);
		shadowOf(home.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.tv_changeinfo)
				.performClick();
		ChangeLawyerInfoFirst change = launch(nextStarted(persion));
		// An 11-digit number that starts with 2 is refused by the phone check.
		type(change, R.id.et_phone1, "23800000001");
		click(change, R.id.btn_next);
		waitForToast("请输入正确的电话号码");

		ContactServiceActivty service = openTile(home, R.id.iv_contact_service);
		// The title is left empty, which the publish check refuses.
		type(service, R.id.et_content, "只有内容没有标题");
		click(service, R.id.btn_publish);
		waitForToast("输入不能为空");

		LeaveMsgActivity msgs = openTile(home, R.id.iv_reply);
		ListView threads = msgs.findViewById(R.id.lv_leavemsg);
		waitUntil(() -> rows(threads) == 3);
		threads.performItemClick(null, 1, 1);
		LeaveMsgDetailActivity thread = launch(nextStarted(msgs));
		// Text made only of spaces counts as empty for the send check.
		type(thread, R.id.et_leavemsg, "   ");
		click(thread, R.id.btn_sendleave);
		waitForToast("请输入留言内容");

		// This contact screen is still open because its publish failed. Since this test posted
		// nothing, its history holds 3 threads.
		click(service, R.id.tv_set);
		ContactServerceHistoryActivity history = launch(nextStarted(service));
		ListView questions = history.findViewById(R.id.lv_leavemsg);
		waitUntil(() -> rows(questions) == 3);
		questions.performItemClick(null, 1, 1);
		ContactServerceDetailActivity detail = launch(nextStarted(history));
		click(detail, R.id.tv_replyquestion);
		// The reply box is opened and sent with nothing typed.
		click(detail, R.id.btn_sendreply);
		waitForToast("请输入回复内容");
	}
}
