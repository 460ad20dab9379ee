/*
 * Robolectric tests of the text screen's result. Done finishes with RESULT_OK and returns the
 * typed text, the picked colour and the picked font name as extras. It refuses an empty text with
 * a toast. Without picks it returns colour 0 and a null font.
 */
package com.zaltetor.photo;

import android.app.Activity;
import android.content.Intent;
import android.view.ViewGroup;
import android.widget.EditText;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class TextFormatActivityTest {

    @Test
    public void doneReturnsTheTextWithThePickedColourAndFont() {
        TextFormatActivity activity = Robolectric.buildActivity(TextFormatActivity.class).setup().get();
        ((EditText) activity.findViewById(R.id.text_input)).setText("Hello");
        ((ViewGroup) activity.findViewById(R.id.text_colors)).getChildAt(2).performClick();
        ((ViewGroup) activity.findViewById(R.id.text_fonts)).getChildAt(1).performClick();
        // Done comes after the third colour swatch and the second font entry were clicked, chosen
        // by their child positions in the two rows.
        activity.findViewById(R.id.done).performClick();

        assertTrue(activity.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        Intent result = shadowOf(activity).getResultIntent();
        assertEquals("Hello", result.getStringExtra("Text"));
        assertEquals(0xFFFFEB3B, result.getIntExtra("Color", 0));
        assertEquals("serif", result.getStringExtra("Font"));
    }

    @Test
    public void anEmptyTextIsRefusedAndATextWithoutPicksComesBackWithoutColourOrFont() {
        TextFormatActivity activity = Robolectric.buildActivity(TextFormatActivity.class).setup().get();
        activity.findViewById(R.id.done).performClick();

        // With no text, Done only shows the toast: the screen keeps running and sets no result.
        assertEquals(activity.getString(R.string.text_empty), ShadowToast.getTextOfLatestToast());
        assertFalse(activity.isFinishing());
        assertNull(shadowOf(activity).getResultIntent());

        ((EditText) activity.findViewById(R.id.text_input)).setText("Hi");
        activity.findViewById(R.id.done).performClick();
        Intent result = shadowOf(activity).getResultIntent();
        // The default of -1 tells a stored 0 apart from a missing extra, so the colour extra is
        // present and holds 0.
        assertEquals(0, result.getIntExtra("Color", -1));
        // The font extra is present but holds null, which hasExtra and getStringExtra together
        // tell apart from a missing key.
        assertTrue(result.hasExtra("Font"));
        assertNull(result.getStringExtra("Font"));
    }
}
