/*
 * Robolectric test of the share screen. It is started with the path of a saved JPEG and must show
 * that file. Its share button must then hand the same file to a system chooser as a JPEG send.
 */
package com.zaltetor.photo;

import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.widget.ImageView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.File;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class ShareActivitySingleTest {

    @Test
    public void showsTheSavedImageAndSharesItThroughTheChooser() throws Exception {
        // A width of 50 lets the check below tell that this saved file itself was decoded, at full
        // size.
        File saved = TestPhotos.write("PhotoCollage/saved.jpeg", 50, 20, 0xFF0000FF);
        ShareActivitySingle activity = Robolectric.buildActivity(ShareActivitySingle.class,
                new Intent().putExtra("ImagePath", saved.getAbsolutePath())).setup().get();

        ImageView image = (ImageView) activity.findViewById(R.id.img_share);
        assertEquals(50, ((BitmapDrawable) image.getDrawable()).getBitmap().getWidth());

        activity.findViewById(R.id.share).performClick();
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        // The chooser wraps the send intent in EXTRA_INTENT, and that inner intent carries the
        // type and the file URI.
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals("image/jpeg", send.getType());
        assertEquals(Uri.fromFile(saved), send.getParcelableExtra(Intent.EXTRA_STREAM));
    }
}
