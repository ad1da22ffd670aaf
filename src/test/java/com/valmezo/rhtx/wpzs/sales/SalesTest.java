package com.valmezo.rhtx.wpzs.sales;

import static com.valmezo.rhtx.wpzs.sales.ProductTest.contextMenu;
import static com.valmezo.rhtx.wpzs.sales.ProductTest.row;
import static com.valmezo.rhtx.wpzs.sales.ProductTest.syncRow;
import static com.valmezo.rhtx.wpzs.sales.ProductTest.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.util.Map;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.valmezo.rhtx.wpzs.AppTestBase;
import com.valmezo.rhtx.wpzs.R;
import com.valmezo.rhtx.wpzs.bean.ContactDetailInfo;
import com.valmezo.rhtx.wpzs.bean.Product;
import com.valmezo.rhtx.wpzs.bean.SMSInfo;
import com.valmezo.rhtx.wpzs.biz.MainActivity;
import com.valmezo.rhtx.wpzs.biz.contact.ContactViewActivity1;
import com.valmezo.rhtx.wpzs.biz.salesproduct.SalesAndProductFragment;
import com.valmezo.rhtx.wpzs.biz.salesproduct.SalesInfoActivity;
import com.valmezo.rhtx.wpzs.biz.salesproduct.SalesNewActivity;
import com.valmezo.rhtx.wpzs.biz.sms.SMSSendActivity;
import com.valmezo.rhtx.wpzs.dao.LinkmanDaoImpl;
import com.valmezo.rhtx.wpzs.dao.ProductDaoImpl;
import com.valmezo.rhtx.wpzs.services.ZCBService;
import com.valmezo.rhtx.wpzs.widget.multiselect.MultiSelectActivity;
import com.valmezo.rhtx.wpzs.widget.multiselect.NewMultiSelectActivity;

/** Area J, sales: from the home screen's sales tile, the sales page of SalesAndProductFragment. */
public class SalesTest extends AppTestBase {

	private static final String ZHANG = "linkmanzhang000000000000000000001";
	private static final String LI = "linkmanli00000000000000000000000001";
	private static final String WATER = "productwater00000000000000000001";

	private MainActivity main;
	private View sales;

	@Before
	public void freshData() {
		freshDatabase();
	}

	/** Logs in (a customer and a product already kept on the phone) and taps the sales tile. */
	private ListView openSales() {
		main = loginToMain("13800138000", "123456");
		ContactDetailInfo zhang = new ContactDetailInfo();
		zhang.setId(ZHANG);
		zhang.setName("张三");
		zhang.setPYM("zs");
		zhang.setFullPYM("zhangsan");
		zhang.setPhone0("13911112222");
		new LinkmanDaoImpl(RuntimeEnvironment.getApplication()).InsertContactFromDB(zhang, "20130101000000",
				RuntimeEnvironment.getApplication());
		ContactDetailInfo li = new ContactDetailInfo();
		li.setId(LI);
		li.setName("李四");
		li.setFullPYM("lisi");
		new LinkmanDaoImpl(RuntimeEnvironment.getApplication()).InsertContactFromDB(li, "20130101000000",
				RuntimeEnvironment.getApplication());
		Product water = new Product();
		water.setId(WATER);
		water.setName("矿泉水");
		water.setPrice("2.50");
		new ProductDaoImpl(RuntimeEnvironment.getApplication()).insertProduct(water);
		main.findViewById(R.id.mywp_sale_icon).performClick();
		waitUntil("sales and products", () -> main.getSupportFragmentManager()
				.findFragmentByTag(SalesAndProductFragment.class.getName()) != null);
		sales = main.getSupportFragmentManager().findFragmentByTag(SalesAndProductFragment.class.getName()).getView();
		return (ListView) ((ViewGroup) sales.findViewById(R.id.sales_product_pages)).getChildAt(0)
				.findViewById(R.id.sales_list_exlv);
	}

	/** 新建 on the sales page, then the customer and the product picked from their lists. */
	private SalesNewActivity newSale(boolean customer, boolean product) {
		sales.findViewById(R.id.top_btn_right).performClick();
		SalesNewActivity sale = next(SalesNewActivity.class);
		if (customer) {
			sale.findViewById(R.id.sales_new_username_layout).performClick();
			pick(next(NewMultiSelectActivity.class), R.id.contact_list, "张三", sale);
			assertEquals("张三", ((TextView) sale.findViewById(R.id.sales_new_username)).getText().toString());
		}
		if (product) {
			sale.findViewById(R.id.sales_new_product_name_layout).performClick();
			pick(next(MultiSelectActivity.class), R.id.multi_select_list_view, "矿泉水", sale);
			assertEquals("2.50", ((TextView) sale.findViewById(R.id.sales_new_product_money)).getText().toString());
		}
		return sale;
	}

	private static void pick(Activity picker, int listId, String name, Activity caller) {
		ListView list = (ListView) picker.findViewById(listId);
		waitUntil(name + " listed", () -> text(list).contains(name));
		View row = row(list, name);
		list.performItemClick(row, list.getFirstVisiblePosition() + list.indexOfChild(row), 0);
		picker.findViewById(R.id.top_btn_right).performClick();
		waitUntil("picked", picker::isFinishing);
		returnResult(picker, caller);
	}

	private void putSale(String id, String time, String pay) {
		putSale(id, time, pay, ZHANG);
	}

	private void putSale(String id, String time, String pay, String customer) {
		String cols = "total_amount points call_id phone_number creator_id creator_agent_tel create_time modify_time "
				+ "canceled_time note linkman_name";
		server.putRow("10001", "t_consume_record", syncRow(cols, "id", id, "consume_time", time, "payable", pay,
				"pay_amount", pay, "product_count", "1", "is_canceled", "0", "products", "矿泉水", "linkman_id", customer,
				"is_deleted", "0"));
		server.putRow("10001", "t_consume_item", syncRow("total_amount payable pay_amount discount points", "id",
				"item" + id.substring(4), "consume_id", id, "consume_time", time, "product_id", WATER, "product_count", "2",
				"is_deleted", "0"));
	}

	/** Two sales kept by the back end, brought to the phone by pulling the sales list down. */
	private ListView syncedSales() {
		putSale("sale0000000000000000000000000001", "20130305093000", "5.00");
		putSale("sale0000000000000000000000000002", "20130306101500", "12.00");
		ListView list = openSales();
		startedService(ZCBService.class);
		pullDown(list);
		waitUntil("synced sales", () -> text(list).contains("12.00") && text(list).contains("5.00"));
		return list;
	}

	private static Intent nextStarted(String action) {
		Intent[] found = new Intent[1];
		waitUntil(action, () -> {
			Intent i;
			while ((i = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null) {
				if (action.equals(i.getAction())) {
					found[0] = i;
				}
			}
			return found[0] != null;
		});
		return found[0];
	}

	@Test
	public void recordSale() {
		ListView list = openSales();
		SalesNewActivity sale = newSale(true, true);
		((EditText) sale.findViewById(R.id.sales_new_number)).setText("3");
		assertEquals("7.50", ((TextView) sale.findViewById(R.id.sales_new_should_pay_money)).getText().toString());
		((EditText) sale.findViewById(R.id.sales_new_real_pay_money)).setText("7");
		((EditText) sale.findViewById(R.id.sales_new_pay_note)).setText("老客户");
		sale.findViewById(R.id.top_btn_right).performClick();
		assertEquals("操作成功", ShadowToast.getTextOfLatestToast());
		assertTrue(sale.isFinishing());
		returnTo(main);
		waitUntil("new sale", () -> text(list).contains("张三"));
		assertTrue(text(list), text(list).contains("矿泉水") && text(list).contains("7.00"));

		Map<String, String> record = unsyncedRows("t_consume_record").get(0);
		assertEquals(ZHANG, record.get("linkman_id"));
		assertEquals("7.50", record.get("payable"));
		assertEquals("7.00", record.get("pay_amount"));
		assertEquals("矿泉水", record.get("products"));
		assertEquals("老客户", record.get("note"));
		assertTrue(record.get("modify_time"), record.get("modify_time").matches("\\d{14}"));
		Map<String, String> item = unsyncedRows("t_consume_item").get(0);
		assertEquals(record.get("id"), item.get("consume_id"));
		assertEquals(record.get("consume_time"), item.get("consume_time"));
		assertEquals(WATER, item.get("product_id"));
		assertEquals("3", item.get("product_count"));
	}

	@Test
	public void browseSalesRefreshedFromBackEndAndSortByAmount() {
		ListView list = syncedSales();
		String shown = text(list);
		assertTrue(shown, shown.indexOf("2013-03-06") < shown.indexOf("2013-03-05"));
		assertTrue(shown, shown.contains("张三") && shown.contains("10:15"));
		ViewGroup sortButtons = (ViewGroup) ((ViewGroup) list.getParent().getParent()).findViewById(R.id.mywp_sales_list_layout);
		assertEquals("the first button sorts by product name", "产品", text(sortButtons.getChildAt(0)).trim());
		View amount = sortButtons.getChildAt(1);
		amount.performClick();
		amount.performClick();
		waitUntil("sorted by amount, lowest first", () -> text(list).matches("(?s).*5\\.00.*12\\.00.*"));
	}

	@Test
	public void viewSaleDetail() {
		ListView list = syncedSales();
		View row = row(list, "12.00");
		list.performItemClick(row, list.getFirstVisiblePosition() + list.indexOfChild(row), 0);
		SalesInfoActivity info = next(SalesInfoActivity.class);
		String shown = screenText(info);
		assertTrue(shown, shown.contains("张三") && shown.contains("2013-03-06 10:15"));
		assertTrue(shown, shown.contains("产品1\n矿泉水"));
		assertTrue(shown, shown.contains("12.00"));
		assertTrue(shown, shown.contains(info.getString(R.string.sales_dele_bt)));
	}

	@Test
	public void cancelSaleFromItsMenu() {
		ListView list = syncedSales();
		contextMenu(row(list, "12.00"), "撤销销售");
		AlertDialog confirm = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals(main.getString(R.string.sales_msg_delete), shadowOf(confirm).getMessage().toString());
		confirm.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		waitUntil("cancel mark", () -> row(list, "12.00").findViewById(R.id.cancel_pic).getVisibility() == View.VISIBLE);
		assertEquals(View.INVISIBLE, row(list, "5.00").findViewById(R.id.cancel_pic).getVisibility());
		Map<String, String> record = unsyncedRows("t_consume_record").get(0);
		assertEquals("sale0000000000000000000000000002", record.get("id"));
		assertEquals("1", record.get("is_canceled"));
		assertEquals("0", record.get("is_deleted"));
		pullDown(list);
		waitUntil("cancel uploaded", () -> "1".equals(server.row("10001", "t_consume_record",
				"sale0000000000000000000000000002").get("is_canceled")));

		View row = row(list, "12.00");
		list.performItemClick(row, list.getFirstVisiblePosition() + list.indexOfChild(row), 0);
		SalesInfoActivity info = next(SalesInfoActivity.class);
		assertTrue(screenText(info).contains(info.getString(R.string.sales_type_list_revok)));
		assertTrue(info.findViewById(R.id.top_btn_right).getVisibility() != View.VISIBLE);
	}

	@Test
	public void callSmsOrOpenCustomerOfSale() {
		ListView list = syncedSales();
		contextMenu(row(list, "12.00"), "拨打电话");
		assertEquals("tel:13911112222", nextStarted(Intent.ACTION_CALL).getDataString());
		contextMenu(row(list, "12.00"), "发送短信");
		SMSInfo sms = (SMSInfo) next(SMSSendActivity.class).getIntent().getSerializableExtra("sms");
		assertEquals("13911112222", sms.getDestNumber());
		assertEquals(ZHANG, sms.getLinkManId());
		contextMenu(row(list, "12.00"), "查看客户");
		assertEquals(ZHANG, next(ContactViewActivity1.class).getIntent().getStringExtra("CONTACT_ID"));
	}

	@Test
	public void saleChecksCustomerProductQuantityAndAmounts() {
		openSales();
		SalesNewActivity sale = newSale(false, false);
		sale.findViewById(R.id.top_btn_right).performClick();
		assertEquals(sale.getString(R.string.sales_fail_user), ShadowToast.getTextOfLatestToast());
		sale.finish();

		sale = newSale(true, false);
		sale.findViewById(R.id.top_btn_right).performClick();
		assertEquals(sale.getString(R.string.sales_fail_product), ShadowToast.getTextOfLatestToast());
		sale.finish();

		sale = newSale(true, true);
		EditText number = (EditText) sale.findViewById(R.id.sales_new_number);
		EditText paid = (EditText) sale.findViewById(R.id.sales_new_real_pay_money);
		String[][] cases = { { "", null, R.string.sales_fail_number + "" }, { "0", null, R.string.sales_allow_number + "" },
				{ "1000000", null, R.string.sales_allow_number + "" }, { "2", "", R.string.sales_fail_money + "" },
				{ "2", "0", R.string.sales_fact_allow_number + "" }, { "2", "1000000000", R.string.sales_fact_allow_number + "" } };
		for (String[] c : cases) {
			number.setText(c[0]);
			if (c[1] != null) {
				paid.setText(c[1]);
			}
			sale.findViewById(R.id.top_btn_right).performClick();
			assertEquals(c[0] + "/" + c[1], sale.getString(Integer.parseInt(c[2])), ShadowToast.getTextOfLatestToast());
		}
		assertFalse(sale.isFinishing());
		assertTrue(unsyncedRows("t_consume_record").isEmpty());
	}

	@Test
	public void customerWithoutNumberCannotBeCalledOrTexted() {
		putSale("sale0000000000000000000000000003", "20130307080000", "3.00", LI);
		ListView list = openSales();
		startedService(ZCBService.class);
		pullDown(list);
		waitUntil("synced sale", () -> text(list).contains("李四"));
		View row = row(list, "李四");
		list.performItemClick(row, list.getFirstVisiblePosition() + list.indexOfChild(row), 0);
		SalesInfoActivity info = next(SalesInfoActivity.class);
		info.findViewById(R.id.detail_menu_call).performClick();
		assertEquals(info.getString(R.string.sales_longck_null_tel), ShadowToast.getTextOfLatestToast());
		info.findViewById(R.id.detail_menu_SMS).performClick();
		assertEquals(info.getString(R.string.sales_longck_null_sms), ShadowToast.getTextOfLatestToast());
		info.findViewById(R.id.detail_menu_consume).performClick();
		assertEquals(LI, next(ContactViewActivity1.class).getIntent().getStringExtra("CONTACT_ID"));
	}

	@Test
	public void reducedEditionHasNoSalesTile() {
		MainActivity reduced = loginToMain("13900139000", "123456");
		assertEquals(null, reduced.findViewById(R.id.mywp_sale_icon));
		assertFalse(screenText(reduced).contains("销售与产品"));
	}
}
