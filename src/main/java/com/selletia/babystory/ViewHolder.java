/*
 * Caches one row's icon, description and title views so that ItemListAdapter looks them up only
 * once for each inflated row.
 */
package com.selletia.babystory;

import android.widget.ImageView;
import android.widget.TextView;

final class ViewHolder {
	private ItemListAdapter owner = null;
	
	ViewHolder(ItemListAdapter paramItemListAdapter) {
		this.owner = paramItemListAdapter;
	}
	
	public ImageView icon;
	public TextView desc;
	public TextView title;
}
