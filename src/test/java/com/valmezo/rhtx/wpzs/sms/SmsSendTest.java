package com.valmezo.rhtx.wpzs.sms;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.util.List;

import org.junit.Test;

import android.widget.EditText;
import android.widget.ListView;

import com.valmezo.rhtx.wpzs.R;
import com.valmezo.rhtx.wpzs.biz.sms.SMSSendActivity;
import com.valmezo.rhtx.wpzs.widget.MatchContactsLinearLayout;
import com.valmezo.rhtx.wpzs.widget.multiselect.NewMultiSelectActivity;

/** F3, F4, F8, F9 and the rules of composing: recipients, signature, scheduled time, content. */
public class SmsSendTest extends SmsTestBase {

	/** From the sent-SMS list's "新建": the compose screen. */
	SMSSendActivity compose() {
		openSmsList().getView().findViewById(R.id.top_btn_right).performClick();
		return shown(SMSSendActivity.class);
	}

	/** Types into the recipient field and ends the entry with a comma, as a person separates recipients. */
	static void addRecipient(SMSSendActivity send, String typed) {
		MatchContactsLinearLayout to = send.findViewById(R.id.mylinear);
		int before = to.getContactList().size();
		to.getLinkEdit().setText(typed + ",");
		waitUntil("bubble " + typed, () -> to.getContactList().size() == before + 1);
	}

	@Test
	public void sendsToContactsAndTypedNumbersWithVariables() {
		server.addContact(ENT, "张三", "13711112222");
		server.addContact(ENT, "李四", "13722223333");
		login(true);
		SMSSendActivity send = compose();
		addRecipient(send, "张三");
		send.findViewById(R.id.add_btn).performClick();
		NewMultiSelectActivity picker = next(NewMultiSelectActivity.class);
		ListView people = picker.findViewById(R.id.contact_list);
		waitUntil("contacts", () -> texts(people).contains("李四"));
		assertTrue(screenText(picker), screenText(picker).contains("已选择1人"));
		people.performItemClick(row(people, "李四"), people.getPositionForView(row(people, "李四")), 0);
		picker.findViewById(R.id.top_btn_right).performClick();
		returned(picker, send);
		MatchContactsLinearLayout to = send.findViewById(R.id.mylinear);
		waitUntil("picked bubbles", () -> to.getContactList().size() == 3);
		addRecipient(send, "13812345678");
		to.getLinkEdit().setText("+8613912345678");
		EditText content = send.findViewById(R.id.msgContent);
		content.setText("您好");
		content.setSelection(2);
		send.findViewById(R.id.layout_variable_sms).performClick();
		pick("客户姓名");
		content.append("，会员日八折");
		send.findViewById(R.id.top_btn_right).performClick();

		waitUntil("sent", () -> !server.smsSentTo("13912345678").isEmpty());
		assertEquals(List.of("您好张三，会员日八折【铭扬便利】"), server.smsSentTo("13711112222"));
		assertEquals(List.of("您好李四，会员日八折【铭扬便利】"), server.smsSentTo("13722223333"));
		assertEquals(List.of("您好，会员日八折【铭扬便利】"), server.smsSentTo("13812345678"));
		waitUntil("closed", send::isFinishing);
	}
}
