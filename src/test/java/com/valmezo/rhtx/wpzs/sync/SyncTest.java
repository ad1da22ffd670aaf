package com.valmezo.rhtx.wpzs.sync;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.util.Arrays;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.junit.Test;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.view.KeyEvent;
import android.widget.RadioButton;
import android.widget.TextView;

import com.valmezo.rhtx.wpzs.AppTestBase;
import com.valmezo.rhtx.wpzs.R;
import com.valmezo.rhtx.wpzs.bean.ContactDetailInfo;
import com.valmezo.rhtx.wpzs.biz.MainActivity;
import com.valmezo.rhtx.wpzs.dao.HotSMSDaoImpl;
import com.valmezo.rhtx.wpzs.dao.LinkmanDaoImpl;
import com.valmezo.rhtx.wpzs.services.ZCBService;
import com.valmezo.rhtx.wpzs.widget.WaitingDialog;

/** The two-way data sync as a person starts it: at start by the sync setting, sync now, pull to refresh. */
public class SyncTest extends AppTestBase {

	static final String LINKMAN = "id,name,alias,gender,birthday,id_number,points,pym,full_pym,note,company,department,"
			+ "job_title,home_address,company_address,email,qq,msn,fax,reserve1,reserve2,reserve3,reserve4,reserve5,"
			+ "creator_id,creator_agent_tel,create_time,modify_time,is_deleted";

	@Test
	public void startWithPromptSettingLoadsTemplatesThenOffersFullSync() {
		server.upload("10001", "t_linkman", Arrays.asList(row(LINKMAN, "id", "L1", "name", "李四", "gender", "2")));
		MainActivity main = loginToMain("13800138000", "123456", ZCBService.class);
		waitUntil("prompt", () -> shownDialog("是否立即同步全部数据？") != null);
		assertEquals("3", ((TextView) main.findViewById(R.id.mywp_hot_new_num)).getText().toString());
		HotSMSDaoImpl hot = new HotSMSDaoImpl(main);
		assertEquals(2, hot.queryHotSMSByCategoryName("生日祝福").size());
		assertEquals(2, hot.queryHotSMSByCategoryName("节假日祝福").size());
		assertEquals(0, new LinkmanDaoImpl(main).queryLinkmanDataAll().size());

		((AlertDialog) shownDialog("是否立即同步全部数据？")).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		waitUntil("full sync", () -> new LinkmanDaoImpl(main).queryLinkmanDataAll().size() == 1);
		assertEquals("李四", new LinkmanDaoImpl(main).queryLinkmanDataAll().get(0).get("name"));
	}

	@Test
	public void chosenSyncSettingRulesTheNextStart() {
		MainActivity main = loginToMain("13800138000", "123456", ZCBService.class);
		main = restartWith(main, R.id.setting_rb_man);
		assertTrue(shownDialog("是否立即同步全部数据？") == null);
		assertEquals(0, new LinkmanDaoImpl(main).queryLinkmanDataAll().size());

		main = restartWith(main, R.id.setting_rb_auto);
		MainActivity started = main;
		waitUntil("full sync", () -> new LinkmanDaoImpl(started).queryLinkmanDataAll().size() == 1);
		assertTrue(shownDialog("是否立即同步全部数据？") == null);
	}

	@Test
	public void syncNowSendsLocalRowsAndFetchesOthers() {
		MainActivity main = loginToMain("13800138000", "123456", ZCBService.class);
		answerPrompt(DialogInterface.BUTTON_NEGATIVE);
		server.upload("10001", "t_linkman", Arrays.asList(row(LINKMAN, "id", "L1", "name", "李四", "gender", "2")));
		ContactDetailInfo mine = new ContactDetailInfo();
		mine.setId("L2");
		mine.setName("王五");
		new LinkmanDaoImpl(main).insertLinkmanData(mine, "20240101120000");

		main.findViewById(R.id.radio_button4).performClick();
		main.findViewById(R.id.data_syn_item).performClick();
		main.findViewById(R.id.manual_sync_icon).performClick();
		assertTrue(shownDialog("是否立即同步全部数据？") == null);
		main.findViewById(R.id.setting_rb_man).performClick();
		main.findViewById(R.id.manual_sync_icon).performClick();
		answerPrompt(DialogInterface.BUTTON_POSITIVE);
		assertTrue(shownDialog("正在同步，请稍候") != null);
		waitUntil("sync now", () -> WaitingDialog.dialog == null);

		assertEquals("王五", server.rows("10001", "t_linkman").get(1).get("name"));
		Map<String, String> local = new HashMap<String, String>();
		for (Map<String, Object> l : new LinkmanDaoImpl(main).queryLinkmanDataAll()) {
			local.put((String) l.get("name"), l.get("sync_stat") + "/" + l.get("version"));
		}
		String uploaded = "2/" + server.rows("10001", "t_linkman").get(1).get("version");
		assertEquals(uploaded, local.get("王五"));
		assertEquals(uploaded, local.get("李四"));
	}

	@Test
	public void pullingContactListFetchesNewContacts() {
		MainActivity main = loginToMain("13800138000", "123456", ZCBService.class);
		answerPrompt(DialogInterface.BUTTON_NEGATIVE);
		main.findViewById(R.id.mywp_contacts_icon).performClick();
		server.upload("10001", "t_linkman", Arrays.asList(row(LINKMAN, "id", "L1", "name", "李四", "gender", "2")));
		assertTrue(!screenText(main).contains("李四"));
		pullDown(main.findViewById(R.id.contact_list_new));
		waitUntil("refreshed list", () -> screenText(main).contains("李四"));
	}

	/** Waits for the start sync's offer of a full sync and answers it. */
	static void answerPrompt(int button) {
		waitUntil("prompt", () -> shownDialog("是否立即同步全部数据？") != null);
		AlertDialog prompt = (AlertDialog) shownDialog("是否立即同步全部数据？");
		prompt.getButton(button).performClick();
		waitUntil("prompt closed", () -> !prompt.isShowing());
	}

	/** Picks a sync setting on its page, lets another phone add a contact, exits and starts the app again. */
	private MainActivity restartWith(MainActivity main, int setting) {
		waitUntil("start sync", () -> WaitingDialog.dialog == null);
		AlertDialog prompt = (AlertDialog) shownDialog("是否立即同步全部数据？");
		if (prompt != null) {
			prompt.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
			waitUntil("prompt closed", () -> !prompt.isShowing());
		}
		main.findViewById(R.id.radio_button4).performClick();
		main.findViewById(R.id.data_syn_item).performClick();
		main.findViewById(setting).performClick();
		assertTrue(((RadioButton) main.findViewById(setting)).isChecked());
		assertTrue(!((RadioButton) main.findViewById(R.id.setting_rb_alert)).isChecked());
		main.findViewById(R.id.top_btn_left).performClick();
		main.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		((AlertDialog) shownDialog("确定退出程序吗？")).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		waitUntil("exit", () -> main.isFinishing());
		server.upload("10001", "t_linkman", Arrays.asList(row(LINKMAN, "id", "L1", "name", "李四", "gender", "2")));
		launch();
		MainActivity next = next(MainActivity.class);
		waitUntil("start sync", () -> WaitingDialog.dialog == null);
		return next;
	}

	/** A row with every key the app's download reads, "" where not given. */
	static Map<String, Object> row(String keys, String... kv) {
		Map<String, Object> row = new LinkedHashMap<String, Object>();
		for (String k : keys.split(",")) {
			row.put(k, "is_deleted".equals(k) ? "0" : "");
		}
		for (int i = 0; i < kv.length; i += 2) {
			row.put(kv[i], kv[i + 1]);
		}
		return row;
	}
}
