/*
 * Runs every CollageEditorTest job on the launcher's one-photo editor, whose single slot uses the
 * unnumbered view names.
 */
package com.zaltetor.photo.collage;

import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class OneCollageFrameTest extends CollageEditorTest {

    @Override
    String entry() {
        return "1-photo collage";
    }

    @Override
    int slots() {
        return 1;
    }
}
