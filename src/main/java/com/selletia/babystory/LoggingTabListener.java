package com.selletia.babystory;

import android.util.Log;

/**
 * A listener that writes a log message when a user selects a tab.
 */
final class LoggingTabListener extends BaseSelector {
    private MainFrame owner;

    LoggingTabListener(MainFrame parent) {
        this.owner = parent;
    }

	@Override
	protected void onItemSelected(int index) {
		// index is the tab position, the same as the checked button id.
		Log.d("onTabChanged", "" + index);
	}
}
