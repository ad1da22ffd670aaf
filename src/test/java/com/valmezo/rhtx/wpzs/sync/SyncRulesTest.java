package com.valmezo.rhtx.wpzs.sync;

import static com.valmezo.rhtx.wpzs.sync.SyncTest.LINKMAN;
import static com.valmezo.rhtx.wpzs.sync.SyncTest.answerPrompt;
import static com.valmezo.rhtx.wpzs.sync.SyncTest.row;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.junit.Test;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.database.Cursor;
import android.net.Uri;
import android.view.View;

import com.valmezo.rhtx.wpzs.AppTestBase;
import com.valmezo.rhtx.wpzs.R;
import com.valmezo.rhtx.wpzs.bean.AssignmentInfo;
import com.valmezo.rhtx.wpzs.bean.ContactDetailInfo;
import com.valmezo.rhtx.wpzs.biz.MainActivity;
import com.valmezo.rhtx.wpzs.dao.LinkmanDaoImpl;
import com.valmezo.rhtx.wpzs.dao.SmsOutboxDaoImpl;
import com.valmezo.rhtx.wpzs.dao.TaskDaoImpl;
import com.valmezo.rhtx.wpzs.services.ZCBService;
import com.valmezo.rhtx.wpzs.widget.WaitingDialog;

/** The rules the sync rests on: pages, versions, what is never uploaded, a failing back end. */
public class SyncRulesTest extends AppTestBase {

	@Test
	public void largeTablesGoUpAndComeDownInPages() {
		List<Map<String, Object>> theirs = new ArrayList<Map<String, Object>>();
		for (int i = 0; i < 1001; i++) {
			theirs.add(row(LINKMAN, "id", "T" + i, "name", "客户" + i, "gender", "0"));
		}
		server.upload("10001", "t_linkman", theirs);
		MainActivity main = loginToMain("13800138000", "123456", ZCBService.class);
		fullSyncAtStart();
		assertEquals(1001, new LinkmanDaoImpl(main).queryLinkmanDataAll().size());

		LinkmanDaoImpl dao = new LinkmanDaoImpl(main);
		for (int i = 0; i < 1201; i++) {
			dao.insertLinkmanData(contact("M" + i, "新客" + i), "20240101120000");
		}
		syncNow(main);
		Set<Object> versions = new HashSet<Object>();
		for (Map<String, Object> r : server.rows("10001", "t_linkman")) {
			if (((String) r.get("id")).startsWith("M")) {
				versions.add(r.get("version"));
			}
		}
		assertEquals(2202, server.rows("10001", "t_linkman").size());
		assertEquals(3, versions.size());
		assertEquals(0, pending(main, "t_linkman"));
	}

	@Test
	public void onlyRowsNewerThanTheLocalVersionComeDown() {
		server.upload("10001", "t_linkman", Arrays.asList(row(LINKMAN, "id", "L1", "name", "李四", "gender", "2")));
		MainActivity main = loginToMain("13800138000", "123456", ZCBService.class);
		fullSyncAtStart();
		assertEquals("1", local(main).get("李四").get("version"));
		new LinkmanDaoImpl(main).updateLinkmanData(contact("L1", "李四四"), "20240101120000");
		server.upload("10001", "t_linkman", Arrays.asList(row(LINKMAN, "id", "L3", "name", "赵六", "gender", "1")));

		syncNow(main);
		Map<String, Object> l1 = server.rows("10001", "t_linkman").get(1);
		assertEquals("李四四", l1.get("name"));
		assertEquals("3", l1.get("version"));
		assertEquals("3", local(main).get("李四四").get("version"));
		assertEquals("3", local(main).get("赵六").get("version"));
		assertEquals(2, local(main).size());
	}

	@Test
	public void outboxChangesStayLocalWhileOtherTablesGoUp() {
		Map<String, Object> sms = row("id,order_id,linkman_id,linkman_name,dest_number,sender,display_number,content,"
				+ "submit_time,scheduled_time,send_time,app_type,sms_status,report_time,report_code,report_status,msg_id,"
				+ "server_id,visible,priority,area_code,network,content_md5,creator_id,creator_agent_tel,create_time,"
				+ "modify_time,is_deleted,dest_number_count", "id", "S1", "order_id", "O1", "content", "您好", "sms_status", "2",
				"app_type", "0");
		sms.put("is_index", true);
		sms.put("is_multi_send", false);
		sms.put("is_scheduled_sms", false);
		server.upload("10001", "t_smsoutbox", Arrays.asList(sms));
		MainActivity main = loginToMain("13800138000", "123456", ZCBService.class);
		fullSyncAtStart();

		new SmsOutboxDaoImpl(main).deleteSMSById("S1");
		AssignmentInfo task = new AssignmentInfo();
		task.setId("K1");
		task.setContent("回访李四");
		new TaskDaoImpl(main).insertTask(task);
		syncNow(main);
		assertEquals("回访李四", server.rows("10001", "t_task").get(0).get("content"));
		assertEquals("0", server.rows("10001", "t_smsoutbox").get(0).get("is_deleted"));
		assertEquals(1, pending(main, "t_smsoutbox"));
		assertEquals(0, pending(main, "t_task"));
	}

	@Test
	public void failingBackEndIsReportedAndChangesStayPending() {
		server.fail("/node/SyncDataNew.do");
		MainActivity main = loginToMain("13800138000", "123456", ZCBService.class);
		new LinkmanDaoImpl(main).insertLinkmanData(contact("M1", "新客"), "20240101120000");
		answerPrompt(DialogInterface.BUTTON_POSITIVE);
		assertEquals("", ((android.widget.TextView) main.findViewById(R.id.mywp_hot_new_num)).getText().toString());
		waitUntil("failure toast", () -> "同步失败，请检查网络".equals(org.robolectric.shadows.ShadowToast.getTextOfLatestToast()));
		assertTrue(WaitingDialog.dialog == null);
		assertEquals(1, pending(main, "t_linkman"));
		assertTrue(server.crashReports().get(0).get("exceptionInfo").contains("500"));
	}

	/** Accepts the full sync the start offers and waits until it is done. */
	private static void fullSyncAtStart() {
		answerPrompt(DialogInterface.BUTTON_POSITIVE);
		waitUntil("full sync", () -> WaitingDialog.dialog == null);
	}

	/** Sync now on the data sync page, in manual mode. */
	private static void syncNow(MainActivity main) {
		View icon = main.findViewById(R.id.manual_sync_icon);
		if (icon == null) {
			main.findViewById(R.id.radio_button4).performClick();
			main.findViewById(R.id.data_syn_item).performClick();
			main.findViewById(R.id.setting_rb_man).performClick();
		}
		main.findViewById(R.id.manual_sync_icon).performClick();
		answerPrompt(DialogInterface.BUTTON_POSITIVE);
		waitUntil("sync now", () -> WaitingDialog.dialog == null);
	}

	private static ContactDetailInfo contact(String id, String name) {
		ContactDetailInfo c = new ContactDetailInfo();
		c.setId(id);
		c.setName(name);
		return c;
	}

	private static Map<String, Map<String, Object>> local(Context context) {
		Map<String, Map<String, Object>> byName = new HashMap<String, Map<String, Object>>();
		for (Map<String, Object> l : new LinkmanDaoImpl(context).queryLinkmanDataAll()) {
			byName.put((String) l.get("name"), l);
		}
		return byName;
	}

	/** Rows of a table the app still has to upload, counted by its provider. */
	private static int pending(Context context, String table) {
		Cursor c = context.getContentResolver().query(
				Uri.parse("content://com.valmezo.android.wpzs.provider/QUERY_DATA_COUNT_SYNC/" + table), null, null, null, null);
		c.moveToFirst();
		int n = c.getInt(0);
		c.close();
		return n;
	}
}
