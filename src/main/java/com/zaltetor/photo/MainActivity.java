/*
 * Runs the home screen as one activity that swaps four views in place: the menu list, a layout
 * list for the chosen editor, a grid of saved works and a full-size pager over that grid. A menu
 * tap on an editor stores its index in editor. A later layout tap reads that index to decide how
 * many photos to ask for and which screen to open. Photo picking always goes through pickPhotos,
 * whose callback then starts the editor or the filter screen. onBackPressed undoes these swaps in
 * reverse order before the activity itself closes.
 */
package com.zaltetor.photo;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.Toast;

import com.zaltetor.photo.collage.FiveCollageFrame;
import com.zaltetor.photo.collage.FourCollageFrame;
import com.zaltetor.photo.collage.OneCollageFrame;
import com.zaltetor.photo.collage.SixCollageFrame;
import com.zaltetor.photo.collage.TwoCollageFrame;
import com.zaltetor.photo.edit.FilterActivity;
import com.zaltetor.photo.gellery_action.GlideImageLoader;
import com.zaltetor.photo.libs.galleryfinal.ThemeConfig;
import com.zaltetor.photo.libs.galleryfinal.model.PhotoInfo;
import com.zaltetor.photo.pip.PIPFrame;

import java.io.File;
import java.io.FileFilter;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import unnamed.AppResources;
import unnamed.ArtGridAdapter;
import unnamed.DisplayOptions;
import unnamed.GalleryConfig;
import unnamed.ImageListAdapter;
import unnamed.ImagePagerAdapter;
import unnamed.ImageTextAdapter;
import unnamed.PhotoPicker;
import unnamed.PickerOptions;

/**
 * The start: creates the folders the screens write to, and leads from its menu to each screen,
 * with the photos it picks for them.
 */
public class MainActivity extends AppCompatActivity {

    /**
     * Parallel to menuIcons, entry for entry. The first six entries match the editors array index
     * for index, so menu position 6 is the photo editor and 7 is My work.
     */
    String[] menuNames = {"1-photo collage", "2-photo collage", "4-photo collage", "5-photo collage",
            "6-photo collage", "PIP", "Edit photo", "My work"};
    Integer[] menuIcons = {R.drawable.menu_one, R.drawable.menu_two, R.drawable.menu_four,
            R.drawable.menu_five, R.drawable.menu_six, R.drawable.menu_pip, R.drawable.menu_edit,
            R.drawable.menu_work};

    /** The editors, in the menu's order: their screens, how many photos each takes, their layouts. */
    Class<?>[] editors = {OneCollageFrame.class, TwoCollageFrame.class, FourCollageFrame.class,
            FiveCollageFrame.class, SixCollageFrame.class, PIPFrame.class};
    /**
     * PIPFrame takes one photo, so like the one-photo collage it gets its path as a single String.
     */
    int[] editorPhotos = {1, 2, 4, 5, 6, 1};
    /**
     * Row i holds the layout previews shown for editors[i], and the tapped position is passed on
     * as the editor's layout number, so row order must match what each editor expects. PIP has ten
     * layouts and the collages eight.
     */
    Integer[][] editorLayouts = {
            {R.drawable.preview_one_1, R.drawable.preview_one_2, R.drawable.preview_one_3,
                    R.drawable.preview_one_4, R.drawable.preview_one_5, R.drawable.preview_one_6,
                    R.drawable.preview_one_7, R.drawable.preview_one_8},
            {R.drawable.preview_two_1, R.drawable.preview_two_2, R.drawable.preview_two_3,
                    R.drawable.preview_two_4, R.drawable.preview_two_5, R.drawable.preview_two_6,
                    R.drawable.preview_two_7, R.drawable.preview_two_8},
            {R.drawable.preview_four_1, R.drawable.preview_four_2, R.drawable.preview_four_3,
                    R.drawable.preview_four_4, R.drawable.preview_four_5, R.drawable.preview_four_6,
                    R.drawable.preview_four_7, R.drawable.preview_four_8},
            {R.drawable.preview_five_1, R.drawable.preview_five_2, R.drawable.preview_five_3,
                    R.drawable.preview_five_4, R.drawable.preview_five_5, R.drawable.preview_five_6,
                    R.drawable.preview_five_7, R.drawable.preview_five_8},
            {R.drawable.preview_six_1, R.drawable.preview_six_2, R.drawable.preview_six_3,
                    R.drawable.preview_six_4, R.drawable.preview_six_5, R.drawable.preview_six_6,
                    R.drawable.preview_six_7, R.drawable.preview_six_8},
            {R.drawable.preview_pip_1, R.drawable.preview_pip_2, R.drawable.preview_pip_3,
                    R.drawable.preview_pip_4, R.drawable.preview_pip_5, R.drawable.preview_pip_6,
                    R.drawable.preview_pip_7, R.drawable.preview_pip_8, R.drawable.preview_pip_9,
                    R.drawable.preview_pip_10}};
    /**
     * Index into editors, editorPhotos and editorLayouts. A menu tap sets it and a layout tap
     * reads it, so it matches only the layout list currently shown.
     */
    int editor;

    ListView menuList;
    ListView layoutList;
    GridView artGrid;
    ViewPager artPager;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        Toolbar toolbar = (Toolbar) findViewById(R.id.tool_bar);
        toolbar.setTitleTextColor(0xFFFFFFFF);
        setSupportActionBar(toolbar);

        // saveFolder begins with a slash, so plain concatenation onto the storage path gives its
        // subfolder. mkdirs does nothing when the folder already exists, and its result is not
        // checked.
        new File(Environment.getExternalStorageDirectory() + AppResources.saveFolder).mkdirs();
        new File(Environment.getExternalStorageDirectory(), ".collagetemp").mkdirs();

        menuList = (ListView) findViewById(R.id.menu_list);
        artGrid = (GridView) findViewById(R.id.art_grid);
        artPager = (ViewPager) findViewById(R.id.art_pager);
        layoutList = (ListView) findViewById(R.id.layout_list);
        // This listener is registered before any adapter is set, so it can only fire after a menu
        // tap has filled the list and set editor.
        layoutList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, final int position, long id) {
                // position is final so the callback, which runs after the picker closes, still
                // knows which layout was tapped.
                pickPhotos(editorPhotos[editor], new PhotoPicker.PhotoPickCallback() {
                    @Override
                    public void onPickSuccess(int requestCode, List<PhotoInfo> resultList) {
                        startEditor(position, resultList);
                    }

                    @Override
                    public void onPickFailure(int requestCode, String errorMsg) {
                        // The picker's own error text is shown as given, and the layout list stays
                        // open.
                        Toast.makeText(getApplicationContext(), errorMsg, Toast.LENGTH_SHORT).show();
                    }
                });
            }
        });
        menuList.setAdapter(new ImageTextAdapter(this, menuNames, menuIcons));
        menuList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Positions 0 to 5 open an editor's layout list. Position 6 (editors.length) picks
                // one photo for the filter screen. Any later position is My work.
                if (position < editors.length) {
                    editor = position;
                    // A fresh adapter is built on each tap from that editor's row of previews.
                    layoutList.setAdapter(new ImageListAdapter(MainActivity.this, editorLayouts[editor]));
                    menuList.setVisibility(View.GONE);
                    layoutList.setVisibility(View.VISIBLE);
                } else if (position == editors.length) {
                    pickPhotos(1, new PhotoPicker.PhotoPickCallback() {
                        @Override
                        public void onPickSuccess(int requestCode, List<PhotoInfo> resultList) {
                            // Only the first photo is used; the picker was asked for one, with
                            // multiple selection off.
                            startActivity(new Intent(MainActivity.this, FilterActivity.class)
                                    .putExtra("image", resultList.get(0).getPhotoPath())
                                    .putExtra("module", 1));
                        }

                        @Override
                        public void onPickFailure(int requestCode, String errorMsg) {
                            Toast.makeText(getApplicationContext(), errorMsg, Toast.LENGTH_SHORT).show();
                        }
                    });
                } else {
                    showMyWork();
                }
            }
        });
    }

    /**
     * Opens the chosen editor on the layout at position with the picked photos: one photo's path
     * as a String, several as a String[]. PIPFrame reads its layout as "position".
     */
    void startEditor(int position, List<PhotoInfo> photos) {
        Intent intent = new Intent(this, editors[editor]);
        // For example, tapping the third layout of the 4-photo collage sends 2 under "Position".
        intent.putExtra(editors[editor] == PIPFrame.class ? "position" : "Position", position);
        // The extra's type follows editorPhotos rather than photos.size(), so each editor always
        // receives the same type.
        if (editorPhotos[editor] == 1) {
            intent.putExtra("Path", photos.get(0).getPhotoPath());
        } else {
            // Sized by what the picker returned, which can be fewer than editorPhotos, since the
            // count given to the picker is only an upper bound.
            String[] paths = new String[photos.size()];
            for (int i = 0; i < paths.length; i++) {
                paths[i] = photos.get(i).getPhotoPath();
            }
            intent.putExtra("Path", paths);
        }
        startActivity(intent);
    }

    /** Opens the photo picker for up to count photos. */
    void pickPhotos(int count, PhotoPicker.PhotoPickCallback callback) {
        // Multiple selection is on only when more than one photo is wanted; count caps the
        // selection.
        PickerOptions options = new PickerOptions.PickerOptionsBuilder()
                .setMultiSelect(count > 1).setMaxSize(count).build();
        // The picker is configured anew on every call, so one call's options never carry over to
        // the next.
        PhotoPicker.init(new GalleryConfig.ImageLoaderConfigBuilder(getApplicationContext(),
                new GlideImageLoader(), new ThemeConfig.Builder().build())
                .setPickerOptions(options).setDisplayOptions(new DisplayOptions(false, true)).build());
        // Request code 1 is what both callback methods receive.
        PhotoPicker.openGallery(1, options, callback);
    }

    /** Lists the saved JPEGs, newest first; a tap shows them full size, from the tapped one. */
    void showMyWork() {
        File[] saved = new File(Environment.getExternalStorageDirectory() + AppResources.saveFolder)
                .listFiles(new FileFilter() {
                    @Override
                    public boolean accept(File file) {
                        // Only names ending in ".jpeg" are listed; ".jpg" files in the folder are
                        // left out.
                        return file.getName().endsWith(".jpeg");
                    }
                });
        // File's natural order compares path names, so this sorts by name, descending. The result
        // is newest first only where names grow with save time.
        Arrays.sort(saved, Collections.reverseOrder());
        String[] paths = new String[saved.length];
        String[] names = new String[saved.length];
        // Kept in the same order as paths and names, so a grid position indexes straight into this
        // list for the pager.
        final List<String> uris = new ArrayList<>();
        for (int i = 0; i < saved.length; i++) {
            paths[i] = saved[i].getPath();
            names[i] = saved[i].getName();
            uris.add(Uri.fromFile(saved[i]).toString());
        }
        artGrid.setAdapter(new ArtGridAdapter(this, paths, names));
        artGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The pager is built from the list captured when showMyWork ran. Works saved after
                // that appear only once My work is opened again.
                artPager.setAdapter(new ImagePagerAdapter(MainActivity.this, uris));
                artPager.setCurrentItem(position);
                artPager.setVisibility(View.VISIBLE);
            }
        });
        menuList.setVisibility(View.GONE);
        artGrid.setVisibility(View.VISIBLE);
    }

    /** Back steps out of the pager, then out of My work or a layout list, before leaving the app. */
    @Override
    public void onBackPressed() {
        // The pager lies over the grid, so it is closed first and the grid stays visible beneath
        // it.
        if (artPager.getVisibility() == View.VISIBLE) {
            artPager.setVisibility(View.GONE);
        } else if (artGrid.getVisibility() == View.VISIBLE || layoutList.getVisibility() == View.VISIBLE) {
            // Both lists are hidden whichever was showing, so the menu always comes back alone.
            artGrid.setVisibility(View.GONE);
            layoutList.setVisibility(View.GONE);
            menuList.setVisibility(View.VISIBLE);
        } else {
            super.onBackPressed();
        }
    }
}
