package com.selletia.babystory;

import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.widget.ImageView;

/**
 * Loads one bitmap off the UI thread. Execute it with (ImageView, url). Both are stored on the
 * task, so one task serves one view, and the bitmap is shown only while the view's tag is still
 * that url.
 */
final class ImageLoadTask extends AsyncTask {
	private EbarActivity activity = null;
	private String imageUrl = null;

	private ImageView imageView;

	ImageLoadTask(EbarActivity paramActivity) {
		this.activity = paramActivity;
	}

	private Bitmap loadBitmap(Object[] paramArrayOfObject) {
		this.imageView = ((ImageView) paramArrayOfObject[0]);
		this.imageUrl = ((String) paramArrayOfObject[1]);
		Bitmap localBitmap = null;
		try {
			localBitmap = this.activity.loadBitmap(this.imageUrl);
		} catch (Exception localException) {
			localException.printStackTrace();
		}
		return localBitmap;
	}

	@Override
	protected final Object doInBackground(Object[] paramArrayOfObject){
		return loadBitmap(paramArrayOfObject);
	}

	@Override
	protected final void onPostExecute(Object paramObject){
		Bitmap localBitmap = (Bitmap)paramObject;
		if (localBitmap != null && this.imageUrl.equals(this.imageView.getTag()))
			this.imageView.setImageBitmap(localBitmap);
	}


}
