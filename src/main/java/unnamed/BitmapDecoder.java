package unnamed;

import android.content.Context;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.net.Uri;

import java.io.IOException;

/**
 * Decodes a whole image into a bitmap.
 */

public interface BitmapDecoder {

    /**
     * Decode bitmap from file.
     *
     * @param context Context used to load the file.
     * @param uri     Uri of file to load.
     * @return the decoded bitmap.
     */
    Bitmap decode(Context context, Uri uri) throws PackageManager.NameNotFoundException, IOException;
}
