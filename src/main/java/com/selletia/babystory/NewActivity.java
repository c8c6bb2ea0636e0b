/*
 * Screen that checks for a newer app package. onCreate shows a loading text and a progress dialog,
 * hides the download button, and starts a worker thread that stores the fetched update info in
 * updateInfo. The handler then shows the description and reveals the button, or shows a no-update
 * message. Clicking the button opens the package's download link in a browser.
 */
package com.selletia.babystory;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

public class NewActivity extends Activity implements View.OnClickListener{
 
    boolean loading = false;
    Handler handler = new NewActivityHandler(this);
    ProgressDialog progressDialog = null;
    AppInfo updateInfo =null;
    TextView infoText,downloadButton;
    
	@Override
	public void onClick(View view) {
		 
		// Clicks before update info arrives, or when none was found, do nothing.
		if (updateInfo!=null) {
			Intent hintent = new Intent(Intent.ACTION_VIEW);
			// The stock browser component is named explicitly. Where it is absent, whichever app
			// views such links opens it.
			hintent.setClassName("com.android.browser",
					"com.android.browser.BrowserActivity");
			hintent.setData(Uri.parse(updateInfo.downloadLink));
			try {
				startActivity(hintent);
			} catch (ActivityNotFoundException e) {
				hintent.setComponent(null);
				startActivity(hintent);
			}

		}		
	}
    
	@Override
	public void onCreate(Bundle savedInstanceState) 
	{
	    super.onCreate(savedInstanceState);
	    requestWindowFeature(Window.FEATURE_NO_TITLE);
	    setContentView(R.layout.update); 

	    infoText = (TextView)findViewById(R.id.packageinfo);
	    infoText.setText("loadding....");
	    downloadButton = (TextView)findViewById(R.id.download_btn);
	    downloadButton.setVisibility(View.INVISIBLE);
	    downloadButton.setOnClickListener(this);
	    
	    Log.v("ebar", "loading ebar data from network");
	    // loading keeps a second fetch from starting; the handler clears it once the result is
	    // shown.
	    if(!loading)
	    {
	    	loading = true;
	    	progressDialog= ProgressDialog.show(this, "", getResources().getString(R.string.loading));
	    	//没有载入数据，从网络加载数据
	    	new NewDataThread(this).start();      
	    }
	}
	
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK ) {
			// Inside a host such as a tab group, returning false leaves the back key unhandled; on
			// its own, the activity finishes itself.
			if (getParent() != null)
				return false;
			else
			{
				finish(); 
				return true;
			} 			
		}
		return super.onKeyDown(keyCode, event);
	}

}
