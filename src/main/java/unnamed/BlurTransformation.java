/*
 * Serves as a Picasso Transformation. transform takes the decoded bitmap, returns a new, smaller,
 * blurred one and recycles the source, as Picasso expects when a different bitmap is returned. key
 * names the settings, so Picasso caches each combination separately.
 */
package unnamed;

import android.content.Context;
import android.graphics.Bitmap;

import com.squareup.picasso.Transformation;

/**
 * Scales the image down by sampling and blurs it with a box blur of radius pixels (a horizontal
 * and a vertical pass, each averaging the neighbours that lie inside the image).
 */
public class BlurTransformation implements Transformation {
    private final int radius;
    private final int sampling;

    public BlurTransformation(Context context, int radius, int sampling) {
        this.radius = radius;
        this.sampling = sampling;
    }

    @Override
    public Bitmap transform(Bitmap source) {
        // Integer division drops the remainder, so sampling 4 turns 1000x801 into 250x200.
        int width = source.getWidth() / sampling;
        int height = source.getHeight() / sampling;
        Bitmap scaled = Bitmap.createScaledBitmap(source, width, height, true);
        int[] pixels = new int[width * height];
        scaled.getPixels(pixels, 0, width, 0, 0, width, height);
        scaled.recycle();
        source.recycle();
        // The horizontal pass runs first and the vertical pass runs on its result. Together they
        // give a square box blur of side 2*radius+1.
        pixels = blur(blur(pixels, width, height, 1, 0), width, height, 0, 1);
        return Bitmap.createBitmap(pixels, width, height, Bitmap.Config.ARGB_8888);
    }

    /** One pass along the direction (dx, dy), each channel averaged separately. */
    private int[] blur(int[] in, int width, int height, int dx, int dy) {
        int[] out = new int[in.length];
        for (int y = 0; y < height; y++) {
            for (int x = 0; x < width; x++) {
                int[] sum = new int[4];
                int count = 0;
                for (int d = -radius; d <= radius; d++) {
                    int sx = x + d * dx, sy = y + d * dy;
                    // At the edges the window is cut, not padded: with radius 2, x 0 averages x 0
                    // to 2 (3 pixels) while an inner pixel averages 5. d = 0 always lands inside
                    // the image, so count is at least 1.
                    if (sx >= 0 && sy >= 0 && sx < width && sy < height) {
                        int c = in[sy * width + sx];
                        for (int ch = 0; ch < 4; ch++) {
                            // Shifts of 0, 8, 16 and 24 take the blue, green, red and alpha bytes
                            // of the ARGB int in turn.
                            sum[ch] += (c >>> (ch * 8)) & 0xFF;
                        }
                        count++;
                    }
                }
                int c = 0;
                for (int ch = 0; ch < 4; ch++) {
                    c |= (sum[ch] / count) << (ch * 8);
                }
                out[y * width + x] = c;
            }
        }
        return out;
    }

    @Override
    public String key() {
        return "blur(radius=" + radius + ", sampling=" + sampling + ")";
    }
}
