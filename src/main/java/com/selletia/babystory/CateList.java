/*
 * Shows the list of categories and opens the article list for the tapped one. When AppConfig holds
 * no category titles yet, onCreate shows a progress dialog and starts CateLoadThread. CateHandler
 * is bound to this activity. A tap stores the row index in AppConfig.cateIndex before starting
 * ListActivity.
 */
package com.selletia.babystory;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

public class CateList extends Activity implements AdapterView.OnItemClickListener {
	
	private ListView listView = null;
	
	/**
	 * Guards onCreate against starting a second loader thread.
	 */
	boolean loading = false;
	
	ProgressDialog progressDialog = null;
	
	CateAdapter adapter = null;
	
	Handler handler=new CateHandler(this);

	/** Called when the activity is first created. */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.cate);
        
        listView = (ListView)findViewById(R.id.cate_list);
        adapter = new CateAdapter(this,this);
        listView.setAdapter(adapter);
        

        // A load starts only when no usable titles are present. Otherwise the titles already in
        // AppConfig are reused without a new load.
        if (AppConfig.cateTitles == null || AppConfig.cateTitles.length == 0 ||
        		AppConfig.cateTitles[0]=="") {
        	
        	Log.v("ebar", "loading data");
    		if (!loading) {
    			loading = true;
    			progressDialog = ProgressDialog.show(this, "", getResources().getString(R.string.loading));
    			CateLoadThread thread = new CateLoadThread(this);
    			thread.start();
    		}
    	}
        
        listView.setOnItemClickListener(this);

    }
    
    protected void onDestroy() {
    	super.onDestroy();
    	if(AppConfig.catePages !=null && AppConfig.catePages.length == 0) {
    		
    	}
    }
    
    public void onItemClick(AdapterView parent, View v, int position, long id) {
    	Intent intent = new Intent(this, ListActivity.class);
    	
    	// The tapped row index becomes the shared category index, which ListActivity and CommonToolBar
    	// read to pick and highlight the category.
    	AppConfig.cateIndex = position;
    	
    	startActivity(intent);
    }
    
    @Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			// Back is reported as unhandled and super is skipped, so this activity does not finish
			// itself on back.
			return false;
		}
		return super.onKeyDown(keyCode, event);
	}

}
