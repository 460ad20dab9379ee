package unnamed;

/**
 * Replacement for the gallery library's scroll options: whether thumbnails pause loading while the
 * grid scrolls or flings. This replacement's grid loads each thumbnail as its cell is shown, so
 * there is nothing to pause and the options are not kept.
 */
public class DisplayOptions {

    public DisplayOptions(boolean pauseOnScroll, boolean pauseOnFling) {
    }
}
