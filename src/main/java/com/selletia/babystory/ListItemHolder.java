/*
 * Keeps references to one list row's title and icon views, together with the CateAdapter it
 * belongs to.
 */
package com.selletia.babystory;

import android.widget.ImageView;
import android.widget.TextView;

/**
 * Cached ListView item data.
 */
final class ListItemHolder{
	private CateAdapter adapter;
	
	ListItemHolder(CateAdapter parent) {
        this.adapter=parent;
	}
	
	public TextView title;
	public ImageView icon;
}
