package com.valmezo.rhtx.wpzs.hangup;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

import android.app.Dialog;
import android.content.Intent;

import com.valmezo.rhtx.wpzs.AppTestBase;
import com.valmezo.rhtx.wpzs.R;
import com.valmezo.rhtx.wpzs.biz.MainActivity;
import com.valmezo.rhtx.wpzs.biz.hangupsms.HangUpSMSListActivity;
import com.valmezo.rhtx.wpzs.services.ZCBService;

/**
 * The background service answers the hang-up list requests (511 load, 521 delete) that
 * HangUpSMSListActivity sends; the activity is the one the setting screen opens after a delete.
 */
public class HangUpSmsServiceTest extends AppTestBase {

	@Test
	public void serviceLoadsAndDeletesPoliciesForTheListScreen() {
		server.setHangupStrategies(HangUpSmsPolicyTest.ENT, HangUpSmsPolicyTest.AGENT, HangUpSmsPolicyTest.TWO);
		MainActivity main = loginToMain("13800138000", "123456");
		startedService(ZCBService.class);
		main.startActivity(new Intent(main, HangUpSMSListActivity.class).setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP));
		HangUpSMSListActivity list = next(HangUpSMSListActivity.class);
		waitUntil("timeline", () -> HangUpSmsPolicyTest.block(list.getWindow().getDecorView(), "09:00-12:00\n谢谢来电") != null);
		HangUpSmsPolicyTest.block(list.getWindow().getDecorView(), "13:00-18:00\n稍后回电").performClick();
		list.findViewById(R.id.delete_btn).performClick();
		tap(dialog("确定删除该挂机短信吗？"), Dialog.BUTTON_POSITIVE);
		toast("操作成功");
		assertFalse(server.hangupSms(HangUpSmsPolicyTest.ENT, HangUpSmsPolicyTest.AGENT).contains("稍后回电"));
		assertTrue(HangUpSmsPolicyTest.block(list.getWindow().getDecorView(), "13:00-18:00") == null);
	}
}
