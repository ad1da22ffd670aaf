package com.valmezo.rhtx.wpzs;

import static org.robolectric.Shadows.shadowOf;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.List;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.util.ReflectionHelpers;

import android.app.Activity;
import android.app.Service;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Environment;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.valmezo.rhtx.wpzs.biz.MainActivity;
import com.valmezo.rhtx.wpzs.biz.login.PasswordLandingActivity;
import com.valmezo.rhtx.wpzs.biz.login.UseGuideActivity;

import com.valmezo.stub.BackendServer;

/** Runs the app on Robolectric as a phone with an SD card would, against the stubs/ back end. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public abstract class AppTestBase {

	protected BackendServer server;

	@Before
	public void startBackend() {
		server = BackendServer.start();
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
	}

	/**
	 * Lets LocalActivityManager embed activities: Robolectric's ActivityThread has no system
	 * context for the SDK-sandbox check of Android 15, so that check is switched off.
	 */
	@Before
	public void allowEmbeddedActivities() {
		ReflectionHelpers.setStaticField(com.android.sdksandbox.flags.Flags.class, "FEATURE_FLAGS",
				new com.android.sdksandbox.flags.CustomFeatureFlags((flag, value) -> false));
	}

	@After
	public void stopBackend() {
		server.stop();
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

	@SuppressWarnings("unchecked")
	private static Activity start(Intent intent) {
		try {
			Class<? extends Activity> type = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
			return Robolectric.buildActivity(type, intent).setup().get();
		} catch (ClassNotFoundException e) {
			throw new AssertionError(e);
		}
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

	/** Waits for the app to start a service of the given class and creates it, as Android would. */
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
		return Robolectric.buildService(type, started[0]).create().get();
	}

	/** Pulls a list down from its top and lets go, as a finger does to refresh it. */
	protected static void pullDown(View list) {
		long t = SystemClock.uptimeMillis();
		list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 10, 0, 0));
		list.dispatchTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_MOVE, 10, 2000, 0));
		list.dispatchTouchEvent(MotionEvent.obtain(t, t + 200, MotionEvent.ACTION_UP, 10, 2000, 0));
	}
}
