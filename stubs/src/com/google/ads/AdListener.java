// Stand-in for the ad SDK's listener (the SDK is not rebuilt here): onReceiveAd when an ad is
// received, onFailedToReceiveAd when it fails to load.
package com.google.ads;

public interface AdListener {
	void onReceiveAd(Ad ad);

	void onFailedToReceiveAd(Ad ad, AdRequest.ErrorCode error);
}
