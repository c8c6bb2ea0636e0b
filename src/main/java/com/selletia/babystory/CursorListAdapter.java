/*
 * Feeds a ListView from a database cursor whose columns are id, title and image name, the same
 * shape DbManager.queryPage returns. swapCursor closes the previous cursor and caches the new row
 * count. getView and getItemId move the cursor to the requested row and read it, and recycled row
 * views keep their widgets in a RowHolder tag.
 */
package com.selletia.babystory;

import android.content.Context;
import android.database.Cursor;
import android.graphics.drawable.Drawable;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

public final class CursorListAdapter extends BaseAdapter {
	/**
	 * Cached when a cursor is swapped in, so getCount never touches the cursor; it drops back to 0
	 * when the cursor is closed.
	 */
	private int count = 0;

	private Cursor cursor = null;

	private ListActivity activity;
	private LayoutInflater inflater;

	public CursorListAdapter(ListActivity paramListActivity, Context context) {
		this.activity = paramListActivity;
		this.inflater = LayoutInflater.from(context);
	}

	public final void closeCursor() {
		if (this.cursor != null) {
			this.cursor.close();
			this.count = 0;
			this.cursor = null;
		}
	}

	/**
	 * The adapter owns the cursor from here on, and the next swap or closeCursor closes it;
	 * passing null simply empties the list.
	 */
	public final void swapCursor(Cursor paramCursor) {
		closeCursor();
		this.cursor = paramCursor;
		if (this.cursor != null) {
			this.count = this.cursor.getCount();
		}
	}

	@Override
	public final int getCount() {
		Log.v("ebar", "get list count");
		return this.count;
	}

	@Override
	public final Object getItem(int position) {
		return null;
	}

	@Override
	public final long getItemId(int position) {
		// Stays 0 when there is no cursor or the position cannot be reached; otherwise it is the
		// value in column 0.
		long itemId = 0;
		if (this.cursor != null) {
			if (this.cursor.moveToPosition(position)) {
				itemId =this.cursor.getLong(0);
			}
		}

		return itemId;
	}

	@Override
	public final View getView(int position, View convertView, ViewGroup parent) {
		Object holder;
		if (this.cursor == null){
			// With no cursor the recycled view is handed back unchanged, which may be null.
			return convertView;
		}

		Log.v("ebar", "current position" + position + ","+ convertView);

		if (convertView == null) {
			convertView = this.inflater.inflate(
					R.layout.listitem, null);

			RowHolder rowHolder=new RowHolder(this);
			rowHolder.label=(TextView)convertView.findViewById(R.id.ItemText);
			rowHolder.icon=(ImageView)convertView.findViewById(R.id.ItemIcon);
			holder = rowHolder;
			convertView.setTag(holder);
		} else {
			holder = (RowHolder)convertView.getTag();
		}

		if (this.cursor.moveToPosition(position)) {
			((RowHolder)holder).label.setText(cursor.getString(1));
			String imagePath = cursor.getString(2);
			// Rows without an image cycle through eight default icons by position: position 10
			// gives img/icon_2.png, while a stored name a.png becomes img/a.png.
			if (imagePath == null || imagePath.length() <= 0) {
				imagePath = "img/icon_" + (position % 8) + ".png";
			} else {
				imagePath = "img/" + imagePath;
			}

			Drawable drawable = AppConfig.loadAssetDrawable(
					this.activity, imagePath);
			// Falls back to the activity's emptyDrawable when the asset cannot be loaded, so a
			// reused row never keeps the icon of an earlier entry.
			if(drawable !=null)
				((RowHolder)holder).icon.setImageDrawable(drawable);
			else 
			  ((RowHolder)holder).icon.setImageDrawable(this.activity.emptyDrawable);
		}

		return convertView;

	}

}
