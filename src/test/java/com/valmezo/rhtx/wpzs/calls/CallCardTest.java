package com.valmezo.rhtx.wpzs.calls;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Collections;
import java.util.concurrent.atomic.AtomicBoolean;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Looper;
import android.telephony.TelephonyManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.valmezo.rhtx.wpzs.AppTestBase;
import com.valmezo.rhtx.wpzs.R;
import com.valmezo.rhtx.wpzs.bean.ConsumeItem;
import com.valmezo.rhtx.wpzs.bean.ConsumeRecord;
import com.valmezo.rhtx.wpzs.bean.ContactDetailInfo;
import com.valmezo.rhtx.wpzs.bean.ContactGroupInfo;
import com.valmezo.rhtx.wpzs.biz.MainActivity;
import com.valmezo.rhtx.wpzs.dao.ConsumeDaoImpl;
import com.valmezo.rhtx.wpzs.dao.LinkmanDaoImpl;
import com.valmezo.rhtx.wpzs.dao.LinkmanLabelDaoImpl;
import com.valmezo.rhtx.wpzs.services.CallComingService;

/** The caller card on an incoming call, with the number's location from the shipped number ranges. */
public class CallCardTest extends AppTestBase {

	@Test
	public void ringingCustomerShowsCardUntilAnswered() {
		loginToMain("13800138000", "123456");
		storeContact("张晓东", "18605711234", "老客户", "30");

		CallComingService call = ring("18605711234");
		Toast card = ShadowToast.getLatestToast();
		String text = texts(card.getView());
		for (String seen : new String[] { "张晓东", "18605711234", "杭州 联通", "铭扬贸易", "老客户;", "￥30.00", "(2024-03-01)" }) {
			assertTrue(text, text.contains(seen));
		}
		int shown = ShadowToast.shownToastCount();
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
		assertEquals("shown again while ringing", shown + 1, ShadowToast.shownToastCount());

		phoneState(TelephonyManager.EXTRA_STATE_OFFHOOK, null);
		assertTrue(shadowOf(card).isCancelled());
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(6));
		assertEquals("not shown after answering", shown + 1, ShadowToast.shownToastCount());
		hangUp(call);
	}

	@Test
	public void cardOnlyForKnownCallersWhilePopUpIsOn() {
		MainActivity main = loginToMain("13800138000", "123456");
		storeContact("张晓东", "18605711234", "老客户", "30");

		int before = ShadowToast.shownToastCount();
		hangUp(ring("13312345678"));
		assertEquals("no card for an unknown number", before, ShadowToast.shownToastCount());
		assertTrue("but the call is reported", server.callSignals().toString().contains("Calling=13312345678"));

		main.findViewById(R.id.radio_button4).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		main.findViewById(R.id.setting_play_screen_img).performClick();
		hangUp(ring("18605711234"));
		assertEquals("no card with the pop-up off", before, ShadowToast.shownToastCount());
	}

	@Test
	public void cardShowsWhereTheNumberIsFrom() {
		loginToMain("13800138000", "123456");
		String[][] cases = { { "+8613800131234", "北京 移动" }, { "057188880001", "杭州" }, { "02566660001", "南京" },
				{ "09991234567", "" } };
		for (String[] c : cases) {
			storeContact("客户" + c[0], c[0], "老客户", "");
			CallComingService call = ring(c[0]);
			TextView area = (TextView) ShadowToast.getLatestToast().getView().findViewById(R.id.call_wait_phone_area);
			assertEquals(c[0], c[1], area.getText().toString());
			hangUp(call);
		}
	}

	/** The phone rings from this number; returns the call service the app starts for it. */
	static CallComingService ring(String number) {
		phoneState(TelephonyManager.EXTRA_STATE_RINGING, number);
		return service(CallComingService.class);
	}

	/** The call ends; a service that stopped itself is destroyed, as Android does; waits for the reports queued. */
	static void hangUp(Service call) {
		phoneState(TelephonyManager.EXTRA_STATE_IDLE, null);
		if (shadowOf(call).isStoppedBySelf()) {
			call.onDestroy();
		}
		AtomicBoolean done = new AtomicBoolean();
		new AsyncTask<Void, Void, Void>() {
			@Override
			protected Void doInBackground(Void... v) {
				done.set(true);
				return null;
			}
		}.execute();
		waitUntil("the background work queued before", done::get);
	}

	static void phoneState(String state, String number) {
		RuntimeEnvironment.getApplication().sendBroadcast(new Intent(TelephonyManager.ACTION_PHONE_STATE_CHANGED)
				.putExtra(TelephonyManager.EXTRA_STATE, state).putExtra(TelephonyManager.EXTRA_INCOMING_NUMBER, number));
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** A customer in a group, with one purchase when paid is given, stored through the app's DAOs. */
	static void storeContact(String name, String phone, String group, String paid) {
		Context app = RuntimeEnvironment.getApplication();
		LinkmanLabelDaoImpl groups = new LinkmanLabelDaoImpl(app);
		groups.queryAllData(app);
		ContactGroupInfo g = new ContactGroupInfo();
		g.setId("g" + group.hashCode());
		g.setName(group);
		groups.addGroup(g, app);
		ContactDetailInfo c = new ContactDetailInfo();
		c.setId("c" + phone);
		c.setName(name);
		c.setGenderID(2);
		c.setCompany("铭扬贸易");
		c.setPhone0(phone);
		c.setGroupList(new ArrayList<ContactGroupInfo>(Collections.singletonList(g)));
		new LinkmanDaoImpl(app).InsertContactFromDB(c, "20240101120000", app);
		if (!paid.isEmpty()) {
			ConsumeRecord r = new ConsumeRecord();
			r.setConsumeTime("20240301100000");
			r.setLinkmanID(c.getId());
			r.setLinkmanName(name);
			r.setPayAmount(paid);
			r.setShouldPay(paid);
			r.setProductCount("0");
			new ConsumeDaoImpl(app).createConsumeRecord(r, new ArrayList<ConsumeItem>());
		}
	}

	static String texts(View v) {
		StringBuilder out = new StringBuilder();
		collectTexts(v, out);
		return out.toString();
	}

	private static void collectTexts(View v, StringBuilder out) {
		if (v.getVisibility() != View.VISIBLE) {
			return;
		}
		if (v instanceof TextView && ((TextView) v).getText().length() > 0) {
			out.append(((TextView) v).getText()).append('\n');
		}
		if (v instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
				collectTexts(((ViewGroup) v).getChildAt(i), out);
			}
		}
	}
}
