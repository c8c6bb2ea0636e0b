package com.selletia.babystory;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Environment;
import android.os.Looper;
import android.telephony.TelephonyManager;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.RadioGroup;

import java.lang.reflect.Field;
import java.util.HashMap;
import java.util.function.BooleanSupplier;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;

/**
 * The host's part, as a phone does it: external storage mounted, a device id, the app started
 * from its launcher activity. It also resets the statics in which the app keeps its state, since
 * Robolectric keeps one class loader across tests.
 */
final class Host {
	private Host() {
	}

	static void reset() throws Exception {
		AppConfig.serverUrl = "http://127.0.0.1:1/android_pk.php";
		AppConfig.cateEnabled = true;
		AppConfig.dbRawNum = 0;
		AppConfig.cateIndex = 0;
		AppConfig.favorPage = 1;
		AppConfig.favorChanged = false;
		AppConfig.favorCount = -1;
		AppConfig.cateTitles = new String[] {""};
		AppConfig.cateCounts = new int[] {-1};
		AppConfig.catePages = new int[] {1};
		AppConfig.cateImages = new String[] {""};
		setStatic(DbManager.class, "instances", new HashMap());
		setStatic(PackageInfoManager.class, "instance", null);
		setStatic(PackageInfoManager.class, "cachedJson", null);
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		TelephonyManager tm = RuntimeEnvironment.getApplication().getSystemService(TelephonyManager.class);
		shadowOf(tm).setDeviceId("860000000000001");
	}

	static void setStatic(Class type, String name, Object value) throws Exception {
		Field field = type.getDeclaredField(name);
		field.setAccessible(true);
		field.set(null, value);
	}

	/** Launches Main, lets its 300 ms timer fire and starts the activity that Main asks for. */
	static MainFrame start() throws Exception {
		Main main = Robolectric.buildActivity(Main.class).setup().get();
		Intent next = null;
		for (int i = 0; i < 200 && next == null; i++) {
			Thread.sleep(10);
			idle();
			next = shadowOf(main).getNextStartedActivity();
		}
		return Robolectric.buildActivity(MainFrame.class, next).setup().get();
	}

	static void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Runs the main looper until done holds, while the app's loader threads work. */
	static void waitFor(BooleanSupplier done) throws InterruptedException {
		for (int i = 0; i < 1000; i++) {
			idle();
			if (done.getAsBoolean()) {
				return;
			}
			Thread.sleep(10);
		}
		throw new AssertionError("timed out");
	}

	/** The first tab's CateList, once its categories are loaded. */
	static CateList categories(MainFrame frame) throws InterruptedException {
		CateList cates = (CateList) frame.getLocalActivityManager().getCurrentActivity();
		waitFor(() -> !cates.loading);
		return cates;
	}

	/** Builds the activity that the app asked for last, from the intent it sent. */
	static <T extends Activity> T open(Class<T> type) {
		Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		if (!type.getName().equals(intent.getComponent().getClassName())) {
			throw new AssertionError("started " + intent.getComponent());
		}
		return Robolectric.buildActivity(type, intent).setup().get();
	}

	/** Taps row position of list, as a finger on that row does. */
	static void tap(ListView list, int position) {
		ListAdapter adapter = list.getAdapter();
		list.performItemClick(adapter.getView(position, null, list), position, adapter.getItemId(position));
	}

	/** Checks tab index of the bottom bar and returns the activity it shows. */
	static Activity tab(MainFrame frame, int index) {
		((RadioGroup) frame.findViewById(R.id.bottomMenu)).check(index);
		idle();
		return frame.getLocalActivityManager().getCurrentActivity();
	}
}
