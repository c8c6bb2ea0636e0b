/*
 * Dialog click listener whose onClick does nothing. The MainFrame reference it keeps is never
 * read.
 */
package com.selletia.babystory;

import android.content.DialogInterface;

final class DismissClickListener implements DialogInterface.OnClickListener{

	private MainFrame frame;
	
	DismissClickListener(MainFrame frame){
		this.frame = frame;
	}

	public final void onClick(DialogInterface dialog, int which) {
		return ;
	}
	
}
