package com.valmezo.rhtx.wpzs.contact;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.time.LocalDate;
import java.time.format.DateTimeFormatter;
import java.util.Map;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import android.app.AlertDialog;
import android.view.KeyEvent;
import android.widget.EditText;
import android.widget.ListView;

import com.valmezo.rhtx.wpzs.R;
import com.valmezo.rhtx.wpzs.biz.MainActivity;
import com.valmezo.rhtx.wpzs.biz.contact.CGNameEditActivity;
import com.valmezo.rhtx.wpzs.biz.contact.ContactGroupDetailActivity1;
import com.valmezo.rhtx.wpzs.biz.contact.ContactGroupListActivity2;
import com.valmezo.rhtx.wpzs.biz.contact.ContactListFragement;
import com.valmezo.rhtx.wpzs.biz.contact.ContactUpdateActivity;
import com.valmezo.rhtx.wpzs.biz.contact.ContactViewActivity1;
import com.valmezo.rhtx.wpzs.biz.settings.ClientBirthdaySettingActivity;

/** The rules the contact, group and birthday jobs rest on. */
public class ContactRulesTest extends ContactTestBase {

	/** Fills the contact form and presses "完成"; returns the toast it answers with. */
	private static String save(ContactUpdateActivity edit, String name, String mobile, String landline) {
		ShadowToast.reset();
		((EditText) edit.findViewById(R.id.contact_Name)).setText(name);
		((EditText) edit.findViewById(R.id.contact_phone0)).setText(mobile);
		((EditText) edit.findViewById(R.id.contact_phone1)).setText(landline);
		edit.findViewById(R.id.top_btn_right).performClick();
		waitUntil("answer", () -> ShadowToast.getTextOfLatestToast() != null);
		return ShadowToast.getTextOfLatestToast();
	}

	/** Name required, mobile required and 1 + 10 digits, landline up to 12 digits, names unique on add and on edit. */
	@Test
	public void contactNameAndNumberChecks() {
		server.putContact("10001", "李四", "ls", "lisi", "18605710002", "");
		MainActivity main = loginToMain("13800138000", "123456");
		ContactListFragement list = openSyncedContacts(main, "李四");
		list.getView().findViewById(R.id.top_btn_right).performClick();
		ContactUpdateActivity edit = next(ContactUpdateActivity.class);
		assertEquals("联系人姓名不能为空\n联系人手机号码不能为空", save(edit, " ", "", ""));
		assertEquals("联系人手机号码格式不正确\n联系人固定号码格式不正确", save(edit, "张三", "1391234000", "0571-8888"));
		assertEquals("联系人手机号码格式不正确", save(edit, "张三", "23912340001", ""));
		assertEquals("联系人固定号码格式不正确", save(edit, "张三", "13912340001", "0571888812345"));
		assertEquals("该联系人名称已存在，不能保存", save(edit, "李四", "13912340001", ""));
		assertFalse(edit.isFinishing());
		assertTrue(rows("QUERY_TLINKMAN_DATA", "name=?", "张三").isEmpty());
		assertEquals("操作成功", save(edit, "张三", "13912340001", "057188881234"));
		assertTrue(edit.isFinishing());
		backTo(main, edit);

		tapContact(list, "李四", false);
		ContactViewActivity1 view = next(ContactViewActivity1.class);
		view.findViewById(R.id.contact_edit).performClick();
		ContactUpdateActivity change = next(ContactUpdateActivity.class);
		assertEquals("该联系人名称已存在，不能保存", save(change, "张三", "18605710002", ""));
		assertEquals("操作成功", save(change, "李四", "18605710003", ""));
		assertEquals(1, rows("QUERY_TLINKMAN_DATA", "name=? and is_deleted=0", "李四").size());
	}

	/** Local changes wait with sync_stat 0 and reach the back end on the next pull; soft deletes arrive as is_deleted 1. */
	@Test
	public void softDeletesAndNewContactsReachTheBackEnd() {
		String zhang = server.putContact("10001", "张三", "zs", "zhangsan", "13912340001", "");
		server.putGroup("10001", "老客户", zhang);
		MainActivity main = loginToMain("13800138000", "123456");
		ContactListFragement list = openSyncedContacts(main, "张三");
		tapContact(list, "张三", false);
		ContactViewActivity1 view = next(ContactViewActivity1.class);
		view.findViewById(R.id.contact_edit).performClick();
		ContactUpdateActivity edit = next(ContactUpdateActivity.class);
		edit.findViewById(R.id.contact_delete).performClick();
		((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		nextTo(view);
		backTo(main, view);
		ContactUpdateActivity add = addContact(list, "赵六", "18905710006", "");
		waitUntil("saved", add::isFinishing);
		backTo(main, add);
		assertEquals(2, rows("QUERY_DATA_SYNC/t_linkman", null).size());
		assertEquals(2, rows("QUERY_DATA_SYNC/t_phone", null).size());
		assertEquals(1, rows("QUERY_DATA_SYNC/t_label_relation", null).size());

		pullDown(list.getView().findViewById(R.id.contact_list_new));
		waitUntil("uploaded", () -> rows("QUERY_DATA_SYNC/t_linkman", null).isEmpty() && rows("QUERY_DATA_SYNC/t_phone", null).isEmpty()
				&& rows("QUERY_DATA_SYNC/t_label_relation", null).isEmpty());
		boolean zhaoUp = false;
		for (Map<String, Object> row : server.rows("10001", "t_linkman")) {
			if (zhang.equals(row.get("id"))) {
				assertEquals("1", String.valueOf(row.get("is_deleted")));
			}
			zhaoUp |= "赵六".equals(row.get("name")) && "0".equals(String.valueOf(row.get("is_deleted")));
		}
		assertTrue(zhaoUp);
		for (Map<String, Object> row : server.rows("10001", "t_label_relation")) {
			assertEquals("1", String.valueOf(row.get("is_deleted")));
		}
		waitUntil("list", () -> screenText(main).contains("赵六\n") && !screenText(main).contains("张三"));
	}

	/** Adds a group by name from the group list's "新建"; returns the toast and whether the page closed. */
	private static String addGroup(ContactGroupListActivity2 groups, String name) {
		ShadowToast.reset();
		groups.findViewById(R.id.top_btn_right).performClick();
		CGNameEditActivity edit = next(CGNameEditActivity.class);
		((EditText) edit.findViewById(R.id.cg_edit_name)).setText(name);
		edit.findViewById(R.id.top_btn_right).performClick();
		String answer = ShadowToast.getTextOfLatestToast() + (edit.isFinishing() ? " closed" : "");
		edit.finish();
		backTo(groups, edit);
		return answer;
	}

	/** Group names: not blank, at most 16 characters, unique among live groups; a deleted group's name comes back to it. */
	@Test
	public void groupNameChecks() {
		String zhang = server.putContact("10001", "张三", "zs", "zhangsan", "13912340001", "");
		server.putGroup("10001", "老客户", zhang);
		String fresh = server.putGroup("10001", "新客户");
		MainActivity main = loginToMain("13800138000", "123456");
		ContactGroupListActivity2 groups = openGroupList(openSyncedContacts(main, "张三"));
		assertEquals("分组名称不能为空", addGroup(groups, "  "));
		assertEquals("分组名称过长", addGroup(groups, "一二三四五六七八九十一二三四五六七"));
		assertEquals("该分组已存在", addGroup(groups, "老客户"));
		assertEquals("操作成功 closed", addGroup(groups, "一二三四五六七八九十一二三四五六"));

		tapRow((ListView) groups.findViewById(R.id.cg_list_new), "新客户", false);
		ContactGroupDetailActivity1 detail = next(ContactGroupDetailActivity1.class);
		detail.findViewById(R.id.top_btn_right).performClick();
		ShadowDialog.getLatestDialog().findViewById(R.id.cancel_group).performClick();
		AlertDialog confirm = (AlertDialog) ShadowDialog.getLatestDialog();
		assertEquals("确定删除该分组吗？", org.robolectric.Shadows.shadowOf(confirm).getMessage().toString());
		confirm.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		waitUntil("deleted", detail::isFinishing);
		backTo(groups, detail);
		assertEquals("操作成功 closed", addGroup(groups, "新客户"));
		Map<String, String> revived = rows("QUERY_TLABEL_BY_NAME/新客户", null).get(0);
		assertEquals(fresh, revived.get("id"));
		assertEquals("0", revived.get("is_deleted"));

		tapRow((ListView) groups.findViewById(R.id.cg_list_new), "老客户", false);
		ContactGroupDetailActivity1 old = next(ContactGroupDetailActivity1.class);
		old.findViewById(R.id.top_btn_right).performClick();
		ShadowDialog.getLatestDialog().findViewById(R.id.edit_group_name).performClick();
		CGNameEditActivity rename = next(CGNameEditActivity.class);
		((EditText) rename.findViewById(R.id.cg_edit_name)).setText("新客户");
		rename.findViewById(R.id.top_btn_right).performClick();
		assertEquals("已有同名分组", ShadowToast.getTextOfLatestToast());
		assertFalse(rename.isFinishing());
		((EditText) rename.findViewById(R.id.cg_edit_name)).setText("");
		rename.findViewById(R.id.top_btn_right).performClick();
		assertEquals("分组名称不能为空", ShadowToast.getTextOfLatestToast());
		((EditText) rename.findViewById(R.id.cg_edit_name)).setText("老客户");
		rename.findViewById(R.id.top_btn_right).performClick();
		assertTrue(rename.isFinishing());
	}

	private static String birthdayIn(int days) {
		return LocalDate.now().plusDays(days).withYear(1988).format(DateTimeFormatter.ofPattern("yyyyMMdd")) + "000000";
	}

	/** "3天内" holds today to 2 days on, "一周内" today to 6 days on; past birthdays never. */
	@Test
	public void birthdayRanges() {
		int[] offsets = { -1, 0, 2, 3, 6, 7 };
		for (int i = 0; i < offsets.length; i++) {
			server.putContact("10001", "客户" + i, "kh", "kehu" + i, "1391234000" + i, birthdayIn(offsets[i]));
		}
		MainActivity main = loginToMain("13800138000", "123456");
		ContactListFragement contacts = openSyncedContacts(main, "客户5");
		ContactGroupListActivity2 groups = openGroupList(contacts);
		tapRow((ListView) groups.findViewById(R.id.cg_list_new), "最近生日", false);
		com.valmezo.rhtx.wpzs.biz.contact.ContactBirthdayGroupDetailActivity birthdays =
				next(com.valmezo.rhtx.wpzs.biz.contact.ContactBirthdayGroupDetailActivity.class);
		waitUntil("3 days", () -> screenText(birthdays).contains("客户1\n"));
		String text = screenText(birthdays);
		assertTrue(text, text.contains("客户2\n") && !text.contains("客户0") && !text.contains("客户3"));
		birthdays.finish();
		backTo(groups, birthdays);
		groups.finish();
		backTo(main, groups);

		main.findViewById(R.id.radio_button4).performClick();
		main.findViewById(R.id.linkman_set).performClick();
		main.findViewById(R.id.contacts_arrows).performClick();
		ClientBirthdaySettingActivity setting = next(ClientBirthdaySettingActivity.class);
		setting.findViewById(R.id.setting_week_within).performClick();
		setting.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		setting.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
		backTo(main, setting);
		main.findViewById(R.id.radio_button1).performClick();
		ContactGroupListActivity2 again = openGroupList(contacts);
		waitUntil("a week", () -> screenText(again).contains("最近生日(4)"));
	}

	/** The reduced edition gets no purchases: the tab and "销售记录" answer with a toast. */
	@Test
	public void reducedEditionHasNoPurchases() {
		server.putContact("10001", "张三", "zs", "zhangsan", "13912340001", "");
		MainActivity main = loginToMain("13900139000", "123456");
		ContactListFragement list = openSyncedContacts(main, "张三");
		tapContact(list, "张三", false);
		ContactViewActivity1 view = next(ContactViewActivity1.class);
		view.findViewById(R.id.contact_detail_consume).performClick();
		assertEquals("此功能仅完整版可用", ShadowToast.getTextOfLatestToast());
		ShadowToast.reset();
		view.findViewById(R.id.detail_menu_consume).performClick();
		assertEquals("此功能仅完整版可用", ShadowToast.getTextOfLatestToast());
		waitUntil("idle", () -> true);
		assertEquals(null, org.robolectric.Shadows.shadowOf(view).getNextStartedActivity());
	}
}
