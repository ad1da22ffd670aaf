package com.valmezo.rhtx.wpzs.hangup;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.time.LocalDate;

import org.junit.Test;

import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.view.KeyEvent;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.valmezo.rhtx.wpzs.AppTestBase;
import com.valmezo.rhtx.wpzs.R;
import com.valmezo.rhtx.wpzs.biz.MainActivity;
import com.valmezo.rhtx.wpzs.biz.hangupsms.HangUpSMSBlackListActivity;
import com.valmezo.rhtx.wpzs.biz.hangupsms.HangUpSMSTacticsSettingActivity;

/** The hang-up SMS switch, validity dates and monthly limit, and the exception list. */
public class HangUpSmsSettingsTest extends AppTestBase {

	static final String ENT = HangUpSmsPolicyTest.ENT, AGENT = HangUpSmsPolicyTest.AGENT;

	/** From login, "my shop", then its hang-up SMS settings row, once the settings have loaded. */
	static MainActivity openSettings() {
		MainActivity main = loginToMain("13800138000", "123456");
		main.findViewById(R.id.radio_button4).performClick();
		waitUntil("my shop", () -> main.findViewById(R.id.hang_up_sms_item) != null);
		main.findViewById(R.id.hang_up_sms_item).performClick();
		waitUntil("settings", () -> screenText(main).contains("挂机短信限制策略") && blackCount(main).length() > 0);
		return main;
	}

	static String blackCount(MainActivity main) {
		return ((TextView) main.findViewById(R.id.txt_setting_hang_up_sms_black_count)).getText().toString();
	}

	static void pickDate(HangUpSMSTacticsSettingActivity tactics, int row, LocalDate day) {
		tactics.findViewById(row).performClick();
		DatePickerDialog picker = (DatePickerDialog) dialog("");
		picker.updateDate(day.getYear(), day.getMonthValue() - 1, day.getDayOfMonth());
		tap(picker, Dialog.BUTTON_POSITIVE);
	}

	static AlertDialog addNumber(HangUpSMSBlackListActivity list, AlertDialog open, String number) {
		if (open == null) {
			list.findViewById(R.id.top_btn_right).performClick();
			open = (AlertDialog) dialog("添加号码");
		}
		((EditText) open.findViewById(R.id.edit_add_linkman_phone)).setText(number);
		tap(open, Dialog.BUTTON_POSITIVE);
		return open;
	}

	@Test
	public void turnsHangUpSmsOn() {
		MainActivity main = openSettings();
		assertTrue(server.hangupSms(ENT, AGENT).contains("\"status\":\"disabled\""));
		main.findViewById(R.id.layout_setting_hang_up_sms_status).performClick();
		main.findViewById(R.id.top_btn_left).performClick();
		tap(dialog("确定开启挂机短信吗？"), Dialog.BUTTON_POSITIVE);
		toast("操作成功");
		assertTrue(server.hangupSms(ENT, AGENT).contains("\"status\":\"enabled\""));
		assertFalse(screenText(main).contains("挂机短信限制策略"));
	}

	@Test
	public void setsValidityDatesAndMonthlyLimit() {
		MainActivity main = openSettings();
		assertTrue(screenText(main), screenText(main).contains("无限制"));
		main.findViewById(R.id.layout_setting_hang_up_sms_valid_time).performClick();
		HangUpSMSTacticsSettingActivity tactics = next(HangUpSMSTacticsSettingActivity.class);
		LocalDate today = LocalDate.now(), end = today.plusDays(30);
		tactics.findViewById(R.id.rio_hang_up_start_time_limit).performClick();
		pickDate(tactics, R.id.layout_hang_up_sms_valid_start_time, today);
		tactics.findViewById(R.id.rio_hang_up_end_time_limit).performClick();
		pickDate(tactics, R.id.layout_hang_up_sms_valid_end_time, end);
		tactics.findViewById(R.id.rio_hang_up_max_cout_limit).performClick();
		((EditText) tactics.findViewById(R.id.edt_hang_up_sms_send_count_max)).setText("100");
		tactics.findViewById(R.id.top_btn_right).performClick();
		toast("操作成功");
		assertTrue(tactics.isFinishing());
		String state = server.hangupSms(ENT, AGENT);
		assertTrue(state, state.contains("\"beginDate\":\"" + today + "\",\"endDate\":\"" + end + "\",\"monthlyLimit\":\"100\""));
		comeBack(main);
		waitUntil("dates shown", () -> screenText(main).contains(today + "\n 至 \n" + end));
		assertEquals("100", ((TextView) main.findViewById(R.id.txt_setting_hang_up_sms_send_cout_max)).getText().toString());
	}

	@Test
	public void validityNeedsDatesInOrderNotPastAndALimit() {
		MainActivity main = openSettings();
		main.findViewById(R.id.layout_setting_hang_up_sms_max_count).performClick();
		HangUpSMSTacticsSettingActivity tactics = next(HangUpSMSTacticsSettingActivity.class);
		LocalDate today = LocalDate.now();
		tactics.findViewById(R.id.rio_hang_up_start_time_limit).performClick();
		tactics.findViewById(R.id.top_btn_right).performClick();
		toast("请选择开始日期");
		pickDate(tactics, R.id.layout_hang_up_sms_valid_start_time, today.plusDays(10));
		tactics.findViewById(R.id.rio_hang_up_end_time_limit).performClick();
		tactics.findViewById(R.id.top_btn_right).performClick();
		toast("请选择结束日期");
		pickDate(tactics, R.id.layout_hang_up_sms_valid_end_time, today.minusDays(1));
		tactics.findViewById(R.id.top_btn_right).performClick();
		toast("结束日期不能早于今天");
		pickDate(tactics, R.id.layout_hang_up_sms_valid_end_time, today.plusDays(5));
		tactics.findViewById(R.id.top_btn_right).performClick();
		toast("开始日期不能晚于结束日期");
		pickDate(tactics, R.id.layout_hang_up_sms_valid_end_time, today.plusDays(10));
		tactics.findViewById(R.id.rio_hang_up_max_cout_limit).performClick();
		tactics.findViewById(R.id.top_btn_right).performClick();
		toast("请输入每月最大发送条数");
		((EditText) tactics.findViewById(R.id.edt_hang_up_sms_send_count_max)).setText("0");
		tactics.findViewById(R.id.top_btn_right).performClick();
		toast("请输入每月最大发送条数");
		assertFalse(tactics.isFinishing());
		assertTrue(server.hangupSms(ENT, AGENT).contains("\"beginDate\":\"\",\"endDate\":\"\",\"monthlyLimit\":\"-1\""));
	}

	@Test
	public void keepsTheExceptionList() {
		MainActivity main = openSettings();
		assertEquals("0", blackCount(main));
		main.findViewById(R.id.layout_setting_retry_astrict).performClick();
		HangUpSMSBlackListActivity list = next(HangUpSMSBlackListActivity.class);
		waitUntil("list loaded", () -> ((ListView) list.findViewById(R.id.hang_up_sms_black_list)).getAdapter() != null);
		addNumber(list, null, "13912345678");
		addNumber(list, null, "13512345678");
		waitUntil("two numbers", () -> screenText(list).contains("共2人"));
		list.findViewById(R.id.top_btn_left).performClick();
		tap(dialog("确定保存挂机短信免发名单吗？"), Dialog.BUTTON_POSITIVE);
		toast("操作成功");
		assertTrue(server.hangupSms(ENT, AGENT).endsWith("\"blacklist\":[\"13912345678\",\"13512345678\"]}"));

		comeBack(main);
		waitUntil("count", () -> "2".equals(blackCount(main)));
		main.findViewById(R.id.layout_setting_retry_astrict).performClick();
		HangUpSMSBlackListActivity again = next(HangUpSMSBlackListActivity.class);
		waitUntil("numbers", () -> screenText(again).contains("13912345678"));
		again.findViewById(R.id.img_delete_black_phone).performClick();
		waitUntil("one number", () -> screenText(again).contains("共1人"));
		again.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		again.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
		assertFalse("the back key leaves the list to the save question", again.isFinishing());
		tap(dialog("确定保存挂机短信免发名单吗？"), Dialog.BUTTON_POSITIVE);
		toast("操作成功");
		assertTrue(server.hangupSms(ENT, AGENT).endsWith("\"blacklist\":[\"13512345678\"]}"));
	}

	@Test
	public void exceptionNumberMustBeNewAndAMobileNumber() {
		MainActivity main = openSettings();
		main.findViewById(R.id.layout_setting_retry_astrict).performClick();
		HangUpSMSBlackListActivity list = next(HangUpSMSBlackListActivity.class);
		waitUntil("list loaded", () -> ((ListView) list.findViewById(R.id.hang_up_sms_black_list)).getAdapter() != null);
		AlertDialog add = addNumber(list, null, "");
		toast("请输入联系人号码！");
		addNumber(list, add, "0571888800");
		toast("添加号码格式不正确！");
		assertTrue(add.isShowing());
		addNumber(list, add, "13912345678");
		addNumber(list, null, "13912345678");
		toast("该联系人号码已存在！");
		assertTrue(screenText(list).contains("共1人"));
	}
}
