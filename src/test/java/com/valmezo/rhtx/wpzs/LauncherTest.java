package com.valmezo.rhtx.wpzs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

import android.app.Activity;
import android.widget.TextView;

import com.valmezo.rhtx.wpzs.biz.login.LoginActivity;
import com.valmezo.rhtx.wpzs.biz.login.PasswordLandingActivity;

/** The start: the launcher shows the app's version, then hands on to the password login. */
public class LauncherTest extends AppTestBase {

	@Test
	public void startsFromLauncherAndShowsVersionThenLogin() throws Exception {
		Activity launcher = launch();
		assertTrue(launcher instanceof LoginActivity);
		String version = ((TextView) launcher.findViewById(R.id.txt_version_number)).getText().toString();
		assertTrue(version, version.endsWith(" v2.1.0"));

		PasswordLandingActivity login = next(PasswordLandingActivity.class);
		String text = screenText(login);
		System.out.println("== " + login.getClass().getSimpleName() + " ==\n" + text);
		System.out.println("screenshot: " + screenshot(login, "start"));
		assertTrue(text, text.contains("用户登录"));
		assertEquals(0, login.findViewById(R.id.login_btn).getVisibility());
	}
}
