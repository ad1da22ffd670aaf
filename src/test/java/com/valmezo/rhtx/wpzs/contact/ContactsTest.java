package com.valmezo.rhtx.wpzs.contact;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.util.List;
import java.util.Map;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import com.valmezo.rhtx.wpzs.R;
import com.valmezo.rhtx.wpzs.biz.MainActivity;
import com.valmezo.rhtx.wpzs.biz.contact.ContactListFragement;
import com.valmezo.rhtx.wpzs.biz.contact.ContactUpdateActivity;
import com.valmezo.rhtx.wpzs.services.ZCBService;

/** Contacts (C1–C11) from the home page's contacts tile. */
public class ContactsTest extends ContactTestBase {

	/** C1: pulling the list brings the enterprise's contacts (sync 205); letters, search and the group filter. */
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

	/** C3: a new contact is stored with pinyin, its numbers and sync_stat 0, and shows in the list. */
	@Test
	public void addContact() {
		MainActivity main = loginToMain("13800138000", "123456");
		ContactListFragement list = openContacts(main);
		ContactUpdateActivity edit = addContact(list, "张三", "13912341111", "057188881234");
		waitUntil("saved", edit::isFinishing);
		assertEquals("操作成功", ShadowToast.getTextOfLatestToast());
		List<Map<String, String>> man = rows("QUERY_TLINKMAN_DATA", "name=?", "张三");
		assertEquals(1, man.size());
		assertEquals("zs", man.get(0).get("pym"));
		assertEquals("zhangsan", man.get(0).get("full_pym"));
		assertEquals("0", man.get(0).get("sync_stat"));
		List<Map<String, String>> phones = rows("QUERY_TPHONE_DATA", "linkman_id=?", man.get(0).get("id"));
		assertEquals(2, phones.size());
		backTo(main, edit);
		waitUntil("listed", () -> screenText(main).contains("张三\n13912341111"));
	}
}
