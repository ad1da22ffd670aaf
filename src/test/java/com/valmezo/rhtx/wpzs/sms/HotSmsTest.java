package com.valmezo.rhtx.wpzs.sms;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.util.List;

import org.junit.Test;

import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.valmezo.rhtx.wpzs.R;
import com.valmezo.rhtx.wpzs.biz.hotmsg.HotSMSActivity;
import com.valmezo.rhtx.wpzs.biz.hotmsg.HotSMSBirthdayActivity;
import com.valmezo.rhtx.wpzs.biz.hotmsg.HotSMSFestivalActivity;
import com.valmezo.rhtx.wpzs.biz.sms.SMSSendActivity;

/** Hot SMS by category from the home tile, the new-template badge, sending and inserting one. */
public class HotSmsTest extends SmsTestBase {

	@Test
	public void browsesHotSmsByCategoryWithNewBadge() {
		login(false);
		TextView badge = main.findViewById(R.id.mywp_hot_new_num);
		assertEquals("3", badge.getText().toString());
		main.findViewById(R.id.mywp_hot_sms_icon).performClick();
		idle();
		assertEquals("", badge.getText().toString());
		assertTrue(screenText(main).contains("热门短信"));

		server.addSmsTemplate("节假日祝福", "1", "端午安康，粽情相伴！");
		main.findViewById(R.id.hot_sms_festival).performClick();
		HotSMSFestivalActivity festival = next(HotSMSFestivalActivity.class);
		String text = screenText(festival);
		assertTrue(text, text.contains("新春佳节到") && text.contains("中秋月圆") && !text.contains("生日快乐"));
		ListView list = festival.findViewById(R.id.listView);
		pullDown(list);
		waitUntil("new template", () -> screenText(festival).contains("端午安康"));
	}

	@Test
	public void sendsOrInsertsAHotSms() {
		login(false);
		main.findViewById(R.id.mywp_hot_sms_icon).performClick();
		idle();
		main.findViewById(R.id.hot_sms_birthday).performClick();
		HotSMSBirthdayActivity birthday = next(HotSMSBirthdayActivity.class);
		tap(birthday.findViewById(R.id.listView), "生日快乐！愿您");
		SMSSendActivity send = shown(SMSSendActivity.class);
		addRecipient(send, "13812345678");
		send.findViewById(R.id.top_btn_right).performClick();
		waitUntil("sent", () -> !server.smsSentTo("13812345678").isEmpty());
		assertEquals(List.of("生日快乐！愿您在新的一岁里身体健康、万事如意。【铭扬便利】"), server.smsSentTo("13812345678"));
		finished(send);

		SMSSendActivity compose = compose();
		compose.findViewById(R.id.layout_hot_sms).performClick();
		HotSMSActivity hot = next(HotSMSActivity.class);
		hot.findViewById(R.id.hot_sms_festival).performClick();
		HotSMSFestivalActivity festival = next(HotSMSFestivalActivity.class);
		tap(festival.findViewById(R.id.listView), "中秋月圆");
		returned(festival, hot);
		returned(hot, compose);
		assertEquals("中秋月圆，祝您中秋快乐，花好月圆人团圆！", ((EditText) compose.findViewById(R.id.msgContent)).getText().toString());

		compose.findViewById(R.id.layout_hot_sms).performClick();
		HotSMSActivity left = next(HotSMSActivity.class);
		left.onBackPressed();
		finished(left);
		main.findViewById(R.id.hot_sms_birthday).performClick();
		tap(next(HotSMSBirthdayActivity.class).findViewById(R.id.listView), "生日快乐！愿您");
		shown(SMSSendActivity.class);
	}
}
