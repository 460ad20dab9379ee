/*
 * Drives the app under Robolectric the way a user would, for the tests. launch and tapEntry lead
 * to the picker (openedPicker, pick), and the picker leads to an editor (openEditor). The later
 * helpers act on that open editor through long presses, dialogs, grids and result screens. All of
 * them share the paused main looper: idle runs what is due now, while wait and waitFor also
 * advance the clock and sleep briefly so photo loads on real threads can finish. Reading a started
 * activity takes it off Robolectric's queue, so each read sees the next start.
 */
package com.zaltetor.photo;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.PointF;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Environment;
import android.os.Looper;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.Toolbar;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.zaltetor.photo.edit.FilterActivity;
import com.zaltetor.photo.sticker_view.StickerImageView;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.time.Duration;
import java.util.function.BooleanSupplier;

import unnamed.AppResources;
import unnamed.PhotoPickerActivity;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** What a user does on the host's screen: taps, picks, long presses, waits for the photos. */
public class UserSteps {

    public static MainActivity launch() {
        // setup takes the activity through create, start, resume and visible, and idle then runs
        // the tasks those steps posted.
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        idle();
        return main;
    }

    public static void idle() {
        // Runs only the main looper's tasks that are due at the current clock; delayed tasks need
        // idleFor, wait or waitFor.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Lets the clock run, so that delayed work, animations and image loads finish. */
    public static void wait(Activity activity, int millis) {
        // Each round advances the main clock by 50 ms, so wait(activity, 500) runs 10 rounds: 500
        // ms of main-thread time against about 100 ms of real sleep.
        for (int t = 0; t < millis; t += 50) {
            try {
                // The real sleep gives background threads, which the paused looper does not drive,
                // time to post their work.
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            // Drawing the whole window each round lets work done while views draw go on as it
            // would on screen.
            draw(activity.getWindow().getDecorView());
        }
    }

    public static Bitmap draw(View view) {
        // Bitmap.createBitmap rejects a zero width or height, so a view that is not laid out yet
        // still gets a 1 by 1 picture.
        Bitmap picture = Bitmap.createBitmap(Math.max(1, view.getWidth()), Math.max(1, view.getHeight()),
                Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(picture));
        return picture;
    }

    /** Taps the launcher's menu entry with this name. */
    public static void tapEntry(MainActivity main, String name) {
        ListView menu = (ListView) main.findViewById(R.id.menu_list);
        for (int i = 0; i < menu.getCount(); i++) {
            // Items are compared with equals, so the name must match the adapter's item exactly;
            // no match fails the test below.
            if (name.equals(menu.getItemAtPosition(i))) {
                menu.performItemClick(menu.getChildAt(i), i, i);
                idle();
                return;
            }
        }
        throw new AssertionError("no entry " + name);
    }

    /** The picker screen that the last pick opened, or null. */
    public static PhotoPickerActivity openedPicker() {
        // Taking the next started activity consumes it, so a second call looks at the start after
        // it; null means nothing was started.
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        if (intent == null) {
            return null;
        }
        assertEquals(PhotoPickerActivity.class.getName(), intent.getComponent().getClassName());
        // The picker is built from the very intent the app sent, so its extras arrive as the app
        // set them.
        PhotoPickerActivity picker = Robolectric.buildActivity(PhotoPickerActivity.class, intent).setup().get();
        idle();
        return picker;
    }

    /** Taps the photos at these positions of the picker; several are then confirmed with Done. */
    public static void pick(PhotoPickerActivity picker, int... positions) {
        // Relies on the picker's layout: the content root's first child holds the photo grid at
        // index 1 and, when present, a confirm control at index 2.
        ViewGroup screen = (ViewGroup) ((ViewGroup) picker.findViewById(android.R.id.content)).getChildAt(0);
        GridView grid = (GridView) screen.getChildAt(1);
        for (int position : positions) {
            // Each tap goes to the grid's item click listener, with the position also used as the
            // id.
            grid.performItemClick(grid.getChildAt(position), position, position);
        }
        // The third child is clicked once after all the taps, so a pick of several photos is
        // confirmed a single time.
        if (screen.getChildCount() > 2) {
            screen.getChildAt(2).performClick();
        }
        idle();
    }

    /**
     * Starts an editor as the launcher does: its entry, its layout at this position, then the
     * first photos of the picker, one per slot. Returns the editor once its photos have loaded.
     */
    @SuppressWarnings("unchecked")
    public static <T extends Activity> T openEditor(String entry, int layout, int photos) {
        MainActivity main = launch();
        tapEntry(main, entry);
        ListView layouts = (ListView) main.findViewById(R.id.layout_list);
        layouts.performItemClick(layouts.getChildAt(layout), layout, layout);
        // Positions 0 to photos - 1 are picked in order, so photos = 3 taps {0, 1, 2}, the
        // picker's first three photos.
        int[] positions = new int[photos];
        for (int i = 0; i < photos; i++) {
            positions[i] = i;
        }
        pick(openedPicker(), positions);
        // The editor's class is read back from the started intent, so this works for any entry
        // without naming the editor.
        Intent intent = shadowOf(main).getNextStartedActivity();
        T editor;
        try {
            // The unchecked cast leaves it to the caller to ask for the type the entry really
            // opens; a wrong T fails only where the result is used.
            editor = (T) Robolectric.buildActivity((Class<T>) Class.forName(intent.getComponent().getClassName()),
                    intent).setup().get();
        } catch (ClassNotFoundException e) {
            throw new AssertionError(e);
        }
        awaitLoaded(editor);
        return editor;
    }

    /** Lets the clock run until the condition holds: photos load on real threads, for 20 s at most. */
    public static void waitFor(Activity activity, BooleanSupplier condition) {
        // The deadline uses the wall clock, not the paused main clock, because photos load on real
        // threads; each round is one 50 ms wait.
        long deadline = System.currentTimeMillis() + 20_000;
        while (!condition.getAsBoolean() && System.currentTimeMillis() < deadline) {
            wait(activity, 50);
        }
        // Checked once more after the loop, so a timeout fails the test instead of returning
        // quietly.
        assertTrue(condition.getAsBoolean());
    }

    /** The picture an ImageView shows, or null while it shows none or a placeholder that is no bitmap. */
    public static Bitmap shown(View imageView) {
        Drawable drawable = ((ImageView) imageView).getDrawable();
        return drawable instanceof BitmapDrawable ? ((BitmapDrawable) drawable).getBitmap() : null;
    }

    /** The height of the picture an ImageView shows, or -1 while it shows none. */
    public static int shownHeight(View imageView) {
        Bitmap picture = shown(imageView);
        return picture == null ? -1 : picture.getHeight();
    }

    /** Waits until the editor's progress gears are gone. */
    public static void awaitLoaded(Activity editor) {
        final View progress = editor.findViewById(R.id.processLout);
        // Only GONE ends the wait; INVISIBLE does not count, and after 20 s the test fails.
        waitFor(editor, () -> progress.getVisibility() == View.GONE);
    }

    public static void tap(View view) {
        for (int action : new int[]{MotionEvent.ACTION_DOWN, MotionEvent.ACTION_UP}) {
            // DOWN then UP at the view's centre, both with event time 0; each event is recycled
            // right after dispatch.
            MotionEvent event = MotionEvent.obtain(0, 0, action, view.getWidth() / 2f, view.getHeight() / 2f, 0);
            view.dispatchTouchEvent(event);
            event.recycle();
        }
        idle();
    }

    public static void longPress(View view) {
        MotionEvent down = MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, view.getWidth() / 2f, view.getHeight() / 2f, 0);
        view.dispatchTouchEvent(down);
        // Between DOWN and UP the main clock runs 100 ms past the long-press timeout, so the
        // view's pending long-press callback fires before UP would cancel it.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ViewConfiguration.getLongPressTimeout() + 100));
        MotionEvent up = MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, view.getWidth() / 2f, view.getHeight() / 2f, 0);
        view.dispatchTouchEvent(up);
    }

    /** Chooses the entry with this label in the list dialog on screen. */
    public static void choose(String label) {
        Dialog dialog = ShadowDialog.getLatestDialog();
        // The dialog on screen must be a support AlertDialog with a list; any other dialog fails
        // on the cast.
        ListView list = ((AlertDialog) dialog).getListView();
        for (int i = 0; i < list.getCount(); i++) {
            // Labels are matched against each item's toString exactly.
            if (label.equals(list.getItemAtPosition(i).toString())) {
                list.performItemClick(list.getChildAt(i), i, i);
                idle();
                return;
            }
        }
        throw new AssertionError("no option " + label);
    }

    /** Taps the cell at this position of a TwoWayGridView. */
    public static void tapCell(Activity activity, int gridId, int position) {
        // Cells are taken from the grid's first child, a single row, so the position counts within
        // that row only.
        ViewGroup row = (ViewGroup) ((ViewGroup) activity.findViewById(gridId)).getChildAt(0);
        row.getChildAt(position).performClick();
        idle();
    }

    public static void clickMenu(Activity activity, int itemId) {
        Toolbar toolbar = (Toolbar) activity.findViewById(R.id.tool_bar);
        // Calls onOptionsItemSelected directly with the toolbar's item, which skips the menu's own
        // click handling; an unknown itemId passes null.
        activity.onOptionsItemSelected(toolbar.getMenu().findItem(itemId));
        idle();
    }

    /** Runs the filter screen that the editor opened, chooses a filter and Done, and returns its result. */
    public static Intent filterAndDone(Intent request) {
        FilterActivity filter = Robolectric.buildActivity(FilterActivity.class, request).setup().get();
        // Fixed cells, 1 in gridview1 and 3 in gridview, are chosen before Done so every run makes
        // the same edit.
        tapCell(filter, R.id.gridview1, 1);
        tapCell(filter, R.id.gridview, 3);
        clickMenu(filter, R.id.action_done);
        // This is null if the filter screen set no result.
        return shadowOf(filter).getResultIntent();
    }

    /** Types a text in the text screen that the editor opened, picks its third colour, and Done. */
    public static Intent typeText(Intent request, String text) {
        TextFormatActivity screen = Robolectric.buildActivity(TextFormatActivity.class, request).setup().get();
        ((android.widget.EditText) screen.findViewById(R.id.text_input)).setText(text);
        ((ViewGroup) screen.findViewById(R.id.text_colors)).getChildAt(2).performClick();
        // Done follows a click on the third colour swatch, whose colour addText later looks for in
        // the drawn text.
        screen.findViewById(R.id.done).performClick();
        return shadowOf(screen).getResultIntent();
    }

    /** The pixel of a saved picture at a point of a view (its centre when null) inside the saved frame. */
    public static int pixelAt(Bitmap saved, View frame, View view, PointF point) {
        int[] frameAt = new int[2];
        int[] viewAt = new int[2];
        frame.getLocationInWindow(frameAt);
        view.getLocationInWindow(viewAt);
        if (point == null) {
            point = new PointF(view.getWidth() / 2f, view.getHeight() / 2f);
        }
        // Adds the view's offset inside the frame to the point; a frame at (10, 100) and a 20 by
        // 20 view at (40, 130) with a null point give pixel (40, 40). The saved picture must have
        // the frame's size in pixels.
        return saved.getPixel(viewAt[0] - frameAt[0] + (int) point.x, viewAt[1] - frameAt[1] + (int) point.y);
    }

    /** Whether some pixel of the picture has this colour. */
    public static boolean shows(Bitmap picture, int color) {
        for (int x = 0; x < picture.getWidth(); x++) {
            for (int y = 0; y < picture.getHeight(); y++) {
                // The match is exact, alpha included; the scan stops at the first match and covers
                // the whole picture when there is none.
                if (picture.getPixel(x, y) == color) {
                    return true;
                }
            }
        }
        return false;
    }

    public static void assertColor(int expected, int actual) {
        // Only the three low bytes are checked, so alpha is ignored, and each may differ by up to
        // 40: expected 0xFFFFEB3B against 0xFFF0E030 passes with differences 11, 11 and 15.
        for (int shift = 0; shift < 24; shift += 8) {
            int difference = ((expected >> shift) & 0xFF) - ((actual >> shift) & 0xFF);
            if (Math.abs(difference) > 40) {
                throw new AssertionError(String.format("expected #%08X, was #%08X", expected, actual));
            }
        }
    }

    /**
     * Edits the photo of a slot with the filter screen, through the long press menu, and checks that
     * the filter's result replaced the slot's working copy.
     */
    public static void editWithFilter(Activity editor, View slot, File working) throws IOException {
        longPress(slot);
        choose("Edit");
        ShadowActivity.IntentForResult request = shadowOf(editor).getNextStartedActivityForResult();
        assertEquals(FilterActivity.class.getName(), request.intent.getComponent().getClassName());
        // The Edit request must name the slot's working copy as its image.
        assertEquals(working.getPath(), request.intent.getStringExtra("image"));
        // The filter screen's result intent is fed back to the editor as if that screen had
        // finished.
        shadowOf(editor).receiveResult(request.intent, Activity.RESULT_OK, filterAndDone(request.intent));
        File edited = new File(Environment.getExternalStorageDirectory(), ".tempedit/temp.jpg");
        // After the result, the working copy must equal .tempedit/temp.jpg byte for byte.
        assertArrayEquals(Files.readAllBytes(edited.toPath()), Files.readAllBytes(working.toPath()));
    }

    /** Adds two stickers of the last set through the sticker card; a tap shows only that sticker's controls. */
    public static void addStickersAndTapThem(Activity editor, int stickerCard) {
        editor.findViewById(stickerCard).performClick();
        // Category cell 3 chooses the set, and item cells 0 and 2 each add one sticker to
        // StickerLayout.
        tapCell(editor, R.id.gridviewForBOSTCatagory, 3);
        tapCell(editor, R.id.gridviewForBOSTItem, 0);
        tapCell(editor, R.id.gridviewForBOSTItem, 2);
        ViewGroup stickers = (ViewGroup) editor.findViewById(R.id.StickerLayout);
        assertEquals(2, stickers.getChildCount());
        StickerImageView first = (StickerImageView) stickers.getChildAt(0);
        StickerImageView second = (StickerImageView) stickers.getChildAt(1);
        // Tapping the second sticker and then the first checks that selection moves: only the last
        // one tapped keeps its controls.
        tap(second);
        tap(first);
        assertTrue(first.isControlItemsShown());
        assertFalse(second.isControlItemsShown());
    }

    /** The text card opens the text screen, whose text comes back as a sticker in the picked colour. */
    public static void addText(Activity editor, int textCard) {
        editor.findViewById(textCard).performClick();
        // 500 ms of main clock run before the request is read, which gives a delayed start of the
        // text screen time to happen.
        wait(editor, 500);
        ShadowActivity.IntentForResult request = shadowOf(editor).getNextStartedActivityForResult();
        assertEquals(TextFormatActivity.class.getName(), request.intent.getComponent().getClassName());
        shadowOf(editor).receiveResult(request.intent, Activity.RESULT_OK, typeText(request.intent, "Hi"));
        wait(editor, 100);
        View text = ((ViewGroup) editor.findViewById(R.id.TextLayout)).getChildAt(0);
        // The drawn text must contain an exact pixel of the colour that typeText's swatch returns.
        assertTrue(shows(draw(text), 0xFFFFEB3B));
    }

    /** Back asks to save or exit; after Save it offers to share, and Share opens the share screen. */
    public static void backSavesAndShares(Activity editor) {
        editor.onBackPressed();
        Dialog ask = ShadowDialog.getLatestDialog();
        // Both dialogs use the titleText and button_save ids, so the same button id acts as Save
        // in the first dialog and as Share in the second.
        assertEquals("Are you sure?", ((TextView) ask.findViewById(R.id.titleText)).getText().toString());
        ask.findViewById(R.id.button_save).performClick();

        Dialog offer = ShadowDialog.getLatestDialog();
        assertEquals("Image Saved", ((TextView) offer.findViewById(R.id.titleText)).getText().toString());
        offer.findViewById(R.id.button_save).performClick();
        Intent share = shadowOf(editor).getNextStartedActivity();
        assertEquals(ShareActivitySingle.class.getName(), share.getComponent().getClassName());
        assertTrue(new File(share.getStringExtra("ImagePath")).isFile());
        // After Share, the shared path must be a real file and the editor must be finishing.
        assertTrue(editor.isFinishing());
    }

    /** Without the save folder, Save in the menu and in the back dialog each say that nothing was saved; the editor stays. */
    public static void saveFailsWithoutTheSaveFolder(Activity editor) {
        // AppResources.saveFolder is appended straight to the storage path, so it must begin with
        // a separator; delete only succeeds on an empty folder, so nothing may have been saved
        // there before.
        assertTrue(new File(Environment.getExternalStorageDirectory() + AppResources.saveFolder).delete());
        clickMenu(editor, R.id.save);
        assertEquals("Image could not be saved", ShadowToast.getTextOfLatestToast());
        // Clearing the toasts makes the second check see only the toast from the back dialog.
        ShadowToast.reset();
        editor.onBackPressed();
        Dialog ask = ShadowDialog.getLatestDialog();
        ask.findViewById(R.id.button_save).performClick();
        assertEquals("Image could not be saved", ShadowToast.getTextOfLatestToast());
        // The failed save must close the dialog yet keep the editor open.
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        assertFalse(editor.isFinishing());
    }

    /** Change to a photo that cannot be read says so and leaves the slot's working copy as it was. */
    public static void changeToAnUnreadablePhoto(View slot, File working) throws IOException {
        File broken = new File(Environment.getExternalStorageDirectory(), "Pictures/broken.jpg");
        broken.getParentFile().mkdirs();
        Files.write(broken.toPath(), "no photo".getBytes());
        // A modification time a minute ahead makes this the newest photo, which the picker's
        // newest-first order puts at position 0.
        broken.setLastModified(System.currentTimeMillis() + 60_000);
        byte[] before = Files.readAllBytes(working.toPath());
        longPress(slot);
        choose("Change");
        pick(openedPicker(), 0);
        assertEquals("Photo could not be read", ShadowToast.getTextOfLatestToast());
        // After the failed change, the working copy must be unchanged byte for byte.
        assertArrayEquals(before, Files.readAllBytes(working.toPath()));
    }

    /** An editor whose last starting photo cannot be loaded still ends its wait: the gears go away. */
    public static void openWhenTheLastPhotoCannotBeLoaded(File last, String entry, int layout, int photos) throws IOException {
        long age = last.lastModified();
        // The bytes are replaced but the old modification time is restored, so the file keeps its
        // place in the picker and openEditor still picks it.
        Files.write(last.toPath(), "no photo".getBytes());
        last.setLastModified(age);
        // awaitLoaded inside openEditor fails the test if the progress view never becomes GONE.
        openEditor(entry, layout, photos);
    }
}
