/*
 * An Android screen that builds a collage of up to four photos in one of eight layouts and saves
 * it as a JPEG. Photo paths arrive in the launching intent. A background task copies each one to a
 * fixed per-slot file, and each slot's zoomable view then shows that file. Replacing, editing,
 * blurring and rotating a slot all work on the same per-slot file. Four bottom tabs open grids for
 * backgrounds, overlays and stickers, or start the text editor. Saving draws the whole collage
 * layout into a bitmap, writes it to the save folder and opens the share screen. A stored counter
 * decides which ad unit the banner and interstitial use.
 */
package com.zaltetor.photo.collage;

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
 * The screen is its own color picker listener. onColorSelected receives the color chosen in the
 * dialog that the background category grid opens at position 1.
 */
public class FourCollageFrame extends AppCompatActivity implements ColorPickerDialogFragment.ColorPickerDialogListener {

    /**
     * These are the four photo slots, zoomable and pannable. Slot n (0 to 3) always shows the file
     * at savedImagePaths[n]. Delete hides a slot and shows its select button again in the same
     * place.
     */
    SubsamplingScaleImageView photoView1;
    SubsamplingScaleImageView photoView2;
    SubsamplingScaleImageView photoView3;
    SubsamplingScaleImageView photoView4;
    private ImageView blurImage;
    private ImageView select1Button;
    private ImageView select2Button;
    private ImageView select3Button;
    private ImageView select4Button;
    private ImageView overlayImage;
    private ImageView backButton;

    /**
     * This is the request code handed to the gallery picker when the background category at
     * position 0 is tapped. blurPickListener acts only when this code comes back.
     */
    private static int blurGalleryId = 150;

    RelativeLayout fullImageLayout;
    /**
     * Each tab has a pair of cards. When the select card is visible, that tab is open and its grid
     * is shown. When the unselect card is visible, the tab is closed. The back button and the
     * unselect handlers read which select card is visible, so that card's visibility is the only
     * record of which tab is open.
     */
    LinearLayout select1Card;
    LinearLayout select2Card;
    LinearLayout select3Card;
    LinearLayout select4Card;
    LinearLayout unselect1Card;
    LinearLayout unselect2Card;
    LinearLayout unselect3Card;
    LinearLayout unselect4Card;

    ImageView backgroundBlur;

    /**
     * onCreate sets these to 1000, 2000, 3000 and 4000. The picker passes the code back to
     * photoPickListener, which compares it with the int it gets (Integer unboxing) to choose the
     * slot. The four values must stay distinct, or one photo would land in the wrong slot.
     */
    Integer pickCode1;
    Integer pickCode2;
    Integer pickCode3;
    Integer pickCode4;
    GalleryConfig loaderConfig;
    ImageLoader imageLoader;
    DisplayOptions displayOptions;
    ThemeConfig themeConfig;
    PickerOptions pickerOptions;
    /**
     * The source paths from the launching intent. Entry i is copied into slot i, so the array may
     * hold at most four entries, one per entry in savedImagePaths.
     */
    String[] paths;

    FrameLayout stickerLayout;
    FrameLayout textLayout;

    LinearLayout bannerAdLayout;

    ImageView stickerIcon;
    ImageView textStickerIcon;
    ImageView backgroundIcon;
    ImageView textBackgroundIcon;
    ImageView overlayIcon;
    ImageView textOverlayIcon;

    Animation backgroundAnim;
    Animation overlayAnim;
    Animation stickerAnim;
    Animation unselect4Anim;

    RelativeLayout processLayout;
    ImageView bigGear;
    ImageView smallGear;

    /**
     * These hold the last result of the text editor. onActivityResult overwrites them on each
     * return with request code 50. A color of 0 means the editor gave none.
     */
    String textContent = null;
    String fontName = null;
    int textColor = 0;

    private AdView bannerAd;
    private InterstitialAd interstitialAd;
    private AdRequest adRequest;

    Toolbar toolbar;
    private TwoWayGridView categoryGrid, itemGrid;

    /**
     * One content layout per frame style, chosen by the "Position" intent extra. Every layout must
     * define all the view ids that bindViews looks up. There are eight entries, so valid positions
     * run from 0 to 7.
     */
    public Integer[] frameLayouts = {R.layout.four_collage_frame1, R.layout.four_collage_frame2,
            R.layout.four_collage_frame3, R.layout.four_collage_frame4, R.layout.four_collage_frame5,
            R.layout.four_collage_frame6, R.layout.four_collage_frame7, R.layout.four_collage_frame8,};

    ArrayListForCheckBOSTCatagory backgroundCategory;
    ArrayListForCheckBOSTCatagory overlayCategory;
    ArrayListForCheckBOSTCatagory stickerCategory;
    ArrayListForCheckBOSTItem backgroundItem;
    ArrayListForCheckBOSTItem overlayItem;
    ArrayListForCheckBOSTItem stickerItem;
    TextView selectedIdText;

    /**
     * onColorSelected records the picked background color here and sets backgroundChanged to true.
     * A photo picked as the background sets the flag back to false.
     */
    int backgroundColor = 0;
    Boolean backgroundChanged = false;
    Boolean collageSaved = false;

    /**
     * These lists back the category and item grids of the three tabs. Each show method clears and
     * rebuilds its own pair. onResume, onPause and the text result clear all six when the tabs
     * collapse.
     */
    private ArrayList<ArrayListForCheckBOSTCatagory> backgroundCategories = new ArrayList<>();
    private ArrayList<ArrayListForCheckBOSTItem> backgroundItems = new ArrayList<>();
    private ArrayList<ArrayListForCheckBOSTCatagory> overlayCategories = new ArrayList<>();
    private ArrayList<ArrayListForCheckBOSTItem> overlayItems = new ArrayList<>();
    private ArrayList<ArrayListForCheckBOSTCatagory> stickerCategories = new ArrayList<>();
    private ArrayList<ArrayListForCheckBOSTItem> stickerItems = new ArrayList<>();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Window features must be requested before any content is set, so this and the fullscreen
        // flag come ahead of super.onCreate and setContentView.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        this.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        super.onCreate(savedInstanceState);

        // If the "Position" extra is missing, the first frame layout is used. A value outside 0 to
        // 7 throws when it indexes frameLayouts.
        int frameIndex = getIntent().getIntExtra("Position", 0);

        setContentView(frameLayouts[frameIndex]);
        // bindViews runs after setContentView, because findViewById can only find views of the
        // inflated frame layout. The later steps (card listeners, adding the banner, the load
        // task) all use the bound fields, so that order must be kept.
        toolbar = (Toolbar) findViewById(R.id.tool_bar);
        toolbar.setTitleTextColor(Color.WHITE);
        setSupportActionBar(toolbar);
        getSupportActionBar().setTitle("Photo Collage");

        // Bind all views using standard findViewById
        bindViews();

        // Setup card click listeners
        setupCardListeners();

        // One request object serves both ads. Neither ad loads here; onImageLoaded in
        // LoadPhotosTask calls loadAd once the last photo shows.
        adRequest = new AdRequest.Builder().build();
        interstitialAd = new InterstitialAd(this);
        // Use the configured ad unit until the counter passes the limit, then the local demo unit
        int interstitialCount = AdCounter.getInterstitialCount(getApplication());
        // A stored limit outside 1 to 10 is replaced by 5. For example, a stored 0 or 12 gives a
        // limit of 5, and a stored 7 stays 7.
        int storedInterstitialLimit = AdCounter.getAdLimit(getApplication());
        int interstitialLimit=5;
        if (storedInterstitialLimit < 1 || storedInterstitialLimit > 10) {
            interstitialLimit = 5;
        } else {
            interstitialLimit = storedInterstitialLimit;
        }
        // With a limit of 5, a count of 3 takes the configured unit and stores 4. A count of 6
        // takes the demo unit and stores 7. The comparison is less than or equal, so a count equal
        // to the limit still gets the configured unit.
        if (interstitialCount <= interstitialLimit) {
            AdCounter.setInterstitialCount(getApplication(), interstitialCount + 1);
            Log.d("AdsNetworkAPI", "Interal: " + AdUnitIds.getInterstitialId(getApplication()));
            interstitialAd.setAdUnitId(AdUnitIds.getInterstitialId(getApplication()));
        } else {
            Log.d("AdsNetworkAPI", "countInteral:"+interstitialCount+" Local");
            AdCounter.setInterstitialCount(getApplication(), interstitialCount + 1);
            interstitialAd.setAdUnitId(getResources().getString(R.string.ad_interstial_demo));
            // This overrides the interstitialCount + 1 written just above. With a limit of 10, count 11 takes this
            // branch and also resets the counter to 1.
            if (interstitialCount >= 10) {
                AdCounter.setInterstitialCount(getApplication(), 1);
            }
        }


        // The banner follows the same counter rule as the interstitial but keeps its own counter.
        // For example, with a limit of 5, a banner count of 10 takes the demo unit, stores 11, and
        // is then reset to 1. The next launch therefore uses the configured unit again.
        bannerAd = new AdView(this);
        bannerAd.setAdSize(AdSize.BANNER);
        int bannerCount = AdCounter.getBannerCount(getApplication());
        int storedBannerLimit = AdCounter.getAdLimit(getApplication());
        int bannerLimit=5;
        if (storedBannerLimit < 1 || storedBannerLimit > 10) {
            bannerLimit = 5;
        } else {
            bannerLimit = storedBannerLimit;
        }
        if (bannerCount <= bannerLimit) {
            AdCounter.setBannerCount(getApplication(), bannerCount + 1);
            Log.d("AdsNetworkAPI", "i:"+bannerCount+" Banner: "+AdUnitIds.getBannerId(getApplication()));
            bannerAd.setAdUnitId(AdUnitIds.getBannerId(getApplication()));
        } else {
            Log.d("AdsNetworkAPI", "i:"+bannerCount+" Local");
            AdCounter.setBannerCount(getApplication(), bannerCount + 1);
            bannerAd.setAdUnitId(getResources().getString(R.string.ad_banner_demo));
            if (bannerCount >= 10) {
                AdCounter.setBannerCount(getApplication(), 1);
            }
        }
        // bannerAdLayout comes from bindViews, so every frame layout needs a BannerAd container.
        // The banner is only attached here; it loads later in onImageLoaded.
        bannerAdLayout.addView(bannerAd);

        // getStringArrayExtra gives null when the "Path" extra is absent. LoadPhotosTask reads
        // paths.length in the background and again in onPostExecute, so the launching screen must
        // supply the array.
        paths = getIntent().getStringArrayExtra("Path");

        // A default background is shown at once. A background photo, blur, color or item from the
        // grids replaces it later on blurImage, the separate layer.
        backgroundBlur.setImageResource(AppResources.defaultBlurBackground);

        // Load photos in background
        new LoadPhotosTask().execute();

        pickCode1 = 1000;
        pickCode2 = 2000;
        pickCode3 = 3000;
        pickCode4 = 4000;

        // This list is shared by both pick callbacks, which clear it and refill it with each
        // result before reading its first entry.
        selectedPhotos = new ArrayList<>();
        selectedPhotos.clear();
        // All four tabs start closed. onResume, which runs right after onCreate, sets the same
        // closed state again.
        select1Card.setVisibility(View.GONE);
        select2Card.setVisibility(View.GONE);
        select3Card.setVisibility(View.GONE);
        select4Card.setVisibility(View.GONE);

        // The picker theme and options are built once and reused for every gallery open on this
        // screen, both from the slot buttons and from the Change and background-gallery paths.
        themeConfig = new ThemeConfig.Builder()
                .setPreviewBackground(getApplicationContext().getResources().getDrawable(R.drawable.background_image))
                .setEditPhotoBackground(getApplicationContext().getResources().getDrawable(R.drawable.background_image)).setTitleBarBackgroundColor(R.color.transpent)
                .setCheckSelectedColor(R.color.transpent).setTitleBarTextColor(R.color.transpent).setTitleBarBackgroundColor(R.color.white)
                .setFabNormalColor(R.color.transpent).setIconColor(Color.BLACK).build();
        imageLoader = new GlideImageLoader();
        displayOptions = new DisplayOptions(false, true);
        pickerOptions = new PickerOptions.PickerOptionsBuilder().setEnableCamera(true).setEnableEdit(true)
                .setEnableCrop(true).setEnableRotate(true).setEnablePreview(true).setCropSquare(false)
                .setForceCrop(false).setForceCropEdit(false).build();

        stickerAnim = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.anim_jump);
        unselect4Anim = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.anim_jump);
        backgroundAnim = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.anim_jump);
        overlayAnim = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.anim_jump);

        // Each select button rebuilds the loader config and re-initializes the picker before
        // opening it, so the picker always runs with this screen's theme and options. The buttons
        // differ only in the request code, which photoPickListener turns back into slot 0 to 3.
        select1Button.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                loaderConfig = new GalleryConfig.ImageLoaderConfigBuilder(getApplicationContext(), imageLoader, themeConfig).setPickerOptions(pickerOptions)
                        .setDisplayOptions(new DisplayOptions(false, true)).build();
                PhotoPicker.init(loaderConfig);
                PhotoPicker.openGallery(pickCode1, pickerOptions, photoPickListener);
            }

        });

        select2Button.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                loaderConfig = new GalleryConfig.ImageLoaderConfigBuilder(getApplicationContext(), imageLoader, themeConfig).setPickerOptions(pickerOptions)
                        .setDisplayOptions(new DisplayOptions(false, true)).build();
                PhotoPicker.init(loaderConfig);
                PhotoPicker.openGallery(pickCode2, pickerOptions, photoPickListener);
            }

        });

        select3Button.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                loaderConfig = new GalleryConfig.ImageLoaderConfigBuilder(getApplicationContext(), imageLoader, themeConfig).setPickerOptions(pickerOptions)
                        .setDisplayOptions(new DisplayOptions(false, true)).build();
                PhotoPicker.init(loaderConfig);
                PhotoPicker.openGallery(pickCode3, pickerOptions, photoPickListener);
            }

        });

        select4Button.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                loaderConfig = new GalleryConfig.ImageLoaderConfigBuilder(getApplicationContext(), imageLoader, themeConfig).setPickerOptions(pickerOptions)
                        .setDisplayOptions(new DisplayOptions(false, true)).build();
                PhotoPicker.init(loaderConfig);
                PhotoPicker.openGallery(pickCode4, pickerOptions, photoPickListener);
            }

        });

        // A long press on a photo opens its options
        final GestureDetector gestureDetector0 = new GestureDetector(this, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public void onLongPress(MotionEvent e) {
                showPhotoOptions(0);
            }
        });

        // Each detector passes a fixed slot index to showPhotoOptions. Indexes 0 to 3 match
        // photoView1 to photoView4 and the entries of savedImagePaths.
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

        // The detector's result is returned as this listener's result. SimpleOnGestureListener
        // reports a touch-down as unhandled, so the image view still receives the event for its
        // own pan and zoom. The detector still sees the whole gesture and can fire onLongPress.
        photoView1.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent e) {
                return gestureDetector0.onTouchEvent(e);
            }
        });

        photoView2.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent e) {
                return gestureDetector1.onTouchEvent(e);
            }
        });

        photoView3.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent e) {
                return gestureDetector2.onTouchEvent(e);
            }
        });

        photoView4.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent e) {
                return gestureDetector3.onTouchEvent(e);
            }
        });

        // A view holds one click listener, so this replaces the identical handler set in
        // setupCardListeners. It returns from an item grid to the category grid of whichever tab
        // is open. It does this by rebuilding that tab's categories, which also clears its item
        // list. If no select card is visible, the click does nothing.
        backButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (select1Card.getVisibility() == View.VISIBLE) {
                    itemGrid.setVisibility(View.GONE);
                    backButton.setVisibility(View.GONE);
                    categoryGrid.setVisibility(View.VISIBLE);
                    showBackgroundCategories();
                } else if (select2Card.getVisibility() == View.VISIBLE) {
                    itemGrid.setVisibility(View.GONE);
                    backButton.setVisibility(View.GONE);
                    categoryGrid.setVisibility(View.VISIBLE);
                    showOverlayCategories();
                } else if (select3Card.getVisibility() == View.VISIBLE) {
                    itemGrid.setVisibility(View.GONE);
                    backButton.setVisibility(View.GONE);
                    categoryGrid.setVisibility(View.VISIBLE);
                    showStickerCategories();
                }
            }

        });
    }

    /**
     * This wires the back button and the tab cards. Clicking a select card (an open tab) closes it
     * and hides every grid. Clicking an unselect card opens that tab and closes the others. The
     * fourth tab does not open a grid; it starts the text editor.
     */
    private void setupCardListeners() {
        backButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (select1Card.getVisibility() == View.VISIBLE) {
                    itemGrid.setVisibility(View.GONE);
                    backButton.setVisibility(View.GONE);
                    categoryGrid.setVisibility(View.VISIBLE);
                    showBackgroundCategories();
                } else if (select2Card.getVisibility() == View.VISIBLE) {
                    itemGrid.setVisibility(View.GONE);
                    backButton.setVisibility(View.GONE);
                    categoryGrid.setVisibility(View.VISIBLE);
                    showOverlayCategories();
                } else if (select3Card.getVisibility() == View.VISIBLE) {
                    itemGrid.setVisibility(View.GONE);
                    backButton.setVisibility(View.GONE);
                    categoryGrid.setVisibility(View.VISIBLE);
                    showStickerCategories();
                }
            }

        });


        // Closing the background tab leaves every tab closed. All grids and the back button are
        // hidden, so nothing stays on screen from the previous panel.
        select1Card.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                backgroundIcon.startAnimation(backgroundAnim);
                select1Card.setVisibility(View.GONE);
                unselect1Card.setVisibility(View.VISIBLE);
                unselect2Card.setVisibility(View.VISIBLE);
                unselect3Card.setVisibility(View.VISIBLE);
                unselect4Card.setVisibility(View.VISIBLE);
                itemGrid.setVisibility(View.GONE);
                backButton.setVisibility(View.GONE);
                categoryGrid.setVisibility(View.GONE);


            }
        });

        select2Card.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                overlayIcon.startAnimation(overlayAnim);
                select2Card.setVisibility(View.GONE);
                unselect2Card.setVisibility(View.VISIBLE);
                unselect2Card.setVisibility(View.VISIBLE);
                unselect3Card.setVisibility(View.VISIBLE);
                unselect4Card.setVisibility(View.VISIBLE);
                itemGrid.setVisibility(View.GONE);
                backButton.setVisibility(View.GONE);
                categoryGrid.setVisibility(View.GONE);

            }
        });

        select3Card.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                stickerIcon.startAnimation(stickerAnim);
                select3Card.setVisibility(View.GONE);
                unselect3Card.setVisibility(View.VISIBLE);
                unselect2Card.setVisibility(View.VISIBLE);
                unselect3Card.setVisibility(View.VISIBLE);
                unselect4Card.setVisibility(View.VISIBLE);
                itemGrid.setVisibility(View.GONE);
                backButton.setVisibility(View.GONE);
                categoryGrid.setVisibility(View.GONE);

            }
        });

        // Opening the background tab first plays the bounce on any other tab that was open, then
        // swaps this tab's cards. It shows the category grid filled by showBackgroundCategories.
        // Finally it closes the other tabs, so only one select card is visible afterwards.
        unselect1Card.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (select2Card.getVisibility() == View.VISIBLE) {
                    overlayIcon.startAnimation(overlayAnim);
                }
                if (select3Card.getVisibility() == View.VISIBLE) {
                    stickerIcon.startAnimation(stickerAnim);
                }

                textBackgroundIcon.startAnimation(backgroundAnim);

                unselect1Card.setVisibility(View.GONE);
                select1Card.setVisibility(View.VISIBLE);

                itemGrid.setVisibility(View.GONE);
                backButton.setVisibility(View.GONE);
                categoryGrid.setVisibility(View.VISIBLE);
                showBackgroundCategories();

                unselect2Card.setVisibility(View.VISIBLE);
                unselect3Card.setVisibility(View.VISIBLE);
                unselect4Card.setVisibility(View.VISIBLE);

                select2Card.setVisibility(View.GONE);
                select3Card.setVisibility(View.GONE);
                select4Card.setVisibility(View.GONE);

            }
        });

        // Opening the overlay tab plays its bounce on the plain icon and on the labelled icon, and
        // on any other open tab. It then shows the overlay categories and closes the other tabs.
        unselect2Card.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                overlayIcon.startAnimation(overlayAnim);
                if (select1Card.getVisibility() == View.VISIBLE) {
                    backgroundIcon.startAnimation(backgroundAnim);
                }
                if (select3Card.getVisibility() == View.VISIBLE) {
                    stickerIcon.startAnimation(stickerAnim);
                }

                textOverlayIcon.startAnimation(overlayAnim);

                unselect2Card.setVisibility(View.GONE);
                select2Card.setVisibility(View.VISIBLE);

                itemGrid.setVisibility(View.GONE);
                backButton.setVisibility(View.GONE);
                categoryGrid.setVisibility(View.VISIBLE);

                showOverlayCategories();

                unselect1Card.setVisibility(View.VISIBLE);
                unselect3Card.setVisibility(View.VISIBLE);
                unselect4Card.setVisibility(View.VISIBLE);

                select1Card.setVisibility(View.GONE);
                select3Card.setVisibility(View.GONE);
                select4Card.setVisibility(View.GONE);

            }
        });

        // Opening the sticker tab works like the other two. The sticker categories replace
        // whatever the category grid held, and the background and overlay tabs are closed.
        unselect3Card.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                textStickerIcon.startAnimation(stickerAnim);
                if (select1Card.getVisibility() == View.VISIBLE) {
                    backgroundIcon.startAnimation(backgroundAnim);
                }
                if (select2Card.getVisibility() == View.VISIBLE) {
                    overlayIcon.startAnimation(overlayAnim);
                }

                unselect3Card.setVisibility(View.GONE);
                select3Card.setVisibility(View.VISIBLE);

                itemGrid.setVisibility(View.GONE);
                backButton.setVisibility(View.GONE);
                categoryGrid.setVisibility(View.VISIBLE);

                showStickerCategories();

                unselect2Card.setVisibility(View.VISIBLE);
                unselect1Card.setVisibility(View.VISIBLE);
                unselect4Card.setVisibility(View.VISIBLE);

                select2Card.setVisibility(View.GONE);
                select1Card.setVisibility(View.GONE);
                select4Card.setVisibility(View.GONE);

            }
        });

        // The text tab waits for its bounce to finish before acting. The listener is set again on
        // each click, which replaces the previous one, so a single click starts the text editor
        // once. startAnimation only schedules the animation, so the listener is attached before
        // the animation can end.
        unselect4Card.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                unselect4Card.startAnimation(unselect4Anim);
                unselect4Anim.setAnimationListener(new Animation.AnimationListener() {

                    @Override
                    public void onAnimationStart(Animation arg0) {

                    }

                    @Override
                    public void onAnimationRepeat(Animation arg0) {

                    }

                    @Override
                    public void onAnimationEnd(Animation arg0) {
                        // Both grids are visible only in an in-between state. Here the item grid
                        // is dropped and the category grid is kept. In every other state the grids
                        // stay as they are.
                        if (itemGrid.getVisibility() == View.VISIBLE && categoryGrid.getVisibility() == View.VISIBLE) {
                            itemGrid.setVisibility(View.GONE);
                            backButton.setVisibility(View.GONE);
                            categoryGrid.setVisibility(View.VISIBLE);

                        }

                        unselect2Card.setVisibility(View.VISIBLE);
                        unselect3Card.setVisibility(View.VISIBLE);
                        unselect1Card.setVisibility(View.VISIBLE);

                        select2Card.setVisibility(View.GONE);
                        select3Card.setVisibility(View.GONE);
                        select1Card.setVisibility(View.GONE);

                        // The editor's result comes back in onActivityResult with request code 50,
                        // which adds a text sticker.
                        openTextEditor();

                    }
                });
            }
        });
    }

    /**
     * Every frame layout must define all of these ids. findViewById returns null for an id that is
     * missing, and the next call on that field would then throw.
     */
    private void bindViews() {
        photoView1 = (SubsamplingScaleImageView) findViewById(R.id.img_main1);
        photoView2 = (SubsamplingScaleImageView) findViewById(R.id.img_main2);
        photoView3 = (SubsamplingScaleImageView) findViewById(R.id.img_main3);
        photoView4 = (SubsamplingScaleImageView) findViewById(R.id.img_main4);
        blurImage = (ImageView) findViewById(R.id.img_blur);
        select1Button = (ImageView) findViewById(R.id.img_main_select1);
        select2Button = (ImageView) findViewById(R.id.img_main_select2);
        select3Button = (ImageView) findViewById(R.id.img_main_select3);
        select4Button = (ImageView) findViewById(R.id.img_main_select4);
        overlayImage = (ImageView) findViewById(R.id.Overlay);
        categoryGrid = (TwoWayGridView) findViewById(R.id.gridviewForBOSTCatagory);
        itemGrid = (TwoWayGridView) findViewById(R.id.gridviewForBOSTItem);
        backButton = (ImageView) findViewById(R.id.back);
        fullImageLayout = (RelativeLayout) findViewById(R.id.rlout_full_img);
        select1Card = (LinearLayout) findViewById(R.id.card_view_select1);
        select2Card = (LinearLayout) findViewById(R.id.card_view_select2);
        select3Card = (LinearLayout) findViewById(R.id.card_view_select3);
        select4Card = (LinearLayout) findViewById(R.id.card_view_select4);
        unselect1Card = (LinearLayout) findViewById(R.id.card_view_unselect1);
        unselect2Card = (LinearLayout) findViewById(R.id.card_view_unselect2);
        unselect3Card = (LinearLayout) findViewById(R.id.card_view_unselect3);
        unselect4Card = (LinearLayout) findViewById(R.id.card_view_unselect4);
        backgroundBlur = (ImageView) findViewById(R.id.BackgroundBlurLayer);
        textLayout = (FrameLayout) findViewById(R.id.TextLayout);
        stickerLayout = (FrameLayout) findViewById(R.id.StickerLayout);
        processLayout = (RelativeLayout) findViewById(R.id.processLout);
        bigGear = (ImageView) findViewById(R.id.bigGear);
        smallGear = (ImageView) findViewById(R.id.smallGear);
        bannerAdLayout = (LinearLayout) findViewById(R.id.BannerAd);
        stickerIcon = (ImageView) findViewById(R.id.ImageWithoutTextSticker);
        textStickerIcon = (ImageView) findViewById(R.id.ImageWithTextSticker);
        backgroundIcon = (ImageView) findViewById(R.id.ImageWithoutTextBackground);
        textBackgroundIcon = (ImageView) findViewById(R.id.ImageWithTextBackground);
        overlayIcon = (ImageView) findViewById(R.id.ImageWithoutTextOverlay);
        textOverlayIcon = (ImageView) findViewById(R.id.ImageWithTextOverlay);
    }

    /**
     * Loads the interstitial ad once the photos are shown.
     */
    private void loadInterstitialAd() {
        interstitialAd.loadAd(adRequest);
    }

    /**
     * Each pick callback clears this and copies in its own result. It therefore holds only the
     * latest pick and is not a history.
     */
    private List<PhotoInfo> selectedPhotos;
    /**
     * Handles photos picked into a slot. The first picked photo is decoded and re-encoded into the
     * slot's temp file, then the slot view reloads that file. Edit, blur and save all read the
     * slot file later, so the picked photo is not referenced by its own path afterwards.
     */
    private PhotoPicker.PhotoPickCallback photoPickListener = new PhotoPicker.PhotoPickCallback() {

        @Override
        public void onPickSuccess(int requestCode, List<PhotoInfo> pList) {
            selectedPhotos.clear();
            selectedPhotos.addAll(pList);
            // The list must have at least one entry; get(0) throws on an empty result.
            String path = selectedPhotos.get(0).getPhotoPath();

            if (requestCode == pickCode1) {

                if (pList != null) {

                    // decodeFile returns null for a file it cannot decode. That case is reported
                    // through onPickFailure as a toast, and the slot keeps its current image.
                    Bitmap photoBitmap = BitmapFactory.decodeFile(path);
                    if (photoBitmap == null) {
                        onPickFailure(requestCode, "Photo could not be read");
                        return;
                    }
                    // mkdir creates only the last folder, so the external storage root must
                    // already exist. The folder is the same one that savedImagePaths points into.
                    String fullImagePath = Environment.getExternalStorageDirectory() + File.separator + ".collagetemp";

                    File collageDir = new File(fullImagePath);
                    if (!collageDir.exists()) {
                        collageDir.mkdir();
                    }
                    // IMG1.jpeg is the same file as savedImagePaths[0], so the view reload below
                    // reads back what was just written.
                    File IMG = new File(fullImagePath + File.separator + "IMG1.jpeg");
                    FileOutputStream out = null;
                    try {
                        out = new FileOutputStream(IMG);
                    } catch (FileNotFoundException e) {
                        e.printStackTrace();
                        onPickFailure(requestCode, "Photo could not be copied");
                        return;
                    }
                    // The whole decoded bitmap is written at quality 100, so the slot file matches
                    // the picked photo's pixels. Opening the stream truncates any earlier file for
                    // this slot.
                    photoBitmap.compress(Bitmap.CompressFormat.JPEG, 100, out);

                    try {
                        out.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }

                    // Hiding the select button and showing the view is what marks the slot as
                    // filled, and it undoes an earlier Delete of the slot.
                    select1Button.setVisibility(View.GONE);
                    photoView1.setVisibility(View.VISIBLE);
                    // recycle clears the view's current image first, so the new file at the same
                    // path is decoded again and not kept from the old state.
                    photoView1.recycle();

                    photoView1.setImage(ImageSourceFactory.fromPath(savedImagePaths[0]));
                }
            } else if (requestCode == pickCode2) {

                if (pList != null) {


                    Bitmap photoBitmap = BitmapFactory.decodeFile(path);
                    if (photoBitmap == null) {
                        onPickFailure(requestCode, "Photo could not be read");
                        return;
                    }
                    String fullImagePath = Environment.getExternalStorageDirectory() + File.separator + ".collagetemp";

                    File collageDir = new File(fullImagePath);
                    if (!collageDir.exists()) {
                        collageDir.mkdir();
                    }
                    File IMG = new File(fullImagePath + File.separator + "IMG2.jpeg");
                    FileOutputStream out = null;
                    try {
                        out = new FileOutputStream(IMG);
                    } catch (FileNotFoundException e) {
                        e.printStackTrace();
                        onPickFailure(requestCode, "Photo could not be copied");
                        return;
                    }
                    photoBitmap.compress(Bitmap.CompressFormat.JPEG, 100, out);

                    try {
                        out.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }

                    select2Button.setVisibility(View.GONE);
                    photoView2.setVisibility(View.VISIBLE);
                    photoView2.recycle();

                    photoView2.setImage(ImageSourceFactory.fromPath(savedImagePaths[1]));
                }
            } else if (requestCode == pickCode3) {

                if (pList != null) {


                    Bitmap photoBitmap = BitmapFactory.decodeFile(path);
                    if (photoBitmap == null) {
                        onPickFailure(requestCode, "Photo could not be read");
                        return;
                    }
                    String fullImagePath = Environment.getExternalStorageDirectory() + File.separator + ".collagetemp";

                    File collageDir = new File(fullImagePath);
                    if (!collageDir.exists()) {
                        collageDir.mkdir();
                    }
                    File IMG = new File(fullImagePath + File.separator + "IMG3.jpeg");
                    FileOutputStream out = null;
                    try {
                        out = new FileOutputStream(IMG);
                    } catch (FileNotFoundException e) {
                        e.printStackTrace();
                        onPickFailure(requestCode, "Photo could not be copied");
                        return;
                    }
                    photoBitmap.compress(Bitmap.CompressFormat.JPEG, 100, out);

                    try {
                        out.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }

                    select3Button.setVisibility(View.GONE);
                    photoView3.setVisibility(View.VISIBLE);
                    photoView3.recycle();

                    photoView3.setImage(ImageSourceFactory.fromPath(savedImagePaths[2]));
                }
            } else if (requestCode == pickCode4) {

                if (pList != null) {


                    Bitmap photoBitmap = BitmapFactory.decodeFile(path);
                    if (photoBitmap == null) {
                        onPickFailure(requestCode, "Photo could not be read");
                        return;
                    }
                    String fullImagePath = Environment.getExternalStorageDirectory() + File.separator + ".collagetemp";

                    File collageDir = new File(fullImagePath);
                    if (!collageDir.exists()) {
                        collageDir.mkdir();
                    }
                    File IMG = new File(fullImagePath + File.separator + "IMG4.jpeg");
                    FileOutputStream out = null;
                    try {
                        out = new FileOutputStream(IMG);
                    } catch (FileNotFoundException e) {
                        e.printStackTrace();
                        onPickFailure(requestCode, "Photo could not be copied");
                        return;
                    }
                    photoBitmap.compress(Bitmap.CompressFormat.JPEG, 100, out);

                    try {
                        out.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }

                    select4Button.setVisibility(View.GONE);
                    photoView4.setVisibility(View.VISIBLE);
                    photoView4.recycle();

                    photoView4.setImage(ImageSourceFactory.fromPath(savedImagePaths[3]));
                }
            }
        }

        @Override
        public void onPickFailure(int requestCode, String errorMsg) {
            Toast.makeText(getApplicationContext(), errorMsg, Toast.LENGTH_SHORT).show();
        }
    };

    /**
     * Copies the intent's photos into the slot files without blocking the UI thread. A gear
     * animation runs until the last filled slot reports its image. When that happens, the progress
     * layer is hidden and both ads load.
     */
    public class LoadPhotosTask extends AsyncTask<Void, Void, Void> {

        /**
         * These arrays are filled when the task object is created, in onCreate after bindViews.
         * They therefore hold the bound views and not nulls.
         */
        SubsamplingScaleImageView[] photoViews = {photoView1, photoView2, photoView3, photoView4};
        ImageView[] selectButtons = {select1Button, select2Button, select3Button, select4Button};

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            processLayout.setVisibility(View.VISIBLE);
            Animation rotateclockwise = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.rotate_clockwise);
            Animation rotateanticlockwise = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.rotate_anticlockwise);
            bigGear.startAnimation(rotateclockwise);
            smallGear.startAnimation(rotateanticlockwise);
        }

        @Override
        protected Void doInBackground(Void... voids) {
            // Source i goes to savedImagePaths[i]. A failed copy is only logged and the loop goes
            // on, so the other slots still get their files.
            for (int i = 0; i < paths.length; i++) {
                String imageName = paths[i];
                File fromfile = new File(imageName);
                File tofile = new File(savedImagePaths[i]);
                try {
                    FileCopier.copy(fromfile, tofile);
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);
            // All photos copied - set up the views
            for (int i = 0; i < selectButtons.length; i++) {
                // Slots at or past paths.length keep their select buttons. For example, with three
                // paths, slots 0 to 2 show photos and slot 3 stays empty. With an empty array no
                // slot is filled and no listener is attached below.
                if (i < paths.length) {
                    photoViews[i].setImage(ImageSourceFactory.fromPath(savedImagePaths[i]));
                    photoViews[i].setVisibility(View.VISIBLE);
                    selectButtons[i].setVisibility(View.GONE);
                    // Listen on the last photo to know when loading is over
                    if (i == paths.length - 1) {
                        // Only the last filled slot gets this listener. In the three-path example
                        // that is slot 2, and the progress layer ends when slot 2's image has
                        // loaded or failed to load.
                        photoViews[i].setOnImageEventListener(new SubsamplingScaleImageView.OnImageEventListener() {
                            @Override
                            public void onImageLoaded() {
                                // Last photo ready - hide progress and load the ads
                                bigGear.clearAnimation();
                                smallGear.clearAnimation();
                                processLayout.setVisibility(View.GONE);
                                // The ads load only here, so they wait until the photos show. The
                                // interstitial is shown later, on exit or save, and only if it has
                                // finished loading by then.
                                bannerAd.loadAd(adRequest);
                                loadInterstitialAd();
                            }

                            @Override
                            public void onReady() {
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
     * This routes every returned result by request code. Code 50 comes from the text editor. Codes
     * 11 to 14 are edits of slots 0 to 3. Code 10 carries an image for the background layer. A
     * result that is not OK is dropped at the first line, so the inner checks always see OK.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (resultCode != RESULT_OK) return;

        if (requestCode == 50) {
            if (resultCode == RESULT_OK) {

                textContent = data.getStringExtra("Text");
                textColor = data.getIntExtra("Color", 0);
                fontName = data.getStringExtra("Font");

                // Each returned text becomes a new sticker in textLayout. Earlier stickers stay on
                // screen and in stickerTexts, which saving and the click handlers walk through.
                StickerTextView st = new StickerTextView(getApplicationContext());
                // The counter starts at 0, so the first text sticker gets id 1. These ids are
                // compared only inside stickerTexts. An image sticker with the same number is kept
                // apart because it lives in the other list.
                textIdCounter++;
                st.setId(textIdCounter);
                st.setText(textContent);
                // 0 means the editor returned no color, so the sticker keeps its default. As ARGB,
                // 0 is fully transparent black, so that exact color cannot be applied.
                if (textColor != 0) {
                    st.setTextColor(textColor);
                }
                if (fontName != null) {
                    st.setTextFamily(fontName);
                }
                stickerTexts.add(st);

                st.setControlItemsHidden(true);

                // A tap on a sticker whose controls show just hides them. Otherwise the tapped
                // sticker gets its controls and is brought to the top, while every other text
                // sticker and all image stickers lose theirs. As a result, at most one sticker
                // shows controls after a tap.
                st.setOnStickerClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View textSticker) {
                        if (st.isControlItemsShown()) {
                            st.setControlItemsHidden(true);
                        } else {
                            for (int i = 0; i < stickerTexts.size(); i++) {
                                if (stickerTexts.get(i).getId() == textSticker.getId()) {
                                    stickerTexts.get(i).setControlItemsHidden(false);
                                    stickerTexts.get(i).bringToFront();
                                } else {
                                    stickerTexts.get(i).setControlItemsHidden(true);
                                }
                            }

                            for (int i = 0; i < stickerImages.size(); i++) {
                                StickerImageView stickerView = stickerImages.get(i);
                                if (stickerView != null) {
                                    stickerView.setControlItemsHidden(true);
                                }
                            }
                        }
                    }

                });

                textLayout.addView(st);

                // Coming back from the editor closes every tab and drops all grid lists. onResume,
                // which runs after this result, sets the same closed state again.
                unselect1Card.setVisibility(View.VISIBLE);
                unselect2Card.setVisibility(View.VISIBLE);
                unselect3Card.setVisibility(View.VISIBLE);
                unselect4Card.setVisibility(View.VISIBLE);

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
            if (resultCode == RESULT_OK) {
                // The "ImageUri" extra is parsed as a URI and shown directly on the background
                // layer. The old drawable is cleared first so the new image replaces it.
                String selectedImageString = data.getStringExtra("ImageUri");
                Uri selectedImageUri = Uri.parse(selectedImageString);

                blurImage.setImageDrawable(null);
                blurImage.setImageURI(selectedImageUri);
            }
        } else if (requestCode == 11) {
            if (resultCode == RESULT_OK) {
                String selectedImageString = data.getStringExtra("ImageUri");
                Uri selectedImageUri = Uri.parse(selectedImageString);

                // getPath takes only the path part of the URI. This works when the editor returns
                // a file URI; the copy then overwrites slot 0's file.
                String fileString = selectedImageUri.getPath();

                File fromfile = new File(fileString);
                String fileName = savedImagePaths[0];
                File tofile = new File(fileName);
                try {
                    FileCopier.copy(fromfile, tofile);
                } catch (IOException e) {
                    e.printStackTrace();
                }
                // After the copy, the slot view reloads from its own file, so later edits, blurs
                // and saves see the edited image.
                photoView1.setImage(ImageSourceFactory.fromPath(savedImagePaths[0]));
            }
        } else if (requestCode == 12) {
            if (resultCode == RESULT_OK) {
                String selectedImageString = data.getStringExtra("ImageUri");
                Uri selectedImageUri = Uri.parse(selectedImageString);

                String fileString = selectedImageUri.getPath();

                File fromfile = new File(fileString);
                String fileName = savedImagePaths[1];
                File tofile = new File(fileName);
                try {
                    FileCopier.copy(fromfile, tofile);
                } catch (IOException e) {
                    e.printStackTrace();
                }
                photoView2.setImage(ImageSourceFactory.fromPath(savedImagePaths[1]));
            }
        } else if (requestCode == 13) {
            if (resultCode == RESULT_OK) {
                String selectedImageString = data.getStringExtra("ImageUri");
                Uri selectedImageUri = Uri.parse(selectedImageString);

                String fileString = selectedImageUri.getPath();

                File fromfile = new File(fileString);
                String fileName = savedImagePaths[2];
                File tofile = new File(fileName);
                try {
                    FileCopier.copy(fromfile, tofile);
                } catch (IOException e) {
                    e.printStackTrace();
                }
                photoView3.setImage(ImageSourceFactory.fromPath(savedImagePaths[2]));
            }
        } else if (requestCode == 14) {
            if (resultCode == RESULT_OK) {
                String selectedImageString = data.getStringExtra("ImageUri");
                Uri selectedImageUri = Uri.parse(selectedImageString);

                String fileString = selectedImageUri.getPath();

                File fromfile = new File(fileString);
                String fileName = savedImagePaths[3];
                File tofile = new File(fileName);
                try {
                    FileCopier.copy(fromfile, tofile);
                } catch (IOException e) {
                    e.printStackTrace();
                }
                photoView4.setImage(ImageSourceFactory.fromPath(savedImagePaths[3]));
            }
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {

        getMenuInflater().inflate(R.menu.save, menu);
        return true;

    }

    /**
     * Save writes the collage and returns false. Other items go to the default handling.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        switch (item.getItemId()) {
            case R.id.save:
                saveCollage();
                break;
            default:
                return super.onOptionsItemSelected(item);
        }
        return false;

    }

    /**
     * These are the fixed per-slot files: index n is the file for slot n, named IMG(n+1).jpeg. The
     * paths are computed when the activity object is created. Every copy, edit and reload writes
     * to or reads from these four paths.
     */
    String[] savedImagePaths = {Environment.getExternalStorageDirectory() + File.separator + ".collagetemp" + File.separator + "IMG1.jpeg",
            Environment.getExternalStorageDirectory() + File.separator + ".collagetemp" + File.separator + "IMG2.jpeg",
            Environment.getExternalStorageDirectory() + File.separator + ".collagetemp" + File.separator + "IMG3.jpeg",
            Environment.getExternalStorageDirectory() + File.separator + ".collagetemp" + File.separator + "IMG4.jpeg"};

    /**
     * Sticker controls are hidden first so their handles are not drawn into the saved image. After
     * that the collage is drawn into a bitmap, written, announced to the media scanner, and handed
     * to the share screen. This screen then finishes.
     */
    private void saveCollage() {

        for (int i = 0; i < stickerImages.size(); i++) {
            StickerImageView st = stickerImages.get(i);
            if (st != null) {
                st.setControlItemsHidden(true);
            }
        }
        for (int i = 0; i < stickerTexts.size(); i++) {
            StickerTextView st = stickerTexts.get(i);
            if (st != null) {
                st.setControlItemsHidden(true);
            }
        }

        try {
            // captureView draws fullImageLayout in its current state, including the photo slots,
            // background, overlay, stickers and text. The layout must already have a size, or the
            // bitmap cannot be created.
            Bitmap collageBitmap = captureView(fullImageLayout);
            Date now = new Date();
            // The name records the time to the second. Two saves within the same second therefore
            // get the same name, and the second write replaces the first.
            SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd_HH-mm-ss");
            // The storage root is joined to saveFolder without an added separator, so saveFolder
            // has to supply its own leading one. The folder must exist, because FileOutputStream
            // does not create folders; a missing folder raises the FileNotFoundException handled
            // below.
            String fileString = Environment.getExternalStorageDirectory() + AppResources.saveFolder + "/" + formatter.format(now) + ".jpeg";
            FileOutputStream out = new FileOutputStream(fileString);
            collageBitmap.compress(Bitmap.CompressFormat.JPEG, 100, out);
            out.close();
            File imageFile = new File(fileString);
            // This broadcast asks the media scanner to index the new file so gallery apps can list
            // it.
            Intent media = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
            Uri contentUri = Uri.fromFile(imageFile);
            media.setData(contentUri);
            sendBroadcast(media);

            Toast.makeText(getApplicationContext(), "Image Saved in " + imageFile.getAbsolutePath(), Toast.LENGTH_LONG).show();

            Intent nextScreen = new Intent(getApplicationContext(), ShareActivitySingle.class);
            nextScreen.putExtra("ImagePath", fileString);
            startActivity(nextScreen);
            // finish comes before the interstitial show, so the ad appears over the share screen
            // that was just started. The show happens only if loading finished in time.
            finish();
            if (interstitialAd.isLoaded()) {
                interstitialAd.show();
            }

        } catch (FileNotFoundException e) {
            // A file that cannot be opened shows a toast. The screen stays open and the user can
            // try again.
            e.printStackTrace();
            Toast.makeText(getApplicationContext(), "Image could not be saved", Toast.LENGTH_LONG).show();
        } catch (IOException e) {
            // Any other write or close failure is only logged. In that case no toast is shown and
            // the share screen does not open.
            e.printStackTrace();
        }
    }

    @Override
    public void onBackPressed() {
        // Only when collageSaved is false does back do anything, and it always shows a confirm
        // dialog instead of closing directly. super.onBackPressed is never called.
        if (collageSaved == false) {
            // This confirm dialog offers Save or Exit and uses one shared dialog layout for both
            // buttons.
            final Dialog dialogSelect = new Dialog(this, R.style.CustomDialog);
            dialogSelect.setContentView(R.layout.mydialog_warring_save);
            dialogSelect.getWindow().getAttributes().windowAnimations = R.style.DialogAnimation;

            TextView titleText = (TextView) dialogSelect.getWindow().findViewById(R.id.titleText);
            titleText.setText("Are you sure?");
            TextView contentTextText = (TextView) dialogSelect.getWindow().findViewById(R.id.contentText);
            contentTextText.setText("Won't be able to recover this file!");

            TextView saveButton = (TextView) dialogSelect.getWindow().findViewById(R.id.button_save);
            saveButton.setText("Save");
            // Save repeats the steps of saveCollage. Instead of opening the share screen at once,
            // it shows a second dialog that asks whether to share.
            saveButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    dialogSelect.dismiss();
                    for (int i = 0; i < stickerImages.size(); i++) {
                        StickerImageView st = stickerImages.get(i);
                        if (st != null) {
                            st.setControlItemsHidden(true);
                        }
                    }
                    for (int i = 0; i < stickerTexts.size(); i++) {
                        StickerTextView st = stickerTexts.get(i);
                        if (st != null) {
                            st.setControlItemsHidden(true);
                        }
                    }
                    // As in saveCollage, the controls are hidden above before this capture, so the
                    // image holds only the collage content.
                    Bitmap collageBitmap = captureView(fullImageLayout);
                    Date now = new Date();
                    SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd_HH-mm-ss");
                    String fileString = Environment.getExternalStorageDirectory() + AppResources.saveFolder + "/" + formatter.format(now) + ".jpeg";
                    FileOutputStream out = null;
                    try {
                        out = new FileOutputStream(fileString);
                    } catch (FileNotFoundException e) {
                        e.printStackTrace();
                        Toast.makeText(getApplicationContext(), "Image could not be saved", Toast.LENGTH_LONG).show();
                        return;
                    }
                    collageBitmap.compress(Bitmap.CompressFormat.JPEG, 100, out);
                    try {
                        out.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                    File imageFile = new File(fileString);
                    Intent media = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
                    Uri contentUri = Uri.fromFile(imageFile);
                    media.setData(contentUri);
                    sendBroadcast(media);

                    Toast.makeText(getApplicationContext(), "Image Saved in " + imageFile.getAbsolutePath(), Toast.LENGTH_LONG).show();
                    // The second dialog reuses the same layout. button_save becomes Share, which
                    // opens the share screen with the saved path. button_no becomes Not now, which
                    // just closes this screen.
                    final Dialog dialog = new Dialog(FourCollageFrame.this, R.style.CustomDialog);
                    dialog.setContentView(R.layout.mydialog_warring_save);
                    dialog.getWindow().getAttributes().windowAnimations = R.style.DialogAnimation;

                    TextView titleText = (TextView) dialog.getWindow().findViewById(R.id.titleText);
                    titleText.setText("Image Saved");
                    TextView contentTextText = (TextView) dialog.getWindow().findViewById(R.id.contentText);
                    contentTextText.setText("Share Image?");

                    TextView shareButton = (TextView) dialog.getWindow().findViewById(R.id.button_save);
                    shareButton.setText("Share");
                    shareButton.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            dialog.dismiss();
                            Intent nextScreen = new Intent(getApplicationContext(), ShareActivitySingle.class);
                            nextScreen.putExtra("ImagePath", fileString);
                            startActivity(nextScreen);
                            finish();
                            if (interstitialAd.isLoaded()) {
                                interstitialAd.show();
                            }
                        }
                    });
                    // Not now closes this screen without sharing. The saved file stays on disk and
                    // is already known to the media scanner.
                    TextView notNowButton = (TextView) dialog.getWindow().findViewById(R.id.button_no);
                    notNowButton.setText("Not now");
                    notNowButton.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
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

            // This is the button_no view, relabeled "Exit". It closes
            // without saving.
            TextView exitButton = (TextView) dialogSelect.getWindow().findViewById(R.id.button_no);
            exitButton.setText("Exit");
            exitButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    dialogSelect.dismiss();
                    finish();
                    if (interstitialAd.isLoaded()) {
                        interstitialAd.show();
                    }
                }
            });
            dialogSelect.show();
        }
    }

    /**
     * Draws the view into a new ARGB_8888 bitmap of the view's current size. The width and height
     * must both be above zero, so the view must already be laid out. The BitmapDrawable wraps the
     * same bitmap, so the returned bitmap is the one just drawn.
     */
    public Bitmap captureView(View v) {
        Bitmap bmp = Bitmap.createBitmap(v.getWidth(), v.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bmp);
        v.draw(canvas);
        BitmapDrawable d = new BitmapDrawable(getResources(), bmp);
        return d.getBitmap();
    }

    /**
     * Every sticker added to the stickers or text layer is also kept here. The click handlers and
     * the save paths walk these lists to show or hide controls.
     */
    private ArrayList<StickerImageView> stickerImages = new ArrayList<StickerImageView>();
    private ArrayList<StickerTextView> stickerTexts = new ArrayList<StickerTextView>();

    /**
     * The long-press menu for slot position (0 to 3). Each option works on the slot's fixed file
     * or view: Edit sends the file to the filter screen, Change reopens the picker, the blur
     * option builds the background from the file, Delete empties the slot, and Rotate turns the
     * view.
     */
    public void showPhotoOptions(final int position) {
        List<String> selectionList = new ArrayList<String>();
        selectionList.add("Edit");
        selectionList.add("Change");
        selectionList.add("Set as blur background");
        selectionList.add("Delete");
        selectionList.add("Rotate");

        final CharSequence[] items = selectionList.toArray(new String[selectionList.size()]);

        // Creating and Building the Dialog
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle("Choose Option");
        builder.setItems(items, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {

                // which is the index in the options list built above, so the case numbers must
                // follow its order. For example, tapping "Delete" gives which = 3.
                switch (which) {
                    // Each slot uses its own request code from 11 to 14. onActivityResult maps the
                    // code back to the slot. For example, Edit on position 2 sends
                    // savedImagePaths[2] with code 13.
                    case 0:
                        if (position == 0) {
                            Intent editScreen = new Intent(getApplicationContext(), FilterActivity.class);
                            editScreen.putExtra("image", savedImagePaths[0]);
                            startActivityForResult(editScreen, 11);
                        } else if (position == 1) {
                            Intent editScreen = new Intent(getApplicationContext(), FilterActivity.class);
                            editScreen.putExtra("image", savedImagePaths[1]);
                            startActivityForResult(editScreen, 12);
                        } else if (position == 2) {
                            Intent editScreen = new Intent(getApplicationContext(), FilterActivity.class);
                            editScreen.putExtra("image", savedImagePaths[2]);
                            startActivityForResult(editScreen, 13);
                        } else if (position == 3) {
                            Intent editScreen = new Intent(getApplicationContext(), FilterActivity.class);
                            editScreen.putExtra("image", savedImagePaths[3]);
                            startActivityForResult(editScreen, 14);
                        }
                        break;
                    case 1:
                        if (position == 0) {
                            loaderConfig = new GalleryConfig.ImageLoaderConfigBuilder(getApplicationContext(), imageLoader, themeConfig).setPickerOptions(pickerOptions)
                                    .setDisplayOptions(new DisplayOptions(false, true)).build();
                            PhotoPicker.init(loaderConfig);
                            PhotoPicker.openGallery(pickCode1, pickerOptions, photoPickListener);
                        } else if (position == 1) {
                            loaderConfig = new GalleryConfig.ImageLoaderConfigBuilder(getApplicationContext(), imageLoader, themeConfig).setPickerOptions(pickerOptions)
                                    .setDisplayOptions(new DisplayOptions(false, true)).build();
                            PhotoPicker.init(loaderConfig);
                            PhotoPicker.openGallery(pickCode2, pickerOptions, photoPickListener);
                        } else if (position == 2) {
                            loaderConfig = new GalleryConfig.ImageLoaderConfigBuilder(getApplicationContext(), imageLoader, themeConfig).setPickerOptions(pickerOptions)
                                    .setDisplayOptions(new DisplayOptions(false, true)).build();
                            PhotoPicker.init(loaderConfig);
                            PhotoPicker.openGallery(pickCode3, pickerOptions, photoPickListener);
                        } else if (position == 3) {
                            loaderConfig = new GalleryConfig.ImageLoaderConfigBuilder(getApplicationContext(), imageLoader, themeConfig).setPickerOptions(pickerOptions)
                                    .setDisplayOptions(new DisplayOptions(false, true)).build();
                            PhotoPicker.init(loaderConfig);
                            PhotoPicker.openGallery(pickCode4, pickerOptions, photoPickListener);
                        }
                        break;
                    case 2:
                        // The slot file is blurred into the background layer. NO_CACHE makes
                        // Picasso read the file again, so a slot that was edited or replaced since
                        // the last blur is not taken from memory.
                        blurImage.setImageDrawable(null);

                        Picasso.with(getApplicationContext()).load(new File(savedImagePaths[position])).transform(new BlurTransformation(getApplicationContext(), 5, 5)).memoryPolicy(MemoryPolicy.NO_CACHE).into(blurImage);

                        break;
                    case 3:
                        // Delete only hides the view and brings back the select button. The slot
                        // file stays on disk, so choosing a new photo overwrites it.
                        if (position == 0) {
                            photoView1.setVisibility(View.GONE);
                            select1Button.setVisibility(View.VISIBLE);
                        } else if (position == 1) {
                            photoView2.setVisibility(View.GONE);
                            select2Button.setVisibility(View.VISIBLE);
                        } else if (position == 2) {
                            photoView3.setVisibility(View.GONE);
                            select3Button.setVisibility(View.VISIBLE);
                        } else if (position == 3) {
                            photoView4.setVisibility(View.GONE);
                            select4Button.setVisibility(View.VISIBLE);
                        }
                        break;
                    case 4:
                        // Rotate turns the view's display orientation by 90 degrees. The slot file
                        // is left unchanged.
                        rotatePhoto(position);
                        break;
                    default:
                        break;
                }

            }
        });

        AlertDialog alert = builder.create();
        alert.show();
    }

    /**
     * Separate counters give ids to image and text stickers. Both start at 0 and go up by one per
     * sticker, so the two kinds can share a number. Ids are compared only within their own list.
     */
    int stickerIdCounter = 0;
    int textIdCounter = 0;

    /**
     * Request code 50 must match the branch in onActivityResult that turns the result into a text
     * sticker.
     */
    public void openTextEditor() {
        Intent openTextEditor = new Intent(getApplicationContext(), TextFormatActivity.class);
        startActivityForResult(openTextEditor, 50);
    }


    @Override
    public void onDialogDismissed(int dialogId) {

    }

    /**
     * The layer's image is cleared first so the plain color shows behind it. The fields record the
     * choice; the layer itself already displays it.
     */
    @Override
    public void onColorSelected(int dialogId, int color) {
        blurImage.setImageDrawable(null);
        blurImage.setBackgroundColor(color);
        backgroundColor = color;
        backgroundChanged = true;
    }

    /**
     * Rebuilds the background category grid from the thumbnails and sets fresh click handlers for
     * both grids. A grid holds one click listener, so this replaces whatever the overlay or
     * sticker tab set last. The item grid's action therefore always belongs to the tab shown most
     * recently.
     */
    private void showBackgroundCategories() {
        backgroundCategories.clear();
        backgroundItems.clear();
        for (int i = 0; i < AppResources.backgroundCategoryThumbs.length; i++) {
            backgroundCategory = new ArrayListForCheckBOSTCatagory();
            backgroundCategory.setDrawableThumb(AppResources.backgroundCategoryThumbs[i]);
            backgroundCategory.setType(true);
            // The category id is its index as a string, for example "2" for the third thumbnail.
            // The click handler below switches on the grid position, not on this id.
            backgroundCategory.setID("" + i);

            backgroundCategories.add(backgroundCategory);
        }
        final CategoryAdapter categoryAdaper = new CategoryAdapter(getApplicationContext(), backgroundCategories);
        categoryGrid.setAdapter(categoryAdaper);

        categoryGrid.setOnItemClickListener(new TwoWayAdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(TwoWayAdapterView<?> parent, View view, int position, long id) {
                selectedIdText = (TextView) view.findViewById(R.id.IDText);
                backgroundItems.clear();
                // Position 0 opens the gallery with blurGalleryId and blurPickListener, so the
                // picked photo goes to the background layer and not to a slot.
                if (position == 0) {
                    loaderConfig = new GalleryConfig.ImageLoaderConfigBuilder(getApplicationContext(), imageLoader, themeConfig).setPickerOptions(pickerOptions)
                            .setDisplayOptions(new DisplayOptions(false, true)).build();
                    PhotoPicker.init(loaderConfig);

                    PhotoPicker.openGallery(blurGalleryId, pickerOptions, blurPickListener);
                } else if (position == 1) {


                    // Position 1 opens the color dialog. The chosen color comes back through
                    // onColorSelected.
                    ColorPickerDialogFragment colorPickerDialog = ColorPickerDialogFragment.newInstance(0, null, null, Color.BLACK,true);
                    colorPickerDialog.setStyle(DialogFragment.STYLE_NORMAL, R.style.Theme_AppCompat_Light_Dialog);
                    colorPickerDialog.show(getFragmentManager(), "d");


                } else if (position == 2) {
                    // Position 2 fills the item list and switches from the category grid to the
                    // item grid with the back button. If the item array is empty, the switch still
                    // happens and an empty grid shows.
                    for (int i = 0; i < AppResources.backgroundCategory2Items.length; i++) {
                        backgroundItem = new ArrayListForCheckBOSTItem();
                        backgroundItem.setID("0");
                        backgroundItem.setType(true);
                        backgroundItem.setDrawableThumb(AppResources.backgroundCategory2Items[i]);
                        backgroundItem.setDrawableOrignal(AppResources.backgroundCategory2Items[i]);
                        backgroundItems.add(backgroundItem);

                    }

                    categoryGrid.setVisibility(View.GONE);
                    itemGrid.setAdapter(new ItemAdapter(
                            getApplicationContext(), backgroundItems));
                    itemGrid.setVisibility(View.VISIBLE);
                    backButton.setVisibility(View.VISIBLE);
                } else if (position == 3) {
                    // Here the grid switch runs inside the loop, once for each item. When the loop
                    // ends, the adapter holds the full list. If the array is empty, the category
                    // grid stays visible.
                    for (int i = 0; i < AppResources.backgroundCategory3Items.length; i++) {
                        backgroundItem = new ArrayListForCheckBOSTItem();
                        backgroundItem.setID("1");
                        backgroundItem.setType(true);
                        backgroundItem.setType(true);
                        backgroundItem.setDrawableThumb(AppResources.backgroundCategory3Items[i]);
                        backgroundItem.setDrawableOrignal(AppResources.backgroundCategory3Items[i]);
                        backgroundItems.add(backgroundItem);

                        categoryGrid.setVisibility(View.GONE);
                        itemGrid.setAdapter(new ItemAdapter(
                                getApplicationContext(), backgroundItems));
                        itemGrid.setVisibility(View.VISIBLE);
                        backButton.setVisibility(View.VISIBLE);

                    }
                }
            }
        });
        // Items built above all have type set to true, so a tap always puts that item's bitmap on
        // the background layer, replacing the current image.
        itemGrid.setOnItemClickListener(new TwoWayAdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(TwoWayAdapterView<?> parent, View view, int position, long id) {
                if (backgroundItems.get(position).getType()) {
                    blurImage.setImageDrawable(null);
                    blurImage.setImageBitmap(backgroundItems.get(position).getBitmapFromAsset(getApplicationContext()));

                }
            }
        });
    }

    /**
     * Rebuilds the overlay tab's grids in the same way as the background tab, and replaces both
     * grid click handlers.
     */
    private void showOverlayCategories() {
        overlayCategories.clear();
        overlayItems.clear();
        for (int i = 0; i < AppResources.overlayCategoryThumbs.length; i++) {
            overlayCategory = new ArrayListForCheckBOSTCatagory();
            overlayCategory.setDrawableThumb(AppResources.overlayCategoryThumbs[i]);
            overlayCategory.setType(true);
            overlayCategory.setID(i + "");

            overlayCategories.add(overlayCategory);
        }
        final CategoryAdapter categoryAdaper2 = new CategoryAdapter(getApplicationContext(), overlayCategories);
        categoryGrid.setAdapter(categoryAdaper2);

        categoryGrid.setOnItemClickListener(new TwoWayAdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(TwoWayAdapterView<?> parent, View view, int position, long id) {
                selectedIdText = (TextView) view.findViewById(R.id.IDText);
                overlayItems.clear();
                if (position == 0) {
                    // Position 0 clears the overlay by showing the none drawable instead of
                    // opening an item list.
                    overlayImage.setImageResource(R.drawable.none);


                } else if (position == 1) {
                    for (int i = 0; i < AppResources.overlayCategory1Items.length; i++) {
                        overlayItem = new ArrayListForCheckBOSTItem();
                        overlayItem.setID("0");
                        overlayItem.setType(true);
                        overlayItem.setDrawableThumb(AppResources.overlayCategory1Items[i]);
                        overlayItem.setDrawableOrignal(AppResources.overlayCategory1Items[i]);

                        overlayItems.add(overlayItem);

                        categoryGrid.setVisibility(View.GONE);
                        itemGrid.setAdapter(new ItemAdapter(
                                getApplicationContext(), overlayItems));
                        itemGrid.setVisibility(View.VISIBLE);
                        backButton.setVisibility(View.VISIBLE);

                    }
                } else if (position == 2) {
                    for (int i = 0; i < AppResources.overlayCategory2Items.length; i++) {
                        overlayItem = new ArrayListForCheckBOSTItem();
                        overlayItem.setID("1");
                        overlayItem.setType(true);
                        overlayItem.setType(true);
                        overlayItem.setDrawableThumb(AppResources.overlayCategory2Items[i]);
                        overlayItem.setDrawableOrignal(AppResources.overlayCategory2Items[i]);
                        overlayItems.add(overlayItem);

                        categoryGrid.setVisibility(View.GONE);
                        itemGrid.setAdapter(new ItemAdapter(
                                getApplicationContext(), overlayItems));
                        itemGrid.setVisibility(View.VISIBLE);
                        backButton.setVisibility(View.VISIBLE);

                    }

                }
            }
        });
        // A tapped overlay item is drawn on the overlay layer above the photos and replaces the
        // previous overlay. There is only one overlay at a time, unlike stickers, which add up.
        itemGrid.setOnItemClickListener(new TwoWayAdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(TwoWayAdapterView<?> parent, View view, int position, long id) {
                if (overlayItems.get(position).getType()) {
                    overlayImage.setImageBitmap(overlayItems.get(position).getBitmapFromAsset(getApplicationContext()));

                }
            }
        });
    }

    /**
     * Rebuilds the sticker tab's grids. Unlike the other two tabs, the switch to the item grid
     * comes after the position checks. Because of that, any category tap shows the item grid,
     * which is empty for a position with no item array.
     */
    private void showStickerCategories() {
        stickerCategories.clear();
        stickerItems.clear();
        for (int i = 0; i < AppResources.stickerCategoryThumbs.length; i++) {
            stickerCategory = new ArrayListForCheckBOSTCatagory();
            stickerCategory.setDrawableThumb(AppResources.stickerCategoryThumbs[i]);
            stickerCategory.setType(true);
            stickerCategory.setID(i + "");

            stickerCategories.add(stickerCategory);
        }
        final CategoryAdapter categoryAdaper3 = new CategoryAdapter(getApplicationContext(), stickerCategories);
        categoryGrid.setAdapter(categoryAdaper3);

        categoryGrid.setOnItemClickListener(new TwoWayAdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(TwoWayAdapterView<?> parent, View view, int position, long id) {
                selectedIdText = (TextView) view.findViewById(R.id.IDText);
                stickerItems.clear();
                if (position == 0) {
                    for (int i = 0; i < AppResources.stickerCategory0Items.length; i++) {
                        stickerItem = new ArrayListForCheckBOSTItem();
                        stickerItem.setID("0");
                        stickerItem.setType(true);
                        stickerItem.setDrawableThumb(AppResources.stickerCategory0Items[i]);
                        stickerItem.setDrawableOrignal(AppResources.stickerCategory0Items[i]);
                        stickerItems.add(stickerItem);

                    }
                } else if (position == 1) {
                    for (int i = 0; i < AppResources.stickerCategory1Items.length; i++) {
                        stickerItem = new ArrayListForCheckBOSTItem();
                        stickerItem.setID("1");
                        stickerItem.setType(true);
                        stickerItem.setDrawableThumb(AppResources.stickerCategory1Items[i]);
                        stickerItem.setDrawableOrignal(AppResources.stickerCategory1Items[i]);
                        stickerItems.add(stickerItem);
                    }
                } else if (position == 2) {
                    for (int i = 0; i < AppResources.stickerCategory2Items.length; i++) {
                        stickerItem = new ArrayListForCheckBOSTItem();
                        stickerItem.setID("1");
                        stickerItem.setType(true);
                        stickerItem.setDrawableThumb(AppResources.stickerCategory2Items[i]);
                        stickerItem.setDrawableOrignal(AppResources.stickerCategory2Items[i]);
                        stickerItems.add(stickerItem);
                        Log.e("3", "3");

                    }
                } else if (position == 3) {
                    for (int i = 0; i < AppResources.stickerCategory3Items.length; i++) {
                        stickerItem = new ArrayListForCheckBOSTItem();
                        stickerItem.setID("1");
                        stickerItem.setType(true);
                        stickerItem.setDrawableThumb(AppResources.stickerCategory3Items[i]);
                        stickerItem.setDrawableOrignal(AppResources.stickerCategory3Items[i]);
                        stickerItems.add(stickerItem);

                        Log.e("4", "4");
                    }
                }
                categoryGrid.setVisibility(View.GONE);
                itemGrid.setAdapter(new ItemAdapter(
                        getApplicationContext(), stickerItems));
                itemGrid.setVisibility(View.VISIBLE);
                backButton.setVisibility(View.VISIBLE);

            }
        });
        itemGrid.setOnItemClickListener(new TwoWayAdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(TwoWayAdapterView<?> parent, View view, int position, long id) {
                // The counter goes up before the type check, so ids stay unique even when an item
                // adds no sticker.
                stickerIdCounter++;
                if (stickerItems.get(position).getType()) {

                    // Each tap adds a new sticker, and earlier ones stay. The new sticker starts
                    // with its controls hidden until it is tapped. Its click handler works like
                    // the text sticker's, but on the other list.
                    StickerImageView st = new StickerImageView(getApplicationContext());
                    st.setId(stickerIdCounter);
                    st.setControlItemsHidden(true);
                    st.setImageBitmap(stickerItems.get(position).getBitmapFromAsset(getApplicationContext()));
                    st.setOnStickerClickListener(new View.OnClickListener() {

                        @Override
                        public void onClick(View clickedSticker) {
                            if (st.isControlItemsShown()) {
                                st.setControlItemsHidden(true);
                            } else {
                                for (int i = 0; i < stickerImages.size(); i++) {
                                    if (stickerImages.get(i).getId() == clickedSticker.getId()) {
                                        stickerImages.get(i).setControlItemsHidden(false);
                                        stickerImages.get(i).bringToFront();
                                    } else {
                                        stickerImages.get(i).setControlItemsHidden(true);
                                    }
                                }

                                for (int i = 0; i < stickerTexts.size(); i++) {
                                    StickerTextView textView = stickerTexts.get(i);
                                    if (textView != null) {
                                        textView.setControlItemsHidden(true);
                                    }
                                }
                            }
                        }

                    });

                    stickerImages.add(st);
                    stickerLayout.addView(st);

                }
            }
        });
    }

    /**
     * Each time the screen comes to the front, including right after onCreate and after returning
     * from the editor or filter screen, all tabs close and all grid lists are cleared. Panel state
     * is not kept across other screens.
     */
    @Override
    public void onResume() {
        unselect1Card.setVisibility(View.VISIBLE);
        unselect2Card.setVisibility(View.VISIBLE);
        unselect3Card.setVisibility(View.VISIBLE);
        unselect4Card.setVisibility(View.VISIBLE);

        select1Card.setVisibility(View.GONE);
        select2Card.setVisibility(View.GONE);
        select3Card.setVisibility(View.GONE);
        select4Card.setVisibility(View.GONE);

        backgroundItems.clear();
        backgroundCategories.clear();
        overlayItems.clear();
        overlayCategories.clear();
        stickerItems.clear();
        stickerCategories.clear();

        itemGrid.setVisibility(View.GONE);
        backButton.setVisibility(View.GONE);
        categoryGrid.setVisibility(View.GONE);
        super.onResume();
    }

    /**
     * Closes all tabs and clears the lists when the screen leaves the front, the same reset as in
     * onResume.
     */
    @Override
    public void onPause() {
        unselect1Card.setVisibility(View.VISIBLE);
        unselect2Card.setVisibility(View.VISIBLE);
        unselect3Card.setVisibility(View.VISIBLE);
        unselect4Card.setVisibility(View.VISIBLE);

        select1Card.setVisibility(View.GONE);
        select2Card.setVisibility(View.GONE);
        select3Card.setVisibility(View.GONE);
        select4Card.setVisibility(View.GONE);

        backgroundItems.clear();
        backgroundCategories.clear();
        overlayItems.clear();
        overlayCategories.clear();
        stickerItems.clear();
        stickerCategories.clear();

        itemGrid.setVisibility(View.GONE);
        backButton.setVisibility(View.GONE);
        categoryGrid.setVisibility(View.GONE);
        super.onPause();

    }

    private ArrayList<String> textList1 = new ArrayList<>();
    private ArrayList<String> textList2 = new ArrayList<>();
    private ArrayList<String> textList3 = new ArrayList<>();
    private ArrayList<String> textList4 = new ArrayList<>();
    private ArrayList<String> textList5 = new ArrayList<>();
    private ArrayList<String> textList6 = new ArrayList<>();
    private ArrayList<String> textList7 = new ArrayList<>();
    private ArrayList<String> textList8 = new ArrayList<>();
    private ArrayList<String> textList9 = new ArrayList<>();
    private ArrayList<String> textList10 = new ArrayList<>();
    private ArrayList<String> textList11 = new ArrayList<>();
    private ArrayList<String> textList12 = new ArrayList<>();
    private ArrayList<String> textList13 = new ArrayList<>();
    private ArrayList<String> textList14 = new ArrayList<>();
    private ArrayList<String> textList15 = new ArrayList<>();
    private ArrayList<String> textList16 = new ArrayList<>();
    private ArrayList<String> textList17 = new ArrayList<>();
    private ArrayList<String> textList18 = new ArrayList<>();
    private ArrayList<String> textList19 = new ArrayList<>();
    private ArrayList<String> textList20 = new ArrayList<>();
    private ArrayList<String> textList21 = new ArrayList<>();

    /**
     * Handles the photo picked for the background layer. It shows the photo unblurred and sets
     * backgroundChanged to false. It shares selectedPhotos with the slot callback, so each pick
     * replaces that list's contents.
     */
    private PhotoPicker.PhotoPickCallback blurPickListener = new PhotoPicker.PhotoPickCallback() {

        @Override
        public void onPickSuccess(int requestCode, List<PhotoInfo> pList) {
            selectedPhotos.clear();
            selectedPhotos.addAll(pList);
            String path = selectedPhotos.get(0).getPhotoPath();

            if (requestCode == blurGalleryId) {

                if (pList != null) {
                    // NO_CACHE reads the picked file again instead of a cached copy. The photo
                    // replaces whatever the background layer showed, including a color's drawable.
                    Picasso.with(getApplicationContext()).load(new File(path)).memoryPolicy(MemoryPolicy.NO_CACHE).into(blurImage);
                    backgroundChanged = false;
                }
            }
        }

        @Override
        public void onPickFailure(int requestCode, String errorMsg) {
            Toast.makeText(getApplicationContext(), errorMsg, Toast.LENGTH_SHORT).show();
        }
    };

    /**
     * photoIndex must be 0 to 3, matching the four slots.
     */
    private void rotatePhoto(int photoIndex) {
        SubsamplingScaleImageView[] photoViews = {photoView1, photoView2, photoView3, photoView4};

        // Adds 90 degrees and wraps at 360. For example, 0 becomes 90, and 270 becomes (270 + 90)
        // % 360 = 0. Only 0, 90, 180 and 270 are produced.
        photoViews[photoIndex].setOrientation((photoViews[photoIndex].getOrientation() + 90) % 360);

    }
}
