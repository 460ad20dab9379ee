/*
 * Wraps an absolute file path as an ImageSource for the subsampling image view.
 */
package unnamed;

import com.davemorrissey.labs.subscaleview.ImageSource;

public class ImageSourceFactory {

    /** The image source of a file given by its absolute path. */
    public static ImageSource fromPath(String absolutePath) {
        return ImageSource.uri(absolutePath);
    }
}
