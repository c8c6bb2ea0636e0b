/*
 * Shows a list of AppInfo entries, each row with a name, a description and an icon. Each icon is
 * fetched off the UI thread by its own ImageLoadTask. setItems replaces the contents, and getItem
 * gives the entry's download link rather than the entry itself.
 */
package com.selletia.babystory;

import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.ArrayList;

public final class ItemListAdapter extends BaseAdapter {
	/**
	 * Holds AppInfo entries only, since setItems casts each element as it is added.
	 */
	private ArrayList items = new ArrayList();

	private EbarActivity activity;
	private LayoutInflater inflater;

	public ItemListAdapter(EbarActivity paramActivity, Context context) {
		this.activity = paramActivity;
		this.inflater = LayoutInflater.from(context);
	}

	/**
	 * Clears the current entries, then copies references from the given list in order.
	 */
	public final void setItems(ArrayList itemsArray) {
		if (items.size() > 0) {
			items.clear();
		}

		for (int i = 0; i < itemsArray.size(); i++)
			items.add((AppInfo) itemsArray.get(i));
	}

	@Override
	public final int getCount() {
		int localItem;
		if (this.items == null) {
			localItem = 0;
		} else {
			localItem = this.items.size();
		}

		return localItem;
	}

	@Override
	public final Object getItem(int paramInt) {
		String link = "";
		if (this.items != null) {
			// The row's value is its downloadLink.
			link = ((AppInfo) this.items.get(paramInt)).downloadLink;
		}

		return link;
	}

	@Override
	public final long getItemId(int paramInt) {
		// Row ids are simply positions, so they change if the list is reordered.
		return paramInt;
	}

	@Override
	public final View getView(int paramInt, View paramView, ViewGroup paramViewGroup) {
		Log.v("ebar", "init list view position" + paramInt);

		if (this.items == null){
			return paramView;
		}

		Object holder;

		if (paramView == null) {
			// A holder is built only for a freshly inflated view and stored as its tag; recycled
			// views reuse it.
			paramView = this.inflater.inflate(R.layout.ebar, null);

			ViewHolder resultView = new ViewHolder(this);
			resultView.title = ((TextView) paramView.findViewById(R.id.pname));
			resultView.desc = ((TextView) paramView.findViewById(R.id.pdesc));
			resultView.icon = ((ImageView) paramView.findViewById(R.id.picon));
			holder = resultView;
			paramView.setTag(holder);
		} else {
			holder = (ViewHolder) paramView.getTag();
		}

		AppInfo curInfo = (AppInfo) this.items.get(paramInt);
		if (curInfo != null) {
			((ViewHolder) holder).desc.setText(curInfo.description);
			((ViewHolder) holder).title.setText(curInfo.packageName);
			// The icon is tagged with the address it now waits for, so that a reused row ignores a
			// load started for an earlier entry.
			((ViewHolder) holder).icon.setTag(curInfo.iconUrl);

			// An empty url starts no task, so the icon view is left as it is.
			if (!"".equals(curInfo.iconUrl)) {
				new ImageLoadTask(this.activity).execute(
						((ViewHolder) holder).icon, curInfo.iconUrl);
			}
		}

		return paramView;
	}
}
