package com.valmezo.rhtx.wpzs.calls;

import static com.valmezo.rhtx.wpzs.calls.CallCardTest.hangUp;
import static com.valmezo.rhtx.wpzs.calls.CallCardTest.phoneState;
import static com.valmezo.rhtx.wpzs.calls.CallCardTest.ring;
import static com.valmezo.rhtx.wpzs.calls.CallCardTest.storeContact;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;

import android.telephony.TelephonyManager;
import android.widget.ListView;
import android.widget.RadioButton;

import com.valmezo.rhtx.wpzs.AppTestBase;
import com.valmezo.rhtx.wpzs.R;
import com.valmezo.rhtx.wpzs.biz.MainActivity;
import com.valmezo.rhtx.wpzs.biz.contact.ContactDetailCallActivity1;
import com.valmezo.rhtx.wpzs.biz.contact.ContactViewActivity1;
import com.valmezo.rhtx.wpzs.services.CallComingService;

/** Call reports to the signalling address the back end gives, which feed the network call log. */
public class CallReportTest extends AppTestBase {

	@Test
	public void callIsReportedAndShowsInNetworkCallLog() {
		MainActivity main = loginToMain("13800138000", "123456");
		storeContact("张晓东", "18605710001", "老客户", "30");

		CallComingService call = ring("18605710001");
		waitUntil("the call set-up while ringing", () -> signalsFrom("18605710001").size() == 1);
		hangUp(call);
		List<String> s = signalsFrom("18605710001");
		assertEquals(s.toString(), 2, s.size());
		String id = s.get(0).replaceAll(".*CallID=([^&]*).*", "$1");
		assertTrue(s.get(0), s.get(0).startsWith("callIn.action?CallID=" + id + "&CallType=0&")
				&& s.get(0).endsWith("&Called=13800138000"));
		assertTrue(s.get(1), s.get(1).startsWith("submitCdr.action?CallID=" + id + "&")
				&& s.get(1).contains("&CallTime=0&RelReason=0&Calling=18605710001&Called=13800138000"));

		main.findViewById(R.id.mywp_contacts_icon).performClick();
		waitUntil("the contact list", () -> screenText(main).contains("张晓东"));
		((ListView) main.findViewById(R.id.contact_list_new)).performItemClick(null, 2, 2);
		ContactViewActivity1 contact = next(ContactViewActivity1.class);
		((RadioButton) contact.findViewById(R.id.contact_detail_call)).setChecked(true);
		ContactDetailCallActivity1 log = next(ContactDetailCallActivity1.class);
		((RadioButton) log.findViewById(R.id.net_call)).setChecked(true);
		waitUntil("the call in the network call log", () -> screenText(log).contains("18605710001\n13800138000\n"));
	}

	@Test
	public void answeredCallIsReportedAsConnected() {
		loginToMain("13800138000", "123456");
		CallComingService call = ring("13312340002");
		phoneState(TelephonyManager.EXTRA_STATE_OFFHOOK, null);
		hangUp(call);
		assertTrue(signalsFrom("13312340002").get(1), signalsFrom("13312340002").get(1).contains("&RelReason=16&"));
	}

	@Test
	public void callerWithCountryCodeIsReportedAsItCame() {
		loginToMain("13800138000", "123456");
		hangUp(ring("+8618605710002"));
		List<String> s = signalsFrom("%2B8618605710002");
		assertEquals(s.toString(), 2, s.size());
		assertTrue(s.get(1), s.get(1).startsWith("submitCdr.action?CallID=" + s.get(0).replaceAll(".*CallID=([^&]*).*", "$1") + "&"));
	}

	@Test
	public void phoneOtherThanEnterpriseNumberReportsNothing() {
		loginToMain("13900139000", "123456");
		hangUp(ring("13312340003"));
		assertEquals(0, signalsFrom("13312340003").size());
	}

	private List<String> signalsFrom(String caller) {
		List<String> out = new ArrayList<String>();
		for (String s : server.callSignals()) {
			if (s.contains("&Calling=" + caller + "&")) {
				out.add(s);
			}
		}
		return out;
	}
}
