/*
 * Runs every CollageEditorTest job on the editor behind the launcher's six-photo entry, using all
 * six colours.
 */
package com.zaltetor.photo.collage;

import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class SixCollageFrameTest extends CollageEditorTest {

    @Override
    String entry() {
        return "6-photo collage";
    }

    @Override
    int slots() {
        return 6;
    }
}
