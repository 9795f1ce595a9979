/*
 * Drives the home screen and the screens its tiles open, checking started intents, list rows,
 * texts and toasts. Each test starts from login(), which returns the HomeActivity. Taps are
 * followed with nextStarted and launch, and waitUntil polls until each asynchronous load has
 * landed. Server-backed lists are read from position 1 to rows(list), while the popup specialty
 * list starts at 0. The back-twice test swaps in its own SecurityManager so that System.exit
 * throws instead of stopping the test JVM.
 */
package com.hc.layerfind;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.ListView;
import android.widget.PopupWindow;

import com.example.layerfind.R;
import com.hc.layerfind.activity.CaseInfoActivity;
import com.hc.layerfind.activity.CommentActivity;
import com.hc.layerfind.activity.CommentContentActivity;
import com.hc.layerfind.activity.ContactServiceActivty;
import com.hc.layerfind.activity.HistoryActivity;
import com.hc.layerfind.activity.HomeActivity;
import com.hc.layerfind.activity.LeaveMsgActivity;
import com.hc.layerfind.activity.PersionActivity;
import com.hc.layerfind.activity.QuestionActivity;
import com.hc.layerfind.activity.QuestionDetailActivity;
import com.hc.layerfind.activity.ShowCaseActivity;
import com.hc.layerfind.activity.UserInfoActivity;

import java.security.Permission;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

public class ClientTest extends AppTestBase {

	@Test
	public void lawyerCentreTilesOpenTheirScreensAndBackTwiceLeavesTheApp() {
		HomeActivity home = login();
		// tiles and screens are parallel arrays: tile i must start screens[i]. Adding a tile means
		// adding its screen at the same index.
		int[] tiles = { R.id.iv_comment, R.id.iv_history, R.id.iv_question, R.id.iv_showcase,
				R.id.iv_persion, R.id.iv_reply, R.id.iv_contact_service };
		Class<?>[] screens = { CommentActivity.class, HistoryActivity.class, QuestionActivity.class,
				ShowCaseActivity.class, PersionActivity.class, LeaveMsgActivity.class,
				ContactServiceActivty.class };
		for (int i = 0; i < tiles.length; i++) {
			click(home, tiles[i]);
			assertEquals(screens[i].getName(), nextStarted(home).getComponent().getClassName());
		}
		// This tile asks the system for the call button instead of starting an app screen, so only
		// the action is checked.
		click(home, R.id.iv_contact);
		assertEquals(Intent.ACTION_CALL_BUTTON, nextStarted(home).getAction());
		// The first back press only warns with a toast and leaves the activity alive.
		pressBack(home);
		waitForToast("再按一次退出程序");
		assertFalse(home.isFinishing());

		// The second back press ends in System.exit. The stub manager allows every other
		// permission check but turns checkExit into a SecurityException carrying the status, so
		// the status is recorded and the test keeps running.
		SecurityManager before = System.getSecurityManager();
		// This is a single-element array so the anonymous class can write to it. The value -1
		// shows that checkExit never ran.
		int[] exitStatus = { -1 };
		System.setSecurityManager(new SecurityManager() {
			@Override
			public void checkPermission(Permission permission) {
			}

			@Override
			public void checkExit(int status) {
				exitStatus[0] = status;
				throw new SecurityException("System.exit(" + status + ")");
			}
		});
		try {
			pressBack(home);
			// Reaching this line means the second back press returned without calling System.exit.
			fail("no exit");
		} catch (SecurityException expected) {
		} finally {
			// The previous manager is restored in finally so later tests never run under the stub,
			// even when an assertion here throws.
			System.setSecurityManager(before);
		}
		assertEquals(0, exitStatus[0]);
		// Because the exception cuts off everything after the exit call, isFinishing being true
		// shows that finish ran before System.exit was called.
		assertTrue(home.isFinishing());
	}

	@Test
	public void visitorHistoryLoadsMoreAndOpensTheVisitorsProfile() {
		// The history list shows 8 rows at first. The footer loads a further page, making 11, and
		// the last of these rows opens that visitor's profile.
		HistoryActivity history = openTile(login(), R.id.iv_history);
		ListView list = (ListView) history.findViewById(R.id.lv_history);
		waitUntil(() -> rows(list) == 8);
		assertEquals("陈志强", rowText(list, 1, R.id.tv_name));
		assertTrue(footer(list).performClick());
		// passDelay lets the delayed page load run before rows are counted again.
		passDelay();
		waitUntil(() -> rows(list) == 11);
		assertEquals("王建国", rowText(list, 11, R.id.tv_name));
		// Position 11 is the last row of the second page. The list has 11 rows, so rows run 1 to
		// 11.
		list.performItemClick(null, 11, 11);
		Intent intent = nextStarted(history);
		assertEquals(UserInfoActivity.class.getName(), intent.getComponent().getClassName());
		UserInfoActivity profile = launch(intent);
		waitUntil(() -> "王建国".equals(text(profile, R.id.tv_name)));
		assertEquals("wangjianguo@163.com", text(profile, R.id.tv_email));
		assertTrue(shown(profile.findViewById(R.id.rl_content)));
	}

	@Test
	public void commentIsRepliedOnceAndTheListReloadsShowingIt() {
		HomeActivity home = login();
		click(home, R.id.iv_comment);
		// The list screen is built through a controller rather than launch so the test can pause
		// and stop it while the detail is on top, then restart and resume it later.
		ActivityController<CommentActivity> controller = Robolectric
				.buildActivity(CommentActivity.class, nextStarted(home)).setup();
		CommentActivity comments = controller.get();
		ListView list = (ListView) comments.findViewById(R.id.lv_comment);
		waitUntil(() -> rows(list) == 5);
		assertEquals("未回复", rowText(list, 1, R.id.tv_set));
		// The text of row 1 is kept to prove that the same comment comes back after the reload.
		String content = rowText(list, 1, R.id.tv_content);
		list.performItemClick(null, 1, 1);
		CommentContentActivity detail = launch(nextStarted(comments));
		controller.pause().stop();
		assertEquals(content, text(detail, R.id.tv_users_content));
		// rl_layers holds the lawyer's reply and stays hidden until a reply exists.
		assertFalse(shown(detail.findViewById(R.id.rl_layers)));
		click(detail, R.id.tv_set);
		assertTrue(shown(detail.findViewById(R.id.ll_reply)));
		// An empty reply must fail with a toast before the real text is typed.
		click(detail, R.id.btn_sendreply);
		waitForToast("回复失败");
		type(detail, R.id.et_discuss, "周末可以先发短信，我会尽快回复。");
		click(detail, R.id.btn_sendreply);
		waitForToast("回复成功");
		waitUntil(() -> "周末可以先发短信，我会尽快回复。".equals(text(detail, R.id.tv_lawyers_content)));
		assertTrue(shown(detail.findViewById(R.id.rl_layers)));
		// A second reply to the same comment is refused with a toast, and the reply box stays
		// hidden.
		click(detail, R.id.tv_set);
		waitForToast("您已回复过该条评论");
		assertFalse(shown(detail.findViewById(R.id.ll_reply)));
		click(detail, R.id.tv_back);
		assertTrue(detail.isFinishing());
		// Bringing the list back must refresh row 1 to 已回复 while the count stays 5, so the reload
		// replaces rows instead of appending them.
		controller.restart().resume();
		waitUntil(() -> "已回复".equals(rowText(list, 1, R.id.tv_set)));
		assertEquals(content, rowText(list, 1, R.id.tv_content));
		assertEquals(5, rows(list));
	}

	@Test
	public void questionsFollowThePickedProfessionAndTakeAReply() {
		QuestionActivity questions = openTile(login(), R.id.iv_question);
		ListView list = (ListView) questions.findViewById(R.id.lv_cases);
		// The picker starts on entry 1 of the professions array.
		assertEquals(questions.getResources().getStringArray(R.array.professions)[1],
				text(questions, R.id.tv_professions_select));
		waitUntil(() -> rows(list) == 3);
		assertEquals("婚前财产需要做公证吗？", rowText(list, 1, R.id.tv_title));
		click(questions, R.id.btn_professions_select);
		// The popup is read from the application shadow as the latest PopupWindow shown.
		PopupWindow popup = shadowOf(questions.getApplication()).getLatestPopupWindow();
		assertTrue(popup.isShowing());
		ListView groups = (ListView) popup.getContentView().findViewById(R.id.lv_popwindow);
		ListView specialtys = (ListView) popup.getContentView().findViewById(R.id.lv_specialtys);
		assertEquals("刑事", rowText(groups, 1, R.id.tv_popitem));
		// Picking group 1 and then specialty 0 closes the popup and narrows the list to the single
		// question for 刑事辩护.
		groups.performItemClick(null, 1, 1);
		assertEquals("刑事辩护", rowText(specialtys, 0, R.id.tv_popitem));
		specialtys.performItemClick(null, 0, 0);
		assertFalse(popup.isShowing());
		assertEquals("刑事辩护", text(questions, R.id.tv_professions_select));
		waitUntil(() -> rows(list) == 1);
		assertEquals("家人被刑事拘留，律师能做些什么？", rowText(list, 1, R.id.tv_title));
		list.performItemClick(null, 1, 1);
		QuestionDetailActivity detail = launch(nextStarted(questions));
		ListView replies = (ListView) detail.findViewById(R.id.lv_questiondetail);
		// Row 1 of the detail list is the question itself and later rows are replies, so 2 rows
		// means one reply. A sent reply lands at position 2 and pushes the older reply to 3.
		waitUntil(() -> rows(replies) == 2);
		assertEquals("家人被刑事拘留，律师能做些什么？", rowText(replies, 1, R.id.tv_title));
		assertEquals("弟弟因为打架被刑事拘留了，家里人很着急，请律师能帮上什么忙？",
				rowText(replies, 1, R.id.tv_content));
		assertTrue(rowText(replies, 2, R.id.tv_content).startsWith("另外家属要保存好"));
		click(detail, R.id.tv_replyquestion);
		assertTrue(shown(detail.findViewById(R.id.ll_reply)));
		type(detail, R.id.et_discuss, "拘留后三十日内检察院决定是否批捕，可尽早申请会见。");
		click(detail, R.id.btn_sendreply);
		waitForToast("回复成功");
		waitUntil(() -> rows(replies) == 3);
		assertEquals("拘留后三十日内检察院决定是否批捕，可尽早申请会见。",
				rowText(replies, 2, R.id.tv_content));
		assertEquals("张明远", rowText(replies, 2, R.id.tv_lawyername));

		// The question list is still alive under the detail screen. Group 1 and specialty 1 select
		// a field with no questions, which empties the list and shows a toast.
		click(questions, R.id.btn_professions_select);
		popup = shadowOf(questions.getApplication()).getLatestPopupWindow();
		((ListView) popup.getContentView().findViewById(R.id.lv_popwindow)).performItemClick(null, 1, 1);
		((ListView) popup.getContentView().findViewById(R.id.lv_specialtys)).performItemClick(null, 1, 1);
		assertEquals("取保候审", text(questions, R.id.tv_professions_select));
		waitForToast("没有客户发布问题！");
		assertEquals(0, rows(list));
	}

	@Test
	public void caseOpensWithItsContentAndDeletingItReloadsTheList() {
		ShowCaseActivity cases = openTile(login(), R.id.iv_showcase);
		ListView list = (ListView) cases.findViewById(R.id.lv_layers);
		// Four cases load at first. Each delete finishes the info screen with RESULT_OK, and the
		// list reloads only once that result is handed back.
		waitUntil(() -> rows(list) == 4);
		assertEquals("赵某房屋租赁合同纠纷案", rowText(list, 1, R.id.tv_title));
		list.performItemClick(null, 1, 1);
		Intent open = nextStarted(cases);
		CaseInfoActivity info = launch(open);
		waitUntil(() -> "赵某房屋租赁合同纠纷案".equals(text(info, R.id.tv_title)));
		String content = text(info, R.id.wv_content);
		assertTrue(content, content.startsWith("基本案情：赵某承租商铺经营餐饮"));
		// The web content must arrive as plain text with any markup removed, so no '<' may remain.
		assertFalse(content.contains("<"));
		click(info, R.id.tv_del);
		confirmDialog();
		waitForToast("删除成功");
		assertEquals(Activity.RESULT_OK, shadowOf(info).getResultCode());
		assertTrue(info.isFinishing());
		// Robolectric does not deliver activity results on its own. receiveResult passes the
		// recorded code and data to the list screen's result handling.
		shadowOf(cases).receiveResult(open, Activity.RESULT_OK, shadowOf(info).getResultIntent());
		waitUntil(() -> rows(list) == 3);
		assertEquals("张某与某科技公司劳动争议仲裁案", rowText(list, 1, R.id.tv_title));
		// The remaining three cases are deleted one by one, here with null result data. Once the
		// list is empty, the screen shows the no-cases toast.
		for (int left = 3; left > 0; left--) {
			list.performItemClick(null, 1, 1);
			open = nextStarted(cases);
			CaseInfoActivity next = launch(open);
			click(next, R.id.tv_del);
			confirmDialog();
			waitUntil(next::isFinishing);
			shadowOf(cases).receiveResult(open, Activity.RESULT_OK, null);
			// left is copied into an effectively final local so the lambda can capture it. For
			// example, when left is 3 the test waits for 2 rows.
			int shown = left - 1;
			waitUntil(() -> rows(list) == shown);
		}
		waitForToast("您没有上传案例!");
	}

	@Test
	public void shareTileOpensTheSystemShareSheet() {
		HomeActivity home = login();
		click(home, R.id.iv_share);
		// The share tile wraps an ACTION_SEND intent in a chooser. The subject comes from a string
		// resource and the body is a fixed text.
		Intent chooser = nextStarted(home);
		assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
		Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(Intent.ACTION_SEND, send.getAction());
		assertEquals(home.getString(R.string.share), send.getStringExtra(Intent.EXTRA_SUBJECT));
		assertEquals("被分享的文本内容写在这儿", send.getStringExtra(Intent.EXTRA_TEXT));
	}
}
