/*
 * Shows a full-screen list, built in code, of either the recommended entries (from is 1) or the
 * app list, both from PackageInfoManager. EbarDataThread is started from onCreate behind a
 * progress dialog. fetchItems reads the chosen list and posts it to EbarActivityHandler.
 * loadBitmap fetches images through a disk cache keyed by the MD5 of the URL. Tapping a row opens
 * its string form as a URL in a browser.
 */
package com.selletia.babystory;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.RelativeLayout;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.URL;
import java.net.URLConnection;
import java.util.ArrayList;

public class EbarActivity extends Activity implements AdapterView.OnItemClickListener{
	
	private RelativeLayout root;
	
	private ListView listView;
	
	ItemListAdapter adapter;
	
	int from = 0;
	
	/**
	 * Prevents onCreate from starting a second loader thread.
	 */
	boolean loading = false;
	
	ProgressDialog progressDialog = null;
	
	Handler handler=new EbarActivityHandler(this);
	
	/**
	 * Returns the cached bitmap when a readable, decodable file exists. Otherwise it downloads the
	 * image with blocking network I/O and stores it as a JPEG at quality 100. Any failure is
	 * logged, and the result is then null or whatever was decoded.
	 */
	final Bitmap loadBitmap(String url) {
		Bitmap bitmap = null;
		
		File folder = getCacheDir();
		// Hashing the URL maps the same URL to the same cache file every time.
		String imgPath = folder.getAbsolutePath()+File.separator+PackageInfoManager.md5(url)+".jpg";
		// When the cache folder is missing it is created, and the cache lookup is skipped in favor
		// of a download.
		if(!folder.exists()) {
			folder.mkdirs();
		} else {
			File file = new File(imgPath);
			if(file.exists()&&file.isFile()&&file.canRead()) {
				Log.v("ebar", "load img from cache:"+imgPath);
				bitmap = BitmapFactory.decodeFile(imgPath);
			}
			if(bitmap!=null)
				return bitmap;
		}
		try {
			Log.v("ebar", "load img from url:"+url);
			
			URL imageUrl = new URL(url);
	        //这里通过HTTPGET的方式获取图片的字节码输入流,
			URLConnection uc = imageUrl.openConnection();
			InputStream is = uc.getInputStream();
	        
	        BufferedInputStream bis = new BufferedInputStream(is, 8192);
	        
	        bitmap = BitmapFactory.decodeStream(bis);
	        
	        // The image is cached only when decoding succeeded and the folder exists, since mkdirs
	        // may have failed.
	        if(folder.exists()&&bitmap!=null) {
				FileOutputStream fos = new FileOutputStream(imgPath);
    			bitmap.compress(Bitmap.CompressFormat.JPEG, 100, fos);
    			fos.close();
	        }
	        bis.close();		
		}catch(Exception e) {			
			Log.v("ebar", "fail to download img icon");
		}
		return bitmap;
	}
	
	// Runs on the loader thread: hands a copy of the list to the handler, which fills the adapter.
	static void fetchItems(EbarActivity activity) {
		Log.v("ebar", "get data from:"+activity.from);
		ArrayList list;
		if(activity.from==1) {
			list = PackageInfoManager.getInstance(activity).getRecommendList();
		} else {
			list = PackageInfoManager.getInstance(activity).getAppList();
		}
		if(list!=null) {
			Log.v("ebar", "max num"+list.size());
			// The message carries its own copy with what=1, so clearing the manager's list
			// afterwards leaves the handler's data intact. A null list is sent as what=0 with no
			// data.
			activity.handler.obtainMessage(1, new ArrayList(list)).sendToTarget();
			list.clear();
		} else {
			activity.handler.sendEmptyMessage(0);
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		
		Intent intent = getIntent();
		
		Bundle bundle = intent.getExtras();
		
		if(bundle!=null) {
			from = bundle.getInt("from");
			// Any value other than 1 is normalized to 0. Without extras, from keeps its default of
			// 0.
			if(from!=1)
				from = 0;
		}
		
		root = new RelativeLayout(this);
		
		listView = new ListView(this);
		
		listView.setCacheColorHint(Color.TRANSPARENT);
		
		listView.setBackgroundColor(0xffe6e6e6);
		
		listView.setDividerHeight(0);
		
		RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
		  RelativeLayout.LayoutParams.FILL_PARENT, RelativeLayout.LayoutParams.FILL_PARENT);
		
		
		root.addView(listView,params);
		
		setContentView(root);
		
		adapter = new ItemListAdapter(this,this);
						
		listView.setAdapter(adapter);
		
		listView.setOnItemClickListener(this);

		Log.v("ebar", "loading ebar data from network");
		if (!loading) {
			loading = true;
			progressDialog = ProgressDialog.show(this, "", getResources()
					.getString(R.string.loading));
			EbarDataThread thread = new EbarDataThread(this);
			thread.start();
		}

	}
	
	
	public void onItemClick(AdapterView parent, View v, int position, long id) {
		Object obj = parent.getItemAtPosition(position);
		if(obj!=null) {
			String url = obj.toString();
			// The row's toString is used as the URL, which is opened in the stock browser
			// component by its class name, if the device has it.
			if(url!=null&&url.length()>0) {
				Intent intent = new Intent(Intent.ACTION_VIEW);
				intent.setData(Uri.parse(url));
				intent.setClassName("com.android.browser", "com.android.browser.BrowserActivity"); 
				try {
					startActivity(intent);
				} catch (ActivityNotFoundException e) {
					// Without the stock browser, whichever app views such links opens it.
					intent.setComponent(null);
					startActivity(intent);
				}
			}
		}
		
	} 
	
	
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if(keyCode == KeyEvent.KEYCODE_BACK) {
			// As a child of another activity, back is left to the parent. When standalone, the
			// activity finishes itself and consumes the key.
			if (getParent() != null) {
				return false;
		    }
			else {
				finish();
				return true;
			}
		}
		return super.onKeyDown(keyCode, event);
	}

}
