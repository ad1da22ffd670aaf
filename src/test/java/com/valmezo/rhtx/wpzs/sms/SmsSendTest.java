package com.valmezo.rhtx.wpzs.sms;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowToast;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationManager;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.valmezo.rhtx.wpzs.R;
import com.valmezo.rhtx.wpzs.bean.SMSInfo;
import com.valmezo.rhtx.wpzs.biz.sms.CommonUseSMSEditActivity;
import com.valmezo.rhtx.wpzs.biz.sms.CommonUseSMSListActivity;
import com.valmezo.rhtx.wpzs.biz.sms.SMSSendActivity;
import com.valmezo.rhtx.wpzs.widget.MatchContactsLinearLayout;
import com.valmezo.rhtx.wpzs.widget.multiselect.NewMultiSelectActivity;
import com.valmezo.rhtx.wpzs.widget.wheelview.WheelView;

/** Composing and its rules: recipients, signature, scheduled time, content. */
public class SmsSendTest extends SmsTestBase {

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
		tap(people, "李四");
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

	@Test
	public void schedulesSmsForLaterOnlyInTheFuture() {
		login(false);
		SMSSendActivity send = compose();
		addRecipient(send, "13812345678");
		((EditText) send.findViewById(R.id.msgContent)).setText("明晚八点闭店盘点");
		send.findViewById(R.id.top_btn_center).performClick();
		View clock = windowWith(R.id.btn_datetime_sure);
		WheelView year = clock.findViewById(R.id.year);
		year.setCurrentItem(year.getCurrentItem() - 1);
		clock.findViewById(R.id.btn_datetime_sure).performClick();
		assertEquals("选择的时间必须是将来的时间！", ShadowToast.getTextOfLatestToast());
		assertEquals(clock, windowWith(R.id.btn_datetime_sure));
		year.setCurrentItem(year.getCurrentItem() + 2);
		clock.findViewById(R.id.btn_datetime_sure).performClick();
		String when = ((TextView) send.findViewById(R.id.choosed_datetime)).getText().toString();
		assertTrue(when, when.startsWith("定时:" + (Calendar.getInstance().get(Calendar.YEAR) + 1) + "-"));

		send.findViewById(R.id.top_btn_right).performClick();
		waitUntil("ordered", () -> !server.smsOrders(ENT).isEmpty());
		Map<String, Object> order = server.smsOrders(ENT).get(0);
		assertEquals(true, order.get("is_scheduled_sms"));
		assertEquals("1", order.get("sms_status"));
		assertEquals(when.replaceAll("\\D", ""), order.get("scheduled_time"));
		assertTrue(server.smsSentTo("13812345678").isEmpty());
	}

	@Test
	public void refusesEmptyContentBadRecipientsAndOverQuota() {
		login(false);
		SMSSendActivity send = compose();
		View sendButton = send.findViewById(R.id.top_btn_right);
		sendButton.performClick();
		assertEquals("请输入发送短信内容！", ShadowToast.getTextOfLatestToast());
		((EditText) send.findViewById(R.id.msgContent)).setText("店庆酬宾");
		sendButton.performClick();
		assertEquals("请选择发送联系人！", ShadowToast.getTextOfLatestToast());
		addRecipient(send, "12345");
		sendButton.performClick();
		assertEquals("您的信息没有有效的收件人！", ShadowToast.getTextOfLatestToast());

		addRecipient(send, "13812345678");
		addRecipient(send, "13912345678");
		server.setSmsQuota(ENT, 1);
		sendButton.performClick();
		waitUntil("quota", () -> "超出套餐免费条数且套餐外需确认后发送 ！".equals(ShadowToast.getTextOfLatestToast()));
		assertTrue(server.smsOrders(ENT).isEmpty());

		server.setSmsQuota(ENT, -1);
		((MatchContactsLinearLayout) send.findViewById(R.id.mylinear)).getLinkEdit().setText("8613812345678");
		sendButton.performClick();
		waitUntil("invalid listed", () -> windowWith("以下号码无效") != null);
		assertTrue(texts(windowWith("以下号码无效")).contains("12345"));
		assertEquals("2", server.smsOrders(ENT).get(0).get("dest_number_count"));
		assertEquals(List.of("店庆酬宾【铭扬便利】"), server.smsSentTo("13812345678"));
		windowWith("以下号码无效").findViewById(android.R.id.button1).performClick();
		idle();
		assertTrue(send.isFinishing());
	}

	@Test
	public void forcedSignatureMustBeSwitchedOn() {
		server.smsSignature(ENT).put("forced", "true");
		server.smsSignature(ENT).put("forcedMsg", "请先开启短信签名");
		server.smsSignature(ENT).put("smsSignatureEnabled", "false");
		login(false);
		SMSSendActivity send = compose();
		addRecipient(send, "13812345678");
		((EditText) send.findViewById(R.id.msgContent)).setText("周年庆");
		send.findViewById(R.id.top_btn_right).performClick();
		assertEquals("请先开启短信签名", ShadowToast.getTextOfLatestToast());
		idle();
		assertTrue(server.smsOrders(ENT).isEmpty());
	}

	/** The phone's geocoder: names the street of any position (the stand-in Baidu search hands on to it). */
	@Implements(Geocoder.class)
	public static class StreetGeocoder {
		@Implementation
		protected static boolean isPresent() {
			return true;
		}

		@Implementation
		protected void getFromLocation(double latitude, double longitude, int max, Geocoder.GeocodeListener listener) {
			Address street = new Address(Locale.CHINA);
			street.setAddressLine(0, "杭州市西湖区文三路100号");
			listener.onGeocode(List.of(street));
		}
	}

	/**
	 * The hang-up SMS offer after a send from a page that asks to be returned to (the e-promotion
	 * detail passes its return flags on; no screen sets them): the text becomes the logged-in agent's
	 * hang-up SMS (512, then 514), and the next times the agent's policy is found already there; each
	 * page is the main window's.
	 */
	@Test
	public void sentTextBecomesTheAgentsHangUpSms() {
		login(false);
		String[] pages = { SMSSendActivity.IS_RETURN_MAIN_PAGE, SMSSendActivity.IS_RETURN_SALESPRO_PAGE,
				SMSSendActivity.IS_RETURN_WPHOST_PAGE };
		for (String page : pages) {
			String outcome = page == pages[0] ? "操作成功" : "该挂机短信已存在";
			SMSInfo sms = new SMSInfo();
			sms.setContent("周年庆全场八折");
			main.startActivity(new Intent(main, SMSSendActivity.class).putExtra("sms", sms).putExtra("is_finish", true)
					.putExtra(page, true));
			SMSSendActivity send = shown(SMSSendActivity.class);
			addRecipient(send, "13812345678");
			send.findViewById(R.id.top_btn_right).performClick();
			tap(dialog("是否将本条内容设为"), Dialog.BUTTON_POSITIVE);
			toast(outcome);
			nextTo(main); // back to the main screen with CLEAR_TOP, which closes the compose screen above it
			send.finish();
			finished(send);
		}
		String state = server.hangupSms(ENT, "13800138000");
		assertTrue(state, state.contains("\"begin\":\"09:00\",\"end\":\"17:00\",\"smsType\":\"0\",\"smsPolicy\":\"4\",\"content\":\"周年庆全场八折"));
	}

	/** The phone's network position (a geocoder shadowed by StreetGeocoder names its street). */
	public static void phoneAt(double latitude, double longitude) {
		Location here = new Location(LocationManager.NETWORK_PROVIDER);
		here.setLatitude(latitude);
		here.setLongitude(longitude);
		LocationManager places = (LocationManager) RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE);
		shadowOf(places).setProviderEnabled(LocationManager.NETWORK_PROVIDER, true);
		shadowOf(places).setLastKnownLocation(LocationManager.NETWORK_PROVIDER, here);
	}

	/** Where the back end's short link leads. */
	public static String target(String shortLink) throws Exception {
		HttpURLConnection link = (HttpURLConnection) new URL(shortLink).openConnection();
		link.setInstanceFollowRedirects(false);
		return link.getHeaderField("Location");
	}

	@Test
	@Config(shadows = StreetGeocoder.class)
	public void insertsCommonSmsShopInfoAndLocation() throws Exception {
		phoneAt(30.28, 120.13);
		String map = "http://127.0.0.1:18080/map/staticimage?center=120.13,30.28&width=300&height=200";
		server.profile(ENT).put("address_icon", map);
		login(false);
		SMSSendActivity send = compose();
		EditText content = send.findViewById(R.id.msgContent);

		send.findViewById(R.id.layout_common_use_sms).performClick();
		CommonUseSMSListActivity common = next(CommonUseSMSListActivity.class);
		ListView phrases = common.findViewById(R.id.lv_common_use_sms_list);
		waitUntil("phrases", () -> texts(phrases).contains("本店营业时间"));
		tap(phrases, "本店营业时间");
		returned(common, send);
		assertEquals("本店营业时间08:00-22:00，欢迎来电咨询。", content.getText().toString());

		content.setText("");
		send.findViewById(R.id.layout_wp_message).performClick();
		pick("公司名称");
		assertEquals("杭州铭扬便利店", content.getText().toString());

		content.setText("");
		send.findViewById(R.id.layout_wp_message).performClick();
		pick("地址链接");
		assertEquals("杭州市西湖区文三路100号" + map, content.getText().toString());

		content.setText("本店位置：");
		content.setSelection(5);
		send.findViewById(R.id.layout_wp_message).performClick();
		pick("当前位置");
		waitUntil("location", () -> content.getText().toString().contains("文三路100号"));
		String text = content.getText().toString();
		assertTrue(text, text.matches("本店位置：杭州市西湖区文三路100号http://127\\.0\\.0\\.1:18080/s/\\w+"));
		assertTrue(target(text.substring(text.indexOf("http"))).contains("location=30.28,120.13"));
	}

	@Test
	public void maintainsCommonSms() {
		login(false);
		SMSSendActivity send = compose();
		send.findViewById(R.id.layout_common_use_sms).performClick();
		CommonUseSMSListActivity common = next(CommonUseSMSListActivity.class);
		ListView phrases = common.findViewById(R.id.lv_common_use_sms_list);
		waitUntil("phrases", () -> texts(phrases).contains("欢迎光临铭扬便利"));
		common.findViewById(R.id.top_btn_right).performClick();
		tap(phrases, "欢迎光临铭扬便利");
		CommonUseSMSEditActivity edit = next(CommonUseSMSEditActivity.class);
		EditText text = edit.findViewById(R.id.edt_common_use_sms_content);
		text.setText("");
		edit.findViewById(R.id.top_btn_right).performClick();
		assertEquals("请输入常用短信内容", ShadowToast.getTextOfLatestToast());
		text.setText("新店开业，全场九折！");
		assertTrue(screenText(edit).contains("共10字"));
		edit.findViewById(R.id.top_btn_right).performClick();
		waitUntil("saved", edit::isFinishing);
		assertEquals("新店开业，全场九折！", server.commonSms(ENT).get(2).get("content"));
		finished(edit);
		resumed(common);
		waitUntil("list shows it", () -> texts(phrases).contains("新店开业，全场九折！"));
	}
}
