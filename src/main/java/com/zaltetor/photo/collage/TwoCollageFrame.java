/*
 * Builds a two-photo collage. The layout comes from the "Position" extra, and the photos named in
 * the "Path" extra are copied into fixed temp files by a background task, then shown in two
 * zoomable frames. A long press on a frame opens a menu to edit it in FilterActivity, replace it,
 * rotate it, clear it or, in some layouts, use it as a blurred background. Four tool cards drive a
 * shared pair of grids for the background, overlay and sticker catalogs, or open the text editor.
 * Request codes route picker and activity results back to the right frame or layer. Saving draws
 * the whole layout into a JPEG, tells the media scanner and hands the file to the share screen,
 * while stored counters choose between configured and demo ad unit ids.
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
 * Implements the color picker listener so that onColorSelected receives the color chosen from the
 * background catalog's color entry.
 */
public class TwoCollageFrame extends AppCompatActivity implements ColorPickerDialogFragment.ColorPickerDialogListener {
    private ImageView blurBackground;
    private ImageView mainSelect1;
    private ImageView mainSelect2;
    private ImageView overlayImage;
    private ImageView backButton;
    /**
     * Request code used only for the background photo picker. backgroundPhotoCallback acts only
     * when it sees this value, and it must differ from the 1000 and 2000 used for the two frames.
     */
    private static int photoRequestCode = 150;
    LinearLayout cardSelect4;
    LinearLayout cardUnselect1;
    LinearLayout cardUnselect2;
    LinearLayout cardUnselect3;
    LinearLayout cardUnselect4;
    RelativeLayout backgroundLayout;
    ImageView backgroundBlurLayer;
    /**
     * Picker options, theme and loader are built once in onCreate. Every open of the gallery
     * builds a fresh GalleryConfig from them and re-inits PhotoPicker before calling openGallery.
     */
    PickerOptions pickerOptions;
    ImageLoader imageLoader;
    ThemeConfig themeConfig;
    GalleryConfig photoConfig;
    /**
     * Source photo paths from the "Path" extra. CopyPhotosTask copies entry i into
     * tempImagePaths[i], so at most two entries are expected, and the array's length decides how
     * many frames are filled at start.
     */
    String[] selectedPaths;
    FrameLayout stickerLayout;
    FrameLayout textLayout;
    /**
     * Copied from layoutBlurFlags for the chosen layout. It decides which long-press menu a frame
     * opens: the one with "Set as blur background" or the one without.
     */
    Boolean blurEnabled;
    LinearLayout bannerAdLayout;

    //animation image
    ImageView stickerWithoutTextImage;
    ImageView stickerWithTextImage;
    ImageView backgroundWithoutTextImage;
    ImageView backgroundWithTextImage;
    ImageView overlayWithoutTextImage;
    ImageView overlayWithTextImage;
    /**
     * Each tool view gets its own Animation instance from the same resource, so animations started
     * on different views do not share state. textAnim also carries the listener that opens the
     * text editor.
     */
    Animation bgAnim;
    Animation overlayAnim;
    Animation stickerAnim;
    Animation textAnim;
    Animation cardAnim;
    Animation galleryAnim;
    /**
     * Holds the latest picker result. Both pick callbacks clear and refill it, and only its first
     * entry is read.
     */
    private List<PhotoInfo> photoList;
    private TwoWayGridView categoryGrid;
    private TwoWayGridView itemGrid;
    /**
     * adRequest is built once in onCreate and reused for both the banner load and the interstitial
     * load.
     */
    private AdView bannerAdView;
    private InterstitialAd interstitialAd;
    private AdRequest adRequest;
    /**
     * The two zoomable frames. Index 0 and position 0 in the menus always mean mainImage1, which
     * shows tempImagePaths[0]. Index 1 means mainImage2, which shows tempImagePaths[1].
     */
    SubsamplingScaleImageView mainImage1;
    SubsamplingScaleImageView mainImage2;
    /**
     * Set in onCreate to 1000 and 2000. framePhotoCallback compares the returned request code
     * against these two fields to pick the frame to fill.
     */
    Integer requestCode1;
    Integer requestCode2;

    /**
     * The view that saving turns into a bitmap. Its on-screen bounds set the size of the saved
     * image, and everything drawn inside it, including stickers and overlay, ends up in the file.
     */
    RelativeLayout fullImageLayout;

    /**
     * Scratch objects that the catalog loops reassign. Each loop pass creates a new instance
     * before adding it, so the lists never hold the same object twice.
     */
    ArrayListForCheckBOSTCatagory backgroundCategory;
    ArrayListForCheckBOSTCatagory overlayCategory;
    ArrayListForCheckBOSTCatagory stickerCategory;

    ArrayListForCheckBOSTItem backgroundItem;
    ArrayListForCheckBOSTItem overlayItem;
    ArrayListForCheckBOSTItem stickerItem;
    TextView selectedIdText;
    Toolbar toolbar;
    /**
     * Progress overlay with two counter-rotating gears. It is shown in CopyPhotosTask.onPreExecute
     * and hidden once the last initial photo reports it has loaded.
     */
    RelativeLayout processLayout;
    ImageView bigGear;
    ImageView smallGear;
    /**
     * The visibility of each selected card is the only record of which catalog is open. The back
     * button and the unselected-card handlers read it to decide what to rebuild or animate.
     */
    LinearLayout cardSelect1;
    LinearLayout cardSelect2;
    LinearLayout cardSelect3;
    /**
     * Indexed by the "Position" extra, defaulting to 0, so valid values are 0 to 7. Any other
     * value throws at setContentView. Every one of these layouts must contain all ids looked up in
     * bindViews.
     */
    public Integer[] frameLayouts = {
            R.layout.two_collage_frame1,
            R.layout.two_collage_frame2,
            R.layout.two_collage_frame3,
            R.layout.two_collage_frame4,
            R.layout.two_collage_frame5,
            R.layout.two_collage_frame6,
            R.layout.two_collage_frame7,
            R.layout.two_collage_frame8
    };

    /**
     * Set by onColorSelected. backgroundColorSet goes back to false when a gallery photo is chosen
     * as the background.
     */
    int backgroundColor = 0;
    Boolean backgroundColorSet = false;
    Boolean isSaved = false;
    /**
     * Last result of the text editor, read in onActivityResult for request 50. A color of 0 and a
     * null font both mean the sticker keeps its defaults.
     */
    String stickerText = null;
    String fontFamily = null;
    int textColor = 0;


    // ----------------------- Arraylist Stickers ----------------------------------------

    private ArrayList<ArrayListForCheckBOSTCatagory> backgroundCategories = new ArrayList<ArrayListForCheckBOSTCatagory>();
    private ArrayList<ArrayListForCheckBOSTItem> backgroundItems = new ArrayList<ArrayListForCheckBOSTItem>();

    private ArrayList<ArrayListForCheckBOSTCatagory> overlayCategories = new ArrayList<ArrayListForCheckBOSTCatagory>();
    private ArrayList<ArrayListForCheckBOSTItem> overlayItems = new ArrayList<ArrayListForCheckBOSTItem>();

    private ArrayList<ArrayListForCheckBOSTCatagory> stickerCategories = new ArrayList<ArrayListForCheckBOSTCatagory>();
    private ArrayList<ArrayListForCheckBOSTItem> stickerItems = new ArrayList<ArrayListForCheckBOSTItem>();

    /**
     * Every sticker ever added stays in these lists. Tap handlers use them to hide the other
     * stickers' controls, and saving uses them to hide all controls before capture.
     */
    private ArrayList<StickerImageView> stickerImages = new ArrayList<StickerImageView>();
    private ArrayList<StickerTextView> stickerTexts = new ArrayList<StickerTextView>();

    /**
     * Each counter is used as the view id of the next sticker of its kind. Id matching is only
     * ever done within a sticker's own list, so an image sticker and a text sticker may share an
     * id without confusing the tap handlers.
     */
    int imageStickerCount = 0;
    int textStickerCount = 0;
    /**
     * Fixed working copies of the two frame photos, in a hidden folder at the external storage
     * root. framePhotoCallback writes the same IMG1 and IMG2 names, so the frames, the edit
     * results and the blur option all read and overwrite these files.
     */
    String[] tempImagePaths = {Environment.getExternalStorageDirectory() + File.separator + ".collagetemp" + File.separator + "IMG1.jpeg", Environment.getExternalStorageDirectory() + File.separator + ".collagetemp" + File.separator + "IMG2.jpeg"};

    /**
     * Must have the same length as frameLayouts, because both are indexed by the same "Position"
     * extra. Eight entries each, with true for positions 3 to 7.
     */
    Boolean[] layoutBlurFlags = {false, false, false, true, true, true, true, true};


    // ------------------- onCreate ------------------------------------------


    @Override
    public void onCreate(Bundle savedInstanceState) {

        // Window features have to be requested before setContentView, so the title and fullscreen
        // setup come first.
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);

        super.onCreate(savedInstanceState);
        // The layout must be set before bindViews, because findViewById returns views only from
        // the current content view.
        setContentView(frameLayouts[getIntent().getIntExtra("Position", 0)]);

        blurEnabled = layoutBlurFlags[getIntent().getIntExtra("Position", 0)];

        toolbar = (Toolbar) findViewById(R.id.tool_bar);
        toolbar.setTitleTextColor(Color.WHITE);
        setSupportActionBar(toolbar);
        getSupportActionBar().setTitle("Photo Collage");

        // bindViews must run before setupCardListeners and before any later line that touches a
        // view field; otherwise those fields are still null.
        bindViews();
        setupCardListeners();

        //interstitial Ad

        adRequest = new AdRequest.Builder().build();
        interstitialAd = new InterstitialAd(this);
        // The interstitial counter is stored across launches. Each creation of this activity adds
        // one, and the comparison below chooses the configured unit id or the demo id.
        int interstitialCount = AdCounter.getInterstitialCount(getApplication());
        int interstitialLimit = AdCounter.getAdLimit(getApplication());
        // A stored limit outside 1 to 10 falls back to 5.
        if (interstitialLimit < 1 || interstitialLimit > 10) {
            interstitialLimit = 5;
        }
        // Worked example with limit 5: counts 0 through 5 use the configured id and store count +
        // 1. Counts 6 through 9 use the demo id and store count + 1. A count of 10 or more uses
        // the demo id and restarts the cycle at 1.
        if (interstitialCount <= interstitialLimit) {
            AdCounter.setInterstitialCount(getApplication(), interstitialCount + 1);
            Log.d("AdsNetworkAPI", "Interal: " + AdUnitIds.getInterstitialId(getApplication()));
            interstitialAd.setAdUnitId(AdUnitIds.getInterstitialId(getApplication()));
        } else {
            Log.d("AdsNetworkAPI", "countInteral:" + interstitialCount + " Local");
            AdCounter.setInterstitialCount(getApplication(), interstitialCount + 1);
            interstitialAd.setAdUnitId(getResources().getString(R.string.ad_interstial_demo));
            // This reset runs after the increment above, so the stored value ends up as 1, not
            // interstitialCount + 1.
            if (interstitialCount >= 10) {
                AdCounter.setInterstitialCount(getApplication(), 1);
            }
        }

        //for banner Ad
        bannerAdView = new AdView(this);
        bannerAdView.setAdSize(AdSize.BANNER);
        // Same cycle as the interstitial, but kept in its own banner counter and using the banner
        // ids.
        int bannerCount = AdCounter.getBannerCount(getApplication());
        int bannerLimit = AdCounter.getAdLimit(getApplication());
        if (bannerLimit < 1 || bannerLimit > 10) {
            bannerLimit = 5;
        }
        if (bannerCount <= bannerLimit) {
            AdCounter.setBannerCount(getApplication(), bannerCount + 1);
            Log.d("AdsNetworkAPI", "i:" + bannerCount + " Banner: " + AdUnitIds.getBannerId(getApplication()));
            bannerAdView.setAdUnitId(AdUnitIds.getBannerId(getApplication()));
        } else {
            Log.d("AdsNetworkAPI", "i:" + bannerCount + " Local");
            AdCounter.setBannerCount(getApplication(), bannerCount + 1);
            bannerAdView.setAdUnitId(getResources().getString(R.string.ad_banner_demo));
            if (bannerCount >= 10) {
                AdCounter.setBannerCount(getApplication(), 1);
            }
        }
        // The banner view is placed now but loaded only when the last initial photo has loaded, in
        // CopyPhotosTask.
        bannerAdLayout.addView(bannerAdView);

        // If the "Path" extra is missing this is null, and CopyPhotosTask's loop over its length
        // fails in the background.
        selectedPaths = getIntent().getStringArrayExtra("Path");

        // Default blurred artwork for the background layer, shown until the user picks a photo,
        // color or catalog item.
        backgroundBlurLayer.setImageResource(AppResources.defaultBlurBackground);


        // Layouts without the blur option (positions 0..2) hide the background layer entirely.
        if (!layoutBlurFlags[getIntent().getIntExtra("Position", 0)]) {
            backgroundLayout.setVisibility(View.GONE);
        }

        // photoList has to exist before any picker callback runs, because both callbacks clear and
        // refill it.
        photoList = new ArrayList<>();
        photoList.clear();

        // execute returns at once. onPreExecute shows the progress overlay on this thread, the
        // copying runs in the background, and the frames are filled in onPostExecute.
        new CopyPhotosTask().execute();

        // Slot request codes. framePhotoCallback tells the two frames apart only by these values,
        // so they must differ from each other and from photoRequestCode (150).
        requestCode1 = 1000;
        requestCode2 = 2000;

        // All selected cards start hidden, so no catalog is open; onResume applies the same reset
        // again.
        cardSelect1.setVisibility(View.GONE);
        cardSelect2.setVisibility(View.GONE);
        cardSelect3.setVisibility(View.GONE);
        cardSelect4.setVisibility(View.GONE);

        // Theme for the gallery screens, reused by every GalleryConfig built in the click handlers
        // and menus.
        themeConfig = new ThemeConfig.Builder()
                .setPreviewBackground(getApplicationContext().getResources().getDrawable(R.drawable.background_image))
                .setEditPhotoBackground(getApplicationContext().getResources().getDrawable(R.drawable.background_image))
                .setTitleBarBackgroundColor(R.color.transpent).setCheckSelectedColor(R.color.transpent).setTitleBarTextColor(R.color.transpent)
                .setTitleBarBackgroundColor(R.color.white).setFabNormalColor(R.color.transpent)
                .setIconColor(Color.BLACK)
                .build();

        imageLoader = new GlideImageLoader();

        // Shared by every gallery open, both for the frames and for the background photo. Camera,
        // edit, crop, rotate and preview are allowed, without forced or square cropping.
        pickerOptions = new PickerOptions.PickerOptionsBuilder()
                .setEnableCamera(true)
                .setEnableEdit(true)
                .setEnableCrop(true)
                .setEnableRotate(true)
                .setEnablePreview(true)
                .setForceCrop(false)
                .setCropSquare(false)
                .setForceCropEdit(false)
                .build();


        stickerAnim = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.anim_jump);
        textAnim = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.anim_jump);
        bgAnim = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.anim_jump);
        overlayAnim = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.anim_jump);
        cardAnim = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.anim_jump);
        galleryAnim = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.anim_jump);

        // Rebuilds the picker config on each tap and opens the gallery for frame 1. The result
        // comes back to framePhotoCallback with requestCode1.
        mainSelect1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                photoConfig = new GalleryConfig.ImageLoaderConfigBuilder(getApplicationContext(), imageLoader, themeConfig).setPickerOptions(pickerOptions).setDisplayOptions(new DisplayOptions(false, true)).build();
                PhotoPicker.init(photoConfig);
                PhotoPicker.openGallery(requestCode1, pickerOptions, framePhotoCallback);
            }
        });
        // Same as above for frame 2, tagged with requestCode2.
        mainSelect2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                photoConfig = new GalleryConfig.ImageLoaderConfigBuilder(getApplicationContext(), imageLoader, themeConfig).setPickerOptions(pickerOptions).setDisplayOptions(new DisplayOptions(false, true)).build();
                PhotoPicker.init(photoConfig);
                PhotoPicker.openGallery(requestCode2, pickerOptions, framePhotoCallback);
            }
        });

        // A long press on a frame opens the options menu. Layouts with the blur option get the variant with "Set
        // as blur background".
        final GestureDetector gd1 = new GestureDetector(this, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public void onLongPress(MotionEvent e) {
                if (blurEnabled) {
                    showBackgroundOptions(0);
                } else {
                    showImageMenu(0);
                }
            }
        });

        final GestureDetector gd2 = new GestureDetector(this, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public void onLongPress(MotionEvent e) {
                if (blurEnabled) {
                    showBackgroundOptions(1);
                } else {
                    showImageMenu(1);
                }
            }
        });

        // The detector only watches the events. With the default SimpleOnGestureListener callbacks
        // returning false, the events stay with the image view, which keeps its own pan and zoom.
        mainImage1.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                return gd1.onTouchEvent(motionEvent);
            }
        });

        mainImage2.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                return gd2.onTouchEvent(motionEvent);
            }
        });

    }


    /**
     * Handles picks for both frames. It decodes the first picked photo, re-encodes it as a JPEG at
     * quality 100 into that frame's temp file, and only then points the frame at the file. A photo
     * that cannot be decoded or a file that cannot be opened ends in a toast through
     * onPickFailure, and the frame is left unchanged.
     */
    private PhotoPicker.PhotoPickCallback framePhotoCallback = new PhotoPicker.PhotoPickCallback() {
        @Override
        public void onPickSuccess(int requestCode, List<PhotoInfo> resultList) {
            photoList.clear();
            photoList.addAll(resultList);
            // Only the first photo of the result is used, even if several were picked.
            String path = photoList.get(0).getPhotoPath();
            if (requestCode == requestCode1) {
                if (resultList != null) {
                    Bitmap b = BitmapFactory.decodeFile(path);
                    if (b == null) {
                        onPickFailure(requestCode, "Photo could not be read");
                        return;
                    }
                    // mkdir creates only the last folder level and its result is ignored. If the
                    // folder is still missing, the FileOutputStream below throws and the "could
                    // not be copied" toast is shown.
                    String folderPath = Environment.getExternalStorageDirectory() + File.separator + ".collagetemp";
                    File folder = new File(folderPath);
                    if (!folder.exists()) {
                        folder.mkdir();
                    }

                    // Same file as tempImagePaths[0], so the setImage call below reads exactly
                    // what was just written.
                    File path1 = new File(folderPath + File.separator + "IMG1.jpeg");

                    FileOutputStream outputStream = null;
                    try {
                        outputStream = new FileOutputStream(path1);
                    } catch (FileNotFoundException e) {
                        e.printStackTrace();
                        onPickFailure(requestCode, "Photo could not be copied");
                        return;
                    }
                    // The whole bitmap is compressed into the stream before it is closed, so the
                    // file is complete before the frame loads it.
                    b.compress(Bitmap.CompressFormat.JPEG, 100, outputStream);
                    try {
                        outputStream.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                    mainSelect1.setVisibility(View.GONE);
                    mainImage1.setVisibility(View.VISIBLE);
                    // recycle releases the frame's previous image before setImage loads the newly
                    // written file.
                    mainImage1.recycle();
                    mainImage1.setImage(ImageSourceFactory.fromPath(tempImagePaths[0]));
                }
            } else if (requestCode == requestCode2) {

                Bitmap b = BitmapFactory.decodeFile(path);
                if (b == null) {
                    onPickFailure(requestCode, "Photo could not be read");
                    return;
                }
                String folderPath = Environment.getExternalStorageDirectory() + File.separator + ".collagetemp";
                File folder = new File(folderPath);
                if (!folder.exists()) {
                    folder.mkdir();
                }

                // Same file as tempImagePaths[1], used for frame 2.
                File path1 = new File(folderPath + File.separator + "IMG2.jpeg");
                FileOutputStream outputStream = null;
                try {
                    outputStream = new FileOutputStream(path1);
                } catch (FileNotFoundException e) {
                    e.printStackTrace();
                    onPickFailure(requestCode, "Photo could not be copied");
                    return;
                }
                b.compress(Bitmap.CompressFormat.JPEG, 100, outputStream);
                try {
                    outputStream.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
                mainSelect2.setVisibility(View.GONE);
                mainImage2.setVisibility(View.VISIBLE);
                mainImage2.recycle();
                mainImage2.setImage(ImageSourceFactory.fromPath(tempImagePaths[1]));
            }
        }

        @Override
        public void onPickFailure(int requestCode, String errorMsg) {
            Toast.makeText(getApplicationContext(), errorMsg, Toast.LENGTH_SHORT).show();
        }
    };

    /**
     * Loads the picked photo, unblurred, into the background view. It acts only on
     * photoRequestCode. NO_CACHE makes Picasso skip its memory cache on both read and write. Only
     * the flag is reset; a color set earlier with setBackgroundColor stays as the view background
     * behind the new image.
     */
    private PhotoPicker.PhotoPickCallback backgroundPhotoCallback = new PhotoPicker.PhotoPickCallback() {
        @Override
        public void onPickSuccess(int requestCode, List<PhotoInfo> resultList) {

            photoList.clear();
            photoList.addAll(resultList);
            String path = photoList.get(0).getPhotoPath();
            if (requestCode == photoRequestCode) {
                if (resultList != null) {

                    Picasso.with(getApplicationContext()).load(new File(path)).memoryPolicy(MemoryPolicy.NO_CACHE).into(blurBackground);
                    backgroundColorSet = false;
                }
            }
        }

        @Override
        public void onPickFailure(int requestCode, String errorMsg) {
            Toast.makeText(getApplicationContext(), errorMsg, Toast.LENGTH_SHORT).show();
        }
    };

    /**
     * Each of the first three tools has a selected and an unselected card. Tapping an unselected
     * card selects it, resets the others to unselected and opens that tool's catalog in
     * categoryGrid. Tapping a selected card closes the grids. The fourth, text, card plays its
     * animation and then opens the text editor.
     */
    private void setupCardListeners() {


        // Goes from the item grid back to the categories of whichever catalog's card is selected.
        // The show method rebuilds the category list and reinstalls both grid listeners, so item
        // taps again belong to that catalog.
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (cardSelect1.getVisibility() == View.VISIBLE) {
                    itemGrid.setVisibility(View.GONE);
                    backButton.setVisibility(View.GONE);
                    categoryGrid.setVisibility(View.VISIBLE);
                    showBackgroundCatalog();
                } else if (cardSelect2.getVisibility() == View.VISIBLE) {
                    itemGrid.setVisibility(View.GONE);
                    backButton.setVisibility(View.GONE);
                    categoryGrid.setVisibility(View.VISIBLE);
                    showOverlayCatalog();
                } else if (cardSelect3.getVisibility() == View.VISIBLE) {
                    itemGrid.setVisibility(View.GONE);
                    backButton.setVisibility(View.GONE);
                    categoryGrid.setVisibility(View.VISIBLE);
                    showStickerCatalog();
                }
            }
        });

        // Collapses the background tool: it shows every unselected card and hides both grids and
        // the back button.
        cardSelect1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                backgroundWithoutTextImage.startAnimation(bgAnim);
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

        cardSelect2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                overlayWithoutTextImage.startAnimation(overlayAnim);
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

        cardSelect3.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {


                stickerWithoutTextImage.startAnimation(stickerAnim);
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

        // Selects the background tool. Other tools whose selected card is still showing play their
        // animation as they are reset. showBackgroundCatalog then fills categoryGrid and takes
        // over both grids' click listeners.
        cardUnselect1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                if (cardSelect2.getVisibility() == View.VISIBLE) {
                    overlayWithoutTextImage.startAnimation(overlayAnim);
                }
                if (cardSelect3.getVisibility() == View.VISIBLE) {
                    stickerWithoutTextImage.startAnimation(stickerAnim);
                }
                backgroundWithTextImage.startAnimation(bgAnim);
                cardUnselect1.setVisibility(View.GONE);
                cardSelect1.setVisibility(View.VISIBLE);
                itemGrid.setVisibility(View.GONE);
                backButton.setVisibility(View.GONE);
                categoryGrid.setVisibility(View.VISIBLE);
                showBackgroundCatalog();
                cardUnselect2.setVisibility(View.VISIBLE);
                cardUnselect3.setVisibility(View.VISIBLE);
                cardUnselect4.setVisibility(View.VISIBLE);
                cardSelect2.setVisibility(View.GONE);
                cardSelect3.setVisibility(View.GONE);
                cardSelect4.setVisibility(View.GONE);

            }
        });

        // Selects the overlay tool, with the same reset of the other cards as for the background
        // tool, and hands the grids to showOverlayCatalog.
        cardUnselect2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                overlayWithoutTextImage.startAnimation(overlayAnim);
                if (cardSelect1.getVisibility() == View.VISIBLE) {
                    backgroundWithoutTextImage.startAnimation(bgAnim);
                }
                if (cardSelect3.getVisibility() == View.VISIBLE) {
                    stickerWithoutTextImage.startAnimation(stickerAnim);
                }
                overlayWithTextImage.startAnimation(overlayAnim);
                cardUnselect2.setVisibility(View.GONE);
                cardSelect2.setVisibility(View.VISIBLE);
                itemGrid.setVisibility(View.GONE);
                backButton.setVisibility(View.GONE);
                categoryGrid.setVisibility(View.VISIBLE);
                showOverlayCatalog();
                cardUnselect1.setVisibility(View.VISIBLE);
                cardUnselect3.setVisibility(View.VISIBLE);
                cardUnselect4.setVisibility(View.VISIBLE);
                cardSelect1.setVisibility(View.GONE);
                cardSelect3.setVisibility(View.GONE);
                cardSelect4.setVisibility(View.GONE);

            }
        });


        // Selects the sticker tool, with the same reset of the other cards, and hands the grids to
        // showStickerCatalog.
        cardUnselect3.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {


                stickerWithTextImage.startAnimation(stickerAnim);
                if (cardSelect1.getVisibility() == View.VISIBLE) {
                    backgroundWithoutTextImage.startAnimation(bgAnim);
                }
                if (cardSelect2.getVisibility() == View.VISIBLE) {
                    overlayWithoutTextImage.startAnimation(overlayAnim);
                }
                cardUnselect3.setVisibility(View.GONE);
                cardSelect3.setVisibility(View.VISIBLE);
                itemGrid.setVisibility(View.GONE);
                backButton.setVisibility(View.GONE);
                categoryGrid.setVisibility(View.VISIBLE);
                showStickerCatalog();
                cardUnselect2.setVisibility(View.VISIBLE);
                cardUnselect1.setVisibility(View.VISIBLE);
                cardUnselect4.setVisibility(View.VISIBLE);
                cardSelect2.setVisibility(View.GONE);
                cardSelect1.setVisibility(View.GONE);
                cardSelect4.setVisibility(View.GONE);

            }
        });


        cardUnselect4.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {


                // textAnim is shared, so each tap replaces its listener. The listener is set
                // right after startAnimation(), before the first frame runs, so onAnimationEnd
                // still fires.
                cardUnselect4.startAnimation(textAnim);
                textAnim.setAnimationListener(new Animation.AnimationListener() {
                    @Override
                    public void onAnimationStart(Animation animation) {
                    }

                    @Override
                    public void onAnimationEnd(Animation animation) {

                        // If both grids are showing, this falls back to the category grid before
                        // the other cards are reset.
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

                        // The editor's result comes back to onActivityResult under request 50 and
                        // becomes a text sticker.
                        openTextEditor();
                    }

                    @Override
                    public void onAnimationRepeat(Animation animation) {
                    }
                });

            }
        });

    }

    // ------------------------------------ loadInterstitialAd --------------------------------------------

    private void loadInterstitialAd() {
        // Called once, when the last initial photo has loaded. The ad is shown only on the exit
        // paths, and only if it finished loading by then.
        interstitialAd.loadAd(adRequest);
    }

    // ------------------------------------ Dialogs --------------------------------------------

    public void showBackgroundOptions(final int position) {

        List<String> data = new ArrayList<>();

        data.add("Edit");
        data.add("Change");
        data.add("Set as blur background");
        data.add("Delete");
        data.add("Rotate");

        // The dialog's which index follows this list order, so the switch cases below must match
        // it: 0 Edit, 1 Change, 2 Blur, 3 Delete, 4 Rotate.
        final CharSequence items[] = data.toArray(new String[data.size()]);

        AlertDialog.Builder builder = new AlertDialog.Builder(TwoCollageFrame.this);
        builder.setTitle("Choose Option");
        builder.setItems(items, new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
                switch (which) {
                    case 0:

                        if (position == 0) {

                            Intent intent = new Intent(getApplicationContext(), FilterActivity.class);
                            intent.putExtra("image", tempImagePaths[0]);
                            startActivityForResult(intent, 10);
                        } else {
                            Intent intent = new Intent(getApplicationContext(), FilterActivity.class);
                            intent.putExtra("image", tempImagePaths[1]);
                            startActivityForResult(intent, 11);
                        }

                        break;
                    case 1: {

                        if (position == 0) {

                            photoConfig = new GalleryConfig.ImageLoaderConfigBuilder(getApplicationContext(), imageLoader, themeConfig).setPickerOptions(pickerOptions).setDisplayOptions(new DisplayOptions(false, true)).build();
                            PhotoPicker.init(photoConfig);
                            PhotoPicker.openGallery(requestCode1, pickerOptions, framePhotoCallback);
                        } else {

                            photoConfig = new GalleryConfig.ImageLoaderConfigBuilder(getApplicationContext(), imageLoader, themeConfig).setPickerOptions(pickerOptions).setDisplayOptions(new DisplayOptions(false, true)).build();
                            PhotoPicker.init(photoConfig);
                            PhotoPicker.openGallery(requestCode2, pickerOptions, framePhotoCallback);
                        }
                        break;
                    }
                    case 2:

                        // Clears the old background image so it is not shown while the blurred
                        // copy is being produced.
                        blurBackground.setImageDrawable(null);

                        // Reads the temp file rather than the view, so the blur shows the last
                        // saved version of the photo. NO_CACHE keeps an older render of the same
                        // path from being reused after an edit.
                        Picasso.with(getApplicationContext()).load(new File(tempImagePaths[position])).transform(new BlurTransformation(getApplicationContext(), 5, 5)).memoryPolicy(MemoryPolicy.NO_CACHE).into(blurBackground);

                        break;
                    case 3:
                        // Only visibility changes here. The temp file and the image already loaded
                        // into the frame stay, so Edit and Blur on this slot still use the old
                        // photo.
                        if (position == 0) {
                            mainImage1.setVisibility(View.GONE);
                            mainSelect1.setVisibility(View.VISIBLE);
                        } else {
                            mainImage2.setVisibility(View.GONE);
                            mainSelect2.setVisibility(View.VISIBLE);
                        }
                        break;
                    case 4:
                        rotateImage(position);
                        break;
                }

            }
        });
        AlertDialog dialog = builder.create();
        dialog.show();
    }

    /**
     * Menu for layouts without the blur option. Without the blur entry, Delete is case 2 and
     * Rotate is case 3; the other cases behave as in showBackgroundOptions.
     */
    public void showImageMenu(final int position) {

        List<String> data = new ArrayList<>();

        data.add("Edit");
        data.add("Change");
        data.add("Delete");
        data.add("Rotate");

        final CharSequence items[] = data.toArray(new String[data.size()]);

        AlertDialog.Builder builder = new AlertDialog.Builder(TwoCollageFrame.this);
        builder.setTitle("Choose Option");
        builder.setItems(items, new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {

                switch (which) {
                    case 0:

                        if (position == 0) {
                            Intent intent = new Intent(getApplicationContext(), FilterActivity.class);
                            intent.putExtra("image", tempImagePaths[0]);
                            startActivityForResult(intent, 10);
                        } else {
                            Intent intent = new Intent(getApplicationContext(), FilterActivity.class);
                            intent.putExtra("image", tempImagePaths[1]);
                            startActivityForResult(intent, 11);
                        }

                        break;
                    case 1: {

                        if (position == 0) {

                            photoConfig = new GalleryConfig.ImageLoaderConfigBuilder(getApplicationContext(), imageLoader, themeConfig).setPickerOptions(pickerOptions).setDisplayOptions(new DisplayOptions(false, true)).build();
                            PhotoPicker.init(photoConfig);
                            PhotoPicker.openGallery(requestCode1, pickerOptions, framePhotoCallback);
                        } else {

                            photoConfig = new GalleryConfig.ImageLoaderConfigBuilder(getApplicationContext(), imageLoader, themeConfig).setPickerOptions(pickerOptions).setDisplayOptions(new DisplayOptions(false, true)).build();
                            PhotoPicker.init(photoConfig);
                            PhotoPicker.openGallery(requestCode2, pickerOptions, framePhotoCallback);
                        }

                        break;
                    }
                    case 2:
                        if (position == 0) {
                            mainImage1.setVisibility(View.GONE);
                            mainSelect1.setVisibility(View.VISIBLE);
                        } else {
                            mainImage2.setVisibility(View.GONE);
                            mainSelect2.setVisibility(View.VISIBLE);
                        }
                        break;
                    case 3:
                        rotateImage(position);
                        break;
                }

            }
        });
        AlertDialog dialog = builder.create();
        dialog.show();
    }

    // ----------------------------- bindViews --------------------------------------------------------

    private void bindViews() {
        mainImage1 = (SubsamplingScaleImageView) findViewById(R.id.img_main1);
        mainImage2 = (SubsamplingScaleImageView) findViewById(R.id.img_main2);
        blurBackground = (ImageView) findViewById(R.id.img_blur);
        mainSelect1 = (ImageView) findViewById(R.id.img_main_select1);
        mainSelect2 = (ImageView) findViewById(R.id.img_main_select2);
        overlayImage = (ImageView) findViewById(R.id.Overlay);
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

        backgroundLayout = (RelativeLayout) findViewById(R.id.rlout_background);
        backgroundBlurLayer = (ImageView) findViewById(R.id.BackgroundBlurLayer);

        textLayout = (FrameLayout) findViewById(R.id.TextLayout);
        stickerLayout = (FrameLayout) findViewById(R.id.StickerLayout);

        processLayout = (RelativeLayout) findViewById(R.id.processLout);
        bigGear = (ImageView) findViewById(R.id.bigGear);
        smallGear = (ImageView) findViewById(R.id.smallGear);

        bannerAdLayout = (LinearLayout) findViewById(R.id.BannerAd);

        stickerWithoutTextImage = (ImageView) findViewById(R.id.ImageWithoutTextSticker);
        stickerWithTextImage = (ImageView) findViewById(R.id.ImageWithTextSticker);
        backgroundWithoutTextImage = (ImageView) findViewById(R.id.ImageWithoutTextBackground);
        backgroundWithTextImage = (ImageView) findViewById(R.id.ImageWithTextBackground);
        overlayWithoutTextImage = (ImageView) findViewById(R.id.ImageWithoutTextOverlay);
        overlayWithTextImage = (ImageView) findViewById(R.id.ImageWithTextOverlay);

    }

    @Override
    public void onActivityResult(final int requestCode, int resultCode, Intent data) {
        // Every result other than RESULT_OK is ignored, so a cancelled editor or filter screen
        // leaves the stickers and frames as they were.
        if (resultCode != RESULT_OK)
            return;
        switch (requestCode) {

            // A text sticker finished in TextFormatActivity, returned as "Text", "Color" and
            // "Font" extras.
            case 50: {
                if (resultCode == RESULT_OK) {

                    stickerText = data.getStringExtra("Text");
                    textColor = data.getIntExtra("Color", 0);
                    fontFamily = data.getStringExtra("Font");

                    // The new sticker's id is the incremented textStickerCount, which is what the
                    // tap handler below compares against.
                    final StickerTextView sticker = new StickerTextView(getApplicationContext());
                    textStickerCount++;
                    sticker.setId(textStickerCount);
                    sticker.setText(stickerText);
                    if (textColor != 0) {
                        sticker.setTextColor(textColor);
                    }
                    if (fontFamily != null) {
                        sticker.setTextFamily(fontFamily);
                    }

                    stickerTexts.add(sticker);

                    sticker.setControlItemsHidden(true);
                    // A tap on a sticker whose controls are showing hides them. Otherwise only
                    // this sticker, found by id, shows its controls and comes to the front, and
                    // all other text and image stickers hide theirs. At most one sticker shows
                    // controls after a tap.
                    sticker.setOnStickerClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            if (sticker.isControlItemsShown()) {
                                sticker.setControlItemsHidden(true);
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
                                    StickerImageView imageSticker = stickerImages.get(i);
                                    if (imageSticker != null) {
                                        imageSticker.setControlItemsHidden(true);
                                    }
                                }
                            }
                        }
                    });
                    textLayout.addView(sticker);

                    // After text entry the tool bar returns to the all-unselected state and the
                    // catalog lists are emptied; they are rebuilt the next time a card is tapped.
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
                break;
            }
            // Result of editing frame 1. FilterActivity returns the edited file as a URI string in
            // "ImageUri". It is copied over the frame's temp file and the frame reloads it. If the
            // copy fails, the trace is printed and the frame reloads the unchanged file.
            case 10: {
                if (resultCode == RESULT_OK) {
                    String sourcePath = Uri.parse(data.getStringExtra("ImageUri")).getPath();

                    File oldFile = new File(sourcePath);

                    String newFileName = tempImagePaths[0];
                    File newFile = new File(newFileName);

                    try {
                        FileCopier.copy(oldFile, newFile);
                    } catch (IOException e) {
                        e.printStackTrace();
                    }

                    mainImage1.setImage(ImageSourceFactory.fromPath(tempImagePaths[0]));
                }
                break;
            }
            // Same as request 10, for frame 2 and its temp file.
            case 11: {
                if (resultCode == RESULT_OK) {
                    String sourcePath = Uri.parse(data.getStringExtra("ImageUri")).getPath();

                    File oldFile = new File(sourcePath);

                    String newFileName = tempImagePaths[1];
                    File newFile = new File(newFileName);

                    try {
                        FileCopier.copy(oldFile, newFile);
                    } catch (IOException e) {
                        e.printStackTrace();
                    }

                    mainImage2.setImage(ImageSourceFactory.fromPath(tempImagePaths[1]));
                }
                break;
            }

        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.save, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        int id = item.getItemId();

        // saveCollage finishes the activity when the write succeeds. If the file cannot be opened,
        // the editor stays open after the toast.
        if (id == R.id.save) {
            saveCollage();
            return false;
        }
        return super.onOptionsItemSelected(item);
    }

    // ---------------------------------------------- save collage ----------------------------------------
    private void saveCollage() {
        for (int i = 0; i < stickerImages.size(); i++) {
            StickerImageView imageSticker = stickerImages.get(i);
            if (imageSticker != null) {
                imageSticker.setControlItemsHidden(true);
            }
        }

        for (int i = 0; i < stickerTexts.size(); i++) {
            StickerTextView textSticker = stickerTexts.get(i);
            if (textSticker != null) {
                textSticker.setControlItemsHidden(true);
            }
        }

        FileOutputStream outputStream = null;
        try {

            Bitmap collage = captureView(fullImageLayout);

            Date date = new Date();
            SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd_HH-mm-ss");
            // Two saves within the same second produce the same name, and the second overwrites
            // the first.
            String path = Environment.getExternalStorageDirectory() + AppResources.saveFolder + "/" + dateFormat.format(date) + ".jpeg";

            outputStream = new FileOutputStream(path);
            collage.compress(Bitmap.CompressFormat.JPEG, 100, outputStream);
            outputStream.close();

            File imagePath = new File(path);
            Intent intent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
            intent.setData(Uri.fromFile(imagePath));
            this.sendBroadcast(intent);

            Toast.makeText(TwoCollageFrame.this.getApplicationContext(), "Image Saved in " + imagePath.getAbsolutePath(), Toast.LENGTH_LONG).show();

            Intent shareIntent = new Intent(getApplicationContext(), ShareActivitySingle.class);
            shareIntent.putExtra("ImagePath", path);
            startActivity(shareIntent);
            finish();

            // The interstitial is shown after finish() has been called. It appears only if
            // loadInterstitialAd has already completed.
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
     * Back never finishes the activity directly, because super.onBackPressed is not called. While
     * isSaved is false, a warning dialog offers Save or Exit. When isSaved is true, back does
     * nothing.
     */
    @Override
    public void onBackPressed() {
        if (!isSaved) {
            final Dialog warningDialog = new Dialog(TwoCollageFrame.this, R.style.CustomDialog);
            warningDialog.setContentView(R.layout.mydialog_warring_save);
            warningDialog.getWindow().getAttributes().windowAnimations = R.style.DialogAnimation;
            TextView titleText = (TextView) warningDialog.getWindow().findViewById(R.id.titleText);
            titleText.setText("Are you sure?");
            TextView contentText = (TextView) warningDialog.getWindow().findViewById(R.id.contentText);
            contentText.setText("Won't be able to recover this file!");
            TextView save = (TextView) warningDialog.getWindow().findViewById(R.id.button_save);
            save.setText("Save");
            // Save repeats the steps of saveCollage inline: hide sticker controls, capture, write,
            // scan. Instead of going straight to sharing, it then asks in a second dialog whether
            // to share.
            save.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    warningDialog.dismiss();

                    for (int i = 0; i < stickerImages.size(); i++) {
                        StickerImageView imageSticker = stickerImages.get(i);
                        if (imageSticker != null) {
                            imageSticker.setControlItemsHidden(true);
                        }
                    }

                    for (int i = 0; i < stickerTexts.size(); i++) {
                        StickerTextView textSticker = stickerTexts.get(i);
                        if (textSticker != null) {
                            textSticker.setControlItemsHidden(true);
                        }
                    }

                    FileOutputStream outputStream = null;

                    Bitmap collage = captureView(fullImageLayout);

                    Date date = new Date();
                    SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd_HH-mm-ss");
                    final String path = Environment.getExternalStorageDirectory() + AppResources.saveFolder + "/" + dateFormat.format(date) + ".jpeg";

                    // If the file cannot be opened, the method returns after the toast. The
                    // warning dialog is already dismissed and the activity stays open.
                    try {
                        outputStream = new FileOutputStream(path);
                    } catch (FileNotFoundException e) {
                        e.printStackTrace();
                        Toast.makeText(getApplicationContext(), "Image could not be saved", Toast.LENGTH_LONG).show();
                        return;
                    }
                    collage.compress(Bitmap.CompressFormat.JPEG, 100, outputStream);
                    try {
                        outputStream.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }

                    File imagePath = new File(path);
                    Intent intent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
                    intent.setData(Uri.fromFile(imagePath));
                    TwoCollageFrame.this.sendBroadcast(intent);

                    Toast.makeText(TwoCollageFrame.this.getApplicationContext(), "Image Saved in " + imagePath.getAbsolutePath(), Toast.LENGTH_LONG).show();

                    // Reuses the warning dialog's layout with new texts. Both buttons finish the
                    // activity, and Share first opens ShareActivitySingle with the saved path.
                    final Dialog dialog = new Dialog(TwoCollageFrame.this, R.style.CustomDialog);
                    dialog.setContentView(R.layout.mydialog_warring_save);
                    dialog.getWindow().getAttributes().windowAnimations = R.style.DialogAnimation;
                    TextView title = (TextView) dialog.getWindow().findViewById(R.id.titleText);
                    title.setText("Image Saved");
                    TextView contentText = (TextView) dialog.getWindow().findViewById(R.id.contentText);
                    contentText.setText("Share Image?");
                    TextView save = (TextView) dialog.getWindow().findViewById(R.id.button_save);
                    save.setText("Share");
                    save.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            dialog.dismiss();
                            Intent shareIntent = new Intent(getApplicationContext(), ShareActivitySingle.class);
                            shareIntent.putExtra("ImagePath", path);
                            startActivity(shareIntent);
                            finish();

                            if (interstitialAd.isLoaded()) {
                                interstitialAd.show();
                            }
                        }
                    });

                    TextView cancel = (TextView) dialog.getWindow().findViewById(R.id.button_no);
                    cancel.setText("Not now");
                    cancel.setOnClickListener(new View.OnClickListener() {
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
            // Exit leaves without saving, then shows the interstitial if it has loaded.
            TextView cancel = (TextView) warningDialog.getWindow().findViewById(R.id.button_no);
            cancel.setText("Exit");
            cancel.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    warningDialog.dismiss();
                    finish();
                    if (interstitialAd.isLoaded()) {
                        interstitialAd.show();
                    }
                }
            });
            warningDialog.show();
        }
    }

    /**
     * Draws the view and all its children into a new ARGB_8888 bitmap of the view's current size.
     * The view must already be laid out, because Bitmap.createBitmap throws for a width or height
     * of 0. The BitmapDrawable only wraps b, so getBitmap returns that same bitmap.
     */
    public Bitmap captureView(View view) {
        Bitmap b = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas c = new Canvas(b);
        view.draw(c);

        return new BitmapDrawable(getResources(), b).getBitmap();
    }

    /**
     * Request 50 is the case in onActivityResult that turns the editor's text, color and font into
     * a sticker.
     */
    public void openTextEditor() {
        Intent intent = new Intent(getApplicationContext(), TextFormatActivity.class);
        startActivityForResult(intent, 50);
    }

    // ------------------------------Background Catalog ----------------------------------------

    private void showBackgroundCatalog() {

        backgroundCategories.clear();
        backgroundItems.clear();

        for (int i = 0; i < AppResources.backgroundCategoryThumbs.length; i++) {
            backgroundCategory = new ArrayListForCheckBOSTCatagory();
            backgroundCategory.setDrawableThumb(AppResources.backgroundCategoryThumbs[i]);
            backgroundCategory.setType(true);
            // Category ids are the loop index as text, so the first thumbnail gets "0".
            backgroundCategory.setID("" + i);
            backgroundCategories.add(backgroundCategory);
        }

        CategoryAdapter categoryAdapter = new CategoryAdapter(getApplicationContext(), backgroundCategories);
        categoryGrid.setAdapter(categoryAdapter);

        categoryGrid.setOnItemClickListener(new TwoWayAdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(TwoWayAdapterView<?> parent, View view, int position, long id) {
                selectedIdText = (TextView) view.findViewById(R.id.IDText);
                backgroundItems.clear();
                if (position == 0) {
                    photoConfig = new GalleryConfig.ImageLoaderConfigBuilder(getApplicationContext(), imageLoader, themeConfig).setPickerOptions(pickerOptions).setDisplayOptions(new DisplayOptions(false, true)).build();
                    PhotoPicker.init(photoConfig);
                    PhotoPicker.openGallery(photoRequestCode, pickerOptions, backgroundPhotoCallback);
                } else if (position == 1) {

                    ColorPickerDialogFragment colorPickerDialogFragment = ColorPickerDialogFragment.newInstance(0, null, null, Color.BLACK, true);
                    colorPickerDialogFragment.setStyle(DialogFragment.STYLE_NORMAL, R.style.Theme_AppCompat_Light_Dialog);
                    // The chosen color comes back through onColorSelected, because this activity
                    // implements the picker's listener.
                    colorPickerDialogFragment.show(getFragmentManager(), "d");

                } else if (position == 2) {

                    for (int i = 0; i < AppResources.backgroundCategory2Items.length; i++) {
                        backgroundItem = new ArrayListForCheckBOSTItem();
                        backgroundItem.setID("0");
                        backgroundItem.setType(true);
                        backgroundItem.setDrawableThumb(AppResources.backgroundCategory2Items[i]);
                        backgroundItem.setDrawableOrignal(AppResources.backgroundCategory2Items[i]);
                        backgroundItems.add(backgroundItem);
                    }

                    categoryGrid.setVisibility(View.GONE);
                    itemGrid.setAdapter(new ItemAdapter(getApplicationContext(), backgroundItems));
                    itemGrid.setVisibility(View.VISIBLE);
                    backButton.setVisibility(View.VISIBLE);
                } else if (position == 3) {
                    for (int i = 0; i < AppResources.backgroundCategory3Items.length; i++) {
                        backgroundItem = new ArrayListForCheckBOSTItem();
                        backgroundItem.setID("1");
                        backgroundItem.setType(true);
                        backgroundItem.setDrawableThumb(AppResources.backgroundCategory3Items[i]);
                        backgroundItem.setDrawableOrignal(AppResources.backgroundCategory3Items[i]);
                        backgroundItems.add(backgroundItem);

                        categoryGrid.setVisibility(View.GONE);
                        itemGrid.setAdapter(new ItemAdapter(getApplicationContext(), backgroundItems));
                        itemGrid.setVisibility(View.VISIBLE);
                        backButton.setVisibility(View.VISIBLE);

                    }
                }

            }
        });


        // itemGrid has one listener, so whichever catalog opened last decides what an item tap
        // does. The position indexes backgroundItems, which holds the items of the last category
        // opened.
        itemGrid.setOnItemClickListener(new TwoWayAdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(TwoWayAdapterView<?> parent, View view, int position, long id) {
                if (backgroundItems.get(position).getType()) {
                    blurBackground.setImageDrawable(null);
                    blurBackground.setImageBitmap(backgroundItems.get(position).getBitmapFromAsset(getApplicationContext()));
                }
            }
        });

    }

    /**
     * Builds the overlay categories and takes over both grids. Category 0 resets the overlay to
     * the "none" drawable without opening items. Categories 1 and 2 list their resource arrays in
     * the item grid, and a tap on an item draws its asset into the overlay view above the frames.
     */
    private void showOverlayCatalog() {

        overlayCategories.clear();
        overlayItems.clear();

        for (int i = 0; i < AppResources.overlayCategoryThumbs.length; i++) {
            overlayCategory = new ArrayListForCheckBOSTCatagory();
            overlayCategory.setDrawableThumb(AppResources.overlayCategoryThumbs[i]);
            overlayCategory.setType(true);
            overlayCategory.setID("" + i);
            overlayCategories.add(overlayCategory);
        }

        CategoryAdapter categoryAdapter = new CategoryAdapter(getApplicationContext(), overlayCategories);
        categoryGrid.setAdapter(categoryAdapter);

        categoryGrid.setOnItemClickListener(new TwoWayAdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(TwoWayAdapterView<?> parent, View view, int position, long id) {
                selectedIdText = (TextView) view.findViewById(R.id.IDText);
                overlayItems.clear();
                if (position == 0) {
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
                        itemGrid.setAdapter(new ItemAdapter(getApplicationContext(), overlayItems));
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
                        itemGrid.setAdapter(new ItemAdapter(getApplicationContext(), overlayItems));
                        itemGrid.setVisibility(View.VISIBLE);
                        backButton.setVisibility(View.VISIBLE);

                    }
                }
            }
        });
        itemGrid.setOnItemClickListener(new TwoWayAdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(TwoWayAdapterView<?> parent, View view, int position, long id) {
                // Every item built in this method has type true, so each tap replaces the overlay
                // image.
                if (overlayItems.get(position).getType()) {
                    overlayImage.setImageBitmap(overlayItems.get(position).getBitmapFromAsset(getApplicationContext()));
                }
            }
        });

    }

    /**
     * Builds the sticker categories and takes over both grids. Any category tap fills stickerItems
     * from the matching array, 0 to 3, and then always switches to the item grid. Another position
     * shows an empty item grid. Each item tap adds a new image sticker; stickers are only added,
     * never replaced.
     */
    private void showStickerCatalog() {

        stickerCategories.clear();
        stickerItems.clear();

        for (int i = 0; i < AppResources.stickerCategoryThumbs.length; i++) {
            stickerCategory = new ArrayListForCheckBOSTCatagory();
            stickerCategory.setDrawableThumb(AppResources.stickerCategoryThumbs[i]);
            stickerCategory.setType(true);
            stickerCategory.setID("" + i);
            stickerCategories.add(stickerCategory);
        }

        CategoryAdapter categoryAdapter = new CategoryAdapter(getApplicationContext(), stickerCategories);
        categoryGrid.setAdapter(categoryAdapter);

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
                itemGrid.setAdapter(new ItemAdapter(getApplicationContext(), stickerItems));
                itemGrid.setVisibility(View.VISIBLE);
                backButton.setVisibility(View.VISIBLE);


            }
        });

        itemGrid.setOnItemClickListener(new TwoWayAdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(TwoWayAdapterView<?> parent, View view, int position, long id) {
                // The counter goes up before the type check, so a sticker's id is the running
                // count of item taps. The ids stay unique within stickerImages.
                imageStickerCount = imageStickerCount + 1;
                if (stickerItems.get(position).getType()) {
                    final StickerImageView sticker = new StickerImageView(getApplicationContext());
                    sticker.setId(imageStickerCount);
                    sticker.setControlItemsHidden(true);
                    sticker.setImageBitmap(stickerItems.get(position).getBitmapFromAsset(getApplicationContext()));

                    // Same selection rule as for text stickers: at most one sticker, matched by
                    // id, shows its controls and comes to the front, and all text stickers hide
                    // theirs.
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

                                for (int i = 0; i < stickerTexts.size(); i++) {
                                    StickerTextView textSticker = stickerTexts.get(i);
                                    if (textSticker != null) {
                                        textSticker.setControlItemsHidden(true);
                                    }
                                }
                            }
                        }
                    });
                    // The sticker is kept in stickerImages for the tap and save loops, and drawn
                    // in stickerLayout inside the captured layout.
                    stickerImages.add(sticker);
                    stickerLayout.addView(sticker);
                }
            }
        });
    }

    /**
     * Runs on first start and after each return from the picker, FilterActivity or the text
     * editor. It resets the tool bar to all-unselected, empties the catalog lists and hides both
     * grids, so a catalog is rebuilt only by a fresh card tap.
     */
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
     * Applies the same reset as onResume when the activity leaves the foreground.
     */
    @Override
    public void onPause() {

        Log.i("ON_PAUSE", "CALLED-------------------------");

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
        overlayItems.clear();
        overlayCategories.clear();
        stickerItems.clear();
        stickerCategories.clear();


        itemGrid.setVisibility(View.GONE);
        backButton.setVisibility(View.GONE);
        categoryGrid.setVisibility(View.GONE);
        super.onPause();
    }

    /**
     * The image drawable is cleared first, because it would otherwise cover the background color.
     */
    @Override
    public void onColorSelected(int dialogId, int color) {
        blurBackground.setImageDrawable(null);
        blurBackground.setBackgroundColor(color);
        backgroundColor = color;
        backgroundColorSet = true;
    }

    @Override
    public void onDialogDismissed(int dialogId) {

    }

    /**
     * index must be 0 or 1. The frame's orientation goes round a 360-degree cycle: 270 + 90 = 360,
     * and 360 % 360 = 0, so a fourth rotation returns it to upright.
     */
    private void rotateImage(int index) {
        SubsamplingScaleImageView[] images = {mainImage1, mainImage2};
        images[index].setOrientation((images[index].getOrientation() + 90) % 360);
    }

    /**
     * Copies the incoming photos into the temp files off the main thread, then fills the frames.
     * onPreExecute and onPostExecute run on the main thread, so they may touch views;
     * doInBackground only touches files.
     */
    public class CopyPhotosTask extends AsyncTask<Void, Void, Void> {

        /**
         * Field initializers run when the task is constructed in onCreate, after bindViews, so
         * both arrays hold the bound views.
         */
        SubsamplingScaleImageView[] mainImages = new SubsamplingScaleImageView[]{mainImage1, mainImage2};
        ImageView[] selectImages = new ImageView[]{mainSelect1, mainSelect2};

        @Override
        protected Void doInBackground(Void... params) {
            for (int i = 0; i < selectedPaths.length; i++) {

                String sourcePath = selectedPaths[i];

                File oldFile = new File(sourcePath);

                String newFileName = tempImagePaths[i];
                File newFile = new File(newFileName);

                try {
                    // A failed copy is only logged, and that frame then loads whatever the temp
                    // file already holds.
                    FileCopier.copy(oldFile, newFile);
                } catch (IOException e) {
                    e.printStackTrace();
                }

            }
            return null;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            processLayout.setVisibility(View.VISIBLE);

            Animation bigRotation = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.rotate_clockwise);
            Animation smallRotation = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.rotate_anticlockwise);
            bigGear.startAnimation(bigRotation);
            smallGear.startAnimation(smallRotation);
        }

        @Override
        protected void onPostExecute(Void result) {
            super.onPostExecute(result);

            // Bounded by the two frames. Frames without a matching path keep their placeholder
            // visible.
            for (int i = 0; i < selectImages.length; i++) {
                if (i < selectedPaths.length) {
                    mainImages[i].setImage(ImageSourceFactory.fromPath(tempImagePaths[i]));
                    mainImages[i].setVisibility(View.VISIBLE);
                    selectImages[i].setVisibility(View.GONE);
                    // Only the last filled frame gets the listener, so the overlay closes and the
                    // ads load when that frame reports it has loaded. If selectedPaths is empty,
                    // no listener is set and the progress overlay stays up.
                    if (i == selectedPaths.length - 1) {
                        mainImages[i].setOnImageEventListener(new SubsamplingScaleImageView.OnImageEventListener() {
                            @Override
                            public void onImageLoaded() {
                                bigGear.clearAnimation();
                                smallGear.clearAnimation();
                                processLayout.setVisibility(View.GONE);
                                //banner Ads
                                bannerAdView.loadAd(adRequest);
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
}
