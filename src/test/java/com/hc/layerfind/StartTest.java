/*
 * Checks that the launcher screen comes up under MyApplication, shows its login form controls and
 * has already created the local database file.
 */
package com.hc.layerfind;

import static org.junit.Assert.assertTrue;

import com.example.layerfind.R;
import com.hc.layerfind.activity.LoginActivity;
import com.hc.layerfind.util.MyApplication;

import java.io.File;

import org.junit.Test;

public class StartTest extends AppTestBase {
	@Test
	public void launcherOpensTheLoginScreenWithItsDatabaseInPlace() {
		LoginActivity login = launch(LoginActivity.class);
		assertTrue(login.getApplication() instanceof MyApplication);
		for (int id : new int[] { R.id.et_account, R.id.et_psw, R.id.cb_save_account,
				R.id.btn_login, R.id.btn_register, R.id.tv_forget }) {
			assertTrue(shown(login.findViewById(id)));
		}
		// The parent of getFilesDir is the app's data folder, which holds the databases directory.
		assertTrue(new File(login.getFilesDir().getParent(), "databases/information.db").isFile());
	}
}
