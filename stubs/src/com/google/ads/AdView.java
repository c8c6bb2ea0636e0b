// Stand-in for the ad SDK's banner view. Ads are not rebuilt here: this is a plain blank banner
// of the requested size that reports itself received as soon as it is asked to load.
package com.google.ads;

import android.app.Activity;
import android.graphics.Color;
import android.view.View;

public class AdView extends View implements Ad {
	private AdListener listener;
	private final int width;
	private final int height;

	public AdView(Activity activity, AdSize size, String key) {
		super(activity);
		float density = activity.getResources().getDisplayMetrics().density;
		width = (int) (size.width * density);
		height = (int) (size.height * density);
		setBackgroundColor(Color.LTGRAY);
	}

	@Override
	protected void onMeasure(int widthSpec, int heightSpec) {
		setMeasuredDimension(resolveSize(width, widthSpec), resolveSize(height, heightSpec));
	}

	/** Sets the listener that hears of received and failed ads. */
	public void setAdListener(AdListener listener) {
		this.listener = listener;
	}

	/** Loads the banner for the request. */
	public void loadAd(AdRequest request) {
		if (listener != null) {
			listener.onReceiveAd(this);
		}
	}

	/** Stops loading: the banner is hidden. */
	public void stopLoading() {
		setVisibility(View.INVISIBLE);
	}
}
