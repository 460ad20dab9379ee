/*
 * Callback contract for a Glide load: a placeholder at start, an error drawable on failure, the
 * resource with its animation when it is ready, and a size query plus a stored Request.
 */
package unnamed;

import android.graphics.drawable.Drawable;

import com.bumptech.glide.manager.LifecycleListener;
import com.bumptech.glide.request.Request;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.SizeReadyCallback;

public interface Target<R> extends LifecycleListener {
    void onLoadStarted(Drawable placeholder);

    void onLoadFailed(Exception e, Drawable errorDrawable);

    void onResourceReady(R resource, GlideAnimation<? super R> transition);

    void onLoadCleared(Drawable placeholder);

    Request getRequest();

    void getSize(SizeReadyCallback cb);

    void setRequest(Request request);
}
