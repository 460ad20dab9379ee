/*
 * Drives FilterActivity under Robolectric in its two launch modes. Edit mode, started with an
 * "image" path or an "ImageUri" string, applies a chosen curve filter and hands the edited file
 * back as the activity result. Save mode, selected with module extra 1, writes into
 * AppResources.saveFolder and starts the share screen. Each test builds the activity through its
 * full lifecycle, taps cells in the first row of a grid and calls the toolbar's menu handler
 * directly. The last test tracks which ad unit the banner gets over repeated launches.
 */
package com.zaltetor.photo.edit;

import android.app.Activity;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Environment;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.google.android.gms.ads.AdView;
import com.zaltetor.photo.R;
import com.zaltetor.photo.ShareActivitySingle;
import com.zaltetor.photo.TestPhotos;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.InputStream;

import jp.co.cyberagent.android.gpuimage.GPUImageView;
import unnamed.AcvFilter;
import unnamed.AppResources;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class FilterActivityTest {

    private static FilterActivity start(Intent intent) {
        // The activity class is set on the caller's intent so its extras reach the activity; setup
        // runs it through create, start and resume before the test touches any view.
        intent.setClass(org.robolectric.RuntimeEnvironment.getApplication(), FilterActivity.class);
        ActivityController<FilterActivity> controller = Robolectric.buildActivity(FilterActivity.class, intent);
        return controller.setup().get();
    }

    private static void tapCell(FilterActivity activity, int gridId, int position) {
        // The grid's first child is treated as a row and position indexes cells inside it, so only
        // cells of that first row can be tapped.
        ViewGroup row = (ViewGroup) ((ViewGroup) activity.findViewById(gridId)).getChildAt(0);
        row.getChildAt(position).performClick();
    }

    private static void clickMenu(FilterActivity activity, int itemId) {
        Toolbar toolbar = (Toolbar) activity.findViewById(R.id.tool_bar);
        // The toolbar's click path is skipped: the menu item goes straight to
        // onOptionsItemSelected, so it must be present in the toolbar's inflated menu.
        activity.onOptionsItemSelected(toolbar.getMenu().findItem(itemId));
    }

    @Test
    public void editModeAppliesChosenCurveAndReturnsTheEditedFile() throws Exception {
        // The edited result later decodes 40 pixels wide, the width this test expects of the
        // default photo from TestPhotos.write.
        File photo = TestPhotos.write("DCIM/photo.jpg");
        FilterActivity activity = start(new Intent().putExtra("image", photo.getAbsolutePath()));

        // Category cell 2 swaps the category grid for its filter list, and cell 1 of that list is
        // expected to apply pack3_2.acv.
        tapCell(activity, R.id.gridview1, 2);
        assertEquals(View.GONE, activity.findViewById(R.id.gridview1).getVisibility());
        tapCell(activity, R.id.gridview, 1);

        AcvFilter shown = (AcvFilter) ((GPUImageView) activity.findViewById(R.id.img)).getFilter();
        AcvFilter expected = new AcvFilter();
        try (InputStream in = activity.getAssets().open("filter/filteracv/pack3_2.acv")) {
            expected.loadCurves(in);
        }
        // The applied filter must hold four curves, each equal point for point to a fresh load of
        // the same asset, which proves the chosen cell picked that file.
        assertEquals(4, shown.curves.length);
        for (int c = 0; c < 4; c++) {
            assertArrayEquals(expected.curves[c], shown.curves[c]);
        }

        // The back control returns from the filter list to the category grid.
        activity.findViewById(R.id.ic_back_filter).performClick();
        assertEquals(View.VISIBLE, activity.findViewById(R.id.gridview1).getVisibility());
        assertEquals(View.GONE, activity.findViewById(R.id.gridview).getVisibility());

        // Done writes .tempedit/temp.jpg, returns RESULT_OK with that file's URI in the "ImageUri"
        // extra, and finishes.
        clickMenu(activity, R.id.action_done);
        File result = new File(Environment.getExternalStorageDirectory(), ".tempedit/temp.jpg");
        assertTrue(activity.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        assertEquals(Uri.fromFile(result).toString(),
                shadowOf(activity).getResultIntent().getStringExtra("ImageUri"));
        assertEquals(40, BitmapFactory.decodeFile(result.getPath()).getWidth());
    }

    @Test
    public void editModeOpensAnImageUri() throws Exception {
        // A 24 x 16 photo is passed only as a file URI string, so a 24-pixel-wide result shows the
        // URI was the source that was opened and edited.
        File photo = TestPhotos.write("DCIM/uri.jpg", 24, 16, 0xFF00FF00);
        FilterActivity activity = start(new Intent().putExtra("ImageUri", Uri.fromFile(photo).toString()));

        assertNotNull(((ImageView) activity.findViewById(R.id.img)).getDrawable());
        clickMenu(activity, R.id.action_done);
        String uri = shadowOf(activity).getResultIntent().getStringExtra("ImageUri");
        assertEquals(24, BitmapFactory.decodeFile(Uri.parse(uri).getPath()).getWidth());
    }

    @Test
    public void saveModeWritesIntoTheSaveFolderAndOpensTheShareScreen() throws Exception {
        File photo = TestPhotos.write("DCIM/photo.jpg");
        File saveFolder = new File(Environment.getExternalStorageDirectory() + AppResources.saveFolder);
        // The save folder is created before launch; the next test leaves it out and expects the
        // save to fail.
        saveFolder.mkdirs();
        FilterActivity activity = start(new Intent().putExtra("image", photo.getAbsolutePath())
                .putExtra("module", 1));

        clickMenu(activity, R.id.save);

        Intent share = shadowOf(activity).getNextStartedActivity();
        assertEquals(ShareActivitySingle.class.getName(), share.getComponent().getClassName());
        File saved = new File(share.getStringExtra("ImagePath"));
        // The saved file must sit directly in the save folder, not in a subfolder.
        assertEquals(saveFolder, saved.getParentFile());
        assertEquals(40, BitmapFactory.decodeFile(saved.getPath()).getWidth());
        assertTrue(activity.isFinishing());
    }

    @Test
    public void saveModeWithoutTheSaveFolderSaysSoAndStays() throws Exception {
        File photo = TestPhotos.write("DCIM/photo.jpg");
        FilterActivity activity = start(new Intent().putExtra("image", photo.getAbsolutePath())
                .putExtra("module", 1));

        clickMenu(activity, R.id.save);

        // Without the folder, saving shows this toast, starts no activity and leaves the activity
        // open.
        assertEquals("Image could not be saved", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(activity).getNextStartedActivity());
        assertFalse(activity.isFinishing());
    }

    @Test
    public void bannerUsesTheNetworkIdUpToTheLimitThenTheDemoIdUntilTheCountResets() throws Exception {
        File photo = TestPhotos.write("DCIM/photo.jpg");
        StringBuilder ids = new StringBuilder();
        for (int launch = 1; launch <= 11; launch++) {
            FilterActivity activity = start(new Intent().putExtra("image", photo.getAbsolutePath()));
            LinearLayout banner = (LinearLayout) activity.findViewById(R.id.BannerAd);
            // The banner's first child is the AdView; an id starting with "network" is recorded as
            // N and any other id as D.
            ids.append(((AdView) banner.getChildAt(0)).getAdUnitId().startsWith("network") ? 'N' : 'D');
        }
        assertEquals("NNNNNDDDDDN", ids.toString());
    }
}
