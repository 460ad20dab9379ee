/*
 * Only loadCurves writes curves, which starts as an empty array.
 */
package unnamed;

import android.graphics.PointF;

import java.io.DataInputStream;
import java.io.IOException;
import java.io.InputStream;

import jp.co.cyberagent.android.gpuimage.GPUImageFilter;

/**
 * A tone curve filter read from a Photoshop curve (.acv) file: after the version, the file holds
 * a count of curves (composite, red, green, blue), each a count of points given as output then
 * input, all big-endian 16-bit values from 0 to 255.
 */
public class AcvFilter extends GPUImageFilter {
    /** Curve points per channel, x the input level and y the output level. */
    public PointF[][] curves = new PointF[0][];

    public void loadCurves(InputStream input) throws IOException {
        DataInputStream in = new DataInputStream(input);
        in.readShort();
        PointF[][] read = new PointF[in.readShort()][];
        for (int c = 0; c < read.length; c++) {
            read[c] = new PointF[in.readShort()];
            for (int p = 0; p < read[c].length; p++) {
                // The file stores the output level first, so it is held while the input is read,
                // giving PointF(input, output).
                float output = in.readShort();
                read[c][p] = new PointF(in.readShort(), output);
            }
        }
        // Assigned only after every curve is read. A stream that ends early throws EOFException
        // from readShort and leaves the previous curves in place.
        curves = read;
    }
}
