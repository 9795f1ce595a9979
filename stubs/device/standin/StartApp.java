// Stand-in for the Android device: starts the stand-in API server and points the app at it (unless
// -Dlayerfind.server already names a server), opens the launcher screen under Robolectric and prints
// what it shows. With -Dlogin=name:password it then
// logs in and prints the screen that opens. Run it as the README says.
package standin;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.example.layerfind.R;
import com.hc.layerfind.activity.HomeActivity;
import com.hc.layerfind.activity.LoginActivity;
import com.hc.layerfind.impl.NetworkRequstImpl;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class StartApp {
	@Test
	public void start() throws InterruptedException {
		ApiServer server = System.getProperty(NetworkRequstImpl.SERVER) == null ? ApiServer.start(0) : null;
		if (server != null) {
			System.setProperty(NetworkRequstImpl.SERVER, "http://127.0.0.1:" + server.port() + "/");
		}
		try {
			LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
			print(login);
			String account = System.getProperty("login");
			if (account == null) {
				return;
			}
			String[] parts = account.split(":", 2);
			((TextView) login.findViewById(R.id.et_account)).setText(parts[0]);
			((TextView) login.findViewById(R.id.et_psw)).setText(parts.length > 1 ? parts[1] : "");
			login.findViewById(R.id.btn_login).performClick();
			for (int i = 0; i < 500 && shadowOf(login).peekNextStartedActivity() == null
					&& ShadowToast.getTextOfLatestToast() == null; i++) {
				Thread.sleep(10);
				shadowOf(Looper.getMainLooper()).idle();
			}
			Intent next = shadowOf(login).getNextStartedActivity();
			if (next == null) {
				System.out.println("toast: " + ShadowToast.getTextOfLatestToast());
			} else {
				print(Robolectric.buildActivity(HomeActivity.class, next).setup().get());
			}
		} finally {
			if (server != null) {
				server.stop();
			}
		}
	}

	private static void print(Activity activity) {
		System.out.println("== " + activity.getClass().getSimpleName() + " ==");
		print(activity.getWindow().getDecorView());
	}

	private static void print(View view) {
		if (view.getVisibility() != View.VISIBLE) {
			return;
		}
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				print(((ViewGroup) view).getChildAt(i));
			}
		} else if (view instanceof TextView) {
			TextView text = (TextView) view;
			System.out.println("[" + view.getClass().getSimpleName() + "] " + text.getText()
					+ (text.getHint() == null ? "" : " (" + text.getHint() + ")"));
		}
	}
}
