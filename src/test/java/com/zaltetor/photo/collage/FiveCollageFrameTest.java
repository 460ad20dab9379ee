/*
 * Runs every CollageEditorTest job on the editor behind the launcher's five-photo entry, with five
 * slots and layout 0.
 */
package com.zaltetor.photo.collage;

import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class FiveCollageFrameTest extends CollageEditorTest {

    @Override
    String entry() {
        return "5-photo collage";
    }

    @Override
    int slots() {
        return 5;
    }
}
