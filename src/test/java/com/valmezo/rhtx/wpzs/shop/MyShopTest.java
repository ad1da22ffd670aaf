package com.valmezo.rhtx.wpzs.shop;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.awt.image.BufferedImage;
import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import javax.imageio.ImageIO;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Environment;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.baidu.mapapi.map.MapView;
import com.baidu.platform.comapi.basestruct.GeoPoint;
import com.valmezo.rhtx.wpzs.AppTestBase;
import com.valmezo.rhtx.wpzs.R;
import com.valmezo.rhtx.wpzs.biz.MainActivity;
import com.valmezo.rhtx.wpzs.biz.mywp.EntDetailInfoFragment;
import com.valmezo.rhtx.wpzs.biz.mywp.EntLocationMarkActivity;
import com.valmezo.rhtx.wpzs.biz.mywp.PictureTempActivity;

/** My shop (tab 4 of the full edition): the card, editing the company, logo, location and calls. */
@GraphicsMode(GraphicsMode.Mode.LEGACY)
@Config(shadows = MyShopTest.AnsweringGeocoder.class)
public class MyShopTest extends AppTestBase {

	@Before
	public void resetGeocoder() {
		AnsweringGeocoder.answer = new ArrayList<Address>();
		AnsweringGeocoder.present = true;
	}

	/** Logs in to the main window and closes the notice it shows first, as a person would. */
	static MainActivity login(String account) {
		MainActivity main = loginToMain(account, "123456");
		View[] close = new View[1];
		waitUntil("the notice", () -> {
			for (Dialog d : ShadowDialog.getShownDialogs()) {
				close[0] = d.isShowing() ? d.findViewById(R.id.notice_cancle) : null;
				if (close[0] != null) {
					return true;
				}
			}
			return false;
		});
		close[0].performClick();
		return main;
	}

	static MainActivity openMyShop() {
		MainActivity main = login("13800138000");
		main.findViewById(R.id.radio_button4).performClick();
		return main;
	}

	static Fragment fragment(MainActivity main, Class<?> type) {
		return main.getSupportFragmentManager().findFragmentByTag(type.getName());
	}

	/** Waits for the next activity intent the app starts (one it has no screen for, e.g. a call). */
	static Intent started() {
		Intent[] found = new Intent[1];
		waitUntil("an activity start", () -> (found[0] = shadowOf(RuntimeEnvironment.getApplication())
				.getNextStartedActivity()) != null);
		return found[0];
	}

	static String lastToast() {
		return String.valueOf(ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void shopCardShowsTheProfileFromTheBackEnd() {
		server.profile("10001").put("desc", "社区便利店，日用百货一应俱全");
		MainActivity main = openMyShop();
		waitUntil("card", () -> screenText(main).contains("社区便利店，日用百货一应俱全"));
		String text = screenText(main);
		assertTrue(text, text.contains("杭州铭扬便利店\n铭扬便利\n"));
		assertTrue(text, text.contains("杭州市西湖区文三路100号"));
		assertTrue(text, text.contains("13800138000"));
		assertFalse(text, text.contains("完善企业信息"));
	}

	@Test
	public void cardTellsTheOrderIsStillBeingProcessed() {
		server.enableFeature("10001", "processing");
		MainActivity main = openMyShop();
		assertTrue(screenText(main), screenText(main).contains("您的号码13800138000正在开通挂机短信业务，请稍后再试。"));
	}

	@Test
	public void editCompanyChecksLengthsAndSaves() {
		MainActivity main = openMyShop();
		main.findViewById(R.id.mywp_ent_short_info).performClick();
		View page = fragment(main, EntDetailInfoFragment.class).getView();
		EditText shortName = (EditText) page.findViewById(R.id.short_name_edit);
		waitUntil("profile", () -> "铭扬便利".equals(shortName.getText().toString()));
		EditText theme = (EditText) page.findViewById(R.id.et_theme);
		EditText webSite = (EditText) page.findViewById(R.id.website_edit);

		theme.setText("一二三四五六七八九十一二三四五六七八九十一二三四五六七八九十一二三");
		page.findViewById(R.id.top_btn_right).performClick();
		assertEquals("主题字段长度不能超过32个字", lastToast());
		theme.setText("一二三四五六七八九十一二三四五六七八九十一二三四五六七八九十一二");
		webSite.setText("http://127.0.0.1/" + "a".repeat(112));
		page.findViewById(R.id.top_btn_right).performClick();
		assertEquals("网站最多不超过128个字", lastToast());
		assertEquals("", server.profile("10001").get("theme"));

		theme.setText("便民服务");
		webSite.setText("http://127.0.0.1:18080/wap/index.html");
		shortName.setText("铭扬超市");
		((EditText) page.findViewById(R.id.introduction_edit)).setText("二十四小时营业");
		page.findViewById(R.id.top_btn_right).performClick();
		waitUntil("saved", () -> "铭扬超市".equals(server.profile("10001").get("short_name")));
		assertEquals("便民服务", server.profile("10001").get("theme"));
		assertEquals("二十四小时营业", server.profile("10001").get("desc"));
		finishWithoutHangupSms();
		waitUntil("card refreshed", () -> screenText(main).contains("二十四小时营业"));
		assertTrue(screenText(main).contains("铭扬超市"));
		assertTrue(fragment(main, EntDetailInfoFragment.class) == null);
	}

	/** After a save the page offers a default hang-up SMS; finishing without one closes the page. */
	static void finishWithoutHangupSms() {
		waitUntil("hang-up SMS offer", () -> ShadowAlertDialog.getLatestAlertDialog() != null
				&& ShadowAlertDialog.getLatestAlertDialog().isShowing()
				&& ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_NEUTRAL).getVisibility() == View.VISIBLE);
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_NEUTRAL).performClick();
	}

	/** A picture of w x h pixels on the SD card, as a gallery would hand it on. */
	static Uri picture(String name, int w, int h) throws Exception {
		File file = new File(Environment.getExternalStorageDirectory(), "DCIM/" + name);
		file.getParentFile().mkdirs();
		ImageIO.write(new BufferedImage(w, h, BufferedImage.TYPE_INT_RGB), "png", file);
		return Uri.fromFile(file);
	}

	@Test
	public void changesTheLogoByUploadingAPicture() throws Exception {
		MainActivity main = openMyShop();
		main.findViewById(R.id.mywp_ent_short_info).performClick();
		View page = fragment(main, EntDetailInfoFragment.class).getView();
		waitUntil("profile", () -> ((TextView) page.findViewById(R.id.ent_name_edit)).length() > 0);
		page.findViewById(R.id.ent_icon_iv).performClick();
		PictureTempActivity chooser = next(PictureTempActivity.class);
		waitUntil("picture chooser", () -> ShadowAlertDialog.getLatestAlertDialog() != null
				&& ShadowAlertDialog.getLatestAlertDialog().getListView() != null);
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
		Intent gallery = shadowOf(chooser).getNextStartedActivity();
		assertEquals(Intent.ACTION_GET_CONTENT, gallery.getAction());
		shadowOf(chooser).receiveResult(gallery, Activity.RESULT_OK, new Intent().setData(picture("logo.png", 40, 30)));
		assertTrue(chooser.isFinishing());
		returnTo(main);

		page.findViewById(R.id.top_btn_right).performClick();
		waitUntil("logo saved", () -> !"".equals(server.profile("10001").get("logo")));
		String logo = (String) server.profile("10001").get("logo");
		assertTrue(logo, logo.startsWith("upload/") && server.file(logo).length > 0);
		finishWithoutHangupSms();
		ImageView icon = (ImageView) main.findViewById(R.id.mywp_ent_icon);
		waitUntil("logo on the card", () -> icon.getDrawable() instanceof BitmapDrawable
				&& ((BitmapDrawable) icon.getDrawable()).getBitmap().getWidth() == 40);
	}

	/** Geocoder answers for the map search (Robolectric's ShadowGeocoder keeps them per Geocoder, and each search makes a new one). */
	@Implements(Geocoder.class)
	public static class AnsweringGeocoder {
		static List<Address> answer = new ArrayList<Address>();
		static String asked;
		static boolean present = true;

		@Implementation
		protected static boolean isPresent() {
			return present;
		}

		@Implementation
		protected void getFromLocationName(String name, int max, Geocoder.GeocodeListener listener) {
			asked = name;
			listener.onGeocode(answer);
		}
	}

	static Address address(String line, double lat, double lng) {
		Address a = new Address(Locale.CHINA);
		a.setAddressLine(0, line);
		a.setLatitude(lat);
		a.setLongitude(lng);
		return a;
	}

	@Test
	public void marksTheShopOnTheMapAndSavesIt() {
		MainActivity main = openMyShop();
		main.findViewById(R.id.mywp_ent_short_info).performClick();
		View page = fragment(main, EntDetailInfoFragment.class).getView();
		waitUntil("profile", () -> ((TextView) page.findViewById(R.id.ent_name_edit)).length() > 0);
		page.findViewById(R.id.address_map_modify_tv).performClick();
		EntLocationMarkActivity map = next(EntLocationMarkActivity.class);
		AnsweringGeocoder.answer = List.of(address("浙江省杭州市西湖区文三路200号", 30.29, 120.12));
		((EditText) map.findViewById(R.id.search_txt)).setText("杭州市文三路200号");
		map.findViewById(R.id.search_btn).performClick();
		waitUntil("found", () -> "浙江省杭州市西湖区文三路200号".equals(lastToast()));
		assertEquals("杭州市文三路200号", AnsweringGeocoder.asked);
		map.findViewById(R.id.top_btn_right).performClick();
		assertTrue(map.isFinishing());
		returnTo(main);

		EditText address = (EditText) page.findViewById(R.id.address_edit);
		assertEquals("浙江省杭州市西湖区文三路200号", address.getText().toString());
		ImageView staticMap = (ImageView) page.findViewById(R.id.address_map_iv);
		waitUntil("static map", () -> staticMap.getDrawable() instanceof BitmapDrawable);
		page.findViewById(R.id.top_btn_right).performClick();
		waitUntil("saved", () -> "30.29".equals(server.profile("10001").get("latitude")));
		assertEquals("120.12", server.profile("10001").get("longitude"));
		assertEquals("浙江省杭州市西湖区文三路200号", server.profile("10001").get("address"));
		String icon = (String) server.profile("10001").get("address_icon");
		assertTrue(icon, icon.startsWith("http://127.0.0.1:18080/map/staticimage?center=120.12,30.29"));
	}

	@Test
	public void mapTellsWhenThereIsNoNetworkOrNoPlaceFound() {
		MainActivity main = openMyShop();
		main.findViewById(R.id.mywp_ent_short_info).performClick();
		View page = fragment(main, EntDetailInfoFragment.class).getView();
		waitUntil("profile", () -> ((TextView) page.findViewById(R.id.ent_name_edit)).length() > 0);
		ConnectivityManager cm = (ConnectivityManager) main.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo network = cm.getActiveNetworkInfo();
		shadowOf(cm).setActiveNetworkInfo(null);
		page.findViewById(R.id.address_map_iv).performClick();
		assertEquals("没有可用的网络连接，无法使用地图功能，请打开网络连接后重试", lastToast());
		shadowOf(cm).setActiveNetworkInfo(network);

		page.findViewById(R.id.address_map_iv).performClick();
		EntLocationMarkActivity map = next(EntLocationMarkActivity.class);
		AnsweringGeocoder.answer = List.of();
		((EditText) map.findViewById(R.id.search_txt)).setText("文三路");
		map.findViewById(R.id.search_btn).performClick();
		waitUntil("not found", () -> "没有检索到对应的地址，请在检索时加上城市，再次检索。".equals(lastToast()));
		AnsweringGeocoder.present = false;
		map.findViewById(R.id.search_btn).performClick();
		waitUntil("no geocoder", () -> "没有可用的网络连接，无法点击标记企业地理位置，请打开网络连接后重试".equals(lastToast()));
		AnsweringGeocoder.present = true;
		map.findViewById(R.id.top_btn_left).performClick();
		returnTo(main);
		assertEquals("杭州市西湖区文三路100号", ((EditText) page.findViewById(R.id.address_edit)).getText().toString());
	}

	@Test
	public void viewsTheShopLocationFromTheCard() {
		LocationManager lm = (LocationManager) RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE);
		shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
		shadowOf(lm).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
		Location here = new Location(LocationManager.GPS_PROVIDER);
		here.setLatitude(31.0);
		here.setLongitude(121.0);
		shadowOf(lm).setLastKnownLocation(LocationManager.GPS_PROVIDER, here);
		MainActivity main = openMyShop();
		waitUntil("card", () -> screenText(main).contains("杭州市西湖区文三路100号"));
		main.findViewById(R.id.address_detail_icon).performClick();
		EntLocationMarkActivity map = next(EntLocationMarkActivity.class);
		assertTrue(screenText(map).contains("标记企业位置"));
		assertEquals(View.GONE, map.findViewById(R.id.top_btn_right).getVisibility());
		MapView view = (MapView) map.findViewById(R.id.bmap_view);
		waitUntil("centred on the shop", () -> {
			GeoPoint centre = ReflectionHelpers.getField(view.getController(), "center");
			return centre.getLatitudeE6() == 30280000 && centre.getLongitudeE6() == 120130000;
		});
	}

	@Test
	public void callsTheShopAndOwnNumberFromTheCard() {
		server.profile("10001").put("tel", "057188886666");
		MainActivity main = openMyShop();
		main.findViewById(R.id.mywp_ent_tel).performClick();
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("057188886666", shadowOf(dialog).getMessage().toString());
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		Intent call = started();
		assertEquals(Intent.ACTION_CALL, call.getAction());
		assertEquals("tel:057188886666", call.getDataString());

		main.findViewById(R.id.mywp_ent_number_txt).performClick();
		dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("138 - 0013 - 8000", shadowOf(dialog).getMessage().toString());
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		assertEquals("tel:13800138000", started().getDataString());
	}
}
