/*
 * Robolectric tests of the launcher screen, driven through UserSteps with photos written by
 * TestPhotos. They cover the menu and the work folders at start, and the Edit photo path through
 * the picker to the filter screen. They also cover the failure toasts when nothing is found or
 * picked, the My work grid and pager, and every editor entry with each of its layouts. Each test
 * writes the photos it needs onto the emulated external storage.
 */
package com.zaltetor.photo;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Environment;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.zaltetor.photo.edit.FilterActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    @Test
    public void launcherOpensWithItsMenuAndCreatesTheWorkFolders() throws Exception {
        MainActivity main = UserSteps.launch();

        ListView menu = (ListView) main.findViewById(R.id.menu_list);
        StringBuilder entries = new StringBuilder();
        // The adapter's items are joined with a semicolon after each one, so the whole menu order
        // is checked in one string.
        for (int i = 0; i < menu.getCount(); i++) {
            entries.append(menu.getItemAtPosition(i)).append(';');
        }
        // Reads the first row's laid-out view, which checks the rendered text and not just the
        // adapter item.
        assertEquals("1-photo collage", ((TextView) menu.getChildAt(0).findViewById(R.id.text)).getText());
        assertEquals("1-photo collage;2-photo collage;4-photo collage;5-photo collage;6-photo collage;PIP;"
                + "Edit photo;My work;", entries.toString());
        // Launching alone must have created both folders on external storage.
        File storage = Environment.getExternalStorageDirectory();
        assertTrue(new File(storage, "PhotoCollage").isDirectory());
        assertTrue(new File(storage, ".collagetemp").isDirectory());

        // A picture of the whole window goes to target/launcher.png for viewing by hand;
        // FileOutputStream does not create the target folder, so that folder must already exist.
        Bitmap picture = UserSteps.draw(main.getWindow().getDecorView());
        try (FileOutputStream out = new FileOutputStream("target/launcher.png")) {
            picture.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }

    @Test
    public void editPhotoPicksTheSecondPhotoAndOpensTheFilterScreenOnItToSave() throws Exception {
        File older = TestPhotos.write("Pictures/older.jpg");
        File newer = TestPhotos.write("DCIM/Camera/newer.jpg");
        // Modification times 1,000 and 2,000 seconds after the epoch fix the order; since position
        // 1 must give the older photo, the picker is expected to list the newer one first.
        older.setLastModified(1_000_000L);
        newer.setLastModified(2_000_000L);
        MainActivity main = UserSteps.launch();

        UserSteps.tapEntry(main, "Edit photo");
        UserSteps.pick(UserSteps.openedPicker(), 1);

        Intent filter = shadowOf(main).getNextStartedActivity();
        assertEquals(FilterActivity.class.getName(), filter.getComponent().getClassName());
        assertEquals(older.getPath(), filter.getStringExtra("image"));
        // Building the filter screen from the same intent shows that the image extra is enough to
        // open it with a Save item in its toolbar.
        FilterActivity screen = Robolectric.buildActivity(FilterActivity.class, filter).setup().get();
        assertNotNull(((Toolbar) screen.findViewById(R.id.tool_bar)).getMenu().findItem(R.id.save));
    }

    @Test
    public void pickingNothingOrFindingNoPhotoReportsAFailureAndOpensNothing() throws Exception {
        MainActivity main = UserSteps.launch();
        UserSteps.tapEntry(main, "Edit photo");
        // With no photo on storage the tap starts no picker at all, so openedPicker returns null.
        assertNull(UserSteps.openedPicker());
        assertEquals("No photos found", ShadowToast.getTextOfLatestToast());

        TestPhotos.write("DCIM/photo.jpg");
        UserSteps.tapEntry(main, "Edit photo");
        // Back on the picker, with one photo present, ends the pick with nothing chosen, and
        // nothing is started after the toast.
        UserSteps.openedPicker().onBackPressed();
        assertEquals("No photo chosen", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(main).getNextStartedActivity());
    }

    @Test
    public void myWorkListsTheSavedJpegsAndShowsTheTappedOneFullSize() throws Exception {
        MainActivity main = UserSteps.launch();
        File first = TestPhotos.write("PhotoCollage/2026-01-01_10-00-00.jpeg");
        // This photo is 20 by 60 pixels, so the pager page below can be told apart by its height.
        TestPhotos.write("PhotoCollage/2026-02-01_10-00-00.jpeg", 20, 60, 0xFF00FF00);

        UserSteps.tapEntry(main, "My work");
        GridView grid = (GridView) main.findViewById(R.id.art_grid);
        // Child 1 holds the first-written, earlier-named file, so the grid lists the other photo
        // first.
        assertEquals(2, grid.getChildCount());
        View cell = grid.getChildAt(1);
        assertEquals(first.getName(), ((TextView) cell.findViewById(R.id.txt_name)).getText().toString());
        assertEquals(first.getPath(), ((TextView) cell.findViewById(R.id.txt_path)).getText().toString());

        // Tapping child 0 must open the pager on item 0, which shows the 20 by 60 photo, hence the
        // intrinsic height of 60 checked below.
        grid.performItemClick(grid.getChildAt(0), 0, 0);
        UserSteps.idle();
        ViewPager pager = (ViewPager) main.findViewById(R.id.art_pager);
        assertEquals(View.VISIBLE, pager.getVisibility());
        assertEquals(0, pager.getCurrentItem());
        ImageView page = (ImageView) pager.getChildAt(0).findViewById(R.id.imageView);
        assertEquals(60, page.getDrawable().getIntrinsicHeight());
    }

    @Test
    public void everyEditorEntryOpensItsEditorOnEachOfItsLayouts() throws Exception {
        TestPhotos.write("DCIM/photo.jpg");
        MainActivity main = UserSteps.launch();
        ListView layouts = (ListView) main.findViewById(R.id.layout_list);
        // editors and menuNames are indexed together: menu entry menuNames[i] must open
        // editors[i].
        for (int editor = 0; editor < main.editors.length; editor++) {
            UserSteps.tapEntry(main, main.menuNames[editor]);
            for (int layout = 0; layout < layouts.getCount(); layout++) {
                // A null view is passed, so the click goes by position alone.
                layouts.performItemClick(null, layout, layout);
                UserSteps.pick(UserSteps.openedPicker(), 0);
                Intent intent = shadowOf(main).getNextStartedActivity();
                assertEquals(main.editors[editor].getName(), intent.getComponent().getClassName());
                // Only create runs, which is enough to inflate the editor's layout and find its
                // full image frame without waiting for its photos.
                Activity screen = Robolectric.buildActivity((Class<? extends Activity>) main.editors[editor], intent)
                        .create().get();
                assertNotNull(screen.findViewById(R.id.rlout_full_img));
            }
            // Back must return from the layout list to the menu so that the next entry can be
            // tapped.
            main.onBackPressed();
        }
    }
}
