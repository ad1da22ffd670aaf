package com.valmezo.rhtx.wpzs.shop;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.math.BigInteger;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.security.MessageDigest;

import org.junit.Test;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebView;

import com.valmezo.rhtx.wpzs.AppTestBase;
import com.valmezo.rhtx.wpzs.R;
import com.valmezo.rhtx.wpzs.biz.MainActivity;
import com.valmezo.rhtx.wpzs.biz.event.EventFragment;
import com.valmezo.rhtx.wpzs.biz.more.MoreFragment;
import com.valmezo.rhtx.wpzs.biz.netfax.NetworkFaxFragment;
import com.valmezo.rhtx.wpzs.biz.settings.AboutSoftFragment;
import com.valmezo.rhtx.wpzs.biz.unipay.UnionPayFragment;
import com.valmezo.rhtx.wpzs.biz.unipay.UnionPayWebActivity;
import com.valmezo.rhtx.wpzs.util.AppPreferencesUtil;
import com.valmezo.rhtx.wpzs.widget.WaitingDialog;

/** Settings rows of My shop (call pop-up switch, About and update) and the web pages (UnionPay, fax, More, events). */
@GraphicsMode(GraphicsMode.Mode.LEGACY)
public class SettingsAndPagesTest extends AppTestBase {

	static AlertDialog exitDialog(MainActivity main) {
		main.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
		return dialog;
	}

	/** The last dialog shown with this message. */
	static AlertDialog dialogWith(String message) {
		AlertDialog found = shown(message);
		assertNotNull("dialog " + message, found);
		return found;
	}

	static AlertDialog shown(String message) {
		AlertDialog found = null;
		for (Dialog d : ShadowDialog.getShownDialogs()) {
			if (d instanceof AlertDialog && message.equals(String.valueOf(shadowOf((AlertDialog) d).getMessage()))) {
				found = (AlertDialog) d;
			}
		}
		return found;
	}

	@Test
	public void callPopUpSwitchTurnsOffAndOn() {
		MainActivity main = MyShopTest.openMyShop();
		assertNotNull(exitDialog(main).findViewById(R.id.checkBox));
		main.findViewById(R.id.play_screen_item).performClick();
		assertEquals("0", AppPreferencesUtil.getStringByKey("key_play_screen", main));
		assertNull(exitDialog(main).findViewById(R.id.checkBox));
		main.findViewById(R.id.setting_play_screen_img).performClick();
		assertEquals("1", AppPreferencesUtil.getStringByKey("key_play_screen", main));
		assertNotNull(exitDialog(main).findViewById(R.id.checkBox));
	}

	@Test
	public void aboutShowsTheVersionAndDownloadsTheUpdate() throws Exception {
		server.offerAppVersion("2.2.0");
		MainActivity main = MyShopTest.openMyShop();
		dialogWith("发现新版本，是否立即更新？").getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
		main.findViewById(R.id.about_item).performClick();
		View about = MyShopTest.fragment(main, AboutSoftFragment.class).getView();
		String text = screenText(main);
		assertTrue(text, text.contains("V2.1.0") && text.contains("4006001234") && text.contains("800012345"));
		about.findViewById(R.id.txt_about_sitetel_value).performClick();
		assertEquals(Uri.parse("tel:4006001234"), MyShopTest.started().getData());

		about.findViewById(R.id.btn_download_version).performClick();
		dialogWith("发现新版本，是否下载？").getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		waitUntil("downloading", () -> "正在后台下载新版本".equals(MyShopTest.lastToast()));
		waitUntil("downloaded", () -> {
			about.findViewById(R.id.btn_download_version).performClick();
			dialogWith("发现新版本，是否下载？").getButton(DialogInterface.BUTTON_POSITIVE).performClick();
			waitUntil("install offer", () -> true);
			return shown("新版本已下载完成，是否安装？") != null;
		});
		dialogWith("新版本已下载完成，是否安装？").getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		Intent install = MyShopTest.started();
		assertEquals(Intent.ACTION_VIEW, install.getAction());
		assertEquals("application/vnd.android.package-archive", install.getType());
		assertEquals("wpzs 2.2.0", new String(Files.readAllBytes(Paths.get(install.getData().getPath())), StandardCharsets.UTF_8));
	}

	@Test
	public void unionPayOpensPosRecordsSmsAndAccountSettings() {
		server.enableFeature("10001", "unipay");
		MainActivity main = MyShopTest.login("13800138000");
		main.findViewById(R.id.mywp_sale_icon).performClick();
		View page = MyShopTest.fragment(main, UnionPayFragment.class).getView();
		String token = AppPreferencesUtil.getStringByKey("loginTokenId", main);
		page.findViewById(R.id.sms_main_hangoff_sms).performClick();
		UnionPayWebActivity pos = next(UnionPayWebActivity.class);
		assertTrue(screenText(pos).contains("POS交易查询"));
		assertEquals("http://127.0.0.1:18080/unipay/web/unipayService/toPosSearch.action?&token=" + token + "&actionType=1",
				shadowOf((WebView) pos.findViewById(R.id.unionpay_web_webview)).getLastLoadedUrl());
		page.findViewById(R.id.sms_main_send_sms).performClick();
		UnionPayWebActivity sms = next(UnionPayWebActivity.class);
		assertTrue(screenText(sms).contains("银联短信设置"));
		assertEquals("http://127.0.0.1:18080/unipay/web/unipayService/gotoSmsManage.action?&token=" + token + "&actionType=1",
				shadowOf((WebView) sms.findViewById(R.id.unionpay_web_webview)).getLastLoadedUrl());
		page.findViewById(R.id.sms_main_account_setting).performClick();
		UnionPayWebActivity account = next(UnionPayWebActivity.class);
		assertTrue(screenText(account).contains("银联账户设置"));
		assertEquals("http://127.0.0.1:18080/unipay/web/unipay/unipaySet.action?&token=" + token + "&entid=10001",
				shadowOf((WebView) account.findViewById(R.id.unionpay_web_webview)).getLastLoadedUrl());
	}

	@Test
	public void networkFaxOpensItsPage() throws Exception {
		server.enableFeature("10001", "netfax");
		MainActivity main = MyShopTest.login("13800138000");
		main.findViewById(R.id.mywp_sale_icon).performClick();
		View page = MyShopTest.fragment(main, NetworkFaxFragment.class).getView();
		assertTrue(screenText(main).contains("网络传真"));
		String loaded = shadowOf((WebView) page.findViewById(R.id.network_fax_webview)).getLastLoadedUrl();
		assertTrue(loaded, loaded.startsWith("http://127.0.0.1:18080/wap/netfax.html?"));
		String served = new String(new URL(loaded).openStream().readAllBytes(), StandardCharsets.UTF_8);
		assertTrue(served, served.contains("网络传真") && served.contains("13800138000"));
		Uri url = Uri.parse(loaded);
		assertEquals("13800138000", url.getQueryParameter("jfCode"));
		assertEquals("13800138000", url.getQueryParameter("userAccount"));
		String sum = new BigInteger(1, MessageDigest.getInstance("MD5").digest(("1380013800013800138000"
				+ url.getQueryParameter("timestamp") + "MD5_KEY_PLACEHOLDER").getBytes(StandardCharsets.UTF_8))).toString(16);
		assertEquals(String.format("%32s", sum).replace(' ', '0'), url.getQueryParameter("hashcode").toLowerCase());
	}

	@Test
	public void morePageOfTheReducedEdition() {
		MainActivity main = MyShopTest.login("13900139000");
		main.findViewById(R.id.radio_button4).performClick();
		View page = MyShopTest.fragment(main, MoreFragment.class).getView();
		assertTrue(screenText(main).contains("更多"));
		WebView web = (WebView) page.findViewById(R.id.myWebview);
		assertEquals("http://service.example/m/more.html", shadowOf(web).getLastLoadedUrl());
		assertTrue(WaitingDialog.dialog.isShowing());
		shadowOf(web).getWebChromeClient().onProgressChanged(web, 100);
		assertEquals(null, WaitingDialog.dialog);
	}

	@Test
	public void eventsTileOpensAndClosesTheEventPage() {
		MainActivity main = MyShopTest.login("13800138000");
		main.findViewById(R.id.mywp_activity_icon).performClick();
		View page = MyShopTest.fragment(main, EventFragment.class).getView();
		assertTrue(screenText(main).contains("活动相关"));
		page.findViewById(R.id.top_btn_left).performClick();
		assertFalse(screenText(main).contains("活动相关"));
	}
}
