/*
 * Tests AcvFilter.loadCurves against curve files built in memory. acv() writes big-endian shorts:
 * version 4, the curve count, and for each curve its point count followed by its values. The first
 * test checks that each stored (output, input) pair is read as a point with x the input and y the
 * output. The second checks that a file cut short throws IOException and keeps the curves from the
 * previous load.
 */
package unnamed;

import android.graphics.PointF;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.util.Arrays;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

@RunWith(RobolectricTestRunner.class)
public class AcvFilterTest {

    /** version, curve count, then per curve a point count and (output, input) pairs */
    private static byte[] acv(int[][] curves) throws IOException {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        DataOutputStream out = new DataOutputStream(bytes);
        out.writeShort(4);
        out.writeShort(curves.length);
        for (int[] curve : curves) {
            // Each point takes two values, so the point count is half the array length; {0, 0,
            // 255, 255} gives 2.
            out.writeShort(curve.length / 2);
            for (int v : curve) {
                out.writeShort(v);
            }
        }
        return bytes.toByteArray();
    }

    @Test
    public void readsThePointsOfEveryChannelAsInputAndOutput() throws IOException {
        AcvFilter filter = new AcvFilter();
        filter.loadCurves(new ByteArrayInputStream(acv(new int[][]{
                {0, 0, 200, 100, 255, 255}, {10, 0, 255, 255}, {0, 0, 240, 255}, {30, 0, 220, 255}})));

        assertEquals(4, filter.curves.length);
        // The stored pair (200, 100) is output 200 for input 100 and becomes PointF(100, 200).
        assertArrayEquals(new PointF[]{new PointF(0, 0), new PointF(100, 200), new PointF(255, 255)},
                filter.curves[0]);
        assertArrayEquals(new PointF[]{new PointF(0, 30), new PointF(255, 220)}, filter.curves[3]);
    }

    @Test
    public void aTruncatedFileFailsAndKeepsThePreviousCurves() throws IOException {
        AcvFilter filter = new AcvFilter();
        byte[] whole = acv(new int[][]{{0, 0, 255, 255}});
        filter.loadCurves(new ByteArrayInputStream(whole));
        try {
            // Cut to 9 bytes: 4 header bytes, 2 for the point count and only 3 of the 8 point
            // bytes, so reading fails partway through the curve.
            filter.loadCurves(new ByteArrayInputStream(Arrays.copyOf(acv(new int[][]{{9, 9, 99, 99}}), 9)));
            fail("a truncated curve file must not load");
        } catch (IOException expected) {
            assertArrayEquals(new PointF[]{new PointF(0, 0), new PointF(255, 255)}, filter.curves[0]);
        }
    }
}
