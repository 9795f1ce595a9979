package com.hc.layerfind;

import static org.junit.Assert.assertEquals;

import com.example.layerfind.R;
import com.hc.layerfind.activity.HomeActivity;
import com.hc.layerfind.util.Constance;

import org.junit.Test;

public class LoginTest extends AppTestBase {
	@Test
	public void seededLawyerLogsIn() {
		HomeActivity home = login();
		assertEquals("lawyer01", Constance.LOGINNAME);
	}
}
