/*
 * Checks the launch path: Main reads its settings into AppConfig and opens MainFrame, whose first
 * body activity is CateList. It also checks that the frame's five-tab bottom bar swaps the
 * activity shown in bodyLayout.
 */
package com.selletia.babystory;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.widget.LinearLayout;
import android.widget.RadioGroup;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class StartTest {
	@Before
	public void setUp() throws Exception {
		Host.reset();
	}

	@Test
	public void mainReadsItsSettingsAndOpensTheFrame() throws Exception {
		MainFrame frame = Host.start();
		assertEquals(100, AppConfig.versionCode);
		assertEquals(1, AppConfig.dbVersion);
		assertEquals("babystory", AppConfig.productCode);
		assertEquals("story.db", AppConfig.dbName);
		assertEquals("storyinfo", AppConfig.dbTable);
		// Host.reset set dbRawNum to 0, so a value of 1 here shows that Main wrote it during
		// start.
		assertEquals(1, AppConfig.dbRawNum);
		assertTrue(AppConfig.cateEnabled);
		assertTrue(frame.getLocalActivityManager().getCurrentActivity() instanceof CateList);
	}

	@Test
	public void frameShowsFiveTabsAndSwitchesTheBody() throws Exception {
		MainFrame frame = Host.start();
		assertEquals(5, ((RadioGroup) frame.findViewById(R.id.bottomMenu)).getChildCount());
		ListActivity favourites = (ListActivity) Host.tab(frame, 1);
		// The favourites tab opens ListActivity with from set to 1.
		assertEquals(1, favourites.from);
		LinearLayout body = (LinearLayout) frame.findViewById(R.id.bodyLayout);
		// The body holds the selected tab activity's decor view as its first child.
		assertEquals(favourites.getWindow().getDecorView(), body.getChildAt(0));
		assertTrue(Host.tab(frame, 4) instanceof NewActivity);
	}
}
