package com.valmezo.rhtx.wpzs.hangup;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.TimePickerDialog;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.valmezo.rhtx.wpzs.AppTestBase;
import com.valmezo.rhtx.wpzs.R;
import com.valmezo.rhtx.wpzs.biz.MainActivity;
import com.valmezo.rhtx.wpzs.biz.hangupsms.HangUpSMSContentActivity;
import com.valmezo.rhtx.wpzs.biz.hangupsms.HangUpSMSDetailActivity;
import com.valmezo.rhtx.wpzs.biz.hangupsms.HangUpSMSSettingActivity;

/** Hang-up SMS policies (area H): the timeline, adding, viewing, editing and deleting a policy. */
public class HangUpSmsPolicyTest extends AppTestBase {

	static final String ENT = "10001", AGENT = "13800138000";
	static final String TWO = "[{\"id\":\"h1\",\"begin\":\"09:00\",\"end\":\"12:00\",\"smsType\":\"1\",\"smsPolicy\":\"2\",\"content\":\"谢谢来电\"},"
			+ "{\"id\":\"h2\",\"begin\":\"13:00\",\"end\":\"18:00\",\"smsType\":\"2\",\"smsPolicy\":\"-1\",\"content\":\"稍后回电\"}]";

	/** From login, the hang-up SMS tile on the home page. */
	static MainActivity openList() {
		MainActivity main = loginToMain("13800138000", "123456");
		main.findViewById(R.id.mywp_hang_up_sms_icon).performClick();
		return main;
	}

	/** The shown view whose text starts with this. */
	static View block(View root, String text) {
		if (root instanceof TextView && root.isShown() && ((TextView) root).getText().toString().startsWith(text)) {
			return root;
		}
		for (int i = 0; root instanceof ViewGroup && i < ((ViewGroup) root).getChildCount(); i++) {
			View found = block(((ViewGroup) root).getChildAt(i), text);
			if (found != null) {
				return found;
			}
		}
		return null;
	}

	static View waitForBlock(MainActivity main, String text) {
		waitUntil(text, () -> block(main.getWindow().getDecorView(), text) != null);
		return block(main.getWindow().getDecorView(), text);
	}

	/** The text a person writes in the content screen, handed back to the setting screen. */
	static void writeContent(HangUpSMSSettingActivity setting, String text) {
		setting.findViewById(R.id.layout_edit_content).performClick();
		HangUpSMSContentActivity content = next(HangUpSMSContentActivity.class);
		((EditText) content.findViewById(R.id.edt_hang_up_sms_content)).setText(text);
		content.findViewById(R.id.top_btn_right).performClick();
		returnResult(content, setting);
	}

	static void pickTime(HangUpSMSSettingActivity setting, int row, int hour, int minute) {
		setting.findViewById(row).performClick();
		TimePickerDialog picker = (TimePickerDialog) dialog("");
		picker.updateTime(hour, minute);
		tap(picker, Dialog.BUTTON_POSITIVE);
	}

	@Test
	public void showsPoliciesOnTheTimeline() {
		server.setHangupStrategies(ENT, AGENT, TWO);
		MainActivity main = openList();
		waitForBlock(main, "09:00-12:00\n谢谢来电");
		waitForBlock(main, "13:00-18:00\n稍后回电");
	}

	@Test
	public void addsPolicyOfferedForAnEmptyList() {
		MainActivity main = openList();
		tap(dialog("您还没有设置挂机短信，是否现在设置？"), Dialog.BUTTON_POSITIVE);
		HangUpSMSSettingActivity setting = next(HangUpSMSSettingActivity.class);
		assertTrue(screenText(setting), screenText(setting).contains("新增挂机短信\n完成\n挂机短信开始时间\n09:00\n挂机短信结束时间\n17:00\n通话类型\n全部\n发送限制\n无限制"));
		setting.findViewById(R.id.layout_setting_cell_type).performClick();
		shadowOf((AlertDialog) dialog("未接通")).clickOnItem(2);
		writeContent(setting, "感谢来电，稍后回复您");
		assertEquals("感谢来电，稍后回复您", ((TextView) setting.findViewById(R.id.edt_hang_up_setting_content)).getText().toString());

		setting.findViewById(R.id.top_btn_right).performClick();
		toast("操作成功");
		assertTrue(setting.isFinishing());
		String state = server.hangupSms(ENT, AGENT);
		assertTrue(state, state.contains("\"begin\":\"09:00\",\"end\":\"17:00\",\"smsType\":\"2\",\"smsPolicy\":\"-1\",\"content\":\"感谢来电，稍后回复您\""));
		comeBack(main);
		waitForBlock(main, "09:00-17:00\n感谢来电，稍后回复您");
	}

	@Test
	public void showsPolicyDetail() {
		server.setHangupStrategies(ENT, AGENT, TWO);
		MainActivity main = openList();
		waitForBlock(main, "09:00-12:00").performLongClick();
		shadowOf((AlertDialog) dialog("详情")).clickOnItem(0);
		HangUpSMSDetailActivity detail = next(HangUpSMSDetailActivity.class);
		assertTrue(screenText(detail), screenText(detail).contains("时间段：\n09:00-12:00\n通话类型：\n接通\n发送限制：\n同用户每日发送一次\n谢谢来电"));
	}

	@Test
	public void editsPolicy() {
		server.setHangupStrategies(ENT, AGENT, TWO);
		MainActivity main = openList();
		waitForBlock(main, "09:00-12:00").performClick();
		main.findViewById(R.id.edit_btn).performClick();
		HangUpSMSSettingActivity setting = next(HangUpSMSSettingActivity.class);
		assertTrue(screenText(setting), screenText(setting).contains("编辑挂机短信"));
		pickTime(setting, R.id.layout_hang_up_end_time, 12, 30);
		setting.findViewById(R.id.layout_setting_retry_astrict).performClick();
		shadowOf((AlertDialog) dialog("同用户每月发送一次")).clickOnItem(4);
		setting.findViewById(R.id.top_btn_right).performClick();
		toast("操作成功");
		String state = server.hangupSms(ENT, AGENT);
		assertTrue(state, state.contains("{\"id\":\"h1\",\"entId\":\"10001\",\"agentTel\":\"13800138000\",\"begin\":\"09:00\",\"end\":\"12:30\",\"smsType\":\"1\",\"smsPolicy\":\"4\",\"content\":\"谢谢来电\"}"));
		comeBack(main);
		waitForBlock(main, "09:00-12:30\n谢谢来电");
	}

	@Test
	public void deletesPolicy() {
		server.setHangupStrategies(ENT, AGENT, TWO);
		MainActivity main = openList();
		waitForBlock(main, "13:00-18:00").performLongClick();
		shadowOf((AlertDialog) dialog("删除")).clickOnItem(2);
		tap(dialog("确定删除该挂机短信吗？"), Dialog.BUTTON_POSITIVE);
		toast("操作成功");
		assertFalse(server.hangupSms(ENT, AGENT).contains("h2"));
		assertTrue(block(main.getWindow().getDecorView(), "13:00-18:00") == null);
		assertTrue(block(main.getWindow().getDecorView(), "09:00-12:00") != null);
	}

	@Test
	public void settingChecksTimesOverlapBannedSlotAndLength() {
		String longText = new String(new char[501]).replace('\0', '长');
		server.setHangupStrategies(ENT, AGENT, TWO.replace("}]", "},{\"id\":\"h3\",\"begin\":\"19:00\",\"end\":\"20:00\",\"smsType\":\"0\",\"smsPolicy\":\"-1\",\"content\":\"" + longText + "\"}]"));
		String before = server.hangupSms(ENT, AGENT);
		MainActivity main = openList();
		waitForBlock(main, "19:00-20:00");
		main.findViewById(R.id.top_btn_right).performClick();
		HangUpSMSSettingActivity setting = next(HangUpSMSSettingActivity.class);
		setting.findViewById(R.id.top_btn_right).performClick();
		toast("挂机短信内容不能为空");

		setting.findViewById(R.id.layout_edit_content).performClick();
		HangUpSMSContentActivity content = next(HangUpSMSContentActivity.class);
		((EditText) content.findViewById(R.id.edt_hang_up_sms_content)).setText(longText.substring(0, 211));
		content.findViewById(R.id.top_btn_right).performClick();
		toast("挂机短信内容不能超过210个字");
		assertFalse(content.isFinishing());
		((EditText) content.findViewById(R.id.edt_hang_up_sms_content)).setText("你好");
		content.findViewById(R.id.top_btn_right).performClick();
		returnResult(content, setting);

		pickTime(setting, R.id.layout_hang_up_start_time, 17, 0);
		setting.findViewById(R.id.top_btn_right).performClick();
		toast("开始时间不能晚于结束时间");
		pickTime(setting, R.id.layout_hang_up_start_time, 18, 0);
		setting.findViewById(R.id.top_btn_right).performClick();
		toast("开始时间不能晚于结束时间");
		pickTime(setting, R.id.layout_hang_up_start_time, 10, 0);
		pickTime(setting, R.id.layout_hang_up_end_time, 11, 0);
		setting.findViewById(R.id.top_btn_right).performClick();
		toast("该时间段已有同类短信");
		setting.findViewById(R.id.layout_setting_cell_type).performClick();
		shadowOf((AlertDialog) dialog("未接通")).clickOnItem(2);
		pickTime(setting, R.id.layout_hang_up_end_time, 14, 0);
		setting.findViewById(R.id.top_btn_right).performClick();
		toast("该时间段已有同类短信");
		pickTime(setting, R.id.layout_hang_up_start_time, 7, 0);
		pickTime(setting, R.id.layout_hang_up_end_time, 8, 30);
		setting.findViewById(R.id.top_btn_right).performClick();
		toast("22:00-08:00时段内不能发送挂机短信");
		assertFalse(setting.isFinishing());

		waitForBlock(main, "19:00-20:00").performClick();
		main.findViewById(R.id.edit_btn).performClick();
		HangUpSMSSettingActivity edit = next(HangUpSMSSettingActivity.class);
		edit.findViewById(R.id.top_btn_right).performClick();
		toast("短信内容过长");
		assertEquals(before, server.hangupSms(ENT, AGENT));
	}

	@Test
	public void serverRefusesPolicyThatIsGone() {
		server.setHangupStrategies(ENT, AGENT, TWO);
		MainActivity main = openList();
		waitForBlock(main, "13:00-18:00").performLongClick();
		server.setHangupStrategies(ENT, AGENT, "[]");
		shadowOf((AlertDialog) dialog("删除")).clickOnItem(2);
		tap(dialog("确定删除该挂机短信吗？"), Dialog.BUTTON_POSITIVE);
		toast("策略不存在");
		assertTrue(block(main.getWindow().getDecorView(), "13:00-18:00") != null);

		block(main.getWindow().getDecorView(), "09:00-12:00").performClick();
		main.findViewById(R.id.edit_btn).performClick();
		HangUpSMSSettingActivity edit = next(HangUpSMSSettingActivity.class);
		edit.findViewById(R.id.top_btn_right).performClick();
		waitUntil("server message", () -> ShadowToast.showedToast("策略不存在"));
		toast("添加挂机短信失败");
		assertFalse(edit.isFinishing());
		assertTrue(server.hangupSms(ENT, AGENT).contains("\"strategies\":[]"));
	}
}
