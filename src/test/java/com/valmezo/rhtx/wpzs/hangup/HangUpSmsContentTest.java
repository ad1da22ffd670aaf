package com.valmezo.rhtx.wpzs.hangup;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import org.junit.Test;
import org.robolectric.annotation.Config;

import android.app.AlertDialog;
import android.app.Dialog;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.valmezo.rhtx.wpzs.AppTestBase;
import com.valmezo.rhtx.wpzs.R;
import com.valmezo.rhtx.wpzs.biz.MainActivity;
import com.valmezo.rhtx.wpzs.biz.hangupsms.HangUpSMSContentActivity;
import com.valmezo.rhtx.wpzs.biz.hangupsms.HangUpSMSSettingActivity;
import com.valmezo.rhtx.wpzs.biz.hotmsg.HotSMSActivity;
import com.valmezo.rhtx.wpzs.biz.hotmsg.HotSMSBirthdayActivity;
import com.valmezo.rhtx.wpzs.biz.sms.CommonUseSMSListActivity;
import com.valmezo.rhtx.wpzs.services.ZCBService;
import com.valmezo.rhtx.wpzs.sms.SmsSendTest;
import com.valmezo.rhtx.wpzs.sms.SmsSendTest.StreetGeocoder;

/** Writing the hang-up SMS text with a common SMS, a hot SMS, the shop's link and the current location, and saving it. */
public class HangUpSmsContentTest extends AppTestBase {

	/** Taps the shown list row whose view texts contain this. */
	static void tapRow(ListView list, String text) {
		waitUntil("row " + text, () -> HangUpSmsPolicyTest.block(list, text) != null);
		for (int i = 0; i < list.getChildCount(); i++) {
			if (HangUpSmsPolicyTest.block(list.getChildAt(i), text) != null) {
				shadowOf(list).performItemClick(list.getFirstVisiblePosition() + i);
				return;
			}
		}
	}

	@Test
	@Config(shadows = StreetGeocoder.class)
	public void writesTextWithCommonHotSmsShopLinkAndLocation() throws Exception {
		SmsSendTest.phoneAt(30.28, 120.13);
		MainActivity main = HangUpSmsPolicyTest.openList();
		startedService(ZCBService.class);
		tap(dialog("您还没有设置挂机短信，是否现在设置？"), Dialog.BUTTON_POSITIVE);
		HangUpSMSSettingActivity setting = next(HangUpSMSSettingActivity.class);
		setting.findViewById(R.id.layout_edit_content).performClick();
		HangUpSMSContentActivity content = next(HangUpSMSContentActivity.class);
		content.onWindowFocusChanged(true); // its window shows and takes the focus, as on a phone
		EditText text = (EditText) content.findViewById(R.id.edt_hang_up_sms_content);
		text.setText("你好。");

		content.findViewById(R.id.layout_common_use_sms).performClick();
		CommonUseSMSListActivity common = next(CommonUseSMSListActivity.class);
		tapRow((ListView) common.findViewById(R.id.lv_common_use_sms_list), "您好，欢迎光临铭扬便利！");
		returnResult(common, content);
		assertEquals("你好。您好，欢迎光临铭扬便利！", text.getText().toString());

		content.findViewById(R.id.layout_hot_sms).performClick();
		HotSMSActivity hot = next(HotSMSActivity.class);
		hot.findViewById(R.id.hot_sms_birthday).performClick();
		HotSMSBirthdayActivity birthday = next(HotSMSBirthdayActivity.class);
		pullDown((ListView) birthday.findViewById(R.id.listView));
		tapRow((ListView) birthday.findViewById(R.id.listView), "生日快乐！愿您在新的一岁里");
		returnResult(birthday, hot);
		returnResult(hot, content);
		assertEquals("你好。您好，欢迎光临铭扬便利！生日快乐！愿您在新的一岁里身体健康、万事如意。", text.getText().toString());

		content.findViewById(R.id.layout_wp_message).performClick();
		shadowOf((AlertDialog) dialog("网店链接")).clickOnItem(4);
		String link = "http://127.0.0.1:18080/baiku/company.action?reqcode=linkhomepage&userid=bk10001";
		assertEquals("你好。您好，欢迎光临铭扬便利！生日快乐！愿您在新的一岁里身体健康、万事如意。" + link, text.getText().toString());
		assertEquals("共" + (text.length() + "【铭扬便利】".length()) + "字", ((TextView) content.findViewById(R.id.txt_content_count)).getText().toString());

		content.findViewById(R.id.layout_wp_message).performClick();
		shadowOf((AlertDialog) dialog("当前位置")).clickOnItem(5);
		waitUntil("location", () -> text.getText().toString().contains("文三路100号"));
		String written = text.getText().toString();
		String shortLink = written.substring(written.indexOf("文三路100号") + "文三路100号".length());
		assertEquals("你好。您好，欢迎光临铭扬便利！生日快乐！愿您在新的一岁里身体健康、万事如意。" + link + "杭州市西湖区文三路100号" + shortLink, written);
		assertTrue(SmsSendTest.target(shortLink).contains("location=30.28,120.13"));

		content.findViewById(R.id.top_btn_right).performClick();
		returnResult(content, setting);
		assertEquals(written, ((TextView) setting.findViewById(R.id.edt_hang_up_setting_content)).getText().toString());
		setting.findViewById(R.id.top_btn_right).performClick();
		toast("操作成功");
		String state = server.hangupSms(HangUpSmsPolicyTest.ENT, HangUpSmsPolicyTest.AGENT);
		assertTrue(state, state.contains("\"content\":\"" + written + "\""));
	}
}
