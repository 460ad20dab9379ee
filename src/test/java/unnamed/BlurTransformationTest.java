/*
 * Checks that BlurTransformation built with the arguments 5 and 5 turns a 100 x 50 bitmap, black
 * on the left half and white on the right, into a 20 x 10 opaque bitmap that is grey near the edge
 * and darker on the black side, and that it recycles the source.
 */
package unnamed;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class BlurTransformationTest {

    @Test
    public void scalesDownSmoothsASharpEdgeAndRecyclesTheSource() {
        Bitmap source = Bitmap.createBitmap(100, 50, Bitmap.Config.ARGB_8888);
        source.eraseColor(Color.BLACK);
        Canvas canvas = new Canvas(source);
        // Clipping to the right half before filling makes the white edge fall at x 50, which is x
        // 10 in the reduced result.
        canvas.clipRect(50, 0, 100, 50);
        canvas.drawColor(Color.WHITE);

        Bitmap result = new BlurTransformation(RuntimeEnvironment.getApplication(), 5, 5).transform(source);

        assertTrue(source.isRecycled());
        assertEquals(20, result.getWidth());
        assertEquals(10, result.getHeight());
        // Columns 8 and 11 straddle the edge at x 10; both must be strictly between black and
        // white, the black-side pixel darker.
        int dark = Color.red(result.getPixel(8, 5));
        int light = Color.red(result.getPixel(11, 5));
        assertTrue(dark + " < " + light, 0 < dark && dark < light && light < 255);
        // The far-left column lies beyond the smoothing and stays pure black, and the blur keeps
        // the pixels fully opaque.
        assertEquals(0, Color.red(result.getPixel(0, 5)));
        assertEquals(255, Color.alpha(result.getPixel(8, 5)));
    }
}
