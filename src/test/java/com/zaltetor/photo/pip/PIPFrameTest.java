/*
 * User-level tests for the picture-in-picture editor, opened through UserSteps.openEditor with the
 * "PIP" entry, layout 3 and one slot after a 120 x 90 red photo is written to DCIM. Most jobs
 * reuse the UserSteps helpers shared with the collage editors, acting on the img_main view and its
 * working copy .collagetemp/IMG1.jpeg. The save test also places a sticker and checks both its
 * colour and the photo's red in the saved image.
 */
package com.zaltetor.photo.pip;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.Environment;
import android.view.View;
import android.widget.FrameLayout;

import com.davemorrissey.labs.subscaleview.SubsamplingScaleImageView;
import com.zaltetor.photo.R;
import com.zaltetor.photo.ShareActivitySingle;
import com.zaltetor.photo.TestPhotos;
import com.zaltetor.photo.UserSteps;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class PIPFrameTest {
    private File photo;
    private File working;
    private PIPFrame pip;
    private SubsamplingScaleImageView mainImage;

    @Before
    public void openFromTheLauncher() throws Exception {
        photo = TestPhotos.write("DCIM/photo.jpg", 120, 90, Color.RED);
        // The same working-copy path as slot 0 of the collage editors.
        working = new File(Environment.getExternalStorageDirectory(), ".collagetemp/IMG1.jpeg");
        pip = UserSteps.openEditor("PIP", 3, 1);
        mainImage = (SubsamplingScaleImageView) pip.findViewById(R.id.img_main);
    }

    @Test
    public void showsThePickedPhotoOnItsBlurAndTheGearsGoAway() {
        // The layout index reaches the editor as the "position" extra; with the default 0 this
        // check would fail if the extra were missing.
        assertEquals(3, pip.getIntent().getIntExtra("position", 0));
        assertEquals(120, mainImage.getSWidth());
        assertEquals(View.GONE, pip.findViewById(R.id.processLout).getVisibility());
        // The blurred background is expected at 18 pixels high, one fifth of the photo's 90.
        UserSteps.waitFor(pip, () -> UserSteps.shownHeight(pip.findViewById(R.id.img_blur)) == 18);
    }

    @Test
    public void editReplacesThePhotoWithTheFilterResult() throws Exception {
        UserSteps.editWithFilter(pip, mainImage, working);
    }

    @Test
    public void changePicksAnotherPhotoThatBlurAndRotateThenWorkOn() throws Exception {
        // Dated 10 seconds after the main photo, so it is the newest and is expected at picker
        // position 0.
        TestPhotos.write("Pictures/other.jpg", 60, 200, Color.BLUE).setLastModified(photo.lastModified() + 10000);
        UserSteps.longPress(mainImage);
        UserSteps.choose("Change");
        UserSteps.pick(UserSteps.openedPicker(), 0);
        UserSteps.waitFor(pip, () -> mainImage.getSWidth() == 60);
        // After Change, the working copy holds the 60 x 200 photo.
        assertEquals(200, BitmapFactory.decodeFile(working.getPath()).getHeight());

        UserSteps.longPress(mainImage);
        UserSteps.choose("Set as blur background");
        // 40 is one fifth of the new photo's 200-pixel height.
        UserSteps.waitFor(pip, () -> UserSteps.shownHeight(pip.findViewById(R.id.img_blur)) == 40);

        UserSteps.longPress(mainImage);
        UserSteps.choose("Rotate");
        assertEquals(90, mainImage.getOrientation());
    }

    @Test
    public void stickersComeFromTheirSetsAndATextComesFromTheTextScreen() {
        // In PIP the first card adds stickers and the second adds text.
        UserSteps.addStickersAndTapThem(pip, R.id.card_view_unselect1);
        UserSteps.addText(pip, R.id.card_view_unselect2);
    }

    @Test
    public void saveWritesTheFrameWithItsPhotoAndStickerAndOpensTheShareScreen() {
        pip.findViewById(R.id.card_view_unselect1).performClick();
        UserSteps.tapCell(pip, R.id.gridviewForBOSTCatagory, 0);
        UserSteps.tapCell(pip, R.id.gridviewForBOSTItem, 0);
        // Waits before reading the sticker layer, so the sticker added by the tap is there as its
        // first child.
        UserSteps.wait(pip, 100);
        View sticker = ((FrameLayout) pip.findViewById(R.id.StickerLayout)).getChildAt(0);
        View frame = pip.findViewById(R.id.rlout_full_img);
        // The sticker's colour is read from a drawing of the live frame before saving, so the
        // saved image is compared with what was on screen, not with a fixed colour.
        int stickerColor = UserSteps.pixelAt(UserSteps.draw(frame), frame, sticker, null);

        UserSteps.clickMenu(pip, R.id.save);

        Intent share = shadowOf(pip).getNextStartedActivity();
        assertEquals(ShareActivitySingle.class.getName(), share.getComponent().getClassName());
        Bitmap saved = BitmapFactory.decodeFile(share.getStringExtra("ImagePath"));
        assertEquals(frame.getWidth(), saved.getWidth());
        UserSteps.assertColor(stickerColor, UserSteps.pixelAt(saved, frame, sticker, null));
        // Source point (10, 10) lies inside the 120 x 90 red photo, so the mapped pixel must be
        // red.
        UserSteps.assertColor(Color.RED, UserSteps.pixelAt(saved, frame, mainImage, mainImage.sourceToViewCoord(10, 10)));
        assertTrue(pip.isFinishing());
    }

    @Test
    public void backAsksToSaveThenOffersToShare() {
        UserSteps.backSavesAndShares(pip);
    }

    @Test
    public void withoutTheSaveFolderSaveSaysSoAndTheEditorStays() {
        UserSteps.saveFailsWithoutTheSaveFolder(pip);
    }

    @Test
    public void aPhotoThatCannotBeReadLeavesThePhotoAsItWas() throws Exception {
        UserSteps.changeToAnUnreadablePhoto(mainImage, working);
    }

    @Test
    public void aStartingPhotoThatCannotBeLoadedStillLetsTheGearsGo() throws Exception {
        // The only photo on storage, passed as the one that cannot be loaded when the editor is
        // reopened.
        UserSteps.openWhenTheLastPhotoCannotBeLoaded(photo, "PIP", 3, 1);
    }
}
