package com.selletia.babystory;

import android.view.View;
import android.widget.ListView;
import android.widget.RadioGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * Starts the app under Robolectric, its host here, from the launcher activity Main, and prints
 * what the screen shows. Run it with the README's start command.
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp {
	@Test
	public void start() throws Exception {
		Host.reset();
		MainFrame frame = Host.start();
		RadioGroup bar = (RadioGroup) frame.findViewById(R.id.bottomMenu);
		StringBuilder tabs = new StringBuilder("Tabs:");
		for (int i = 0; i < bar.getChildCount(); i++) {
			tabs.append(' ').append(AppConfig.cateNames[bar.getChildAt(i).getId()]);
		}
		System.out.println(tabs);

		CateList cates = (CateList) frame.getLocalActivityManager().getCurrentActivity();
		Host.waitFor(() -> !cates.loading);
		ListView list = (ListView) cates.findViewById(R.id.cate_list);
		System.out.println("Tab 1, categories:");
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			View row = list.getAdapter().getView(i, null, list);
			System.out.println("  " + ((TextView) row.findViewById(R.id.catelabel)).getText());
		}
	}
}
