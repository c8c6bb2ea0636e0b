/*
 * Robolectric tests of the app-list, recommended and update tabs, run against an InfoServer on
 * loopback that is started fresh for each test with the app's own auth key. setUp resets the app's
 * static state through Host and then points AppConfig.serverUrl at that server, and tearDown stops
 * it; tests that need a refusing or broken server replace it or stop it themselves. Helpers switch
 * MainFrame tabs, wait for each activity's loading flag to clear, read row text straight from the
 * adapter and pop the intents that the app starts. Each test then checks what reached the
 * adapters, the progress dialog and the started activity.
 */
package com.selletia.babystory;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.sun.net.httpserver.HttpServer;

import infoserver.InfoServer;

import java.io.File;
import java.net.InetSocketAddress;
import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowPackageManager;
import org.robolectric.shadows.ShadowPausedAsyncTask;

@RunWith(RobolectricTestRunner.class)
public class AppsTest {
	private InfoServer server;

	@Before
	public void setUp() throws Exception {
		// Host.reset sets serverUrl to a dead port, so it must run before the next two lines,
		// which replace that URL with the live server's.
		Host.reset();
		server = new InfoServer(AppConfig.authKey);
		AppConfig.serverUrl = server.url();
	}

	@After
	public void tearDown() {
		server.stop();
	}

	/**
	 * Selects the tab and blocks until the activity's loading flag clears, so callers read the
	 * adapter only after the load. Host.waitFor gives up with an AssertionError after 1000 rounds
	 * of about 10 ms each.
	 */
	private static EbarActivity apps(MainFrame frame, int tab) throws Exception {
		EbarActivity apps = (EbarActivity) Host.tab(frame, tab);
		Host.waitFor(() -> !apps.loading);
		return apps;
	}

	/**
	 * Builds a fresh row for each position, with no view to reuse and no parent, and ends every
	 * name with a semicolon. Two apps give "A;B;", and an empty list gives "".
	 */
	private static String names(EbarActivity apps) {
		StringBuilder names = new StringBuilder();
		for (int i = 0; i < apps.adapter.getCount(); i++) {
			View row = apps.adapter.getView(i, null, null);
			names.append(((TextView) row.findViewById(R.id.pname)).getText()).append(';');
		}
		return names.toString();
	}

	/**
	 * This depends on the layout's nesting: the first child of the content frame is the activity's
	 * root group, and the first child of that group is the ListView. If the layout changes that
	 * order, the cast fails.
	 */
	private static ListView list(EbarActivity apps) {
		ViewGroup content = (ViewGroup) apps.findViewById(android.R.id.content);
		return (ListView) ((ViewGroup) content.getChildAt(0)).getChildAt(0);
	}

	/**
	 * Each call takes the next intent from the application's queue of started activities, so
	 * repeated calls return later intents and then null once the queue is empty.
	 */
	private static Intent lastStarted() {
		return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
	}

	/** A phone without the stock browser, where another app views web links. */
	private static void noStockBrowser() throws Exception {
		// With activity checks on, starting an intent that no activity resolves throws, so the
		// taps below pass only if the app's intent matches the filter registered here.
		shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
		ShadowPackageManager apps = shadowOf(RuntimeEnvironment.getApplication().getPackageManager());
		ComponentName viewer = new ComponentName("org.example.viewer", "org.example.viewer.Viewer");
		apps.addActivityIfNotPresent(viewer);
		// Implicit intents sent through startActivity carry the DEFAULT category, so the filter
		// needs that category to match. It accepts http links only.
		IntentFilter links = new IntentFilter(Intent.ACTION_VIEW);
		links.addCategory(Intent.CATEGORY_DEFAULT);
		links.addDataScheme("http");
		apps.addIntentFilterForActivity(viewer, links);
	}

	@Test
	public void appListsShowNameDescriptionIconAndOpenTheLink() throws Exception {
		MainFrame frame = Host.start();
		noStockBrowser();
		EbarActivity appList = apps(frame, 2);
		assertEquals("宝宝拼图;数字乐园;", names(appList));
		View row = appList.adapter.getView(0, null, null);
		assertEquals("动物和交通工具拼图", ((TextView) row.findViewById(R.id.pdesc)).getText().toString());
		ImageView icon = (ImageView) row.findViewById(R.id.picon);
		// Icons load in the background, so the test waits for a drawable to appear rather than
		// asserting at once.
		Host.waitFor(() -> icon.getDrawable() != null);

		// The tap on row 1 must start a VIEW intent carrying that app's download link, which only
		// the registered viewer resolves.
		Host.tap(list(appList), 1);
		Intent browse = lastStarted();
		assertEquals(Intent.ACTION_VIEW, browse.getAction());
		assertEquals("http://download.example/numbers.apk", browse.getDataString());

		EbarActivity recommended = apps(frame, 3);
		assertEquals("儿歌大全;看图识字;", names(recommended));
	}

	@Test
	public void updateTabOffersANewerVersionForDownload() throws Exception {
		NewActivity update = (NewActivity) Host.tab(Host.start(), 4);
		noStockBrowser();
		Host.waitFor(() -> !update.loading);
		// The app reports versionCode 100, as StartTest asserts, and InfoServer adds the update
		// entry only when the latest version is greater, so the note and the button both appear.
		assertTrue(update.infoText.getText().toString().contains("新版本：增加二十个睡前故事"));
		assertEquals(View.VISIBLE, update.downloadButton.getVisibility());
		update.downloadButton.performClick();
		assertEquals("http://download.example/babystory-101.apk", lastStarted().getDataString());
	}

	@Test
	public void noUpdateWhenTheOfferIsNotNewer() throws Exception {
		MainFrame frame = Host.start();
		// This is set after start but before the tab opens, so the request sends ver 101.
		// InfoServer's check of 101 > 101 fails, so no update comes back.
		AppConfig.versionCode = 101;
		NewActivity update = (NewActivity) Host.tab(frame, 4);
		Host.waitFor(() -> !update.loading);
		assertEquals("暂时没有新版本更新", update.infoText.getText().toString());
		assertEquals(View.INVISIBLE, update.downloadButton.getVisibility());
	}

	/** Loader threads leave list data alone: it changes on the UI thread, as ListView demands. */
	@Test
	public void loadedListDataReachesTheAdaptersOnTheUiThread() throws Exception {
		Host.categories(Host.start());
		// Host.categories has already filled in the four titles. Going back to a single empty
		// title makes the new CateList start with one row, so a count of 4 after idling can only
		// come from the loader's delivered data.
		AppConfig.cateTitles = new String[] {""};
		CateList cates = Robolectric.buildActivity(CateList.class).create().get();
		EbarActivity apps = Robolectric.buildActivity(EbarActivity.class).create().get();
		// Polls up to 500 times, 10 ms apart, until both handlers hold message 1. It does not run
		// the looper, so the loaded data stays queued and the adapters must not have changed yet.
		for (int i = 0; i < 500 && !(cates.handler.hasMessages(1) && apps.handler.hasMessages(1)); i++) {
			Thread.sleep(10);
		}
		assertEquals(1, cates.adapter.getCount());
		assertEquals(0, apps.adapter.getCount());
		// Running the main looper delivers the queued messages, and only now may the adapters
		// grow.
		Host.idle();
		assertEquals(4, cates.adapter.getCount());
		assertEquals(2, apps.adapter.getCount());
	}

	@Test
	public void refusedRequestLeavesTheListEmptyAndClosesTheDialog() throws Exception {
		// A server holding another key computes a different MD5 sign and answers 403. The app must
		// end with no rows and with its progress dialog cleared.
		server.stop();
		server = new InfoServer("another key");
		AppConfig.serverUrl = server.url();
		EbarActivity appList = apps(Host.start(), 2);
		assertEquals(0, appList.adapter.getCount());
		assertNull(appList.progressDialog);
	}

	/** A redirect without a place fails with no message; an empty answer is not kept for a day. */
	@Test
	public void failedOrEmptyAnswersLeaveTheListEmptyUntilTheServerAnswers() throws Exception {
		// The two rounds are a 303 with no Location header and an empty 200; passing -1 to
		// sendResponseHeaders sends no body.
		for (int status : new int[] {303, 200}) {
			HttpServer broken = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
			broken.createContext("/", exchange -> {
				exchange.sendResponseHeaders(status, -1);
				exchange.close();
			});
			broken.start();
			// The reset between rounds drops PackageInfoManager's instance and its cached JSON, so
			// each round makes its own request.
			Host.reset();
			AppConfig.serverUrl = "http://127.0.0.1:" + broken.getAddress().getPort() + "/android_pk.php";
			EbarActivity appList = apps(Host.start(), 2);
			// The server is stopped only after loading has ended, so the request was already
			// answered.
			broken.stop(0);
			assertEquals(0, appList.adapter.getCount());
			assertNull(appList.progressDialog);
		}
		// A fresh start against the working server gets both apps, which shows that the empty 200
		// was not cached.
		Host.reset();
		AppConfig.serverUrl = server.url();
		assertEquals(2, apps(Host.start(), 2).adapter.getCount());
	}

	@Test
	public void aReusedRowShowsTheIconOfItsNewEntry() throws Exception {
		List<Runnable> loads = new ArrayList<>();
		// Queues every AsyncTask instead of running it, so the test decides the order in which the
		// two icon loads finish.
		ShadowPausedAsyncTask.overrideExecutor(loads::add);
		EbarActivity appList = apps(Host.start(), 2);
		// Binding the row to position 0 and then reusing it for position 1 queues two loads aimed
		// at the same ImageView.
		View row = appList.adapter.getView(0, null, list(appList));
		appList.adapter.getView(1, row, list(appList));
		// The load for the row's first entry, the green puzzle, ends after the orange one.
		loads.get(loads.size() - 1).run();
		loads.get(loads.size() - 2).run();
		Host.idle();
		BitmapDrawable icon = (BitmapDrawable) ((ImageView) row.findViewById(R.id.picon)).getDrawable();
		// A red value near 240, within 16, belongs to the second entry's icon. The older load that
		// finishes later must not overwrite it.
		assertEquals(240, Color.red(icon.getBitmap().getPixel(24, 24)), 16);
	}

	@Test
	public void packageInfoIsReadFromCacheForADay() throws Exception {
		// The first load leaves info.pck in the cache directory. With the server stopped, the
		// second start still gets 2 rows from that file.
		apps(Host.start(), 2);
		server.stop();
		Host.reset();
		assertEquals(2, apps(Host.start(), 2).adapter.getCount());

		File cache = new File(RuntimeEnvironment.getApplication().getCacheDir(), "info.pck");
		// Backdating the file by 25 hours, more than a day, makes the next start ignore it, and
		// with the server down the list stays empty.
		cache.setLastModified(System.currentTimeMillis() - 25 * 60 * 60 * 1000L);
		Host.reset();
		assertEquals(0, apps(Host.start(), 2).adapter.getCount());
	}
}
