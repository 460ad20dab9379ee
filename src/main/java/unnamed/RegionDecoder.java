package unnamed;

import android.content.Context;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Point;
import android.graphics.Rect;
import android.net.Uri;

import java.io.IOException;

/**
 * Decodes regions of an image.
 */
public interface RegionDecoder {

    /**
     * Decode bitmap region within the image source.
     *
     * @param sRect  Rect defining area on the real image to be visible.
     * @param sample Sample size.
     * @return Decoded Bitmap.
     */
    public Bitmap decodeRegion(Rect sRect, int sample);

    /**
     * Function to read the size of image.
     *
     * @param context Context used to load the file.
     * @param uri     Uri of file to load.
     * @return Point object with x as Width and y as Height of image.
     */
    public Point readDimensions(Context context, Uri uri) throws PackageManager.NameNotFoundException, IOException;

    /**
     * Recycle the region decoder.
     */
    public void recycle();

    /**
     * Check if region decoded is ready for decoding.
     *
     * @return True if ready else false.
     */
    public boolean isReady();
}
