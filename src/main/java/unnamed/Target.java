package unnamed;

import android.graphics.drawable.Drawable;

/**
 * Receives load callbacks for resources of type R and holds the Request given to setRequest.
 */
public interface Target<R> extends LifecycleListener {
    void onLoadStarted(Drawable placeholder);

    void onLoadFailed(Exception e, Drawable errorDrawable);

    void onResourceReady(R resource, Transition<? super R> transition);

    void onLoadCleared(Drawable placeholder);

    Request getRequest();

    void getSize(SizeReadyCallback cb);

    void setRequest(Request request);
}
