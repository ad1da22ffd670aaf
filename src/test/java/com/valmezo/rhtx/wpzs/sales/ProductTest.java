package com.valmezo.rhtx.wpzs.sales;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import android.app.AlertDialog;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.valmezo.rhtx.wpzs.AppTestBase;
import com.valmezo.rhtx.wpzs.R;
import com.valmezo.rhtx.wpzs.biz.MainActivity;
import com.valmezo.rhtx.wpzs.biz.salesproduct.ProductOperateActivity;
import com.valmezo.rhtx.wpzs.biz.salesproduct.SalesAndProductFragment;
import com.valmezo.rhtx.wpzs.services.ZCBService;

/** Area J, products: from the home screen's sales tile, the products page of SalesAndProductFragment. */
public class ProductTest extends AppTestBase {

	private MainActivity main;
	private View sales;

	@Before
	public void freshData() {
		freshDatabase();
	}

	/** Logs in, taps the sales tile and turns to the products page. */
	private ListView openProducts() {
		main = loginToMain("13800138000", "123456");
		main.findViewById(R.id.mywp_sale_icon).performClick();
		waitUntil("sales and products", () -> main.getSupportFragmentManager()
				.findFragmentByTag(SalesAndProductFragment.class.getName()) != null);
		sales = main.getSupportFragmentManager().findFragmentByTag(SalesAndProductFragment.class.getName()).getView();
		waitUntil("sales page loaded", () -> screenText(main).contains("暂无销售记录"));
		sales.findViewById(R.id.sales_product_tab_product).performClick();
		return (ListView) ((ViewGroup) sales.findViewById(R.id.sales_product_pages)).getChildAt(1)
				.findViewById(R.id.product_list);
	}

	/** 新建 on the products page: fills name and price and taps 完成. */
	private ProductOperateActivity add(String name, String price) {
		sales.findViewById(R.id.top_btn_right).performClick();
		ProductOperateActivity add = next(ProductOperateActivity.class);
		((EditText) add.findViewById(R.id.product_name)).setText(name);
		((EditText) add.findViewById(R.id.product_price)).setText(price);
		add.findViewById(R.id.top_btn_right).performClick();
		return add;
	}

	static View row(ListView list, String text) {
		for (int i = 0; i < list.getChildCount(); i++) {
			if (text(list.getChildAt(i)).contains(text)) {
				return list.getChildAt(i);
			}
		}
		throw new AssertionError("no row " + text + " in " + text(list));
	}


	/** Long-presses a row and picks an item of the context menu it shows. */
	static void contextMenu(View row, String item) {
		assertTrue(row.performLongClick());
		AlertDialog menu = ShadowAlertDialog.getLatestAlertDialog();
		for (int i = 0; i < menu.getListView().getAdapter().getCount(); i++) {
			if (item.equals(menu.getListView().getAdapter().getItem(i).toString())) {
				shadowOf(menu).clickOnItem(i);
				return;
			}
		}
		throw new AssertionError("no menu item " + item);
	}

	static Map<String, Object> syncRow(String columns, String... values) {
		Map<String, Object> row = new LinkedHashMap<String, Object>();
		for (String c : columns.split(" ")) {
			row.put(c, "");
		}
		for (int i = 0; i < values.length; i += 2) {
			row.put(values[i], values[i + 1]);
		}
		return row;
	}

	private void putProduct(String id, String name, String price) {
		server.putRow("10001", "t_product", syncRow("promotion quantifier discount points image_url creator_id "
				+ "creator_agent_tel create_time modify_time note", "id", id, "name", name, "price", price, "is_deleted", "0"));
	}

	@Test
	public void browseProductsRefreshedFromBackEndAndSortByPrice() {
		putProduct("srvprod00000000000000000000000001", "矿泉水", "2.50");
		putProduct("srvprod00000000000000000000000002", "面包", "8.00");
		putProduct("srvprod00000000000000000000000003", "牛奶", "5.00");
		ListView list = openProducts();
		startedService(ZCBService.class);
		pullDown(list);
		waitUntil("synced products", () -> text(list).contains("面包"));
		((ViewGroup) ((ViewGroup) list.getParent().getParent()).findViewById(R.id.mywp_product_layout)).getChildAt(1)
				.performClick();
		waitUntil("sorted by price, highest first", () -> text(list).matches("(?s).*8\\.00.*5\\.00.*2\\.50.*"));
		sales.findViewById(R.id.top_btn_left).performClick();
		waitUntil("back home", () -> main.getSupportFragmentManager()
				.findFragmentByTag(SalesAndProductFragment.class.getName()) == null);
		assertEquals(View.VISIBLE, main.findViewById(R.id.mywp_sale_icon).getVisibility());
	}

	@Test
	public void addProduct() {
		openProducts();
		add("矿泉水", "2.5");
		assertEquals("操作成功", ShadowToast.getTextOfLatestToast());
		returnTo(main);
		waitUntil("new product", () -> screenText(main).contains("矿泉水\n2.50"));
		Map<String, String> row = unsyncedRows("t_product").get(0);
		assertEquals("矿泉水", row.get("name"));
		assertEquals("2.50", row.get("price"));
		assertEquals("0", row.get("is_deleted"));
	}

	@Test
	public void editProductFromItsMenu() {
		ListView list = openProducts();
		add("面包", "8");
		returnTo(main);
		waitUntil("product", () -> text(list).contains("面包"));
		contextMenu(row(list, "面包"), "修改产品");
		ProductOperateActivity edit = next(ProductOperateActivity.class);
		assertEquals("面包", ((EditText) edit.findViewById(R.id.product_name)).getText().toString());
		((EditText) edit.findViewById(R.id.product_name)).setText("全麦面包");
		((EditText) edit.findViewById(R.id.product_price)).setText("9.5");
		edit.findViewById(R.id.top_btn_right).performClick();
		assertTrue(edit.isFinishing());
		returnTo(main);
		waitUntil("edited product", () -> text(list).contains("全麦面包\n9.50"));
		List<Map<String, String>> rows = unsyncedRows("t_product");
		assertEquals(1, rows.size());
		assertEquals("9.50", rows.get(0).get("price"));
	}

	@Test
	public void viewProductDetail() {
		ListView list = openProducts();
		add("牛奶", "5");
		returnTo(main);
		waitUntil("product", () -> text(list).contains("牛奶"));
		View row = row(list, "牛奶");
		list.performItemClick(row, list.indexOfChild(row) + list.getFirstVisiblePosition(), 0);
		ProductOperateActivity detail = next(ProductOperateActivity.class);
		assertTrue(screenText(detail), screenText(detail).contains("产品详情"));
		assertEquals("5.00", ((EditText) detail.findViewById(R.id.product_price)).getText().toString());
		assertFalse(detail.findViewById(R.id.product_name).isFocusable());
		assertEquals(View.GONE, detail.findViewById(R.id.layout_product_operate_delete).getVisibility());
	}

	@Test
	public void deleteProductIsSoft() {
		ListView list = openProducts();
		add("饼干", "3");
		add("酱油", "6");
		returnTo(main);
		waitUntil("products", () -> text(list).contains("饼干") && text(list).contains("酱油"));
		contextMenu(row(list, "饼干"), "删除产品");
		AlertDialog confirm = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals(main.getString(R.string.mywp_product_delete_confirm), shadowOf(confirm).getMessage().toString());
		confirm.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		waitUntil("product gone", () -> !text(list).contains("饼干"));
		assertTrue(text(list).contains("酱油"));
		for (Map<String, String> row : unsyncedRows("t_product")) {
			assertEquals(row.get("name"), "饼干".equals(row.get("name")) ? "1" : "0", row.get("is_deleted"));
		}
		contextMenu(row(list, "酱油"), "删除产品");
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		waitUntil("the last product gone too", () -> !text(list).contains("酱油"));
	}

	@Test
	public void productNeedsNameAndPriceInRange() {
		openProducts();
		ProductOperateActivity add = add("", "");
		assertEquals(main.getString(R.string.mywp_product_name_is_need) + "\n"
				+ main.getString(R.string.mywp_product_price_is_need), ShadowToast.getTextOfLatestToast());
		String wrongPrice = main.getString(R.string.mywp_product_price_is_unformatable);
		for (String price : new String[] { "0", "1000000" }) {
			((EditText) add.findViewById(R.id.product_name)).setText("酱油");
			((EditText) add.findViewById(R.id.product_price)).setText(price);
			add.findViewById(R.id.top_btn_right).performClick();
			assertEquals(price, wrongPrice, ShadowToast.getTextOfLatestToast());
		}
		((EditText) add.findViewById(R.id.product_price)).setText("1.239");
		assertEquals("1.23", ((EditText) add.findViewById(R.id.product_price)).getText().toString());
		assertFalse(add.isFinishing());
		assertTrue(unsyncedRows("t_product").isEmpty());
		((EditText) add.findViewById(R.id.product_price)).setText("999999.99");
		add.findViewById(R.id.top_btn_right).performClick();
		assertTrue(add.isFinishing());
		assertEquals("999999.99", unsyncedRows("t_product").get(0).get("price"));
		ProductOperateActivity again = add("酱油", "6");
		assertEquals(main.getString(R.string.mywp_product_name_is_exist), ShadowToast.getTextOfLatestToast());
		assertFalse(again.isFinishing());
	}

	protected static String text(View v) {
		if (v instanceof TextView) {
			return ((TextView) v).getText() + "\n";
		}
		StringBuilder b = new StringBuilder();
		for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
			b.append(text(((ViewGroup) v).getChildAt(i)));
		}
		return b.toString();
	}
}
