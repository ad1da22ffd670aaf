package com.valmezo.rhtx.wpzs.sms;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

import android.view.View;
import android.widget.ListView;

import com.valmezo.rhtx.wpzs.R;
import com.valmezo.rhtx.wpzs.biz.contact.ContactGroupDetailActivity1;
import com.valmezo.rhtx.wpzs.biz.sms.SMSDetailActivity;

/** F1, F2, F5, F6, F7, F10, F11, F12, F14: the sent-SMS list and what its rows and menus lead to. */
public class SmsListTest extends SmsTestBase {

	@Test
	public void browsesSentSmsFilteredByType() {
		server.placeSms(ENT, "0", "周末全场八折", null, false, "13812345678");
		server.placeSms(ENT, "5", "感谢来电", null, false, "13912345678");
		login();
		ListView l = syncedList("周末全场八折");
		assertFalse(screenText(main).contains("感谢来电"));

		main.findViewById(R.id.top_btn_center1).performClick();
		pick("挂 机");
		String text = screenText(main);
		assertTrue(text, text.contains("感谢来电") && !text.contains("周末全场八折"));
		main.findViewById(R.id.top_btn_center1).performClick();
		pick("全 部");
		text = screenText(main);
		assertTrue(text, text.contains("感谢来电") && text.contains("周末全场八折"));
	}

	@Test
	public void showsSmsDetailAndItsRecipients() {
		server.placeSms(ENT, "0", "新品到店，欢迎选购", null, false, "13812345678", "13912345678");
		login();
		ListView l = syncedList("新品到店");
		View row = row(l, "新品到店");
		l.performItemClick(row, l.getPositionForView(row), 0);
		SMSDetailActivity detail = next(SMSDetailActivity.class);
		String text = screenText(detail);
		assertTrue(text, text.contains("新品到店，欢迎选购") && text.contains("13812345678"));

		detail.findViewById(R.id.layout_sms_linkman_item).performClick();
		ContactGroupDetailActivity1 recipients = next(ContactGroupDetailActivity1.class);
		waitUntil("recipients", () -> screenText(recipients).contains("13912345678"));
		text = screenText(recipients);
		assertTrue(text, text.contains("查看收件人") && text.contains("13812345678"));
	}
}
