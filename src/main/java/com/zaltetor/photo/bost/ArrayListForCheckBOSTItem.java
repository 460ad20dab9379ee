/*
 * Adds a second asset path to the category cell, so one object carries both the grid thumbnail and
 * the full image. The full image is decoded on demand through the app's AssetManager.
 */
package com.zaltetor.photo.bost;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.IOException;
import java.io.InputStream;

/**
 * An item of a set (sticker, background or overlay): a category cell that also names the full
 * image, a path under the assets folder.
 */
public class ArrayListForCheckBOSTItem extends ArrayListForCheckBOSTCatagory {

    private String drawableOrignal;

    public void setDrawableOrignal(String drawableOrignal) {
        this.drawableOrignal = drawableOrignal;
    }

    /** The assets ship with the app, so a missing one is a fault of the build, not of the user. */
    public Bitmap getBitmapFromAsset(Context context) {
        // setDrawableOrignal must have run first. try-with-resources closes the stream after
        // decoding and on error.
        try (InputStream in = context.getAssets().open(drawableOrignal)) {
            return BitmapFactory.decodeStream(in);
        } catch (IOException e) {
            throw new IllegalStateException("Asset missing: " + drawableOrignal, e);
        }
    }
}
