package com.valmezo.rhtx.wpzs.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import static org.robolectric.Shadows.shadowOf;

import java.io.File;
import java.nio.file.Files;
import java.util.List;
import java.util.Map;

import org.junit.Test;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.webkit.WebView;
import android.widget.CheckBox;
import android.widget.EditText;
import android.view.KeyEvent;
import android.widget.RadioButton;

import com.valmezo.rhtx.wpzs.AppTestBase;
import com.valmezo.rhtx.wpzs.R;
import com.valmezo.rhtx.wpzs.biz.MainActivity;
import com.valmezo.rhtx.wpzs.biz.contact.ContactListFragement;
import com.valmezo.rhtx.wpzs.biz.contact.ContactUpdateActivity;
import com.valmezo.rhtx.wpzs.biz.event.EventFragment;
import com.valmezo.rhtx.wpzs.biz.ewap.EwapPromoteFragment;
import com.valmezo.rhtx.wpzs.biz.hangupsms.HangUpSMSListFragment;
import com.valmezo.rhtx.wpzs.biz.hotmsg.HotSMSFragment;
import com.valmezo.rhtx.wpzs.biz.more.MoreFragment;
import com.valmezo.rhtx.wpzs.biz.mywp.MainFragment;
import com.valmezo.rhtx.wpzs.biz.mywp.MyWPFragment;
import com.valmezo.rhtx.wpzs.biz.notice.NoticeWapActivity;
import com.valmezo.rhtx.wpzs.biz.salesproduct.SalesAndProductFragment;
import com.valmezo.rhtx.wpzs.biz.sms.SmsMainFragment;
import com.valmezo.rhtx.wpzs.biz.task.AssignmentListFragment;
import com.valmezo.rhtx.wpzs.services.ZCBService;
import com.valmezo.rhtx.wpzs.widget.WaitingDialog;

/** The main window: its tabs for both editions, the home tiles' second-level pages. */
public class MainWindowTest extends AppTestBase {

	private static final int[] TABS = { R.id.radio_button1, R.id.radio_button2, R.id.radio_button3, R.id.radio_button4 };

	@Test
	public void fullEditionShowsFourTabsWithTheirPages() {
		MainActivity main = loginToMain("13800138000", "123456", ZCBService.class);
		assertTabs(main, new String[] { "首页", "短信", "推广", "我的店铺" }, MainFragment.class, SmsMainFragment.class,
				EwapPromoteFragment.class, MyWPFragment.class);
	}

	@Test
	public void reducedEditionShowsShopAndMoreTabs() {
		MainActivity main = loginToMain("13900139000", "123456", ZCBService.class);
		assertTabs(main, new String[] { "首页", "短信", "我的店铺", "更多" }, MainFragment.class, SmsMainFragment.class,
				MyWPFragment.class, MoreFragment.class);
	}

	@Test
	public void homeTilesOpenTheirPagesAndBackReturnsHome() {
		MainActivity main = loginToMain("13800138000", "123456", ZCBService.class);
		int[] tiles = { R.id.mywp_hot_sms_icon, R.id.mywp_assignment_icon, R.id.mywp_activity_icon, R.id.mywp_e_popularize_icon,
				R.id.mywp_sale_icon, R.id.mywp_hang_up_sms_icon, R.id.mywp_contacts_icon };
		String[] pages = { HotSMSFragment.class.getName(), AssignmentListFragment.class.getName(), EventFragment.class.getName(),
				EwapPromoteFragment.class.getName() + "secondFrag", SalesAndProductFragment.class.getName(),
				HangUpSMSListFragment.class.getName(), ContactListFragement.class.getName() };
		for (int i = 0; i < tiles.length; i++) {
			main.findViewById(tiles[i]).performClick();
			assertTrue(pages[i], shown(main, pages[i]));
			assertTrue(!shown(main, MainFragment.class.getName()));
			main.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
			assertTrue(pages[i] + " closed", shown(main, MainFragment.class.getName()));
			assertTrue(!shown(main, pages[i]));
		}
	}

	@Test
	public void backOnHomeAsksToExitThenUploadsAndCloses() {
		MainActivity main = loginToMain("13800138000", "123456", ZCBService.class);
		waitUntil("start sync", () -> WaitingDialog.dialog == null);
		main.findViewById(R.id.mywp_contacts_icon).performClick();
		main.findViewById(R.id.top_btn_right).performClick();
		ContactUpdateActivity add = next(ContactUpdateActivity.class);
		((EditText) add.findViewById(R.id.contact_Name)).setText("张三");
		((EditText) add.findViewById(R.id.contact_phone0)).setText("13912345678");
		add.findViewById(R.id.top_btn_right).performClick();
		waitUntil("saved", () -> add.isFinishing());
		main.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		main.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));

		AlertDialog exit = (AlertDialog) shownDialog("确定退出程序吗？");
		CheckBox keep = (CheckBox) exit.findViewById(R.id.checkBox);
		assertEquals("退出后保留来电弹屏", keep.getText().toString());
		exit.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		waitUntil("upload and finish", () -> main.isFinishing());
		List<Map<String, Object>> linkmen = server.rows("10001", "t_linkman");
		assertEquals(1, linkmen.size());
		assertEquals("张三", linkmen.get(0).get("name"));
		assertEquals("13912345678", server.rows("10001", "t_phone").get(0).get("phone_number"));
		assertEquals(Intent.CATEGORY_HOME, shadowOf(main).getNextStartedActivity().getCategories().iterator().next());
	}

	@Test
	public void newerVersionIsOfferedAndDownloaded() throws Exception {
		server.offerVersion("2.2.0");
		MainActivity main = loginToMain("13800138000", "123456", ZCBService.class);
		AlertDialog update = (AlertDialog) shownDialog("发现新版本，是否立即更新？");
		update.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		File apk = new File(main.getExternalFilesDir(null), "wpzs.apk");
		waitUntil("download", () -> apk.length() > 0);
		assertEquals("wpzs 2.2.0", new String(Files.readAllBytes(apk.toPath()), "UTF-8"));
	}

	@Test
	public void homeShowsNewestNoticeAndOpensItsPage() {
		MainActivity main = loginToMain("13800138000", "123456", ZCBService.class);
		waitUntil("notice", () -> shownDialog("为提升服务质量，系统将于本周日凌晨2:00至4:00进行维护") != null);
		Dialog notice = shownDialog("为提升服务质量");
		notice.findViewById(R.id.alert_affirm_text).performClick();
		NoticeWapActivity page = next(NoticeWapActivity.class);
		assertTrue(!notice.isShowing());
		assertTrue(screenText(page).contains("公告"));
		WebView web = (WebView) page.findViewById(R.id.noticewap_webview);
		assertEquals("http://127.0.0.1:18080/wap/notice.html?id=b001", shadowOf(web).getLastLoadedUrl());
	}

	private static void assertTabs(MainActivity main, String[] labels, Class<?>... pages) {
		for (int i = TABS.length - 1; i >= 0; i--) {
			RadioButton tab = (RadioButton) main.findViewById(TABS[i]);
			assertEquals(labels[i], tab.getText().toString());
			tab.performClick();
			assertTrue(labels[i], shown(main, pages[i].getName()));
			assertTrue(tab.isSelected());
		}
	}

	private static boolean shown(MainActivity main, String tag) {
		Fragment f = main.getSupportFragmentManager().findFragmentByTag(tag);
		return f != null && f.isVisible();
	}
}
