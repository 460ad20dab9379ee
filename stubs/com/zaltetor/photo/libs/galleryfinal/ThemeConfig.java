package com.zaltetor.photo.libs.galleryfinal;

import android.graphics.Color;
import android.graphics.drawable.Drawable;

/**
 * Replacement for the gallery library's theme. The picker screen of this replacement shows its
 * photos on the preview background and writes its title and buttons in the icon colour; the other
 * colours are accepted for the callers and not used.
 */
public class ThemeConfig {
    public Drawable previewBackground;
    public int iconColor = Color.BLACK;

    public static class Builder {
        private final ThemeConfig theme = new ThemeConfig();

        public Builder setPreviewBackground(Drawable background) {
            theme.previewBackground = background;
            return this;
        }

        public Builder setEditPhotoBackground(Drawable background) {
            return this;
        }

        public Builder setTitleBarBackgroundColor(int color) {
            return this;
        }

        public Builder setTitleBarTextColor(int color) {
            return this;
        }

        public Builder setCheckSelectedColor(int color) {
            return this;
        }

        public Builder setFabNormalColor(int color) {
            return this;
        }

        public Builder setIconColor(int color) {
            theme.iconColor = color;
            return this;
        }

        public ThemeConfig build() {
            return theme;
        }
    }
}
