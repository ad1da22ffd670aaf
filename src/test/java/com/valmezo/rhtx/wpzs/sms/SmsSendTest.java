package com.valmezo.rhtx.wpzs.sms;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.util.Calendar;
import java.util.List;
import java.util.Map;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import android.app.Dialog;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.valmezo.rhtx.wpzs.R;
import com.valmezo.rhtx.wpzs.biz.sms.SMSSendActivity;
import com.valmezo.rhtx.wpzs.widget.MatchContactsLinearLayout;
import com.valmezo.rhtx.wpzs.widget.multiselect.NewMultiSelectActivity;
import com.valmezo.rhtx.wpzs.widget.wheelview.WheelView;

/** F3, F4, F8, F9 and the rules of composing: recipients, signature, scheduled time, content. */
public class SmsSendTest extends SmsTestBase {

	/** From the sent-SMS list's "新建": the compose screen. */
	SMSSendActivity compose() {
		openSmsList().getView().findViewById(R.id.top_btn_right).performClick();
		return shown(SMSSendActivity.class);
	}

	/** Types into the recipient field and ends the entry with a comma, as a person separates recipients. */
	static void addRecipient(SMSSendActivity send, String typed) {
		MatchContactsLinearLayout to = send.findViewById(R.id.mylinear);
		int before = to.getContactList().size();
		to.getLinkEdit().setText(typed + ",");
		waitUntil("bubble " + typed, () -> to.getContactList().size() == before + 1);
	}

	@Test
	public void sendsToContactsAndTypedNumbersWithVariables() {
		server.addContact(ENT, "张三", "13711112222");
		server.addContact(ENT, "李四", "13722223333");
		login(true);
		SMSSendActivity send = compose();
		addRecipient(send, "张三");
		send.findViewById(R.id.add_btn).performClick();
		NewMultiSelectActivity picker = next(NewMultiSelectActivity.class);
		ListView people = picker.findViewById(R.id.contact_list);
		waitUntil("contacts", () -> texts(people).contains("李四"));
		assertTrue(screenText(picker), screenText(picker).contains("已选择1人"));
		people.performItemClick(row(people, "李四"), people.getPositionForView(row(people, "李四")), 0);
		picker.findViewById(R.id.top_btn_right).performClick();
		returned(picker, send);
		MatchContactsLinearLayout to = send.findViewById(R.id.mylinear);
		waitUntil("picked bubbles", () -> to.getContactList().size() == 3);
		addRecipient(send, "13812345678");
		to.getLinkEdit().setText("+8613912345678");
		EditText content = send.findViewById(R.id.msgContent);
		content.setText("您好");
		content.setSelection(2);
		send.findViewById(R.id.layout_variable_sms).performClick();
		pick("客户姓名");
		content.append("，会员日八折");
		send.findViewById(R.id.top_btn_right).performClick();

		waitUntil("sent", () -> !server.smsSentTo("13912345678").isEmpty());
		assertEquals(List.of("您好张三，会员日八折【铭扬便利】"), server.smsSentTo("13711112222"));
		assertEquals(List.of("您好李四，会员日八折【铭扬便利】"), server.smsSentTo("13722223333"));
		assertEquals(List.of("您好，会员日八折【铭扬便利】"), server.smsSentTo("13812345678"));
		waitUntil("closed", send::isFinishing);
	}

	@Test
	public void schedulesSmsForLaterOnlyInTheFuture() {
		login(false);
		SMSSendActivity send = compose();
		addRecipient(send, "13812345678");
		((EditText) send.findViewById(R.id.msgContent)).setText("明晚八点闭店盘点");
		send.findViewById(R.id.top_btn_center).performClick();
		Dialog clock = ShadowDialog.getLatestDialog();
		WheelView year = clock.findViewById(R.id.year);
		year.setCurrentItem(year.getCurrentItem() - 1);
		clock.findViewById(R.id.btn_datetime_sure).performClick();
		assertEquals("选择的时间必须是将来的时间！", ShadowToast.getTextOfLatestToast());
		assertTrue(clock.isShowing());
		year.setCurrentItem(year.getCurrentItem() + 2);
		clock.findViewById(R.id.btn_datetime_sure).performClick();
		String when = ((TextView) send.findViewById(R.id.choosed_datetime)).getText().toString();
		assertTrue(when, when.startsWith("定时:" + (Calendar.getInstance().get(Calendar.YEAR) + 1) + "-"));

		send.findViewById(R.id.top_btn_right).performClick();
		waitUntil("ordered", () -> !server.smsOrders(ENT).isEmpty());
		Map<String, Object> order = server.smsOrders(ENT).get(0);
		assertEquals(true, order.get("is_scheduled_sms"));
		assertEquals("1", order.get("sms_status"));
		assertEquals(when.replaceAll("\\D", ""), order.get("scheduled_time"));
		assertTrue(server.smsSentTo("13812345678").isEmpty());
	}

	@Test
	public void refusesEmptyContentBadRecipientsAndOverQuota() {
		login(false);
		SMSSendActivity send = compose();
		View sendButton = send.findViewById(R.id.top_btn_right);
		sendButton.performClick();
		assertEquals("请输入发送短信内容！", ShadowToast.getTextOfLatestToast());
		((EditText) send.findViewById(R.id.msgContent)).setText("店庆酬宾");
		sendButton.performClick();
		assertEquals("请选择发送联系人！", ShadowToast.getTextOfLatestToast());
		addRecipient(send, "12345");
		sendButton.performClick();
		assertEquals("您的信息没有有效的收件人！", ShadowToast.getTextOfLatestToast());

		addRecipient(send, "13812345678");
		addRecipient(send, "13912345678");
		server.setSmsQuota(ENT, 1);
		sendButton.performClick();
		waitUntil("quota", () -> "超出套餐免费条数且套餐外需确认后发送 ！".equals(ShadowToast.getTextOfLatestToast()));
		assertTrue(server.smsOrders(ENT).isEmpty());

		server.setSmsQuota(ENT, -1);
		((MatchContactsLinearLayout) send.findViewById(R.id.mylinear)).getLinkEdit().setText("8613812345678");
		sendButton.performClick();
		waitUntil("invalid listed", () -> texts(topWindow()).contains("以下号码无效"));
		assertTrue(texts(topWindow()).contains("12345"));
		assertEquals("2", server.smsOrders(ENT).get(0).get("dest_number_count"));
		assertEquals(List.of("店庆酬宾【铭扬便利】"), server.smsSentTo("13812345678"));
		topWindow().findViewById(android.R.id.button1).performClick();
		idle();
		assertTrue(send.isFinishing());
	}

	@Test
	public void forcedSignatureMustBeSwitchedOn() {
		server.smsSignature(ENT).put("forced", "true");
		server.smsSignature(ENT).put("forcedMsg", "请先开启短信签名");
		server.smsSignature(ENT).put("smsSignatureEnabled", "false");
		login(false);
		SMSSendActivity send = compose();
		addRecipient(send, "13812345678");
		((EditText) send.findViewById(R.id.msgContent)).setText("周年庆");
		send.findViewById(R.id.top_btn_right).performClick();
		assertEquals("请先开启短信签名", ShadowToast.getTextOfLatestToast());
		idle();
		assertTrue(server.smsOrders(ENT).isEmpty());
	}
}
