package jp.co.cyberagent.android.gpuimage;

import android.graphics.Bitmap;

/**
 * Stand-in for GPUImage, whose OpenGL renderer does not run on this host: it holds the photo that
 * its view shows and hands that bitmap back.
 */
public class GPUImage {

    public enum ScaleType { CENTER_INSIDE, CENTER_CROP }

    Bitmap bitmap;

    public Bitmap getBitmapWithFilterApplied() {
        return bitmap;
    }
}
