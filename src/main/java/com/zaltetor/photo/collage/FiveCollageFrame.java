/*
 * Runs a five-photo collage editor: it shows one of eight layouts chosen by the launching intent,
 * fills the slots from the "Path" paths, and saves the on-screen layout as a JPEG. Each slot N (0
 * to 4) is tied to mainImage N+1, selectButton N+1 and tempImagePaths[N], and every photo shown in
 * a slot is read from that working file, so picking, editing and reloading all go through it.
 * PrepareImagesTask copies the incoming photos into those files at start, and the picker callbacks
 * and editor results overwrite them later. Four tabs supply backgrounds, overlays, image stickers
 * and text stickers; each tab's grid click listeners are replaced whenever a tab is opened, so
 * clicks act for the tab that was opened last. bindViews must run after setContentView and before
 * any listener or the task is created, because all of them read the view fields it fills.
 */
package com.zaltetor.photo.collage;

import android.app.Activity;
import android.app.Dialog;
import android.app.DialogFragment;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Resources;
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
 * The activity is its own colour-picker listener, so the dialog that background category 1 opens
 * reports back through onColorSelected and onDialogDismissed on this class.
 */
public class FiveCollageFrame extends AppCompatActivity implements ColorPickerDialogFragment.ColorPickerDialogListener {
    private ImageView backButton;
    Toolbar toolbar;

    /**
     * Text stickers made from TextFormatActivity results are added here, while image stickers from
     * the sticker item grid go into stickerLayer.
     */
    FrameLayout textLayer;
    FrameLayout stickerLayer;
    //define views of main activity
    ImageView bigGear;
    ImageView smallGear;
    /**
     * Each of the four tabs has two views: the select view is shown while the tab is open and the
     * unselect view while it is closed. The click handlers swap them, and the back button reads
     * which select view is visible to work out the open tab.
     */
    LinearLayout cardSelect1;
    LinearLayout cardUnselect1;
    LinearLayout cardSelect2;
    LinearLayout cardUnselect2;
    LinearLayout cardSelect3;
    LinearLayout cardUnselect3;
    LinearLayout cardSelect4;
    LinearLayout cardUnselect4;
    LinearLayout bannerAdContainer;

    /**
     * This layout is drawn into the bitmap that saveCollage and the back dialog write to disk, so
     * whatever it holds at capture time ends up in the saved image.
     */
    RelativeLayout fullImageLayout;
    /**
     * Spinner overlay with the two gears. PrepareImagesTask shows it and the last slot's
     * image-loaded callback hides it.
     */
    RelativeLayout processLayout;

    /**
     * Slots 0 to 4 in order. A slot shows its image view once a photo is loaded and its select
     * button while it is empty or deleted.
     */
    SubsamplingScaleImageView mainImage1;
    SubsamplingScaleImageView mainImage2;
    SubsamplingScaleImageView mainImage3;
    SubsamplingScaleImageView mainImage4;
    SubsamplingScaleImageView mainImage5;

    private TwoWayGridView categoryGrid;
    private TwoWayGridView itemGrid;
    /**
     * Assigned 1000 to 5000 in onCreate. imagePickCallbackMain compares the request id it gets
     * back against these to find the slot that asked.
     */
    Integer imageRequestId1;
    Integer imageRequestId2;
    Integer imageRequestId3;
    Integer imageRequestId4;
    Integer imageRequestId5;
    private ImageView selectButton1;
    private ImageView selectButton2;
    private ImageView selectButton3;
    private ImageView selectButton4;
    private ImageView selectButton5;
    /**
     * Gets a fixed default image in onCreate. User-chosen backgrounds (photo, colour, asset or
     * blurred slot photo) go into blurView instead.
     */
    ImageView backgroundBlurLayer;
    private ImageView blurView;
    private ImageView overlayView;
    private AdView bannerAd;

    //define variables for Gallery manager
    String[] sourcePaths;
    GalleryConfig galleryConfig;
    ImageLoader imageLoader;
    DisplayOptions loaderOptions;
    ThemeConfig themeConfig;
    PickerOptions pickerConfig;
    private List<PhotoInfo> selectedPhotos;
    /**
     * Request id used only by background category 0. imagePickCallbackBackground acts only when it
     * receives this value.
     */
    private static int pickPhotoRequestCode = 150;

    //define variables for ads
    private InterstitialAd interstitialAd;
    private AdRequest adRequest;
    ImageView stickerWithoutTextIcon;
    ImageView stickerWithTextIcon;
    ImageView backgroundWithoutTextIcon;
    ImageView backgroundWithTextIcon;
    ImageView overlayWithoutTextIcon;
    ImageView overlayWithTextIcon;

    /**
     * The "Position" intent extra indexes this array, so it must be 0 to 7. For example, Position
     * 2 selects five_collage_frame3.
     */
    public Integer[] frameLayoutIds = {R.layout.five_collage_frame1, R.layout.five_collage_frame2, R.layout.five_collage_frame3, R.layout.five_collage_frame4, R.layout.five_collage_frame5, R.layout.five_collage_frame6, R.layout.five_collage_frame7, R.layout.five_collage_frame8};

    TextView selectedLabel;
    ArrayListForCheckBOSTCatagory backgroundCategory;
    ArrayListForCheckBOSTItem backgroundItem;

    ArrayListForCheckBOSTCatagory overlayCategory;
    ArrayListForCheckBOSTItem overlayItem;

    ArrayListForCheckBOSTCatagory stickerCategory;
    ArrayListForCheckBOSTItem stickerItem;

    /**
     * Set by onColorSelected when a colour is chosen. A gallery background clears the flag but
     * keeps the stored colour value.
     */
    int backgroundColor = 0;
    Boolean backgroundSet = false;

    Animation backgroundAnim;
    Animation stickerAnim;
    Animation overlayAnim;
    Animation textAnim;
    /**
     * While false, onBackPressed shows the save-or-exit dialog instead of doing nothing.
     */
    Boolean collageSaved = false;
    /**
     * Last text, colour and font returned by TextFormatActivity. A colour of 0 and a null font
     * mean the sticker keeps its defaults.
     */
    String stickerText = null;
    String stickerFont = null;
    int stickerTextColor = 0;
    /**
     * The background, overlay and sticker lists hold the entries for tabs 1, 2 and 3. The single
     * entry fields only point to the entry most recently built.
     */
    private ArrayList<ArrayListForCheckBOSTCatagory> backgroundCategories = new ArrayList<>();
    private ArrayList<ArrayListForCheckBOSTItem> backgroundItems = new ArrayList<>();
    private ArrayList<ArrayListForCheckBOSTCatagory> overlayCategories = new ArrayList<>();
    private ArrayList<ArrayListForCheckBOSTItem> overlayItems = new ArrayList<>();
    private ArrayList<ArrayListForCheckBOSTCatagory> stickerCategories = new ArrayList<>();
    private ArrayList<ArrayListForCheckBOSTItem> stickerItems = new ArrayList<>();
    private ArrayList<String> currentAssetPathsA = new ArrayList<>();
    private ArrayList<String> currentAssetPathsB = new ArrayList<>();
    private ArrayList<String> currentAssetPathsC = new ArrayList<>();
    private ArrayList<String> currentAssetPathsD = new ArrayList<>();
    private ArrayList<String> currentAssetPathsE = new ArrayList<>();
    private ArrayList<String> currentAssetPathsF = new ArrayList<>();
    private ArrayList<String> currentAssetPathsG = new ArrayList<>();
    private ArrayList<String> currentAssetPathsH = new ArrayList<>();
    private ArrayList<String> currentAssetPathsI = new ArrayList<>();
    private ArrayList<String> currentAssetPathsJ = new ArrayList<>();
    private ArrayList<String> currentAssetPathsK = new ArrayList<>();
    private ArrayList<String> currentAssetPathsL = new ArrayList<>();
    private ArrayList<String> currentAssetPathsM = new ArrayList<>();
    private ArrayList<String> currentAssetPathsN = new ArrayList<>();
    private ArrayList<String> currentAssetPathsO = new ArrayList<>();
    private ArrayList<String> currentAssetPathsP = new ArrayList<>();
    private ArrayList<String> currentAssetPathsQ = new ArrayList<>();
    private ArrayList<String> currentAssetPathsR = new ArrayList<>();
    private ArrayList<String> currentAssetPathsS = new ArrayList<>();
    private ArrayList<String> currentAssetPathsT = new ArrayList<>();
    private ArrayList<String> extraAssetPaths = new ArrayList<>();


    /**
     * Working copies for slots 0 to 4 in the hidden .collagetemp folder on external storage. The
     * picker callbacks write IMG1 to IMG5 under the same folder by name, so they must stay in step
     * with this array.
     */
    String[] tempImagePaths = {Environment.getExternalStorageDirectory() + File.separator + ".collagetemp" + File.separator + "IMG1.jpeg",
            Environment.getExternalStorageDirectory() + File.separator + ".collagetemp" + File.separator + "IMG2.jpeg",
            Environment.getExternalStorageDirectory() + File.separator + ".collagetemp" + File.separator + "IMG3.jpeg",
            Environment.getExternalStorageDirectory() + File.separator + ".collagetemp" + File.separator + "IMG4.jpeg",
            Environment.getExternalStorageDirectory() + File.separator + ".collagetemp" + File.separator + "IMG5.jpeg"};


    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Window features have to be requested before the content view is set, so these two calls
        // come before setContentView.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);

        super.onCreate(savedInstanceState);

        // An index outside 0 to 7 throws here before any view exists. A missing extra falls back
        // to the first layout.
        int index = getIntent().getIntExtra("Position", 0);
        int layoutId = frameLayoutIds[index];

        setContentView(layoutId);
        toolbar = (Toolbar) findViewById(R.id.tool_bar);
        toolbar.setTitleTextColor(Color.WHITE);
        setSupportActionBar(toolbar);
        getSupportActionBar().setTitle("Photo Collage");
        // Binding fills every view field, and the listeners set up next dereference those fields,
        // so the order of these two calls matters.
        bindViews();
        setupClickListeners();

        //Initialise ad request
        adRequest = new AdRequest.Builder().build();

        //Interstitial ad
        interstitialAd = new InterstitialAd(this);
        // The stored count decides which ad unit id this screen uses. A stored limit outside 1 to
        // 10 is replaced by 5. With limit 5, a count of 3 uses the id from AdUnitIds and stores 4.
        int interstitialCount = AdCounter.getInterstitialCount(getApplication());
        int interstitialLimit = AdCounter.getAdLimit(getApplication());
        if (interstitialLimit < 1 || interstitialLimit > 10)
            interstitialLimit = 5;
        if (interstitialCount <= interstitialLimit) {
            AdCounter.setInterstitialCount(getApplication(), ++interstitialCount);
            Log.d("AdsNetworkAPI", "Interal: " + AdUnitIds.getInterstitialId(getApplication()));
            interstitialAd.setAdUnitId(AdUnitIds.getInterstitialId(getApplication()));
        } else {
            Log.d("AdsNetworkAPI", "countInteral:" + interstitialCount + " Local");
            AdCounter.setInterstitialCount(getApplication(), interstitialCount + 1);
            interstitialAd.setAdUnitId(getResources().getString(R.string.ad_interstial_demo));
            if (interstitialCount >= 10)
                AdCounter.setInterstitialCount(getApplication(), 1);

        }

        //Banner ad
        bannerAd = new AdView(this);
        bannerAd.setAdSize(AdSize.BANNER);
        // The banner uses its own stored count with the same limit rules. For example, with limit
        // 5 a count of 6 takes the ad_banner_demo id and stores 7, and a count of 10 resets to 1.
        int bannerCount = AdCounter.getBannerCount(getApplication());
        int bannerLimit = AdCounter.getAdLimit(getApplication());
        if (bannerLimit < 1 || bannerLimit > 10)
            bannerLimit = 5;
        if (bannerCount <= bannerLimit) {
            AdCounter.setBannerCount(getApplication(), bannerCount + 1);
            Log.d("AdsNetworkAPI", "i:" + bannerCount + " Banner: " + AdUnitIds.getBannerId(getApplication()));
            bannerAd.setAdUnitId(AdUnitIds.getBannerId(getApplication()));
        } else {
            Log.d("AdsNetworkAPI", "i:" + bannerCount + " Local");
            AdCounter.setBannerCount(getApplication(), bannerCount + 1);
            bannerAd.setAdUnitId(getResources().getString(R.string.ad_banner_demo));
            if (bannerCount >= 10)
                AdCounter.setBannerCount(getApplication(), 1);

        }
        // Only the view is attached here. Its ad request is sent later, from the last slot's
        // image-loaded callback, after the spinner goes away.
        bannerAdContainer.addView(bannerAd);



        Intent intent = getIntent();
        // PrepareImagesTask reads this array, so it must be set before the task starts. It must be
        // non-null and hold at most five paths, one per entry in tempImagePaths.
        sourcePaths = intent.getStringArrayExtra("Path");

        backgroundBlurLayer.setImageResource(AppResources.defaultBlurBackground);

        //Start the async task for image load
        PrepareImagesTask task = new PrepareImagesTask();
        // execute runs onPreExecute on this thread at once, showing the spinner, then copies the
        // photos off the main thread.
        task.execute();


        //set values of image request id
        imageRequestId1 = 1000;
        imageRequestId2 = 2000;
        imageRequestId3 = 3000;
        imageRequestId4 = 4000;
        imageRequestId5 = 5000;


        selectedPhotos = new ArrayList<>();
        selectedPhotos.clear();


        // All tabs start closed: each open-state view is hidden, and the closed-state views keep
        // whatever the layout gives them.
        cardSelect1.setVisibility(View.GONE);
        cardSelect2.setVisibility(View.GONE);
        cardSelect3.setVisibility(View.GONE);
        cardSelect4.setVisibility(View.GONE);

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
        //Load animations
        stickerAnim = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.anim_jump);
        textAnim = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.anim_jump);
        backgroundAnim = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.anim_jump);
        overlayAnim = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.anim_jump);

        // The loader and picker options are built once here and reused each time a gallery picker
        // is opened, from the select buttons, the Change option and background category 0.
        imageLoader = new GlideImageLoader();
        loaderOptions = new DisplayOptions(false, true);
        pickerConfig = new PickerOptions.PickerOptionsBuilder()
                .setEnableCamera(true)
                .setEnableEdit(true)
                .setEnableCrop(true)
                .setEnableRotate(true)
                .setEnablePreview(true)
                .setCropSquare(false)
                .setForceCrop(false)
                .setForceCropEdit(false)
                .build();

        // Each select button rebuilds the picker configuration and initialises PhotoPicker before
        // opening it, then passes its slot's request id, which imagePickCallbackMain uses to route
        // the chosen photo.
        selectButton1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                galleryConfig = new GalleryConfig
                        .ImageLoaderConfigBuilder(getApplicationContext(), imageLoader, themeConfig)
                        .setPickerOptions(pickerConfig)
                        .setDisplayOptions(new DisplayOptions(false, true))
                        .build();
                PhotoPicker.init(galleryConfig);

                PhotoPicker.openGallery(imageRequestId1, pickerConfig, imagePickCallbackMain);
            }
        });

        selectButton2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                galleryConfig = new GalleryConfig
                        .ImageLoaderConfigBuilder(getApplicationContext(), imageLoader, themeConfig)
                        .setPickerOptions(pickerConfig)
                        .setDisplayOptions(new DisplayOptions(false, true))
                        .build();
                PhotoPicker.init(galleryConfig);

                PhotoPicker.openGallery(imageRequestId2, pickerConfig, imagePickCallbackMain);
            }
        });

        selectButton3.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                galleryConfig = new GalleryConfig
                        .ImageLoaderConfigBuilder(getApplicationContext(), imageLoader, themeConfig)
                        .setPickerOptions(pickerConfig)
                        .setDisplayOptions(new DisplayOptions(false, true))
                        .build();
                PhotoPicker.init(galleryConfig);

                PhotoPicker.openGallery(imageRequestId3, pickerConfig, imagePickCallbackMain);
            }
        });

        selectButton4.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                galleryConfig = new GalleryConfig
                        .ImageLoaderConfigBuilder(getApplicationContext(), imageLoader, themeConfig)
                        .setPickerOptions(pickerConfig)
                        .setDisplayOptions(new DisplayOptions(false, true))
                        .build();
                PhotoPicker.init(galleryConfig);

                PhotoPicker.openGallery(imageRequestId4, pickerConfig, imagePickCallbackMain);
            }
        });

        selectButton5.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                galleryConfig = new GalleryConfig
                        .ImageLoaderConfigBuilder(getApplicationContext(), imageLoader, themeConfig)
                        .setPickerOptions(pickerConfig)
                        .setDisplayOptions(new DisplayOptions(false, true))
                        .build();
                PhotoPicker.init(galleryConfig);

                PhotoPicker.openGallery(imageRequestId5, pickerConfig, imagePickCallbackMain);
            }
        });

        // One detector per slot. Its fixed index tells showPhotoOptions which slot was
        // long-pressed.
        final GestureDetector gestureDetector0 = new GestureDetector(this, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public void onLongPress(MotionEvent e) {

                showPhotoOptions(0);

            }
        });

        final GestureDetector gestureDetector1 = new GestureDetector(this, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public void onLongPress(MotionEvent e) {

                showPhotoOptions(1);

            }
        });

        final GestureDetector gestureDetector2 = new GestureDetector(this, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public void onLongPress(MotionEvent e) {

                showPhotoOptions(2);

            }
        });

        final GestureDetector gestureDetector3 = new GestureDetector(this, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public void onLongPress(MotionEvent e) {

                showPhotoOptions(3);

            }
        });

        final GestureDetector gestureDetector4 = new GestureDetector(this, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public void onLongPress(MotionEvent e) {

                showPhotoOptions(4);

            }
        });


        // Events the detector does not consume fall through to the image view's own touch
        // handling, so panning and zooming keep working next to the long press.
        mainImage1.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {

                return gestureDetector0.onTouchEvent(event);
            }
        });

        mainImage2.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {

                return gestureDetector1.onTouchEvent(event);
            }
        });

        mainImage3.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {

                return gestureDetector2.onTouchEvent(event);
            }
        });

        mainImage4.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {

                return gestureDetector3.onTouchEvent(event);
            }
        });

        mainImage5.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {

                return gestureDetector4.onTouchEvent(event);
            }
        });


    }

    /**
     * Called only from the last slot's image-loaded callback. The interstitial is shown on exit
     * only if this load has finished by then.
     */
    private void loadInterstitialAd() {
        interstitialAd.loadAd(adRequest);
    }


    /**
     * Wires the four tab pairs and the back button. Opening a tab rebuilds its category grid, and
     * closing one hides both grids and the back button.
     */
    private void setupClickListeners() {
        // Leaves an item grid for the category grid of whichever tab is open, found through the
        // visible select view. The categories are rebuilt so the grid listeners belong to that tab
        // again. With no open tab the click does nothing.
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                if (cardSelect1.getVisibility() == View.VISIBLE) {
                    itemGrid.setVisibility(View.GONE);
                    backButton.setVisibility(View.GONE);
                    categoryGrid.setVisibility(View.VISIBLE);
                    loadBackgroundCategories();
                } else if (cardSelect2.getVisibility() == View.VISIBLE) {
                    itemGrid.setVisibility(View.GONE);
                    backButton.setVisibility(View.GONE);
                    categoryGrid.setVisibility(View.VISIBLE);
                    loadOverlayCategories();
                } else if (cardSelect3.getVisibility() == View.VISIBLE) {
                    itemGrid.setVisibility(View.GONE);
                    backButton.setVisibility(View.GONE);
                    categoryGrid.setVisibility(View.VISIBLE);
                    loadStickerCategories();
                }

            }
        });


        // Closing tab 1 animates its icon, shows all four closed-state views and hides both grids
        // and the back button, so no tab content stays on screen.
        cardSelect1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                backgroundWithoutTextIcon.startAnimation(backgroundAnim);

                cardSelect1.setVisibility(View.GONE);
                cardUnselect1.setVisibility(View.VISIBLE);
                cardUnselect2.setVisibility(View.VISIBLE);
                cardUnselect3.setVisibility(View.VISIBLE);
                cardUnselect4.setVisibility(View.VISIBLE);

                itemGrid.setVisibility(View.GONE);
                backButton.setVisibility(View.GONE);
                categoryGrid.setVisibility(View.GONE);

            }
        });


        // Closing tab 2 works like closing tab 1, except that the overlay icon is animated.
        cardSelect2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {


                overlayWithoutTextIcon.startAnimation(overlayAnim);

                cardSelect2.setVisibility(View.GONE);
                cardUnselect2.setVisibility(View.VISIBLE);

                cardUnselect2.setVisibility(View.VISIBLE);
                cardUnselect3.setVisibility(View.VISIBLE);
                cardUnselect4.setVisibility(View.VISIBLE);

                itemGrid.setVisibility(View.GONE);
                backButton.setVisibility(View.GONE);
                categoryGrid.setVisibility(View.GONE);

            }
        });

        // Closing tab 3 works like closing tab 1, except that the sticker icon is animated.
        cardSelect3.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {


                stickerWithoutTextIcon.startAnimation(stickerAnim);

                cardSelect3.setVisibility(View.GONE);
                cardUnselect3.setVisibility(View.VISIBLE);

                cardUnselect2.setVisibility(View.VISIBLE);
                cardUnselect3.setVisibility(View.VISIBLE);
                cardUnselect4.setVisibility(View.VISIBLE);

                itemGrid.setVisibility(View.GONE);
                backButton.setVisibility(View.GONE);
                categoryGrid.setVisibility(View.GONE);

            }
        });

        // Opening tab 1 loads the list built by loadBackgroundCategories and closes tabs 2 to 4.
        // Icons of an already open tab are animated so its close is visible.
        cardUnselect1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                if (cardSelect2.getVisibility() == View.VISIBLE) {
                    overlayWithoutTextIcon.startAnimation(overlayAnim);
                }

                if (cardSelect3.getVisibility() == View.VISIBLE) {
                    stickerWithoutTextIcon.startAnimation(stickerAnim);
                }

                backgroundWithTextIcon.startAnimation(backgroundAnim);

                cardUnselect1.setVisibility(View.GONE);
                cardSelect1.setVisibility(View.VISIBLE);

                itemGrid.setVisibility(View.GONE);
                backButton.setVisibility(View.GONE);
                // The category grid is shown before loadBackgroundCategories fills it, so the grid
                // becomes visible and gets its adapter in the same click.
                categoryGrid.setVisibility(View.VISIBLE);

                loadBackgroundCategories();

                cardUnselect2.setVisibility(View.VISIBLE);
                cardUnselect3.setVisibility(View.VISIBLE);
                cardUnselect4.setVisibility(View.VISIBLE);

                //unselect other tabs
                cardSelect2.setVisibility(View.GONE);
                cardSelect3.setVisibility(View.GONE);
                cardSelect4.setVisibility(View.GONE);


            }
        });


        // Opening tab 2 loads the list built by loadOverlayCategories and closes the others.
        cardUnselect2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // The overlay icon is animated here and again just below, so opening this tab
                // starts two animations on the overlay icons.
                overlayWithoutTextIcon.startAnimation(overlayAnim);

                if (cardSelect1.getVisibility() == View.VISIBLE) {
                    backgroundWithoutTextIcon.startAnimation(backgroundAnim);
                }

                if (cardSelect3.getVisibility() == View.VISIBLE) {
                    stickerWithoutTextIcon.startAnimation(stickerAnim);
                }

                overlayWithTextIcon.startAnimation(overlayAnim);
                cardUnselect2.setVisibility(View.GONE);
                cardSelect2.setVisibility(View.VISIBLE);

                itemGrid.setVisibility(View.GONE);
                backButton.setVisibility(View.GONE);
                categoryGrid.setVisibility(View.VISIBLE);

                loadOverlayCategories();

                cardUnselect1.setVisibility(View.VISIBLE);
                cardUnselect3.setVisibility(View.VISIBLE);
                cardUnselect4.setVisibility(View.VISIBLE);

                cardSelect1.setVisibility(View.GONE);
                cardSelect3.setVisibility(View.GONE);
                cardSelect4.setVisibility(View.GONE);


            }
        });

        // Opening tab 3 loads the list built by loadStickerCategories and closes the others.
        cardUnselect3.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                stickerWithTextIcon.startAnimation(stickerAnim);

                if (cardSelect1.getVisibility() == View.VISIBLE) {
                    backgroundWithoutTextIcon.startAnimation(backgroundAnim);
                }

                if (cardSelect2.getVisibility() == View.VISIBLE) {
                    overlayWithoutTextIcon.startAnimation(overlayAnim);
                }

                cardUnselect3.setVisibility(View.GONE);
                cardSelect3.setVisibility(View.VISIBLE);

                itemGrid.setVisibility(View.GONE);
                backButton.setVisibility(View.GONE);
                categoryGrid.setVisibility(View.VISIBLE);

                loadStickerCategories();

                cardUnselect2.setVisibility(View.VISIBLE);
                cardUnselect1.setVisibility(View.VISIBLE);
                cardUnselect4.setVisibility(View.VISIBLE);

                cardSelect1.setVisibility(View.GONE);
                cardSelect2.setVisibility(View.GONE);
                cardSelect4.setVisibility(View.GONE);


            }
        });

        // The text tab has no grid. Its click only animates the card and, when the animation ends,
        // closes the other tabs and opens the text editor.
        cardUnselect4.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                cardUnselect4.startAnimation(textAnim);

                // Setting the listener replaces the one from the previous click, so a single
                // animation end opens the editor only once.
                textAnim.setAnimationListener(new Animation.AnimationListener() {
                    @Override
                    public void onAnimationStart(Animation animation) {

                    }

                    @Override
                    public void onAnimationEnd(Animation animation) {

                        if (itemGrid.getVisibility() == View.VISIBLE && categoryGrid.getVisibility() == View.VISIBLE) {
                            itemGrid.setVisibility(View.GONE);
                            backButton.setVisibility(View.GONE);
                            categoryGrid.setVisibility(View.VISIBLE);
                        }

                        cardUnselect2.setVisibility(View.VISIBLE);
                        cardUnselect3.setVisibility(View.VISIBLE);
                        cardUnselect1.setVisibility(View.VISIBLE);

                        cardSelect2.setVisibility(View.GONE);
                        cardSelect3.setVisibility(View.GONE);
                        cardSelect1.setVisibility(View.GONE);
                        // The editor is started for request 50. Its result comes back through
                        // onActivityResult, which builds the text sticker.
                        openTextEditor();


                    }

                    @Override
                    public void onAnimationRepeat(Animation animation) {

                    }
                });
            }

        });
    }

    /**
     * Every id looked up here has to exist in each of the eight layouts. A missing one leaves its
     * field null, and the first listener or task that touches it throws.
     */
    private void bindViews() {
        mainImage1 = (SubsamplingScaleImageView) findViewById(R.id.img_main1);
        mainImage2 = (SubsamplingScaleImageView) findViewById(R.id.img_main2);
        mainImage3 = (SubsamplingScaleImageView) findViewById(R.id.img_main3);
        mainImage4 = (SubsamplingScaleImageView) findViewById(R.id.img_main4);
        mainImage5 = (SubsamplingScaleImageView) findViewById(R.id.img_main5);
        blurView = (ImageView) findViewById(R.id.img_blur);
        selectButton1 = (ImageView) findViewById(R.id.img_main_select1);
        selectButton2 = (ImageView) findViewById(R.id.img_main_select2);
        selectButton3 = (ImageView) findViewById(R.id.img_main_select3);
        selectButton4 = (ImageView) findViewById(R.id.img_main_select4);
        selectButton5 = (ImageView) findViewById(R.id.img_main_select5);
        overlayView = (ImageView) findViewById(R.id.Overlay);
        categoryGrid = (TwoWayGridView) findViewById(R.id.gridviewForBOSTCatagory);
        itemGrid = (TwoWayGridView) findViewById(R.id.gridviewForBOSTItem);
        backButton = (ImageView) findViewById(R.id.back);

        fullImageLayout = (RelativeLayout) findViewById(R.id.rlout_full_img);
        cardSelect1 = (LinearLayout) findViewById(R.id.card_view_select1);
        cardSelect2 = (LinearLayout) findViewById(R.id.card_view_select2);
        cardSelect3 = (LinearLayout) findViewById(R.id.card_view_select3);
        cardSelect4 = (LinearLayout) findViewById(R.id.card_view_select4);
        cardUnselect1 = (LinearLayout) findViewById(R.id.card_view_unselect1);
        cardUnselect2 = (LinearLayout) findViewById(R.id.card_view_unselect2);
        cardUnselect3 = (LinearLayout) findViewById(R.id.card_view_unselect3);
        cardUnselect4 = (LinearLayout) findViewById(R.id.card_view_unselect4);
        backgroundBlurLayer = (ImageView) findViewById(R.id.BackgroundBlurLayer);

        textLayer = (FrameLayout) findViewById(R.id.TextLayout);
        stickerLayer = (FrameLayout) findViewById(R.id.StickerLayout);

        processLayout = (RelativeLayout) findViewById(R.id.processLout);
        bigGear = (ImageView) findViewById(R.id.bigGear);
        smallGear = (ImageView) findViewById(R.id.smallGear);
        bannerAdContainer = (LinearLayout) findViewById(R.id.BannerAd);

        stickerWithoutTextIcon = (ImageView) findViewById(R.id.ImageWithoutTextSticker);
        stickerWithTextIcon = (ImageView) findViewById(R.id.ImageWithTextSticker);
        backgroundWithoutTextIcon = (ImageView) findViewById(R.id.ImageWithoutTextBackground);
        backgroundWithTextIcon = (ImageView) findViewById(R.id.ImageWithTextBackground);
        overlayWithoutTextIcon = (ImageView) findViewById(R.id.ImageWithoutTextOverlay);
        overlayWithTextIcon = (ImageView) findViewById(R.id.ImageWithTextOverlay);


    }


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {

        if (resultCode != Activity.RESULT_OK) {
            return;
        }
        if (requestCode == 50) {
            if (resultCode == Activity.RESULT_OK) {
                // The values are also kept in fields. Only the new sticker reads them here.
                stickerText = data.getStringExtra("Text");
                stickerTextColor = data.getIntExtra("Color", 0);
                stickerFont = data.getStringExtra("Font");
                final StickerTextView textSticker = new StickerTextView(getApplicationContext());

                // Text sticker ids come from their own counter, starting at 1, and the click
                // listener below finds the tapped sticker by comparing these ids.
                stickerTextId = stickerTextId + 1;
                textSticker.setId(stickerTextId);
                textSticker.setText(stickerText);
                if (stickerTextColor != 0)
                    textSticker.setTextColor(stickerTextColor);
                if (stickerFont != null)
                    textSticker.setTextFamily(stickerFont);
                stickerTexts.add(textSticker);
                textSticker.setControlItemsHidden(true);

                // A tap on a sticker whose controls are showing hides them. Otherwise it shows
                // controls only on the sticker with the tapped view's id, brings that sticker to
                // the front, and hides controls on every other text sticker and every image
                // sticker.
                textSticker.setOnStickerClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (textSticker.isControlItemsShown()) {
                            textSticker.setControlItemsHidden(true);
                        } else {

                            for (int i = 0; i < stickerTexts.size(); i++) {

                                if (stickerTexts.get(i).getId() == v.getId()) {
                                    stickerTexts.get(i).setControlItemsHidden(false);
                                    stickerTexts.get(i).bringToFront();
                                } else {
                                    stickerTexts.get(i).setControlItemsHidden(true);
                                }
                            }
                            //hide image stickers
                            for (int i = 0; i < stickerImages.size(); i++) {
                                StickerImageView tempSticker = stickerImages.get(i);
                                if (tempSticker != null)
                                    tempSticker.setControlItemsHidden(true);
                            }


                        }
                    }
                });

                textLayer.addView(textSticker);

                // Adding text closes every tab and empties all grid lists. onResume, which runs
                // after this callback, performs the same reset again.
                cardUnselect1.setVisibility(View.VISIBLE);
                cardUnselect2.setVisibility(View.VISIBLE);
                cardUnselect3.setVisibility(View.VISIBLE);
                cardUnselect4.setVisibility(View.VISIBLE);

                backgroundItems.clear();
                backgroundCategories.clear();
                overlayItems.clear();
                overlayCategories.clear();
                stickerItems.clear();
                stickerCategories.clear();

                itemGrid.setVisibility(View.GONE);
                backButton.setVisibility(View.GONE);
                categoryGrid.setVisibility(View.GONE);

            }
        } else if (requestCode == 10) {
            if (resultCode == Activity.RESULT_OK) {
                // The editor's "ImageUri" result goes straight into blurView, so it replaces any
                // background image. A colour set earlier stays as the view's background colour
                // behind it.
                String resultPath = data.getStringExtra("ImageUri");
                Uri uri = Uri.parse(resultPath);
                blurView.setImageDrawable(null);
                blurView.setImageURI(uri);


            }
        } else if (requestCode == 11) {
            if (resultCode == Activity.RESULT_OK) {
                // The edited file is copied over slot 0's working file and the slot reloads from
                // that file. Requests 12 to 15 do the same for slots 1 to 4; for example, 13
                // writes tempImagePaths[2] and reloads mainImage3. A failed copy is only logged,
                // and the slot reloads whatever the working file already holds.
                String resultPath = data.getStringExtra("ImageUri");
                Uri uri = Uri.parse(resultPath);
                String path = uri.getPath();
                File sourceFile = new File(path);
                String newPath = tempImagePaths[0];
                File destinationFile = new File(newPath);
                try {
                    FileCopier.copy(sourceFile, destinationFile);
                } catch (IOException e) {
                    e.printStackTrace();
                }
                mainImage1.setImage(ImageSourceFactory.fromPath(tempImagePaths[0]));




            }
        } else if (requestCode == 12) {
            if (resultCode == Activity.RESULT_OK) {
                String resultPath = data.getStringExtra("ImageUri");
                Uri uri = Uri.parse(resultPath);
                String path = uri.getPath();
                File sourceFile = new File(path);
                String newPath = tempImagePaths[1];
                File destinationFile = new File(newPath);
                try {
                    FileCopier.copy(sourceFile, destinationFile);
                } catch (IOException e) {
                    e.printStackTrace();
                }
                mainImage2.setImage(ImageSourceFactory.fromPath(tempImagePaths[1]));


            }
        } else if (requestCode == 13) {
            if (resultCode == Activity.RESULT_OK) {
                String resultPath = data.getStringExtra("ImageUri");
                Uri uri = Uri.parse(resultPath);
                String path = uri.getPath();
                File sourceFile = new File(path);
                String newPath = tempImagePaths[2];
                File destinationFile = new File(newPath);
                try {
                    FileCopier.copy(sourceFile, destinationFile);
                } catch (IOException e) {
                    e.printStackTrace();
                }
                mainImage3.setImage(ImageSourceFactory.fromPath(tempImagePaths[2]));



            }
        } else if (requestCode == 14) {
            if (resultCode == Activity.RESULT_OK) {
                String resultPath = data.getStringExtra("ImageUri");
                Uri uri = Uri.parse(resultPath);
                String path = uri.getPath();
                File sourceFile = new File(path);
                String newPath = tempImagePaths[3];
                File destinationFile = new File(newPath);
                try {
                    FileCopier.copy(sourceFile, destinationFile);
                } catch (IOException e) {
                    e.printStackTrace();
                }
                mainImage4.setImage(ImageSourceFactory.fromPath(tempImagePaths[3]));


            }
        } else if (requestCode == 15) {
            if (resultCode == Activity.RESULT_OK) {
                String resultPath = data.getStringExtra("ImageUri");
                Uri uri = Uri.parse(resultPath);
                String path = uri.getPath();
                File sourceFile = new File(path);
                String newPath = tempImagePaths[4];
                File destinationFile = new File(newPath);
                try {
                    FileCopier.copy(sourceFile, destinationFile);
                } catch (IOException e) {
                    e.printStackTrace();
                }
                mainImage5.setImage(ImageSourceFactory.fromPath(tempImagePaths[4]));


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

        int id = item.getItemId();


        // Returning false after saveCollage reports the item as not consumed. The activity is
        // already finishing if the save succeeded.
        if (id == R.id.save) {
            saveCollage();
            return false;
        }


        return super.onOptionsItemSelected(item);
    }


    /**
     * Saves without asking, then opens the share screen and finishes. Any failure leaves the
     * activity open with the collage unchanged.
     */
    private void saveCollage() {


        //turn off all sticker options

        for (int i = 0; i < stickerImages.size(); i++) {
            StickerImageView tempSticker = stickerImages.get(i);
            if (tempSticker != null)
                tempSticker.setControlItemsHidden(true);
        }
        for (int i = 0; i < stickerTexts.size(); i++) {
            StickerTextView tempSticker = stickerTexts.get(i);
            if (tempSticker != null)
                tempSticker.setControlItemsHidden(true);
        }

        FileOutputStream outputStream;
        try {
            Bitmap outputBitmap = captureView(fullImageLayout);

            Date now = new Date();
            // The file name has one-second resolution, so two saves in the same second write to
            // the same file.
            SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd_HH-mm-ss");
            String fileName = Environment.getExternalStorageDirectory() + AppResources.saveFolder + "/" + simpleDateFormat.format(now) + ".jpeg";
            // The save folder must already exist. Otherwise FileOutputStream throws
            // FileNotFoundException, the catch below logs and shows it, and nothing is saved or
            // shared.
            outputStream = new FileOutputStream(fileName);
            outputBitmap.compress(Bitmap.CompressFormat.JPEG, 100, outputStream);
            outputStream.close();
            File file = new File(fileName);
            // The broadcast asks the media scanner to index the new file so it appears in the
            // device gallery.
            Intent intent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
            Uri uri = Uri.fromFile(file);
            intent.setData(uri);
            sendBroadcast(intent);
            Toast toast = Toast.makeText(getApplicationContext(), "Image Saved in " + file.getAbsolutePath(), Toast.LENGTH_LONG);
            toast.show();
            Intent i = new Intent(getApplicationContext(), ShareActivitySingle.class);
            i.putExtra("ImagePath", fileName);
            startActivity(i);
            // The interstitial is shown only if the load started in onImageLoaded has finished.
            // Otherwise the screen just closes.
            finish();
            if (interstitialAd.isLoaded())
                interstitialAd.show();
        } catch (FileNotFoundException e) {
            e.printStackTrace();
            Toast.makeText(getApplicationContext(), "Image could not be saved", Toast.LENGTH_LONG).show();
        } catch (IOException e) {
            e.printStackTrace();
        }

    }

    @Override
    public void onBackPressed() {

        if (!collageSaved) {


            final Dialog saveDialog = new Dialog(FiveCollageFrame.this, R.style.CustomDialog);
            saveDialog.setContentView(R.layout.mydialog_warring_save);
            saveDialog.getWindow().getAttributes().windowAnimations = R.style.DialogAnimation;
            TextView titleText = (TextView) saveDialog.getWindow().findViewById(R.id.titleText);
            titleText.setText("Are you sure?");

            TextView contentText = (TextView) saveDialog.getWindow().findViewById(R.id.contentText);
            contentText.setText("Won't be able to recover this file!");

            TextView saveButton = (TextView) saveDialog.getWindow().findViewById(R.id.button_save);
            saveButton.setText("Save");
            saveButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    // The Save button repeats saveCollage's steps: hide sticker controls, capture,
                    // write, scan. Then, instead of going straight to sharing, it asks whether to
                    // share.
                    saveDialog.dismiss();

                    //turn off all sticker options
                    for (int i = 0; i < stickerImages.size(); i++) {
                        StickerImageView tempSticker = stickerImages.get(i);
                        if (tempSticker != null)
                            tempSticker.setControlItemsHidden(true);
                    }
                    for (int i = 0; i < stickerTexts.size(); i++) {
                        StickerTextView tempSticker = stickerTexts.get(i);
                        if (tempSticker != null)
                            tempSticker.setControlItemsHidden(true);
                    }

                    FileOutputStream outputStream = null;

                    //Prepare and save image
                    Bitmap outputBitmap = captureView(fullImageLayout);

                    Date now = new Date();
                    SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd_HH-mm-ss");
                    final String fileName = Environment.getExternalStorageDirectory() + AppResources.saveFolder + "/" + simpleDateFormat.format(now) + ".jpeg";

                    try {
                        outputStream = new FileOutputStream(fileName);
                    } catch (FileNotFoundException e) {
                        e.printStackTrace();
                        Toast.makeText(getApplicationContext(), "Image could not be saved", Toast.LENGTH_LONG).show();
                        // A missing save folder ends the click here with a toast. The save dialog
                        // is already dismissed, so the user stays in the editor.
                        return;
                    }
                    outputBitmap.compress(Bitmap.CompressFormat.JPEG, 100, outputStream);
                    try {
                        outputStream.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                    File file = new File(fileName);
                    Intent intent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
                    Uri uri = Uri.fromFile(file);
                    intent.setData(uri);
                    sendBroadcast(intent);
                    Toast toast = Toast.makeText(getApplicationContext(), "Image Saved in " + file.getAbsolutePath(), Toast.LENGTH_LONG);
                    toast.show();

                    // The same dialog layout is reused with new text. Both of its buttons finish
                    // the activity, and only Share opens ShareActivitySingle with the saved path.
                    final Dialog shareDialog = new Dialog(FiveCollageFrame.this, R.style.CustomDialog);
                    shareDialog.setContentView(R.layout.mydialog_warring_save);
                    shareDialog.getWindow().getAttributes().windowAnimations = R.style.DialogAnimation;
                    TextView titleText = (TextView) shareDialog.getWindow().findViewById(R.id.titleText);
                    titleText.setText("Image Saved");

                    TextView contentText = (TextView) shareDialog.getWindow().findViewById(R.id.contentText);
                    contentText.setText("Share Image?");

                    TextView saveButton = (TextView) shareDialog.getWindow().findViewById(R.id.button_save);
                    saveButton.setText("Share");
                    saveButton.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            shareDialog.dismiss();
                            Intent i = new Intent(getApplicationContext(), ShareActivitySingle.class);
                            i.putExtra("ImagePath", fileName);
                            startActivity(i);
                            finish();
                            if (interstitialAd.isLoaded())
                                interstitialAd.show();
                        }
                    });

                    TextView noButton = (TextView) shareDialog.getWindow().findViewById(R.id.button_no);
                    noButton.setText("Not now");
                    noButton.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            shareDialog.dismiss();
                            finish();
                            if (interstitialAd.isLoaded())
                                interstitialAd.show();
                        }
                    });
                    shareDialog.show();
                }
            });
            TextView noButton = (TextView) saveDialog.getWindow().findViewById(R.id.button_no);
            noButton.setText("Exit");
            // Exit throws the collage away, finishes the activity and shows the interstitial if it
            // has loaded.
            noButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    saveDialog.dismiss();
                    finish();
                    if (interstitialAd.isLoaded())
                        interstitialAd.show();
                }
            });
            saveDialog.show();
        }
    }


    //method for Capture Whole layout as Image
    public Bitmap captureView(View view) {

        // The bitmap takes the view's current size at 4 bytes per pixel, so a 1080 by 1080 layout
        // needs 4,665,600 bytes. A view that has not been laid out yet has width or height 0, and
        // createBitmap then throws IllegalArgumentException.
        Bitmap returnedBitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(returnedBitmap);
        view.draw(canvas);
        //return the bitmap
        Resources resources = getResources();
        // Wrapping the bitmap in a BitmapDrawable and reading it back returns the same bitmap that
        // was drawn.
        BitmapDrawable bitmapDrawable = new BitmapDrawable(resources, returnedBitmap);
        return bitmapDrawable.getBitmap();
    }

    /**
     * Long-press menu for slot index 0 to 4. The dialog passes the tapped row as which, so the
     * options must stay in this order: 0 Edit, 1 Change, 2 blur background, 3 Delete, 4 Rotate.
     */
    public void showPhotoOptions(final int index) {
        List<String> labels = new ArrayList<>();
        labels.add("Edit");
        labels.add("Change");
        labels.add("Set as blur background");
        labels.add("Delete");
        labels.add("Rotate");

        CharSequence[] options = labels.toArray(new String[labels.size()]);
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle("Choose Option");
        builder.setItems(options, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                switch (which) {
                    case 0:
                        if (index == 0) {
                            // Edit sends the slot's working file to FilterActivity with request
                            // code 11 plus the slot index. For example, index 3 uses 14, and
                            // onActivityResult copies the result back into tempImagePaths[3].
                            Intent intent = new Intent(getApplicationContext(), FilterActivity.class);
                            intent.putExtra("image", tempImagePaths[0]);
                            startActivityForResult(intent, 11);
                        } else if (index == 1) {
                            Intent intent = new Intent(getApplicationContext(), FilterActivity.class);
                            intent.putExtra("image", tempImagePaths[1]);
                            startActivityForResult(intent, 12);
                        } else if (index == 2) {
                            Intent intent = new Intent(getApplicationContext(), FilterActivity.class);
                            intent.putExtra("image", tempImagePaths[2]);
                            startActivityForResult(intent, 13);
                        } else if (index == 3) {
                            Intent intent = new Intent(getApplicationContext(), FilterActivity.class);
                            intent.putExtra("image", tempImagePaths[3]);
                            startActivityForResult(intent, 14);
                        } else if (index == 4) {
                            Intent intent = new Intent(getApplicationContext(), FilterActivity.class);
                            intent.putExtra("image", tempImagePaths[4]);
                            startActivityForResult(intent, 15);
                        } else if (index == 5) {
                            Intent intent = new Intent(getApplicationContext(), FilterActivity.class);
                            intent.putExtra("image", tempImagePaths[5]);
                            startActivityForResult(intent, 16);
                        }
                        break;

                    case 1:

                        // Change reopens the gallery picker with the slot's request id, so the
                        // same main callback overwrites that slot's working file.
                        if (index == 0) {
                            galleryConfig = new GalleryConfig
                                    .ImageLoaderConfigBuilder(getApplicationContext(), imageLoader, themeConfig)
                                    .setPickerOptions(pickerConfig)
                                    .setDisplayOptions(new DisplayOptions(false, true))
                                    .build();
                            PhotoPicker.init(galleryConfig);

                            PhotoPicker.openGallery(imageRequestId1, pickerConfig, imagePickCallbackMain);


                        } else if (index == 1) {
                            galleryConfig = new GalleryConfig
                                    .ImageLoaderConfigBuilder(getApplicationContext(), imageLoader, themeConfig)
                                    .setPickerOptions(pickerConfig)
                                    .setDisplayOptions(new DisplayOptions(false, true))
                                    .build();
                            PhotoPicker.init(galleryConfig);

                            PhotoPicker.openGallery(imageRequestId2, pickerConfig, imagePickCallbackMain);

                        } else if (index == 2) {
                            galleryConfig = new GalleryConfig
                                    .ImageLoaderConfigBuilder(getApplicationContext(), imageLoader, themeConfig)
                                    .setPickerOptions(pickerConfig)
                                    .setDisplayOptions(new DisplayOptions(false, true))
                                    .build();
                            PhotoPicker.init(galleryConfig);

                            PhotoPicker.openGallery(imageRequestId3, pickerConfig, imagePickCallbackMain);


                        } else if (index == 3) {
                            galleryConfig = new GalleryConfig
                                    .ImageLoaderConfigBuilder(getApplicationContext(), imageLoader, themeConfig)
                                    .setPickerOptions(pickerConfig)
                                    .setDisplayOptions(new DisplayOptions(false, true))
                                    .build();
                            PhotoPicker.init(galleryConfig);

                            PhotoPicker.openGallery(imageRequestId4, pickerConfig, imagePickCallbackMain);

                        } else if (index == 4) {
                            galleryConfig = new GalleryConfig
                                    .ImageLoaderConfigBuilder(getApplicationContext(), imageLoader, themeConfig)
                                    .setPickerOptions(pickerConfig)
                                    .setDisplayOptions(new DisplayOptions(false, true))
                                    .build();
                            PhotoPicker.init(galleryConfig);

                            PhotoPicker.openGallery(imageRequestId5, pickerConfig, imagePickCallbackMain);

                        }
                        break;
                    case 2:
                        // The blurred copy of the slot's working file becomes the background.
                        // NO_CACHE skips Picasso's memory cache lookup, so a file just rewritten
                        // under the same path is read again instead of served stale.
                        blurView.setImageDrawable(null);
                        Picasso.with(getApplicationContext())
                                .load(new File(tempImagePaths[index]))
                                .transform(new BlurTransformation(getApplicationContext(), 5, 5))
                                .memoryPolicy(MemoryPolicy.NO_CACHE)
                                .into(blurView);
                        break;
                    case 3:
                        // Delete only hides the image view and shows the select button. The
                        // working file stays, so the slot's Edit, blur and rotate inputs stay the
                        // same until a new photo is picked.
                        if (index == 0) {
                            mainImage1.setVisibility(View.GONE);
                            selectButton1.setVisibility(View.VISIBLE);
                        } else if (index == 1) {
                            mainImage2.setVisibility(View.GONE);
                            selectButton2.setVisibility(View.VISIBLE);
                        } else if (index == 2) {
                            mainImage3.setVisibility(View.GONE);
                            selectButton3.setVisibility(View.VISIBLE);

                        } else if (index == 3) {
                            mainImage4.setVisibility(View.GONE);
                            selectButton4.setVisibility(View.VISIBLE);
                        } else if (index == 4) {
                            mainImage5.setVisibility(View.GONE);
                            selectButton5.setVisibility(View.VISIBLE);
                        }
                        break;
                    case 4:

                        // Rotation changes only the view's display orientation. The working file
                        // is not rewritten.
                        rotateImage(index);
                        break;

                }
            }
        });
        builder.create().show();
    }

    /**
     * Request code 50 is the one onActivityResult turns into a text sticker.
     */
    public void openTextEditor() {
        Intent intent = new Intent(getApplicationContext(), TextFormatActivity.class);
        startActivityForResult(intent, 50);
    }

    /**
     * Rebuilds tab 1's category grid from AppResources and installs both grid listeners. Category
     * 0 opens the gallery, category 1 a colour picker, and categories 2 and 3 asset item grids.
     */
    private void loadBackgroundCategories() {
        backgroundCategories.clear();
        backgroundItems.clear();

        for (int i = 0; i < AppResources.backgroundCategoryThumbs.length; i++) {
            backgroundCategory = new ArrayListForCheckBOSTCatagory();
            backgroundCategory.setDrawableThumb(AppResources.backgroundCategoryThumbs[i]);
            backgroundCategory.setType(true);
            // Each category gets its index as a string ID.
            backgroundCategory.setID("" + i);
            backgroundCategories.add(backgroundCategory);
        }

        categoryGrid.setAdapter(new CategoryAdapter(getApplicationContext(), backgroundCategories));
        categoryGrid.setOnItemClickListener(new TwoWayAdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(TwoWayAdapterView<?> parent, View view, int position, long id) {

                selectedLabel = (TextView) view.findViewById(R.id.IDText);
                backgroundItems.clear();
                // The picker uses pickPhotoRequestCode and the background callback, so the chosen
                // photo goes to blurView and not into a slot.
                if (position == 0) {
                    galleryConfig = new GalleryConfig
                            .ImageLoaderConfigBuilder(getApplicationContext(), imageLoader, themeConfig)
                            .setPickerOptions(pickerConfig)
                            .setDisplayOptions(new DisplayOptions(false, true))
                            .build();
                    PhotoPicker.init(galleryConfig);

                    PhotoPicker.openGallery(pickPhotoRequestCode, pickerConfig, imagePickCallbackBackground);
                } else if (position == 1) {
                    // The dialog uses id 0 and starts on black. The chosen colour comes back
                    // through onColorSelected on this activity.
                    ColorPickerDialogFragment colorPickerDialog =
                            ColorPickerDialogFragment.newInstance(0,
                                    null,
                                    null,
                                    Color.BLACK,
                                    true);
                    colorPickerDialog.setStyle(DialogFragment.STYLE_NORMAL, R.style.Theme_AppCompat_Light_Dialog);

                    colorPickerDialog.show(getFragmentManager(), "d");
                } else if (position == 2) {
                    // Every item uses the same drawable for its thumbnail and its full image. The
                    // item grid only replaces the category grid after the list is filled.
                    for (int k = 0; k < AppResources.backgroundCategory2Items.length; k++) {
                        backgroundItem = new ArrayListForCheckBOSTItem();
                        backgroundItem.setID("0");
                        backgroundItem.setType(true);
                        backgroundItem.setDrawableThumb(AppResources.backgroundCategory2Items[k]);
                        backgroundItem.setDrawableOrignal(AppResources.backgroundCategory2Items[k]);
                        backgroundItems.add(backgroundItem);
                    }
                    categoryGrid.setVisibility(View.GONE);
                    itemGrid.setAdapter(new ItemAdapter(getApplicationContext(), backgroundItems));
                    itemGrid.setVisibility(View.VISIBLE);
                    backButton.setVisibility(View.VISIBLE);
                } else if (position == 3) {

                    for (int k = 0; k < AppResources.backgroundCategory3Items.length; k++) {
                        backgroundItem = new ArrayListForCheckBOSTItem();
                        backgroundItem.setID("1");
                        backgroundItem.setType(true);
                        backgroundItem.setDrawableThumb(AppResources.backgroundCategory3Items[k]);
                        backgroundItem.setDrawableOrignal(AppResources.backgroundCategory3Items[k]);
                        backgroundItems.add(backgroundItem);
                        categoryGrid.setVisibility(View.GONE);
                        itemGrid.setAdapter(new ItemAdapter(getApplicationContext(), backgroundItems));
                        itemGrid.setVisibility(View.VISIBLE);
                        backButton.setVisibility(View.VISIBLE);
                    }
                }

            }
        });
        // Installed with the categories, this listener replaces any earlier one on the item grid.
        // The clicked position indexes backgroundItems, which the category listener just refilled.
        itemGrid.setOnItemClickListener(new TwoWayAdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(TwoWayAdapterView<?> parent, View view, int position, long id) {
                if (backgroundItems.get(position).getType()) {
                    blurView.setImageDrawable(null);
                    blurView.setImageBitmap(backgroundItems.get(position).getBitmapFromAsset(getApplicationContext()));
                }
            }
        });
    }

    /**
     * Rebuilds tab 2. Category 0 clears the overlay and categories 1 and 2 list asset overlays,
     * with the same item grid swap as the background tab.
     */
    private void loadOverlayCategories() {
        overlayCategories.clear();
        overlayItems.clear();
        for (int i = 0; i < AppResources.overlayCategoryThumbs.length; i++) {
            overlayCategory = new ArrayListForCheckBOSTCatagory();
            overlayCategory.setDrawableThumb(AppResources.overlayCategoryThumbs[i]);
            overlayCategory.setType(true);
            overlayCategory.setID("" + i);
            overlayCategories.add(overlayCategory);
        }
        categoryGrid.setAdapter(new CategoryAdapter(getApplicationContext(), overlayCategories));
        categoryGrid.setOnItemClickListener(new TwoWayAdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(TwoWayAdapterView<?> parent, View view, int position, long id) {

                selectedLabel = (TextView) view.findViewById(R.id.IDText);
                overlayItems.clear();
                if (position == 0) {
                    // Category 0 sets a drawable named none and stays on the category grid,
                    // because no items are listed.
                    overlayView.setImageResource(R.drawable.none);

                } else if (position == 1) {
                    for (int k = 0; k < AppResources.overlayCategory1Items.length; k++) {
                        overlayItem = new ArrayListForCheckBOSTItem();
                        overlayItem.setID("0");
                        overlayItem.setType(true);
                        overlayItem.setDrawableThumb(AppResources.overlayCategory1Items[k]);
                        overlayItem.setDrawableOrignal(AppResources.overlayCategory1Items[k]);
                        overlayItems.add(overlayItem);
                        categoryGrid.setVisibility(View.GONE);
                        itemGrid.setAdapter(new ItemAdapter(getApplicationContext(), overlayItems));
                        itemGrid.setVisibility(View.VISIBLE);
                        backButton.setVisibility(View.VISIBLE);
                    }
                } else if (position == 2) {

                    for (int k = 0; k < AppResources.overlayCategory2Items.length; k++) {
                        overlayItem = new ArrayListForCheckBOSTItem();
                        overlayItem.setID("1");
                        overlayItem.setType(true);
                        overlayItem.setDrawableThumb(AppResources.overlayCategory2Items[k]);
                        overlayItem.setDrawableOrignal(AppResources.overlayCategory2Items[k]);
                        overlayItems.add(overlayItem);
                        categoryGrid.setVisibility(View.GONE);
                        itemGrid.setAdapter(new ItemAdapter(getApplicationContext(), overlayItems));
                        itemGrid.setVisibility(View.VISIBLE);
                        backButton.setVisibility(View.VISIBLE);
                    }
                }


            }
        });
        // The chosen asset bitmap replaces the overlay image. Unlike the background, no drawable
        // is cleared first, because setImageBitmap replaces it.
        itemGrid.setOnItemClickListener(new TwoWayAdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(TwoWayAdapterView<?> parent, View view, int position, long id) {
                if (overlayItems.get(position).getType()) {
                    overlayView.setImageBitmap(overlayItems.get(position).getBitmapFromAsset(getApplicationContext()));
                }
            }
        });
    }

    /**
     * Builds tab 3. Categories 0 to 3 fill item grids. Any other position still switches to the
     * item grid, which is then empty because stickerItems was just cleared.
     */
    private void loadStickerCategories() {
        stickerCategories.clear();
        stickerItems.clear();
        for (int i = 0; i < AppResources.stickerCategoryThumbs.length; i++) {
            stickerCategory = new ArrayListForCheckBOSTCatagory();
            stickerCategory.setDrawableThumb(AppResources.stickerCategoryThumbs[i]);
            stickerCategory.setType(true);
            stickerCategory.setID("" + i);
            stickerCategories.add(stickerCategory);
        }
        categoryGrid.setAdapter(new CategoryAdapter(getApplicationContext(), stickerCategories));
        categoryGrid.setOnItemClickListener(new TwoWayAdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(TwoWayAdapterView<?> parent, View view, int position, long id) {

                selectedLabel = (TextView) view.findViewById(R.id.IDText);
                stickerItems.clear();
                if (position == 0) {
                    for (int k = 0; k < AppResources.stickerCategory0Items.length; k++) {
                        stickerItem = new ArrayListForCheckBOSTItem();
                        stickerItem.setID("0");
                        stickerItem.setType(true);
                        stickerItem.setDrawableThumb(AppResources.stickerCategory0Items[k]);
                        stickerItem.setDrawableOrignal(AppResources.stickerCategory0Items[k]);
                        stickerItems.add(stickerItem);
                        Log.e("1", "1");
                    }
                } else if (position == 1) {
                    for (int k = 0; k < AppResources.stickerCategory1Items.length; k++) {
                        stickerItem = new ArrayListForCheckBOSTItem();
                        stickerItem.setID("1");
                        stickerItem.setType(true);
                        stickerItem.setDrawableThumb(AppResources.stickerCategory1Items[k]);
                        stickerItem.setDrawableOrignal(AppResources.stickerCategory1Items[k]);
                        stickerItems.add(stickerItem);
                        Log.e("2", "2");
                    }
                } else if (position == 2) {
                    for (int k = 0; k < AppResources.stickerCategory2Items.length; k++) {
                        stickerItem = new ArrayListForCheckBOSTItem();
                        stickerItem.setID("1");
                        stickerItem.setType(true);
                        stickerItem.setDrawableThumb(AppResources.stickerCategory2Items[k]);
                        stickerItem.setDrawableOrignal(AppResources.stickerCategory2Items[k]);
                        stickerItems.add(stickerItem);
                        Log.e("3", "3");
                    }
                } else if (position == 3) {
                    for (int k = 0; k < AppResources.stickerCategory3Items.length; k++) {
                        stickerItem = new ArrayListForCheckBOSTItem();
                        stickerItem.setID("1");
                        stickerItem.setType(true);
                        stickerItem.setDrawableThumb(AppResources.stickerCategory3Items[k]);
                        stickerItem.setDrawableOrignal(AppResources.stickerCategory3Items[k]);
                        stickerItems.add(stickerItem);
                        Log.e("4", "4");
                    }
                }

                // This runs for every position, so the item grid always replaces the category grid
                // after a category click.
                categoryGrid.setVisibility(View.GONE);
                itemGrid.setAdapter(new ItemAdapter(getApplicationContext(), stickerItems));
                itemGrid.setVisibility(View.VISIBLE);
                backButton.setVisibility(View.VISIBLE);
            }
        });
        // Each click places a new sticker, so picking the same item twice gives two independent
        // stickers in stickerLayer.
        itemGrid.setOnItemClickListener(new TwoWayAdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(TwoWayAdapterView<?> parent, View view, int position, long id) {
                // The counter rises before the type check, so an item whose type is false still
                // uses up an id. Ids stay unique but may skip numbers.
                stickerImageId = stickerImageId + 1;
                if (stickerItems.get(position).getType()) {

                    final StickerImageView sticker = new StickerImageView(getApplicationContext());
                    sticker.setId(stickerImageId);
                    sticker.setControlItemsHidden(true);
                    sticker.setImageBitmap(stickerItems.get(position).getBitmapFromAsset(getApplicationContext()));
                    // Mirrors the text sticker tap: showing one image sticker's controls hides
                    // them on every other image sticker and on all text stickers.
                    sticker.setOnStickerClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            if (sticker.isControlItemsShown()) {
                                sticker.setControlItemsHidden(true);
                            } else {
                                for (int i = 0; i < stickerImages.size(); i++) {

                                    if (stickerImages.get(i).getId() == v.getId()) {
                                        stickerImages.get(i).setControlItemsHidden(false);
                                        stickerImages.get(i).bringToFront();
                                    } else {
                                        stickerImages.get(i).setControlItemsHidden(true);
                                    }
                                }
                                //hide other text stickers
                                for (int i = 0; i < stickerTexts.size(); i++) {
                                    StickerTextView tempSticker = stickerTexts.get(i);
                                    if (tempSticker != null)
                                        tempSticker.setControlItemsHidden(true);
                                }

                            }
                        }
                    });

                    stickerImages.add(sticker);
                    stickerLayer.addView(sticker);
                }


            }
        });
    }

    @Override
    public void onResume() {

        cardUnselect1.setVisibility(View.VISIBLE);
        cardUnselect2.setVisibility(View.VISIBLE);
        cardUnselect3.setVisibility(View.VISIBLE);
        cardUnselect4.setVisibility(View.VISIBLE);

        cardSelect1.setVisibility(View.GONE);
        cardSelect2.setVisibility(View.GONE);
        cardSelect3.setVisibility(View.GONE);
        cardSelect4.setVisibility(View.GONE);

        backgroundItems.clear();
        backgroundCategories.clear();
        stickerItems.clear();
        overlayCategories.clear();
        overlayItems.clear();
        stickerCategories.clear();

        itemGrid.setVisibility(View.GONE);
        backButton.setVisibility(View.GONE);
        categoryGrid.setVisibility(View.GONE);

        super.onResume();

    }

    @Override
    public void onPause() {
        cardUnselect1.setVisibility(View.VISIBLE);
        cardUnselect2.setVisibility(View.VISIBLE);
        cardUnselect3.setVisibility(View.VISIBLE);
        cardUnselect4.setVisibility(View.VISIBLE);

        cardSelect1.setVisibility(View.GONE);
        cardSelect2.setVisibility(View.GONE);
        cardSelect3.setVisibility(View.GONE);
        cardSelect4.setVisibility(View.GONE);

        backgroundItems.clear();
        backgroundCategories.clear();
        stickerItems.clear();
        overlayCategories.clear();
        overlayItems.clear();
        stickerCategories.clear();

        itemGrid.setVisibility(View.GONE);
        backButton.setVisibility(View.GONE);
        categoryGrid.setVisibility(View.GONE);
        super.onPause();
    }

    @Override
    public void onDialogDismissed(int dialogId) {


    }

    @Override
    public void onColorSelected(int dialogId, int color) {
        // An ImageView draws its image over its background, so the image is cleared first to let
        // the colour show.
        blurView.setImageDrawable(null);
        blurView.setBackgroundColor(color);
        backgroundColor = color;
        backgroundSet = true;
    }

    /**
     * Copies the "Path" photos into the working files off the main thread, then loads them into
     * the first slots. It reads sourcePaths and the view fields of the enclosing activity.
     */
    public class PrepareImagesTask extends AsyncTask<Void, Void, Void> {

        SubsamplingScaleImageView[] mainImageViews;
        ImageView[] selectButtonViews;

        public PrepareImagesTask() {
            // The arrays are built when the task is constructed, so bindViews must already have
            // run. Index i of both arrays is slot i.
            mainImageViews = new SubsamplingScaleImageView[]{mainImage1, mainImage2, mainImage3, mainImage4, mainImage5};

            selectButtonViews = new ImageView[]{selectButton1, selectButton2, selectButton3, selectButton4, selectButton5};

        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            processLayout.setVisibility(View.VISIBLE);
            Animation rotationClockwise = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.rotate_clockwise);
            Animation rotationAntiClockwise = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.rotate_anticlockwise);
            bigGear.startAnimation(rotationClockwise);
            smallGear.startAnimation(rotationAntiClockwise);


        }

        @Override
        protected Void doInBackground(Void... arg0) {

            // Source i goes to working file i. A failed copy is only logged, and that slot later
            // loads whatever the file already holds.
            for (int i = 0; i < sourcePaths.length; i++) {
                String path = sourcePaths[i];
                File sourceFile = new File(path);
                String newPath = tempImagePaths[i];
                File destinationFile = new File(newPath);
                try {
                    FileCopier.copy(sourceFile, destinationFile);
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }

            return null;
        }


        @Override
        protected void onPostExecute(Void result) {
            super.onPostExecute(result);

            for (int i = 0; i < selectButtonViews.length; i++) {
                // Slots at or past the number of paths keep their select buttons. With three
                // paths, slots 0 to 2 load photos, slot 2 gets the listener, and slots 3 and 4 are
                // left as they are. With an empty array no slot gets the listener, so the spinner
                // stays.
                if (i < sourcePaths.length) {

                    mainImageViews[i].setImage(ImageSourceFactory.fromPath(tempImagePaths[i]));
                    mainImageViews[i].setVisibility(View.VISIBLE);
                    selectButtonViews[i].setVisibility(View.GONE);
                    if (i == sourcePaths.length - 1) {
                        // Only the last filled slot gets this listener. The spinner stays up, and
                        // neither ad is loaded, until that slot's photo has loaded or failed to.
                        mainImageViews[i].setOnImageEventListener(new SubsamplingScaleImageView.OnImageEventListener() {
                            @Override
                            public void onReady() {

                            }

                            @Override
                            public void onImageLoaded() {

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
                }
            }

        }
    }

    /**
     * Handles every slot pick. It matches the returned id to a slot, re-encodes the first chosen
     * photo into that slot's working file and reloads the slot from it.
     */
    private PhotoPicker.PhotoPickCallback imagePickCallbackMain =
            new PhotoPicker.PhotoPickCallback() {
                @Override
                public void onPickSuccess(int requestId, List<PhotoInfo> photoInfoList) {


                    // Only the first photo is used, so the list must hold at least one entry for
                    // the read below to succeed.
                    selectedPhotos.clear();
                    selectedPhotos.addAll(photoInfoList);

                    String photoPath;

                    photoPath = selectedPhotos.get(0).getPhotoPath();

                    if (requestId == imageRequestId1) {
                        if (photoInfoList != null) {
                            // Decoding first means a file that is not a readable image ends the
                            // pick with a toast, and the slot's old working file and picture stay
                            // as they were.
                            Bitmap avatarBMP = BitmapFactory.decodeFile(photoPath);
                            if (avatarBMP == null) {
                                onPickFailure(requestId, "Photo could not be read");
                                return;
                            }

                            // The folder is created if it is missing, so a pick works even when no
                            // photo was copied at start.
                            String dirPath = Environment.getExternalStorageDirectory() + File.separator + ".collagetemp";
                            File dir = new File(dirPath);
                            if (!dir.exists())
                                dir.mkdir();
                            File myFile = new File(dirPath + File.separator + "IMG1.jpeg");
                            FileOutputStream fos = null;
                            try {
                                fos = new FileOutputStream(myFile);
                            } catch (FileNotFoundException e) {
                                e.printStackTrace();
                                onPickFailure(requestId, "Photo could not be copied");
                                return;
                            }
                            // Re-encoding at quality 100 writes a JPEG whatever the source format
                            // was. The file written is the same path as tempImagePaths[0], which
                            // the reload below reads.
                            avatarBMP.compress(Bitmap.CompressFormat.JPEG, 100, fos);
                            try {
                                fos.close();
                            } catch (IOException e) {
                                e.printStackTrace();
                            }
                            selectButton1.setVisibility(View.GONE);
                            mainImage1.setVisibility(View.VISIBLE);
                            // Recycling first drops the slot's previous image so that the new file
                            // is loaded fresh.
                            mainImage1.recycle();

                            mainImage1.setImage(ImageSourceFactory.fromPath(tempImagePaths[0]));
                        }

                    } else if (requestId == imageRequestId2) {
                        // Slots 1 to 4 repeat the slot 0 steps with their own file names (IMG2 to
                        // IMG5), which match tempImagePaths[1] to [4].
                        if (photoInfoList != null) {
                            Bitmap avatarBMP = BitmapFactory.decodeFile(photoPath);
                            if (avatarBMP == null) {
                                onPickFailure(requestId, "Photo could not be read");
                                return;
                            }
                            String dirPath = Environment.getExternalStorageDirectory() + File.separator + ".collagetemp";
                            File dir = new File(dirPath);
                            if (!dir.exists())
                                dir.mkdir();
                            File myFile = new File(dirPath + File.separator + "IMG2.jpeg");
                            FileOutputStream fos = null;
                            try {
                                fos = new FileOutputStream(myFile);
                            } catch (FileNotFoundException e) {
                                e.printStackTrace();
                                onPickFailure(requestId, "Photo could not be copied");
                                return;
                            }
                            avatarBMP.compress(Bitmap.CompressFormat.JPEG, 100, fos);
                            try {
                                fos.close();
                            } catch (IOException e) {
                                e.printStackTrace();
                            }
                            selectButton2.setVisibility(View.GONE);
                            mainImage2.setVisibility(View.VISIBLE);
                            mainImage2.recycle();
                            mainImage2.setImage(ImageSourceFactory.fromPath(tempImagePaths[1]));

                        }

                    } else if (requestId == imageRequestId3) {
                        if (photoInfoList != null) {
                            Bitmap avatarBMP = BitmapFactory.decodeFile(photoPath);
                            if (avatarBMP == null) {
                                onPickFailure(requestId, "Photo could not be read");
                                return;
                            }
                            String dirPath = Environment.getExternalStorageDirectory() + File.separator + ".collagetemp";
                            File dir = new File(dirPath);
                            if (!dir.exists())
                                dir.mkdir();
                            File myFile = new File(dirPath + File.separator + "IMG3.jpeg");
                            FileOutputStream fos = null;
                            try {
                                fos = new FileOutputStream(myFile);
                            } catch (FileNotFoundException e) {
                                e.printStackTrace();
                                onPickFailure(requestId, "Photo could not be copied");
                                return;
                            }
                            avatarBMP.compress(Bitmap.CompressFormat.JPEG, 100, fos);
                            try {
                                fos.close();
                            } catch (IOException e) {
                                e.printStackTrace();
                            }
                            selectButton3.setVisibility(View.GONE);
                            mainImage3.setVisibility(View.VISIBLE);
                            mainImage3.recycle();
                            mainImage3.setImage(ImageSourceFactory.fromPath(tempImagePaths[2]));


                        }
                    } else if (requestId == imageRequestId4) {
                        if (photoInfoList != null) {
                            Bitmap avatarBMP = BitmapFactory.decodeFile(photoPath);
                            if (avatarBMP == null) {
                                onPickFailure(requestId, "Photo could not be read");
                                return;
                            }
                            String dirPath = Environment.getExternalStorageDirectory() + File.separator + ".collagetemp";
                            File dir = new File(dirPath);
                            if (!dir.exists())
                                dir.mkdir();
                            File myFile = new File(dirPath + File.separator + "IMG4.jpeg");
                            FileOutputStream fos = null;
                            try {
                                fos = new FileOutputStream(myFile);
                            } catch (FileNotFoundException e) {
                                e.printStackTrace();
                                onPickFailure(requestId, "Photo could not be copied");
                                return;
                            }
                            avatarBMP.compress(Bitmap.CompressFormat.JPEG, 100, fos);
                            try {
                                fos.close();
                            } catch (IOException e) {
                                e.printStackTrace();
                            }
                            selectButton4.setVisibility(View.GONE);
                            mainImage4.setVisibility(View.VISIBLE);
                            mainImage4.recycle();
                            mainImage4.setImage(ImageSourceFactory.fromPath(tempImagePaths[3]));


                        }
                    } else if (requestId == imageRequestId5) {
                        if (photoInfoList != null) {
                            Bitmap avatarBMP = BitmapFactory.decodeFile(photoPath);
                            if (avatarBMP == null) {
                                onPickFailure(requestId, "Photo could not be read");
                                return;
                            }
                            String dirPath = Environment.getExternalStorageDirectory() + File.separator + ".collagetemp";
                            File dir = new File(dirPath);
                            if (!dir.exists())
                                dir.mkdir();
                            File myFile = new File(dirPath + File.separator + "IMG5.jpeg");
                            FileOutputStream fos = null;
                            try {
                                fos = new FileOutputStream(myFile);
                            } catch (FileNotFoundException e) {
                                e.printStackTrace();
                                onPickFailure(requestId, "Photo could not be copied");
                                return;
                            }
                            avatarBMP.compress(Bitmap.CompressFormat.JPEG, 100, fos);
                            try {
                                fos.close();
                            } catch (IOException e) {
                                e.printStackTrace();
                            }
                            selectButton5.setVisibility(View.GONE);
                            mainImage5.setVisibility(View.VISIBLE);
                            mainImage5.recycle();
                            mainImage5.setImage(ImageSourceFactory.fromPath(tempImagePaths[4]));


                        }
                    }
                }


                @Override
                public void onPickFailure(int requestId, String errorMsg) {

                    // Called by the picker and by the failed-read and failed-copy branches above.
                    // It only shows the message, so the slot keeps its previous picture.
                    Toast.makeText(getApplicationContext(), errorMsg, Toast.LENGTH_SHORT).show();
                }
            };

    /**
     * Background photo pick. It loads the chosen file straight into blurView without copying it,
     * and any other request id is ignored.
     */
    private PhotoPicker.PhotoPickCallback imagePickCallbackBackground =
            new PhotoPicker.PhotoPickCallback() {
                @Override
                public void onPickSuccess(int requestId, List<PhotoInfo> photoInfoList) {


                    selectedPhotos.clear();
                    selectedPhotos.addAll(photoInfoList);

                    String photoPath;

                    photoPath = selectedPhotos.get(0).getPhotoPath();

                    if (requestId == pickPhotoRequestCode && photoInfoList != null) {

                        Picasso.with(getApplicationContext())
                                .load(new File(photoPath))
                                .memoryPolicy(MemoryPolicy.NO_CACHE)
                                .into(blurView);
                        // A photo now covers the view, so the flag no longer marks a colour
                        // background. backgroundColor keeps its last value.
                        backgroundSet = false;
                    }
                }

                @Override
                public void onPickFailure(int requestId, String errorMsg) {

                    Toast.makeText(getApplicationContext(), errorMsg, Toast.LENGTH_SHORT).show();
                }
            };

    /**
     * Separate id counters for image and text stickers. Both start at 0 and rise before use, so
     * the first sticker of each kind gets id 1. The two ranges may overlap, which is harmless
     * because each click listener only searches its own list.
     */
    int stickerImageId = 0, stickerTextId = 0;
    /**
     * Every sticker ever added stays in these lists. saveCollage and the sticker click listeners
     * walk them to hide controls.
     */
    private ArrayList<StickerImageView> stickerImages = new ArrayList<>();
    private ArrayList<StickerTextView> stickerTexts = new ArrayList<>();

    /**
     * index must be 0 to 4 to match the array. The slot's orientation advances by a quarter turn
     * on each call.
     */
    private void rotateImage(int index) {
        SubsamplingScaleImageView imageViews[] = new SubsamplingScaleImageView[]{mainImage1, mainImage2, mainImage3, mainImage4, mainImage5};

        int orientation = imageViews[index].getOrientation();

        // The value wraps within a full turn. For example, 0 becomes 90 and 270 becomes 0.
        int newOrientation = (orientation + 90) % 360;
        imageViews[index].setOrientation(newOrientation);

    }

}
