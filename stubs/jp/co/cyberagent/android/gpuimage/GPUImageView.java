package jp.co.cyberagent.android.gpuimage;

import android.content.Context;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.util.AttributeSet;
import android.widget.ImageView;

import java.io.IOException;
import java.io.InputStream;

/**
 * Stand-in for GPUImage's view, whose OpenGL renderer does not run on this host: it shows the
 * photo and keeps the filter that is set on it.
 */
public class GPUImageView extends ImageView {
    private final GPUImage gpuImage = new GPUImage();
    private GPUImageFilter filter;

    public GPUImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setScaleType(GPUImage.ScaleType scaleType) {
        setScaleType(scaleType == GPUImage.ScaleType.CENTER_CROP
                ? ImageView.ScaleType.CENTER_CROP : ImageView.ScaleType.FIT_CENTER);
    }

    public void setImage(Uri uri) {
        try (InputStream in = getContext().getContentResolver().openInputStream(uri)) {
            gpuImage.bitmap = BitmapFactory.decodeStream(in);
        } catch (IOException e) {
            gpuImage.bitmap = null;
        }
        setImageBitmap(gpuImage.bitmap);
    }

    public void setFilter(GPUImageFilter filter) {
        this.filter = filter;
    }

    public GPUImageFilter getFilter() {
        return filter;
    }

    public void requestRender() {
        invalidate();
    }

    public GPUImage getGPUImage() {
        return gpuImage;
    }
}
