package unnamed;

import com.zaltetor.photo.R;

/** The drawables, folders and asset sets that the screens share. */
public class AppResources {
    /** Shown behind the photo until a background is chosen. */
    public static int defaultBlurBackground = R.drawable.blur_background;
    /** Under external storage; MainActivity creates it, the screens save their JPEGs into it. */
    public static String saveFolder = "/PhotoCollage";
}
