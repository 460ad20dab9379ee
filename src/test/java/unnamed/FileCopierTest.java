/*
 * Checks FileCopier.copy on JUnit temporary files: a 10000-byte source copied over a 20000-byte
 * target must leave the target exactly equal to the source, with no leftover tail, and a missing
 * source must throw IOException.
 */
package unnamed;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;

import static org.junit.Assert.assertArrayEquals;

public class FileCopierTest {
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    @Test
    public void replacesTheTargetWithTheSourceBytes() throws IOException {
        byte[] bytes = new byte[10000];
        for (int i = 0; i < bytes.length; i++) {
            // Multiplying by 7 wraps through every byte value, so the data differs from the
            // target's zero filler and from a plain index pattern.
            bytes[i] = (byte) (i * 7);
        }
        File src = folder.newFile();
        File dst = folder.newFile();
        Files.write(src.toPath(), bytes);
        // The target starts twice as long, so a copy that only overwrote would leave 10000 extra
        // bytes and fail the comparison.
        Files.write(dst.toPath(), new byte[20000]);

        FileCopier.copy(src, dst);

        assertArrayEquals(bytes, Files.readAllBytes(dst.toPath()));
    }

    @Test(expected = IOException.class)
    public void aMissingSourceThrows() throws IOException {
        FileCopier.copy(new File(folder.getRoot(), "missing.jpeg"), folder.newFile());
    }
}
