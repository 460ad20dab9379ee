package unnamed;

import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.widget.ImageView;

import com.bumptech.glide.load.resource.gif.GifDrawable;
import com.bumptech.glide.request.target.BitmapImageViewTarget;
import com.bumptech.glide.request.target.DrawableImageViewTarget;
import com.bumptech.glide.request.target.GlideDrawableImageViewTarget;
import com.bumptech.glide.request.target.Target;

public class TargetFactory {

    /**
     * Constructs a {@link Target} for the given {@link Class}.
     *
     * @param view The {@link ImageView} to wrap in the created {@link Target}.
     * @param <Z>  A resource class such as {@link Bitmap} or {@link Drawable}.
     */
    public <Z> Target<Z> buildTarget(ImageView view, Class<Z> clazz) {
        // Order matters: the GIF check runs first, so GIF classes never fall through to the
        // broader Drawable branch below.
        if (GifDrawable.class.isAssignableFrom(clazz)) {
            return (Target<Z>) new GlideDrawableImageViewTarget(view);
        } else if (Bitmap.class.equals(clazz)) {
            return (Target<Z>) new BitmapImageViewTarget(view);
        } else if (Drawable.class.isAssignableFrom(clazz)) {
            return (Target<Z>) new DrawableImageViewTarget(view);
        } else {
            // Any other class, Object included, is rejected instead of getting a default target.
            throw new IllegalArgumentException("Unhandled class: " + clazz
                    + ", try .as*(Class).transcode(ResourceTranscoder)");
        }
    }
}
