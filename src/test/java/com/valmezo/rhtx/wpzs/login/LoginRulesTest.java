package com.valmezo.rhtx.wpzs.login;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import android.app.Activity;
import android.widget.TextView;

import com.valmezo.rhtx.wpzs.AppTestBase;
import com.valmezo.rhtx.wpzs.R;
import com.valmezo.rhtx.wpzs.biz.login.ForcedPasswordResetActivity;
import com.valmezo.rhtx.wpzs.biz.login.ForgetPasswordActivity;
import com.valmezo.rhtx.wpzs.biz.login.ForgetPasswordNextActivity;
import com.valmezo.rhtx.wpzs.biz.login.PasswordLandingActivity;
import com.valmezo.rhtx.wpzs.biz.login.PasswordResetActivity;

/** The rules the login jobs rest on: input checks, the back end's refusals and the password screens' checks. */
public class LoginRulesTest extends AppTestBase {

	/** Empty or malformed account and empty password are refused on the phone, before any request. */
	@Test
	public void loginChecksAccountAndPassword() {
		launch();
		PasswordLandingActivity landing = next(PasswordLandingActivity.class);
		assertEquals("请输入账号", dialogAfterLogin(landing, "", "123456"));
		assertEquals("账号格式错误", dialogAfterLogin(landing, "12345", "123456"));
		assertEquals("请输入密码", dialogAfterLogin(landing, "13800138000", ""));
		assertEquals("请输入密码", dialogAfterLogin(landing, "0571-88880001", ""));
	}

	/** The back end refuses an unknown account (12), a wrong password (13) and enterprises out of their service period (80, 90). */
	@Test
	public void backEndRefusalsAreShown() {
		launch();
		PasswordLandingActivity landing = next(PasswordLandingActivity.class);
		assertEquals("用户不存在", toastAfterLogin(landing, "13000130000", "123456"));
		assertEquals("用户密码不正确", toastAfterLogin(landing, "13800138000", "654321"));
		assertEquals("企业已经超过服务有效期", toastAfterLogin(landing, "13500135000", "123456"));
		assertEquals("企业尚未到达服务开通日期", toastAfterLogin(landing, "13300133000", "123456"));
	}

	/** The forced reset checks each field in turn, and a wrong SMS code is refused by the back end. */
	@Test
	public void forcedResetChecksFieldsAndCode() {
		launch();
		LoginTest.login(next(PasswordLandingActivity.class), "13600136000", "1001");
		ForcedPasswordResetActivity reset = next(ForcedPasswordResetActivity.class);
		int[] fields = { R.id.forced_password_reset_vcode, R.id.old_password_input, R.id.forced_password_reset_input,
				R.id.forced_password_reset_affirm };
		String[] messages = { "请输入验证码", "请输入原密码", "请输入新密码", "请输入重复新密码" };
		for (int i = 0; i < fields.length; i++) {
			reset.findViewById(R.id.forced_password_reset_complete).performClick();
			assertEquals(messages[i], ShadowToast.getTextOfLatestToast());
			PasswordTest.type(reset, fields[i], i == 0 ? "000000" : i == 1 ? "1001" : "246810");
		}
		PasswordTest.type(reset, R.id.forced_password_reset_affirm, "246811");
		reset.findViewById(R.id.forced_password_reset_complete).performClick();
		assertEquals("新密码和重复新密码不一致", ShadowToast.getTextOfLatestToast());

		PasswordTest.type(reset, R.id.forced_password_reset_affirm, "246810");
		reset.findViewById(R.id.forced_password_reset_complete).performClick();
		waitUntil("result dialog", () -> ShadowDialog.getLatestDialog() != null
				&& ShadowDialog.getLatestDialog().findViewById(R.id.alert_affirm_text) != null);
		assertEquals("密码修改失败!", ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.alert_affirm_text))
				.getText().toString());
	}

	/** The forgotten-password screens check the number, the code and the two new passwords. */
	@Test
	public void forgottenPasswordChecks() {
		launch();
		next(PasswordLandingActivity.class).findViewById(R.id.forget_password).performClick();
		ForgetPasswordActivity forget = next(ForgetPasswordActivity.class);
		forget.findViewById(R.id.forget_next_btn).performClick();
		assertEquals("请输入手机号", dialogMessage());
		PasswordTest.type(forget, R.id.fgt_phonenumber_input, "0571-88880001");
		forget.findViewById(R.id.forget_next_btn).performClick();
		assertEquals("电话号码格式错误", dialogMessage());
		PasswordTest.type(forget, R.id.fgt_phonenumber_input, "13000130000");
		forget.findViewById(R.id.forget_next_btn).performClick();
		waitUntil("refusal", () -> "没有找到对应的用户".equals(ShadowToast.getTextOfLatestToast()));

		PasswordTest.type(forget, R.id.fgt_phonenumber_input, "13800138000");
		forget.findViewById(R.id.forget_next_btn).performClick();
		ForgetPasswordNextActivity check = next(ForgetPasswordNextActivity.class);
		check.findViewById(R.id.fgt_next_next).performClick();
		assertEquals("请输入验证码", dialogMessage());
		PasswordTest.type(check, R.id.fgt_activecode_input, "x");
		check.findViewById(R.id.fgt_next_next).performClick();
		assertEquals("验证码输入错误", dialogMessage());

		String sms = server.smsSentTo("13800138000").get(0);
		PasswordTest.type(check, R.id.fgt_activecode_input, sms.replaceAll("\\D", ""));
		check.findViewById(R.id.fgt_next_next).performClick();
		PasswordResetActivity reset = next(PasswordResetActivity.class);
		reset.findViewById(R.id.password_reset_complete).performClick();
		assertEquals("请输入新密码", dialogMessage());
		PasswordTest.type(reset, R.id.password_reset_input, "135790");
		reset.findViewById(R.id.password_reset_complete).performClick();
		assertEquals("请输入确认密码", dialogMessage());
		PasswordTest.type(reset, R.id.password_reset_affirm, "135791");
		reset.findViewById(R.id.password_reset_complete).performClick();
		assertEquals("两次输入密码应保持一致", dialogMessage());
	}

	private static String dialogAfterLogin(PasswordLandingActivity landing, String account, String password) {
		LoginTest.login(landing, account, password);
		return dialogMessage();
	}

	private static String toastAfterLogin(Activity landing, String account, String password) {
		ShadowToast.reset();
		LoginTest.login((PasswordLandingActivity) landing, account, password);
		waitUntil("refusal of " + account, () -> ShadowToast.getTextOfLatestToast() != null);
		return ShadowToast.getTextOfLatestToast();
	}

	private static String dialogMessage() {
		return shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString();
	}
}
