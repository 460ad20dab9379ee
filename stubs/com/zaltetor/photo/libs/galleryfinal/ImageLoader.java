package com.zaltetor.photo.libs.galleryfinal;

import android.app.Activity;
import android.graphics.drawable.Drawable;
import android.widget.ImageView;

/** Replacement for the gallery library's image loader: shows a photo file's thumbnail in a cell. */
public interface ImageLoader {
    void displayImage(Activity activity, String path, ImageView imageView, Drawable defaultDrawable,
                      int width, int height);
}
