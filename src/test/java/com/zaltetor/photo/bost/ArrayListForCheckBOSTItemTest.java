/*
 * Checks that every asset path in the listed AppResources sticker, background and overlay tables
 * decodes to a bitmap through ArrayListForCheckBOSTItem, and that a path with no asset throws
 * IllegalStateException rather than giving null. Each item is built, gets its path through
 * setDrawableOrignal, and only then is asked for its bitmap with the Robolectric application as
 * context.
 */
package com.zaltetor.photo.bost;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import unnamed.AppResources;

import static org.junit.Assert.assertNotNull;

@RunWith(RobolectricTestRunner.class)
public class ArrayListForCheckBOSTItemTest {

    @Test
    public void everyAssetThatThePanelsNameDecodes() {
        // Only these eleven tables are checked, so a table added to AppResources is not covered
        // until it is listed here.
        String[][] sets = {AppResources.stickerCategoryThumbs, AppResources.stickerCategory0Items,
                AppResources.stickerCategory1Items, AppResources.stickerCategory2Items,
                AppResources.stickerCategory3Items, AppResources.backgroundCategoryThumbs,
                AppResources.backgroundCategory2Items, AppResources.backgroundCategory3Items,
                AppResources.overlayCategoryThumbs, AppResources.overlayCategory1Items,
                AppResources.overlayCategory2Items};
        for (String[] set : sets) {
            for (String path : set) {
                ArrayListForCheckBOSTItem item = new ArrayListForCheckBOSTItem();
                item.setDrawableOrignal(path);
                // The path is the assertion message, so a failure names the exact asset that did
                // not decode.
                assertNotNull(path, item.getBitmapFromAsset(RuntimeEnvironment.getApplication()));
            }
        }
    }

    @Test(expected = IllegalStateException.class)
    public void aMissingAssetFailsLoudly() {
        ArrayListForCheckBOSTItem item = new ArrayListForCheckBOSTItem();
        item.setDrawableOrignal("sticker/missing.png");
        item.getBitmapFromAsset(RuntimeEnvironment.getApplication());
    }
}
