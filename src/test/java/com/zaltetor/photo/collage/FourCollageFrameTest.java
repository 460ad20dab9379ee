/*
 * Runs every CollageEditorTest job on the editor behind the launcher's four-photo entry, with four
 * slots and layout 0.
 */
package com.zaltetor.photo.collage;

import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class FourCollageFrameTest extends CollageEditorTest {

    @Override
    String entry() {
        return "4-photo collage";
    }

    @Override
    int slots() {
        return 4;
    }
}
