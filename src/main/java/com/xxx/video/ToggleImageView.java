/*
 * Builds a clickable image whose picture follows the pressed state, from two bitmaps that
 * setImages wraps in one StateListDrawable.
 */
package com.xxx.video;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.StateListDrawable;
import android.widget.ImageView;

/**
 * Image button that shows a normal image and, while pressed, a pressed one.
 */
public class ToggleImageView extends ImageView {

    public ToggleImageView(Context context) {
        super(context);
        setClickable(true);
    }

    public void setImages(Bitmap normal, Bitmap pressed) {
        StateListDrawable images = new StateListDrawable();
        images.addState(new int[] {android.R.attr.state_pressed}, new BitmapDrawable(getResources(), pressed));
        // The empty state set matches every state and a StateListDrawable takes its first match,
        // so this entry must come after the pressed one or the pressed image would never show.
        images.addState(new int[0], new BitmapDrawable(getResources(), normal));
        setImageDrawable(images);
    }
}
