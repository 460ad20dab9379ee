/*
 * Gives StickerView the bitmap's size, scaled so the longer side equals baseSize, and draws the
 * bitmap into that box.
 */
package com.zaltetor.photo.sticker_view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;

/** A picture sticker: the bitmap fits a square of 120dp, then the resize control scales it. */
public class StickerImageView extends StickerView {

    private final Paint paint = new Paint(Paint.FILTER_BITMAP_FLAG);
    private final float baseSize;
    private Bitmap bitmap;

    public StickerImageView(Context context) {
        super(context);
        // 120dp in px, for example 240 at density 2.
        baseSize = 120 * getResources().getDisplayMetrics().density;
    }

    public void setImageBitmap(Bitmap bitmap) {
        this.bitmap = bitmap;
        // The sticker's size depends on the bitmap, so layout runs again as well as a redraw.
        requestLayout();
        invalidate();
    }

    private float fit() {
        // For example, at 240px an 800x400 bitmap gets 0.3 and fills 240x120. A bitmap must be set
        // before the first measure or draw.
        return baseSize / Math.max(bitmap.getWidth(), bitmap.getHeight());
    }

    @Override
    protected float contentWidth() {
        return bitmap.getWidth() * fit();
    }

    @Override
    protected float contentHeight() {
        return bitmap.getHeight() * fit();
    }

    @Override
    protected void drawContent(Canvas canvas) {
        canvas.drawBitmap(bitmap, null, new RectF(0, 0, contentWidth(), contentHeight()), paint);
    }
}
