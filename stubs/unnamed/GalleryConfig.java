package unnamed;

import android.content.Context;

import com.zaltetor.photo.libs.galleryfinal.ImageLoader;
import com.zaltetor.photo.libs.galleryfinal.ThemeConfig;

/**
 * Replacement for the gallery library's configuration: the context that starts the picker screen,
 * its thumbnail loader and its theme. The picker takes its options when it is opened, so the
 * options given here are not kept.
 */
public class GalleryConfig {
    final Context context;
    final ImageLoader imageLoader;
    final ThemeConfig themeConfig;

    private GalleryConfig(Context context, ImageLoader imageLoader, ThemeConfig themeConfig) {
        this.context = context;
        this.imageLoader = imageLoader;
        this.themeConfig = themeConfig;
    }

    public static class ImageLoaderConfigBuilder {
        private final GalleryConfig config;

        public ImageLoaderConfigBuilder(Context context, ImageLoader imageLoader, ThemeConfig themeConfig) {
            config = new GalleryConfig(context, imageLoader, themeConfig);
        }

        public ImageLoaderConfigBuilder setPickerOptions(PickerOptions pickerOptions) {
            return this;
        }

        public ImageLoaderConfigBuilder setDisplayOptions(DisplayOptions displayOptions) {
            return this;
        }

        public GalleryConfig build() {
            return config;
        }
    }
}
