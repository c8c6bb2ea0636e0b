/*
 * Holds a row's icon and label views, along with the CursorListAdapter given at construction.
 */
package com.selletia.babystory;

import android.widget.ImageView;
import android.widget.TextView;

final class RowHolder{
	public ImageView icon;
	public TextView label;
	
	private CursorListAdapter parent;
	RowHolder(CursorListAdapter p){
		this.parent = p;
	}
}
