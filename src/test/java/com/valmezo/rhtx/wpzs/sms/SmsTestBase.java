package com.valmezo.rhtx.wpzs.sms;

import static org.robolectric.Shadows.shadowOf;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

import org.robolectric.fakes.RoboMenu;

import android.app.Activity;
import android.app.ActivityThread;
import android.app.Instrumentation;
import android.os.Looper;
import android.view.Menu;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManagerGlobal;
import android.widget.ListView;
import android.widget.TextView;

import com.valmezo.rhtx.wpzs.AppTestBase;
import com.valmezo.rhtx.wpzs.R;
import com.valmezo.rhtx.wpzs.biz.MainActivity;
import com.valmezo.rhtx.wpzs.biz.sms.SMSMainListFragment;
import com.valmezo.rhtx.wpzs.biz.sms.SMSSendActivity;
import com.valmezo.rhtx.wpzs.services.ZCBService;
import com.valmezo.rhtx.wpzs.sqlite.SqliteHelper;
import com.valmezo.rhtx.wpzs.widget.MatchContactsLinearLayout;
import com.valmezo.rhtx.wpzs.widget.WaitingDialog;

/** The SMS screens as a person reaches them: tab 2, its "send SMS" entry and the list it hosts. */
abstract class SmsTestBase extends AppTestBase {

	static final String ENT = "10001";

	MainActivity main;

	/**
	 * Logs in as the boss of enterprise 10001 with the sync service the launcher starts, and
	 * answers the offer to sync all data that follows the first template sync.
	 */
	MainActivity login(boolean syncAll) {
		// Tests share one process; a phone starts the app in a new one, with no second-level page,
		// no database open and no waiting dialog.
		MainActivity.secondPageSecFrag = "";
		SqliteHelper.closeDB();
		WaitingDialog.dialog = null;
		main = loginToMain("13800138000", "123456", ZCBService.class);
		String offer = main.getString(R.string.syn_all_data_confirm);
		waitUntil("sync offer", () -> windowWith(offer) != null);
		windowWith(offer).findViewById(syncAll ? android.R.id.button1 : android.R.id.button2).performClick();
		idle();
		if (syncAll) {
			waitUntil("full sync", () -> WaitingDialog.dialog == null || !WaitingDialog.dialog.isShowing());
		}
		return main;
	}

	/** Waits for the app to start this activity and brings it up with the window focus a shown screen gets. */
	static <T extends Activity> T shown(Class<T> type) {
		T activity = next(type);
		activity.onWindowFocusChanged(true);
		idle();
		return activity;
	}

	/** Waits for a screen to finish and destroys it, as Android does (Robolectric leaves it alive). */
	static void finished(Activity activity) {
		waitUntil(activity.getClass().getSimpleName() + " finished", activity::isFinishing);
		Instrumentation host = ActivityThread.currentActivityThread().getInstrumentation();
		host.callActivityOnPause(activity);
		host.callActivityOnStop(activity);
		host.callActivityOnDestroy(activity);
	}

	/** Brings a screen back to the front, as when the screen started from it has closed. */
	static void resumed(Activity activity) {
		Instrumentation host = ActivityThread.currentActivityThread().getInstrumentation();
		host.callActivityOnPause(activity);
		host.callActivityOnResume(activity);
		idle();
	}

	/** Hands a finished screen's result back to the screen that started it for one, as Android does. */
	static void returned(Activity from, Activity to) {
		waitUntil(from.getClass().getSimpleName() + " finished", from::isFinishing);
		returnResult(from, to);
		finished(from);
		idle();
	}

	/** Tab 2, then its "send SMS" entry: the sent-SMS list. */
	SMSMainListFragment openSmsList() {
		main.findViewById(R.id.radio_button2).performClick();
		main.findViewById(R.id.sms_main_send_sms).performClick();
		idle();
		return (SMSMainListFragment) main.getSupportFragmentManager().findFragmentByTag(SMSMainListFragment.class.getName());
	}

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

	/** The SMS list of the embedded list page (its own window root, so findViewById stops there). */
	static ListView smsList(SMSMainListFragment list) {
		return ((ViewGroup) list.getView().findViewById(R.id.vPager_sms_main)).getChildAt(0).findViewById(R.id.sms_list);
	}

	/** Opens the list and pulls it down until a row shows this text. */
	ListView syncedList(String text) {
		ListView l = smsList(openSmsList());
		pullDown(l);
		waitUntil(text, () -> screenText(main).contains(text));
		return l;
	}

	/** Taps the list row that shows this text. */
	static void tap(ListView l, String text) {
		View row = row(l, text);
		l.performItemClick(row, l.getPositionForView(row), 0);
	}

	/** The list row that shows this text. */
	static View row(ListView l, String text) {
		for (int i = 0; i < l.getChildCount(); i++) {
			if (texts(l.getChildAt(i)).contains(text)) {
				return l.getChildAt(i);
			}
		}
		throw new AssertionError("no row with " + text);
	}

	/** Long-presses a view and picks the context menu item with this title. */
	static void contextMenu(View v, String title) {
		v.performLongClick();
		idle();
		pick(title);
	}

	/** Clicks the item with this text in the list of the topmost window showing it (context menu, dialog, popup). */
	static void pick(String text) {
		ListView[] items = new ListView[1];
		waitUntil(text, () -> {
			List<View> all = WindowManagerGlobal.getInstance().getWindowViews();
			for (int i = all.size() - 1; i >= 0 && items[0] == null; i--) {
				ListView l = listIn(all.get(i));
				items[0] = l != null && texts(l).contains(text) ? l : null;
			}
			return items[0] != null;
		});
		tap(items[0], text);
		idle();
	}

	/** Answers OK to the dialog asking this. */
	static void confirm(String question) {
		waitUntil(question, () -> windowWith(question) != null);
		windowWith(question).findViewById(android.R.id.button1).performClick();
		idle();
	}

	/** The topmost window holding a view with this id, or null. */
	static View windowWith(int id) {
		List<View> all = WindowManagerGlobal.getInstance().getWindowViews();
		for (int i = all.size() - 1; i >= 0; i--) {
			if (all.get(i).findViewById(id) != null) {
				return all.get(i);
			}
		}
		return null;
	}

	/** The topmost window showing this text, or null. */
	static View windowWith(String text) {
		List<View> all = WindowManagerGlobal.getInstance().getWindowViews();
		for (int i = all.size() - 1; i >= 0; i--) {
			if (texts(all.get(i)).contains(text)) {
				return all.get(i);
			}
		}
		return null;
	}

	static ListView listIn(View v) {
		if (v instanceof ListView) {
			return (ListView) v;
		}
		if (v instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
				ListView l = listIn(((ViewGroup) v).getChildAt(i));
				if (l != null) {
					return l;
				}
			}
		}
		return null;
	}

	/** All texts below a view, shown or not. */
	static String texts(View v) {
		StringBuilder out = new StringBuilder();
		if (v instanceof TextView) {
			out.append(((TextView) v).getText()).append('\n');
		}
		if (v instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
				out.append(texts(((ViewGroup) v).getChildAt(i)));
			}
		}
		return out.toString();
	}

	/** Opens a screen's options menu and taps the item with this title. */
	static void optionsMenu(Activity screen, String title) {
		Menu menu = new RoboMenu(screen);
		screen.onCreatePanelMenu(Window.FEATURE_OPTIONS_PANEL, menu);
		screen.onPreparePanel(Window.FEATURE_OPTIONS_PANEL, null, menu);
		for (int i = 0; i < menu.size(); i++) {
			if (title.equals(String.valueOf(menu.getItem(i).getTitle()))) {
				screen.onMenuItemSelected(Window.FEATURE_OPTIONS_PANEL, menu.getItem(i));
				return;
			}
		}
		throw new AssertionError("no menu item " + title);
	}

	/** The time some days from now as yyyyMMddHHmmss. */
	static String inDays(int days) {
		return new SimpleDateFormat("yyyyMMddHHmmss").format(new Date(System.currentTimeMillis() + days * 86400000L));
	}

	static void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}
}
