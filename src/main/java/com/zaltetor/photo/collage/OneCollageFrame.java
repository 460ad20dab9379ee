/*
 * Edits a one-photo collage. onCreate picks one of eight layouts from the Position extra, and a
 * background task copies the Path photo to a working JPEG under .collagetemp, which the main
 * SubsamplingScaleImageView then shows. A card bar fills two shared horizontal grids with
 * background, overlay or sticker choices, and the text card opens an editor whose result becomes a
 * text sticker. Long-pressing the photo offers edit, replace, blur, delete and rotate, all working
 * on the same working file. Saving draws the frame layout into a bitmap, writes it as a
 * timestamped JPEG, and can show an interstitial ad.
 */
package com.zaltetor.photo.collage;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.app.DialogFragment;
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
import com.zaltetor.photo.libs.colorpickerview.dialog.ColorPickerDialogFragment;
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
 * Also acts as the ColorPickerDialogListener, so a color chosen from the background color picker
 * arrives in onColorSelected and is painted onto the blur layer.
 */
public class OneCollageFrame extends AppCompatActivity implements ColorPickerDialogFragment.ColorPickerDialogListener
{
    private ImageView selectImage;
    SubsamplingScaleImageView mainImage;
    /**
     * Request code for gallery picks that replace the blur background. backgroundPhotoListener
     * acts only when the returned code equals it, while main-photo picks use requestId (1000)
     * instead.
     */
    private static int pickRequestCode = 150;
    private ImageView overlayImage;
    private TwoWayGridView categoryGrid;
    private ImageView blurImage;
    private ImageView backButton;
    private TwoWayGridView itemGrid;
    LinearLayout selectCard1;
    LinearLayout unselectCard1;
    LinearLayout selectCard2;
    LinearLayout selectCard3;
    LinearLayout selectCard4;
    LinearLayout unselectCard2;
    LinearLayout unselectCard3;
    LinearLayout unselectCard4;
    /**
     * Holds the latest gallery result. Both pick callbacks clear and refill it, then read only
     * element 0, which relies on the picker being configured for single selection.
     */
    private List<PhotoInfo> photoList;
    GalleryConfig imageLoaderConfig;
    ImageLoader imageLoader;
    ThemeConfig themeConfig;
    PickerOptions pickerOptions;
    ImageView stickerIcon;
    ImageView stickerTextIcon;
    ImageView backgroundIcon;
    ImageView backgroundTextIcon;
    ImageView overlayIcon;
    ImageView overlayTextIcon;
    Animation stickerAnim;
    Animation backgroundAnim;
    Animation overlayAnim;
    Animation textAnim;
    RelativeLayout backgroundLayout;
    FrameLayout textLayout;
    FrameLayout stickerLayout;
    DisplayOptions displayOptions;
    ImageView blurLayer;
    RelativeLayout fullImageLayout;
    RelativeLayout processLayout;
    ImageView bigGear;
    ImageView smallGear;
    /**
     * Copied from layoutBlurFlags for the chosen layout. It decides which long-press menu opens
     * and whether onImageLoaded fills the blur layer from the working copy.
     */
    Boolean blurEnabled;
    Boolean colorChanged;
    private AdView bannerAd;
    LinearLayout bannerContainer;
    private InterstitialAd interstitialAd;
    private AdRequest adRequest;


    /**
     * Set by each menu's category click to the IDText view inside the tapped tile.
     */
    TextView selectedIdText;
    ArrayListForCheckBOSTCatagory backgroundCategory;
    ArrayListForCheckBOSTCatagory overlayCategory;
    ArrayListForCheckBOSTCatagory stickerCategory;
    ArrayListForCheckBOSTItem backgroundItem;
    ArrayListForCheckBOSTItem overlayItem;
    ArrayListForCheckBOSTItem stickerItem;
    /**
     * Set to false in onCreate; onBackPressed builds and shows its confirmation dialog only while
     * this is false.
     */
    Boolean saveDialogShown;

    /**
     * Parallel to layoutBlurFlags, and both are indexed by the Position extra. For example,
     * Position 2 inflates one_collage_frame3; its flag is false, so the background layout is
     * hidden and long-press opens the image menu without the blur entry.
     */
    public Integer[] layoutResIds = {R.layout.one_collage_frame1, R.layout.one_collage_frame2,
            R.layout.one_collage_frame3, R.layout.one_collage_frame4, R.layout.one_collage_frame5,
            R.layout.one_collage_frame6, R.layout.one_collage_frame7, R.layout.one_collage_frame8};
    /**
     * Set to 1000 in onCreate and passed to every main-photo gallery pick; photoSelectedListener
     * ignores results that carry any other code.
     */
    Integer requestId;
    String sourcePath;
    int backgroundColor = 0;
    /**
     * Last values returned by the text editor in onActivityResult. A color of 0 and a null font
     * leave the new text sticker with the view's own defaults.
     */
    String textInput = null;
    String fontFamily = null;
    int textColor = 0;
    Toolbar toolbar;
    /**
     * One flag per layout, in the same order as layoutResIds. True means the layout keeps its
     * background area and the photo gets a blurred copy behind it.
     */
    Boolean[] layoutBlurFlags = {true, true, false, false, true, false, false, true};

    /**
     * Backing lists for CategoryAdapter and ItemAdapter in the two shared grids. Each setup method
     * rebuilds its own pair; onResume, onPause and a finished text edit empty all six.
     */
    private ArrayList<ArrayListForCheckBOSTCatagory> backgroundCategoryList = new ArrayList<>();
    private ArrayList<ArrayListForCheckBOSTItem> backgroundItemList = new ArrayList<>();
    private ArrayList<ArrayListForCheckBOSTCatagory> overlayCategoryList = new ArrayList<>();
    private ArrayList<ArrayListForCheckBOSTItem> overlayItemList = new ArrayList<>();
    private ArrayList<ArrayListForCheckBOSTCatagory> stickerCategoryList = new ArrayList<>();
    private ArrayList<ArrayListForCheckBOSTItem> stickerItemList = new ArrayList<>();

    /**
     * Working copy of the photo. The first copy, every gallery replacement and every filter result
     * are written here, and the main view, the blur pass and the filter editor all read it. The
     * path built in photoSelectedListener must therefore name this same file.
     */
    String tempImagePath = Environment.getExternalStorageDirectory() + File.separator + ".collagetemp" + File.separator + "IMG1.jpeg";
    /**
     * Source of view ids for new stickers. Each counter is incremented before use, so ids start at
     * 1. Image and text stickers count separately and can share an id; that causes no mix-up,
     * because each click handler compares ids only within its own list.
     */
    int imageStickerCount = 0;
    int textStickerCount = 0;
    /**
     * Every sticker added to stickerLayout or textLayout is also kept here. A sticker click uses
     * these lists to hide the other stickers' controls, and saving uses them to hide all controls
     * before capture.
     */
    private ArrayList<StickerImageView> imageStickers = new ArrayList<>();
    private ArrayList<StickerTextView> textStickers = new ArrayList<>();

    @SuppressLint("ClickableViewAccessibility")
    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Both window calls come before setContentView, because requestWindowFeature must be made
        // before any content is added. The result is a full-screen window without a title.
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        super.onCreate(savedInstanceState);
        // Position must lie in 0..7, the index range of both layoutResIds and layoutBlurFlags. An
        // absent extra defaults to 0, the first layout, which has blur on.
        setContentView(layoutResIds[(getIntent().getIntExtra("Position", 0))]);
        blurEnabled = layoutBlurFlags[(getIntent().getIntExtra("Position", 0))];
        colorChanged = false;
        saveDialogShown = false;

        toolbar = (Toolbar) findViewById(R.id.tool_bar);
        toolbar.setTitleTextColor(Color.WHITE);
        setSupportActionBar(toolbar);
        getSupportActionBar().setTitle("Photo Collage");
        // bindViews must run before anything below touches a view field. setupClickListeners
        // depends on the cards that bindViews looks up.
        bindViews();
        setupClickListeners();
        // AdMob for interstial
        adRequest = new AdRequest.Builder().build();
        interstitialAd = new InterstitialAd(this);
        int interstitialCount = AdCounter.getInterstitialCount(getApplication());
        int interstitialLimit = AdCounter.getAdLimit(getApplication());

        // A gap outside 1..10 falls back to 5
        if(interstitialLimit<1 || interstitialLimit>10)
        {
            interstitialLimit = 5;
        }

        // The stored count picks the ad unit. While the count is at most the limit, the id from
        // AdUnitIds is used; above the limit, the R.string.ad_interstial_demo id is used. Each
        // launch stores count+1. With limit 5, counts 1 to 5 use AdUnitIds and store 2 to 6, and
        // count 6 uses the resource id and stores 7.
        if (interstitialCount <= interstitialLimit)
        {
            interstitialCount++;
            AdCounter.setInterstitialCount(getApplication(), interstitialCount);
            Log.d("AdsNetworkAPI", "Interal: " + AdUnitIds.getInterstitialId(getApplication()));
            interstitialAd.setAdUnitId(AdUnitIds.getInterstitialId(getApplication()));
        } else {
            Log.d("AdsNetworkAPI", "countInteral:" + interstitialCount + " Local");

            AdCounter.setInterstitialCount(getApplication(), interstitialCount + 1);

            interstitialAd.setAdUnitId(getResources().getString(R.string.ad_interstial_demo));
            // This overwrites the count+1 just stored with 1, which starts a new cycle. With limit
            // 5, count 9 stores 10, and count 10 stores 1. With limit 10, count 11 is the only
            // value that reaches this branch before the reset.
            if (interstitialCount >= 10) {
                AdCounter.setInterstitialCount(getApplication(), 1);
            }
        }

        // AdMob for banner
        bannerAd = new AdView(this);
        bannerAd.setAdSize(AdSize.BANNER);
        int bannerCount = AdCounter.getBannerCount(getApplication());

        int bannerLimit = AdCounter.getAdLimit(getApplication());

        if(bannerLimit<1 || bannerLimit>10)
        {
            bannerLimit = 5;
        }

        // Uses the same rotation as the interstitial, with a separate stored count. For example,
        // with limit 3, count 3 uses AdUnitIds and stores 4, count 4 uses the
        // R.string.ad_banner_demo id and stores 5, and count 10 stores 1.
        if (bannerCount <= bannerLimit)
        {
            AdCounter.setBannerCount(getApplication(), bannerCount + 1);
            Log.d("AdsNetworkAPI", "i:" + bannerCount + " Banner: " + AdUnitIds.getBannerId(getApplication()));
            bannerAd.setAdUnitId(AdUnitIds.getBannerId(getApplication()));
        } else {
            Log.d("AdsNetworkAPI", "i:" + bannerCount + " Local");
            AdCounter.setBannerCount(getApplication(), bannerCount + 1);

            bannerAd.setAdUnitId(getResources().getString(R.string.ad_banner_demo));
            if (bannerCount >= 10)
            {
                AdCounter.setBannerCount(getApplication(), 1);
            }
        }

        // Attaching the view to its container does not request an ad.
        bannerContainer.addView(bannerAd);
        // The Path extra must be present, because LoadImageTask builds a File from it and the File
        // constructor throws on a null path.
        sourcePath = (getIntent().getStringExtra("Path"));//Source file for copy
        requestId = Integer.valueOf(1000);
        // Fills the separate BackgroundBlurLayer view with a fixed resource. The blurred photo,
        // picked photos and picked colors all go to blurImage instead.
        blurLayer.setImageResource(AppResources.defaultBlurBackground);
        // For layouts whose flag is false, GONE takes the background area out of the layout
        // entirely and frees its space, unlike INVISIBLE.
        if(!layoutBlurFlags[(getIntent().getIntExtra("Position", 0))])
        {
            backgroundLayout.setVisibility(View.GONE);
        }
        // onPreExecute runs right here and shows the gears. The copy runs on a worker thread, and
        // its result is applied on the UI thread only after onCreate has returned, so the fields
        // set up below are ready by then.
        new LoadImageTask().execute();
        // Every card starts in its unselected form. A select card is visible only for the tab that
        // is currently open.
        selectCard1.setVisibility(View.GONE);
        selectCard2.setVisibility(View.GONE);
        selectCard3.setVisibility(View.GONE);
        selectCard4.setVisibility(View.GONE);

        photoList = new ArrayList<>();
        photoList.clear();
        // Built once here and reused by every gallery config that a pick creates.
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
        // Single selection is what lets both pick callbacks read only the first result.
        pickerOptions = new PickerOptions.PickerOptionsBuilder()
                .setEnableCamera(true)
                .setEnableEdit(true)
                .setEnableCrop(true)
                .setEnableRotate(true)
                .setEnablePreview(true)
                .setForceCrop(false)
                .setCropSquare(false)
                .setMultiSelect(false)
                .build();

        // Each card has its own Animation instance because textAnim carries the listener that
        // opens the text editor. If the instance were shared, another card's jump would also open
        // the editor when it finished.
        stickerAnim = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.anim_jump);
        textAnim = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.anim_jump);
        backgroundAnim = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.anim_jump);
        overlayAnim = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.anim_jump);

        // Tapping the placeholder, which is shown when no photo is loaded, opens the gallery.
        // PhotoPicker.init is repeated with a freshly built config before each open.
        selectImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                imageLoaderConfig = new GalleryConfig.ImageLoaderConfigBuilder(getApplicationContext(), imageLoader, themeConfig).setPickerOptions(pickerOptions).setDisplayOptions(new DisplayOptions(false, true)).build();
                PhotoPicker.init(imageLoaderConfig);
                PhotoPicker.openGallery(requestId, pickerOptions, photoSelectedListener);
            }
        });
        // A long press opens the menu that matches the layout. The position argument is always 0,
        // and neither menu reads it.
        final GestureDetector gestureDetector = new GestureDetector(this,new GestureDetector.SimpleOnGestureListener() {
            public void onLongPress(MotionEvent motionEvent) {
                if(blurEnabled)
                    showBackgroundMenu(0);
                else
                    showImageMenu(0);
            }
        });

        // Every touch on the photo is passed to the detector, and the detector's return value
        // becomes the listener's consumed flag.
        mainImage.setOnTouchListener(new View.OnTouchListener() {
            public boolean onTouch(View view,
                                   MotionEvent motionEvent) {
                return gestureDetector.onTouchEvent(motionEvent);
            }
        });
    }

    /**
     * Handles main-photo picks. It decodes the chosen file, re-encodes it as quality-100 JPEG over
     * the working copy, and reloads the main view from that file. If the file cannot be decoded or
     * the output cannot be opened, the failure is reported through onPickFailure and the current
     * photo is left unchanged.
     */
    private PhotoPicker.PhotoPickCallback photoSelectedListener = new PhotoPicker.PhotoPickCallback() {
        @Override
        public void onPickSuccess(int requestCode, List<PhotoInfo> resultList) {
            photoList.clear();
            photoList.addAll(resultList);
            String imagePath = photoList.get(0).getPhotoPath();
            // Results that carry any code other than requestId are ignored.
            if (requestCode == requestId && resultList!=null) {
                Bitmap bitmap = BitmapFactory.decodeFile(imagePath);
                if (bitmap == null) {
                    onPickFailure(requestCode, "Photo could not be read");
                    return;
                }
                // mkdir creates only this one directory, directly below the external storage root.
                File dir_image = new File(Environment.getExternalStorageDirectory()+File.separator+".collagetemp");
                if(!dir_image.exists())
                {
                    dir_image.mkdir();
                }
                final File file1 = new File(Environment.getExternalStorageDirectory() + File.separator + ".collagetemp" + File.separator + "IMG1.jpeg");
                FileOutputStream fileOutputStream = null;
                try {
                    fileOutputStream = new FileOutputStream(file1);
                } catch (FileNotFoundException e) {
                    e.printStackTrace();
                    onPickFailure(requestCode, "Photo could not be copied");
                    return;
                }
                // Re-encoding, rather than copying bytes, makes the working file a JPEG whatever
                // the source format was. That matches the .jpeg name that the filter and blur
                // steps read.
                bitmap.compress(Bitmap.CompressFormat.JPEG, 100, fileOutputStream);
                try {
                    fileOutputStream.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
                selectImage.setVisibility(View.GONE);
                mainImage.setVisibility(View.VISIBLE);
                // recycle releases the previous image's tiles before the view loads the new
                // content from the same path.
                mainImage.recycle();
                mainImage.setImage(ImageSourceFactory.fromPath(tempImagePath));
            }
        }

        @Override
        public void onPickFailure(int requestCode, String errorMsg) {
            Toast.makeText(getApplicationContext(), errorMsg, Toast.LENGTH_SHORT).show();
        }
    };
    /**
     * Handles background picks made from background category 0. The chosen file is loaded
     * unblurred into blurImage, skipping Picasso's memory cache. colorChanged is reset because an
     * image drawable now covers any picked color.
     */
    private PhotoPicker.PhotoPickCallback backgroundPhotoListener = new PhotoPicker.PhotoPickCallback() {
        @Override
        public void onPickSuccess(int requestCode, List<PhotoInfo> resultList) {
            photoList.clear();
            photoList.addAll(resultList);
            String imagePath = photoList.get(0).getPhotoPath();
            if (requestCode == pickRequestCode && resultList!=null) {
                Picasso.with(getApplicationContext()).load(new File(imagePath)).memoryPolicy(MemoryPolicy.NO_CACHE).into(blurImage);
                colorChanged = false;
            }
        }

        @Override
        public void onPickFailure(int requestCode, String errorMsg) {
            Toast.makeText(getApplicationContext(), errorMsg, Toast.LENGTH_SHORT).show();
        }
    };

    /**
     * Wires the card bar. Cards 1 to 3 (background, overlay, sticker) each have a select form and
     * an unselect form. Tapping the unselect form opens that tab and rebuilds the category grid;
     * tapping the select form closes the tab and hides both grids. The back button returns from an
     * item grid to the category grid of the open tab.
     */
    private void setupClickListeners() {

        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The open tab is read from which select card is visible. With no tab open, the
                // back button does nothing.
                if (selectCard1.getVisibility() == View.VISIBLE) {
                    itemGrid.setVisibility(View.GONE);
                    backButton.setVisibility(View.GONE);
                    categoryGrid.setVisibility(View.VISIBLE);
                    setupBackgroundMenu();

                } else if (selectCard2.getVisibility() == View.VISIBLE) {
                    itemGrid.setVisibility(View.GONE);
                    backButton.setVisibility(View.GONE);
                    categoryGrid.setVisibility(View.VISIBLE);
                    setupOverlayMenu();

                } else if (selectCard3.getVisibility() == View.VISIBLE) {
                    itemGrid.setVisibility(View.GONE);
                    backButton.setVisibility(View.GONE);
                    categoryGrid.setVisibility(View.VISIBLE);
                    setupStickerMenu();
                }
            }
        });
        // Closing a tab bounces its icon, restores every unselect card, and hides both grids and
        // the back button.
        selectCard1.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                backgroundIcon.startAnimation(backgroundAnim);

                selectCard1.setVisibility(View.GONE);
                unselectCard1.setVisibility(View.VISIBLE);
                unselectCard2.setVisibility(View.VISIBLE);
                unselectCard3.setVisibility(View.VISIBLE);
                unselectCard4.setVisibility(View.VISIBLE);

                itemGrid.setVisibility(View.GONE);
                backButton.setVisibility(View.GONE);
                categoryGrid.setVisibility(View.GONE);
            }
        });
        selectCard2.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                overlayIcon.startAnimation(overlayAnim);

                selectCard2.setVisibility(View.GONE);
                unselectCard2.setVisibility(View.VISIBLE);
                unselectCard2.setVisibility(View.VISIBLE);
                unselectCard3.setVisibility(View.VISIBLE);
                unselectCard4.setVisibility(View.VISIBLE);

                itemGrid.setVisibility(View.GONE);
                backButton.setVisibility(View.GONE);
                categoryGrid.setVisibility(View.GONE);
            }
        });
        selectCard3.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                stickerIcon.startAnimation(stickerAnim);

                selectCard3.setVisibility(View.GONE);
                unselectCard3.setVisibility(View.VISIBLE);
                unselectCard2.setVisibility(View.VISIBLE);
                unselectCard3.setVisibility(View.VISIBLE);
                unselectCard4.setVisibility(View.VISIBLE);

                itemGrid.setVisibility(View.GONE);
                backButton.setVisibility(View.GONE);
                categoryGrid.setVisibility(View.GONE);
            }
        });
        // Opening a tab first bounces the icon of any tab it replaces. It then shows its own
        // select form and hides every other select form, so at most one select card stays visible.
        unselectCard1.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {

                if(selectCard2.getVisibility() == View.VISIBLE)
                {
                    overlayIcon.startAnimation(overlayAnim);
                }
                if(selectCard3.getVisibility() == View.VISIBLE)
                {
                    stickerIcon.startAnimation(stickerAnim);
                }
                backgroundTextIcon.startAnimation(backgroundAnim);

                unselectCard1.setVisibility(View.GONE);
                selectCard1.setVisibility(View.VISIBLE);

                itemGrid.setVisibility(View.GONE);
                backButton.setVisibility(View.GONE);
                categoryGrid.setVisibility(View.VISIBLE);
                // The category grid is shown before setupBackgroundMenu installs its adapter and
                // listeners. Those replace whatever the previous tab had set on both shared grids.
                setupBackgroundMenu();

                unselectCard2.setVisibility(View.VISIBLE);
                unselectCard3.setVisibility(View.VISIBLE);
                unselectCard4.setVisibility(View.VISIBLE);

                selectCard2.setVisibility(View.GONE);
                selectCard3.setVisibility(View.GONE);
                selectCard4.setVisibility(View.GONE);
            }
        });
        unselectCard2.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                overlayIcon.startAnimation(overlayAnim);

                if(selectCard1.getVisibility() == View.VISIBLE)
                {
                    backgroundIcon.startAnimation(backgroundAnim);
                }
                if(selectCard3.getVisibility() == View.VISIBLE)
                {
                    stickerIcon.startAnimation(stickerAnim);
                }
                overlayTextIcon.startAnimation(overlayAnim);

                unselectCard2.setVisibility(View.GONE);
                selectCard2.setVisibility(View.VISIBLE);

                itemGrid.setVisibility(View.GONE);
                backButton.setVisibility(View.GONE);
                categoryGrid.setVisibility(View.VISIBLE);
                setupOverlayMenu();

                unselectCard1.setVisibility(View.VISIBLE);
                unselectCard3.setVisibility(View.VISIBLE);
                unselectCard4.setVisibility(View.VISIBLE);

                selectCard1.setVisibility(View.GONE);
                selectCard3.setVisibility(View.GONE);
                selectCard4.setVisibility(View.GONE);
            }
        });
        unselectCard3.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                stickerTextIcon.startAnimation(stickerAnim);

                if(selectCard1.getVisibility() == View.VISIBLE)
                {
                    backgroundIcon.startAnimation(backgroundAnim);
                }
                if(selectCard2.getVisibility() == View.VISIBLE)
                {
                    overlayIcon.startAnimation(overlayAnim);
                }
                unselectCard3.setVisibility(View.GONE);
                selectCard3.setVisibility(View.VISIBLE);

                itemGrid.setVisibility(View.GONE);
                backButton.setVisibility(View.GONE);
                categoryGrid.setVisibility(View.VISIBLE);
                setupStickerMenu();

                unselectCard2.setVisibility(View.VISIBLE);
                unselectCard1.setVisibility(View.VISIBLE);
                unselectCard4.setVisibility(View.VISIBLE);

                selectCard2.setVisibility(View.GONE);
                selectCard1.setVisibility(View.GONE);
                selectCard4.setVisibility(View.GONE);
            }
        });
        // Tapping the text card bounces it. When the bounce ends, any open tab is closed and the
        // text editor opens; its result comes back in onActivityResult under request code 1.
        unselectCard4.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {

                // The listener is set just after startAnimation. This works because the animation
                // advances only on later frames of this thread. Each tap replaces the previous
                // listener, so the editor opens once per tap.
                unselectCard4.startAnimation(textAnim);
                // Open the text editor once the button animation has finished
                textAnim.setAnimationListener(new Animation.AnimationListener()
                {
                    public void onAnimationEnd(Animation animation)
                    {
                        // Acts only when both grids are visible at once. A lone item grid or a
                        // lone category grid is left showing.
                        if (itemGrid.getVisibility() == View.VISIBLE &&
                                categoryGrid.getVisibility() == View.VISIBLE) {
                            itemGrid.setVisibility(View.GONE);
                            backButton.setVisibility(View.GONE);
                            categoryGrid.setVisibility(View.VISIBLE);

                        }

                        unselectCard1.setVisibility(View.VISIBLE);
                        unselectCard3.setVisibility(View.VISIBLE);
                        unselectCard2.setVisibility(View.VISIBLE);

                        selectCard2.setVisibility(View.GONE);
                        selectCard3.setVisibility(View.GONE);
                        selectCard1.setVisibility(View.GONE);
                        openTextFormat();

                    }

                    public void onAnimationRepeat(Animation animation) {

                    }

                    public void onAnimationStart(Animation animation) {

                    }
                });

            }
        });
    }

    /**
     * Requests the interstitial with the shared adRequest. Saving and exiting show the ad only if
     * isLoaded reports that this request has completed.
     */
    private void loadInterstitialAd() {
        interstitialAd.loadAd(adRequest);
    }

    /**
     * Looks up every view this activity uses. Every layout in layoutResIds must provide these ids,
     * since later calls use each field without a null check.
     */
    private void bindViews() {
        mainImage = (SubsamplingScaleImageView) findViewById(R.id.img_main);
        blurImage = (ImageView) findViewById(R.id.img_blur);
        selectImage = (ImageView) findViewById(R.id.img_main_select);
        overlayImage = (ImageView) findViewById(R.id.Overlay);
        categoryGrid = (TwoWayGridView) findViewById(R.id.gridviewForBOSTCatagory);
        itemGrid = (TwoWayGridView) findViewById(R.id.gridviewForBOSTItem);
        fullImageLayout = (RelativeLayout) findViewById(R.id.rlout_full_img);
        backButton = (ImageView) findViewById(R.id.back);
        selectCard1 = (LinearLayout) findViewById(R.id.card_view_select1);
        selectCard2 = (LinearLayout) findViewById(R.id.card_view_select2);
        selectCard3 = (LinearLayout) findViewById(R.id.card_view_select3);
        selectCard4 = (LinearLayout) findViewById(R.id.card_view_select4);
        unselectCard1 = (LinearLayout) findViewById(R.id.card_view_unselect1);
        unselectCard2 = (LinearLayout) findViewById(R.id.card_view_unselect2);
        unselectCard3 = (LinearLayout) findViewById(R.id.card_view_unselect3);
        unselectCard4 = (LinearLayout) findViewById(R.id.card_view_unselect4);
        blurLayer = (ImageView) findViewById(R.id.BackgroundBlurLayer);
        backgroundLayout = (RelativeLayout) findViewById(R.id.rlout_background);
        textLayout = (FrameLayout) findViewById(R.id.TextLayout);
        stickerLayout = (FrameLayout) findViewById(R.id.StickerLayout);
        processLayout = (RelativeLayout) findViewById(R.id.processLout);
        bigGear = (ImageView) findViewById(R.id.bigGear);
        smallGear = (ImageView) findViewById(R.id.smallGear);
        bannerContainer = (LinearLayout) findViewById(R.id.BannerAd);
        stickerIcon = (ImageView) findViewById(R.id.ImageWithoutTextSticker);
        stickerTextIcon = (ImageView) findViewById(R.id.ImageWithTextSticker);
        backgroundIcon = (ImageView) findViewById(R.id.ImageWithoutTextBackground);
        backgroundTextIcon = (ImageView) findViewById(R.id.ImageWithTextBackground);
        overlayIcon = (ImageView) findViewById(R.id.ImageWithoutTextOverlay);
        overlayTextIcon = (ImageView) findViewById(R.id.ImageWithTextOverlay);
    }

    /**
     * Dispatches results by request code. Code 1 comes from the text editor and adds a text
     * sticker. Code 11 comes from the filter editor and replaces the working copy. Code 10 puts
     * the image at the returned ImageUri into blurImage. Any result other than RESULT_OK is
     * dropped first.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (resultCode != RESULT_OK)
            return;

        if (requestCode == 1) {
            if (resultCode == RESULT_OK) {
                textInput = data.getStringExtra("Text");
                textColor = data.getIntExtra("Color", 0);
                fontFamily = data.getStringExtra("Font");
                // Builds a text sticker from the Text, Color and Font extras. A color of 0, which
                // is also the default when the extra is absent, leaves the view's own text color.
                final StickerTextView textView = new StickerTextView(getApplicationContext());
                textStickerCount++;
                // Ids come from textStickerCount, so the first text sticker gets id 1 and the next
                // gets id 2. The click handler below finds the clicked sticker by this id.
                textView.setId(textStickerCount);
                textView.setText(textInput);
                if (textColor != 0)
                    textView.setTextColor(textColor);
                if (fontFamily != null)
                    textView.setTextFamily(fontFamily);
                textStickers.add(textView);
                textView.setControlItemsHidden(true);
                // Clicking a sticker whose controls are shown hides them. Otherwise only the
                // clicked sticker shows its controls and is raised, and every other text and image
                // sticker hides its controls. At most one sticker shows controls at a time.
                textView.setOnStickerClickListener(new View.OnClickListener() {
                    public void onClick(View view) {
                        if (textView.isControlItemsShown()) {
                            textView.setControlItemsHidden(true);
                        } else {
                            for (int j = 0; j < textStickers.size(); j++) {
                                if (textStickers.get(j).getId() == view.getId()) {
                                    textStickers.get(j).setControlItemsHidden(false);
                                    textStickers.get(j).bringToFront();
                                } else {
                                    textStickers.get(j).setControlItemsHidden(true);
                                }
                            }
                            for (int j = 0; j < imageStickers.size(); j++) {
                                StickerImageView imageSticker = imageStickers.get(j);
                                if (imageSticker != null)
                                    imageSticker.setControlItemsHidden(true);
                            }
                        }
                    }
                });
                // Once the sticker is added, the card bar and grids return to their idle state and
                // all six grid lists are emptied. Opening a tab rebuilds its lists.
                textLayout.addView(textView);
                unselectCard1.setVisibility(View.VISIBLE);
                unselectCard2.setVisibility(View.VISIBLE);
                unselectCard3.setVisibility(View.VISIBLE);
                unselectCard4.setVisibility(View.VISIBLE);
                overlayItemList.clear();
                backgroundCategoryList.clear();
                overlayCategoryList.clear();
                backgroundItemList.clear();
                stickerItemList.clear();
                stickerCategoryList.clear();
                itemGrid.setVisibility(View.GONE);
                backButton.setVisibility(View.GONE);
                categoryGrid.setVisibility(View.GONE);

            }
        }
        else if (requestCode == 10) {
            if (resultCode == RESULT_OK) {
                // The returned ImageUri string replaces the blur image. The old drawable is
                // cleared before the new image is set.
                Uri uri = Uri.parse(data.getStringExtra("ImageUri"));
                blurImage.setImageDrawable(null);
                blurImage.setImageURI(uri);
            }
        }
        else if (requestCode == 11) {
            if (resultCode == RESULT_OK) {
                Uri uri = Uri.parse(data.getStringExtra("ImageUri"));
                // The filter result is copied over the working copy, and the main view reloads
                // from it. A failed copy is only logged, and the view then reloads whatever the
                // file already held.
                String imagePath = uri.getPath();
                File fileFrom = new File(imagePath);
                String destinationPath = tempImagePath;
                File fileTo = new File(destinationPath);
                try {
                    FileCopier.copy(fileFrom, fileTo);
                } catch (IOException e) {
                    e.printStackTrace();
                }
                mainImage.setImage(ImageSourceFactory.fromPath(tempImagePath));
            }
        }
    }


    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.save, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Handle action bar item clicks here.
        int id = item.getItemId();
        // Returns false after saving. saveImage normally finishes the activity before this
        // returns.
        if(id == R.id.save)
        {
            saveImage();
            return false;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Hides all sticker controls so their handles are not drawn, then renders fullImageLayout into
     * a bitmap. It writes the bitmap as a quality-100 JPEG named by the current time in the
     * yyyy-MM-dd_HH-mm-ss pattern under AppResources.saveFolder, asks the media scanner to index
     * the file, opens ShareActivitySingle with the path and finishes. A file that cannot be opened
     * shows a toast; other I/O errors are only logged.
     */
    private void saveImage() {
        for(int i=0;i<imageStickers.size(); i++)
        {
            StickerImageView imageSticker = imageStickers.get(i);
            if (imageSticker != null)
                imageSticker.setControlItemsHidden(true);
        }
        for (int i = 0; i < textStickers.size(); i++) {
            StickerTextView textSticker = textStickers.get(i);
            if (textSticker != null)
                textSticker.setControlItemsHidden(true);
        }
        try {
            Bitmap bitmap = captureView(fullImageLayout);
            Date date = new Date();
            SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd_HH-mm-ss");
            // saveFolder is appended directly after the storage root. It must therefore begin with
            // a separator and name a directory that already exists, because FileOutputStream does
            // not create directories and throws FileNotFoundException.
            String path = Environment.getExternalStorageDirectory() + AppResources.saveFolder+"/" + simpleDateFormat.format(date) + ".jpeg";
            FileOutputStream fileOutputStream = new FileOutputStream(path);
            bitmap.compress(Bitmap.CompressFormat.JPEG, 100, fileOutputStream);
            fileOutputStream.close();
            File file = new File(path);
            // The scan broadcast lets gallery apps list the new file without waiting for a full
            // media scan.
            Intent scanFileIntent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
            scanFileIntent.setData(Uri.fromFile(file));
            sendBroadcast(scanFileIntent);
            Toast.makeText(getApplicationContext(), "Image Saved in " + file.getAbsolutePath(), Toast.LENGTH_LONG).show();
            Intent shareIntent = new Intent(getApplicationContext(), ShareActivitySingle.class);
            shareIntent.putExtra("ImagePath", path);
            startActivity(shareIntent);
            // finish only schedules the activity's end, so the interstitial can still be shown
            // from here, and only if it has already loaded.
            finish();
            if (interstitialAd.isLoaded()) {
                interstitialAd.show();
            }
        } catch (FileNotFoundException e) {
            e.printStackTrace();
            Toast.makeText(getApplicationContext(), "Image could not be saved", Toast.LENGTH_LONG).show();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * Back never leaves directly, because super.onBackPressed is not called; the activity ends
     * only through a dialog button. Save repeats saveImage's capture and write, then offers Share
     * or Not now in a second dialog. Exit finishes without saving. Each way out shows the
     * interstitial if it has loaded.
     */
    @Override
    public void onBackPressed() {
        if(!saveDialogShown){
            final Dialog dialog = new Dialog(OneCollageFrame.this, R.style.CustomDialog);
            dialog.setContentView(R.layout.mydialog_warring_save);
            // Setting windowAnimations on this dialog's attributes before show applies the
            // DialogAnimation style to this dialog only.
            dialog.getWindow().getAttributes().windowAnimations = R.style.DialogAnimation;

            final TextView textTitle = (TextView)dialog.getWindow().findViewById(R.id.titleText);
            textTitle.setText("Are you sure?");

            final TextView contentTitle = (TextView)dialog.getWindow().findViewById(R.id.contentText);
            contentTitle.setText("Won't be able to recover this file!");

            final TextView saveButton = (TextView)dialog.getWindow().findViewById(R.id.button_save);
            saveButton.setText("Save");

            saveButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    dialog.dismiss();

                    // Controls are hidden before capture, exactly as in saveImage, so no handles
                    // end up in the saved image.
                    for(int i=0;i<imageStickers.size(); i++)
                    {
                        StickerImageView imageSticker = imageStickers.get(i);
                        if (imageSticker != null)
                            imageSticker.setControlItemsHidden(true);
                    }
                    for (int i = 0; i < textStickers.size(); i++) {
                        StickerTextView textSticker = textStickers.get(i);
                        if (textSticker != null)
                            textSticker.setControlItemsHidden(true);
                    }
                    Bitmap bitmap = captureView(fullImageLayout);
                    Date date = new Date();
                    SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd_HH-mm-ss");
                    final String path = Environment.getExternalStorageDirectory() + AppResources.saveFolder+"/" + simpleDateFormat.format(date) + ".jpeg";
                    // If the file cannot be opened, this aborts with a toast before anything is
                    // written. A failed close is only logged, and the flow still continues to the
                    // share dialog.
                    FileOutputStream fileOutputStream = null;
                    try {
                        fileOutputStream = new FileOutputStream(path);
                    } catch (FileNotFoundException e) {
                        e.printStackTrace();
                        Toast.makeText(getApplicationContext(), "Image could not be saved", Toast.LENGTH_LONG).show();
                        return;
                    }
                    bitmap.compress(Bitmap.CompressFormat.JPEG, 100, fileOutputStream);
                    try {
                        fileOutputStream.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                    File file = new File(path);
                    Intent scanFileIntent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
                    scanFileIntent.setData(Uri.fromFile(file));

                    sendBroadcast(scanFileIntent);
                    Toast.makeText(getApplicationContext(), "Image Saved in " + file.getAbsolutePath(), Toast.LENGTH_LONG).show();
                    // This dialog reuses the same layout, and its local names shadow the outer
                    // dialog and views. The Share and Not now listeners below therefore dismiss
                    // this second dialog; the first was already dismissed at the top of this
                    // handler.
                    final Dialog dialog = new Dialog(OneCollageFrame.this, R.style.CustomDialog);
                    dialog.setContentView(R.layout.mydialog_warring_save);
                    dialog.getWindow().getAttributes().windowAnimations = R.style.DialogAnimation;

                    final TextView textTitle = (TextView)dialog.getWindow().findViewById(R.id.titleText);
                    textTitle.setText("Image Saved");

                    final TextView contentTitle = (TextView)dialog.getWindow().findViewById(R.id.contentText);
                    contentTitle.setText("Share Image?");

                    final TextView saveButton = (TextView)dialog.getWindow().findViewById(R.id.button_save);
                    saveButton.setText("Share");
                    saveButton.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {

                            dialog.dismiss();
                            // The share screen receives the saved file's path. This activity
                            // finishes so Back from the share screen does not return to the
                            // editor.
                            Intent shareIntent = new Intent(getApplicationContext(), ShareActivitySingle.class);
                            shareIntent.putExtra("ImagePath", path);
                            startActivity(shareIntent);
                            finish();
                            if (interstitialAd.isLoaded()) {
                                interstitialAd.show();
                            }
                        }
                    });

                    final TextView noButton = (TextView)dialog.getWindow().findViewById(R.id.button_no);
                    noButton.setText("Not now");
                    noButton.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {

                            dialog.dismiss();
                            finish();
                            if (interstitialAd.isLoaded()) {
                                interstitialAd.show();
                            }
                        }
                    });
                    dialog.show();
                }
            });
            // Exit discards the edits. The working copy under .collagetemp stays on disk until a
            // later session overwrites it.
            final TextView exitButton = (TextView)dialog.getWindow().findViewById(R.id.button_no);
            exitButton.setText("Exit");
            exitButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    dialog.dismiss();
                    finish();
                    if (interstitialAd.isLoaded()) {
                        interstitialAd.show();
                    }
                }
            });

            dialog.show();
        }
    }

    /**
     * Draws the view's current content, children included, into a new ARGB_8888 bitmap of its
     * laid-out size. The view must already be laid out, because a zero width or height makes
     * Bitmap.createBitmap throw IllegalArgumentException. The BitmapDrawable wrapper returns the
     * same bitmap it wraps.
     */
    public Bitmap captureView(View v) {
        int width = v.getWidth();
        int height = v.getHeight();
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        v.draw(canvas);
        return new BitmapDrawable(this.getResources(), bitmap).getBitmap();
    }

    /**
     * Long-press menu for layouts with blur enabled. Indices follow the list order: 0 opens
     * FilterActivity on the working copy (result under code 11), 1 picks a new photo, 2 blurs the
     * working copy into blurImage, 3 hides the photo and shows the placeholder, and 4 rotates. The
     * position argument is not read.
     */
    public void showBackgroundMenu(int position) {
        final List<String> arrayList = new ArrayList<>();
        arrayList.add("Edit");
        arrayList.add("Change");
        arrayList.add("Set as blur background");
        arrayList.add("Delete");
        arrayList.add("Rotate");
        CharSequence[] items = arrayList.toArray(new String[arrayList.size()]);
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle("Choose Option");
        builder.setItems(items, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int item) {
                switch (item) {
                    case 0:
                        Intent intent = new Intent(getApplicationContext(), FilterActivity.class);
                        intent.putExtra("image", tempImagePath);
                        Log.e("Path ONE", "" + tempImagePath);
                        startActivityForResult(intent, 11);
                        break;
                    case 1:
                        imageLoaderConfig = new GalleryConfig.ImageLoaderConfigBuilder(getApplicationContext(), imageLoader, themeConfig).setPickerOptions(pickerOptions).setDisplayOptions(new DisplayOptions(false, true)).build();
                        PhotoPicker.init(imageLoaderConfig);
                        PhotoPicker.openGallery(requestId, pickerOptions, photoSelectedListener);
                        break;
                    case 2:
                        blurImage.setImageDrawable(null);
                        // This is the same blur call as in onImageLoaded. Skipping the memory
                        // cache makes Picasso read the file again, so filter edits written to the
                        // same path are picked up.
                        Picasso.with(getApplicationContext()).load(new File(tempImagePath)).transform(new BlurTransformation(getApplicationContext(),5,5)).memoryPolicy(MemoryPolicy.NO_CACHE).into(blurImage);
                        break;
                    case 3:
                        // Delete only swaps visibility. The working file and the view's loaded
                        // image stay until a new pick recycles the view.
                        mainImage.setVisibility(View.GONE);
                        selectImage.setVisibility(View.VISIBLE);
                        break;
                    case 4:
                        // Adds 90 degrees per tap and wraps at a full turn, so 270 becomes (270 +
                        // 90) % 360 = 0.
                        mainImage.setOrientation((mainImage.getOrientation() + 90) % 360);
                        break;
                }
            }
        });
        AlertDialog alertDialog = builder.create();
        alertDialog.show();
    }

    /**
     * Offers the same actions for layouts without blur, minus the blur entry, so the indices
     * shift. Here 2 is delete and 3 is rotate, while showBackgroundMenu uses 3 and 4.
     */
    public void showImageMenu(int position) {
        final List<String> arrayList = new ArrayList<>();
        arrayList.add("Edit");
        arrayList.add("Change");
        arrayList.add("Delete");
        arrayList.add("Rotate");
        CharSequence[] items = arrayList.toArray(new String[arrayList.size()]);
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle("Choose Option");
        builder.setItems(items, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int item) {
                if (item == 0) {
                    Intent intent = new Intent(getApplicationContext(), FilterActivity.class);
                    intent.putExtra("image", tempImagePath);
                    Log.e("Path ONE", "" + tempImagePath);
                    startActivityForResult(intent, 11);
                } else if (item == 1) {
                    imageLoaderConfig = new GalleryConfig.ImageLoaderConfigBuilder(getApplicationContext(), imageLoader, themeConfig).setPickerOptions(pickerOptions).setDisplayOptions(new DisplayOptions(false, true)).build();
                    PhotoPicker.init(imageLoaderConfig);
                    PhotoPicker.openGallery(requestId, pickerOptions, photoSelectedListener);
                } else if (item == 2) {
                    mainImage.setVisibility(View.GONE);
                    selectImage.setVisibility(View.VISIBLE);
                } else if (item == 3) {
                    mainImage.setOrientation((mainImage.getOrientation() + 90) % 360);
                }
            }
        });
        AlertDialog alertDialog = builder.create();
        alertDialog.show();
    }

    /**
     * Request code 1 is the value onActivityResult checks before building a text sticker from the
     * result.
     */
    public void openTextFormat() {
        Intent intent = new Intent(getApplicationContext(), TextFormatActivity.class);
        startActivityForResult(intent, 1);
    }

    /**
     * Fills the category grid with one entry per backgroundCategoryThumbs image, with ids "0", "1"
     * and so on by index, and installs listeners on both shared grids. Category 0 opens a gallery
     * pick for the background, 1 opens the color picker, and 2 and 3 list their items in the item
     * grid. Other positions only empty the item list. Picking an item draws its asset bitmap into
     * blurImage.
     */
    private void setupBackgroundMenu() {

        backgroundCategoryList.clear();
        backgroundItemList.clear();
        for (int i = 0; i < AppResources.backgroundCategoryThumbs.length; i++) {
            backgroundCategory = new ArrayListForCheckBOSTCatagory();
            backgroundCategory.setDrawableThumb(AppResources.backgroundCategoryThumbs[i]);
            backgroundCategory.setType(true);
            backgroundCategory.setID("" + i);
            backgroundCategoryList.add(backgroundCategory);
        }
        CategoryAdapter categoryAdapter = new CategoryAdapter(getApplicationContext(), backgroundCategoryList);
        categoryGrid.setAdapter(categoryAdapter);
        categoryGrid.setOnItemClickListener(new TwoWayAdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(TwoWayAdapterView<?> parent, View view, int position, long id) {

                selectedIdText = (TextView) view.findViewById(R.id.IDText);

                backgroundItemList.clear();
                if (position == 0) {
                    imageLoaderConfig = new GalleryConfig.ImageLoaderConfigBuilder(getApplicationContext(), imageLoader, themeConfig).setPickerOptions(pickerOptions).setDisplayOptions(new DisplayOptions(false, true)).build();
                    PhotoPicker.init(imageLoaderConfig);
                    PhotoPicker.openGallery(pickRequestCode, pickerOptions, backgroundPhotoListener);
                } else if (position == 1) {
                    // Opens the color picker starting at black with dialog id 0. This activity
                    // implements the listener interface, and its onColorSelected applies the
                    // chosen color.
                    ColorPickerDialogFragment colorPickerDialogFragment = ColorPickerDialogFragment.newInstance(0, null, null, Color.BLACK, true);
                    colorPickerDialogFragment.setStyle(DialogFragment.STYLE_NORMAL, R.style.Theme_AppCompat_Light_Dialog);
                    colorPickerDialogFragment.show(getFragmentManager(), "d");
                } else if (position == 2) {
                    // Category 2 items get id "0" and category 3 items get id "1". Every item has
                    // type true, and the item click checks only the type, so the ids do not affect
                    // which bitmap is drawn.
                    for (int i = 0; i < AppResources.backgroundCategory2Items.length; i++) {
                        backgroundItem = new ArrayListForCheckBOSTItem();
                        backgroundItem.setID("0");
                        backgroundItem.setType(true);
                        backgroundItem.setDrawableThumb(AppResources.backgroundCategory2Items[i]);
                        backgroundItem.setDrawableOrignal(AppResources.backgroundCategory2Items[i]);
                        backgroundItemList.add(backgroundItem);
                    }

                    categoryGrid.setVisibility(View.GONE);
                    ItemAdapter itemAdapter = new ItemAdapter(getApplicationContext(), backgroundItemList);
                    itemGrid.setAdapter(itemAdapter);
                    itemGrid.setVisibility(View.VISIBLE);
                    backButton.setVisibility(View.VISIBLE);
                } else if (position == 3) {
                    for (int i = 0; i < AppResources.backgroundCategory3Items.length; i++) {
                        backgroundItem = new ArrayListForCheckBOSTItem();
                        backgroundItem.setID("1");
                        backgroundItem.setType(true);
                        backgroundItem.setDrawableThumb(AppResources.backgroundCategory3Items[i]);
                        backgroundItem.setDrawableOrignal(AppResources.backgroundCategory3Items[i]);
                        backgroundItemList.add(backgroundItem);
                        categoryGrid.setVisibility(View.GONE);
                        ItemAdapter itemAdapter = new ItemAdapter(getApplicationContext(), backgroundItemList);
                        itemGrid.setAdapter(itemAdapter);
                        itemGrid.setVisibility(View.VISIBLE);
                        backButton.setVisibility(View.VISIBLE);
                    }

                }
            }

        });

        // Positions index backgroundItemList, so this handler matches the item grid only while
        // that grid shows this list. Opening another tab installs that tab's own handler.
        itemGrid.setOnItemClickListener(new TwoWayAdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(TwoWayAdapterView<?> parent, View view, int position, long id) {
                if (backgroundItemList.get(position).getType()) {
                    blurImage.setImageDrawable(null);
                    blurImage.setImageBitmap(backgroundItemList.get(position).getBitmapFromAsset(getApplicationContext()));
                }
            }
        });
    }

    /**
     * Follows the same pattern for the overlay image. Category 0 sets the overlay to
     * R.drawable.none, categories 1 and 2 list their items, and an item click draws that item's
     * asset bitmap into the overlay view.
     */
    private void setupOverlayMenu() {

        overlayCategoryList.clear();
        overlayItemList.clear();
        for (int i = 0; i < AppResources.overlayCategoryThumbs.length; i++) {
            overlayCategory = new ArrayListForCheckBOSTCatagory();
            overlayCategory.setDrawableThumb(AppResources.overlayCategoryThumbs[i]);
            overlayCategory.setType(true);
            overlayCategory.setID("" + i);
            overlayCategoryList.add(overlayCategory);
        }
        CategoryAdapter categoryAdapter = new CategoryAdapter(getApplicationContext(), overlayCategoryList);
        categoryGrid.setAdapter(categoryAdapter);
        categoryGrid.setOnItemClickListener(new TwoWayAdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(TwoWayAdapterView<?> parent, View view, int position, long id) {


                selectedIdText = (TextView) view.findViewById(R.id.IDText);
                overlayItemList.clear();
                // Category 0 resets the overlay without opening the item grid, so the category
                // grid stays on screen.
                if (position == 0) {
                    overlayImage.setImageResource(R.drawable.none);
                } else if (position == 1) {
                    for (int i = 0; i < AppResources.overlayCategory1Items.length; i++) {
                        overlayItem = new ArrayListForCheckBOSTItem();
                        overlayItem.setID("0");
                        overlayItem.setType(true);
                        overlayItem.setDrawableThumb(AppResources.overlayCategory1Items[i]);
                        overlayItem.setDrawableOrignal(AppResources.overlayCategory1Items[i]);
                        overlayItemList.add(overlayItem);
                        categoryGrid.setVisibility(View.GONE);
                        ItemAdapter itemAdapter = new ItemAdapter(getApplicationContext(), overlayItemList);
                        itemGrid.setAdapter(itemAdapter);
                        itemGrid.setVisibility(View.VISIBLE);
                        backButton.setVisibility(View.VISIBLE);
                    }
                } else if (position == 2) {
                    for (int i = 0; i < AppResources.overlayCategory2Items.length; i++) {
                        overlayItem = new ArrayListForCheckBOSTItem();
                        overlayItem.setID("1");
                        overlayItem.setType(true);
                        overlayItem.setDrawableThumb(AppResources.overlayCategory2Items[i]);
                        overlayItem.setDrawableOrignal(AppResources.overlayCategory2Items[i]);
                        overlayItemList.add(overlayItem);
                        categoryGrid.setVisibility(View.GONE);
                        ItemAdapter itemAdapter = new ItemAdapter(getApplicationContext(), overlayItemList);
                        itemGrid.setAdapter(itemAdapter);
                        itemGrid.setVisibility(View.VISIBLE);
                        backButton.setVisibility(View.VISIBLE);
                    }
                }
            }
        });

        // Replaces any earlier item handler on the shared grid; its positions index
        // overlayItemList.
        itemGrid.setOnItemClickListener(new TwoWayAdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(TwoWayAdapterView<?> parent, View view, int position, long id) {
                if (overlayItemList.get(position).getType()) {
                    overlayImage.setImageBitmap(overlayItemList.get(position).getBitmapFromAsset(getApplicationContext()));
                }
            }
        });
    }

    /**
     * Builds the sticker category grid from stickerCategoryThumbs. The four categories map to
     * stickerCategory0Items to stickerCategory3Items; any other index shows an empty item grid.
     */
    private void setupStickerMenu() {

        stickerCategoryList.clear();
        stickerItemList.clear();
        for (int i = 0; i < AppResources.stickerCategoryThumbs.length; i++) {
            stickerCategory = new ArrayListForCheckBOSTCatagory();
            stickerCategory.setDrawableThumb(AppResources.stickerCategoryThumbs[i]);
            stickerCategory.setType(true);
            stickerCategory.setID("" + i);
            stickerCategoryList.add(stickerCategory);
        }
        CategoryAdapter categoryAdapter = new CategoryAdapter(getApplicationContext(), stickerCategoryList);
        categoryGrid.setAdapter(categoryAdapter);
        categoryGrid.setOnItemClickListener(new TwoWayAdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(TwoWayAdapterView<?> parent, View view, int position, long id) {

                selectedIdText = (TextView) view.findViewById(R.id.IDText);

                stickerItemList.clear();
                if(position == 0) {
                    for (int i = 0; i < AppResources.stickerCategory0Items.length; i++) {
                        stickerItem = new ArrayListForCheckBOSTItem();
                        stickerItem.setID("0");
                        stickerItem.setType(true);
                        stickerItem.setDrawableThumb(AppResources.stickerCategory0Items[i]);
                        stickerItem.setDrawableOrignal(AppResources.stickerCategory0Items[i]);
                        stickerItemList.add(stickerItem);
                    }
                }
                else if(position == 1) {
                    for (int i = 0; i < AppResources.stickerCategory1Items.length; i++) {
                        stickerItem = new ArrayListForCheckBOSTItem();
                        stickerItem.setID("1");
                        stickerItem.setType(true);
                        stickerItem.setDrawableThumb(AppResources.stickerCategory1Items[i]);
                        stickerItem.setDrawableOrignal(AppResources.stickerCategory1Items[i]);
                        stickerItemList.add(stickerItem);
                    }
                }
                else if(position == 2) {
                    for (int i = 0; i < AppResources.stickerCategory2Items.length; i++) {
                        stickerItem = new ArrayListForCheckBOSTItem();
                        stickerItem.setID("1");
                        stickerItem.setType(true);
                        stickerItem.setDrawableThumb(AppResources.stickerCategory2Items[i]);
                        stickerItem.setDrawableOrignal(AppResources.stickerCategory2Items[i]);
                        stickerItemList.add(stickerItem);
                        Log.e("3","3");
                    }
                }
                else if(position == 3) {
                    for (int i = 0; i < AppResources.stickerCategory3Items.length; i++) {
                        stickerItem = new ArrayListForCheckBOSTItem();
                        stickerItem.setID("1");
                        stickerItem.setType(true);
                        stickerItem.setDrawableThumb(AppResources.stickerCategory3Items[i]);
                        stickerItem.setDrawableOrignal(AppResources.stickerCategory3Items[i]);
                        stickerItemList.add(stickerItem);
                        Log.e("4","4");
                    }
                }
                categoryGrid.setVisibility(View.GONE);
                ItemAdapter itemAdapter = new ItemAdapter(getApplicationContext(), stickerItemList);
                itemGrid.setAdapter(itemAdapter);
                itemGrid.setVisibility(View.VISIBLE);
                backButton.setVisibility(View.VISIBLE);
            }

        });

        // Each item click adds a new image sticker rather than replacing an existing one. The
        // counter advances on every click, even when the item's type is false, so ids can skip
        // numbers but stay unique.
        itemGrid.setOnItemClickListener(new TwoWayAdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(TwoWayAdapterView<?> parent, View view, int position, long id) {
                imageStickerCount++;
                if (stickerItemList.get(position).getType()) {
                    final StickerImageView imageSticker = new StickerImageView(getApplicationContext());
                    imageSticker.setId(imageStickerCount);
                    // A new sticker starts with its controls hidden; they appear when the sticker
                    // is clicked.
                    imageSticker.setControlItemsHidden(true);
                    imageSticker.setImageBitmap(stickerItemList.get(position).getBitmapFromAsset(getApplicationContext()));
                    imageSticker.setOnStickerClickListener(new View.OnClickListener()
                    {
                        public void onClick(View v)
                        {
                            if (imageSticker.isControlItemsShown()) {
                                imageSticker.setControlItemsHidden(true);
                            }
                            else {
                                for (int j = 0; j < imageStickers.size(); j++) {
                                    if (imageStickers.get(j).getId() == v.getId()) {
                                        imageStickers.get(j).setControlItemsHidden(false);
                                        imageStickers.get(j).bringToFront();
                                    } else {
                                        (imageStickers.get(j)).setControlItemsHidden(true);
                                    }
                                }
                                for (int j = 0; j < textStickers.size(); j++) {
                                    StickerTextView textSticker = textStickers.get(j);
                                    if (textSticker != null)
                                        textSticker.setControlItemsHidden(true);
                                }
                            }
                        }
                    });
                    // The sticker is added to the list before its view goes into stickerLayout, so
                    // click and save loops can reach every sticker on screen.
                    imageStickers.add(imageSticker);
                    stickerLayout.addView(imageSticker);
                }

            }
        });
    }

    /**
     * Returns the card bar and grids to their idle state and empties all six grid lists, so a tab
     * that was open before leaving appears closed on return. The lists are rebuilt when a tab is
     * next opened.
     */
    public void onResume() {
        unselectCard1.setVisibility(View.VISIBLE);
        unselectCard2.setVisibility(View.VISIBLE);
        unselectCard3.setVisibility(View.VISIBLE);
        unselectCard4.setVisibility(View.VISIBLE);
        selectCard1.setVisibility(View.GONE);
        selectCard2.setVisibility(View.GONE);
        selectCard3.setVisibility(View.GONE);
        selectCard4.setVisibility(View.GONE);
        backgroundItemList.clear();
        backgroundCategoryList.clear();
        overlayItemList.clear();
        overlayCategoryList.clear();
        stickerItemList.clear();
        stickerCategoryList.clear();
        itemGrid.setVisibility(View.GONE);
        backButton.setVisibility(View.GONE);
        categoryGrid.setVisibility(View.GONE);
        super.onResume();
    }

    /**
     * Performs the same reset as onResume on the way out, so no tab stays open when the editor
     * returns from another screen.
     */
    public void onPause() {
        unselectCard1.setVisibility(View.VISIBLE);
        unselectCard2.setVisibility(View.VISIBLE);
        unselectCard3.setVisibility(View.VISIBLE);
        unselectCard4.setVisibility(View.VISIBLE);
        selectCard1.setVisibility(View.GONE);
        selectCard2.setVisibility(View.GONE);
        selectCard3.setVisibility(View.GONE);
        selectCard4.setVisibility(View.GONE);
        backgroundItemList.clear();
        backgroundCategoryList.clear();
        overlayItemList.clear();
        overlayCategoryList.clear();
        stickerItemList.clear();
        stickerCategoryList.clear();
        itemGrid.setVisibility(View.GONE);
        backButton.setVisibility(View.GONE);
        categoryGrid.setVisibility(View.GONE);
        super.onPause();
    }

    /**
     * Removes the blur image so the view's background color shows through, because an ImageView
     * draws its drawable over its background. It then records the color and sets colorChanged.
     * dialogId is not read.
     */
    @Override
    public void onColorSelected(int dialogId, int color){

        blurImage.setImageDrawable(null);
        blurImage.setBackgroundColor(color);
        backgroundColor = color;
        colorChanged = true;

    }
    /**
     * A dismissed picker changes nothing; the blur layer keeps its current image or color.
     */
    @Override
    public void onDialogDismissed(int dialogId){

    }

    /**
     * Prepares the working copy on a worker thread and then shows it. onPreExecute starts the gear
     * overlay, doInBackground forwards to copyInBackground, and onPostExecute forwards to
     * displayLoadedImage on the UI thread.
     */
    public class LoadImageTask extends AsyncTask<Void, Void, Void> {

        protected void onPreExecute() {
            super.onPreExecute();
            // Runs on the UI thread inside execute(), so the overlay is up before onCreate
            // continues. Each gear gets its own rotation animation, and both keep running until
            // onImageLoaded clears them.
            processLayout.setVisibility(View.VISIBLE);
            Animation clockwiseAnim = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.rotate_clockwise);
            Animation anticlockwiseAnim = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.rotate_anticlockwise);
            bigGear.startAnimation(clockwiseAnim);
            smallGear.startAnimation(anticlockwiseAnim);

        }

        /**
         * Copies the photo from the Path extra over the working copy. A failed copy is only
         * logged, and displayLoadedImage then loads whatever the file already holds.
         */
        protected Void copyInBackground(Void... params) {
            String sourceLocation = sourcePath;
            File file = new File(sourceLocation);
            String destinationLocation = tempImagePath;
            File directory = new File(destinationLocation);
            try {
                FileCopier.copy(file, directory);
            } catch (IOException e) {
                e.printStackTrace();
            }
            return null;
        }

        protected void displayLoadedImage(Void result)
        {
            // super here is AsyncTask's onPostExecute, not this class's override, so the call does
            // not loop back into displayLoadedImage.
            super.onPostExecute(result);
            mainImage.setImage(ImageSourceFactory.fromPath(tempImagePath));
            mainImage.setVisibility(View.VISIBLE);
            selectImage.setVisibility(View.GONE);

            // The gear overlay is removed and both ads are requested only from onImageLoaded(),
            // which a load error calls too; until then, the overlay stays up. The blur layer is
            // filled from the working copy only on layouts with blur enabled.
            mainImage.setOnImageEventListener(new SubsamplingScaleImageView.OnImageEventListener() {
                @Override
                public void onImageLoaded() {
                    if(blurEnabled)
                    {
                        // Picasso decodes and applies the blur off the UI thread and sets
                        // blurImage when done, so the overlay below can disappear before the
                        // blurred background appears.
                        Picasso.with(getApplicationContext()).load(new File(tempImagePath)).transform(new BlurTransformation(getApplicationContext(),5,5)).memoryPolicy(MemoryPolicy.NO_CACHE).into(blurImage);
                    }
                    bigGear.clearAnimation();
                    smallGear.clearAnimation();
                    processLayout.setVisibility(View.GONE);
                    bannerAd.loadAd(adRequest);
                    loadInterstitialAd();
                }


                @Override
                public void onPreviewLoadError(Exception e) {

                }

                @Override
                public void onReady() {

                }

                @Override
                public void onImageLoadError(Exception e) {
                    // A photo that cannot be loaded ends the wait as well.
                    onImageLoaded();
                }

                @Override
                public void onTileLoadError(Exception e) {

                }

                @Override
                public void onPreviewReleased() {

                }
            });
        }

        /**
         * The AsyncTask entry points only forward, which keeps the copy and display steps in named
         * methods.
         */
        protected Void doInBackground(Void[] params) {
            return copyInBackground(params);
        }

        protected void onPostExecute(Void var) {
            displayLoadedImage(var);
        }
    }
}
