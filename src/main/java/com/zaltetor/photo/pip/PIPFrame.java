/*
 * Shows a picture-in-picture editing screen. One of ten frame layouts is picked by the "position"
 * extra, and the photo named by the "Path" extra is copied on a background task to a fixed
 * temporary JPEG. That copy is shown in a zoomable view, with a blurred copy in the blur image
 * view. Users add image stickers from a two-level category/item grid and text stickers returned by
 * the text editor. Long-pressing the photo offers edit, change, blur and rotate actions, which
 * read or replace the same temporary file. Saving draws the frame layout into a bitmap, writes a
 * timestamped JPEG, has the media scanner index it and opens the share screen; banner and
 * interstitial ads are only loaded once the photo has loaded.
 */
package com.zaltetor.photo.pip;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.GestureDetector;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.davemorrissey.labs.subscaleview.SubsamplingScaleImageView;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import com.zaltetor.photo.R;
import com.zaltetor.photo.ShareActivitySingle;
import com.zaltetor.photo.TextFormatActivity;
import com.zaltetor.photo.bost.ArrayListForCheckBOSTCatagory;
import com.zaltetor.photo.bost.ArrayListForCheckBOSTItem;
import com.zaltetor.photo.edit.FilterActivity;
import com.zaltetor.photo.gellery_action.GlideImageLoader;
import com.zaltetor.photo.libs.galleryfinal.ImageLoader;
import com.zaltetor.photo.libs.galleryfinal.ThemeConfig;
import com.zaltetor.photo.libs.galleryfinal.model.PhotoInfo;
import com.zaltetor.photo.libs.twowaygrid.TwoWayAdapterView;
import com.zaltetor.photo.libs.twowaygrid.TwoWayGridView;
import com.zaltetor.photo.sticker_view.StickerImageView;
import com.zaltetor.photo.sticker_view.StickerTextView;
import com.squareup.picasso.MemoryPolicy;
import com.squareup.picasso.Picasso;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import unnamed.AdCounter;
import unnamed.AdUnitIds;
import unnamed.AppResources;
import unnamed.BlurTransformation;
import unnamed.CategoryAdapter;
import unnamed.DisplayOptions;
import unnamed.FileCopier;
import unnamed.GalleryConfig;
import unnamed.ImageSourceFactory;
import unnamed.ItemAdapter;
import unnamed.PhotoPicker;
import unnamed.PickerOptions;

/**
 * The activity keeps all editing state in fields: the views found in findViews, the sticker lists,
 * the grid data and the picker settings. Most callbacks assume onCreate has already filled these
 * fields.
 */
public class PIPFrame extends AppCompatActivity {

    private AdView bannerAd;
    private InterstitialAd interstitialAd;
    /**
     * A single request, built in onCreate, is used both for the banner load and for the
     * interstitial load in onImageLoaded.
     */
    private AdRequest adRequest;

    SubsamplingScaleImageView mainImage;
    FrameLayout textLayout;
    FrameLayout stickerLayout;

    /**
     * These counters become view IDs for new stickers, starting at 1. The click handlers find the
     * tapped sticker by comparing those IDs. Image and text stickers count separately, so the two
     * kinds can share an ID, but each click loop matches IDs only within its own list.
     */
    int stickerImageCount = 0;
    int stickerTextCount = 0;
    /**
     * Every image sticker added to stickerLayout is also kept here, so save, back and click
     * handling can hide or show its control handles.
     */
    private ArrayList<StickerImageView> stickerImages = new ArrayList<StickerImageView>();
    /**
     * Every text sticker added to textLayout is kept here for the same handle toggling as the
     * image list.
     */
    private ArrayList<StickerTextView> stickerTexts = new ArrayList<StickerTextView>();

    ImageView blurImage;

    TextView idText;

    RelativeLayout fullImageLayout;

    ImageView backgroundBlurView;

    private TwoWayGridView categoryGrid;
    private TwoWayGridView itemGrid;

    /**
     * categoryItem and stickerItem only hold the entry most recently built in setupGrids. The two
     * lists below back the grid adapters and are cleared in setupGrids, after a text result, and
     * in onResume and onPause.
     */
    ArrayListForCheckBOSTCatagory categoryItem;
    ArrayListForCheckBOSTItem stickerItem;
    private ArrayList<ArrayListForCheckBOSTCatagory> categories = new ArrayList<ArrayListForCheckBOSTCatagory>();
    private ArrayList<ArrayListForCheckBOSTItem> items = new ArrayList<ArrayListForCheckBOSTItem>();

    private ImageView backButton;

    LinearLayout selectLayout1;
    LinearLayout selectLayout2;

    LinearLayout unselectLayout1;
    LinearLayout unselectLayout2;

    RelativeLayout processLayout;

    ImageView bigGear;
    ImageView smallGear;


    LinearLayout bannerLayout;
    Animation jumpAnimation;
    Animation jumpAnimationTwo;

    ImageView imageWithoutTextSticker;
    ImageView imageWithTextSticker;


    /**
     * Only saveCollage sets this to true. Once it is true, onBackPressed shows no dialog and does
     * nothing.
     */
    Boolean saved = false;

    /**
     * Last values returned by the text editor. A color of 0 means the sticker keeps its default
     * text color, and a null font keeps the default family.
     */
    String text = null;
    String font = null;
    int color = 0;

    /**
     * Source path from the "Path" extra. It is read only once, by LoadImageTask, which copies it
     * to tempImagePath.
     */
    String imagePath;
    /**
     * Working copy that the main view and blur views load from. The filter, change and blur
     * actions all read or overwrite this one path, and it is the same for every launch.
     */
    String tempImagePath = Environment.getExternalStorageDirectory() + File.separator + ".collagetemp" + File.separator + "IMG1.jpeg";

    Toolbar toolBar;


    /**
     * Indexed by the "position" extra, so valid values are 0 to 9. Any other value throws
     * ArrayIndexOutOfBoundsException in onCreate before anything is shown.
     */
    public Integer[] layoutIds = {
            R.layout.pip_frame1, R.layout.pip_frame2, R.layout.pip_frame3,R.layout.pip_frame4,
            R.layout.pip_frame5, R.layout.pip_frame6, R.layout.pip_frame7, R.layout.pip_frame8,R.layout.pip_frame9,
            R.layout.pip_frame10
    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Window features must be requested before setContentView adds content, so this comes
        // before super.onCreate and the layout is set.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        super.onCreate(savedInstanceState);
        // With no "position" extra, the first frame layout is used.
        int layoutIndex = getIntent().getIntExtra("position",0);
        Log.e("PIP",layoutIds[layoutIndex] + "");
        setContentView(layoutIds[layoutIndex]);

        // Every frame layout needs a view with the tool_bar ID. setSupportActionBar must run
        // before getSupportActionBar, or that call has no action bar to return.
        toolBar = (Toolbar) findViewById(R.id.tool_bar);
        setSupportActionBar(toolBar);
        getSupportActionBar().setTitle("PIP Photo");

        // findViews must run first: the listeners below, the banner container and the touch
        // listener all use the fields it fills.
        findViews();
        bindClickListeners();

        adRequest = new AdRequest.Builder().build();
        interstitialAd = new InterstitialAd(this);

        // A launch counter decides which interstitial unit ID is used. A stored limit outside 1 to
        // 10 falls back to 5. With limit 5, counts up to 5 get the ID from AdUnitIds; counts 6 to
        // 9 get the ad_interstial_demo string and are stored as count+1. At count 10 the demo ID
        // is used and the counter goes back to 1, so the next launch uses the AdUnitIds ID again.
        int interstitialCount = AdCounter.getInterstitialCount(getApplication());
        int adLimit = AdCounter.getAdLimit(getApplication());
        if (adLimit<1 || adLimit>10){
            adLimit = 5;
        }
        if(interstitialCount <=adLimit ){
            AdCounter.setInterstitialCount(getApplication(),interstitialCount + 1);
            Log.d("AdsNetworkAPI","Interal: "+AdUnitIds.getInterstitialId(getApplication()));
            interstitialAd.setAdUnitId(AdUnitIds.getInterstitialId(getApplication()));
        } else {
            Log.d("AdsNetworkAPI","countInteral:"+interstitialCount+" Local");
            AdCounter.setInterstitialCount(getApplication(),interstitialCount + 1);
            interstitialAd.setAdUnitId(getResources().getString(R.string.ad_interstial_demo));
            // This reset runs after the count+1 write, so a count of 10 is stored as 1, not 11.
            if(interstitialCount>=10){
                AdCounter.setInterstitialCount(getApplication(),1);
            }
        }

        // The banner uses the same scheme as the interstitial, with its own counter. The limit is
        // read again and gets the same 1 to 10 fallback.
        bannerAd = new AdView(this);
        bannerAd.setAdSize(AdSize.BANNER);

        int bannerCount         = AdCounter.getBannerCount(getApplication());
        adLimit            = AdCounter.getAdLimit(getApplication());

        if (adLimit<1 || adLimit>10){
            adLimit = 5;
        }

        if(bannerCount <=adLimit ){
            AdCounter.setBannerCount(getApplication(),bannerCount + 1);
            Log.d("AdsNetworkAPI","i:"+bannerCount+" Banner: "+AdUnitIds.getBannerId(getApplication()));
            bannerAd.setAdUnitId(AdUnitIds.getBannerId(getApplication()));
        } else {
            Log.d("AdsNetworkAPI","i:"+bannerCount+" Local");
            AdCounter.setBannerCount(getApplication(),bannerCount + 1);
            bannerAd.setAdUnitId(getResources().getString(R.string.ad_banner_demo));
            if(bannerCount>=10){
                AdCounter.setBannerCount(getApplication(),1);
            }
        }
        // The banner is placed now but loaded only in onImageLoaded, after the photo has appeared.
        bannerLayout.addView(bannerAd);

        // This must be set before LoadImageTask runs, because doInBackground reads this field.
        imagePath = getIntent().getStringExtra("Path");

        backgroundBlurView = (ImageView) findViewById(R.id.BackgroundBlurLayer);
        // The background layer starts with the default blur drawable from AppResources. Nothing in
        // this class changes it afterwards.
        backgroundBlurView.setImageResource(AppResources.defaultBlurBackground);

        // Initial panel state: both "select" cards hidden. onResume repeats this and also shows
        // the two "unselect" cards.
        selectLayout1.setVisibility(View.GONE);
        selectLayout2.setVisibility(View.GONE);

        // Copies the source photo off the main thread while the gear overlay spins, then loads the
        // copy into mainImage.
        new LoadImageTask().execute();

        // The pick callback clears and refills this list each time, and reads the first entry as
        // the picked photo.
        photos = new ArrayList<>();
        photos.clear();

        // Passed to PhotoPicker.openGallery and compared again in onPickSuccess, so only results
        // for this code replace the photo.
        requestCode = 1000;

        // Colors and backgrounds for the gallery picker opened by the "Change" action.
        themeConfig = new ThemeConfig.Builder()
                .setPreviewBackground(getApplicationContext().getResources().getDrawable(R.drawable.background_image))
                .setEditPhotoBackground(getApplicationContext().getResources().getDrawable(R.drawable.background_image))
                .setTitleBarBackgroundColor(R.color.transpent)
                .setCheckSelectedColor(R.color.transpent)
                .setTitleBarTextColor(R.color.transpent)
                .setTitleBarBackgroundColor(R.color.white)
                .setFabNormalColor(R.color.transpent)
                .setIconColor(Color.BLACK)
                .build();

        imageLoader = new GlideImageLoader();
        displayOptions = new DisplayOptions(false, true);

        // Picker settings: single selection, with edit, crop, rotate, camera and preview turned
        // on, and cropping neither forced nor square.
        PickerOptions.PickerOptionsBuilder optionsBuilder = new PickerOptions.PickerOptionsBuilder();
        pickerOptions = optionsBuilder.setEnableEdit(true).setEnableCrop(true).setEnableRotate(true).setEnableCamera(true)
                .setEnablePreview(true).setMultiSelect(false).setForceCrop(false).setCropSquare(false).build();

        // Long-pressing the photo opens the options dialog. Position 0 is the only value passed
        // here, and it enables every option that checks position.
        final GestureDetector gestureDetector =
                new GestureDetector(this, new GestureDetector.SimpleOnGestureListener() {
                    @Override
                    public void onLongPress(MotionEvent e) {
                        showEditOptions(0);
                    }
                });

        mainImage.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // The view handles the event itself only when this returns false. So the events
                // the detector does not claim still reach the zoom and pan handling.
                return gestureDetector.onTouchEvent(event);
            }

        });


        // Two separate instances are used because jumpAnimationTwo carries the listener that opens
        // the text editor. Sharing one instance would fire that listener on the other jumps too.
        jumpAnimation = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.anim_jump);
        jumpAnimationTwo = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.anim_jump);
    }

    /**
     * Wires the panel toggles. The first pair of cards opens or closes the sticker grids. The
     * second "unselect" card opens the text editor once its jump animation ends.
     */
    private void bindClickListeners() {

        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Goes back from the item grid to the category grid. setupGrids rebuilds the
                // category list and attaches both grid listeners again.
                itemGrid.setVisibility(View.GONE);
                backButton.setVisibility(View.GONE);
                categoryGrid.setVisibility(View.VISIBLE);
                setupGrids();
            }
        });

        // Closes the sticker panel: all grids are hidden and both "unselect" cards are shown
        // again.
        selectLayout1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                imageWithoutTextSticker.startAnimation(jumpAnimation);
                selectLayout1.setVisibility(View.GONE);
                unselectLayout1.setVisibility(View.VISIBLE);
                unselectLayout2.setVisibility(View.VISIBLE);
                itemGrid.setVisibility(View.GONE);
                backButton.setVisibility(View.GONE);
                categoryGrid.setVisibility(View.GONE);
            }
        });

        // Opens the sticker panel on the category grid and swaps this card for its "select" card.
        // setupGrids must run here, because onResume and onPause clear the lists the grid adapters
        // use.
        unselectLayout1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                imageWithTextSticker.startAnimation(jumpAnimation);
                unselectLayout1.setVisibility(View.GONE);
                selectLayout1.setVisibility(View.VISIBLE);
                itemGrid.setVisibility(View.GONE);
                backButton.setVisibility(View.GONE);
                categoryGrid.setVisibility(View.VISIBLE);
                setupGrids();
                unselectLayout2.setVisibility(View.VISIBLE);
                selectLayout2.setVisibility(View.GONE);
            }
        });

        unselectLayout2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The listener is set on every tap, and an Animation holds one listener, so each
                // tap replaces the last one. The editor opens when the jump ends, not at the
                // moment of the tap.
                unselectLayout2.startAnimation(jumpAnimationTwo);
                jumpAnimationTwo.setAnimationListener(new Animation.AnimationListener() {
                    @Override
                    public void onAnimationStart(Animation animation) {

                    }

                    @Override
                    public void onAnimationEnd(Animation animation) {
                        // The editor's result comes back in onActivityResult under request code 1.
                        // The grids are hidden so the photo is clear when the sticker is placed.
                        openTextEditor();
                        itemGrid.setVisibility(View.GONE);
                        backButton.setVisibility(View.GONE);
                        categoryGrid.setVisibility(View.GONE);
                        selectLayout1.setVisibility(View.GONE);
                    }

                    @Override
                    public void onAnimationRepeat(Animation animation) {

                    }
                });
            }
        });

    }

    /**
     * This is only called from onImageLoaded, so the interstitial is requested after the photo has
     * loaded.
     */
    private void loadInterstitialAd() {
        interstitialAd.loadAd(adRequest);
    }


    /**
     * Settings for the gallery picker. They are built in onCreate and used when "Change" is chosen
     * in showEditOptions.
     */
    private PickerOptions pickerOptions;

    private List<PhotoInfo> photos;
    DisplayOptions displayOptions;
    ImageLoader imageLoader;
    ThemeConfig themeConfig;
    GalleryConfig galleryConfig;
    Integer requestCode;

    /**
     * Every frame layout must contain all of these IDs. findViewById returns null for a missing
     * ID, and the first call on that field would then throw.
     */
    private void findViews() {
        mainImage = (SubsamplingScaleImageView) findViewById(R.id.img_main);
        blurImage = (ImageView) findViewById(R.id.img_blur);
        fullImageLayout = (RelativeLayout) findViewById(R.id.rlout_full_img);
        categoryGrid = (TwoWayGridView) findViewById(R.id.gridviewForBOSTCatagory);
        itemGrid = (TwoWayGridView) findViewById(R.id.gridviewForBOSTItem);
        backButton = (ImageView) findViewById(R.id.back);
        selectLayout1 = (LinearLayout) findViewById(R.id.card_view_select1);
        selectLayout2 = (LinearLayout) findViewById(R.id.card_view_select2);
        unselectLayout1 = (LinearLayout) findViewById(R.id.card_view_unselect1);
        unselectLayout2 = (LinearLayout) findViewById(R.id.card_view_unselect2);
        backgroundBlurView = (ImageView) findViewById(R.id.BackgroundBlurLayer);
        textLayout = (FrameLayout) findViewById(R.id.TextLayout);
        stickerLayout = (FrameLayout) findViewById(R.id.StickerLayout);
        processLayout = (RelativeLayout) findViewById(R.id.processLout);
        bigGear = (ImageView) findViewById(R.id.bigGear);
        smallGear = (ImageView) findViewById(R.id.smallGear);
        imageWithoutTextSticker = (ImageView)findViewById(R.id.ImageWithoutTextSticker);
        imageWithTextSticker = (ImageView)findViewById(R.id.ImageWithTextSticker);

        bannerLayout = (LinearLayout) findViewById(R.id.BannerAd);
    }


    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Returning true makes the inflated save menu visible.
        getMenuInflater().inflate(R.menu.save, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        // Saving ends by finishing the activity. The false return leaves the event unclaimed.
        if (id == R.id.save) {
            saveCollage();
            return false;
        }

        return super.onOptionsItemSelected(item);
    }

    /**
     * Hides every sticker's control handles first, so the handles are not drawn into the captured
     * bitmap, then writes, indexes and shares the result.
     */
    private void saveCollage() {
        for (int i = 0; i < stickerImages.size(); i++) {
            StickerImageView sticker = stickerImages.get(i);
            if(sticker != null) {
                sticker.setControlItemsHidden(true);
            }
        }

        for (int i = 0; i < stickerTexts.size(); i++) {
            StickerTextView sticker = stickerTexts.get(i);
            if(sticker != null) {
                sticker.setControlItemsHidden(true);
            }
        }

        try {
            Bitmap bitmap = captureView(fullImageLayout);

            Date today = new Date();
            // The name has the form yyyy-MM-dd_HH-mm-ss.jpeg. Two saves within the same second
            // produce the same name, and the second write replaces the first file.
            SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd_HH-mm-ss");
            String date = df.format(today);
            String fileName =  date + ".jpeg";

            // saveFolder is appended straight to the storage root, so it must start with a
            // separator. FileOutputStream does not create missing parent folders. If the folder is
            // absent, FileNotFoundException is caught and shown, and nothing is saved or shared.
            String imagePath =   Environment.getExternalStorageDirectory() + AppResources.saveFolder + "/" + fileName;
            FileOutputStream fs = new FileOutputStream(imagePath);
            // 100 is the highest JPEG quality setting, so the file keeps as much detail as JPEG
            // allows at the cost of size.
            bitmap.compress(Bitmap.CompressFormat.JPEG, 100, fs);
            fs.close();
            File imageFile = new File(imagePath);

            // The scan broadcast makes the new file show up in gallery apps without waiting for a
            // full media rescan.
            Intent mediaScanIntent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
            Uri contentUri = Uri.fromFile(imageFile);
            mediaScanIntent.setData(contentUri);
            this.sendBroadcast(mediaScanIntent);
            Toast.makeText(getApplicationContext(), "Image Saved in " + imageFile.getAbsolutePath(), Toast.LENGTH_LONG).show();
            saved = true;

            // The share screen gets both the full path and the bare file name. Because this
            // activity finishes right after, the interstitial, if already loaded, shows over the
            // share screen.
            Intent i = new Intent(getApplicationContext(),ShareActivitySingle.class);
            i.putExtra("ImagePath",imagePath);
            i.putExtra("FileName",fileName);
            startActivity(i);
           finish();
            if(interstitialAd.isLoaded())interstitialAd.show();

        } catch (FileNotFoundException e) {
            e.printStackTrace();
            Toast.makeText(getApplicationContext(), "Image could not be saved", Toast.LENGTH_LONG).show();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * Draws the view at its current laid-out size into a new ARGB_8888 bitmap, at 4 bytes per
     * pixel. For example, 1080 by 1080 pixels comes to about 4.7 MB. A view that has not been laid
     * out has zero width or height, and createBitmap then throws IllegalArgumentException. The
     * BitmapDrawable wraps the same bitmap, so the bitmap it returns is b itself.
     */
    public Bitmap captureView(View v) {
        Bitmap b =  Bitmap.createBitmap( v.getWidth(), v.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas c = new Canvas(b);
        v.draw(c);
        BitmapDrawable  d = new BitmapDrawable(getResources(), b);
        return  d.getBitmap();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Results other than RESULT_OK, such as a cancelled editor, are ignored, so nothing
        // changes.
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case 1:
                    if (resultCode == RESULT_OK) {
                        // Request code 1 comes from openTextEditor. Each OK result adds a new text
                        // sticker built from the returned text, color and font.
                        text = data.getStringExtra("Text");
                        color = data.getIntExtra("Color", 0);
                        font = data.getStringExtra("Font");

                        // The sticker's ID is the next text counter value, which the click
                        // listener below matches against. It starts with its handles hidden, like
                        // stickers added from the grid.
                        final StickerTextView stickerText = new StickerTextView(getApplicationContext());
                        stickerTextCount++;
                        stickerText.setId(stickerTextCount);
                        stickerText.setText(text);
                        if (color != 0) {
                            stickerText.setTextColor(color);
                        }
                        if (font != null) {
                            stickerText.setTextFamily(font);
                        }
                        stickerTexts.add(stickerText);
                        stickerText.setControlItemsHidden(true);
                        stickerText.setOnStickerClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // Tapping a sticker whose handles are shown hides them. Otherwise
                                // it shows handles only on the tapped text sticker, brings it
                                // above the others, and hides the handles of every other sticker,
                                // text or image.
                                if (stickerText.isControlItemsShown()) {
                                    stickerText.setControlItemsHidden(true);
                                } else {
                                    for (int i = 0; i < stickerTexts.size(); i++) {
                                        if (stickerTexts.get(i).getId() == v.getId()) {
                                            stickerTexts.get(i).setControlItemsHidden(false);
                                            stickerTexts.get(i).bringToFront();
                                        } else {
                                            stickerTexts.get(i).setControlItemsHidden(true);
                                        }
                                    }
                                    for (int i = 0; i < stickerImages.size(); i++) {
                                        StickerImageView sticker = stickerImages.get(i);
                                        if(sticker != null) {
                                            sticker.setControlItemsHidden(true);
                                        }
                                    }
                                }
                            }
                        });
                        // Text stickers go into textLayout, while image stickers go into
                        // stickerLayout.
                        textLayout.addView(stickerText);
                        // Returns the panel to its closed state after a sticker is added, as
                        // onResume does.
                        unselectLayout1.setVisibility(View.VISIBLE);
                        unselectLayout2.setVisibility(View.VISIBLE);
                        items.clear();
                        categories.clear();
                        itemGrid.setVisibility(View.GONE);
                        backButton.setVisibility(View.GONE);
                        categoryGrid.setVisibility(View.GONE);
                    }
                    break;
                case 10:
                    // The drawable is cleared first. ImageView.setImageURI skips reloading when
                    // given the same URI it already holds, and clearing resets that stored URI.
                    Uri selectedImageUri = Uri.parse(data.getStringExtra("ImageUri"));
                    blurImage.setImageDrawable(null);
                    blurImage.setImageURI(selectedImageUri);
                    break;
                case 11:
                    // Request code 11 comes from FilterActivity. Its output file is copied over
                    // the working copy, which is then reloaded. A copy failure is only printed,
                    // and the view then reloads whatever the working copy already held.
                    Uri filterUri =  Uri.parse(data.getStringExtra("ImageUri"));
                    String path = filterUri.getPath();
                    File fileSrc = new File(path);
                    File fileDes = new File(tempImagePath);
                    try {
                        FileCopier.copy(fileSrc,fileDes);
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                    mainImage.setImage(ImageSourceFactory.fromPath(tempImagePath));
                    break;
            }
        }
    }

    @Override
    public void onBackPressed() {
        // Only unsaved work gets the warning. Once saved is true, back does nothing here and super
        // is not called.
        if (!saved) {

            final Dialog dialog = new Dialog(PIPFrame.this, R.style.CustomDialog);
            dialog.setContentView(R.layout.mydialog_warring_save);
            dialog.getWindow().getAttributes().windowAnimations = R.style.DialogAnimation;

            TextView title = (TextView) dialog.getWindow().findViewById(R.id.titleText);
            title.setText("Are you sure?");

            TextView content = (TextView) dialog.getWindow().findViewById(R.id.contentText);
            content.setText("Won't be able to recover this file!");

            TextView button_save = (TextView) dialog.getWindow().findViewById(R.id.button_save);
            button_save.setText("Save");
            // "Save" runs the same capture and write steps as saveCollage, then asks whether to
            // share instead of opening the share screen straight away.
            button_save.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                    for (int i = 0; i < stickerImages.size(); i++) {
                        StickerImageView sticker = stickerImages.get(i);
                        if(sticker != null) {
                            sticker.setControlItemsHidden(true);
                        }
                    }

                    for (int i = 0; i < stickerTexts.size(); i++) {
                        StickerTextView sticker = stickerTexts.get(i);
                        if(sticker != null) {
                            sticker.setControlItemsHidden(true);
                        }
                    }

                    Bitmap bitmap = captureView(fullImageLayout);

                    Date today = new Date();
                    SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd_HH-mm-ss");
                    String date = df.format(today);

                    // Declared final because the Share listener below reads it. This path has the
                    // same yyyy-MM-dd_HH-mm-ss.jpeg form as in saveCollage.
                    final String imagePath =   Environment.getExternalStorageDirectory() + AppResources.saveFolder + "/" + date + ".jpeg";
                    FileOutputStream fs = null;
                    try {
                        fs = new FileOutputStream(imagePath);
                    } catch (FileNotFoundException e) {
                        e.printStackTrace();
                        Toast.makeText(getApplicationContext(), "Image could not be saved", Toast.LENGTH_LONG).show();
                        // If the file cannot be opened, the dialog is already gone and the
                        // activity stays open, so the user can keep editing.
                        return;
                    }
                    bitmap.compress(Bitmap.CompressFormat.JPEG, 100, fs);
                    try {
                        fs.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                    File imageFile = new File(imagePath);

                    Intent mediaScanIntent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
                    Uri contentUri = Uri.fromFile(imageFile);
                    mediaScanIntent.setData(contentUri);
                    sendBroadcast(mediaScanIntent);
                    Toast.makeText(getApplicationContext(), "Image Saved in " + imageFile.getAbsolutePath(), Toast.LENGTH_LONG).show();

                    // The second dialog reuses the warning layout, with new title, content and
                    // button text.
                    final Dialog dialog2 = new Dialog(PIPFrame.this, R.style.CustomDialog);
                    dialog2.setContentView(R.layout.mydialog_warring_save);
                    dialog2.getWindow().getAttributes().windowAnimations = R.style.DialogAnimation;

                    TextView title = (TextView) dialog2.getWindow().findViewById(R.id.titleText);
                    title.setText("Image Saved" );

                    TextView content = (TextView) dialog2.getWindow().findViewById(R.id.contentText);
                    content.setText("Share Image?");

                    TextView button_save = (TextView) dialog2.getWindow().findViewById(R.id.button_save);
                    button_save.setText("Share");
                    button_save.setOnClickListener(new View.OnClickListener() {

                        @Override
                        public void onClick(View v) {
                            dialog2.dismiss();
                            // Only the path is passed here, with no "FileName" extra, unlike in
                            // saveCollage.
                            Intent i = new Intent(getApplicationContext(),ShareActivitySingle.class);
                            i.putExtra("ImagePath",imagePath);
                            startActivity(i);
                            finish();

                            if(interstitialAd.isLoaded())interstitialAd.show();

                        }
                    });

                    TextView button_no = (TextView) dialog2.getWindow().findViewById(R.id.button_no);
                    button_no.setText("Not now");
                    button_no.setOnClickListener(new View.OnClickListener() {

                        @Override
                        public void onClick(View v) {
                            dialog2.dismiss();
                            finish();
                            if(interstitialAd.isLoaded())interstitialAd.show();
                        }
                    });

                    dialog2.show();

                }
            });
            // "Exit" discards the edit: the activity finishes without writing anything.
            TextView button_no = (TextView) dialog.getWindow().findViewById(R.id.button_no);
            button_no.setText("Exit");
            button_no.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                    finish();
                    if(interstitialAd.isLoaded())interstitialAd.show();
                }
            });
            dialog.show();

        }
    }


    /**
     * Offers edit, change, blur and rotate for the photo. The "which" index follows the order the
     * choices are added: 0 edit, 1 change, 2 blur, 3 rotate. The first three act only when
     * position is 0. Rotate acts for any position.
     */
    public void showEditOptions(final int position){
        final  List<String> choiceList = new ArrayList<>();
        String edit =  "Edit";
        choiceList.add(edit);
        String change = "Change";
        choiceList.add(change);
        String setAsBlurBackground = "Set as blur background";
        choiceList.add(setAsBlurBackground);
        String rotate = "Rotate";
        choiceList.add(rotate);

        final CharSequence[] choices = choiceList.toArray(new String[choiceList.size()]);
        AlertDialog.Builder builder = new AlertDialog.Builder(PIPFrame.this);
        builder.setTitle("Choose Option");
        builder.setItems(choices, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int which) {
                switch (which){
                    case 0:{
                        if (position == 0){
                            Intent intent = new Intent(getApplicationContext(),FilterActivity.class);
                            intent.putExtra("image",tempImagePath);
                            // The filtered image comes back in onActivityResult under code 11,
                            // where it replaces the working copy.
                            startActivityForResult(intent,11);
                        }
                        break;
                    }
                    case 1:{
                        if(position == 0){
                            // The picker is configured again each time it opens. The picked photo
                            // is delivered to photoSelectListener with requestCode 1000.
                            galleryConfig = new GalleryConfig.ImageLoaderConfigBuilder(getApplicationContext(), imageLoader, themeConfig).setPickerOptions(pickerOptions).setDisplayOptions(new DisplayOptions(false, true)).build();
                            PhotoPicker.init(galleryConfig);
                            PhotoPicker.openGallery(requestCode, pickerOptions, photoSelectListener);
                        }
                        break;
                    }
                    case 2:{
                        if(position == 0){
                            blurImage.setImageDrawable(null);
                            // NO_CACHE stops Picasso from serving an older decode of the same path
                            // from its memory cache, because this path is overwritten on every
                            // change.
                            Picasso.with(getApplicationContext()).load(new File(tempImagePath)).transform(new BlurTransformation(getApplicationContext(), 5, 5)).memoryPolicy(MemoryPolicy.NO_CACHE).into(blurImage);
                        }
                        break;
                    }
                    case 3:{
                        // Adds a quarter turn and wraps around. For example, 270 becomes 360 %
                        // 360, which is 0.
                        mainImage.setOrientation((mainImage.getOrientation() + 90) % 360);
                        break;
                    }
                    default:{
                        break;
                    }
                }
            }
        });
        AlertDialog alert = builder.create();
        alert.show();
    }

    /**
     * Handles a photo picked through "Change". It decodes the photo and writes it again as a
     * quality-100 JPEG over the working copy, then reloads mainImage. Failures to decode or to
     * open the output end in onPickFailure's toast, and the current image stays.
     */
    private PhotoPicker.PhotoPickCallback photoSelectListener = new PhotoPicker.PhotoPickCallback() {
        @Override
        public void onPickSuccess(int reqeustCode, List<PhotoInfo> resultList) {
            photos.clear();
            photos.addAll(resultList);
            String path = photos.get(0).getPhotoPath();

            // requestCode is an Integer and is unboxed for this comparison. Results for other
            // codes only update the photos list.
            if (reqeustCode == requestCode && resultList != null) {
                Bitmap bitmap = BitmapFactory.decodeFile(path);
                if (bitmap == null) {
                    onPickFailure(reqeustCode, "Photo could not be read");
                    return;
                }
                String tempDirPath = Environment.getExternalStorageDirectory() + File.separator + ".collagetemp";
                File dir = new File(tempDirPath);
                // mkdir creates only the last folder level, so this needs the storage root to
                // already exist.
                if (!dir.exists()) dir.mkdir();
                File file = new File(tempDirPath + File.separator + "IMG1.jpeg");
                FileOutputStream fout = null;
                try {
                    fout = new FileOutputStream(file);
                } catch (FileNotFoundException e) {
                    e.printStackTrace();
                    onPickFailure(reqeustCode, "Photo could not be copied");
                    return;
                }
                bitmap.compress(Bitmap.CompressFormat.JPEG, 100, fout);
                try {
                    fout.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }

                mainImage.setVisibility(View.VISIBLE);
                // recycle drops the tiles of the previous image, so setImage decodes the new file
                // at the same path from scratch.
                mainImage.recycle();
                mainImage.setImage(ImageSourceFactory.fromPath(tempImagePath));

            }
        }

        @Override
        public void onPickFailure(int code, String message) {
            Toast.makeText(getApplicationContext(), message, Toast.LENGTH_SHORT).show();
        }
    };

    /**
     * Request code 1 must match the case in onActivityResult that builds the text sticker.
     */
    public void openTextEditor(){
        Intent intent = new Intent(getApplicationContext(), TextFormatActivity.class);
        startActivityForResult(intent, 1);
    }

    /**
     * Builds the category grid from AppResources.stickerCategoryThumbs and sets up both grids.
     * Each category ID is its index as a string. A category tap fills the item grid, and an item
     * tap adds an image sticker.
     */
    private void setupGrids() {

        categories.clear();
        items.clear();

        for (int i = 0; i < AppResources.stickerCategoryThumbs.length; i++) {
            categoryItem = new ArrayListForCheckBOSTCatagory();
            categoryItem.setDrawableThumb(AppResources.stickerCategoryThumbs[i]);
            categoryItem.setType(true);
            categoryItem.setID(i + "");
            categories.add(categoryItem);
        }

        CategoryAdapter categoryAdapter = new CategoryAdapter(getApplicationContext(), categories);
        categoryGrid.setAdapter(categoryAdapter);
        categoryGrid.setOnItemClickListener(new TwoWayAdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(TwoWayAdapterView<?> parent, View view, int pos, long id) {
                idText = (TextView) view.findViewById(R.id.IDText);
                // Items are cleared before refilling. Only positions 0 to 3 have item arrays, so
                // any other category opens an empty item grid.
                items.clear();
                if (pos == 0) {
                    for (int j = 0; j < AppResources.stickerCategory0Items.length; j++) {
                        stickerItem = new ArrayListForCheckBOSTItem();
                        stickerItem.setID("0");
                        stickerItem.setType(true);
                        stickerItem.setDrawableThumb(AppResources.stickerCategory0Items[j]);
                        stickerItem.setDrawableOrignal(AppResources.stickerCategory0Items[j]);
                        items.add(stickerItem);
                    }
                } else if (pos == 1) {
                    for (int j = 0; j < AppResources.stickerCategory1Items.length; j++) {
                        stickerItem = new ArrayListForCheckBOSTItem();
                        stickerItem.setID("1");
                        stickerItem.setType(true);
                        stickerItem.setDrawableThumb(AppResources.stickerCategory1Items[j]);
                        stickerItem.setDrawableOrignal(AppResources.stickerCategory1Items[j]);
                        items.add(stickerItem);
                    }
                }else if (pos == 2) {
                    for (int j = 0; j < AppResources.stickerCategory2Items.length; j++) {
                        stickerItem = new ArrayListForCheckBOSTItem();
                        stickerItem.setID("1");
                        stickerItem.setType(true);
                        stickerItem.setDrawableThumb(AppResources.stickerCategory2Items[j]);
                        stickerItem.setDrawableOrignal(AppResources.stickerCategory2Items[j]);
                        items.add(stickerItem);
                        Log.e("3","3");
                    }
                }else if (pos == 3) {
                    for (int j = 0; j < AppResources.stickerCategory3Items.length; j++) {
                        stickerItem = new ArrayListForCheckBOSTItem();
                        stickerItem.setID("1");
                        stickerItem.setType(true);
                        stickerItem.setDrawableThumb(AppResources.stickerCategory3Items[j]);
                        stickerItem.setDrawableOrignal(AppResources.stickerCategory3Items[j]);
                        items.add(stickerItem);
                        Log.e("4","4");
                    }
                }
                categoryGrid.setVisibility(View.GONE);
                ItemAdapter adapter = new ItemAdapter(getApplicationContext(), items);
                itemGrid.setAdapter(adapter);
                itemGrid.setVisibility(View.VISIBLE);
                backButton.setVisibility(View.VISIBLE);
            }
        });

        itemGrid.setOnItemClickListener(new TwoWayAdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(TwoWayAdapterView<?> parent, View view, int position, long id) {
                // The counter goes up before the type check, so IDs stay unique even for items
                // that add no sticker.
                stickerImageCount++;
                if (items.get(position).getType()) {
                    final StickerImageView stickerImage = new StickerImageView(getApplicationContext());
                    stickerImage.setId(stickerImageCount);
                    stickerImage.setControlItemsHidden(true);
                    // The sticker bitmap is loaded from the item's asset through the app context.
                    stickerImage.setImageBitmap(items.get(position).getBitmapFromAsset(getApplicationContext()));
                    stickerImage.setOnStickerClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // Same handle toggling as for text stickers: only the tapped image
                            // sticker shows its handles and comes to the front, and every text
                            // sticker's handles are hidden.
                            if (stickerImage.isControlItemsShown()) {
                                stickerImage.setControlItemsHidden(true);
                            } else {
                                for (int i = 0; i < stickerImages.size(); i++) {
                                    if (stickerImages.get(i).getId() == v.getId()) {
                                        stickerImages.get(i).setControlItemsHidden(false);
                                        stickerImages.get(i).bringToFront();
                                    } else {
                                        stickerImages.get(i).setControlItemsHidden(true);
                                    }
                                }
                                for (int i = 0; i < stickerTexts.size(); i++) {
                                    StickerTextView sticker = stickerTexts.get(i);
                                    if(sticker != null) {
                                        sticker.setControlItemsHidden(true);
                                    }
                                }
                            }
                        }
                    });
                    // Added to the list before the layout, so saveCollage and onBackPressed can
                    // reach it to hide its handles.
                    stickerImages.add(stickerImage);
                    stickerLayout.addView(stickerImage);
                }
            }
        });
    }

    // AsyncTask to copy the selected image to temp directory for later use
    public class LoadImageTask extends AsyncTask<Void, Void, Void> {
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // The gear overlay covers the screen until onImageLoaded hides it.
            processLayout.setVisibility(View.VISIBLE);
            Animation rotate = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.rotate_clockwise);
            Animation rotate_anticlockwise = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.rotate_anticlockwise);
            bigGear.startAnimation(rotate);
            smallGear.startAnimation(rotate_anticlockwise);
        }

        @Override
        protected Void doInBackground(Void... params) {
            // The outer field is read on the background thread, so onCreate must set it before
            // execute is called.
            String imagePath = PIPFrame.this.imagePath;
            File fileSrc = new File(imagePath);
            File fileDes = new File(tempImagePath);
            try {
                // A failed copy is only printed. onPostExecute still loads tempImagePath, which
                // may be missing or may hold an earlier copy.
                FileCopier.copy(fileSrc,fileDes);
            } catch (IOException e) {
                e.printStackTrace();
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            super.onPostExecute(result);
            mainImage.setImage(ImageSourceFactory.fromPath(tempImagePath));
            mainImage.setOnImageEventListener(new SubsamplingScaleImageView.OnImageEventListener() {
                @Override
                public void onReady() {

                }
                @Override
                public void onImageLoaded() {
                    // The blurred background is made from the same working copy. Only after that
                    // are the gears stopped, the overlay hidden and both ads loaded.
                    Picasso.with(getApplicationContext()).load(new File(tempImagePath)).transform(new BlurTransformation(getApplicationContext(), 5, 5)).memoryPolicy(MemoryPolicy.NO_CACHE).into(blurImage);
                    bigGear.clearAnimation();
                    smallGear.clearAnimation();
                    processLayout.setVisibility(View.GONE);
                    bannerAd.loadAd(adRequest);
                    loadInterstitialAd();
                }

                @Override
                public void onTileLoadError(Exception e) {

                }

                @Override
                public void onPreviewLoadError(Exception e) {

                }

                @Override
                public void onImageLoadError(Exception e) {
                    // A photo that cannot be loaded ends the wait as well.
                    onImageLoaded();
                }

                @Override
                public void onPreviewReleased() {

                }
            });
        }
    }

    @Override
    public void onResume() {
        // Every return to this screen, including from the text editor or the filter, starts with
        // the sticker panel closed and its lists emptied.
        unselectLayout1.setVisibility(View.VISIBLE);
        unselectLayout2.setVisibility(View.VISIBLE);
        selectLayout1.setVisibility(View.GONE);
        selectLayout2.setVisibility(View.GONE);
        items.clear();
        categories.clear();
        itemGrid.setVisibility(View.GONE);
        backButton.setVisibility(View.GONE);
        categoryGrid.setVisibility(View.GONE);
        super.onResume();
    }

    @Override
    public void onPause() {
        // Pausing resets the panel the same way, so the grid lists are always empty while the
        // screen is not in the foreground.
        unselectLayout1.setVisibility(View.VISIBLE);
        unselectLayout2.setVisibility(View.VISIBLE);
        selectLayout1.setVisibility(View.GONE);
        selectLayout2.setVisibility(View.GONE);
        items.clear();
        categories.clear();
        itemGrid.setVisibility(View.GONE);
        backButton.setVisibility(View.GONE);
        categoryGrid.setVisibility(View.GONE);
        super.onPause();
    }
}
