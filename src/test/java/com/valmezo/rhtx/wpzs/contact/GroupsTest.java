package com.valmezo.rhtx.wpzs.contact;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.util.List;
import java.util.Map;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import android.app.AlertDialog;
import android.widget.EditText;
import android.widget.ListView;

import com.valmezo.rhtx.wpzs.R;
import com.valmezo.rhtx.wpzs.biz.MainActivity;
import com.valmezo.rhtx.wpzs.biz.contact.CGNameEditActivity;
import com.valmezo.rhtx.wpzs.biz.contact.ContactGroupDetailActivity1;
import com.valmezo.rhtx.wpzs.biz.contact.ContactGroupListActivity2;
import com.valmezo.rhtx.wpzs.widget.multiselect.NewMultiSelectActivity;

/** Contact groups from the group management page the contact list's group popup leads to. */
public class GroupsTest extends ContactTestBase {

	private String zhang;
	private String li;

	/** The back end holds 张三 and 李四 in 老客户, 王五 in 新客户; the phone logs in and pulls the contacts. */
	private ContactGroupListActivity2 openGroups(MainActivity main) {
		zhang = server.putContact("10001", "张三", "zs", "zhangsan", "13912340001", "");
		li = server.putContact("10001", "李四", "ls", "lisi", "18605710002", "");
		String wang = server.putContact("10001", "王五", "ww", "wangwu", "18905710003", "");
		server.putGroup("10001", "老客户", zhang, li);
		server.putGroup("10001", "新客户", wang);
		return openGroupList(openSyncedContacts(main, "王五"));
	}

	/** Opens a group's page from the group list. */
	private static ContactGroupDetailActivity1 openGroup(ContactGroupListActivity2 groups, String name) {
		tapRow((ListView) groups.findViewById(R.id.cg_list_new), name, false);
		ContactGroupDetailActivity1 detail = next(ContactGroupDetailActivity1.class);
		waitUntil("members", () -> screenText(detail).contains(name));
		return detail;
	}

	/** Picks an option of a group page's "more" menu. */
	private static void menu(ContactGroupDetailActivity1 detail, int option) {
		detail.findViewById(R.id.top_btn_right).performClick();
		ShadowDialog.getLatestDialog().findViewById(option).performClick();
	}

	/** Groups with member counts after the synthetic "最近生日"; search; pulling brings new groups. */
	@Test
	public void browseGroups() {
		MainActivity main = loginToMain("13800138000", "123456");
		ContactGroupListActivity2 groups = openGroups(main);
		waitUntil("groups", () -> screenText(groups).contains("新客户(1)"));
		String text = screenText(groups);
		assertTrue(text, text.contains("最近生日(0)\n") && text.contains("老客户(2)\n"));
		EditText search = (EditText) groups.findViewById(R.id.contact_grou_text_new);
		search.setText("老");
		waitUntil("search", () -> screenText(groups).contains("老客户(2)") && !screenText(groups).contains("新客户"));
		search.setText("");
		server.putGroup("10001", "VIP", zhang);
		pullDown(groups.findViewById(R.id.cg_list_new));
		waitUntil("group from the back end", () -> screenText(groups).contains("VIP(1)"));
	}

	/** "新建" adds a group (sync_stat 0) that the list then shows empty. */
	@Test
	public void createGroup() {
		MainActivity main = loginToMain("13800138000", "123456");
		ContactGroupListActivity2 groups = openGroups(main);
		groups.findViewById(R.id.top_btn_right).performClick();
		CGNameEditActivity edit = next(CGNameEditActivity.class);
		assertTrue(screenText(edit).contains("新增分组"));
		((EditText) edit.findViewById(R.id.cg_edit_name)).setText("常来");
		edit.findViewById(R.id.top_btn_right).performClick();
		assertTrue(edit.isFinishing());
		assertEquals("操作成功", ShadowToast.getTextOfLatestToast());
		backTo(groups, edit);
		waitUntil("new group", () -> screenText(groups).contains("常来(0)"));
		Map<String, String> label = rows("QUERY_TLABEL_BY_NAME/常来", null).get(0);
		assertEquals("0", label.get("is_deleted"));
	}

	/** Renaming from the group page's menu changes the name on the page and in t_label. */
	@Test
	public void renameGroup() {
		MainActivity main = loginToMain("13800138000", "123456");
		ContactGroupDetailActivity1 detail = openGroup(openGroups(main), "老客户");
		menu(detail, R.id.edit_group_name);
		CGNameEditActivity edit = next(CGNameEditActivity.class);
		EditText name = (EditText) edit.findViewById(R.id.cg_edit_name);
		assertEquals("老客户", name.getText().toString());
		name.setText("老朋友");
		edit.findViewById(R.id.top_btn_right).performClick();
		assertTrue(edit.isFinishing());
		backTo(detail, edit);
		assertEquals("老朋友", ((android.widget.Button) detail.findViewById(R.id.top_btn_center)).getText().toString());
		assertTrue(rows("QUERY_TLABEL_BY_NAME/老客户", null).isEmpty());
		assertEquals(1, rows("QUERY_TLABEL_BY_NAME/老朋友", null).size());
	}

	/** Deleting a group that has members warns with their count, then marks the group and its links deleted. */
	@Test
	public void deleteGroup() {
		MainActivity main = loginToMain("13800138000", "123456");
		ContactGroupListActivity2 groups = openGroups(main);
		ContactGroupDetailActivity1 detail = openGroup(groups, "老客户");
		menu(detail, R.id.cancel_group);
		AlertDialog confirm = (AlertDialog) ShadowDialog.getLatestDialog();
		assertEquals("组内还有2个联系人，您确认直接删除该分组信息吗？", shadowOf(confirm).getMessage().toString());
		confirm.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		waitUntil("deleted", detail::isFinishing);
		Map<String, String> label = rows("QUERY_TLABEL_BY_NAME/老客户", null).get(0);
		assertEquals("1", label.get("is_deleted"));
		for (Map<String, String> link : rows("QUERY_LINMKAN_DATA_IN_LABEL_RELATION", "label_id=?", label.get("id"))) {
			assertEquals("1", link.get("is_deleted"));
			assertEquals("0", link.get("sync_stat"));
		}
		backTo(groups, detail);
		waitUntil("group gone", () -> screenText(groups).contains("新客户(1)") && !screenText(groups).contains("老客户"));
	}

	/** A group's page lists its members only, under their letters. */
	@Test
	public void viewMembers() {
		MainActivity main = loginToMain("13800138000", "123456");
		ContactGroupDetailActivity1 detail = openGroup(openGroups(main), "老客户");
		waitUntil("members", () -> screenText(detail).contains("张三"));
		String text = screenText(detail);
		assertTrue(text, text.contains("L\n李四\n") && text.contains("Z\n张三\n"));
		assertFalse(text.contains("王五"));
	}

	/** Adding members offers only the contacts not in the group and links the picked ones (sync_stat 0). */
	@Test
	public void addMembers() {
		MainActivity main = loginToMain("13800138000", "123456");
		ContactGroupDetailActivity1 detail = openGroup(openGroups(main), "老客户");
		menu(detail, R.id.add_group_member);
		NewMultiSelectActivity pick = next(NewMultiSelectActivity.class);
		ListView candidates = (ListView) pick.findViewById(R.id.contact_list);
		tapRow(candidates, "王五", false);
		assertFalse(screenText(pick).contains("张三"));
		pick.findViewById(R.id.top_btn_right).performClick();
		waitUntil("picked", pick::isFinishing);
		backTo(detail, pick);
		waitUntil("new member", () -> screenText(detail).contains("王五"));
		String group = rows("QUERY_TLABEL_BY_NAME/老客户", null).get(0).get("id");
		List<Map<String, String>> links = rows("QUERY_LINMKAN_DATA_IN_LABEL_RELATION", "label_id=? and sync_stat=0", group);
		assertEquals(1, links.size());
		assertEquals("0", links.get(0).get("is_deleted"));
	}

	/** Removing picked members asks first, then marks their links deleted and tells how many. */
	@Test
	public void removeMembers() {
		MainActivity main = loginToMain("13800138000", "123456");
		ContactGroupDetailActivity1 detail = openGroup(openGroups(main), "老客户");
		menu(detail, R.id.cancel_group_member);
		NewMultiSelectActivity pick = next(NewMultiSelectActivity.class);
		tapRow((ListView) pick.findViewById(R.id.contact_list), "张三", false);
		assertFalse(screenText(pick).contains("王五"));
		pick.findViewById(R.id.top_btn_right).performClick();
		waitUntil("picked", pick::isFinishing);
		backTo(detail, pick);
		AlertDialog confirm = (AlertDialog) ShadowDialog.getLatestDialog();
		assertEquals("确定删除选中的联系人吗", shadowOf(confirm).getMessage().toString());
		confirm.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		waitUntil("removed", () -> "成功删除1条联系人".equals(ShadowToast.getTextOfLatestToast()));
		waitUntil("list", () -> screenText(detail).contains("李四") && !screenText(detail).contains("张三"));
		Map<String, String> link = rows("QUERY_LINMKAN_DATA_IN_LABEL_RELATION", "linkman_id=?", zhang).get(0);
		assertEquals("1", link.get("is_deleted"));
		assertEquals("0", link.get("sync_stat"));
	}

	/** The group SMS preselects the members, opens the SMS page with them as recipients and sends to them. */
	@Test
	public void smsToGroup() {
		MainActivity main = loginToMain("13800138000", "123456");
		ContactGroupDetailActivity1 detail = openGroup(openGroups(main), "老客户");
		menu(detail, R.id.cancel_send_sms);
		NewMultiSelectActivity pick = next(NewMultiSelectActivity.class);
		waitUntil("members preselected", () -> screenText(pick).contains("李四") && screenText(pick).contains("张三"));
		pick.findViewById(R.id.top_btn_right).performClick();
		waitUntil("picked", pick::isFinishing);
		backTo(detail, pick);
		com.valmezo.rhtx.wpzs.biz.sms.SMSSendActivity send = next(com.valmezo.rhtx.wpzs.biz.sms.SMSSendActivity.class);
		waitUntil("recipients", () -> screenText(send).contains("张三") && screenText(send).contains("李四"));
		((EditText) send.findViewById(R.id.msgContent)).setText("本周老客户九折");
		send.findViewById(R.id.top_btn_right).performClick();
		waitUntil("sent", () -> server.smsSentTo("13912340001").toString().contains("本周老客户九折")
				&& server.smsSentTo("18605710002").toString().contains("本周老客户九折"));
	}
}
