/*
 * Copies one file's bytes to another through an 8 KB buffer, creating the destination or
 * overwriting it.
 */
package unnamed;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class FileCopier {

    /** Writes the bytes of src over dst. */
    public static void copy(File src, File dst) throws IOException {
        InputStream in = new FileInputStream(src);
        // The nested try blocks close the output before the input, and still close the input when
        // opening the output throws.
        try {
            OutputStream out = new FileOutputStream(dst);
            try {
                byte[] buffer = new byte[8192];
                int read;
                while ((read = in.read(buffer)) > 0) {
                    out.write(buffer, 0, read);
                }
            } finally {
                out.close();
            }
        } finally {
            in.close();
        }
    }
}
