/*
 * Shows the static category arrays in AppConfig as a list. The count is the length of cateTitles,
 * and the item and id are just the position. Each row shows the title and an icon loaded from
 * assets through AppConfig.loadAssetDrawable. The adapter reads those arrays directly, so it holds
 * no copy, and notifyDataSetChanged must follow any change to them.
 */
package com.selletia.babystory;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

public final class CateAdapter extends BaseAdapter {
	private LayoutInflater inflater;
	private CateList cateList;
	
	public CateAdapter(CateList cl,Context context){
		super();
		this.cateList = cl;
		this.inflater = LayoutInflater.from(context);
	}
	public final int getCount() {
		// A null cateTitles array gives an empty list.
		return AppConfig.cateTitles != null?AppConfig.cateTitles.length:0;
	}

	public final Object getItem(int position) {
		return position;
	}

	public final long getItemId(int position) {
		return position;
	}

	public final View getView(int position, View convertView, ViewGroup group) {
		if(AppConfig.cateTitles == null)
			return convertView;
		if(position > AppConfig.cateTitles.length || position < 0){
			return convertView;
		}
		ListItemHolder listHolder = null;
		View view = null;
		// A new row caches its child views in a holder stored as the view's tag, and recycled rows
		// read that holder back instead of calling findViewById again.
		if(convertView == null){
			view = inflater.inflate(R.layout.cate_item,null);
			listHolder = new ListItemHolder(CateAdapter.this); 
			listHolder.title = (TextView)view.findViewById(R.id.catelabel);
			listHolder.icon = (ImageView)view.findViewById(R.id.cateicon);
			view.setTag(listHolder);
		}else{
			view = convertView;
			listHolder = (ListItemHolder)view.getTag();
		}
		Log.v("ebar","init cate list view" + position);
		listHolder.title.setText(AppConfig.cateTitles[position]);
		Drawable icon = null;
		String iconPath = "";
		// A named image is looked up under img/. Otherwise the row cycles through eight default
		// icons, so position 10 uses img/icon_2.png.
		if(AppConfig.cateImages[position] != null && AppConfig.cateImages[position].length() > 0){
			iconPath = "img/" + AppConfig.cateImages[position];
		}else{
			iconPath = "img/" + "icon_" + position%8 + ".png";
		}
		icon = AppConfig.loadAssetDrawable(this.cateList,iconPath);
				
		if(icon != null){
			listHolder.icon.setImageDrawable(icon);
		}else{
			// The icon is cleared so that a recycled row never keeps the previous row's image.
			listHolder.icon.setImageDrawable(null);
		}
		
		return view; 
	}

}
