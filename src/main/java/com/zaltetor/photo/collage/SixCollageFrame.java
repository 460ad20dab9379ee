/*
 * Runs a six-photo collage editor screen. It picks one of eight frame layouts from the "Position"
 * extra, copies the photos named by the "Path" extra into six fixed temp JPEG files on a
 * background task, and shows each file in a zoomable slot. Every later change to a slot (a new
 * pick, a filter edit, a rotation, a delete) goes through that slot's index, temp file, view, pick
 * button and request id. A bottom bar of four tabs fills two shared grids with background, overlay
 * or sticker items, or opens a text editor whose result becomes a movable text sticker. Saving
 * draws the whole collage layer into a bitmap, writes it as a timestamped JPEG, asks the media
 * scanner to index it and passes the path to a share screen, while stored counters decide which ad
 * units are requested once the photos are shown.
 */
package com.zaltetor.photo.collage;

import android.app.Activity;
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
import unnamed.CategoryAdapter;
import unnamed.DisplayOptions;
import unnamed.FileCopier;
import unnamed.GalleryConfig;
import unnamed.ImageSourceFactory;
import unnamed.ItemAdapter;
import unnamed.PhotoPicker;
import unnamed.PickerOptions;
import unnamed.BlurTransformation;

/**
 * Implements the color picker listener so that a color chosen from the background panel arrives in
 * onColorSelected. All slot, panel and sticker state lives in fields of this activity and is
 * shared by the callbacks, listeners and the inner load task.
 */
public class SixCollageFrame extends AppCompatActivity implements ColorPickerDialogFragment.ColorPickerDialogListener {
    /**
     * Indexed by the "Position" extra in onCreate, so valid values are 0 to 7 and a missing extra
     * selects the first layout. Each of these layouts must contain every id that findViews looks
     * up, because the fields it fills are used without null checks.
     */
    public Integer[] frameLayoutIds = {R.layout.six_collage_frame1, R.layout.six_collage_frame2, R.layout.six_collage_frame3, R.layout.six_collage_frame4, R.layout.six_collage_frame5, R.layout.six_collage_frame6, R.layout.six_collage_frame7, R.layout.six_collage_frame8};
    /**
     * Each of the four bottom tabs has a selected card and an unselected card. The click handlers
     * swap each pair's visibility, and the back button reads which selected card is visible to
     * decide which panel to rebuild.
     */
    LinearLayout cardSelect1;
    LinearLayout cardUnselect1;
    LinearLayout cardUnselect2;
    LinearLayout cardUnselect3;
    LinearLayout cardUnselect4;
    LinearLayout cardSelect2;
    LinearLayout cardSelect3;
    LinearLayout cardSelect4;
    LinearLayout bannerContainer;
    /**
     * Image stickers are added to stickerLayer and text stickers to textLayer. Saving captures
     * only fullImageLayer, so stickers reach the saved JPEG only if these layers sit inside it in
     * the layout.
     */
    FrameLayout stickerLayer;
    FrameLayout textLayer;
    /**
     * Receives the default blur background image in onCreate; it is a separate view from
     * blurBackgroundView, which the background panel changes.
     */
    ImageView blurLayer;
    Animation textAnim, stickerAnim, overlayAnim, backgroundAnim;
    /**
     * Six zoomable slots. photoViewN always shows collagePaths[N-1], and it trades visibility with
     * pickImageButtonN whenever the slot is filled or cleared.
     */
    SubsamplingScaleImageView photoView1;
    SubsamplingScaleImageView photoView2;
    SubsamplingScaleImageView photoView3;
    SubsamplingScaleImageView photoView4;
    SubsamplingScaleImageView photoView5;
    SubsamplingScaleImageView photoView6;
    Toolbar toolbar;
    /**
     * Holds the two gear images that spin while the load task copies and decodes the starting
     * photos.
     */
    RelativeLayout processingLayout;
    RelativeLayout fullImageLayer;
    ImageView bigGearView;
    ImageView smallGearView;
    ImageView stickerIconNoText, stickerIconWithText, backgroundIconNoText, backgroundIconWithText, overlayIconNoText, overlayIconWithText;
    /**
     * Boxed ids compared with the int requestId in collagePickCallback by unboxing. onCreate
     * assigns them before any pick can be opened, since picks start only from clicks.
     */
    Integer pickRequestId1, pickRequestId2, pickRequestId3, pickRequestId4, pickRequestId5, pickRequestId6;
    /**
     * Written by onColorSelected and the blur pick callback; colorChanged is true after a solid
     * color and false after a picked photo.
     */
    int selectedColor = 0;
    Boolean colorChanged = false;
    /**
     * Read only by onBackPressed: while false, the back key shows the save-or-exit dialog instead
     * of leaving.
     */
    Boolean saved = false;
    GalleryConfig galleryConfig;
    ThemeConfig themeConfig;
    DisplayOptions loaderOptions;
    ImageLoader imageLoader;
    PickerOptions pickerOptions;
    /**
     * Overwritten by each text editor result. A stickerColor of 0 or a null stickerFont means the
     * new sticker keeps its own default color or typeface.
     */
    String stickerText = null;
    String stickerFont = null;
    int stickerColor = 0;
    TextView selectedIdText;
    /**
     * Source paths from the "Path" extra. Entry i is copied into collagePaths[i] and shown in slot
     * i, so the array must be present and hold at most six paths.
     */
    String[] pathsFromIntent;
    private AdView bannerAd;
    private InterstitialAd interstitialAd;
    private AdRequest adRequest;
    private TwoWayGridView categoryGrid;
    private TwoWayGridView itemGrid;
    /**
     * Scratch list that both pick callbacks clear and refill on every result; only its first photo
     * is ever read.
     */
    private List<PhotoInfo> selectedPhotos;
    /**
     * Reused holders for the entry most recently built by each panel's loop; each loop makes a
     * fresh object before adding it to its list.
     */
    ArrayListForCheckBOSTCatagory backgroundCategoryItem, overlayCategoryItem, stickerCategoryItem;
    ArrayListForCheckBOSTItem backgroundItem, overlayItem, stickerItem;
    /**
     * Backing lists for the two shared grids. Each panel clears and refills its own pair, and the
     * item-click handlers index into these lists by grid position, so a list must match the
     * adapter that is showing it.
     */
    private ArrayList<ArrayListForCheckBOSTCatagory> backgroundCategories = new ArrayList<ArrayListForCheckBOSTCatagory>();
    private ArrayList<ArrayListForCheckBOSTItem> backgroundItems = new ArrayList<ArrayListForCheckBOSTItem>();
    private ArrayList<ArrayListForCheckBOSTCatagory> overlayCategories = new ArrayList<ArrayListForCheckBOSTCatagory>();
    private ArrayList<ArrayListForCheckBOSTItem> overlayItems = new ArrayList<ArrayListForCheckBOSTItem>();
    private ArrayList<ArrayListForCheckBOSTCatagory> stickerCategories = new ArrayList<ArrayListForCheckBOSTCatagory>();
    private ArrayList<ArrayListForCheckBOSTItem> stickerItems = new ArrayList<ArrayListForCheckBOSTItem>();
    /**
     * The collage background. It is set from a picked photo, a blurred slot photo, an asset item,
     * an edited image URI or a solid color.
     */
    private ImageView blurBackgroundView;
    private ImageView pickImageButton1;
    private ImageView pickImageButton2;
    private ImageView pickImageButton3;
    private ImageView pickImageButton4;
    private ImageView pickImageButton5;
    private ImageView pickImageButton6;
    /**
     * Overlay image above the photos; the overlay panel sets it from an asset or to the none
     * drawable.
     */
    private ImageView overlayView;
    /**
     * Request id for the background photo pick; it routes the result to blurPickCallback rather
     * than to a slot.
     */
    private static int blurPickRequestId = 150;
    /**
     * Visible only while the item grid is showing; pressing it returns to the category grid of the
     * selected tab.
     */
    private ImageView backButton;
    private ArrayList<String> pathList1 = new ArrayList<String>();
    private ArrayList<String> pathList2 = new ArrayList<String>();
    private ArrayList<String> pathList3 = new ArrayList<String>();
    private ArrayList<String> pathList4 = new ArrayList<String>();
    private ArrayList<String> pathList5 = new ArrayList<String>();
    private ArrayList<String> pathList6 = new ArrayList<String>();
    private ArrayList<String> pathList7 = new ArrayList<String>();
    private ArrayList<String> pathList8 = new ArrayList<String>();
    private ArrayList<String> pathList9 = new ArrayList<String>();
    private ArrayList<String> pathList10 = new ArrayList<String>();
    private ArrayList<String> pathList11 = new ArrayList<String>();
    private ArrayList<String> pathList12 = new ArrayList<String>();
    private ArrayList<String> pathList13 = new ArrayList<String>();
    private ArrayList<String> pathList14 = new ArrayList<String>();
    private ArrayList<String> pathList15 = new ArrayList<String>();
    private ArrayList<String> pathList16 = new ArrayList<String>();
    private ArrayList<String> pathList17 = new ArrayList<String>();
    private ArrayList<String> pathList18 = new ArrayList<String>();
    private ArrayList<String> pathList19 = new ArrayList<String>();
    private ArrayList<String> pathList20 = new ArrayList<String>();
    private ArrayList<String> pathList21 = new ArrayList<String>();
    /**
     * Fixed files IMG1 to IMG6 in the hidden .collagetemp folder on external storage, with index i
     * belonging to slot i+1. The initial load, a new pick and a filter edit all overwrite the
     * slot's file, and the slot view then reloads from it.
     */
    String[] collagePaths = {Environment.getExternalStorageDirectory() + File.separator + ".collagetemp" + File.separator + "IMG1.jpeg", Environment.getExternalStorageDirectory() + File.separator + ".collagetemp" + File.separator + "IMG2.jpeg",
            Environment.getExternalStorageDirectory() + File.separator + ".collagetemp" + File.separator + "IMG3.jpeg", Environment.getExternalStorageDirectory() + File.separator + ".collagetemp" + File.separator + "IMG4.jpeg",
            Environment.getExternalStorageDirectory() + File.separator + ".collagetemp" + File.separator + "IMG5.jpeg", Environment.getExternalStorageDirectory() + File.separator + ".collagetemp" + File.separator + "IMG6.jpeg"};
    /**
     * Used as view ids for new stickers so a sticker's click handler can find it in its list. The
     * two counters are separate, so an image sticker and a text sticker can share an id; each
     * handler searches only its own list.
     */
    int imageStickerCounter = 0;
    int textStickerCounter = 0;
    /**
     * Every sticker added to the collage, kept so the save paths and the click handlers can hide
     * their control handles.
     */
    private ArrayList<StickerImageView> imageStickers = new ArrayList<>();
    private ArrayList<StickerTextView> textStickers = new ArrayList<>();
    /**
     * Shared by all six slot pickers; the request id, not the callback, decides which slot
     * receives the photo.
     */
    private PhotoPicker.PhotoPickCallback collagePickCallback = new PhotoPicker.PhotoPickCallback() {
        @Override
        public void onPickSuccess(int requestId, List<PhotoInfo> photoList) {
            // The list is refilled before the slot branches, so the first photo's path is read
            // once for whichever branch matches.
            selectedPhotos.clear();
            selectedPhotos.addAll(photoList);
            String path = selectedPhotos.get(0).getPhotoPath();

            // A request id that matches no slot falls through every branch and leaves all slots
            // unchanged.
            if (requestId == pickRequestId1) {
                if (photoList != null) {
                    // Decodes the whole photo into memory. A null result means the file could not
                    // be decoded, which is shown as a toast and leaves the slot as it was.
                    Bitmap collageBitmap = BitmapFactory.decodeFile(path);
                    if (collageBitmap == null) {
                        onPickFailure(requestId, "Photo could not be read");
                        return;
                    }
                    FileOutputStream fileOutputStream = null;
                    // mkdir creates only the .collagetemp level under the storage root. Its result
                    // is not checked, so a folder that could not be made surfaces as the
                    // FileNotFoundException below.
                    String fileName = Environment.getExternalStorageDirectory() + File.separator + ".collagetemp";
                    File mediaFolder = new File(fileName);
                    if (!mediaFolder.exists()) {
                        mediaFolder.mkdir();
                    }
                    // Overwrites slot 1's fixed file, so the previous image of this slot is
                    // replaced on disk.
                    File Image = new File(fileName + File.separator + "IMG1.jpeg");
                    try {
                        fileOutputStream = new FileOutputStream(Image);
                    } catch (FileNotFoundException e) {
                        e.printStackTrace();
                        onPickFailure(requestId, "Photo could not be copied");
                        return;
                    }
                    // Re-encodes at JPEG quality 100 whatever the source format was, so any
                    // transparency in a PNG source is lost.
                    collageBitmap.compress(Bitmap.CompressFormat.JPEG, 100, fileOutputStream);
                    try {
                        // A failed close is only logged; the slot then loads whatever bytes
                        // reached the file.
                        fileOutputStream.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                    // Swaps the pick button for the photo view. recycle releases the view's
                    // current image before setImage reads the rewritten file.
                    pickImageButton1.setVisibility(View.GONE);
                    photoView1.setVisibility(View.VISIBLE);
                    photoView1.recycle();
                    photoView1.setImage(ImageSourceFactory.fromPath(collagePaths[0]));
                }
            } else if (requestId == pickRequestId2) {
                if (photoList != null) {
                    Bitmap collageBitmap = BitmapFactory.decodeFile(path);
                    if (collageBitmap == null) {
                        onPickFailure(requestId, "Photo could not be read");
                        return;
                    }
                    FileOutputStream fileOutputStream = null;
                    String fileName = Environment.getExternalStorageDirectory() + File.separator + ".collagetemp";
                    File mediaFolder = new File(fileName);
                    if (!mediaFolder.exists()) {
                        mediaFolder.mkdir();
                    }
                    File Image = new File(fileName + File.separator + "IMG2.jpeg");
                    try {
                        fileOutputStream = new FileOutputStream(Image);
                    } catch (FileNotFoundException e) {
                        e.printStackTrace();
                        onPickFailure(requestId, "Photo could not be copied");
                        return;
                    }
                    collageBitmap.compress(Bitmap.CompressFormat.JPEG, 100, fileOutputStream);
                    try {
                        fileOutputStream.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                    pickImageButton2.setVisibility(View.GONE);
                    photoView2.setVisibility(View.VISIBLE);
                    photoView2.recycle();
                    photoView2.setImage(ImageSourceFactory.fromPath(collagePaths[1]));
                }
            } else if (requestId == pickRequestId3) {
                if (photoList != null) {
                    Bitmap collageBitmap = BitmapFactory.decodeFile(path);
                    if (collageBitmap == null) {
                        onPickFailure(requestId, "Photo could not be read");
                        return;
                    }
                    FileOutputStream fileOutputStream = null;
                    String fileName = Environment.getExternalStorageDirectory() + File.separator + ".collagetemp";
                    File mediaFolder = new File(fileName);
                    if (!mediaFolder.exists()) {
                        mediaFolder.mkdir();
                    }
                    File Image = new File(fileName + File.separator + "IMG3.jpeg");
                    try {
                        fileOutputStream = new FileOutputStream(Image);
                    } catch (FileNotFoundException e) {
                        e.printStackTrace();
                        onPickFailure(requestId, "Photo could not be copied");
                        return;
                    }
                    collageBitmap.compress(Bitmap.CompressFormat.JPEG, 100, fileOutputStream);
                    try {
                        fileOutputStream.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                    pickImageButton3.setVisibility(View.GONE);
                    photoView3.setVisibility(View.VISIBLE);
                    photoView3.recycle();
                    photoView3.setImage(ImageSourceFactory.fromPath(collagePaths[2]));
                }
            } else if (requestId == pickRequestId4) {
                if (photoList != null) {
                    Bitmap collageBitmap = BitmapFactory.decodeFile(path);
                    if (collageBitmap == null) {
                        onPickFailure(requestId, "Photo could not be read");
                        return;
                    }
                    FileOutputStream fileOutputStream = null;
                    String fileName = Environment.getExternalStorageDirectory() + File.separator + ".collagetemp";
                    File mediaFolder = new File(fileName);
                    if (!mediaFolder.exists()) {
                        mediaFolder.mkdir();
                    }
                    File Image = new File(fileName + File.separator + "IMG4.jpeg");
                    try {
                        fileOutputStream = new FileOutputStream(Image);
                    } catch (FileNotFoundException e) {
                        e.printStackTrace();
                        onPickFailure(requestId, "Photo could not be copied");
                        return;
                    }
                    collageBitmap.compress(Bitmap.CompressFormat.JPEG, 100, fileOutputStream);
                    try {
                        fileOutputStream.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                    pickImageButton4.setVisibility(View.GONE);
                    photoView4.setVisibility(View.VISIBLE);
                    photoView4.recycle();
                    photoView4.setImage(ImageSourceFactory.fromPath(collagePaths[3]));
                }
            } else if (requestId == pickRequestId5) {
                if (photoList != null) {
                    Bitmap collageBitmap = BitmapFactory.decodeFile(path);
                    if (collageBitmap == null) {
                        onPickFailure(requestId, "Photo could not be read");
                        return;
                    }
                    FileOutputStream fileOutputStream = null;
                    String fileName = Environment.getExternalStorageDirectory() + File.separator + ".collagetemp";
                    File mediaFolder = new File(fileName);
                    if (!mediaFolder.exists()) {
                        mediaFolder.mkdir();
                    }
                    File Image = new File(fileName + File.separator + "IMG5.jpeg");
                    try {
                        fileOutputStream = new FileOutputStream(Image);
                    } catch (FileNotFoundException e) {
                        e.printStackTrace();
                        onPickFailure(requestId, "Photo could not be copied");
                        return;
                    }
                    collageBitmap.compress(Bitmap.CompressFormat.JPEG, 100, fileOutputStream);
                    try {
                        fileOutputStream.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                    pickImageButton5.setVisibility(View.GONE);
                    photoView5.setVisibility(View.VISIBLE);
                    photoView5.recycle();
                    photoView5.setImage(ImageSourceFactory.fromPath(collagePaths[4]));
                }
            } else if (requestId == pickRequestId6) {
                if (photoList != null) {
                    Bitmap collageBitmap = BitmapFactory.decodeFile(path);
                    if (collageBitmap == null) {
                        onPickFailure(requestId, "Photo could not be read");
                        return;
                    }
                    FileOutputStream fileOutputStream = null;
                    String fileName = Environment.getExternalStorageDirectory() + File.separator + ".collagetemp";
                    File mediaFolder = new File(fileName);
                    if (!mediaFolder.exists()) {
                        mediaFolder.mkdir();
                    }
                    File Image = new File(fileName + File.separator + "IMG6.jpeg");
                    try {
                        fileOutputStream = new FileOutputStream(Image);
                    } catch (FileNotFoundException e) {
                        e.printStackTrace();
                        onPickFailure(requestId, "Photo could not be copied");
                        return;
                    }
                    collageBitmap.compress(Bitmap.CompressFormat.JPEG, 100, fileOutputStream);
                    try {
                        fileOutputStream.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                    pickImageButton6.setVisibility(View.GONE);
                    photoView6.setVisibility(View.VISIBLE);
                    photoView6.recycle();
                    photoView6.setImage(ImageSourceFactory.fromPath(collagePaths[5]));
                }
            }
        }

        @Override
        public void onPickFailure(int requestId, String errorMsg) {
            Toast.makeText(getApplicationContext(), errorMsg, Toast.LENGTH_SHORT).show();
        }
    };
    /**
     * Handles the photo chosen as the collage background from the background panel's first
     * category.
     */
    private PhotoPicker.PhotoPickCallback blurPickCallback = new PhotoPicker.PhotoPickCallback() {
        @Override
        public void onPickSuccess(int requestId, List<PhotoInfo> photoList) {
            selectedPhotos.clear();
            selectedPhotos.addAll(photoList);
            String path = selectedPhotos.get(0).getPhotoPath();
            // Any other request id is ignored.
            if (requestId == blurPickRequestId) {
                if (photoList != null) {
                    // Loads the photo without blur. NO_CACHE makes Picasso neither read nor store
                    // the memory cache, so a changed file at the same path is read again.
                    Picasso.with(getApplicationContext()).load(new File(path)).memoryPolicy(MemoryPolicy.NO_CACHE).into(blurBackgroundView);
                    // Marks the background as image-based. A color set earlier stays as the view's
                    // background color behind the new image.
                    colorChanged = false;
                }
            }
        }

        @Override
        public void onPickFailure(int requestId, String errorMsg) {
            Toast.makeText(getApplicationContext(), errorMsg, Toast.LENGTH_SHORT).show();
        }
    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Window features have to be requested before the content is set, so these calls come
        // ahead of super.onCreate and setContentView.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        super.onCreate(savedInstanceState);
        // Example: a "Position" extra of 3 selects six_collage_frame4.
        setContentView(frameLayoutIds[getIntent().getIntExtra("Position", 0)]);

        toolbar = (Toolbar) findViewById(R.id.tool_bar);
        toolbar.setTitleTextColor(Color.WHITE);
        setSupportActionBar(toolbar);
        getSupportActionBar().setTitle("Photo Collage");

        // findViews must run before bindClickListeners and every later line, because they all use
        // the fields it assigns.
        findViews();
        bindClickListeners();

        // A single request object, reused for both the banner load and the interstitial load once
        // the last photo is shown.
        adRequest = new AdRequest.Builder().build();

        interstitialAd = new InterstitialAd(this);

        // The stored interstitial count chooses between the unit id from AdUnitIds and the
        // ad_interstial_demo string, and is advanced on every screen open.
        int interstitialCount = AdCounter.getInterstitialCount(getApplication());
        int adLimit = AdCounter.getAdLimit(getApplication());
        // A stored limit outside 1 to 10 falls back to 5.
        if (adLimit < 1 || adLimit > 10) {
            adLimit = 5;
        }

        // Example with limit 5: a stored count of 5 uses the AdUnitIds unit and stores 6. Counts 6
        // to 10 use the string resource, and a count of 10 becomes 11, which is reset to 1, so the
        // next open starts over with the AdUnitIds unit.
        if (interstitialCount <= adLimit) {
            interstitialCount++;

            AdCounter.setInterstitialCount(getApplication(), interstitialCount);
            Log.d("AdsNetworkAPI", "Interal: " + AdUnitIds.getInterstitialId(getApplication()));
            interstitialAd.setAdUnitId(AdUnitIds.getInterstitialId(getApplication()));
        } else {
            Log.d("AdsNetworkAPI", "countInteral:" + interstitialCount + " Local");

            interstitialCount++;
            AdCounter.setInterstitialCount(getApplication(), interstitialCount);
            interstitialAd.setAdUnitId(getResources().getString(R.string.ad_interstial_demo));
            if (interstitialCount > 10) {
                AdCounter.setInterstitialCount(getApplication(), 1);
            }
        }

        //banner
        bannerAd = new AdView(this);
        bannerAd.setAdSize(AdSize.BANNER);

        // Same rotation as the interstitial but with its own stored counter, so the two can be out
        // of step. In this branch the stored value is bannerCount+1, while the logged value is
        // bannerCount before the increment.
        int bannerCount = AdCounter.getBannerCount(getApplication());
        adLimit = AdCounter.getAdLimit(getApplication());
        if (adLimit < 1 || adLimit > 10) {
            adLimit = 5;
        }

        if (bannerCount <= adLimit) {
            AdCounter.setBannerCount(getApplication(), bannerCount + 1);

            Log.d("AdsNetworkAPI", "i:" + bannerCount + " Banner: " + AdUnitIds.getBannerId(getApplication()));
            bannerAd.setAdUnitId(AdUnitIds.getBannerId(getApplication()));
        } else {
            Log.d("AdsNetworkAPI", "i:" + bannerCount + " Local");

            bannerCount++;
            AdCounter.setBannerCount(getApplication(), bannerCount);
            bannerAd.setAdUnitId(getResources().getString(R.string.ad_banner_demo));
            // Example with limit 5: a stored 10 is above the limit, becomes 11 and is reset to 1,
            // so the next screen uses AdUnitIds' banner id again.
            if (bannerCount > 10) {
                AdCounter.setBannerCount(getApplication(), 1);
            }
        }
        // The banner view is attached now but requests no ad until the last slot's image finishes
        // loading.
        bannerContainer.addView(bannerAd);

        // Must be read before the load task starts, because doInBackground and onPostExecute both
        // read this array.
        pathsFromIntent = getIntent().getStringArrayExtra("Path");
        blurLayer.setImageResource(AppResources.defaultBlurBackground);

        // The task's constructor captures the slot views, so it has to be created after findViews.
        // Its onPostExecute runs on the main thread only after onCreate returns, so the fields set
        // below are ready by then.
        CollageLoadTask collageLoadTask = new CollageLoadTask();
        collageLoadTask.execute();

        // These values route results in collagePickCallback; they must differ from each other and
        // from blurPickRequestId.
        pickRequestId1 = 1000;
        pickRequestId2 = 2000;
        pickRequestId3 = 3000;
        pickRequestId4 = 4000;
        pickRequestId5 = 5000;
        pickRequestId6 = 6000;

        selectedPhotos = new ArrayList<>();
        selectedPhotos.clear();
        // All four tabs start unselected, with only the unselected cards showing.
        cardSelect1.setVisibility(View.GONE);
        cardSelect2.setVisibility(View.GONE);
        cardSelect3.setVisibility(View.GONE);
        cardSelect4.setVisibility(View.GONE);

        // Built once and shared by every gallery config created when a picker opens.
        themeConfig = new ThemeConfig.Builder().setPreviewBackground(getApplicationContext().getResources().getDrawable(R.drawable.background_image)).setEditPhotoBackground(getApplicationContext().getResources().getDrawable(R.drawable.background_image)).setTitleBarBackgroundColor(R.color.transpent).setCheckSelectedColor(R.color.transpent).setTitleBarTextColor(R.color.transpent).setTitleBarBackgroundColor(R.color.white).setFabNormalColor(R.color.transpent).setIconColor(Color.BLACK).build();
        imageLoader = new GlideImageLoader();
        // Not passed to the pickers; each click builds its own DisplayOptions with the same two
        // flags.
        loaderOptions = new DisplayOptions(false, true);
        // Enables the camera, edit, crop, rotate and preview features of the picker, with crop
        // neither square nor forced.
        pickerOptions = new PickerOptions.PickerOptionsBuilder().setEnableCamera(true).setEnableEdit(true).setEnableCrop(true).setEnableRotate(true).setEnablePreview(true).setCropSquare(false).setForceCrop(false).setForceCropEdit(false).build();
        // All four load the same animation resource, but as separate instances, so each icon runs
        // its own. textAnim also carries the text tab's end listener.
        stickerAnim = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.anim_jump);
        textAnim = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.anim_jump);
        backgroundAnim = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.anim_jump);
        overlayAnim = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.anim_jump);

        // Each slot button rebuilds the gallery config and re-initialises PhotoPicker before
        // opening it, so every pick runs with this screen's loader, theme and options. The request
        // id ties the result to slot 1.
        pickImageButton1.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {

                galleryConfig = new GalleryConfig.ImageLoaderConfigBuilder(getApplicationContext(), imageLoader, themeConfig).setPickerOptions(pickerOptions).setDisplayOptions(new DisplayOptions(false, true)).build();
                PhotoPicker.init(galleryConfig);
                PhotoPicker.openGallery(pickRequestId1, pickerOptions, collagePickCallback);
            }
        });

        // Same as slot 1, opening the picker under pickRequestId2 so the result fills slot 2.
        pickImageButton2.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {

                galleryConfig = new GalleryConfig.ImageLoaderConfigBuilder(getApplicationContext(), imageLoader, themeConfig).setPickerOptions(pickerOptions).setDisplayOptions(new DisplayOptions(false, true)).build();
                PhotoPicker.init(galleryConfig);
                PhotoPicker.openGallery(pickRequestId2, pickerOptions, collagePickCallback);
            }
        });

        // Same as slot 1, opening the picker under pickRequestId3 so the result fills slot 3.
        pickImageButton3.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {

                galleryConfig = new GalleryConfig.ImageLoaderConfigBuilder(getApplicationContext(), imageLoader, themeConfig).setPickerOptions(pickerOptions).setDisplayOptions(new DisplayOptions(false, true)).build();
                PhotoPicker.init(galleryConfig);
                PhotoPicker.openGallery(pickRequestId3, pickerOptions, collagePickCallback);
            }
        });

        // Same as slot 1, opening the picker under pickRequestId4 so the result fills slot 4.
        pickImageButton4.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {

                galleryConfig = new GalleryConfig.ImageLoaderConfigBuilder(getApplicationContext(), imageLoader, themeConfig).setPickerOptions(pickerOptions).setDisplayOptions(new DisplayOptions(false, true)).build();
                PhotoPicker.init(galleryConfig);
                PhotoPicker.openGallery(pickRequestId4, pickerOptions, collagePickCallback);
            }
        });

        // Same as slot 1, opening the picker under pickRequestId5 so the result fills slot 5.
        pickImageButton5.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {

                galleryConfig = new GalleryConfig.ImageLoaderConfigBuilder(getApplicationContext(), imageLoader, themeConfig).setPickerOptions(pickerOptions).setDisplayOptions(new DisplayOptions(false, true)).build();
                PhotoPicker.init(galleryConfig);
                PhotoPicker.openGallery(pickRequestId5, pickerOptions, collagePickCallback);
            }
        });

        // Same as slot 1, opening the picker under pickRequestId6 so the result fills slot 6.
        pickImageButton6.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {

                galleryConfig = new GalleryConfig.ImageLoaderConfigBuilder(getApplicationContext(), imageLoader, themeConfig).setPickerOptions(pickerOptions).setDisplayOptions(new DisplayOptions(false, true)).build();
                PhotoPicker.init(galleryConfig);
                PhotoPicker.openGallery(pickRequestId6, pickerOptions, collagePickCallback);
            }
        });

        // A long press on a photo opens its options menu
        GestureDetector detector0 = new GestureDetector(this, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public void onLongPress(MotionEvent event) {
                showImageOptions(0);
            }
        });

        // Each detector passes its own slot index, 0 to 5, to the options menu.
        GestureDetector detector1 = new GestureDetector(this, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public void onLongPress(MotionEvent event) {
                showImageOptions(1);
            }
        });

        GestureDetector detector2 = new GestureDetector(this, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public void onLongPress(MotionEvent event) {
                showImageOptions(2);
            }
        });

        GestureDetector detector3 = new GestureDetector(this, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public void onLongPress(MotionEvent event) {
                showImageOptions(3);
            }
        });

        GestureDetector detector4 = new GestureDetector(this, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public void onLongPress(MotionEvent event) {
                showImageOptions(4);
            }
        });

        GestureDetector detector5 = new GestureDetector(this, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public void onLongPress(MotionEvent event) {
                showImageOptions(5);
            }
        });

        // The listener sees each touch before the view does. When the detector returns false, the
        // zoomable view still handles the event itself, so panning and zooming keep working
        // alongside the long press.
        photoView1.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                return detector0.onTouchEvent(motionEvent);
            }
        });

        photoView2.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                return detector1.onTouchEvent(motionEvent);
            }
        });

        photoView3.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                return detector2.onTouchEvent(motionEvent);
            }
        });

        photoView4.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                return detector3.onTouchEvent(motionEvent);
            }
        });

        photoView5.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                return detector4.onTouchEvent(motionEvent);
            }
        });

        photoView6.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                return detector5.onTouchEvent(motionEvent);
            }
        });
    }


    /**
     * Wires the four bottom tabs and the back button. Pressing an unselected card selects that tab
     * and builds its panel, pressing a selected card closes all panels, and the text tab opens the
     * text editor once its animation ends.
     */
    private void bindClickListeners() {

        // Rebuilds the selected tab's category list from scratch rather than reusing it. When no
        // tab is selected, nothing happens.
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Order matters: the grids are switched before the panel setup so the rebuilt
                // category adapter lands in a visible grid.
                if (cardSelect1.getVisibility() == View.VISIBLE) {
                    itemGrid.setVisibility(View.GONE);
                    backButton.setVisibility(View.GONE);
                    categoryGrid.setVisibility(View.VISIBLE);
                    setupBackgroundPanel();
                } else if (cardSelect2.getVisibility() == View.VISIBLE) {
                    itemGrid.setVisibility(View.GONE);
                    backButton.setVisibility(View.GONE);
                    categoryGrid.setVisibility(View.VISIBLE);
                    setupOverlayPanel();
                } else if (cardSelect3.getVisibility() == View.VISIBLE) {
                    itemGrid.setVisibility(View.GONE);
                    backButton.setVisibility(View.GONE);
                    categoryGrid.setVisibility(View.VISIBLE);
                    setupStickerPanel();
                }
            }
        });

        // Pressing the selected background tab closes every panel and leaves all four tabs
        // unselected.
        cardSelect1.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                backgroundIconNoText.startAnimation(backgroundAnim);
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

        // Pressing the selected overlay tab hides both grids and the back button and shows the
        // unselected cards.
        cardSelect2.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                overlayIconNoText.startAnimation(overlayAnim);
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

        // Pressing the selected sticker tab hides both grids and the back button and shows the
        // unselected cards.
        cardSelect3.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                stickerIconNoText.startAnimation(stickerAnim);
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

        // Selects the background tab. The icon of any previously selected tab jumps as it is
        // deselected.
        cardUnselect1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                if (cardSelect2.getVisibility() == View.VISIBLE) {
                    overlayIconNoText.startAnimation(overlayAnim);
                }
                if (cardSelect3.getVisibility() == View.VISIBLE) {
                    stickerIconNoText.startAnimation(stickerAnim);
                }
                backgroundIconWithText.startAnimation(backgroundAnim);
                cardUnselect1.setVisibility(View.GONE);
                cardSelect1.setVisibility(View.VISIBLE);
                itemGrid.setVisibility(View.GONE);
                backButton.setVisibility(View.GONE);
                categoryGrid.setVisibility(View.VISIBLE);
                // Rebuilds the background lists and replaces both grids' adapters and item
                // listeners before the other tabs are reset.
                setupBackgroundPanel();
                cardUnselect2.setVisibility(View.VISIBLE);
                cardUnselect3.setVisibility(View.VISIBLE);
                cardUnselect4.setVisibility(View.VISIBLE);
                cardSelect2.setVisibility(View.GONE);
                cardSelect3.setVisibility(View.GONE);
                cardSelect4.setVisibility(View.GONE);
            }
        });

        // Selects the overlay tab, animating the icon of whichever tab was selected before.
        cardUnselect2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                overlayIconNoText.startAnimation(overlayAnim);
                if (cardSelect1.getVisibility() == View.VISIBLE) {
                    backgroundIconNoText.startAnimation(backgroundAnim);
                }
                if (cardSelect3.getVisibility() == View.VISIBLE) {
                    stickerIconNoText.startAnimation(stickerAnim);
                }
                overlayIconWithText.startAnimation(overlayAnim);
                cardUnselect2.setVisibility(View.GONE);
                cardSelect2.setVisibility(View.VISIBLE);
                itemGrid.setVisibility(View.GONE);
                backButton.setVisibility(View.GONE);
                categoryGrid.setVisibility(View.VISIBLE);
                setupOverlayPanel();
                cardUnselect1.setVisibility(View.VISIBLE);
                cardUnselect3.setVisibility(View.VISIBLE);
                cardUnselect4.setVisibility(View.VISIBLE);
                cardSelect1.setVisibility(View.GONE);
                cardSelect3.setVisibility(View.GONE);
                cardSelect4.setVisibility(View.GONE);
            }
        });

        // Selects the sticker tab, animating the icon of whichever tab was selected before.
        cardUnselect3.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                stickerIconWithText.startAnimation(stickerAnim);
                if (cardSelect1.getVisibility() == View.VISIBLE) {
                    backgroundIconNoText.startAnimation(backgroundAnim);
                }
                if (cardSelect2.getVisibility() == View.VISIBLE) {
                    overlayIconNoText.startAnimation(overlayAnim);
                }
                cardUnselect3.setVisibility(View.GONE);
                cardSelect3.setVisibility(View.VISIBLE);
                itemGrid.setVisibility(View.GONE);
                backButton.setVisibility(View.GONE);
                categoryGrid.setVisibility(View.VISIBLE);
                setupStickerPanel();
                cardUnselect1.setVisibility(View.VISIBLE);
                cardUnselect2.setVisibility(View.VISIBLE);
                cardUnselect4.setVisibility(View.VISIBLE);
                cardSelect1.setVisibility(View.GONE);
                cardSelect2.setVisibility(View.GONE);
                cardSelect4.setVisibility(View.GONE);
            }
        });

        // The text tab has no panel. It resets the other tabs and opens the text editor when its
        // jump animation ends.
        cardUnselect4.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                cardUnselect4.startAnimation(textAnim);
                // Set after start, but the animation only begins on the next draw, so the end
                // callback still fires. Because textAnim is shared, each tap replaces the previous
                // listener.
                textAnim.setAnimationListener(new Animation.AnimationListener() {
                    @Override
                    public void onAnimationStart(Animation animation) {
                    }

                    @Override
                    public void onAnimationRepeat(Animation animation) {
                    }

                    @Override
                    public void onAnimationEnd(Animation animation) {
                        // Only when both grids are showing at once does this fall back to the
                        // category grid; otherwise the grids are left as they are.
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
                        // The editor's result arrives in onActivityResult under request code 50.
                        openTextEditor();
                    }
                });
            }
        });
    }

    /**
     * Looks up every view the screen uses in whichever frame layout onCreate set; the casts assume
     * each id has the matching view type in all eight layouts.
     */
    private void findViews() {
        photoView1 = (SubsamplingScaleImageView) findViewById(R.id.img_main1);
        photoView2 = (SubsamplingScaleImageView) findViewById(R.id.img_main2);
        photoView3 = (SubsamplingScaleImageView) findViewById(R.id.img_main3);
        photoView4 = (SubsamplingScaleImageView) findViewById(R.id.img_main4);
        photoView5 = (SubsamplingScaleImageView) findViewById(R.id.img_main5);
        photoView6 = (SubsamplingScaleImageView) findViewById(R.id.img_main6);
        blurBackgroundView = (ImageView) findViewById(R.id.img_blur);
        pickImageButton1 = (ImageView) findViewById(R.id.img_main_select1);
        pickImageButton2 = (ImageView) findViewById(R.id.img_main_select2);
        pickImageButton3 = (ImageView) findViewById(R.id.img_main_select3);
        pickImageButton4 = (ImageView) findViewById(R.id.img_main_select4);
        pickImageButton5 = (ImageView) findViewById(R.id.img_main_select5);
        pickImageButton6 = (ImageView) findViewById(R.id.img_main_select6);
        overlayView = (ImageView) findViewById(R.id.Overlay);
        categoryGrid = (TwoWayGridView) findViewById(R.id.gridviewForBOSTCatagory);
        itemGrid = (TwoWayGridView) findViewById(R.id.gridviewForBOSTItem);
        backButton = (ImageView) findViewById(R.id.back);
        fullImageLayer = (RelativeLayout) findViewById(R.id.rlout_full_img);
        cardSelect1 = (LinearLayout) findViewById(R.id.card_view_select1);
        cardSelect2 = (LinearLayout) findViewById(R.id.card_view_select2);
        cardSelect3 = (LinearLayout) findViewById(R.id.card_view_select3);
        cardSelect4 = (LinearLayout) findViewById(R.id.card_view_select4);
        cardUnselect1 = (LinearLayout) findViewById(R.id.card_view_unselect1);
        cardUnselect2 = (LinearLayout) findViewById(R.id.card_view_unselect2);
        cardUnselect3 = (LinearLayout) findViewById(R.id.card_view_unselect3);
        cardUnselect4 = (LinearLayout) findViewById(R.id.card_view_unselect4);
        blurLayer = (ImageView) findViewById(R.id.BackgroundBlurLayer);
        textLayer = (FrameLayout) findViewById(R.id.TextLayout);
        stickerLayer = (FrameLayout) findViewById(R.id.StickerLayout);
        processingLayout = (RelativeLayout) findViewById(R.id.processLout);
        bigGearView = (ImageView) findViewById(R.id.bigGear);
        smallGearView = (ImageView) findViewById(R.id.smallGear);
        bannerContainer = (LinearLayout) findViewById(R.id.BannerAd);
        stickerIconNoText = (ImageView) findViewById(R.id.ImageWithoutTextSticker);
        stickerIconWithText = (ImageView) findViewById(R.id.ImageWithTextSticker);
        backgroundIconNoText = (ImageView) findViewById(R.id.ImageWithoutTextBackground);
        backgroundIconWithText = (ImageView) findViewById(R.id.ImageWithTextBackground);
        overlayIconNoText = (ImageView) findViewById(R.id.ImageWithoutTextOverlay);
        overlayIconWithText = (ImageView) findViewById(R.id.ImageWithTextOverlay);
    }

    /**
     * Called only from the last slot's load listener. The exit and save paths show the
     * interstitial only if this load has completed.
     */
    private void loadInterstitialAd() {
        interstitialAd.loadAd(adRequest);
    }

    /**
     * Handles four kinds of result: 50 for a new text sticker, 10 for a background image URI, and
     * 11 to 16 for an edited photo of slots 1 to 6.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Cancelled results are dropped here for every request code, leaving the screen as it was.
        if (resultCode != Activity.RESULT_OK) {
            return;
        }

        if (requestCode == 50) {
            if (resultCode == RESULT_OK) {

                // Reads text, color and font from the editor; getIntExtra gives 0 when no color
                // was returned.
                stickerText = data.getStringExtra("Text");
                stickerColor = data.getIntExtra("Color", 0);
                stickerFont = data.getStringExtra("Font");
                final StickerTextView textSticker = new StickerTextView(getApplicationContext());
                // Example: the third text sticker added gets id 3, which its click handler
                // compares with each entry's id in textStickers.
                textStickerCounter++;
                textSticker.setId(textStickerCounter);
                textSticker.setText(stickerText);
                if (stickerColor != 0) {
                    textSticker.setTextColor(stickerColor);
                }
                if (stickerFont != null) {
                    textSticker.setTextFamily(stickerFont);
                }
                textStickers.add(textSticker);
                // New stickers start with their handles hidden so they do not show in a save made
                // right away.
                textSticker.setControlItemsHidden(true);
                // A tap on a sticker whose handles are showing hides them. Otherwise it shows this
                // sticker's handles, brings it to the front, and hides the handles of every other
                // text sticker and of all image stickers.
                textSticker.setOnStickerClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (textSticker.isControlItemsShown()) {
                            textSticker.setControlItemsHidden(true);
                        } else {
                            for (int j = 0; j < textStickers.size(); j++) {
                                if (textStickers.get(j).getId() == v.getId()) {
                                    textStickers.get(j).setControlItemsHidden(false);
                                    textStickers.get(j).bringToFront();
                                } else {
                                    textStickers.get(j).setControlItemsHidden(true);
                                }
                            }

                            for (int j = 0; j < imageStickers.size(); j++) {
                                StickerImageView sticker = imageStickers.get(j);
                                if (sticker != null) {
                                    sticker.setControlItemsHidden(true);
                                }
                            }
                        }
                    }
                });
                // The sticker is placed in the text layer, above or below the image stickers
                // according to the layout's order.
                textLayer.addView(textSticker);

                // Leaves all tabs unselected and clears every panel list so no grid keeps
                // positions into emptied data.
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
            if (resultCode == RESULT_OK) {
                // The edited background arrives as a URI string in the "ImageUri" extra.
                Uri blurImageUri = Uri.parse(data.getStringExtra("ImageUri"));

                // Clearing the drawable first makes setImageURI load again even when the URI is
                // the same as the last one.
                blurBackgroundView.setImageDrawable(null);
                blurBackgroundView.setImageURI(blurImageUri);
            }

        } else if (requestCode == 11) {
            if (resultCode == RESULT_OK) {
                // The edited image's file path is copied over slot 1's file and the view reloads
                // it. A failed copy is only logged, and the view then reloads the unchanged file.
                Uri UriImage = Uri.parse(data.getStringExtra("ImageUri"));
                String Path = UriImage.getPath();
                File source = new File(Path);
                String fileName = collagePaths[0];
                File target = new File(fileName);
                try {
                    FileCopier.copy(source, target);
                } catch (IOException e) {
                    e.printStackTrace();
                }
                photoView1.setImage(ImageSourceFactory.fromPath(collagePaths[0]));
            }
        } else if (requestCode == 12) {
            // Same as request 11, for slot 2 and collagePaths[1].
            if (resultCode == RESULT_OK) {
                Uri UriImage = Uri.parse(data.getStringExtra("ImageUri"));
                String Path = UriImage.getPath();
                File source = new File(Path);
                String fileName = collagePaths[1];
                File target = new File(fileName);
                try {
                    FileCopier.copy(source, target);
                } catch (IOException e) {
                    e.printStackTrace();
                }
                photoView2.setImage(ImageSourceFactory.fromPath(collagePaths[1]));
            }
        } else if (requestCode == 13) {
            // Same as request 11, for slot 3 and collagePaths[2].
            if (resultCode == RESULT_OK) {
                Uri UriImage = Uri.parse(data.getStringExtra("ImageUri"));
                String Path = UriImage.getPath();
                File source = new File(Path);
                String fileName = collagePaths[2];
                File target = new File(fileName);
                try {
                    FileCopier.copy(source, target);
                } catch (IOException e) {
                    e.printStackTrace();
                }
                photoView3.setImage(ImageSourceFactory.fromPath(collagePaths[2]));
            }
        } else if (requestCode == 14) {
            // Same as request 11, for slot 4 and collagePaths[3].
            if (resultCode == RESULT_OK) {
                Uri UriImage = Uri.parse(data.getStringExtra("ImageUri"));
                String Path = UriImage.getPath();
                File source = new File(Path);
                String fileName = collagePaths[3];
                File target = new File(fileName);
                try {
                    FileCopier.copy(source, target);
                } catch (IOException e) {
                    e.printStackTrace();
                }
                photoView4.setImage(ImageSourceFactory.fromPath(collagePaths[3]));
            }
        } else if (requestCode == 15) {
            // Same as request 11, for slot 5 and collagePaths[4].
            if (resultCode == RESULT_OK) {
                Uri UriImage = Uri.parse(data.getStringExtra("ImageUri"));
                String Path = UriImage.getPath();
                File source = new File(Path);
                String fileName = collagePaths[4];
                File target = new File(fileName);
                try {
                    FileCopier.copy(source, target);
                } catch (IOException e) {
                    e.printStackTrace();
                }
                photoView5.setImage(ImageSourceFactory.fromPath(collagePaths[4]));
            }
        } else if (requestCode == 16) {
            // Same as request 11, for slot 6 and collagePaths[5].
            if (resultCode == RESULT_OK) {
                Uri UriImage = Uri.parse(data.getStringExtra("ImageUri"));
                String Path = UriImage.getPath();
                File source = new File(Path);
                String fileName = collagePaths[5];
                File target = new File(fileName);
                try {
                    FileCopier.copy(source, target);
                } catch (IOException e) {
                    e.printStackTrace();
                }
                photoView6.setImage(ImageSourceFactory.fromPath(collagePaths[5]));
            }
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // The save menu supplies the single save action handled below.
        getMenuInflater().inflate(R.menu.save, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        switch (item.getItemId()) {

            case R.id.save:{
                saveCollageImage();
                // Returns false, so the menu event is reported as not consumed even though the
                // save has already run.
                return false;
            }
            default:
                return super.onOptionsItemSelected(item);
        }
    }


    /**
     * Hides all sticker handles, draws the collage layer into a bitmap and writes it as a
     * timestamped JPEG. It then registers the file with the media scanner and moves to the share
     * screen, closing this one.
     */
    private void saveCollageImage() {

        // Handles drawn now would be captured in the bitmap, so every sticker's controls are
        // hidden first.
        for (int i = 0; i < imageStickers.size(); i++) {
            StickerImageView sticker = imageStickers.get(i);
            if (sticker != null) {
                sticker.setControlItemsHidden(true);
            }
        }

        for (int i = 0; i < textStickers.size(); i++) {
            StickerTextView sticker = textStickers.get(i);
            if (sticker != null) {
                sticker.setControlItemsHidden(true);
            }
        }

        FileOutputStream fos;
        try {
            // The layer must already be laid out: a width or height of 0 makes Bitmap.createBitmap
            // throw.
            Bitmap bitmap = captureView(fullImageLayer);


            Date d = new Date();
            SimpleDateFormat s1 = new SimpleDateFormat("yyyy-MM-dd_HH-mm-ss");

            // The timestamp has one-second resolution, so two saves in the same second write the
            // same file. The folder named by saveFolder must already exist, or opening the
            // stream fails.
            String PATH = Environment.getExternalStorageDirectory() + AppResources.saveFolder + "/" + s1.format(d) + ".jpeg";

            // If the file cannot be opened, the error is logged and shown, and the screen stays
            // open with nothing saved.
            fos = new FileOutputStream(PATH);

            // Quality 100 keeps the most detail; the capture's alpha channel is dropped because
            // JPEG has none.
            bitmap.compress(Bitmap.CompressFormat.JPEG, 100, fos);

            fos.close();

            File f = new File(PATH);

            // Asks the media scanner to index the new file so it shows up in gallery apps.
            Intent mediaScan = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
            Uri contentUri = Uri.fromFile(f);
            mediaScan.setData(contentUri);
            this.sendBroadcast(mediaScan);

            Toast.makeText(getApplicationContext(), "Image Saved in " + f.getAbsolutePath(), Toast.LENGTH_LONG).show();

            // The share screen receives the saved file's path in "ImagePath". finish is requested
            // before the interstitial, which is shown only if its load has completed.
            Intent intent = new Intent(getApplicationContext(), ShareActivitySingle.class);
            intent.putExtra("ImagePath", PATH);
            startActivity(intent);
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
     * While saved is false the back key opens a save-or-exit dialog. super.onBackPressed is never
     * called, so the back key alone does not leave this screen.
     */
    @Override
    public void onBackPressed() {
        if (!saved) {

            // The dialog reuses one layout for both prompts, setting its title, body and two
            // button labels in code.
            final Dialog exitDialog = new Dialog(this, R.style.CustomDialog);
            exitDialog.setContentView(R.layout.mydialog_warring_save);
            exitDialog.getWindow().getAttributes().windowAnimations = R.style.DialogAnimation;
            ((TextView) exitDialog.getWindow().findViewById(R.id.titleText)).setText("Are you sure?");
            ((TextView) exitDialog.getWindow().findViewById(R.id.contentText)).setText("Won't be able to recover this file!");
            TextView exitYesBtn = (TextView) exitDialog.getWindow().findViewById(R.id.button_save);
            exitYesBtn.setText("Save");
            // Saves as saveCollageImage does, then asks whether to share.
            exitYesBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    exitDialog.dismiss();

                    for (int i = 0; i < imageStickers.size(); i++) {
                        StickerImageView sticker = imageStickers.get(i);
                        if (sticker != null) {
                            sticker.setControlItemsHidden(true);
                        }
                    }

                    for (int i = 0; i < textStickers.size(); i++) {
                        StickerTextView sticker = textStickers.get(i);
                        if (sticker != null) {
                            sticker.setControlItemsHidden(true);
                        }
                    }

                    FileOutputStream fos = null;
                    // Same capture and write as saveCollageImage, except that a failed open
                    // returns from the click with a toast, and a failed close is only logged
                    // before carrying on.
                    Bitmap bitmap = captureView(fullImageLayer);

                    Date d = new Date();
                    SimpleDateFormat s1 = new SimpleDateFormat(
                            "yyyy-MM-dd_HH-mm-ss");

                    final String PATH;
                    PATH = Environment.getExternalStorageDirectory()
                            + AppResources.saveFolder + "/"
                            + s1.format(d) + ".jpeg";
                    try {
                        fos = new FileOutputStream(PATH);
                    } catch (FileNotFoundException e) {
                        e.printStackTrace();
                        Toast.makeText(getApplicationContext(), "Image could not be saved", Toast.LENGTH_LONG).show();
                        return;
                    }

                    bitmap.compress(Bitmap.CompressFormat.JPEG, 100, fos);
                    try {
                        fos.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }


                    File f = new File(PATH);
                    Intent mediaScan = new Intent(
                            Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
                    Uri contentUri = Uri.fromFile(f);
                    mediaScan.setData(contentUri);
                    SixCollageFrame.this.sendBroadcast(mediaScan);

                    Toast.makeText(
                            getApplicationContext(),
                            "Image Saved in " + f.getAbsolutePath(),
                            Toast.LENGTH_LONG).show();


                    // Second prompt after a successful save: Share opens the share screen with the
                    // path, and Not now closes this screen. Either way the interstitial is shown
                    // only if loaded.
                    final Dialog myDialog = new Dialog(SixCollageFrame.this,
                            R.style.CustomDialog);
                    myDialog.setContentView(R.layout.mydialog_warring_save);
                    myDialog.getWindow().getAttributes().windowAnimations = R.style.DialogAnimation;
                    ((TextView) myDialog.getWindow().findViewById(R.id.titleText)).setText("Image Saved");
                    ((TextView) myDialog.getWindow().findViewById(R.id.contentText)).setText("Share Image?");
                    TextView dialog_save = (TextView) myDialog.getWindow().findViewById(R.id.button_save);
                    dialog_save.setText("Share");
                    dialog_save.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            myDialog.dismiss();

                            Intent intent = new Intent(getApplicationContext(), ShareActivitySingle.class);
                            intent.putExtra("ImagePath", PATH);
                            startActivity(intent);
                            finish();
                            if (interstitialAd.isLoaded()) {
                                interstitialAd.show();
                            }

                        }
                    });
                    TextView dialog_noSave = (TextView) myDialog.getWindow().findViewById(R.id.button_no);
                    dialog_noSave.setText("Not now");
                    dialog_noSave.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            myDialog.dismiss();

                            finish();

                            if (interstitialAd.isLoaded()) {
                                interstitialAd.show();
                            }
                        }
                    });
                    myDialog.show();

                }
            });
            TextView exitNoBtn = (TextView) exitDialog.getWindow().findViewById(R.id.button_no);
            exitNoBtn.setText("Exit");
            // Leaves without saving; the slot temp files stay on disk.
            exitNoBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    exitDialog.dismiss();

                    finish();
                    if (interstitialAd.isLoaded()) {
                        interstitialAd.show();
                    }

                }
            });
            exitDialog.show();
        }
    }

    /**
     * Draws the view and its children into a new ARGB_8888 bitmap of the view's size. Example: a
     * 1080 by 1080 layer takes 1080 × 1080 × 4 = 4,665,600 bytes. Wrapping it in a BitmapDrawable
     * and calling getBitmap returns b itself.
     */
    public Bitmap captureView(View v) {
        Bitmap b = Bitmap.createBitmap(v.getWidth(), v.getHeight(),
                Bitmap.Config.ARGB_8888);
        Canvas c = new Canvas(b);
        v.draw(c);

        BitmapDrawable bd = new BitmapDrawable(getResources(), b);
        return bd.getBitmap();
    }

    /**
     * Opens a menu of five actions for the slot at position, 0 to 5. The list order fixes the
     * which values handled below.
     */
    public void showImageOptions(final int position) {
        List<String> labels = new ArrayList<>();
        labels.add("Edit");
        labels.add("Change");
        labels.add("Set as blur background");
        labels.add("Delete");
        labels.add("Rotate");

        final CharSequence[] optionsList = labels.toArray(new String[labels.size()]);
        AlertDialog.Builder builder = new AlertDialog.Builder(SixCollageFrame.this);
        builder.setTitle("Choose Option");
        builder.setItems(optionsList, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                // which follows the list order: 0 Edit, 1 Change, 2 Set as blur background, 3
                // Delete, 4 Rotate.
                switch (which) {
                    case 0: {
                        // Sends the slot's temp file to the filter screen under request code 11
                        // plus the position, so the result returns to the same slot.
                        if (position == 0) {
                            Intent intent = new Intent(getApplicationContext(), FilterActivity.class);
                            intent.putExtra("image", collagePaths[0]);
                            startActivityForResult(intent, 11);
                        } else if (position == 1) {
                            Intent intent = new Intent(getApplicationContext(), FilterActivity.class);
                            intent.putExtra("image", collagePaths[1]);
                            startActivityForResult(intent, 12);
                        } else if (position == 2) {
                            Intent intent = new Intent(getApplicationContext(), FilterActivity.class);
                            intent.putExtra("image", collagePaths[2]);
                            startActivityForResult(intent, 13);
                        } else if (position == 3) {
                            Intent intent = new Intent(getApplicationContext(), FilterActivity.class);
                            intent.putExtra("image", collagePaths[3]);
                            startActivityForResult(intent, 14);
                        } else if (position == 4) {
                            Intent intent = new Intent(getApplicationContext(), FilterActivity.class);
                            intent.putExtra("image", collagePaths[4]);
                            startActivityForResult(intent, 15);
                        } else if (position == 5) {
                            Intent intent = new Intent(getApplicationContext(), FilterActivity.class);
                            intent.putExtra("image", collagePaths[5]);
                            startActivityForResult(intent, 16);
                        }
                        break;
                    }
                    // Reopens the gallery under the slot's own pick id, so the new photo
                    // overwrites that slot's temp file.
                    case 1: {
                        if (position == 0) {
                            galleryConfig = new GalleryConfig.ImageLoaderConfigBuilder(getApplicationContext(), imageLoader, themeConfig).setPickerOptions(pickerOptions).setDisplayOptions(new DisplayOptions(false, true)).build();
                            PhotoPicker.init(galleryConfig);
                            PhotoPicker.openGallery(pickRequestId1, pickerOptions, collagePickCallback);
                        } else if (position == 1) {
                            galleryConfig = new GalleryConfig.ImageLoaderConfigBuilder(getApplicationContext(), imageLoader, themeConfig).setPickerOptions(pickerOptions).setDisplayOptions(new DisplayOptions(false, true)).build();
                            PhotoPicker.init(galleryConfig);
                            PhotoPicker.openGallery(pickRequestId2, pickerOptions, collagePickCallback);
                        } else if (position == 2) {
                            galleryConfig = new GalleryConfig.ImageLoaderConfigBuilder(getApplicationContext(), imageLoader, themeConfig).setPickerOptions(pickerOptions).setDisplayOptions(new DisplayOptions(false, true)).build();
                            PhotoPicker.init(galleryConfig);
                            PhotoPicker.openGallery(pickRequestId3, pickerOptions, collagePickCallback);
                        } else if (position == 3) {
                            galleryConfig = new GalleryConfig.ImageLoaderConfigBuilder(getApplicationContext(), imageLoader, themeConfig).setPickerOptions(pickerOptions).setDisplayOptions(new DisplayOptions(false, true)).build();
                            PhotoPicker.init(galleryConfig);
                            PhotoPicker.openGallery(pickRequestId4, pickerOptions, collagePickCallback);
                        } else if (position == 4) {
                            galleryConfig = new GalleryConfig.ImageLoaderConfigBuilder(getApplicationContext(), imageLoader, themeConfig).setPickerOptions(pickerOptions).setDisplayOptions(new DisplayOptions(false, true)).build();
                            PhotoPicker.init(galleryConfig);
                            PhotoPicker.openGallery(pickRequestId5, pickerOptions, collagePickCallback);
                        } else if (position == 5) {
                            galleryConfig = new GalleryConfig.ImageLoaderConfigBuilder(getApplicationContext(), imageLoader, themeConfig).setPickerOptions(pickerOptions).setDisplayOptions(new DisplayOptions(false, true)).build();
                            PhotoPicker.init(galleryConfig);
                            PhotoPicker.openGallery(pickRequestId6, pickerOptions, collagePickCallback);
                        }
                        break;
                    }
                    case 2: {
                        // Loads the slot's temp file with a blur transform into the background
                        // view. NO_CACHE makes Picasso read the current file rather than a cached
                        // copy of an earlier image.
                        blurBackgroundView.setImageDrawable(null);
                        Picasso.with(getApplicationContext()).load(new File(collagePaths[position])).transform(new BlurTransformation(getApplicationContext(), 5, 5)).memoryPolicy(MemoryPolicy.NO_CACHE).into(blurBackgroundView);
                        break;
                    }
                    // Hides the photo and brings back the pick button; the temp file stays on
                    // disk, and a hidden slot is left out of the captured collage.
                    case 3: {
                        if (position == 0) {
                            photoView1.setVisibility(View.GONE);
                            pickImageButton1.setVisibility(View.VISIBLE);
                        } else if (position == 1) {
                            photoView2.setVisibility(View.GONE);
                            pickImageButton2.setVisibility(View.VISIBLE);
                        } else if (position == 2) {
                            photoView3.setVisibility(View.GONE);
                            pickImageButton3.setVisibility(View.VISIBLE);
                        } else if (position == 3) {
                            photoView4.setVisibility(View.GONE);
                            pickImageButton4.setVisibility(View.VISIBLE);
                        } else if (position == 4) {
                            photoView5.setVisibility(View.GONE);
                            pickImageButton5.setVisibility(View.VISIBLE);
                        } else if (position == 5) {
                            photoView6.setVisibility(View.GONE);
                            pickImageButton6.setVisibility(View.VISIBLE);
                        }
                        break;
                    }
                    case 4: {
                        rotatePhoto(position);
                        break;
                    }
                    default:
                        break;
                }
            }
        });
        builder.create().show();
    }

    /**
     * The result comes back in onActivityResult under request code 50 and becomes a text sticker.
     */
    public void openTextEditor() {
        Intent intent = new Intent(getApplicationContext(), TextFormatActivity.class);
        startActivityForResult(intent, 50);
    }

    /**
     * Fills the category grid with background thumbnails and replaces both grids' click listeners.
     * Whichever panel was set up last owns the item grid's handler.
     */
    private void setupBackgroundPanel() {
        backgroundCategories.clear();
        backgroundItems.clear();
        for (int i = 0; i < AppResources.backgroundCategoryThumbs.length; i++) {
            backgroundCategoryItem = new ArrayListForCheckBOSTCatagory();
            backgroundCategoryItem.setDrawableThumb(AppResources.backgroundCategoryThumbs[i]);
            backgroundCategoryItem.setType(true);
            // Category ids are the index as text: "0", "1" and so on.
            backgroundCategoryItem.setID("" + i);

            backgroundCategories.add(backgroundCategoryItem);
        }

        categoryGrid.setAdapter(new CategoryAdapter(getApplicationContext(), backgroundCategories));
        categoryGrid.setOnItemClickListener(new TwoWayAdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(
                    TwoWayAdapterView<?> parent,
                    View view,
                    int position,
                    long id) {

                selectedIdText = (TextView) view.findViewById(R.id.IDText);
                backgroundItems.clear();
                // Category 0 picks a photo as the background, 1 opens the color picker, and 2 and
                // 3 show asset items in the item grid.
                if (position == 0) {
                    galleryConfig = new GalleryConfig.ImageLoaderConfigBuilder(getApplicationContext(), imageLoader, themeConfig).setPickerOptions(pickerOptions).setDisplayOptions(new DisplayOptions(false, true)).build();
                    PhotoPicker.init(galleryConfig);
                    PhotoPicker.openGallery(blurPickRequestId, pickerOptions, blurPickCallback);
                } else if (position == 1) {
                    // The picker starts on black, and the chosen color arrives in onColorSelected.
                    ColorPickerDialogFragment colorPickerDialogFragment = ColorPickerDialogFragment.newInstance(0, null, null, Color.BLACK, true);
                    colorPickerDialogFragment.setStyle(DialogFragment.STYLE_NORMAL, R.style.Theme_AppCompat_Light_Dialog);
                    colorPickerDialogFragment.show(getFragmentManager(), "d");
                } else if (position == 2) {
                    for (int i = 0; i < AppResources.backgroundCategory2Items.length; i++) {
                        backgroundItem = new ArrayListForCheckBOSTItem();
                        // Category 2 items carry id "0"; those of category 3 carry "1".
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

        // Sets the tapped asset as the background image.
        itemGrid.setOnItemClickListener(new TwoWayAdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(
                    TwoWayAdapterView<?> parent,
                    View view,
                    int position,
                    long id) {

                // position indexes backgroundItems, which must still match the adapter; onPause and
                // onResume clear the list while hiding the grid.
                if (backgroundItems.get(position).getType()) {
                    blurBackgroundView.setImageDrawable(null);
                    blurBackgroundView.setImageBitmap(backgroundItems.get(position).getBitmapFromAsset(getApplicationContext()));
                }
            }
        });
    }

    /**
     * Fills the category grid with overlay thumbnails and replaces both grids' click listeners.
     */
    private void setupOverlayPanel() {
        overlayCategories.clear();
        overlayItems.clear();
        for (int i = 0; i < AppResources.overlayCategoryThumbs.length; i++) {
            overlayCategoryItem = new ArrayListForCheckBOSTCatagory();
            overlayCategoryItem.setDrawableThumb(AppResources.overlayCategoryThumbs[i]);
            overlayCategoryItem.setType(true);
            overlayCategoryItem.setID("" + i);

            overlayCategories.add(overlayCategoryItem);
        }

        categoryGrid.setAdapter(new CategoryAdapter(getApplicationContext(), overlayCategories));
        categoryGrid.setOnItemClickListener(new TwoWayAdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(
                    TwoWayAdapterView<?> parent,
                    View view,
                    int position,
                    long id) {

                selectedIdText = (TextView) view.findViewById(R.id.IDText);
                overlayItems.clear();
                // Category 0 clears the overlay to the none drawable; categories 1 and 2 show
                // asset items.
                if (position == 0) {
                    overlayView.setImageResource(R.drawable.none);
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
            public void onItemClick(
                    TwoWayAdapterView<?> parent,
                    View view,
                    int position,
                    long id) {

                // Sets the tapped asset as the overlay image, replacing any earlier one.
                if (overlayItems.get(position).getType()) {
                    overlayView.setImageBitmap(overlayItems.get(position).getBitmapFromAsset(getApplicationContext()));
                }
            }
        });
    }

    /**
     * Fills the category grid with sticker thumbnails and replaces both grids' click listeners.
     * Each tapped item adds a new image sticker.
     */
    private void setupStickerPanel() {
        stickerCategories.clear();
        stickerItems.clear();
        for (int i = 0; i < AppResources.stickerCategoryThumbs.length; i++) {
            stickerCategoryItem = new ArrayListForCheckBOSTCatagory();
            stickerCategoryItem.setDrawableThumb(AppResources.stickerCategoryThumbs[i]);
            stickerCategoryItem.setType(true);
            stickerCategoryItem.setID("" + i);
            stickerCategories.add(stickerCategoryItem);
        }

        categoryGrid.setAdapter(new CategoryAdapter(getApplicationContext(), stickerCategories));
        categoryGrid.setOnItemClickListener(new TwoWayAdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(
                    TwoWayAdapterView<?> parent,
                    View view,
                    int position,
                    long id) {

                selectedIdText = (TextView) view.findViewById(R.id.IDText);
                stickerItems.clear();
                // Categories 0 to 3 each load their own asset array. Any other position leaves the
                // list empty, and an empty item grid is still shown below.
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
                // Unlike the other panels, the switch to the item grid happens once after the
                // branch, for every category.
                categoryGrid.setVisibility(View.GONE);
                itemGrid.setAdapter(new ItemAdapter(getApplicationContext(), stickerItems));
                itemGrid.setVisibility(View.VISIBLE);
                backButton.setVisibility(View.VISIBLE);
            }
        });

        itemGrid.setOnItemClickListener(new TwoWayAdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(
                    TwoWayAdapterView<?> parent,
                    View view,
                    int position,
                    long id) {
                // The counter advances before the type check, so a skipped item still uses up an
                // id.
                imageStickerCounter++;
                if (stickerItems.get(position).getType()) {
                    final StickerImageView imageSticker = new StickerImageView(getApplicationContext());
                    imageSticker.setId(imageStickerCounter);
                    imageSticker.setControlItemsHidden(true);
                    imageSticker.setImageBitmap(stickerItems.get(position).getBitmapFromAsset(getApplicationContext()));
                    // Same toggling as for text stickers: show this sticker's handles and bring it
                    // forward, and hide every other image sticker's handles and all text stickers'
                    // handles.
                    imageSticker.setOnStickerClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            if (imageSticker.isControlItemsShown()) {
                                imageSticker.setControlItemsHidden(true);
                            } else {
                                for (int i = 0; i < imageStickers.size(); i++) {
                                    if (imageStickers.get(i).getId() == v.getId()) {
                                        imageStickers.get(i).setControlItemsHidden(false);
                                        imageStickers.get(i).bringToFront();
                                    } else {
                                        imageStickers.get(i).setControlItemsHidden(true);
                                    }
                                }
                                for (int i = 0; i < textStickers.size(); i++) {
                                    StickerTextView sticker = textStickers.get(i);
                                    if (sticker != null) {
                                        sticker.setControlItemsHidden(true);
                                    }
                                }
                            }
                        }
                    });
                    imageStickers.add(imageSticker);
                    // Each tap adds another sticker; the same item can be added many times.
                    stickerLayer.addView(imageSticker);
                }
            }
        });
    }

    /**
     * Runs on first start and after every return from another screen. It leaves all tabs
     * unselected and empties every panel list, so no item-click handler can index into stale data.
     */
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
     * Hides both grids and empties every panel list before leaving the foreground. Unlike
     * onResume, it does not hide the selected cards.
     */
    public void onPause() {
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
        super.onPause();
    }

    @Override
    public void onDialogDismissed(int id) {
    }

    /**
     * Clears any background image so the chosen solid color shows through the empty view.
     */
    @Override
    public void onColorSelected(int dialogId, int color) {
        blurBackgroundView.setImageDrawable(null);
        blurBackgroundView.setBackgroundColor(color);
        selectedColor = color;
        colorChanged = true;
    }

    /**
     * Turns the slot by 90 degrees clockwise, wrapping at 360. Example: an orientation of 270
     * becomes (270 + 90) % 360 = 0.
     */
    private void rotatePhoto(int position) {
        SubsamplingScaleImageView[] photos = new SubsamplingScaleImageView[6];
        photos[0] = photoView1;
        photos[1] = photoView2;
        photos[2] = photoView3;
        photos[3] = photoView4;
        photos[4] = photoView5;
        photos[5] = photoView6;

        int orientation = photos[position].getOrientation();
        int rotation = (orientation + 90) % 360;
        photos[position].setOrientation(rotation);
    }

    /**
     * Copies the starting photos off the main thread, then shows them and waits for the last one
     * to load before hiding the gears and requesting ads.
     */
    public class CollageLoadTask extends AsyncTask<Void, Void, Void> {

        SubsamplingScaleImageView[] photoViews;
        ImageView[] pickImageButtons;

        /**
         * Captures the slot views and buttons into arrays, so it must be built after findViews has
         * set those fields.
         */
        public CollageLoadTask() {
            photoViews = new SubsamplingScaleImageView[6];
            photoViews[0] = photoView1;
            photoViews[1] = photoView2;
            photoViews[2] = photoView3;
            photoViews[3] = photoView4;
            photoViews[4] = photoView5;
            photoViews[5] = photoView6;

            pickImageButtons = new ImageView[6];
            pickImageButtons[0] = pickImageButton1;
            pickImageButtons[1] = pickImageButton2;
            pickImageButtons[2] = pickImageButton3;
            pickImageButtons[3] = pickImageButton4;
            pickImageButtons[4] = pickImageButton5;
            pickImageButtons[5] = pickImageButton6;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            processingLayout.setVisibility(View.VISIBLE);
            Animation clockwise = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.rotate_clockwise);
            Animation anticlockwise = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.rotate_anticlockwise);
            bigGearView.startAnimation(clockwise);
            smallGearView.startAnimation(anticlockwise);
        }

        @Override
        protected Void doInBackground(Void... params) {

            // Copy the chosen photos into the collage temp folder
            for (int i = 0; i < pathsFromIntent.length; i++) {
                String path = pathsFromIntent[i];
                File source = new File(path);
                String fileName = collagePaths[i];
                File target = new File(fileName);
                try {
                    FileCopier.copy(source, target);
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);

            for (int i = 0; i < pickImageButtons.length; i++) {
                // Example: with four paths, slots 0 to 3 show their temp files, and slot 3 gets
                // the load listener.
                if (i < pathsFromIntent.length) {
                    photoViews[i].setImage(ImageSourceFactory.fromPath(collagePaths[i]));
                    photoViews[i].setVisibility(View.VISIBLE);
                    pickImageButtons[i].setVisibility(View.GONE);

                    // Once the last photo is shown, hide the progress view and load the ads
                    if (i == pathsFromIntent.length - 1) {
                        // Only the last slot gets a listener, and its onImageLoaded() hides the gears
                        // and requests both ads. With an empty "Path" array no listener is
                        // attached, so the gears stay up and no ad is requested.
                        photoViews[i].setOnImageEventListener(new SubsamplingScaleImageView.OnImageEventListener() {
                            @Override
                            public void onReady() {
                            }

                            @Override
                            public void onImageLoaded() {
                                bigGearView.clearAnimation();
                                smallGearView.clearAnimation();
                                processingLayout.setVisibility(View.GONE);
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
}
