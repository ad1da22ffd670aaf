package com.valmezo.rhtx.wpzs.hangup;

import static org.junit.Assert.assertTrue;

import org.junit.Test;

import android.app.AlertDialog;
import android.app.Dialog;
import android.widget.EditText;

import com.valmezo.rhtx.wpzs.AppTestBase;
import com.valmezo.rhtx.wpzs.R;
import com.valmezo.rhtx.wpzs.biz.MainActivity;
import com.valmezo.rhtx.wpzs.widget.WaitingDialog;

/** After the shop's details are saved, the app offers a default hang-up SMS. */
public class HangUpSmsDefaultPolicyTest extends AppTestBase {

	static final String ENT = HangUpSmsPolicyTest.ENT, AGENT = HangUpSmsPolicyTest.AGENT;
	static final String DEFAULT = "\"begin\":\"09:00\",\"end\":\"17:00\",\"smsType\":\"2\",\"smsPolicy\":\"4\",\"content\":\"感谢您致电铭扬小店，欢迎再次光临！\"";

	/** From login, "my shop", its card, a new short name, then "done"; returns once the offer shows. */
	static AlertDialog saveShopDetails(MainActivity main) {
		main.findViewById(R.id.radio_button4).performClick();
		waitUntil("my shop", () -> main.findViewById(R.id.mywp_ent_short_info) != null);
		main.findViewById(R.id.mywp_ent_short_info).performClick();
		waitUntil("details", () -> main.findViewById(R.id.short_name_edit) != null
				&& ((EditText) main.findViewById(R.id.short_name_edit)).length() > 0 && (WaitingDialog.dialog == null || !WaitingDialog.dialog.isShowing()));
		((EditText) main.findViewById(R.id.short_name_edit)).setText("铭扬小店");
		main.findViewById(R.id.top_btn_right).performClick();
		return (AlertDialog) dialog("您还没有设置挂机短信，是否使用默认内容设置？");
	}

	@Test
	public void setsDefaultPolicyOfferedAfterShopDetails() {
		MainActivity main = loginToMain("13800138000", "123456");
		tap(saveShopDetails(main), Dialog.BUTTON_POSITIVE);
		toast("操作成功");
		String state = server.hangupSms(ENT, AGENT);
		assertTrue(state, state.contains(DEFAULT));
		waitUntil("details closed", () -> main.findViewById(R.id.short_name_edit) == null);
	}

	@Test
	public void defaultPolicyReplacesAConflictingOneOnlyWhenAsked() {
		server.setHangupStrategies(ENT, AGENT, "[{\"id\":\"h9\",\"begin\":\"16:00\",\"end\":\"20:00\",\"smsType\":\"0\",\"smsPolicy\":\"-1\",\"content\":\"晚间来电\"}]");
		MainActivity main = loginToMain("13800138000", "123456");
		tap(saveShopDetails(main), Dialog.BUTTON_POSITIVE);
		tap(dialog("与已有挂机短信时间冲突，是否继续？"), Dialog.BUTTON_NEUTRAL);
		assertTrue(server.hangupSms(ENT, AGENT).contains("晚间来电"));

		tap(saveShopDetails(main), Dialog.BUTTON_POSITIVE);
		tap(dialog("与已有挂机短信时间冲突，是否继续？"), Dialog.BUTTON_POSITIVE);
		toast("操作成功");
		String state = server.hangupSms(ENT, AGENT);
		assertTrue(state, state.contains("\"strategies\":[{\"id\":\"h9\",\"entId\":\"10001\",\"agentTel\":\"13800138000\"," + DEFAULT + "}]"));
	}
}
