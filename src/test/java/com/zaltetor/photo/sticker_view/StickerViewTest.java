/*
 * Checks the touch handling and control drawing of StickerImageView and StickerTextView inside a
 * plain FrameLayout. Setup adds a 100 x 50 bitmap sticker whose click listener records every view
 * it is called with, then idles the main looper so the sticker has a size. The gesture helper
 * sends a down, two moves and an up. Corner positions reach the remove control near the top-left
 * and the resize control near the bottom-right.
 */
package com.zaltetor.photo.sticker_view;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class StickerViewTest {

    private Activity activity;
    private FrameLayout layer;
    private StickerImageView sticker;
    /**
     * Filled by the listener; its size is the number of clicks the sticker reported.
     */
    private final List<View> clicked = new ArrayList<View>();

    @Before
    public void addSticker() {
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        layer = new FrameLayout(activity);
        activity.setContentView(layer);
        sticker = new StickerImageView(activity);
        sticker.setImageBitmap(Bitmap.createBitmap(100, 50, Bitmap.Config.ARGB_8888));
        sticker.setOnStickerClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                clicked.add(v);
            }
        });
        layer.addView(sticker);
        // Idling runs the pending layout, so getWidth and getHeight are non-zero before any test
        // touches the sticker.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** A finger goes down at (x, y) on the view, moves by (dx, dy) in two steps and lifts. */
    private static void gesture(View view, float x, float y, float dx, float dy) {
        // Start, halfway, end and the end again for the lift, so a zero offset gives a tap with no
        // movement.
        float[][] points = {{x, y}, {x + dx / 2, y + dy / 2}, {x + dx, y + dy}, {x + dx, y + dy}};
        int[] actions = {MotionEvent.ACTION_DOWN, MotionEvent.ACTION_MOVE, MotionEvent.ACTION_MOVE, MotionEvent.ACTION_UP};
        for (int i = 0; i < actions.length; i++) {
            // Raw coordinates equal local ones here, and event times step 1 ms from a down time of
            // 0, keeping every gesture short.
            MotionEvent event = MotionEvent.obtain(0, i, actions[i], points[i][0], points[i][1], 0);
            view.dispatchTouchEvent(event);
            // Events from obtain are pooled, so each is recycled once dispatched.
            event.recycle();
        }
    }

    @Test
    public void aTapCallsTheListenerAndADragMovesTheStickerWithoutCallingIt() {
        // A centre tap reports exactly one click with the sticker itself as the view.
        gesture(sticker, sticker.getWidth() / 2, sticker.getHeight() / 2, 0, 0);
        assertEquals(1, clicked.size());
        assertEquals(sticker, clicked.get(0));

        // A (60, 40) drag from the centre must translate the sticker by that offset and add no
        // click.
        gesture(sticker, sticker.getWidth() / 2, sticker.getHeight() / 2, 60, 40);
        assertEquals(60, sticker.getTranslationX(), 0.01);
        assertEquals(40, sticker.getTranslationY(), 0.01);
        assertEquals(1, clicked.size());
    }

    @Test
    public void theRemoveControlTakesTheStickerOffItsParent() {
        // (5, 5) falls on the remove control, which removes the sticker from its parent without
        // reporting a click.
        gesture(sticker, 5, 5, 0, 0);
        assertEquals(0, layer.getChildCount());
        assertTrue(clicked.isEmpty());
    }

    @Test
    public void theResizeControlMakesATextStickerBiggerInPlace() {
        StickerTextView text = new StickerTextView(activity);
        text.setText("Hello");
        layer.addView(text);
        shadowOf(Looper.getMainLooper()).idle();
        // The size is read after layout, because the resize is judged against it.
        int width = text.getWidth(), height = text.getHeight();

        // Dragging from near the bottom-right corner by (40, 40) grabs the resize control.
        gesture(text, width - 5, height - 5, 40, 40);
        shadowOf(Looper.getMainLooper()).idle();
        // The width must grow by more than the drag while the X translation stays 0, so the text
        // grows in place instead of moving.
        assertTrue(text.getWidth() > width + 40);
        assertTrue(text.getHeight() > height);
        assertEquals(0, text.getTranslationX(), 0.01);
    }

    @Test
    public void hiddenControlsAreNotDrawnAndTheirCornerOnlyTaps() {
        Bitmap shown = Bitmap.createBitmap(sticker.getWidth(), sticker.getHeight(), Bitmap.Config.ARGB_8888);
        sticker.draw(new Canvas(shown));
        assertTrue(sticker.isControlItemsShown());
        // With controls shown, the corner pixel has the colour expected of the drawn remove
        // control.
        assertEquals(0xFFD32F2F, shown.getPixel(2, 2));

        sticker.setControlItemsHidden(true);
        Bitmap hidden = Bitmap.createBitmap(sticker.getWidth(), sticker.getHeight(), Bitmap.Config.ARGB_8888);
        sticker.draw(new Canvas(hidden));
        assertFalse(sticker.isControlItemsShown());
        // Hidden controls leave the corner fully transparent.
        assertEquals(0, hidden.getPixel(2, 2));

        // With controls hidden, a corner tap counts as an ordinary click and does not remove the
        // sticker.
        gesture(sticker, 5, 5, 0, 0);
        assertEquals(1, layer.getChildCount());
        assertEquals(1, clicked.size());
    }
}
