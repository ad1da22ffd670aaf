package com.valmezo.rhtx.wpzs.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.valmezo.rhtx.wpzs.AppTestBase;
import com.valmezo.rhtx.wpzs.R;
import com.valmezo.rhtx.wpzs.biz.MainActivity;
import com.valmezo.rhtx.wpzs.biz.login.InfoSecurityActivity;
import com.valmezo.rhtx.wpzs.biz.login.PasswordLandingActivity;
import com.valmezo.rhtx.wpzs.biz.login.SelectNumberActivity;
import com.valmezo.rhtx.wpzs.biz.login.UseGuideActivity;
import com.valmezo.rhtx.wpzs.util.AppPreferencesUtil;
import com.valmezo.rhtx.wpzs.widget.multiselect.NewMultiSelectActivity;

/** Password login, the cached login on the next start, the number choice and the first-use guide. */
public class LoginTest extends AppTestBase {

	/** The boss number logs in to the full edition, whose tabs are home, SMS, promotion and my shop. */
	@Test
	public void bossLogsInToFullEdition() {
		MainActivity main = loginToMain("13800138000", "123456");
		assertEquals("推广", ((TextView) main.findViewById(R.id.radio_button3)).getText().toString());
		assertEquals("我的店铺", ((TextView) main.findViewById(R.id.radio_button4)).getText().toString());
		assertEquals("10001", AppPreferencesUtil.getStringByKey("entId", main));
		assertEquals("13800138000", AppPreferencesUtil.getStringByKey("entNumber", main));
	}

	/** After a login, the next start goes from the launcher straight to the main window. */
	@Test
	public void nextStartUsesCachedLogin() {
		loginToMain("13800138000", "123456").finish();
		launch();
		MainActivity main = next(MainActivity.class);
		assertTrue(screenText(main), screenText(main).contains("我的店铺"));
	}

	/** An account in two enterprises picks the number to log in under. */
	@Test
	public void accountInTwoEnterprisesChoosesNumber() {
		launch();
		login(next(PasswordLandingActivity.class), "13700137000", "123456");
		SelectNumberActivity select = next(SelectNumberActivity.class);
		ListView list = (ListView) select.findViewById(R.id.wpnumber_list);
		String text = screenText(select);
		assertTrue(text, text.contains("13700137000") && text.contains("02566660001") && text.contains("02566660002"));

		select.findViewById(R.id.btn_finish).performClick();
		assertEquals("请选择要登录的号码", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
		shadowOf(list).performItemClick(2);
		select.findViewById(R.id.btn_finish).performClick();
		next(UseGuideActivity.class);
		assertEquals("10003", AppPreferencesUtil.getStringByKey("entId", select));
		assertEquals("02566660002", AppPreferencesUtil.getStringByKey("entNumber", select));
	}

	/** The guide asks for the agreement, shows it, and with "import contacts" goes on to the import. */
	@Test
	public void guideNeedsAgreementAndOffersImport() {
		launch();
		login(next(PasswordLandingActivity.class), "13800138000", "123456");
		UseGuideActivity guide = next(UseGuideActivity.class);
		View flow = guide.findViewById(R.id.viewflow);
		clickAll(flow, R.id.start_use_bt);
		assertEquals("请选择同意信息安全协议", ShadowToast.getTextOfLatestToast());

		clickAll(flow, R.id.show_wap_bt);
		InfoSecurityActivity info = next(InfoSecurityActivity.class);
		assertTrue(screenText(info), screenText(info).contains("信息安全协议"));
		info.findViewById(R.id.info_security_back).performClick();
		assertTrue(info.isFinishing());

		clickAll(flow, R.id.agree_security_cb);
		clickAll(flow, R.id.import_user_cb);
		clickAll(flow, R.id.start_use_bt);
		shadowOf(Looper.getMainLooper()).idle();
		Intent started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		assertEquals(NewMultiSelectActivity.class.getName(), started.getComponent().getClassName());
		assertEquals("导入联系人", started.getStringExtra(NewMultiSelectActivity.IN_TITLE));
		assertTrue(guide.isFinishing());
	}

	static void login(PasswordLandingActivity landing, String account, String password) {
		((EditText) landing.findViewById(R.id.phonenumber_input)).setText(account);
		((EditText) landing.findViewById(R.id.password_input)).setText(password);
		landing.findViewById(R.id.login_btn).performClick();
	}
}
