package com.valmezo.rhtx.wpzs.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.io.InputStream;
import java.io.OutputStream;
import java.lang.reflect.Method;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowSmsManager;
import org.robolectric.shadows.ShadowToast;

import android.app.Dialog;
import android.telephony.SmsManager;
import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.TextView;

import com.valmezo.rhtx.wpzs.AppTestBase;
import com.valmezo.rhtx.wpzs.R;
import com.valmezo.rhtx.wpzs.biz.login.ForcedPasswordResetActivity;
import com.valmezo.rhtx.wpzs.biz.login.ForgetPasswordActivity;
import com.valmezo.rhtx.wpzs.biz.login.ForgetPasswordNextActivity;
import com.valmezo.rhtx.wpzs.biz.login.OrderBizAcitivity;
import com.valmezo.rhtx.wpzs.biz.login.PasswordLandingActivity;
import com.valmezo.rhtx.wpzs.biz.login.PasswordResetActivity;
import com.valmezo.rhtx.wpzs.biz.login.UseGuideActivity;

/** The forced reset of a default password, the forgotten password and the service-order page. */
public class PasswordTest extends AppTestBase {

	/** A default password must be replaced, with a code sent by SMS; the new one then logs in. */
	@Test
	public void defaultPasswordIsReplacedWithSmsCode() {
		launch();
		LoginTest.login(next(PasswordLandingActivity.class), "13600136000", "1001");
		ForcedPasswordResetActivity reset = next(ForcedPasswordResetActivity.class);
		reset.findViewById(R.id.get_vcode).performClick();
		waitUntil("code toast", () -> "验证码已经通过短信发送到您的手机，请注意查收。".equals(ShadowToast.getTextOfLatestToast()));
		assertTrue(text(reset, R.id.get_vcode), text(reset, R.id.get_vcode).endsWith("秒后可重发"));

		type(reset, R.id.forced_password_reset_vcode, smsCode("13600136000"));
		type(reset, R.id.old_password_input, "1001");
		type(reset, R.id.forced_password_reset_input, "246810");
		type(reset, R.id.forced_password_reset_affirm, "246810");
		reset.findViewById(R.id.forced_password_reset_complete).performClick();
		waitUntil("result dialog", () -> ShadowDialog.getLatestDialog() != null
				&& ShadowDialog.getLatestDialog().findViewById(R.id.alert_affirm_text) != null);
		Dialog done = ShadowDialog.getLatestDialog();
		assertEquals("密码修改成功!", ((TextView) done.findViewById(R.id.alert_affirm_text)).getText().toString());
		done.findViewById(R.id.alert_affirm_btn).performClick();

		LoginTest.login(next(PasswordLandingActivity.class), "13600136000", "246810");
		next(UseGuideActivity.class);
	}

	/** A forgotten password is reset with the code the back end sends, then the app logs in with it. */
	@Test
	public void forgottenPasswordIsResetWithSmsCode() {
		launch();
		PasswordLandingActivity landing = next(PasswordLandingActivity.class);
		type(landing, R.id.phonenumber_input, "13900139000");
		// The link is hidden (GONE) as the code sets it; its handler opens the screen.
		assertEquals(View.GONE, landing.findViewById(R.id.forget_password).getVisibility());
		landing.findViewById(R.id.forget_password).performClick();
		ForgetPasswordActivity forget = next(ForgetPasswordActivity.class);
		assertEquals("13900139000", text(forget, R.id.fgt_phonenumber_input));
		forget.findViewById(R.id.forget_next_btn).performClick();

		ForgetPasswordNextActivity check = next(ForgetPasswordNextActivity.class);
		type(check, R.id.fgt_activecode_input, smsCode("13900139000"));
		check.findViewById(R.id.fgt_next_next).performClick();

		PasswordResetActivity reset = next(PasswordResetActivity.class);
		type(reset, R.id.password_reset_input, "135790");
		type(reset, R.id.password_reset_affirm, "135790");
		reset.findViewById(R.id.password_reset_complete).performClick();
		next(UseGuideActivity.class);
		assertEquals("密码重置成功", ShadowToast.getTextOfLatestToast());
	}

	/** The service-order page opens at the URL built from order_biz_url; its bridge sends SMS and logs in with the default password. */
	@Test
	public void orderPageOpensAccountAndLogsIn() throws Exception {
		launch();
		PasswordLandingActivity landing = next(PasswordLandingActivity.class);
		landing.findViewById(R.id.service_activate).performClick();
		OrderBizAcitivity order = next(OrderBizAcitivity.class);
		WebView web = (WebView) order.findViewById(R.id.orderbiz_webview);
		String url = shadowOf(web).getLastLoadedUrl();
		assertTrue(url, url.startsWith("http://127.0.0.1:18080/wap/orderBiz.html?resolution=")
				&& url.contains("&clientVersion=2.1.0&"));
		assertTrue(http(url, null).contains("立即开通"));
		String opened = http("http://127.0.0.1:18080/wap/openAccount.action", "cellNo=13100131000&shopName=%E5%B0%8F%E5%BA%97");
		assertTrue(opened, opened.contains("android.enterWPZS('0','13100131000')"));

		Object bridge = shadowOf(web).getJavascriptInterface("android");
		Method sms = bridge.getClass().getMethod("applyAuthenticationCode", String.class, String.class, String.class);
		sms.setAccessible(true);
		sms.invoke(bridge, "13100131000", "10690001", "KT");
		ShadowSmsManager.TextSmsParams sent = shadowOf(SmsManager.getDefault()).getLastSentTextMessageParams();
		assertEquals("10690001", sent.getDestinationAddress());
		assertEquals("KT", sent.getText());

		Method enter = bridge.getClass().getMethod("enterWPZS", String.class, String.class);
		enter.setAccessible(true);
		enter.invoke(bridge, "0", "13100131000");
		next(ForcedPasswordResetActivity.class);
	}

	/** The verification code in the last SMS the back end sent to this number. */
	private String smsCode(String tel) {
		waitUntil("SMS to " + tel, () -> !server.smsSentTo(tel).isEmpty());
		return server.smsSentTo(tel).get(server.smsSentTo(tel).size() - 1).replaceAll("\\D", "");
	}

	static void type(android.app.Activity a, int id, String text) {
		((EditText) a.findViewById(id)).setText(text);
	}

	static String text(android.app.Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	private static String http(String url, String form) throws Exception {
		HttpURLConnection c = (HttpURLConnection) new URL(url).openConnection();
		if (form != null) {
			c.setDoOutput(true);
			try (OutputStream out = c.getOutputStream()) {
				out.write(form.getBytes(StandardCharsets.UTF_8));
			}
		}
		try (InputStream in = c.getInputStream()) {
			return new String(in.readAllBytes(), StandardCharsets.UTF_8);
		}
	}
}
