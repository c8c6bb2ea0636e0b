/*
 * Checks the exit dialog that MainFrame opens from menu item 1 or from the back key. Cancel closes
 * the dialog, saves no category pages and leaves the process alive. OK saves AppConfig.catePages
 * under cateCurPage, kills the process, and a later start reads the pages back.
 */
package com.selletia.babystory;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Process;
import android.view.KeyEvent;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowProcess;

@RunWith(RobolectricTestRunner.class)
public class ExitTest {
	@Before
	public void setUp() throws Exception {
		Host.reset();
	}

	@Test
	public void exitDialogKeepsCategoryPagesOnOkAndNothingOnCancel() throws Exception {
		MainFrame frame = Host.start();
		Host.categories(frame);
		shadowOf(frame).clickMenuItem(1);
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
		Host.idle();
		assertFalse(dialog.isShowing());
		assertFalse(frame.preferences.contains("cateCurPage"));
		assertFalse(ShadowProcess.wasKilled(Process.myPid()));

		// Non-default pages are set before OK so that the saved value shows up as the comma-joined
		// list "2,1,1,1".
		AppConfig.catePages = new int[] {2, 1, 1, 1};
		assertTrue(frame.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK)));
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		Host.idle();
		assertEquals("2,1,1,1", frame.preferences.getString("cateCurPage", ""));
		assertTrue(ShadowProcess.wasKilled(Process.myPid()));

		// Reset puts catePages back to {1}, so the final equality proves the pages were read back
		// from preferences.
		Host.reset();
		Host.categories(Host.start());
		assertArrayEquals(new int[] {2, 1, 1, 1}, AppConfig.catePages);
	}
}
