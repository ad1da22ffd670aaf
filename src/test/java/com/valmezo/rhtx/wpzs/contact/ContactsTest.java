package com.valmezo.rhtx.wpzs.contact;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.net.URL;
import java.util.List;
import java.util.Map;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.content.Intent;
import android.provider.CallLog;
import android.provider.ContactsContract.CommonDataKinds.Phone;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RadioButton;

import com.valmezo.rhtx.wpzs.R;
import com.valmezo.rhtx.wpzs.biz.MainActivity;
import com.valmezo.rhtx.wpzs.biz.contact.ContactAddressActivity;
import com.valmezo.rhtx.wpzs.biz.contact.ContactDetailCallActivity1;
import com.valmezo.rhtx.wpzs.biz.contact.ContactDetailConsumeActivity;
import com.valmezo.rhtx.wpzs.biz.contact.ContactListFragement;
import com.valmezo.rhtx.wpzs.biz.contact.ContactNoteActivity;
import com.valmezo.rhtx.wpzs.biz.contact.ContactUpdateActivity;
import com.valmezo.rhtx.wpzs.biz.contact.ContactViewActivity1;
import com.valmezo.rhtx.wpzs.biz.salesproduct.SalesInfoActivity;
import com.valmezo.rhtx.wpzs.biz.sms.ContactSmsListActivity;
import com.valmezo.rhtx.wpzs.common.ContactsReader;
import com.valmezo.rhtx.wpzs.services.PhoneDataQueryService;
import com.valmezo.rhtx.wpzs.services.ZCBService;
import com.valmezo.rhtx.wpzs.widget.multiselect.MultiSelectActivity;
import com.valmezo.rhtx.wpzs.widget.multiselect.NewMultiSelectActivity;

/** Contacts from the home page's contacts tile. */
public class ContactsTest extends ContactTestBase {

	/** Pulling the list brings the enterprise's contacts (sync 205); letters, search and the group filter. */
	@Test
	public void browseSearchAndFilterContacts() {
		String zhang = server.putContact("10001", "张三", "zs", "zhangsan", "13912340001", "");
		String li = server.putContact("10001", "李四", "ls", "lisi", "18605710002", "");
		server.putContact("10001", "王五", "ww", "wangwu", "18905710003", "");
		server.putGroup("10001", "老客户", zhang, li);
		MainActivity main = loginToMain("13800138000", "123456");
		startedService(ZCBService.class);
		ContactListFragement list = openContacts(main);
		waitUntil("empty list", () -> screenText(main).contains("暂无联系人"));

		ListView listView = (ListView) list.getView().findViewById(R.id.contact_list_new);
		pullDown(listView);
		waitUntil("contacts from the back end", () -> screenText(main).contains("王五"));
		String text = screenText(main);
		System.out.println(text);
		assertFalse(text.contains("暂无联系人"));
		assertTrue(text, text.indexOf("L\n李四") < text.indexOf("W\n王五") && text.indexOf("W\n王五") < text.indexOf("Z\n张三"));
		EditText search = (EditText) list.getView().findViewById(R.id.contact_search_condition);
		assertEquals("共3人", search.getHint().toString());

		// the letter bar: "搜" on top opens the search box, a letter shows itself over the list
		View letters = list.getView().findViewById(R.id.LetterListView01_new);
		touch(letters, 5, letters.getHeight() / 8f);
		assertTrue(search.isShown());
		assertEquals("搜", text(popups().get(0)).trim());
		touch(letters, 5, letters.getHeight() * 7 / 8f);
		assertEquals("Z", text(popups().get(0)).trim());
		search.setText("zs");
		waitUntil("search by initials", () -> screenText(main).contains("Z\n张三") && !screenText(main).contains("王五")
				&& !screenText(main).contains("李四"));
		search.setText("1860");
		waitUntil("search by number", () -> screenText(main).contains("李四") && !screenText(main).contains("张三"));

		// the group filter: "全部" and the groups; picking one lists its members only
		list.getView().findViewById(R.id.top_btn_center1).performClick();
		View popup = popups().get(popups().size() - 1);
		waitUntil("group popup", () -> text(popup).contains("老客户"));
		assertTrue(text(popup), text(popup).contains("群组管理\n全部\n老客户\n"));
		ListView groups = (ListView) popup.findViewById(R.id.group_list_view);
		groups.performItemClick(groups.getChildAt(1), 1, 1);
		waitUntil("group members", () -> screenText(main).contains("老客户") && screenText(main).contains("李四")
				&& screenText(main).contains("张三") && !screenText(main).contains("王五"));
	}

	/** The add form with all its parts; the contact is stored with pinyin, numbers, group link and sync_stat 0. */
	@Test
	public void addContact() {
		server.putGroup("10001", "老客户");
		MainActivity main = loginToMain("13800138000", "123456");
		startedService(ZCBService.class);
		ContactListFragement list = openContacts(main);
		pullDown(list.getView().findViewById(R.id.contact_list_new));
		waitUntil("the group from the back end", () -> screenText(main).contains("最近更新"));
		list.getView().findViewById(R.id.top_btn_right).performClick();
		ContactUpdateActivity edit = next(ContactUpdateActivity.class);
		assertTrue(screenText(edit).contains("新增联系人"));
		((EditText) edit.findViewById(R.id.contact_Name)).setText("张三");
		((RadioButton) edit.findViewById(R.id.contact_gender_2)).setChecked(true);
		((EditText) edit.findViewById(R.id.contact_phone0)).setText("13912341111");
		((EditText) edit.findViewById(R.id.contact_phone1)).setText("057188881234");
		((EditText) edit.findViewById(R.id.contact_company)).setText("铭扬商贸");
		((EditText) edit.findViewById(R.id.contact_post)).setText("经理");
		edit.findViewById(R.id.contact_address).performClick();
		ContactAddressActivity address = next(ContactAddressActivity.class);
		((EditText) address.findViewById(R.id.address_edit)).setText("杭州市西湖区文三路200号");
		address.findViewById(R.id.top_btn_right).performClick();
		backTo(edit, address);
		edit.findViewById(R.id.contact_description).performClick();
		ContactNoteActivity note = next(ContactNoteActivity.class);
		((EditText) note.findViewById(R.id.note_edit)).setText("爱喝绿茶");
		note.findViewById(R.id.top_btn_right).performClick();
		backTo(edit, note);
		edit.findViewById(R.id.contact_birthDay).performClick();
		DatePickerDialog date = (DatePickerDialog) ShadowDialog.getLatestDialog();
		date.updateDate(1988, 4, 20);
		date.getButton(DatePickerDialog.BUTTON_POSITIVE).performClick();
		waitUntil("birthday", () -> screenText(edit).contains("1988-5-20"));
		edit.findViewById(R.id.contact_group).performClick();
		MultiSelectActivity groups = next(MultiSelectActivity.class);
		ListView choice = (ListView) groups.findViewById(R.id.multi_select_list_view);
		waitUntil("groups", () -> choice.getChildCount() == 1);
		choice.performItemClick(choice.getChildAt(0), 0, 0);
		groups.findViewById(R.id.top_btn_right).performClick();
		backTo(edit, groups);
		String form = screenText(edit);
		assertTrue(form, form.contains("杭州市西湖区文三路200...") && form.contains("爱喝绿茶") && form.contains("老客户"));

		edit.findViewById(R.id.top_btn_right).performClick();
		waitUntil("saved", edit::isFinishing);
		assertEquals("操作成功", ShadowToast.getTextOfLatestToast());
		Map<String, String> man = rows("QUERY_TLINKMAN_DATA", "name=?", "张三").get(0);
		assertEquals("zs", man.get("pym"));
		assertEquals("zhangsan", man.get("full_pym"));
		assertEquals("1", man.get("gender"));
		assertEquals("19880520000000", man.get("birthday"));
		assertEquals("杭州市西湖区文三路200号", man.get("company_address"));
		assertEquals("铭扬商贸|经理|爱喝绿茶", man.get("company") + "|" + man.get("job_title") + "|" + man.get("note"));
		assertEquals("0", man.get("sync_stat"));
		List<Map<String, String>> phones = rows("QUERY_TPHONE_DATA", "linkman_id=? and sync_stat=0", man.get("id"));
		assertEquals(2, phones.size());
		assertEquals(1, rows("QUERY_LINMKAN_DATA_IN_LABEL_RELATION", "linkman_id=? and sync_stat=0", man.get("id")).size());
		backTo(main, edit);
		waitUntil("listed", () -> screenText(main).contains("Z\n张三\n13912341111"));
	}

	/** Tapping a contact shows its details: name, gender, numbers, groups. */
	@Test
	public void viewContact() {
		String zhang = server.putContact("10001", "张三", "zs", "zhangsan", "13912340001", "");
		server.putGroup("10001", "老客户", zhang);
		server.putGroup("10001", "常来", zhang);
		MainActivity main = loginToMain("13800138000", "123456");
		ContactListFragement list = openSyncedContacts(main, "张三");
		tapContact(list, "张三", false);
		ContactViewActivity1 view = next(ContactViewActivity1.class);
		String text = screenText(view);
		assertTrue(text, text.contains("张三\n未知\n"));
		assertTrue(text, text.contains("手机\n13912340001\n"));
		assertTrue(text, text.contains("老客户; 常来") || text.contains("常来; 老客户"));
	}

	/** Editing from the details page saves the changes with sync_stat 0 and shows them. */
	@Test
	public void editContact() {
		server.putContact("10001", "张三", "zs", "zhangsan", "13912340001", "");
		MainActivity main = loginToMain("13800138000", "123456");
		ContactListFragement list = openSyncedContacts(main, "张三");
		tapContact(list, "张三", false);
		ContactViewActivity1 view = next(ContactViewActivity1.class);
		view.findViewById(R.id.contact_edit).performClick();
		ContactUpdateActivity edit = next(ContactUpdateActivity.class);
		EditText name = (EditText) edit.findViewById(R.id.contact_Name);
		assertEquals("张三", name.getText().toString());
		name.setText("张三丰");
		((EditText) edit.findViewById(R.id.contact_phone1)).setText("057188889999");
		((RadioButton) edit.findViewById(R.id.contact_gender_1)).setChecked(true);
		edit.findViewById(R.id.top_btn_right).performClick();
		nextTo(view);
		String text = screenText(view);
		assertTrue(text, text.contains("张三丰\n男\n") && text.contains("电话\n057188889999\n"));
		Map<String, String> man = rows("QUERY_TLINKMAN_DATA", "name=?", "张三丰").get(0);
		assertEquals("zsf", man.get("pym"));
		assertEquals("2", man.get("gender"));
		assertEquals("0", man.get("sync_stat"));
	}

	/** Deleting from the edit page marks the contact, its numbers and group links deleted (sync_stat 0). */
	@Test
	public void deleteContact() {
		String zhang = server.putContact("10001", "张三", "zs", "zhangsan", "13912340001", "");
		server.putContact("10001", "李四", "ls", "lisi", "18605710002", "");
		server.putGroup("10001", "老客户", zhang);
		MainActivity main = loginToMain("13800138000", "123456");
		ContactListFragement list = openSyncedContacts(main, "张三");
		tapContact(list, "张三", false);
		ContactViewActivity1 view = next(ContactViewActivity1.class);
		view.findViewById(R.id.contact_edit).performClick();
		ContactUpdateActivity edit = next(ContactUpdateActivity.class);
		edit.findViewById(R.id.contact_delete).performClick();
		AlertDialog confirm = (AlertDialog) ShadowDialog.getLatestDialog();
		assertEquals(edit.getString(R.string.contact_delete_contact_confirm), shadowOf(confirm).getMessage().toString());
		confirm.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		nextTo(view);
		assertTrue(view.isFinishing());
		Map<String, String> man = rows("QUERY_TLINKMAN_DATA", "id=?", zhang).get(0);
		assertEquals("1", man.get("is_deleted"));
		assertEquals("0", man.get("sync_stat"));
		for (Map<String, String> row : rows("QUERY_TPHONE_DATA", "linkman_id=?", zhang)) {
			assertEquals("1", row.get("is_deleted"));
			assertEquals("0", row.get("sync_stat"));
		}
		for (Map<String, String> row : rows("QUERY_LINMKAN_DATA_IN_LABEL_RELATION", "linkman_id=?", zhang)) {
			assertEquals("1", row.get("is_deleted"));
			assertEquals("0", row.get("sync_stat"));
		}
		backTo(main, view);
		waitUntil("list without the contact", () -> screenText(main).contains("李四") && !screenText(main).contains("张三"));
	}

	/** Calling from the list's long-press menu dials the one number; the details page offers a choice of two. */
	@Test
	public void callContact() {
		server.putContact("10001", "张三", "zs", "zhangsan", "13912340001", "");
		MainActivity main = loginToMain("13800138000", "123456");
		ContactListFragement list = openSyncedContacts(main, "张三");
		tapContact(list, "张三", true);
		ShadowDialog.getLatestDialog().findViewById(R.id.goto_call).performClick();
		assertEquals("tel:13912340001", nextIntent(Intent.ACTION_CALL).getData().toString());

		tapContact(list, "张三", false);
		ContactViewActivity1 view = next(ContactViewActivity1.class);
		view.findViewById(R.id.contact_edit).performClick();
		ContactUpdateActivity edit = next(ContactUpdateActivity.class);
		((EditText) edit.findViewById(R.id.contact_phone1)).setText("057188889999");
		edit.findViewById(R.id.top_btn_right).performClick();
		nextTo(view);
		view.findViewById(R.id.detail_menu_call).performClick();
		AlertDialog choice = (AlertDialog) ShadowDialog.getLatestDialog();
		assertEquals(2, choice.getListView().getCount());
		shadowOf(choice).clickOnItem(1);
		assertEquals("tel:057188889999", nextIntent(Intent.ACTION_CALL).getData().toString());
	}

	/** A contact's calls from the phone's call log (all / incoming) and from the back end's call log; a row calls back. */
	@Test
	public void contactCallHistory() throws Exception {
		server.putContact("10001", "张三", "zs", "zhangsan", "13912340001", "");
		long now = System.currentTimeMillis();
		phoneCall("13912340001", CallLog.Calls.INCOMING_TYPE, now - 3600000);
		phoneCall("13912340001", CallLog.Calls.OUTGOING_TYPE, now - 7200000);
		phoneCall("18605710002", CallLog.Calls.INCOMING_TYPE, now);
		String cdr = "http://127.0.0.1:18080/deli/submitCdr.action?CallID=c1&CallType=0&RelReason=16&Calling=13912340001"
				+ "&Called=13800138000&StartTime=" + (now - 60000) + "&EndTime=" + now;
		assertTrue(new String(new URL(cdr).openStream().readAllBytes()).startsWith("00"));
		MainActivity main = loginToMain("13800138000", "123456");
		ContactListFragement list = openSyncedContacts(main, "张三");
		tapContact(list, "张三", false);
		ContactViewActivity1 view = next(ContactViewActivity1.class);
		view.findViewById(R.id.contact_detail_call).performClick();
		ContactDetailCallActivity1 calls = next(ContactDetailCallActivity1.class);
		ListView local = (ListView) calls.findViewById(R.id.local_call_list);
		waitUntil("local calls", () -> local.getCount() == 2);
		assertFalse(screenText(calls).contains("18605710002"));
		calls.findViewById(R.id.contact_call_in).performClick();
		waitUntil("incoming calls", () -> local.getCount() == 1);

		calls.findViewById(R.id.contact_call_all).performClick();
		calls.findViewById(R.id.net_call).performClick();
		ListView net = (ListView) calls.findViewById(R.id.net_call_list);
		waitUntil("network calls", () -> net.isShown() && net.getAdapter().getCount() == 1);
		waitUntil("rows", () -> screenText(calls).contains("13912340001\n13800138000\n"));
		net.performItemClick(net.getChildAt(1), 1, 0);
		assertEquals("tel:13912340001", nextIntent(Intent.ACTION_CALL).getData().toString());
	}

	/** A contact's SMS tab lists the SMS sent to it, after pulling the SMS list (sync 205 of t_smsoutbox). */
	@Test
	public void contactSms() {
		server.putContact("10001", "张三", "zs", "zhangsan", "13912340001", "");
		server.putContact("10001", "李四", "ls", "lisi", "18605710002", "");
		server.putSms("10001", "13912340001", "张三您好，新品到店");
		server.putSms("10001", "18605710002", "李四您好，欢迎光临");
		MainActivity main = loginToMain("13800138000", "123456");
		ContactListFragement list = openSyncedContacts(main, "张三");
		tapContact(list, "张三", false);
		ContactViewActivity1 view = next(ContactViewActivity1.class);
		view.findViewById(R.id.contact_detail_SMS).performClick();
		ContactSmsListActivity sms = next(ContactSmsListActivity.class);
		ViewGroup pager = (ViewGroup) sms.findViewById(R.id.vPager_sms_main);
		waitUntil("the SMS page", () -> pager.getChildCount() == 1);
		pullDown(pager.getChildAt(0).findViewById(R.id.sms_list));
		waitUntil("the contact's SMS", () -> screenText(sms).contains("张三您好，新品到店"));
		assertFalse(screenText(sms).contains("李四您好"));
	}

	/** A contact's purchases, newest first, sorted by amount on request; a row opens the sale. */
	@Test
	public void contactPurchases() {
		String zhang = server.putContact("10001", "张三", "zs", "zhangsan", "13912340001", "");
		MainActivity main = loginToMain("13800138000", "123456");
		ContactListFragement list = openSyncedContacts(main, "张三");
		syncedRow("t_consume_record", "id", "s1", "consume_time", "20130301100000", "pay_amount", "30", "payable", "30",
				"product_count", "1", "products", "绿茶", "is_canceled", "0", "linkman_id", zhang, "is_deleted", "0", "sync_stat", "2");
		syncedRow("t_consume_record", "id", "s2", "consume_time", "20130402110000", "pay_amount", "8", "payable", "8",
				"product_count", "2", "products", "可乐;雪碧", "is_canceled", "0", "linkman_id", zhang, "is_deleted", "0", "sync_stat", "2");
		syncedRow("t_consume_record", "id", "s3", "consume_time", "20130403110000", "pay_amount", "99", "payable", "99",
				"product_count", "1", "products", "红酒", "is_canceled", "0", "linkman_id", "other", "is_deleted", "0", "sync_stat", "2");
		tapContact(list, "张三", false);
		ContactViewActivity1 view = next(ContactViewActivity1.class);
		view.findViewById(R.id.contact_detail_consume).performClick();
		ContactDetailConsumeActivity sales = next(ContactDetailConsumeActivity.class);
		waitUntil("purchases", () -> screenText(sales).contains("绿茶"));
		String text = screenText(sales);
		assertTrue(text, text.indexOf("2种产品") < text.indexOf("绿茶") && text.contains("2013-04-02\n11:00"));
		assertFalse(text.contains("红酒"));
		ViewGroup sortBar = (ViewGroup) sales.findViewById(R.id.contact_sales_list_layout);
		sortBar.getChildAt(1).performClick();
		waitUntil("sorted by amount", () -> screenText(sales).indexOf("绿茶") < screenText(sales).indexOf("2种产品"));
		ListView rows = (ListView) sales.findViewById(R.id.contact_consume_list);
		rows.performItemClick(rows.getChildAt(0), 0, 0);
		assertEquals(SalesInfoActivity.class.getName(),
				shadowOf(sales).getNextStartedActivity().getComponent().getClassName());
	}

	/**
	 * Phone-book contacts are offered on the first opening of the day; importing from the
	 * contacts settings lists only those not stored yet (name and mobile), all preselected.
	 */
	@Test
	public void importPhoneContacts() {
		server.putContact("10001", "张三", "zs", "zhangsan", "13912340001", "");
		phoneContact("1", "张三", "13912340001", Phone.TYPE_MOBILE);
		phoneContact("2", "赵六", "18905710006", Phone.TYPE_MOBILE);
		phoneContact("3", "钱八", "+8613312341234", Phone.TYPE_MOBILE);
		phoneContact("4", "孙七", "057188887777", Phone.TYPE_HOME);
		MainActivity main = loginToMain("13800138000", "123456", ZCBService.class);
		startedService(PhoneDataQueryService.class);
		waitUntil("phone contacts read", () -> ContactsReader.getPinYinByContactName("赵六") != null);
		ContactListFragement list = openContacts(main);
		waitUntil("offer", () -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing()
				&& "手机中有3个联系人，是否导入？".equals(String.valueOf(shadowOf((AlertDialog) ShadowDialog.getLatestDialog()).getMessage())));
		((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
		pullDown(list.getView().findViewById(R.id.contact_list_new));
		waitUntil("contacts from the back end", () -> screenText(main).contains("张三\n"));

		main.findViewById(R.id.radio_button4).performClick();
		main.findViewById(R.id.linkman_set).performClick();
		main.findViewById(R.id.import_linkman).performClick();
		NewMultiSelectActivity pick = next(NewMultiSelectActivity.class);
		waitUntil("candidates", () -> screenText(pick).contains("赵六") && screenText(pick).contains("钱八"));
		assertFalse(screenText(pick).contains("张三"));
		assertFalse(screenText(pick).contains("孙七"));
		assertTrue(((CheckBox) pick.findViewById(R.id.sel_all)).isChecked());
		pick.findViewById(R.id.top_btn_right).performClick();
		waitUntil("imported", pick::isFinishing);
		Map<String, String> zhao = rows("QUERY_TLINKMAN_DATA", "name=?", "赵六").get(0);
		assertEquals("zl", zhao.get("pym"));
		assertEquals("0", zhao.get("sync_stat"));
		assertEquals("13312341234", rows("QUERY_TPHONE_DATA", "linkman_id=?", rows("QUERY_TLINKMAN_DATA", "name=?", "钱八")
				.get(0).get("id")).get(0).get("phone_number"));
		assertEquals(1, rows("QUERY_TLINKMAN_DATA", "name=?", "张三").size());
		main.findViewById(R.id.radio_button1).performClick();
		waitUntil("listed", () -> screenText(main).contains("赵六\n18905710006") && screenText(main).contains("钱八\n13312341234"));
	}
}
