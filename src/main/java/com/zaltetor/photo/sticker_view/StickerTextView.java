/*
 * Measures its single line with the paint, so the sticker box is as wide as the text and as tall
 * as the font's line.
 */
package com.zaltetor.photo.sticker_view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.util.TypedValue;

/** A one-line text sticker, 32sp and black until a colour or font family is set. */
public class StickerTextView extends StickerView {

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private String text = "";

    public StickerTextView(Context context) {
        super(context);
        // 32sp is converted to px with the display metrics, so the size follows the user's font
        // scale.
        paint.setTextSize(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 32,
                getResources().getDisplayMetrics()));
    }

    public void setText(String text) {
        this.text = text;
        requestLayout();
        invalidate();
    }

    public void setTextColor(int color) {
        paint.setColor(color);
        // Colour does not change the size, so only a redraw is requested.
        invalidate();
    }

    /** A family name such as "serif" or "monospace". */
    public void setTextFamily(String family) {
        paint.setTypeface(Typeface.create(family, Typeface.NORMAL));
        requestLayout();
        invalidate();
    }

    @Override
    protected float contentWidth() {
        return paint.measureText(text);
    }

    @Override
    protected float contentHeight() {
        // ascent is negative, so this sums the space above and below the baseline. An empty text
        // keeps this height while its width is 0.
        return paint.descent() - paint.ascent();
    }

    @Override
    protected void drawContent(Canvas canvas) {
        // The baseline sits at -ascent, so the top of the line lands at y 0 of the content box.
        canvas.drawText(text, 0, -paint.ascent(), paint);
    }
}
