package com.valmezo.rhtx.wpzs.contact;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.time.LocalDate;
import java.time.format.DateTimeFormatter;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import android.app.AlertDialog;
import android.app.Dialog;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RadioButton;

import com.valmezo.rhtx.wpzs.R;
import com.valmezo.rhtx.wpzs.biz.MainActivity;
import com.valmezo.rhtx.wpzs.biz.contact.ContactBirthdayGroupDetailActivity;
import com.valmezo.rhtx.wpzs.biz.contact.ContactGroupListActivity2;
import com.valmezo.rhtx.wpzs.biz.contact.ContactListFragement;
import com.valmezo.rhtx.wpzs.biz.settings.ClientBirthdaySettingActivity;
import com.valmezo.rhtx.wpzs.biz.settings.ContactsSettingFragment;
import com.valmezo.rhtx.wpzs.biz.sms.SMSSendActivity;
import com.valmezo.rhtx.wpzs.widget.multiselect.NewMultiSelectActivity;

/** Birthdays and the contacts settings page. */
public class BirthdaysTest extends ContactTestBase {

	/** A birthday (yyyyMMddHHmmss, as the app stores it) some days from today, in a past leap year. */
	private static String birthdayIn(int days) {
		return LocalDate.now().plusDays(days).withYear(1988).format(DateTimeFormatter.ofPattern("yyyyMMdd")) + "000000";
	}

	/** The group list shows "最近生日" with its count and a "new" mark until the group is looked at. */
	@Test
	public void upcomingBirthdays() {
		server.putContact("10001", "张三", "zs", "zhangsan", "13912340001", birthdayIn(1));
		server.putContact("10001", "李四", "ls", "lisi", "18605710002", birthdayIn(10));
		server.putContact("10001", "王五", "ww", "wangwu", "18905710003", "");
		MainActivity main = loginToMain("13800138000", "123456");
		ContactGroupListActivity2 groups = openGroupList(openSyncedContacts(main, "王五"));
		waitUntil("birthday group", () -> screenText(groups).contains("最近生日(1)"));
		ListView list = (ListView) groups.findViewById(R.id.cg_list_new);
		assertTrue(list.getChildAt(1).findViewById(R.id.new_img).isShown());
		tapRow(list, "最近生日", false);
		ContactBirthdayGroupDetailActivity birthdays = next(ContactBirthdayGroupDetailActivity.class);
		waitUntil("birthday contacts", () -> screenText(birthdays).contains("张三"));
		assertTrue(screenText(birthdays).startsWith("返回\n最近生日\n"));
		assertFalse(screenText(birthdays).contains("李四"));
		backTo(groups, birthdays);
		waitUntil("seen", () -> list.getChildAt(1) != null && !list.getChildAt(1).findViewById(R.id.new_img).isShown());
	}

	/** Birthday greetings: the birthday contacts are preselected and the SMS goes to them. */
	@Test
	public void birthdayGreetings() {
		server.putContact("10001", "张三", "zs", "zhangsan", "13912340001", birthdayIn(0));
		server.putContact("10001", "李四", "ls", "lisi", "18605710002", birthdayIn(2));
		server.putContact("10001", "王五", "ww", "wangwu", "18905710003", "");
		MainActivity main = loginToMain("13800138000", "123456");
		ContactGroupListActivity2 groups = openGroupList(openSyncedContacts(main, "王五"));
		tapRow((ListView) groups.findViewById(R.id.cg_list_new), "最近生日", false);
		ContactBirthdayGroupDetailActivity birthdays = next(ContactBirthdayGroupDetailActivity.class);
		waitUntil("birthday contacts", () -> screenText(birthdays).contains("李四"));
		birthdays.findViewById(R.id.top_btn_right).performClick();
		ShadowDialog.getLatestDialog().findViewById(R.id.send_birthday_sms).performClick();
		NewMultiSelectActivity pick = next(NewMultiSelectActivity.class);
		waitUntil("preselected", () -> screenText(pick).contains("已选择2人") || screenText(pick).contains("2"));
		assertFalse(screenText(pick).contains("王五"));
		pick.findViewById(R.id.top_btn_right).performClick();
		waitUntil("picked", pick::isFinishing);
		backTo(birthdays, pick);
		SMSSendActivity send = next(SMSSendActivity.class);
		waitUntil("recipients", () -> screenText(send).contains("张三") && screenText(send).contains("李四"));
		((EditText) send.findViewById(R.id.msgContent)).setText("生日快乐！");
		send.findViewById(R.id.top_btn_right).performClick();
		waitUntil("sent", () -> server.smsSentTo("13912340001").toString().contains("生日快乐！")
				&& server.smsSentTo("18605710002").toString().contains("生日快乐！"));
		assertTrue(server.smsSentTo("18905710003").isEmpty());
	}

	/** On the contacts settings page's birthday row, "一个月内" widens "最近生日" to birthdays within a month. */
	@Test
	public void birthdayRangeSetting() {
		server.putContact("10001", "张三", "zs", "zhangsan", "13912340001", birthdayIn(1));
		server.putContact("10001", "李四", "ls", "lisi", "18605710002", birthdayIn(20));
		MainActivity main = loginToMain("13800138000", "123456");
		ContactListFragement contacts = openSyncedContacts(main, "李四");
		ContactGroupListActivity2 groups = openGroupList(contacts);
		waitUntil("birthday group", () -> screenText(groups).contains("最近生日(1)"));
		groups.findViewById(R.id.top_btn_left).performClick();
		backTo(main, groups);

		main.findViewById(R.id.radio_button4).performClick();
		main.findViewById(R.id.linkman_set).performClick();
		main.findViewById(R.id.contacts_arrows).performClick();
		ClientBirthdaySettingActivity setting = next(ClientBirthdaySettingActivity.class);
		assertTrue(((RadioButton) setting.findViewById(R.id.setting_3days_within)).isChecked());
		setting.findViewById(R.id.setting_month_within).performClick();
		setting.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		setting.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
		assertTrue(setting.isFinishing());
		backTo(main, setting);

		main.findViewById(R.id.radio_button1).performClick();
		ContactGroupListActivity2 again = openGroupList(contacts);
		waitUntil("wider birthday group", () -> screenText(again).contains("最近生日(2)"));
	}

	/** Turning off the detection of new phone-book contacts stops the daily import offer. */
	@Test
	public void contactsSettings() {
		phoneContact("1", "赵六", "18905710006", android.provider.ContactsContract.CommonDataKinds.Phone.TYPE_MOBILE);
		MainActivity main = loginToMain("13800138000", "123456");
		startedService(com.valmezo.rhtx.wpzs.services.PhoneDataQueryService.class);
		waitUntil("phone contacts read", () -> com.valmezo.rhtx.wpzs.common.ContactsReader.getPinYinByContactName("赵六") != null);
		main.findViewById(R.id.radio_button4).performClick();
		main.findViewById(R.id.linkman_set).performClick();
		View settings = main.getSupportFragmentManager().findFragmentByTag(ContactsSettingFragment.class.getName()).getView();
		assertTrue(text(settings).startsWith("返回\n联系人设置\n来电联系人识别\n客户生日提醒\n"));
		settings.findViewById(R.id.play_screen_item).performClick();
		main.findViewById(R.id.radio_button1).performClick();
		ContactListFragement list = openContacts(main);
		waitUntil("empty list", () -> screenText(main).contains("暂无联系人"));
		for (Dialog shown : ShadowDialog.getShownDialogs()) {
			assertFalse(shown instanceof AlertDialog && String.valueOf(shadowOf((AlertDialog) shown).getMessage()).contains("手机中有"));
		}
		assertEquals("0", main.getSharedPreferences(main.getString(R.string.appPreferences), 0).getString("key_detect_contacts", ""));
	}
}
