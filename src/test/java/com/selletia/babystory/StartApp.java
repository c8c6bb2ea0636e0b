package com.selletia.babystory;

import android.view.View;
import android.widget.ListView;
import android.widget.RadioGroup;
import android.widget.TextView;

import infoserver.InfoServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * Starts the app under Robolectric, its host here, from the launcher activity Main, and prints
 * what the screen shows: the tabs, the categories and the app lists, these from the package-info
 * stand-in in stubs/server, which it runs on loopback. Run it with the README's start command.
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp {
	@Test
	public void start() throws Exception {
		Host.reset();
		InfoServer server = new InfoServer(AppConfig.authKey);
		AppConfig.serverUrl = server.url();
		MainFrame frame = Host.start();
		RadioGroup bar = (RadioGroup) frame.findViewById(R.id.bottomMenu);
		StringBuilder tabs = new StringBuilder("Tabs:");
		for (int i = 0; i < bar.getChildCount(); i++) {
			tabs.append(' ').append(AppConfig.tabNames[bar.getChildAt(i).getId()]);
		}
		System.out.println(tabs);

		ListView list = (ListView) Host.categories(frame).findViewById(R.id.cate_list);
		System.out.println("Tab 1, categories:");
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			View row = list.getAdapter().getView(i, null, list);
			System.out.println("  " + ((TextView) row.findViewById(R.id.catelabel)).getText());
		}
		for (int tab = 2; tab <= 3; tab++) {
			EbarActivity apps = (EbarActivity) Host.tab(frame, tab);
			Host.waitFor(() -> !apps.loading);
			System.out.println("Tab " + (tab + 1) + ", apps from the package-info stand-in:");
			for (int i = 0; i < apps.adapter.getCount(); i++) {
				View row = apps.adapter.getView(i, null, null);
				System.out.println("  " + ((TextView) row.findViewById(R.id.pname)).getText() + ": "
						+ ((TextView) row.findViewById(R.id.pdesc)).getText());
			}
		}
		server.stop();
	}
}
