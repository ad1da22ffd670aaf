package com.valmezo.rhtx.wpzs.calls;

import static com.valmezo.rhtx.wpzs.calls.CallCardTest.phoneState;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowAlertDialog;

import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.provider.CallLog;
import android.provider.ContactsContract;
import android.provider.ContactsContract.CommonDataKinds.Phone;
import android.provider.ContactsContract.CommonDataKinds.StructuredName;
import android.telephony.TelephonyManager;

import com.valmezo.rhtx.wpzs.AppTestBase;
import com.valmezo.rhtx.wpzs.R;
import com.valmezo.rhtx.wpzs.biz.MainActivity;
import com.valmezo.rhtx.wpzs.biz.login.LoginActivity;
import com.valmezo.rhtx.wpzs.common.CallsReader;
import com.valmezo.rhtx.wpzs.common.ContactsReader;
import com.valmezo.rhtx.wpzs.services.HeartbeatService;
import com.valmezo.rhtx.wpzs.services.IconService;
import com.valmezo.rhtx.wpzs.services.PhoneDataQueryService;
import com.valmezo.rhtx.wpzs.util.AppPreferencesUtil;

/** The heartbeat, the notification icon, the phone contacts and call-log cache, and crash reports. */
public class BackgroundServicesTest extends AppTestBase {

	@Test
	public void heartbeatLogsInAgainWhenSessionLapsed() {
		loginToMain("13800138000", "123456");
		Context app = RuntimeEnvironment.getApplication();
		String before = AppPreferencesUtil.getStringByKey("key_jsession_id", app);
		server.expireSessions();

		AlarmManager am = (AlarmManager) app.getSystemService(Context.ALARM_SERVICE);
		ShadowAlarmManager.ScheduledAlarm beat = shadowOf(am).peekNextScheduledAlarm();
		assertEquals(HeartbeatService.HEART_BEAT_INTERVAL_TIME, beat.getIntervalMs());
		shadowOf(am).fireAlarm(beat);
		service(HeartbeatService.class);
		waitUntil("a new session", () -> !before.equals(AppPreferencesUtil.getStringByKey("key_jsession_id", app)));
		assertTrue(server.hasSession(AppPreferencesUtil.getStringByKey("key_jsession_id", app)));
	}

	@Test
	public void notificationIconReopensTheApp() throws Exception {
		launch();
		service(IconService.class);
		NotificationManager nm = (NotificationManager) RuntimeEnvironment.getApplication()
				.getSystemService(Context.NOTIFICATION_SERVICE);
		Notification icon = shadowOf(nm).getNotification(0);
		assertTrue((icon.flags & Notification.FLAG_ONGOING_EVENT) != 0);
		icon.contentIntent.send();
		next(LoginActivity.class);
	}

	@Test
	public void phoneContactsAndCallsAreCachedAndOfferedForImport() throws Exception {
		PhoneBook book = Robolectric.setupContentProvider(PhoneBook.class, ContactsContract.AUTHORITY);
		PhoneBook log = Robolectric.setupContentProvider(PhoneBook.class, CallLog.AUTHORITY);
		book.contact(7, "李四", "139-0571-0000");
		log.call("13905710000", 1);
		MainActivity main = loginToMain("13800138000", "123456");
		service(PhoneDataQueryService.class);
		waitUntil("the phone's contacts and calls", () -> ContactsReader.getAllUsers().size() == 1
				&& CallsReader.getAllCalls() != null && CallsReader.getAllCalls().size() == 1);
		assertEquals("13905710000", ContactsReader.getAllUsers().get(0).getMobileNumber());

		main.findViewById(R.id.mywp_contacts_icon).performClick();
		waitUntil("the import offer", () -> ShadowAlertDialog.getLatestAlertDialog() != null
				&& "手机中有1个联系人，是否导入？".equals(String.valueOf(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage())));

		phoneState(TelephonyManager.EXTRA_STATE_RINGING, "13905710000");
		book.contact(8, "王五", "13905719999");
		log.call("13905710000", 3);
		waitUntil("the new call", () -> CallsReader.getAllCalls().size() == 2);
		assertEquals("a ringing call refreshes only the calls", 1, ContactsReader.getAllUsers().size());
	}

	@Test
	public void uncaughtExceptionIsReported() throws Exception {
		loginToMain("13800138000", "123456");
		Thread crash = new Thread(() -> {
			throw new IllegalStateException("boom in the background");
		});
		crash.start();
		crash.join();
		Map<String, String>[] report = new Map[1];
		waitUntil("the crash report", () -> {
			for (Map<String, String> r : server.crashReports()) {
				report[0] = r.get("exceptionInfo").contains("boom in the background") ? r : report[0];
			}
			return report[0] != null;
		});
		assertEquals("13800138000", report[0].get("loginTel"));
		assertEquals("10001", report[0].get("entId"));
		assertEquals("2.1.0", report[0].get("clientVersion"));
	}

	/** Stands in for the phone's contacts and call-log providers: rows in memory, changes notified. */
	public static class PhoneBook extends ContentProvider {
		private final Map<Uri, List<ContentValues>> rows = new HashMap<Uri, List<ContentValues>>();

		/** Saves a contact with a name and a mobile number in one batch, as the phone's contacts app does. */
		void contact(long rawId, String name, String number) {
			List<ContentValues> data = rows.computeIfAbsent(ContactsContract.Data.CONTENT_URI, k -> new ArrayList<ContentValues>());
			String[][] items = { { StructuredName.CONTENT_ITEM_TYPE, name, "0" }, { Phone.CONTENT_ITEM_TYPE, number, "" + Phone.TYPE_MOBILE } };
			for (String[] item : items) {
				ContentValues v = new ContentValues();
				v.put(ContactsContract.Data.RAW_CONTACT_ID, rawId);
				v.put(ContactsContract.Data.MIMETYPE, item[0]);
				v.put(ContactsContract.Data.DATA1, item[1]);
				v.put(ContactsContract.Data.DATA2, Integer.valueOf(item[2]));
				data.add(v);
			}
			getContext().getContentResolver().notifyChange(ContactsContract.Data.CONTENT_URI, null);
		}

		void call(String number, int type) {
			ContentValues v = new ContentValues();
			v.put(CallLog.Calls._ID, rows.size());
			v.put(CallLog.Calls.NUMBER, number);
			v.put(CallLog.Calls.DATE, System.currentTimeMillis());
			v.put(CallLog.Calls.DURATION, 0);
			v.put(CallLog.Calls.TYPE, type);
			insert(CallLog.Calls.CONTENT_URI, v);
		}

		@Override
		public boolean onCreate() {
			return true;
		}

		@Override
		public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
			MatrixCursor c = new MatrixCursor(projection);
			for (ContentValues v : rows.getOrDefault(uri, new ArrayList<ContentValues>())) {
				Object[] row = new Object[projection.length];
				for (int i = 0; i < row.length; i++) {
					row[i] = v.get(projection[i]);
				}
				c.addRow(row);
			}
			return c;
		}

		@Override
		public Uri insert(Uri uri, ContentValues values) {
			rows.computeIfAbsent(uri, k -> new ArrayList<ContentValues>()).add(values);
			getContext().getContentResolver().notifyChange(uri, null);
			return uri;
		}

		@Override
		public String getType(Uri uri) {
			return null;
		}

		@Override
		public int delete(Uri uri, String selection, String[] args) {
			return 0;
		}

		@Override
		public int update(Uri uri, ContentValues values, String selection, String[] args) {
			return 0;
		}
	}
}
