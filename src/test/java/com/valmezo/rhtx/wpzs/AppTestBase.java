package com.valmezo.rhtx.wpzs;

import static org.robolectric.Shadows.shadowOf;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Field;
import java.lang.reflect.Proxy;
import java.time.Duration;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowInstrumentation;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import com.android.sdksandbox.flags.FakeFeatureFlagsImpl;
import com.android.sdksandbox.flags.Flags;

import android.app.Activity;
import android.app.ActivityThread;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.Instrumentation;
import android.app.Service;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManagerGlobal;
import android.widget.EditText;
import android.widget.TextView;

import com.valmezo.rhtx.wpzs.biz.MainActivity;
import com.valmezo.rhtx.wpzs.biz.login.PasswordLandingActivity;
import com.valmezo.rhtx.wpzs.biz.login.UseGuideActivity;
import com.valmezo.rhtx.wpzs.biz.sms.SMSSendActivity;
import com.valmezo.rhtx.wpzs.provider.ProviderConstant;
import com.valmezo.rhtx.wpzs.sqlite.SqliteConfig;
import com.valmezo.rhtx.wpzs.sqlite.SqliteHelper;
import com.valmezo.rhtx.wpzs.widget.MatchContactsLinearLayout;
import com.valmezo.rhtx.wpzs.widget.WaitingDialog;

import com.valmezo.stub.BackendServer;

/** Runs the app on Robolectric as a phone with an SD card would, against the stubs/ back end. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public abstract class AppTestBase {

	protected BackendServer server;

	/** Services the app has started and no test has brought up yet. */
	private static final List<Intent> startedServices = new ArrayList<Intent>();

	@Before
	public void startBackend() {
		server = BackendServer.start();
		startedServices.clear();
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
	}

	/**
	 * Lets LocalActivityManager embed activities (SMS and sales pages do), as on a phone without the
	 * SDK sandbox: Robolectric has no system context for the sandbox check of an embedded start.
	 */
	@Before
	public void allowEmbeddedActivities() {
		FakeFeatureFlagsImpl flags = new FakeFeatureFlagsImpl();
		flags.setFlag(Flags.FLAG_SANDBOX_ACTIVITY_SDK_BASED_CONTEXT, false);
		ReflectionHelpers.setStaticField(Flags.class, "FEATURE_FLAGS", flags);
	}

	@After
	public void stopBackend() {
		server.stop();
	}

	/**
	 * Each test is a fresh install: forget the app-wide waiting dialog, the compose screen's static
	 * recipient-bubble flags and the database of the last one.
	 */
	@After
	public void freshInstall() {
		WaitingDialog.dialog = null;
		SMSSendActivity.isaddcomplete = true;
		MatchContactsLinearLayout.hasAddcomplete = true;
		MatchContactsLinearLayout.isDelOPComplete = false;
		freshDatabase();
	}

	/** Lets the main looper and the background work run until the condition holds. */
	protected static void waitUntil(String what, BooleanSupplier condition) {
		long end = System.currentTimeMillis() + 20000;
		while (!condition.getAsBoolean()) {
			if (System.currentTimeMillis() > end) {
				throw new AssertionError("timed out waiting for " + what);
			}
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
			try {
				Thread.sleep(20);
			} catch (InterruptedException e) {
				throw new AssertionError(e);
			}
		}
	}

	/** Starts the activity the manifest marks MAIN/LAUNCHER, as the home screen does. */
	protected static Activity launch() {
		Intent intent = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
				.setPackage(RuntimeEnvironment.getApplication().getPackageName());
		List<ResolveInfo> found = RuntimeEnvironment.getApplication().getPackageManager().queryIntentActivities(intent, 0);
		intent.setClassName(found.get(0).activityInfo.packageName, found.get(0).activityInfo.name);
		return start(intent);
	}

	/** Waits for the app to start an activity of the given class and brings it up. */
	@SuppressWarnings("unchecked")
	protected static <T extends Activity> T next(Class<T> type) {
		Intent[] started = new Intent[1];
		waitUntil(type.getSimpleName(), () -> {
			Intent i;
			while ((i = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null) {
				if (i.getComponent() != null && type.getName().equals(i.getComponent().getClassName())) {
					started[0] = i;
				}
			}
			return started[0] != null;
		});
		return (T) start(started[0]);
	}

	/** Waits for the app to start a service of the given class and brings it up (created and started). */
	protected static <T extends Service> T service(Class<T> type) {
		Intent[] started = new Intent[1];
		waitUntil(type.getSimpleName(), () -> {
			Intent i;
			while ((i = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService()) != null) {
				startedServices.add(i);
			}
			for (Intent s : startedServices) {
				if (s.getComponent() != null && type.getName().equals(s.getComponent().getClassName())) {
					started[0] = s;
				}
			}
			return startedServices.remove(started[0]);
		});
		return Robolectric.buildService(type, started[0]).create().startCommand(0, 1).get();
	}

	/** Waits for the app to start an intent with this action (one no activity of the app takes) and returns it. */
	protected static Intent nextIntent(String action) {
		Intent[] started = new Intent[1];
		waitUntil(action, () -> {
			Intent i;
			while (started[0] == null && (i = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null) {
				if (action.equals(i.getAction())) {
					started[0] = i;
				}
			}
			return started[0] != null;
		});
		return started[0];
	}

	/** Waits for the app to start an activity that is up already (FLAG_ACTIVITY_CLEAR_TOP) and hands it the intent. */
	protected static void nextTo(Activity existing) {
		Intent[] started = new Intent[1];
		waitUntil(existing.getClass().getSimpleName(), () -> {
			Intent i;
			while ((i = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null) {
				if (i.getComponent() != null && existing.getClass().getName().equals(i.getComponent().getClassName())) {
					started[0] = i;
				}
			}
			return started[0] != null;
		});
		((ActivityThread) RuntimeEnvironment.getActivityThread()).getInstrumentation().callActivityOnNewIntent(existing, started[0]);
		waitUntil("new intent", () -> true);
	}

	/** Brings up the activity the intent names, as Android does only for one the manifest declares. */
	@SuppressWarnings("unchecked")
	private static Activity start(Intent intent) {
		try {
			Class<? extends Activity> type = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
			if (RuntimeEnvironment.getApplication().getPackageManager().resolveActivity(intent, 0) == null) {
				throw new AssertionError("not declared in the manifest: " + type.getName());
			}
			return Robolectric.buildActivity(type, intent).setup().get();
		} catch (ClassNotFoundException e) {
			throw new AssertionError(e);
		}
	}

	/** The activity below comes back to the front (the one on top finished): paused and resumed as Android does. */
	protected static void returnTo(Activity activity) {
		ReflectionHelpers.callInstanceMethod(Activity.class, activity, "performPause");
		ReflectionHelpers.callInstanceMethod(Activity.class, activity, "performResume",
				ReflectionHelpers.ClassParameter.from(boolean.class, false),
				ReflectionHelpers.ClassParameter.from(String.class, "returnTo"));
		shadowOf(Looper.getMainLooper()).idle();
	}

	/**
	 * Goes back from a finished activity to the one under it, as the system does: the one under is
	 * paused, gets the result when it started the finished one for a result, and resumes.
	 */
	protected static void backTo(Activity under, Activity finished) {
		Instrumentation in = ((ActivityThread) RuntimeEnvironment.getActivityThread()).getInstrumentation();
		in.callActivityOnPause(under);
		try {
			shadowOf(under).receiveResult(finished.getIntent(), shadowOf(finished).getResultCode(),
					shadowOf(finished).getResultIntent());
		} catch (RuntimeException notStartedForResult) {
			// started with a plain startActivity: no result to hand back
		}
		in.callActivityOnResume(under);
		waitUntil("resumed", () -> true);
	}

	/** From the launcher: password login, the first-use guide (started without import), to the main window. */
	protected static MainActivity loginToMain(String account, String password) {
		return loginToMain(account, password, null);
	}

	/** As loginToMain; brings up the given service (e.g. the sync service) once the launcher starts it. */
	protected static MainActivity loginToMain(String account, String password, Class<? extends Service> service) {
		launch();
		if (service != null) {
			startedService(service);
		}
		PasswordLandingActivity landing = next(PasswordLandingActivity.class);
		((EditText) landing.findViewById(R.id.phonenumber_input)).setText(account);
		((EditText) landing.findViewById(R.id.password_input)).setText(password);
		landing.findViewById(R.id.login_btn).performClick();
		UseGuideActivity guide = next(UseGuideActivity.class);
		View last = guide.findViewById(R.id.viewflow);
		clickAll(last, R.id.agree_security_cb);
		clickAll(last, R.id.start_use_bt);
		return next(MainActivity.class);
	}

	/** Waits for the app to start a service of the given class and brings it up (Robolectric runs all in one process). */
	protected static <T extends Service> T startedService(Class<T> type) {
		Intent[] started = new Intent[1];
		waitUntil(type.getSimpleName(), () -> {
			Intent i;
			while ((i = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService()) != null) {
				if (i.getComponent() != null && type.getName().equals(i.getComponent().getClassName())) {
					started[0] = i;
				}
			}
			return started[0] != null;
		});
		return Robolectric.buildService(type, started[0]).create().startCommand(0, 1).get();
	}

	/** Clicks every shown view with this id below the root (pages of a pager each hold their own). */
	protected static void clickAll(View root, int id) {
		if (root.getId() == id) {
			root.performClick();
		}
		if (root instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
				clickAll(((ViewGroup) root).getChildAt(i), id);
			}
		}
	}

	/** The texts a person sees on the activity's window. */
	protected static String screenText(Activity activity) {
		StringBuilder out = new StringBuilder();
		collect(activity.getWindow().getDecorView(), out);
		return out.toString();
	}

	/** The texts a person sees in a dialog. */
	protected static String screenText(Dialog dialog) {
		StringBuilder out = new StringBuilder();
		collect(dialog.getWindow().getDecorView(), out);
		return out.toString();
	}

	/** The showing dialog whose texts contain the given text, or null. */
	protected static Dialog shownDialog(String text) {
		for (Dialog d : ShadowDialog.getShownDialogs()) {
			if (d.isShowing() && screenText(d).contains(text)) {
				return d;
			}
		}
		return null;
	}

	private static void collect(View view, StringBuilder out) {
		if (view.getVisibility() != View.VISIBLE) {
			return;
		}
		if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
			out.append(((TextView) view).getText()).append('\n');
		}
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				collect(((ViewGroup) view).getChildAt(i), out);
			}
		}
	}

	/** The popup windows shown now, oldest first. */
	protected static List<View> popups() {
		List<View> out = new ArrayList<View>();
		for (View v : WindowManagerGlobal.getInstance().getWindowViews()) {
			if (v.getClass().getName().endsWith("PopupDecorView") && v.isShown()) {
				out.add(v);
			}
		}
		return out;
	}

	/** The texts a person sees in a window's view tree. */
	protected static String text(View root) {
		StringBuilder out = new StringBuilder();
		collect(root, out);
		return out.toString();
	}

	/** Writes a PNG of the activity's window under target/. */
	protected static File screenshot(Activity activity, String name) throws Exception {
		View root = activity.getWindow().getDecorView();
		Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
		root.draw(new Canvas(bitmap));
		File file = new File("target", name + ".png");
		try (FileOutputStream out = new FileOutputStream(file)) {
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		return file;
	}

	/** Waits until the dialog shown last is showing with this text (title, message or item), and returns it. */
	protected static Dialog dialog(String text) {
		Dialog[] shown = new Dialog[1];
		waitUntil("dialog " + text, () -> {
			shown[0] = ShadowDialog.getLatestDialog();
			StringBuilder out = new StringBuilder();
			if (shown[0] != null && shown[0].isShowing()) {
				collect(shown[0].getWindow().getDecorView(), out);
			}
			return out.indexOf(text) >= 0;
		});
		return shown[0];
	}

	/** Taps a button of a dialog (Dialog.BUTTON_POSITIVE, ...) and lets the app handle the tap. */
	protected static void tap(Dialog dialog, int which) {
		((AlertDialog) dialog).getButton(which).performClick();
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Waits until the toast shown last says this, then forgets the toasts shown so far. */
	protected static void toast(String text) {
		waitUntil("toast " + text, () -> text.equals(ShadowToast.getTextOfLatestToast()));
		ShadowToast.reset();
	}

	/** Hands a finished activity's result to the activity that started it for a result, as the system does. */
	protected static void returnResult(Activity finished, Activity caller) {
		shadowOf(caller).receiveResult(finished.getIntent(), shadowOf(finished).getResultCode(),
				shadowOf(finished).getResultIntent());
	}

	/** The activity comes to the front again after the ones above it closed: it is paused and resumed. */
	protected static void comeBack(Activity activity) {
		ShadowInstrumentation.getInstrumentation().callActivityOnPause(activity);
		ShadowInstrumentation.getInstrumentation().callActivityOnResume(activity);
	}


	/** Pulls a list down from its top and lets go, as a finger does to refresh it. */
	protected static void pullDown(View list) {
		long t = SystemClock.uptimeMillis();
		list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 10, 0, 0));
		list.dispatchTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_MOVE, 10, 2000, 0));
		list.dispatchTouchEvent(MotionEvent.obtain(t, t + 200, MotionEvent.ACTION_UP, 10, 2000, 0));
	}
	/** Starts on a fresh copy of the app's database: its open handle and SD-card folder outlive a test in this JVM. */
	protected static void freshDatabase() {
		SqliteHelper.closeDB();
		File[] files = new File(SqliteConfig.SQLITE_FILE_SDCARD_FOLDER).listFiles();
		for (int i = 0; files != null && i < files.length; i++) {
			files[i].delete();
		}
	}
	/** The rows of a local table not yet uploaded (sync_stat 0), read through the app's provider. */
	protected static List<Map<String, String>> unsyncedRows(String table) {
		List<Map<String, String>> rows = new ArrayList<Map<String, String>>();
		try (Cursor c = RuntimeEnvironment.getApplication().getContentResolver()
				.query(Uri.parse(ProviderConstant.WPZS_URI + "/QUERY_DATA_SYNC/" + table), null, null, null, null)) {
			while (c.moveToNext()) {
				Map<String, String> row = new HashMap<String, String>();
				for (int i = 0; i < c.getColumnCount(); i++) {
					row.put(c.getColumnName(i).toLowerCase(), c.getString(i));
				}
				rows.add(row);
			}
		}
		return rows;
	}
}
