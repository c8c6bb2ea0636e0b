/*
 * Base activity that places an AdMob banner into a layout given by id. loadAd builds the banner
 * with the key from resources, adds it to that container and requests an ad. The container is made
 * visible once an ad arrives.
 */
package com.selletia.babystory;

import android.app.Activity;
import android.util.Log;
import android.view.View;
import android.widget.LinearLayout;

import com.google.ads.Ad;
import com.google.ads.AdListener;
import com.google.ads.AdRequest;
import com.google.ads.AdSize;
import com.google.ads.AdView;

public class MyAdView extends Activity implements AdListener
{
	
	/** AdMob 广告的一个实例 */

	private AdView adView = null;
	
	/** 用于放置广告的布局*/ 

	private LinearLayout adContainer;
	
	/** 收到广告时调用 */

	@Override
	public final void onReceiveAd(Ad ad)
	{
		Log.v("ebar", "recieved ad");
		adContainer.setVisibility(View.VISIBLE);

	}

	/** 加载广告失败时调用 */

	@Override
	public final void onFailedToReceiveAd(Ad ad, AdRequest.ErrorCode error)
	{
		// Only logs; no new request is made here.
		Log.v("ebar", "load ad fail so reload it now");

	}
	
	/** 初始化并创建广告的实例，并加载广告 */

	public final void loadAd(int xmlViewId)
	{
		adView = new AdView(this, AdSize.BANNER, 
				getResources().getString(R.string.ad_key));
		adView.setAdListener(this);
		adContainer = (LinearLayout) findViewById(xmlViewId);
		adContainer.addView(adView);

		adView.loadAd(new AdRequest());
		
	}	
	/** 停止加载广告
	 */
	
	public final void destroyAd()
	{
		Log.v("ebar", "destroy ad - stoploading");
		
		// Needs loadAd to have run first, since adView is set only there.
		adView.stopLoading();

	}	
}
