/*
 * Implements the picker's ImageLoader by issuing one Glide request per call.
 */
package com.zaltetor.photo.gellery_action;

import android.app.Activity;
import android.graphics.drawable.Drawable;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.zaltetor.photo.libs.galleryfinal.ImageLoader;

import java.io.File;

/** Loads the photo picker's thumbnails with Glide, scaled to the cell and kept off the disk cache. */
public class GlideImageLoader implements ImageLoader {

    @Override
    public void displayImage(Activity activity, String path, ImageView imageView, Drawable defaultDrawable,
                             int width, int height) {
        // override decodes at the cell's size rather than full size, and the placeholder shows
        // until the load finishes. With no disk cache, scrolling back decodes the file again.
        // with(activity) ties the request to that activity's lifecycle.
        Glide.with(activity).load(new File(path)).placeholder(defaultDrawable).override(width, height)
                .diskCacheStrategy(DiskCacheStrategy.NONE).into(imageView);
    }
}
