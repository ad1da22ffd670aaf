package com.valmezo.rhtx.wpzs.shop;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.util.Calendar;
import java.util.List;
import java.util.Map;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import cn.sharesdk.framework.ShareSDK;

import com.valmezo.rhtx.wpzs.AppTestBase;
import com.valmezo.rhtx.wpzs.R;
import com.valmezo.rhtx.wpzs.biz.MainActivity;
import com.valmezo.rhtx.wpzs.biz.ewap.EwapPromoteFragment;
import com.valmezo.rhtx.wpzs.biz.ewap.NonePromoteFragment;
import com.valmezo.rhtx.wpzs.biz.ewap.SalesPromotionExtendAddActivity;
import com.valmezo.rhtx.wpzs.biz.ewap.SalesPromotionExtendDetailActivity;
import com.valmezo.rhtx.wpzs.biz.ewap.SalesPromotionExtendSelectListActivity;
import com.valmezo.rhtx.wpzs.biz.ewap.SjmpPromotionFragment;
import com.valmezo.rhtx.wpzs.biz.ewap.SjmpPromotionSelectListActivity;
import com.valmezo.rhtx.wpzs.biz.sms.SMSMainListFragment;
import com.valmezo.rhtx.wpzs.biz.sms.SMSSendActivity;

/** E-promotions (tab 3 of the full edition, newEwap type "ewap"): list, publish, page, SMS, sample, share. */
@GraphicsMode(GraphicsMode.Mode.LEGACY)
public class EPromotionTest extends AppTestBase {

	static MainActivity openPromotions() {
		MainActivity main = MyShopTest.login("13800138000");
		main.findViewById(R.id.radio_button3).performClick();
		return main;
	}

	/** The list row (a child view of the list) that shows this text. */
	static View row(ListView list, String text) {
		View[] found = new View[1];
		waitUntil("row " + text, () -> {
			for (int i = 0; i < list.getChildCount(); i++) {
				View child = list.getChildAt(i);
				TextView title = (TextView) child.findViewById(R.id.txt_sales_promotion_title);
				if (title != null && text.contentEquals(title.getText())) {
					found[0] = child;
					return true;
				}
			}
			return false;
		});
		return found[0];
	}

	static PopupWindow popup() {
		return shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
	}

	static View page(MainActivity main) {
		return MyShopTest.fragment(main, EwapPromoteFragment.class).getView();
	}

	/** Picks a date in the date picker the tap opened. */
	static void pickDate(int year, int month, int day) {
		DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
		picker.updateDate(year, month, day);
		picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		waitUntil("date set", () -> !picker.isShowing());
	}

	@Test
	public void publishesAPromotionWithAPicture() throws Exception {
		MainActivity main = openPromotions();
		page(main).findViewById(R.id.top_btn_right).performClick();
		SalesPromotionExtendAddActivity add = next(SalesPromotionExtendAddActivity.class);
		((EditText) add.findViewById(R.id.edt_sales_promotion_theme)).setText("夏日清凉节");
		((EditText) add.findViewById(R.id.edt_content)).setText("冷饮第二件半价");
		add.findViewById(R.id.layout_sales_promotion_phote).performClick();
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
		Intent gallery = shadowOf(add).getNextStartedActivity();
		shadowOf(add).receiveResult(gallery, Activity.RESULT_OK, new Intent().setData(MyShopTest.picture("summer.jpg", 60, 40)));
		add.findViewById(R.id.layout_more_sales_pro).performClick();
		int year = Calendar.getInstance().get(Calendar.YEAR) + 1;
		add.findViewById(R.id.layout_sales_promotion_start_time).performClick();
		pickDate(year, 5, 1);
		add.findViewById(R.id.layout_sales_promotion_end_time).performClick();
		pickDate(year, 7, 31);
		add.findViewById(R.id.top_btn_right).performClick();
		waitUntil("published", () -> add.isFinishing());

		Map<String, Object> p = server.promotions("10001").get(0);
		assertEquals("夏日清凉节", p.get("title"));
		assertEquals(year + "-06-01 00:00:00", p.get("begintime"));
		assertEquals(year + "-08-31 00:00:00", p.get("endtime"));
		String icon = (String) p.get("iconurl");
		assertTrue(icon, icon.startsWith("http://127.0.0.1:18080/node/upload/"));
		assertTrue(server.file(icon.substring("http://127.0.0.1:18080/node/".length())).length > 0);
		returnTo(main);
		ListView list = (ListView) main.findViewById(R.id.sales_promotion_list);
		View row = row(list, "夏日清凉节");
		assertTrue(screenText(main).contains(year + "-06-01 至 " + year + "-08-31"));
	}

	@Test
	public void browsesPromotionsPageByPage() {
		for (int i = 1; i <= 12; i++) {
			server.publishPromotion("10001", "促销" + i, "第" + i + "期优惠", "2030-01-0" + (i % 9 + 1) + " 00:00:00", "");
		}
		MainActivity main = openPromotions();
		ListView list = (ListView) main.findViewById(R.id.sales_promotion_list);
		row(list, "促销12");
		assertEquals(10, list.getAdapter().getCount() - list.getHeaderViewsCount() - list.getFooterViewsCount());
		String text = screenText(main);
		assertTrue(text, text.contains("第12期优惠") && text.contains("2030-01-04开始"));
		main.findViewById(R.id.txt_foot_view).performClick();
		waitUntil("second page", () -> list.getAdapter().getCount() - list.getHeaderViewsCount() == 12);
		assertEquals(0, list.getFooterViewsCount());

		server.publishPromotion("10001", "促销13", "第13期优惠", "", "");
		pullDown(list);
		waitUntil("pulling reloads the first page", () -> screenText(main).contains("促销13"));
		assertEquals(10, list.getAdapter().getCount() - list.getHeaderViewsCount() - list.getFooterViewsCount());
	}

	@Test
	public void opensThePromotionPage() {
		String url = server.publishPromotion("10001", "开业酬宾", "全场九折", "", "");
		MainActivity main = openPromotions();
		ListView list = (ListView) main.findViewById(R.id.sales_promotion_list);
		View row = row(list, "开业酬宾");
		list.performItemClick(row, list.getFirstVisiblePosition() + list.indexOfChild(row), 0);
		SalesPromotionExtendDetailActivity detail = next(SalesPromotionExtendDetailActivity.class);
		WebView web = (WebView) detail.findViewById(R.id.ewap_webview);
		assertEquals(url, shadowOf(web).getLastLoadedUrl());
	}

	@Test
	public void sendsAPromotionBySms() {
		String url = server.publishPromotion("10001", "开业酬宾", "全场九折", "", "");
		MainActivity main = openPromotions();
		row((ListView) main.findViewById(R.id.sales_promotion_list), "开业酬宾").findViewById(R.id.ewap_send_msg).performClick();
		SMSSendActivity sms = next(SMSSendActivity.class);
		sms.onWindowFocusChanged(true);
		EditText content = (EditText) sms.findViewById(R.id.msgContent);
		assertEquals("[开业酬宾] 详情： " + url + " 【店铺】", content.getText().toString());

		content.setText("");
		sms.findViewById(R.id.layout_wing_letter_sms).performClick();
		SalesPromotionExtendSelectListActivity select = next(SalesPromotionExtendSelectListActivity.class);
		ListView list = (ListView) select.findViewById(R.id.select_sales_promotion_list);
		waitUntil("list", () -> list.getChildCount() > 1);
		list.performItemClick(list.getChildAt(1), 1, 0);
		select.findViewById(R.id.top_btn_right).performClick();
		returnResult(select, sms);
		assertEquals("全场九折　详情： " + url + " ", content.getText().toString());
	}

	@Test
	public void sendsTheSampleToMyPhone() {
		MainActivity main = openPromotions();
		page(main).findViewById(R.id.btn_show_sample).performClick();
		View pop = popup().getContentView();
		((EditText) pop.findViewById(R.id.show_sample_phone)).setText("1380013800");
		pop.findViewById(R.id.ewap_sample_send).performClick();
		assertEquals("不是有效的手机号码", MyShopTest.lastToast());
		((EditText) pop.findViewById(R.id.show_sample_phone)).setText("13912345678");
		pop.findViewById(R.id.ewap_sample_send).performClick();
		waitUntil("sent", () -> "发送成功".equals(MyShopTest.lastToast()));
		assertEquals(List.of("铭扬便利新品上市，全场八折，欢迎光临！"), server.smsSentTo("13912345678"));
	}

	@Test
	public void sharesAPromotionOrCopiesItsLink() {
		String url = server.publishPromotion("10001", "开业酬宾", "全场九折", "", "");
		MainActivity main = openPromotions();
		View row = row((ListView) main.findViewById(R.id.sales_promotion_list), "开业酬宾");
		row.findViewById(R.id.ewap_share).performClick();
		popup().getContentView().findViewById(R.id.iv_ewap_sina_weibo).performClick();
		waitUntil("shared", () -> "分享微博成功".equals(MyShopTest.lastToast()));
		waitUntil("share callback returned", () -> Thread.getAllStackTraces().keySet().stream()
				.noneMatch(thread -> thread.getName().startsWith("ShareSDK-")));
		assertEquals("[开业酬宾] 详情： " + url + " 【店铺】",
				ShareSDK.getPlatform(main, "SinaWeibo").getLastShareParams().getText());

		row.findViewById(R.id.ewap_share).performClick();
		popup().getContentView().findViewById(R.id.iv_ewap_weixin).performClick();
		assertEquals("未安装微信，请安装后使用", MyShopTest.lastToast());

		row.findViewById(R.id.ewap_share).performClick();
		popup().getContentView().findViewById(R.id.iv_ewap_copy).performClick();
		assertEquals("已保存至粘贴板", MyShopTest.lastToast());
		ClipboardManager clip = (ClipboardManager) main.getSystemService(Context.CLIPBOARD_SERVICE);
		assertEquals(url, clip.getPrimaryClip().getItemAt(0).getText().toString());
		assertFalse(popup().isShowing());
	}

	@Test
	public void mobileSiteVariantOpensTheSite() {
		server.setPromoteTab("10001", "sjmp");
		MainActivity main = openPromotions();
		WebView site = (WebView) MyShopTest.fragment(main, SjmpPromotionFragment.class).getView()
				.findViewById(R.id.ewap_web_webview);
		assertEquals("http://127.0.0.1:18080/sjmp/index.html?entId=10001", shadowOf(site).getLastLoadedUrl());

	}

	/** With the mobile site, the compose screen's promotion button lists its pages (card and site); a pick goes into the SMS. */
	@Test
	public void mobileSitePagesGoIntoAnSms() {
		server.setPromoteTab("10001", "sjmp");
		MainActivity main = MyShopTest.login("13800138000");
		main.findViewById(R.id.radio_button2).performClick();
		main.findViewById(R.id.sms_main_send_sms).performClick();
		main.getSupportFragmentManager().findFragmentByTag(SMSMainListFragment.class.getName()).getView()
				.findViewById(R.id.top_btn_right).performClick();
		SMSSendActivity sms = next(SMSSendActivity.class);
		sms.onWindowFocusChanged(true);
		EditText content = (EditText) sms.findViewById(R.id.msgContent);
		content.setText("");
		sms.findViewById(R.id.layout_wing_letter_sms).performClick();
		SjmpPromotionSelectListActivity select = next(SjmpPromotionSelectListActivity.class);
		ListView list = (ListView) select.findViewById(R.id.select_sjmp_promotion_list);
		waitUntil("pages", () -> list.getChildCount() == 2);
		assertEquals("数据加载成功", MyShopTest.lastToast());
		String title = ((TextView) list.getChildAt(1).findViewById(R.id.sjmp_content)).getText().toString();
		assertTrue(title, title.endsWith("手机网站"));
		list.performItemClick(list.getChildAt(1), 1, 0);
		assertTrue(select.isFinishing());
		returnResult(select, sms);
		assertEquals(title + "　详情： http://127.0.0.1:18080/sjmp/index.html?entId=10001 ", content.getText().toString());
	}

	@Test
	public void withoutPromotionTheTileShowsTheNonePage() {
		server.setPromoteTab("10001", "none");
		MainActivity main = MyShopTest.login("13800138000");
		main.findViewById(R.id.mywp_e_popularize_icon).performClick();
		String tag = NonePromoteFragment.class.getName() + "secondFrag";
		View page = main.getSupportFragmentManager().findFragmentByTag(tag).getView();
		assertTrue(screenText(main).contains("暂未开通E推广"));
		page.findViewById(R.id.top_btn_left).performClick();
		assertFalse(screenText(main).contains("暂未开通E推广"));
	}

	@Test
	public void publishingRefusesMissingOrBadTitleContentAndDates() {
		MainActivity main = openPromotions();
		page(main).findViewById(R.id.top_btn_right).performClick();
		SalesPromotionExtendAddActivity add = next(SalesPromotionExtendAddActivity.class);
		EditText title = (EditText) add.findViewById(R.id.edt_sales_promotion_theme);
		EditText content = (EditText) add.findViewById(R.id.edt_content);
		View save = add.findViewById(R.id.top_btn_right);
		title.setText("   ");
		save.performClick();
		assertEquals("请输入推广主题", MyShopTest.lastToast());
		title.setText("优".repeat(51));
		save.performClick();
		assertEquals("您输入的推广主题过长", MyShopTest.lastToast());
		title.setText("优".repeat(50));
		save.performClick();
		assertEquals("请输入内容", MyShopTest.lastToast());

		content.setText("冷饮第二件半价");
		add.findViewById(R.id.layout_more_sales_pro).performClick();
		Calendar today = Calendar.getInstance();
		add.findViewById(R.id.layout_sales_promotion_end_time).performClick();
		pickDate(today.get(Calendar.YEAR), today.get(Calendar.MONTH), today.get(Calendar.DAY_OF_MONTH));
		save.performClick();
		assertEquals("结束时间必须大于当前时间", MyShopTest.lastToast());
		add.findViewById(R.id.layout_sales_promotion_start_time).performClick();
		pickDate(today.get(Calendar.YEAR) + 2, 0, 1);
		add.findViewById(R.id.layout_sales_promotion_end_time).performClick();
		pickDate(today.get(Calendar.YEAR) + 1, 0, 1);
		save.performClick();
		assertEquals("结束时间必须大于起始时间", MyShopTest.lastToast());
		assertTrue(server.promotions("10001").isEmpty());

		add.findViewById(R.id.layout_sales_promotion_start_time).performClick();
		pickDate(today.get(Calendar.YEAR) + 1, 0, 1);
		content.setText("  ");
		save.performClick();
		waitUntil("refused by the back end", () -> "标题和内容不能为空".equals(MyShopTest.lastToast()));
		assertFalse(add.isFinishing());
		assertTrue(server.promotions("10001").isEmpty());
	}
}
