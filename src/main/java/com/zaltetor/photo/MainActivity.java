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

import com.zaltetor.photo.edit.FilterActivity;
import com.zaltetor.photo.gellery_action.GlideImageLoader;
import com.zaltetor.photo.libs.galleryfinal.ThemeConfig;
import com.zaltetor.photo.libs.galleryfinal.model.PhotoInfo;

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
import unnamed.ImagePagerAdapter;
import unnamed.ImageTextAdapter;
import unnamed.PhotoPicker;
import unnamed.PickerOptions;

/**
 * The start: creates the folders the screens write to, and leads from its menu to each screen,
 * with the photos it picks for them.
 */
public class MainActivity extends AppCompatActivity {

    String[] menuNames = {"Edit photo", "My work"};
    Integer[] menuIcons = {R.drawable.menu_edit, R.drawable.menu_work};

    ListView menuList;
    GridView artGrid;
    ViewPager artPager;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        Toolbar toolbar = (Toolbar) findViewById(R.id.tool_bar);
        toolbar.setTitleTextColor(0xFFFFFFFF);
        setSupportActionBar(toolbar);

        new File(Environment.getExternalStorageDirectory() + AppResources.saveFolder).mkdirs();
        new File(Environment.getExternalStorageDirectory(), ".collagetemp").mkdirs();

        menuList = (ListView) findViewById(R.id.menu_list);
        artGrid = (GridView) findViewById(R.id.art_grid);
        artPager = (ViewPager) findViewById(R.id.art_pager);
        menuList.setAdapter(new ImageTextAdapter(this, menuNames, menuIcons));
        menuList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                if (position == 0) {
                    pickPhotos(1, new PhotoPicker.PhotoPickCallback() {
                        @Override
                        public void onPickSuccess(int requestCode, List<PhotoInfo> resultList) {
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

    /** Opens the photo picker for up to count photos. */
    void pickPhotos(int count, PhotoPicker.PhotoPickCallback callback) {
        PickerOptions options = new PickerOptions.PickerOptionsBuilder()
                .setMultiSelect(count > 1).setMaxSize(count).build();
        PhotoPicker.init(new GalleryConfig.ImageLoaderConfigBuilder(getApplicationContext(),
                new GlideImageLoader(), new ThemeConfig.Builder().build())
                .setPickerOptions(options).setDisplayOptions(new DisplayOptions(false, true)).build());
        PhotoPicker.openGallery(1, options, callback);
    }

    /** Lists the saved JPEGs, newest first; a tap shows them full size, from the tapped one. */
    void showMyWork() {
        File[] saved = new File(Environment.getExternalStorageDirectory() + AppResources.saveFolder)
                .listFiles(new FileFilter() {
                    @Override
                    public boolean accept(File file) {
                        return file.getName().endsWith(".jpeg");
                    }
                });
        Arrays.sort(saved, Collections.reverseOrder());
        String[] paths = new String[saved.length];
        String[] names = new String[saved.length];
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
                artPager.setAdapter(new ImagePagerAdapter(MainActivity.this, uris));
                artPager.setCurrentItem(position);
                artPager.setVisibility(View.VISIBLE);
            }
        });
        menuList.setVisibility(View.GONE);
        artGrid.setVisibility(View.VISIBLE);
    }

    /** Back steps out of the pager, then out of My work, before leaving the app. */
    @Override
    public void onBackPressed() {
        if (artPager.getVisibility() == View.VISIBLE) {
            artPager.setVisibility(View.GONE);
        } else if (artGrid.getVisibility() == View.VISIBLE) {
            artGrid.setVisibility(View.GONE);
            menuList.setVisibility(View.VISIBLE);
        } else {
            super.onBackPressed();
        }
    }
}
