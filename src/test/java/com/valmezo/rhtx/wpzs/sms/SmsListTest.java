package com.valmezo.rhtx.wpzs.sms;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import java.util.List;
import java.util.Map;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import com.valmezo.rhtx.wpzs.R;
import com.valmezo.rhtx.wpzs.biz.contact.ContactGroupDetailActivity1;
import com.valmezo.rhtx.wpzs.biz.contact.ContactUpdateActivity;
import com.valmezo.rhtx.wpzs.biz.contact.ContactViewActivity1;
import com.valmezo.rhtx.wpzs.biz.sms.ContactSmsListActivity;
import com.valmezo.rhtx.wpzs.biz.sms.SMSDetailActivity;
import com.valmezo.rhtx.wpzs.biz.sms.SMSSendActivity;
import com.valmezo.rhtx.wpzs.dao.LinkmanDaoImpl;
import com.valmezo.rhtx.wpzs.dao.SmsOutboxDaoImpl;
import com.valmezo.rhtx.wpzs.widget.MatchContactsLinearLayout;
import com.valmezo.rhtx.wpzs.widget.multiselect.MultiSelectActivity;

/** The sent-SMS list and what its rows and menus lead to. */
public class SmsListTest extends SmsTestBase {

	@Test
	public void browsesSentSmsFilteredByType() {
		server.placeSms(ENT, "0", "周末全场八折", null, false, "13812345678");
		server.placeSms(ENT, "5", "感谢来电", null, false, "13912345678");
		login(false);
		ListView l = syncedList("周末全场八折");
		assertFalse(screenText(main).contains("感谢来电"));

		main.findViewById(R.id.top_btn_center1).performClick();
		pick("挂 机");
		String text = screenText(main);
		assertTrue(text, text.contains("感谢来电") && !text.contains("周末全场八折"));
		main.findViewById(R.id.top_btn_center1).performClick();
		pick("全 部");
		text = screenText(main);
		assertTrue(text, text.contains("感谢来电") && text.contains("周末全场八折"));
	}

	@Test
	public void showsSmsDetailAndItsRecipients() {
		server.placeSms(ENT, "0", "新品到店，欢迎选购", null, false, "13812345678", "13912345678");
		login(false);
		ListView l = syncedList("新品到店");
		tap(l, "新品到店");
		SMSDetailActivity detail = next(SMSDetailActivity.class);
		String text = screenText(detail);
		assertTrue(text, text.contains("新品到店，欢迎选购") && text.contains("13812345678"));

		detail.findViewById(R.id.layout_sms_linkman_item).performClick();
		ContactGroupDetailActivity1 recipients = next(ContactGroupDetailActivity1.class);
		waitUntil("recipients", () -> screenText(recipients).contains("13912345678"));
		text = screenText(recipients);
		assertTrue(text, text.contains("查看收件人") && text.contains("13812345678"));
	}

	@Test
	public void cancelsScheduledSmsFromTheList() {
		String due = inDays(1);
		server.placeSms(ENT, "0", "明日店庆", due, false, "13812345678");
		login(false);
		ListView l = syncedList("明日店庆");
		contextMenu(row(l, "明日店庆"), "取消定时短信");
		confirm("确定取消该定时短信吗？");
		waitUntil("cancelled", () -> "取消成功 ！".equals(ShadowToast.getTextOfLatestToast()));
		assertEquals("1", server.smsOrders(ENT).get(0).get("is_deleted"));
		waitUntil("list without it", () -> !screenText(main).contains("明日店庆"));
		assertTrue(server.smsSentTo("13812345678").isEmpty());
	}

	@Test
	public void deletesSmsRecord() {
		server.placeSms(ENT, "0", "会员日提醒", null, false, "13812345678");
		login(false);
		ListView l = syncedList("会员日提醒");
		contextMenu(row(l, "会员日提醒"), "删除短信");
		confirm("确定删除该短信吗？");
		waitUntil("list without it", () -> screenText(main).contains("暂无短信"));
		assertNull(new SmsOutboxDaoImpl(main).querySMSOutboxList());
	}

	@Test
	public void resendsAndForwardsSms() {
		server.placeSms(ENT, "0", "到店有礼", null, false, "13812345678");
		login(false);
		ListView l = syncedList("到店有礼");
		contextMenu(row(l, "到店有礼"), "发送短信");
		SMSSendActivity again = shown(SMSSendActivity.class);
		waitUntil("prefilled", () -> screenText(again).contains("到店有礼") && screenText(again).contains("13812345678"));
		again.findViewById(R.id.top_btn_right).performClick();
		waitUntil("resent", () -> server.smsSentTo("13812345678").size() == 2);
		assertEquals("到店有礼【铭扬便利】", server.smsSentTo("13812345678").get(1));
		finished(again);

		contextMenu(row(l, "到店有礼"), "转发短信");
		SMSSendActivity forward = shown(SMSSendActivity.class);
		waitUntil("prefilled", () -> screenText(forward).contains("到店有礼"));
		MatchContactsLinearLayout to = forward.findViewById(R.id.mylinear);
		assertTrue(to.getContactList().isEmpty());
		to.getLinkEdit().setText("13912345678,");
		waitUntil("bubble", () -> to.getContactList().size() == 1);
		forward.findViewById(R.id.top_btn_right).performClick();
		waitUntil("forwarded", () -> !server.smsSentTo("13912345678").isEmpty());
	}

	@Test
	public void savesRecipientAsContactOrCallsIt() {
		server.placeSms(ENT, "0", "新客优惠", null, false, "13812345678");
		login(false);
		ListView l = syncedList("新客优惠");
		contextMenu(row(l, "新客优惠"), "呼叫");
		Intent call = shadowOf(main.getApplication()).getNextStartedActivity();
		assertEquals(Intent.ACTION_CALL, call.getAction());
		assertEquals("tel:13812345678", call.getDataString());

		contextMenu(row(l, "新客优惠"), "添加为联系人");
		ContactUpdateActivity add = next(ContactUpdateActivity.class);
		assertEquals("13812345678", ((EditText) add.findViewById(R.id.contact_phone0)).getText().toString());
		((EditText) add.findViewById(R.id.contact_Name)).setText("李四");
		add.findViewById(R.id.top_btn_right).performClick();
		waitUntil("saved", () -> new LinkmanDaoImpl(main).getContactInfoByName("李四").size() > 0);
		assertEquals("13812345678", new LinkmanDaoImpl(main).getContactInfoByName("李四").get("phone_number"));
	}

	@Test
	public void opensTheContactOfARecipient() {
		server.addContact(ENT, "王五", "13612345678");
		server.placeSms(ENT, "0", "王先生您好", null, false, "13612345678");
		login(true);
		ListView l = syncedList("王先生您好");
		contextMenu(row(l, "王先生您好"), "查看联系人");
		ContactViewActivity1 contact = next(ContactViewActivity1.class);
		waitUntil("contact", () -> screenText(contact).contains("王五"));
		assertTrue(screenText(contact).contains("13612345678"));
	}

	@Test
	public void opensThePhonesOwnSmsApp() {
		login(false);
		openSmsList();
		optionsMenu(main, "查看本地短信");
		Intent sms = shadowOf(main.getApplication()).getNextStartedActivity();
		assertEquals("vnd.android.cursor.dir/mms", sms.getType());
	}

	@Test
	public void batchDeletesTickedSms() {
		server.addContact(ENT, "王五", "13612345678");
		server.placeSms(ENT, "0", "王先生到店有礼", null, false, "13612345678");
		server.placeSms(ENT, "0", "周二会员日", null, false, "13812345678");
		server.placeSms(ENT, "0", "周三新品", null, false, "13912345678");
		login(true);
		ListView l = syncedList("周三新品");
		optionsMenu(main, "批量删除");
		MultiSelectActivity pick = picker("王先生到店有礼", "周二会员日", "周三新品");
		ListView items = pick.findViewById(R.id.multi_select_list_view);
		tap(items, "周二会员日");
		tap(items, "周三新品");
		pick.findViewById(R.id.top_btn_right).performClick();
		nextTo(main);
		confirm("确定删除该短信吗？");
		waitUntil("list without them", () -> !screenText(main).contains("周二会员日") && !screenText(main).contains("周三新品"));
		assertTrue(screenText(main).contains("王先生到店有礼"));
		List<Map<String, String>> deleted = unsyncedRows("t_smsoutbox");
		assertEquals(4, deleted.size());
		for (Map<String, String> row : deleted) {
			assertEquals("1", row.get("is_deleted"));
			assertTrue(row.get("content"), row.get("content").startsWith("周"));
		}

		contextMenu(row(l, "王先生到店有礼"), "查看联系人");
		next(ContactViewActivity1.class).findViewById(R.id.contact_detail_SMS).performClick();
		optionsMenu(next(ContactSmsListActivity.class), "批量删除");
		String listed = texts(picker("王先生到店有礼").findViewById(R.id.multi_select_list_view));
		assertFalse(listed, listed.contains("周"));
	}

	/** The batch-delete picker the list opened, once it lists these SMS. */
	static MultiSelectActivity picker(String... sms) {
		MultiSelectActivity pick = next(MultiSelectActivity.class);
		View items = pick.findViewById(R.id.multi_select_list_view);
		waitUntil("picker", () -> texts(items).contains(sms[sms.length - 1]));
		for (String s : sms) {
			assertTrue(texts(items), texts(items).contains(s));
		}
		return pick;
	}
}
