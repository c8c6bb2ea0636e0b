// Stand-in for the ad SDK's banner view. Ads are not rebuilt here: this is a plain blank banner
// of the requested size that reports itself received as soon as it is asked to load.
package com.google.ads;

import android.app.Activity;
import android.graphics.Color;
import android.view.View;

public class AdView extends View {
	private d listener;
	private final int width;
	private final int height;

	public AdView(Activity activity, f size, String key) {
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
	public void a(d listener) {
		this.listener = listener;
	}

	/** Loads the banner for the request. */
	public void a(c request) {
		if (listener != null) {
			listener.a();
		}
	}

	/** Stops loading: the banner is hidden. */
	public void a() {
		setVisibility(View.INVISIBLE);
	}
}
