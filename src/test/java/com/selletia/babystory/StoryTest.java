/*
 * Drives the story screens under Robolectric, starting each test from a fresh MainFrame after
 * resetting the statics in which the app keeps its categories, pages and database instances. Tests
 * open categories, story lists and story details by tapping rows and then building the activity
 * that the app asked for. They check paging, favourites kept in the favourites database, voice
 * clips, banners and the copying of the story database. Helpers read private DetailActivity fields
 * by reflection and write a recorded clip on external storage, registering its media info for
 * ShadowMediaPlayer.
 */
package com.selletia.babystory;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.media.MediaPlayer;
import android.media.MediaRecorder;
import android.os.Environment;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import java.io.File;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.time.Duration;
import java.util.HashMap;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowMediaPlayer.MediaInfo;
import org.robolectric.shadows.ShadowMediaRecorder;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

@RunWith(RobolectricTestRunner.class)
public class StoryTest {
	private MainFrame frame;

	@Before
	public void setUp() throws Exception {
		Host.reset();
		frame = Host.start();
	}

	/** Taps row position of the category list and opens the story list it starts. */
	private ListActivity openCategory(int position) throws Exception {
		ListView list = (ListView) Host.categories(frame).findViewById(R.id.cate_list);
		Host.tap(list, position);
		ListActivity stories = Host.open(ListActivity.class);
		Host.waitFor(() -> !stories.loading);
		return stories;
	}

	/**
	 * The category is a row in the category list, and the row is a row in that category's story
	 * list.
	 */
	private DetailActivity openStory(int category, int row) throws Exception {
		ListActivity stories = openCategory(category);
		Host.tap(stories.listView, row);
		return Host.open(DetailActivity.class);
	}

	private static String body(DetailActivity detail) {
		// Story text reaches the WebView through loadDataWithBaseURL, so the data of the last such
		// call is the body on screen.
		return shadowOf((WebView) detail.findViewById(R.id.artcnt)).getLastLoadDataWithBaseURL().data;
	}

	private static String text(Activity activity, int id) {
		return ((TextView) activity.findViewById(id)).getText().toString();
	}

	/**
	 * Reaches private fields such as the player and the cursor that the activity owns.
	 */
	private static Object field(DetailActivity detail, String name) throws Exception {
		Field field = DetailActivity.class.getDeclaredField(name);
		field.setAccessible(true);
		return field.get(detail);
	}

	/** What the microphone would have written for story id, and the player's view of it. */
	private static void recordedClip(int id) throws Exception {
		// The clip sits in the app's audio folder on external storage and is named by story id
		// with an .amr suffix. Its 64 zero bytes never play: the shadow player uses only the
		// registered media info, here 1000 ms long with no preparation delay.
		File clip = new File(Environment.getExternalStorageDirectory(), "com.selletia.babystory/audio/" + id + ".amr");
		Files.write(clip.toPath(), new byte[64]);
		ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(clip.getAbsolutePath()), new MediaInfo(1000, 0));
	}

	private static String pageLabel(ListActivity list) {
		return text(list, R.id.page_num);
	}

	private static int rows(ListActivity list) {
		// A list that has no adapter yet counts as zero rows.
		return list.listView.getAdapter() == null ? 0 : list.listView.getAdapter().getCount();
	}

	@Test
	public void categoriesAreListedAndATapOpensTheirStories() throws Exception {
		ListView list = (ListView) Host.categories(frame).findViewById(R.id.cate_list);
		// Four categories load, and their titles land in AppConfig.cateTitles in list order.
		assertEquals(4, list.getAdapter().getCount());
		assertEquals("睡前故事", AppConfig.cateTitles[0]);
		assertEquals("动物故事", AppConfig.cateTitles[1]);
		assertEquals("成语故事", AppConfig.cateTitles[2]);
		assertEquals("童话故事", AppConfig.cateTitles[3]);
		ListActivity stories = openCategory(1);
		// The tapped row becomes the current category.
		assertEquals(1, AppConfig.cateIndex);
		assertEquals(4, rows(stories));
	}

	@Test
	public void storyListPagesSwitchesCategoryAndOpensAStory() throws Exception {
		ListActivity stories = openCategory(0);
		// Category 0 holds 24 stories at 20 per page: 20 rows labelled 1/2, then 4 rows labelled
		// 2/2.
		assertEquals(20, rows(stories));
		assertEquals("1/2", pageLabel(stories));
		stories.findViewById(R.id.page_down).performClick();
		Host.waitFor(() -> !stories.loading);
		assertEquals(4, rows(stories));
		assertEquals("2/2", pageLabel(stories));

		CommonToolBar toolbar = (CommonToolBar) stories.findViewById(R.id.catetoolbar);
		assertEquals(4, toolbar.tabs.length);
		// Toolbar tab 3 switches the category in place. The chosen tab takes text colour
		// 0xff102c83, and the others stay 0xffffffff.
		toolbar.tabs[3].performClick();
		Host.waitFor(() -> !stories.loading);
		assertEquals(3, AppConfig.cateIndex);
		assertEquals(0xff102c83, toolbar.tabs[3].getCurrentTextColor());
		assertEquals(0xffffffff, toolbar.tabs[0].getCurrentTextColor());
		assertEquals(3, rows(stories));
		assertEquals("1/1", pageLabel(stories));

		Host.tap(stories.listView, 0);
		DetailActivity detail = Host.open(DetailActivity.class);
		assertTrue(body(detail).contains("树上的苹果会说话"));
	}

	@Test
	public void favouritesTabShowsACollectedStoryOnReturn() throws Exception {
		ListActivity favourites = (ListActivity) Host.tab(frame, 1);
		Host.waitFor(() -> !favourites.loading);
		assertEquals(0, rows(favourites));
		Host.tab(frame, 0);
		// Collecting row 2 of category 1 adds that story to the favourites database.
		openStory(1, 2).findViewById(R.id.collection_btn).performClick();
		// Selecting the tab again returns the same ListActivity instance, which must reload to
		// show the new entry.
		assertEquals(favourites, Host.tab(frame, 1));
		Host.waitFor(() -> !favourites.loading);
		assertEquals(1, rows(favourites));
		assertEquals("1/1", pageLabel(favourites));
	}

	@Test
	public void storyIsCollectedOnceAndDeletedFromFavourites() throws Exception {
		DetailActivity detail = openStory(1, 0);
		assertTrue(body(detail).contains("长颈鹿的脖子很长"));
		// The button is pressed twice, but only one row may be added; the second press shows the
		// already-collected toast.
		detail.findViewById(R.id.collection_btn).performClick();
		detail.findViewById(R.id.collection_btn).performClick();
		assertEquals("文章已经收藏", ShadowToast.getTextOfLatestToast());
		assertEquals(1, DbManager.getFavorInstance(detail).count());

		ListActivity favourites = (ListActivity) Host.tab(frame, 1);
		Host.waitFor(() -> !favourites.loading);
		Host.tap(favourites.listView, 0);
		DetailActivity favourite = Host.open(DetailActivity.class);
		// When the story is opened from favourites, the collect button is relabelled for deletion.
		assertEquals("删除", text(favourite, R.id.collection_btn));
		assertTrue(body(favourite).contains("长颈鹿的脖子很长"));
		// Category 1, row 0 is story id 25, so its clip is 25.amr. Deleting the story must remove
		// the clip along with the row and finish the screen.
		File clip = new File(Environment.getExternalStorageDirectory(), "com.selletia.babystory/audio/25.amr");
		assertTrue(clip.exists());
		favourite.findViewById(R.id.collection_btn).performClick();
		assertEquals("文章已删除", ShadowToast.getTextOfLatestToast());
		assertEquals(0, DbManager.getFavorInstance(detail).count());
		assertFalse(clip.exists());
		assertTrue(favourite.isFinishing());
	}

	@Test
	public void voiceClipIsRecordedAndPlayedBack() throws Exception {
		DetailActivity detail = openStory(0, 1);
		detail.findViewById(R.id.btnPlay).performClick();
		// Pressing play before any recording exists only shows a toast.
		assertEquals("录音文件不存在", ShadowToast.getTextOfLatestToast());

		detail.findViewById(R.id.btnStart).performClick();
		assertEquals("停止录音", text(detail, R.id.btnStart));
		// The second press on btnStart stops the recording and relabels the button for
		// re-recording; stopping also puts the story into favourites, hence a count of 1.
		detail.findViewById(R.id.btnStart).performClick();
		assertEquals("重新录音", text(detail, R.id.btnStart));
		assertEquals(1, DbManager.getFavorInstance(detail).count());

		// The recorder shadow writes no file, so the clip for story id 2, row 1 of category 0, is
		// written by hand before play.
		recordedClip(2);
		detail.findViewById(R.id.btnPlay).performClick();
		assertEquals("暂停", text(detail, R.id.btnPlay));
		detail.findViewById(R.id.btnPlay).performClick();
		assertEquals("播放", text(detail, R.id.btnPlay));
		// The third press starts playback again.
		detail.findViewById(R.id.btnPlay).performClick();
		assertTrue(detail.playing);
		MediaPlayer player = (MediaPlayer) field(detail, "player");
		// Advancing the looper by 2 s passes the 1000 ms clip and fires completion: playing
		// clears, the label resets and the player is released to END.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
		assertFalse(detail.playing);
		assertEquals("播放", text(detail, R.id.btnPlay));
		assertEquals(ShadowMediaPlayer.State.END, shadowOf(player).getState());
	}

	/** A recorder whose stop fails, as a real one does after too short a recording. */
	@Implements(MediaRecorder.class)
	public static class ShadowShortRecording extends ShadowMediaRecorder {
		@Implementation
		protected void stop() {
			throw new RuntimeException("stop failed");
		}
	}

	@Test
	@Config(shadows = ShadowShortRecording.class)
	public void aFailedRecordingIsReleasedAndCanBeStartedAgain() throws Exception {
		DetailActivity detail = openStory(0, 1);
		detail.findViewById(R.id.btnStart).performClick();
		detail.findViewById(R.id.btnStart).performClick();
		// After the failed stop the app must show a failure toast, reset the label and release the
		// recorder, so that a third press can start a new recording.
		assertEquals("录音失败", ShadowToast.getTextOfLatestToast());
		assertEquals("录音", text(detail, R.id.btnStart));
		detail.findViewById(R.id.btnStart).performClick();
		assertEquals("停止录音", text(detail, R.id.btnStart));
	}

	@Test
	public void aStoryEndedByTheSystemReleasesItsPlayerAndCursor() throws Exception {
		Host.tap(openCategory(0).listView, 1);
		// A controller is kept here so that the test can drive pause, stop and destroy as the
		// system would.
		ActivityController<DetailActivity> story = Robolectric.buildActivity(DetailActivity.class,
				shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()).setup();
		recordedClip(2);
		story.get().findViewById(R.id.btnPlay).performClick();
		MediaPlayer player = (MediaPlayer) field(story.get(), "player");
		Cursor cursor = (Cursor) field(story.get(), "cursor");
		// Destroying the screen must release the playing player to END and close the story cursor.
		story.pause().stop().destroy();
		assertEquals(ShadowMediaPlayer.State.END, shadowOf(player).getState());
		assertTrue(cursor.isClosed());
	}

	@Test
	public void bannersShowOnListAndStoryAndStopOnExit() throws Exception {
		ListActivity stories = openCategory(2);
		LinearLayout listBanner = (LinearLayout) stories.findViewById(R.id.adview_listpage);
		assertEquals(View.VISIBLE, listBanner.getVisibility());
		assertEquals(View.VISIBLE, listBanner.getChildAt(0).getVisibility());
		Host.tap(stories.listView, 0);
		DetailActivity detail = Host.open(DetailActivity.class);
		LinearLayout storyBanner = (LinearLayout) detail.findViewById(R.id.banner_adview);
		assertEquals(View.VISIBLE, storyBanner.getVisibility());
		// Going back from the story finishes it and hides the banner's child; the back key on the
		// list does the same for the list's banner.
		detail.findViewById(R.id.back_btn).performClick();
		assertTrue(detail.isFinishing());
		assertEquals(View.INVISIBLE, storyBanner.getChildAt(0).getVisibility());
		stories.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		assertTrue(stories.isFinishing());
		assertEquals(View.INVISIBLE, listBanner.getChildAt(0).getVisibility());
	}

	@Test
	public void pageButtonsStopAtTheFirstAndLastPage() throws Exception {
		ListActivity stories = openCategory(0);
		// page_up on page 1 starts no load, and the page stays 1.
		stories.findViewById(R.id.page_up).performClick();
		assertFalse(stories.loading);
		assertEquals(1, AppConfig.catePages[0]);
		stories.findViewById(R.id.page_down).performClick();
		Host.waitFor(() -> !stories.loading);
		// page_down on the last page, 2 of 2, also starts no load.
		stories.findViewById(R.id.page_down).performClick();
		assertFalse(stories.loading);
		assertEquals(2, AppConfig.catePages[0]);
		assertEquals("2/2", pageLabel(stories));

		// A category page past the end, while favourites are flagged as changed, still ends the load.
		AppConfig.catePages[1] = 5;
		AppConfig.favorChanged = true;
		assertEquals(0, rows(openCategory(1)));
	}

	/** An empty category name, even one built at run time as a cursor's text is, means all stories. */
	@Test
	public void anEmptyCategoryCountsAndPagesAllStories() throws Exception {
		Host.categories(frame);
		// new String gives a distinct object, so only a comparison by content, not identity with
		// the empty literal, treats it as all stories.
		String all = new String("");
		// There are 33 stories in all, so the first page of 20 is full.
		assertEquals(33, DbManager.getInstance(frame).countByCate(all));
		assertEquals(20, DbManager.getInstance(frame).queryPageByCate(0, 20, all).getCount());
	}

	@Test
	public void favouritesPageFollowsDeletions() throws Exception {
		DbManager favour = DbManager.getFavorInstance(frame);
		// 21 favourites make 2 pages of 20, and page 2 holds the single remaining row.
		for (int id = 1; id <= 21; id++) {
			favour.insertItem(id, "故事" + id, "<p>" + id + "</p>", "", "睡前故事");
		}
		ListActivity favourites = (ListActivity) Host.tab(frame, 1);
		Host.waitFor(() -> !favourites.loading);
		favourites.findViewById(R.id.page_down).performClick();
		Host.waitFor(() -> !favourites.loading);
		assertEquals("2/2", pageLabel(favourites));
		assertEquals(1, rows(favourites));

		// After id 21 is deleted, 20 remain, so the list falls back to page 1 of 1 with 20 rows.
		favour.deleteById(21);
		returnToFavourites(favourites);
		assertEquals("1/1", pageLabel(favourites));
		assertEquals(20, rows(favourites));

		for (int id = 1; id <= 20; id++) {
			favour.deleteById(id);
		}
		returnToFavourites(favourites);
		// With nothing left, the label reads current page 1 of 0 pages.
		assertEquals("1/0", pageLabel(favourites));
		assertEquals(0, rows(favourites));
	}

	/** Flags a change, as DetailActivity does, and comes back to the favourites tab. */
	private void returnToFavourites(ListActivity favourites) throws Exception {
		AppConfig.favorChanged = true;
		// Leaving the tab and selecting it again triggers the reload, because favorChanged is set.
		Host.tab(frame, 0);
		Host.tab(frame, 1);
		Host.waitFor(() -> !favourites.loading);
	}

	@Test
	public void storyDatabaseIsCopiedAgainOnlyOnAVersionChange() throws Exception {
		Host.categories(frame);
		// The story database is copied into the app's folder on external storage, and the copy
		// carries user version 1.
		String path = new File(Environment.getExternalStorageDirectory(), "com.selletia.babystory/databases/story.db").getPath();
		SQLiteDatabase copy = SQLiteDatabase.openDatabase(path, null, SQLiteDatabase.OPEN_READWRITE);
		assertEquals(1, copy.getVersion());
		// After the copy is emptied and the cached instances are cleared, a new instance reuses
		// the copy as long as dbVersion is unchanged.
		copy.delete("storyinfo", null, null);
		copy.close();
		Host.setStatic(DbManager.class, "instances", new HashMap());
		assertEquals(0, DbManager.getInstance(frame).count());
		Host.setStatic(DbManager.class, "instances", new HashMap());
		// Raising dbVersion to 2 makes the next instance copy the database again, which brings
		// back all 33 rows.
		AppConfig.dbVersion = 2;
		assertEquals(33, DbManager.getInstance(frame).count());
	}
}
