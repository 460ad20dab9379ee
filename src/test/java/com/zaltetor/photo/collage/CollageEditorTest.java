/*
 * Shared user-level tests for the collage editors. Before each test, one coloured photo per slot
 * is written to DCIM, the editor is opened through UserSteps.openEditor as the launcher opens it,
 * and a further 60 x 200 photo, other.jpg, is written, which the tests expect at picker position
 * 0. Subclasses supply only the launcher entry, the slot count and optionally the layout index.
 * Every test then finds slot views by resource name, drives the long-press options, background,
 * overlay, sticker, text and save steps, and checks the results against the known photo sizes and
 * colours.
 */
package com.zaltetor.photo.collage;

import android.app.Activity;
import android.app.DialogFragment;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.ColorDrawable;
import android.os.Environment;
import android.view.View;
import android.widget.ImageView;

import com.davemorrissey.labs.subscaleview.SubsamplingScaleImageView;
import com.zaltetor.photo.R;
import com.zaltetor.photo.ShareActivitySingle;
import com.zaltetor.photo.TestPhotos;
import com.zaltetor.photo.UserSteps;

import org.junit.Before;
import org.junit.Test;

import java.io.File;
import java.nio.file.Files;

import unnamed.AppResources;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The jobs of a collage editor, started as the launcher starts it with one photo per slot. Each
 * editor's test names its launcher entry, its slots and the layout it opens.
 */
public abstract class CollageEditorTest {
    /**
     * One opaque colour per slot for up to six slots; photo i is filled with COLORS[i], so a pixel
     * in the saved collage can be traced back to its slot.
     */
    static final int[] COLORS = {0xFFFF0000, 0xFF00C000, 0xFF0000FF, 0xFFFFFF00, 0xFF00FFFF, 0xFFFF00FF};

    /**
     * The activity opened in setup, shared by every helper that looks up views.
     */
    Activity editor;
    /**
     * The extra 60 x 200 grey photo that picker-based steps are expected to pick.
     */
    File other;

    /**
     * Launcher label passed to UserSteps.openEditor to open this editor.
     */
    abstract String entry();

    /**
     * Slot count; it must not exceed COLORS.length, because setup colours photo i with COLORS[i].
     */
    abstract int slots();

    /** A layout with the background layer, so that every option is offered. */
    int layout() {
        // TwoCollageFrameTest overrides this with 3; all other editors use layout 0.
        return 0;
    }

    /**
     * A single-slot editor names its view img_main, while multi-slot editors number from 1, so
     * slot 0 is img_main1 and slot 4 is img_main5.
     */
    View slot(int i) {
        return view(slots() == 1 ? "img_main" : "img_main" + (i + 1));
    }

    /**
     * Same naming as slot(): the pick button of slot 2 in a multi-slot editor is img_main_select3.
     */
    View pickButton(int i) {
        return view(slots() == 1 ? "img_main_select" : "img_main_select" + (i + 1));
    }

    /**
     * The id is resolved from its resource name at run time because the numbered names are built
     * from the slot index.
     */
    private View view(String name) {
        return editor.findViewById(editor.getResources().getIdentifier(name, "id", editor.getPackageName()));
    }

    /**
     * Working copy of slot i, numbered from 1 (slot 2 is IMG3.jpeg); tests read it to see which
     * photo a slot holds.
     */
    static File working(int i) {
        return new File(Environment.getExternalStorageDirectory(), ".collagetemp/IMG" + (i + 1) + ".jpeg");
    }

    @Before
    public void openFromTheLauncher() throws Exception {
        for (int i = 0; i < slots(); i++) {
            // Photo i is (100 + 10i) x 80, so slot widths tell the photos apart (slot 0 is 100
            // wide, slot 5 is 150). Its timestamp goes back 1000 ms per index, which makes photo 0
            // the newest of the slot photos.
            TestPhotos.write("DCIM/photo" + i + ".jpg", 100 + 10 * i, 80, COLORS[i]).setLastModified(1_000_000L - i * 1000);
        }
        // Opens the editor with the layout and slot count of this subclass.
        editor = UserSteps.openEditor(entry(), layout(), slots());
        // This file is written after the editor opens and keeps its current timestamp, so it is
        // newer than every back-dated slot photo.
        other = TestPhotos.write("Pictures/other.jpg", 60, 200, 0xFF808080);
    }

    /**
     * A slot's options come from a long press followed by choosing the labelled entry.
     */
    private void option(int slot, String label) {
        UserSteps.longPress(slot(slot));
        UserSteps.choose(label);
    }

    /**
     * Width of the source image a slot has loaded; 60 means other.jpg has replaced the slot's own
     * photo.
     */
    private int loadedWidth(int i) {
        return ((SubsamplingScaleImageView) slot(i)).getSWidth();
    }

    private Bitmap shown(int viewId) {
        return UserSteps.shown(editor.findViewById(viewId));
    }

    @Test
    public void thePhotosShowInTheirSlotsAndTheGearsGoAway() {
        for (int i = 0; i < slots(); i++) {
            assertEquals(100 + 10 * i, loadedWidth(i));
            assertEquals(View.GONE, pickButton(i).getVisibility());
        }
        assertEquals(View.GONE, editor.findViewById(R.id.processLout).getVisibility());
    }

    @Test
    public void editReplacesThatSlotsPhotoWithTheFilterResult() throws Exception {
        // Slot 0's working file is read before the last slot is edited, so that in a multi-slot
        // editor the test can prove slot 0 stayed byte for byte the same. With one slot the edited
        // slot is slot 0 itself, so the comparison is skipped.
        byte[] first = Files.readAllBytes(working(0).toPath());
        UserSteps.editWithFilter(editor, slot(slots() - 1), working(slots() - 1));
        if (slots() > 1) {
            assertArrayEquals(first, Files.readAllBytes(working(0).toPath()));
        }
    }

    @Test
    public void deleteEmptiesTheSlotAndTappingItPicksAPhotoForIt() {
        // The last slot is used so that editors of every size exercise a numbered slot other than
        // the first.
        int slot = slots() - 1;
        option(slot, "Delete");
        assertEquals(View.VISIBLE, pickButton(slot).getVisibility());
        assertEquals(View.GONE, slot(slot).getVisibility());

        pickButton(slot).performClick();
        UserSteps.pick(UserSteps.openedPicker(), 0);
        // The photo loads asynchronously, so the test waits for the 60-pixel width of other.jpg
        // before checking visibility and the working file's 200-pixel height.
        UserSteps.waitFor(editor, () -> loadedWidth(slot) == 60);
        assertEquals(View.VISIBLE, slot(slot).getVisibility());
        assertEquals(200, BitmapFactory.decodeFile(working(slot).getPath()).getHeight());
    }

    @Test
    public void changeBlurAndRotateWorkOnTheSlotsPhoto() {
        option(0, "Change");
        UserSteps.pick(UserSteps.openedPicker(), 0);
        UserSteps.waitFor(editor, () -> loadedWidth(0) == 60);

        option(0, "Set as blur background");
        // The blurred background of the 60 x 200 photo is expected to show 40 pixels high, one
        // fifth of the photo's height.
        UserSteps.waitFor(editor, () -> UserSteps.shownHeight(editor.findViewById(R.id.img_blur)) == 40);

        option(0, "Rotate");
        // One Rotate from the starting orientation 0 gives 90.
        assertEquals(90, ((SubsamplingScaleImageView) slot(0)).getOrientation());
    }

    @Test
    public void theBackgroundIsAPickedPhotoAColourOrAPreset() throws Exception {
        // The first panel card leads to the background categories: cell 0 picks a photo, cell 1
        // opens a colour dialog and cell 3 holds presets.
        editor.findViewById(R.id.card_view_unselect1).performClick();
        UserSteps.tapCell(editor, R.id.gridviewForBOSTCatagory, 0);
        UserSteps.pick(UserSteps.openedPicker(), 0);
        // A background from a picked photo is expected at the photo's full 200-pixel height,
        // unlike the blurred 40.
        UserSteps.waitFor(editor, () -> UserSteps.shownHeight(editor.findViewById(R.id.img_blur)) == 200);

        UserSteps.tapCell(editor, R.id.gridviewForBOSTCatagory, 1);
        // The colour dialog is found under the fragment tag "d", and its swatch and OK buttons are
        // found by their view tags.
        DialogFragment picker = (DialogFragment) editor.getFragmentManager().findFragmentByTag("d");
        picker.getDialog().findViewById(android.R.id.content).findViewWithTag("swatch3").performClick();
        picker.getDialog().findViewById(android.R.id.content).findViewWithTag("ok").performClick();
        ImageView background = (ImageView) editor.findViewById(R.id.img_blur);
        // A colour background clears the image drawable and sets the view's background to the
        // colour expected for swatch3.
        assertNull(background.getDrawable());
        assertEquals(0xFFF44336, ((ColorDrawable) background.getBackground()).getColor());

        UserSteps.tapCell(editor, R.id.gridviewForBOSTCatagory, 3);
        UserSteps.tapCell(editor, R.id.gridviewForBOSTItem, 1);
        // The preset asset is decoded directly and compared pixel for pixel with what the
        // background view shows.
        Bitmap preset = BitmapFactory.decodeStream(editor.getAssets().open(AppResources.backgroundCategory3Items[1]));
        assertTrue(preset.sameAs(shown(R.id.img_blur)));
    }

    @Test
    public void theOverlayIsAPresetOrNone() throws Exception {
        // The second panel card leads to the overlay categories; item 0 of category 2 must match
        // overlayCategory2Items[0] exactly.
        editor.findViewById(R.id.card_view_unselect2).performClick();
        UserSteps.tapCell(editor, R.id.gridviewForBOSTCatagory, 2);
        UserSteps.tapCell(editor, R.id.gridviewForBOSTItem, 0);
        Bitmap preset = BitmapFactory.decodeStream(editor.getAssets().open(AppResources.overlayCategory2Items[0]));
        assertTrue(preset.sameAs(shown(R.id.Overlay)));

        // Back returns from the items to the categories, where cell 0 replaces the preset with an
        // 8-pixel-wide bitmap.
        editor.findViewById(R.id.back).performClick();
        UserSteps.tapCell(editor, R.id.gridviewForBOSTCatagory, 0);
        assertEquals(8, shown(R.id.Overlay).getWidth());
    }

    @Test
    public void stickersAndTextsAreAddedAndATapShowsOnlyThatStickersControls() {
        // In the collage editors the third card adds stickers and the fourth adds text.
        UserSteps.addStickersAndTapThem(editor, R.id.card_view_unselect3);
        UserSteps.addText(editor, R.id.card_view_unselect4);
    }

    @Test
    public void saveWritesTheCollageWithEveryPhotoAndOpensTheShareScreen() {
        // The frame view is read before saving; its size and position map view coordinates into
        // the saved bitmap.
        View frame = editor.findViewById(R.id.rlout_full_img);
        UserSteps.clickMenu(editor, R.id.save);

        Intent share = shadowOf(editor).getNextStartedActivity();
        assertEquals(ShareActivitySingle.class.getName(), share.getComponent().getClassName());
        Bitmap saved = BitmapFactory.decodeFile(share.getStringExtra("ImagePath"));
        // The saved image must match the on-screen frame's width, so view coordinates map onto it
        // one to one.
        assertEquals(frame.getWidth(), saved.getWidth());
        for (int i = 0; i < slots(); i++) {
            SubsamplingScaleImageView photo = (SubsamplingScaleImageView) slot(i);
            // Source point (50, 40) lies inside every slot photo, the smallest being 100 x 80. It
            // is mapped to view coordinates and then into the saved bitmap, where it must carry
            // that slot's colour.
            UserSteps.assertColor(COLORS[i], UserSteps.pixelAt(saved, frame, photo, photo.sourceToViewCoord(50, 40)));
        }
        // A successful save also finishes the editor after starting the share screen.
        assertTrue(editor.isFinishing());
    }

    @Test
    public void backAsksToSaveThenOffersToShare() {
        UserSteps.backSavesAndShares(editor);
    }

    @Test
    public void withoutTheSaveFolderSaveSaysSoAndTheEditorStays() {
        UserSteps.saveFailsWithoutTheSaveFolder(editor);
    }

    @Test
    public void aPhotoThatCannotBeReadLeavesTheSlotAsItWas() throws Exception {
        UserSteps.changeToAnUnreadablePhoto(slot(0), working(0));
    }

    @Test
    public void aStartingPhotoThatCannotBeLoadedStillLetsTheGearsGo() throws Exception {
        // Removes other.jpg so only the slot photos remain on storage; the test stops here if the
        // file could not be deleted.
        assertTrue(other.delete());
        // The last slot's photo, which is also the oldest of them.
        File last = new File(Environment.getExternalStorageDirectory(), "DCIM/photo" + (slots() - 1) + ".jpg");
        UserSteps.openWhenTheLastPhotoCannotBeLoaded(last, entry(), layout(), slots());
    }
}
