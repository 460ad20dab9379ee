/*
 * Runs every CollageEditorTest job on the launcher's two-photo editor, with two slots, opened at
 * layout 3 instead of layout 0.
 */
package com.zaltetor.photo.collage;

import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class TwoCollageFrameTest extends CollageEditorTest {

    @Override
    String entry() {
        return "2-photo collage";
    }

    @Override
    int slots() {
        return 2;
    }

    @Override
    int layout() {
        return 3;
    }
}
