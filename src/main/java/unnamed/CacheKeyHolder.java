package unnamed;

import com.bumptech.glide.load.Key;

import java.security.MessageDigest;

/**
 * A {@link Key} implementation that adds nothing to the disk cache key.
 */
public final class CacheKeyHolder implements Key {

    /**
     * Eagerly created singleton; the private constructor stops any other instance being made.
     */
    private static final CacheKeyHolder instance = new CacheKeyHolder();

    public static CacheKeyHolder getInstance() {
        return instance;
    }

    private CacheKeyHolder() {}

    @Override
    public void updateDiskCacheKey(MessageDigest messageDigest) {
        // Do nothing.
    }
}
