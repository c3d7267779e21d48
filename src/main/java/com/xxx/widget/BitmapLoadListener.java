package com.xxx.widget;

import android.graphics.Bitmap;

/**
 * Told when a banner view has loaded one of its images.
 */
public interface BitmapLoadListener {
	/**
	 * Receives the decoded bitmap, which is null when BitmapFactory could not decode the file.
	 */
	void onSetBitmapCallback(Bitmap bitmap);
}
