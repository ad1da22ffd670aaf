package com.valmezo.rhtx.wpzs.sms;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.time.Duration;
import java.util.List;

import org.junit.Test;
import org.robolectric.shadows.ShadowSmsManager;
import org.robolectric.shadows.ShadowToast;

import android.app.Activity;
import android.os.Looper;
import android.telephony.SmsManager;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.valmezo.rhtx.wpzs.R;
import com.valmezo.rhtx.wpzs.biz.settings.SmsSignatureSettingActivity;
import com.valmezo.rhtx.wpzs.biz.sms.SMSSendActivity;
import com.valmezo.rhtx.wpzs.dao.SmsOutboxDaoImpl;

/** The settings rows of "我的店铺" and the phone as the enterprise's SMS channel. */
public class SmsSettingsTest extends SmsTestBase {

	/** Tab 4 ("我的店铺" in the full edition), then one of its rows. */
	void openSetting(int row) {
		main.findViewById(R.id.radio_button4).performClick();
		idle();
		main.findViewById(row).performClick();
		idle();
	}

	@Test
	public void setsThePhoneAsSmsChannel() {
		login(false);
		openSetting(R.id.sms_export_item);
		assertTrue(screenText(main).contains("短信导出"));
		main.findViewById(R.id.sms_export_layout).performClick();
		main.findViewById(R.id.setting_rb_auto).performClick();
		main.findViewById(R.id.top_btn_left).performClick();
		confirm("已开启手机发送短信");
		waitUntil("saved", () -> "操作成功".equals(ShadowToast.getTextOfLatestToast()));
		assertArrayEquals(new String[] { "true", "auto" }, server.smsChannel(ENT));
		assertTrue(screenText(main).contains("退出"));
	}

	@Test
	public void switchesTheSignatureOff() {
		login(false);
		openSetting(R.id.sms_signature_item);
		String text = screenText(main);
		assertTrue(text, text.contains("短信签名") && text.contains("铭扬便利"));
		main.findViewById(R.id.play_screen_sms_signature).performClick();
		main.findViewById(R.id.top_btn_left).performClick();
		confirm("确定关闭短信签名吗？");
		waitUntil("saved", () -> "操作成功".equals(ShadowToast.getTextOfLatestToast()));
		assertEquals("false", server.smsSignature(ENT).get("smsSignatureEnabled"));

		SMSSendActivity send = compose();
		addRecipient(send, "13812345678");
		((EditText) send.findViewById(R.id.msgContent)).setText("今日特价");
		send.findViewById(R.id.top_btn_right).performClick();
		waitUntil("sent", () -> !server.smsSentTo("13812345678").isEmpty());
		assertEquals(List.of("今日特价"), server.smsSentTo("13812345678"));
	}

	@Test
	public void setsACustomSignatureText() {
		login(false);
		openSetting(R.id.sms_signature_item);
		main.findViewById(R.id.lt_sms_sigature).performClick();
		SmsSignatureSettingActivity setting = next(SmsSignatureSettingActivity.class);
		setting.findViewById(R.id.rio_user_defined_sms_signature).performClick();
		setting.findViewById(R.id.top_btn_right).performClick();
		assertEquals("自定义签名不能为空", ShadowToast.getTextOfLatestToast());
		((EditText) setting.findViewById(R.id.edt_user_defined_sms_signature)).setText("铭扬小店");
		setting.findViewById(R.id.top_btn_right).performClick();
		waitUntil("saved", setting::isFinishing);
		assertEquals("custom", server.smsSignature(ENT).get("type"));
		assertEquals("铭扬小店", server.smsSignature(ENT).get("smsSignature_bz"));
		finished(setting);
		resumed(main);
		assertEquals("铭扬小店", ((TextView) main.findViewById(R.id.txt_sms_sigature)).getText().toString());
	}

	@Test
	public void phoneSendsTheQueuedSmsAndReportsThem() {
		server.setSmsChannel(ENT, "true", "confirm");
		String order = server.placeSms(ENT, "0", "今晚八点前到店有礼", null, true, "13812345678", "13912345678");
		login(false);
		// A notice shown first holds the confirmation back: close it and wait for the next poll.
		waitUntil("confirm dialog", () -> {
			View notice = windowWith(R.id.notice_cancle);
			if (notice != null) {
				notice.findViewById(R.id.notice_cancle).performClick();
				shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(60));
			}
			return windowWith(R.id.send_btn) != null;
		});
		View dialog = windowWith(R.id.send_btn);
		assertTrue(texts(dialog).contains("13812345678,13912345678") && texts(dialog).contains("今晚八点前到店有礼"));
		dialog.findViewById(R.id.send_btn).performClick();
		idle();
		ShadowSmsManager.TextSmsParams sent = shadowOf(SmsManager.getDefault()).getLastSentTextMessageParams();
		assertEquals("13912345678", sent.getDestinationAddress());
		assertEquals("今晚八点前到店有礼", sent.getText());
		try {
			sent.getSentIntent().send(main, Activity.RESULT_OK, null);
		} catch (Exception e) {
			throw new AssertionError(e);
		}
		waitUntil("reported", () -> "短信发送成功".equals(ShadowToast.getTextOfLatestToast()));
		assertEquals("2", server.smsOrders(ENT).get(0).get("sms_status"));
		waitUntil("synced", () -> new SmsOutboxDaoImpl(main).querySMSOutboxList() != null);
		assertEquals(order, new SmsOutboxDaoImpl(main).querySMSOutboxList().values().iterator().next().getOrderId());
	}
}
