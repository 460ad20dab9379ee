/*
 * The sticker's box is its content at the current scale plus one control's width, and onDraw
 * offsets the content by half a control so the icons straddle its corners. Every touch goes
 * through onTouchEvent. ACTION_DOWN picks a mode from where the finger lands, and ACTION_MOVE acts
 * only once the finger passes the touch slop. ACTION_UP turns a touch that never dragged into a
 * removal or a click. Subclasses supply only the size and the drawing at scale 1.
 */
package com.zaltetor.photo.sticker_view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.zaltetor.photo.R;

/**
 * Base of the stickers that the editors lay over the photo, each added to a FrameLayout. A finger
 * drags the sticker, and a tap (no drag) reports it to the listener given to
 * setOnStickerClickListener. While the controls are shown, a border frames the content, a tap on the
 * control at the top left removes the sticker from its parent and a drag on the control at the
 * bottom right resizes it.
 */
public abstract class StickerView extends View {

    /**
     * Touch modes, chosen on ACTION_DOWN and kept until the next one.
     */
    private static final int MOVE = 0, REMOVE = 1, RESIZE = 2;
    /**
     * Lower bound for scale, so a resize cannot shrink the content below 30% of its base size.
     */
    private static final float MIN_SCALE = 0.3f;

    private final Bitmap removeIcon;
    private final Bitmap resizeIcon;
    private final Paint borderPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    /** Side of a control in px; the content sits half a control inside the sticker's edges. */
    private final int controlSize;
    private final int touchSlop;
    private float scale = 1;
    private boolean controlsShown = true;
    private View.OnClickListener stickerClickListener;
    private int touchMode;
    private boolean dragged;
    private float lastX, lastY;

    public StickerView(Context context) {
        super(context);
        removeIcon = BitmapFactory.decodeResource(getResources(), R.drawable.sticker_delete);
        resizeIcon = BitmapFactory.decodeResource(getResources(), R.drawable.sticker_resize);
        // 28dp in px, for example 56 at density 2. The border below is a fourteenth of that, 2dp.
        controlSize = (int) (28 * getResources().getDisplayMetrics().density);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        borderPaint.setStyle(Paint.Style.STROKE);
        borderPaint.setStrokeWidth(controlSize / 14f);
        borderPaint.setColor(0xFFFF4081);
        // The sticker starts in the middle of its layer; drags move it by translation.
        setLayoutParams(new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.CENTER));
    }

    /** Width of the content at scale 1, in px. */
    protected abstract float contentWidth();

    /** Height of the content at scale 1, in px. */
    protected abstract float contentHeight();

    /** Draws the content between (0, 0) and (contentWidth(), contentHeight()). */
    protected abstract void drawContent(Canvas canvas);

    public void setControlItemsHidden(boolean hidden) {
        controlsShown = !hidden;
        invalidate();
    }

    public boolean isControlItemsShown() {
        return controlsShown;
    }

    public void setOnStickerClickListener(View.OnClickListener listener) {
        stickerClickListener = listener;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // For example, 240x120 content at scale 1.5 with 56px controls measures 416x236.
        setMeasuredDimension(Math.round(contentWidth() * scale) + controlSize,
                Math.round(contentHeight() * scale) + controlSize);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float half = controlSize / 2f;
        // The border is drawn first, then the content, then the icons, so the icons lie over both.
        if (controlsShown) {
            canvas.drawRect(half, half, getWidth() - half, getHeight() - half, borderPaint);
        }
        canvas.save();
        canvas.translate(half, half);
        // Scaling after the translate leaves the half-control margin unscaled while the content
        // grows.
        canvas.scale(scale, scale);
        drawContent(canvas);
        canvas.restore();
        if (controlsShown) {
            canvas.drawBitmap(removeIcon, null, new Rect(0, 0, controlSize, controlSize), null);
            canvas.drawBitmap(resizeIcon, null, new Rect(getWidth() - controlSize,
                    getHeight() - controlSize, getWidth(), getHeight()), null);
        }
    }

    /** Screen coordinates, because a drag moves the view under the finger. */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        float x = event.getRawX(), y = event.getRawY();
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                // With the controls hidden, every touch moves or clicks. Otherwise the top-left
                // square means remove, the bottom-right square resize, and any other point move,
                // all tested in view coordinates.
                touchMode = !controlsShown ? MOVE
                        : event.getX() < controlSize && event.getY() < controlSize ? REMOVE
                        : event.getX() > getWidth() - controlSize && event.getY() > getHeight() - controlSize
                        ? RESIZE : MOVE;
                dragged = false;
                lastX = x;
                lastY = y;
                break;
            case MotionEvent.ACTION_MOVE:
                // Once past the slop, dragged stays true for the rest of the gesture. lastX and
                // lastY are not updated before then, so the first real move still covers the
                // distance from the touch-down point.
                dragged |= Math.abs(x - lastX) > touchSlop || Math.abs(y - lastY) > touchSlop;
                if (!dragged) {
                    break;
                }
                // A drag that began on the remove control matches neither branch, so it changes
                // nothing.
                if (touchMode == RESIZE) {
                    // The sticker grows around its centre, so its corner keeps up with the finger.
                    float size = (contentWidth() + contentHeight()) * scale;
                    // For example, 100x100 content at scale 1 gives size 200. A move of 10 right
                    // and 10 down gives scale 1.2, making the box 20px wider and taller. Since it
                    // grows by 10 on each side, the corner moves the same 10px as the finger.
                    scale = Math.max(MIN_SCALE, scale * (1 + 2 * (x - lastX + y - lastY) / size));
                    requestLayout();
                } else if (touchMode == MOVE) {
                    setTranslationX(getTranslationX() + x - lastX);
                    setTranslationY(getTranslationY() + y - lastY);
                }
                lastX = x;
                lastY = y;
                break;
            case MotionEvent.ACTION_UP:
                // Removal and the click listener fire only for a touch that never passed the slop;
                // a tap on the resize control does nothing.
                if (!dragged && touchMode == REMOVE) {
                    ((ViewGroup) getParent()).removeView(this);
                } else if (!dragged && touchMode == MOVE && stickerClickListener != null) {
                    stickerClickListener.onClick(this);
                }
                break;
        }
        // Returning true on ACTION_DOWN claims the whole gesture, so views beneath the sticker
        // receive none of it.
        return true;
    }
}
