package com.valmezo.rhtx.wpzs.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowAlertDialog;

import android.app.AlarmManager;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.KeyEvent;
import android.widget.CheckBox;

import com.valmezo.rhtx.wpzs.AppTestBase;
import com.valmezo.rhtx.wpzs.R;
import com.valmezo.rhtx.wpzs.biz.MainActivity;
import com.valmezo.rhtx.wpzs.biz.login.PasswordLandingActivity;
import com.valmezo.rhtx.wpzs.broadcast.DoHeartBeatReceiver;
import com.valmezo.rhtx.wpzs.services.HeartbeatService;
import com.valmezo.rhtx.wpzs.services.ZCBService;
import com.valmezo.rhtx.wpzs.util.AppPreferencesUtil;

/** Log out and in as another account, exit, keep the session. */
public class SessionTest extends AppTestBase {

	/** Logging out on the shop page returns to the login with the number filled in; another account logs in. */
	@Test
	public void logoutThenLoginAsAnotherAccount() {
		MainActivity main = loginToMain("13800138000", "123456");
		main.findViewById(R.id.radio_button4).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		main.findViewById(R.id.btn_logout).performClick();
		AlertDialog confirm = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("确定注销当前账号吗？", shadowOf(confirm).getMessage().toString());
		confirm.getButton(DialogInterface.BUTTON_POSITIVE).performClick();

		PasswordLandingActivity landing = next(PasswordLandingActivity.class);
		assertEquals("13800138000", PasswordTest.text(landing, R.id.phonenumber_input));
		assertEquals("", AppPreferencesUtil.getStringByKey("entId", landing));
		LoginTest.login(landing, "13900139000", "123456");
		MainActivity other = next(MainActivity.class);
		assertEquals("我的店铺", PasswordTest.text(other, R.id.radio_button3));
		assertEquals("更多", PasswordTest.text(other, R.id.radio_button4));
	}

	/** Back on the main window asks to exit, keeps the caller card setting, uploads and goes home. */
	@Test
	public void exitFromMainWindow() {
		MainActivity main = loginToMain("13800138000", "123456");
		Robolectric.buildService(ZCBService.class).create();
		main.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		main.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
		AlertDialog exit = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("确定退出程序吗？", shadowOf(exit).getMessage().toString());
		assertFalse("the key's release leaves the window to the dialog", main.isFinishing());
		((CheckBox) exit.findViewById(R.id.checkBox)).setChecked(false);
		exit.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();

		Intent home = shadowOf(main).getNextStartedActivity();
		assertTrue(String.valueOf(home), home.hasCategory(Intent.CATEGORY_HOME));
		waitUntil("main window closes after the upload", main::isFinishing);
		assertEquals("0", AppPreferencesUtil.getStringByKey("key_play_screen", main));
	}

	/** The heartbeat alarm restarts HeartbeatService; when the back end answers "11" it logs in again. */
	@Test
	public void heartbeatLogsInAgainWhenSessionExpired() {
		MainActivity main = loginToMain("13800138000", "123456");
		String before = AppPreferencesUtil.getStringByKey("key_jsession_id", main);
		ShadowAlarmManager alarms = shadowOf((AlarmManager) main.getSystemService(Context.ALARM_SERVICE));
		ShadowAlarmManager.ScheduledAlarm alarm = alarms.peekNextScheduledAlarm();
		assertEquals(HeartbeatService.HEART_BEAT_INTERVAL_TIME, alarm.getIntervalMs());
		assertEquals(DoHeartBeatReceiver.class.getName(), shadowOf(alarm.operation).getSavedIntent().getComponent().getClassName());

		server.expireSessions();
		while (shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService() != null) {
			// services started by the login
		}
		alarms.fireAlarm(alarm);
		shadowOf(Looper.getMainLooper()).idle();
		Intent started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
		assertEquals(HeartbeatService.class.getName(), started.getComponent().getClassName());
		Robolectric.buildService(HeartbeatService.class, started).create().startCommand(0, 1);
		waitUntil("a new session", () -> !before.equals(AppPreferencesUtil.getStringByKey("key_jsession_id", main)));
		assertTrue(server.hasSession(AppPreferencesUtil.getStringByKey("key_jsession_id", main)));
	}
}
