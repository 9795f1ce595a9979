package com.hc.layerfind;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.ActivityThread;
import android.app.AlertDialog;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.example.layerfind.R;
import com.hc.layerfind.activity.CommentActivity;
import com.hc.layerfind.activity.ContactServerceHistoryActivity;
import com.hc.layerfind.activity.HistoryActivity;
import com.hc.layerfind.activity.HomeActivity;
import com.hc.layerfind.activity.LeaveMsgActivity;
import com.hc.layerfind.activity.LoginActivity;
import com.hc.layerfind.activity.PersionActivity;
import com.hc.layerfind.activity.QuestionActivity;
import com.hc.layerfind.activity.ShowCaseActivity;
import com.hc.layerfind.impl.NetworkRequstImpl;
import com.hc.layerfind.util.Constance;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import standin.ApiServer;

/** Runs each test against a fresh stand-in server that the setting points the app at. */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestBase {
	protected ApiServer server;

	/** Each test is a fresh start of the app: drop what the screens keep in static fields. */
	@Before
	public void startServer() throws Exception {
		for (Class<?> screen : new Class<?>[] { HistoryActivity.class, QuestionActivity.class,
				CommentActivity.class, ShowCaseActivity.class, LeaveMsgActivity.class,
				ContactServerceHistoryActivity.class, PersionActivity.class }) {
			Field cached = screen.getDeclaredField(screen == PersionActivity.class ? "info" : "adapter");
			cached.setAccessible(true);
			cached.set(null, null);
		}
		Constance.REPLY = false;
		Constance.TAG = null;
		server = ApiServer.start(0);
		System.setProperty(NetworkRequstImpl.SERVER, "http://127.0.0.1:" + server.port() + "/");
	}

	@After
	public void stopServer() {
		server.stop();
		System.clearProperty(NetworkRequstImpl.SERVER);
		if (ImageLoader.getInstance().isInited()) {
			ImageLoader.getInstance().destroy();
		}
	}

	/** Runs the main looper until the condition holds, for ten seconds at most. */
	protected static void waitUntil(BooleanSupplier condition) {
		long end = System.currentTimeMillis() + 10000;
		while (true) {
			shadowOf(Looper.getMainLooper()).idle();
			if (condition.getAsBoolean()) {
				return;
			}
			assertTrue("timed out", System.currentTimeMillis() < end);
			try {
				Thread.sleep(10);
			} catch (InterruptedException e) {
				throw new AssertionError(e);
			}
		}
	}

	/** Lets the screens' two-second refresh and load-more delays pass. */
	protected static void passDelay() {
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
	}

	protected static String waitForToast(String text) {
		waitUntil(() -> text.equals(String.valueOf(ShadowToast.getTextOfLatestToast())));
		return text;
	}

	protected static void type(Activity activity, int id, String text) {
		((TextView) activity.findViewById(id)).setText(text);
	}

	protected static String text(Activity activity, int id) {
		return ((TextView) activity.findViewById(id)).getText().toString();
	}

	protected static void click(Activity activity, int id) {
		assertTrue(activity.findViewById(id).performClick());
	}

	protected static void confirmDialog() {
		waitUntil(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** The next activity that this one starts, once it has. */
	protected static Intent nextStarted(Activity activity) {
		waitUntil(() -> shadowOf(activity).peekNextStartedActivity() != null);
		return shadowOf(activity).getNextStartedActivity();
	}

	/** Builds, starts and shows the activity that the intent names. */
	@SuppressWarnings("unchecked")
	protected static <T extends Activity> T launch(Intent intent) {
		try {
			Class<T> type = (Class<T>) Class.forName(intent.getComponent().getClassName());
			return Robolectric.buildActivity(type, intent).setup().get();
		} catch (ClassNotFoundException e) {
			throw new AssertionError(e);
		}
	}

	protected static <T extends Activity> T launch(Class<T> type) {
		return Robolectric.buildActivity(type).setup().get();
	}

	/** Logs the seeded lawyer in from the launcher and opens the lawyer centre. */
	protected static HomeActivity login() {
		return login(launch(LoginActivity.class));
	}

	protected static HomeActivity login(LoginActivity login) {
		type(login, R.id.et_account, "lawyer01");
		type(login, R.id.et_psw, "123456");
		click(login, R.id.btn_login);
		return launch(nextStarted(login));
	}

	/** Opens the screen behind one of the lawyer centre's tiles. */
	protected static <T extends Activity> T openTile(HomeActivity home, int tile) {
		click(home, tile);
		return launch(nextStarted(home));
	}

	/** Data rows in the list (pull header and footer left out); -1 before it has an adapter. */
	protected static int rows(ListView list) {
		ListAdapter adapter = list.getAdapter();
		return adapter == null ? -1
				: adapter.getCount() - list.getHeaderViewsCount() - list.getFooterViewsCount();
	}

	/** What row `position` (the pull header being row 0) shows in its view `id`. */
	protected static String rowText(ListView list, int position, int id) {
		return ((TextView) list.getAdapter().getView(position, null, list).findViewById(id))
				.getText().toString();
	}

	protected static View footer(ListView list) {
		ListAdapter adapter = list.getAdapter();
		return adapter.getView(adapter.getCount() - 1, null, list)
				.findViewById(R.id.xlistview_footer_content);
	}

	/** Scrolls the list to its top, then a finger drags it 400 px down and lets go. */
	protected static void pullDown(ListView list) {
		for (int i = 0; i < 20 && list.getFirstVisiblePosition() > 0; i++) {
			list.scrollListBy(-list.getHeight());
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
		}
		long t = SystemClock.uptimeMillis();
		list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 50, 20, 0));
		for (int y = 120; y <= 420; y += 100) {
			list.dispatchTouchEvent(MotionEvent.obtain(t, t + y, MotionEvent.ACTION_MOVE, 50, y, 0));
		}
		list.dispatchTouchEvent(MotionEvent.obtain(t, t + 500, MotionEvent.ACTION_UP, 50, 420, 0));
	}

	/** The back key goes down and comes up, as a finger presses it. */
	protected static void pressBack(Activity activity) {
		activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
	}

	/** Runs the screen's onStart, as when the screens above it have closed. */
	protected static void toFront(Activity activity) {
		((ActivityThread) RuntimeEnvironment.getActivityThread()).getInstrumentation().callActivityOnStart(activity);
	}

	protected static boolean shown(View view) {
		return view.getVisibility() == View.VISIBLE;
	}
}
