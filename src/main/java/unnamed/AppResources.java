/*
 * All fields are public static and not final, so any screen can read or reassign them and every
 * screen sees the change. saveFolder starts with a slash because callers append it to the storage
 * directory's path as a string.
 */
package unnamed;

import com.zaltetor.photo.R;

/** The drawables, folders and asset sets that the screens share. */
public class AppResources {
    /** Shown behind the photo until a background is chosen. */
    public static int defaultBlurBackground = R.drawable.blur_background;
    /** Under external storage; MainActivity creates it, the screens save their JPEGs into it. */
    public static String saveFolder = "/PhotoCollage";

    /** Asset paths of the editors' panels: category thumbnails, then the items of each set. */
    public static String[] stickerCategoryThumbs = {"sticker/thumb_set_1.png", "sticker/thumb_set_2.png",
            "sticker/thumb_set_3.png", "sticker/thumb_set_4.png"};
    /**
     * stickerCategoryNItems holds the items of thumbnail N. For example, index 2 of
     * stickerCategoryThumbs opens stickerCategory2Items.
     */
    public static String[] stickerCategory0Items = {"sticker/set_1_1.png", "sticker/set_1_2.png", "sticker/set_1_3.png"};
    public static String[] stickerCategory1Items = {"sticker/set_2_1.png", "sticker/set_2_2.png", "sticker/set_2_3.png"};
    public static String[] stickerCategory2Items = {"sticker/set_3_1.png", "sticker/set_3_2.png", "sticker/set_3_3.png"};
    public static String[] stickerCategory3Items = {"sticker/set_4_1.png", "sticker/set_4_2.png", "sticker/set_4_3.png"};
    /** Gallery photo, colour, set A, set B. */
    public static String[] backgroundCategoryThumbs = {"background/thumb_gallery.png", "background/thumb_colour.png",
            "background/thumb_set_a.png", "background/thumb_set_b.png"};
    /**
     * Numbering starts at 2 because the gallery and colour categories, 0 and 1, choose their
     * background without asset items.
     */
    public static String[] backgroundCategory2Items = {"background/set_a_1.jpg", "background/set_a_2.jpg", "background/set_a_3.jpg"};
    public static String[] backgroundCategory3Items = {"background/set_b_1.jpg", "background/set_b_2.jpg", "background/set_b_3.jpg"};
    /** None, set A, set B. */
    public static String[] overlayCategoryThumbs = {"overlay/thumb_none.png", "overlay/thumb_set_a.png", "overlay/thumb_set_b.png"};
    /**
     * Overlay category 0 means none, so only categories 1 and 2 have items.
     */
    public static String[] overlayCategory1Items = {"overlay/set_a_1.png", "overlay/set_a_2.png", "overlay/set_a_3.png"};
    public static String[] overlayCategory2Items = {"overlay/set_b_1.png", "overlay/set_b_2.png", "overlay/set_b_3.png"};
}
