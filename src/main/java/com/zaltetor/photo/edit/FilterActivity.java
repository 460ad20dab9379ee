/*
 * Lets the user pick one of eight curve-filter packs, preview a filter from that pack on the
 * incoming image, and then either save the result or hand it back to the calling screen. onCreate
 * binds the views, picks ad unit ids from persisted counters, loads the image named by the
 * launching intent and wires three grids and a back button. The pack grid's click fills
 * currentAssetPaths, and the filter grid's click indexes into it, so a pack must be chosen before
 * a filter can be applied. The "module" extra sets moduleMode, which decides both the menu that is
 * inflated and what the menu handler does.
 */
package com.zaltetor.photo.edit;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import com.zaltetor.photo.R;
import com.zaltetor.photo.ShareActivitySingle;
import com.zaltetor.photo.libs.twowaygrid.TwoWayAdapterView;
import com.zaltetor.photo.libs.twowaygrid.TwoWayGridView;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.text.SimpleDateFormat;
import java.util.Date;

import jp.co.cyberagent.android.gpuimage.GPUImage;
import jp.co.cyberagent.android.gpuimage.GPUImageView;

import unnamed.AppResources;
import unnamed.ImageGridAdapter;
import unnamed.AdUnitIds;
import unnamed.AdCounter;
import unnamed.AcvFilter;

/**
 * Thumbnail arrays and .acv asset arrays are paired by pack and by index, so the Nth thumbnail
 * shown in the filter grid must describe the Nth curve file of the same pack.
 */
public class FilterActivity extends AppCompatActivity {

    /**
     * Shows the thumbnails of the currently chosen pack; its item positions index into
     * currentAssetPaths.
     */
    private TwoWayGridView filterGridView;
    /**
     * Shows one thumbnail per pack; only one of this grid and filterGridView is made visible by
     * the click handlers.
     */
    private TwoWayGridView packGridView;

    /**
     * Set only when the image arrives as an "ImageUri" extra; stays null when a file path is given
     * instead.
     */
    Uri imageUri;

    /**
     * Renders the image with the current filter on the GPU and also produces the filtered bitmap
     * that is saved or returned.
     */
    GPUImageView gpuImageView;

    /**
     * Replaced by a new instance on every filter click, so curves from an earlier pick never carry
     * over.
     */
    AcvFilter currentFilter;
    /**
     * Kept as a field but opened and closed inside the filter click handler for each pick.
     */
    InputStream filterStream = null;

    ImageView backButton;

    ImageView blurLayer;

    /**
     * Null until a pack is tapped; afterwards it points at one of the acvPackNPaths arrays, not at
     * a copy.
     */
    public String[] currentAssetPaths;

    public String thumbPackBasePath = "filter/thumbpackacv/pack/";
    /**
     * Eight entries, one per pack; a tap at position 0..7 selects pack 1..8 in setupPackGrid.
     */
    public String[] packThumbPaths = {thumbPackBasePath + "thumb_pack_1_1.jpg",
            thumbPackBasePath + "thumb_pack_2_1.jpg",thumbPackBasePath + "thumb_pack_3_1.jpg",
            thumbPackBasePath + "thumb_pack_4_1.jpg",thumbPackBasePath + "thumb_pack_5_1.jpg",
            thumbPackBasePath + "thumb_pack_6_1.jpg",thumbPackBasePath + "thumb_pack_7_1.jpg",
            thumbPackBasePath + "thumb_pack_8_1.jpg"};

    public String thumbPack1Dir = "filter/thumbpackacv/pack1/";
    /**
     * Ten thumbnails for pack 1, in the same order as acvPack1Paths.
     */
    public String[] thumbPack1Paths = {thumbPack1Dir + "thumb_pack_1_1.jpg", thumbPack1Dir + "thumb_pack_1_2.jpg",
            thumbPack1Dir + "thumb_pack_1_3.jpg",thumbPack1Dir + "thumb_pack_1_4.jpg",
            thumbPack1Dir + "thumb_pack_1_5.jpg",thumbPack1Dir + "thumb_pack_1_6.jpg",
            thumbPack1Dir + "thumb_pack_1_7.jpg",thumbPack1Dir + "thumb_pack_1_8.jpg",
            thumbPack1Dir + "thumb_pack_1_9.jpg",thumbPack1Dir + "thumb_pack_1_10.jpg"};

    public String thumbPack2Dir = "filter/thumbpackacv/pack2/";
    public String[] thumbPack2Paths = {thumbPack2Dir + "thumb_pack_2_1.jpg", thumbPack2Dir + "thumb_pack_2_2.jpg",
            thumbPack2Dir + "thumb_pack_2_3.jpg",thumbPack2Dir + "thumb_pack_2_4.jpg",
            thumbPack2Dir + "thumb_pack_2_5.jpg",thumbPack2Dir + "thumb_pack_2_6.jpg",
            thumbPack2Dir + "thumb_pack_2_7.jpg",thumbPack2Dir + "thumb_pack_2_8.jpg",
            thumbPack2Dir + "thumb_pack_2_9.jpg",thumbPack2Dir + "thumb_pack_2_10.jpg"};

    public String thumbPack3Dir = "filter/thumbpackacv/pack3/";
    public String[] thumbPack3Paths = {thumbPack3Dir + "thumb_pack_3_1.jpg", thumbPack3Dir + "thumb_pack_3_2.jpg",
            thumbPack3Dir + "thumb_pack_3_3.jpg",thumbPack3Dir + "thumb_pack_3_4.jpg",
            thumbPack3Dir + "thumb_pack_3_5.jpg",thumbPack3Dir + "thumb_pack_3_6.jpg",
            thumbPack3Dir + "thumb_pack_3_7.jpg",thumbPack3Dir + "thumb_pack_3_8.jpg",
            thumbPack3Dir + "thumb_pack_3_9.jpg",thumbPack3Dir + "thumb_pack_3_10.jpg"};

    public String thumbPack4Dir = "filter/thumbpackacv/pack4/";
    public String[] thumbPack4Paths = {thumbPack4Dir + "thumb_pack_4_1.jpg", thumbPack4Dir + "thumb_pack_4_2.jpg",
            thumbPack4Dir + "thumb_pack_4_3.jpg",thumbPack4Dir + "thumb_pack_4_4.jpg",
            thumbPack4Dir + "thumb_pack_4_5.jpg",thumbPack4Dir + "thumb_pack_4_6.jpg",
            thumbPack4Dir + "thumb_pack_4_7.jpg",thumbPack4Dir + "thumb_pack_4_8.jpg",
            thumbPack4Dir + "thumb_pack_4_9.jpg",thumbPack4Dir + "thumb_pack_4_10.jpg"};

    public String thumbPack5Dir = "filter/thumbpackacv/pack5/";
    public String[] thumbPack5Paths = {thumbPack5Dir + "thumb_pack_5_1.jpg", thumbPack5Dir + "thumb_pack_5_2.jpg",
            thumbPack5Dir + "thumb_pack_5_3.jpg",thumbPack5Dir + "thumb_pack_5_4.jpg",
            thumbPack5Dir + "thumb_pack_5_5.jpg",thumbPack5Dir + "thumb_pack_5_6.jpg",
            thumbPack5Dir + "thumb_pack_5_7.jpg",thumbPack5Dir + "thumb_pack_5_8.jpg",
            thumbPack5Dir + "thumb_pack_5_9.jpg",thumbPack5Dir + "thumb_pack_5_10.jpg"};

    public String thumbPack6Dir = "filter/thumbpackacv/pack6/";
    public String[] thumbPack6Paths = {thumbPack6Dir + "thumb_pack_6_1.jpg", thumbPack6Dir + "thumb_pack_6_2.jpg",
            thumbPack6Dir + "thumb_pack_6_3.jpg",thumbPack6Dir + "thumb_pack_6_4.jpg",
            thumbPack6Dir + "thumb_pack_6_5.jpg",thumbPack6Dir + "thumb_pack_6_6.jpg",
            thumbPack6Dir + "thumb_pack_6_7.jpg",thumbPack6Dir + "thumb_pack_6_8.jpg",
            thumbPack6Dir + "thumb_pack_6_9.jpg",thumbPack6Dir + "thumb_pack_6_10.jpg"};

    public String thumbPack7Dir = "filter/thumbpackacv/pack7/";
    public String[] thumbPack7Paths = {thumbPack7Dir + "thumb_pack_7_1.jpg", thumbPack7Dir + "thumb_pack_7_2.jpg",
            thumbPack7Dir + "thumb_pack_7_3.jpg",thumbPack7Dir + "thumb_pack_7_4.jpg",
            thumbPack7Dir + "thumb_pack_7_5.jpg",thumbPack7Dir + "thumb_pack_7_6.jpg",
            thumbPack7Dir + "thumb_pack_7_7.jpg",thumbPack7Dir + "thumb_pack_7_8.jpg",
            thumbPack7Dir + "thumb_pack_7_9.jpg",thumbPack7Dir + "thumb_pack_7_10.jpg"};


    public String thumbPack8Dir = "filter/thumbpackacv/pack8/";
    /**
     * Pack 8 has twelve thumbnails, matching the twelve curve files in acvPack8Paths.
     */
    public String[] thumbPack8Paths = {thumbPack8Dir + "thumb_pack_8_1.jpg", thumbPack8Dir + "thumb_pack_8_2.jpg",
            thumbPack8Dir + "thumb_pack_8_3.jpg",thumbPack8Dir + "thumb_pack_8_4.jpg",
            thumbPack8Dir + "thumb_pack_8_5.jpg",thumbPack8Dir + "thumb_pack_8_6.jpg",
            thumbPack8Dir + "thumb_pack_8_7.jpg",thumbPack8Dir + "thumb_pack_8_8.jpg",
            thumbPack8Dir + "thumb_pack_8_9.jpg",thumbPack8Dir + "thumb_pack_8_10.jpg",
            thumbPack8Dir + "thumb_pack_8_11.jpg",thumbPack8Dir + "thumb_pack_8_12.jpg"};

    /**
     * Curve files read from the APK assets; index i is loaded when thumbnail i of pack 1 is
     * tapped.
     */
    public String[] acvPack1Paths = { "filter/filteracv/pack1_1.acv",
            "filter/filteracv/pack1_2.acv", "filter/filteracv/pack1_3.acv", "filter/filteracv/pack1_4.acv",
            "filter/filteracv/pack1_5.acv", "filter/filteracv/pack1_6.acv", "filter/filteracv/pack1_7.acv",
            "filter/filteracv/pack1_8.acv", "filter/filteracv/pack1_9.acv", "filter/filteracv/pack1_10.acv"};

    public String[] acvPack2Paths = { "filter/filteracv/pack2_1.acv",
            "filter/filteracv/pack2_2.acv", "filter/filteracv/pack2_3.acv", "filter/filteracv/pack2_4.acv",
            "filter/filteracv/pack2_5.acv", "filter/filteracv/pack2_6.acv", "filter/filteracv/pack2_7.acv",
            "filter/filteracv/pack2_8.acv", "filter/filteracv/pack2_9.acv", "filter/filteracv/pack2_10.acv"};

    public String[] acvPack3Paths = { "filter/filteracv/pack3_1.acv",
            "filter/filteracv/pack3_2.acv", "filter/filteracv/pack3_3.acv", "filter/filteracv/pack3_4.acv",
            "filter/filteracv/pack3_5.acv", "filter/filteracv/pack3_6.acv", "filter/filteracv/pack3_7.acv",
            "filter/filteracv/pack3_8.acv", "filter/filteracv/pack3_9.acv", "filter/filteracv/pack3_10.acv"};

    public String[] acvPack4Paths = { "filter/filteracv/pack4_1.acv",
            "filter/filteracv/pack4_2.acv", "filter/filteracv/pack4_3.acv", "filter/filteracv/pack4_4.acv",
            "filter/filteracv/pack4_5.acv", "filter/filteracv/pack4_6.acv", "filter/filteracv/pack4_7.acv",
            "filter/filteracv/pack4_8.acv", "filter/filteracv/pack4_9.acv", "filter/filteracv/pack4_10.acv"};

    public String[] acvPack5Paths = { "filter/filteracv/pack5_1.acv",
            "filter/filteracv/pack5_2.acv", "filter/filteracv/pack5_3.acv", "filter/filteracv/pack5_4.acv",
            "filter/filteracv/pack5_5.acv", "filter/filteracv/pack5_6.acv", "filter/filteracv/pack5_7.acv",
            "filter/filteracv/pack5_8.acv", "filter/filteracv/pack5_9.acv", "filter/filteracv/pack5_10.acv"};

    public String[] acvPack6Paths = { "filter/filteracv/pack6_1.acv",
            "filter/filteracv/pack6_2.acv", "filter/filteracv/pack6_3.acv", "filter/filteracv/pack6_4.acv",
            "filter/filteracv/pack6_5.acv", "filter/filteracv/pack6_6.acv", "filter/filteracv/pack6_7.acv",
            "filter/filteracv/pack6_8.acv", "filter/filteracv/pack6_9.acv", "filter/filteracv/pack6_10.acv"};

    public String[] acvPack7Paths = { "filter/filteracv/pack7_1.acv",
            "filter/filteracv/pack7_2.acv", "filter/filteracv/pack7_3.acv", "filter/filteracv/pack7_4.acv",
            "filter/filteracv/pack7_5.acv", "filter/filteracv/pack7_6.acv", "filter/filteracv/pack7_7.acv",
            "filter/filteracv/pack7_8.acv", "filter/filteracv/pack7_9.acv", "filter/filteracv/pack7_10.acv"};

    /**
     * Twelve entries, the only pack longer than ten.
     */
    public String[] acvPack8Paths = { "filter/filteracv/pack8_1.acv",
            "filter/filteracv/pack8_2.acv", "filter/filteracv/pack8_3.acv", "filter/filteracv/pack8_4.acv",
            "filter/filteracv/pack8_5.acv", "filter/filteracv/pack8_6.acv", "filter/filteracv/pack8_7.acv",
            "filter/filteracv/pack8_8.acv", "filter/filteracv/pack8_9.acv", "filter/filteracv/pack8_10.acv",
            "filter/filteracv/pack8_11.acv", "filter/filteracv/pack8_12.acv"};



    /////////////////////////////////AdMob//////////////////////////////
    LinearLayout bannerAdLayout;
    /**
     * Created in code rather than inflated, then added to bannerAdLayout once its size and unit id
     * are set.
     */
    private AdView bannerAd;
    /**
     * One request object shared by the banner and the interstitial loads.
     */
    private AdRequest adRequest;
    /**
     * Loaded during onCreate and shown, if ready, right after a save or a return of the edited
     * image.
     */
    private InterstitialAd interstitialAd;

    /**
     * Order matters here: ad unit ids are chosen before any load, and the grids are wired only
     * after bindViews has filled the view fields.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Window features must be requested before setContentView, or the platform throws, so this
        // runs before the layout is set.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);

        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_filter);

        // The layout's toolbar becomes the action bar, which gives the home arrow that
        // onOptionsItemSelected handles as android.R.id.home.
        toolbar = (Toolbar) findViewById(R.id.tool_bar);
        toolbar.setTitleTextColor(Color.WHITE);
        setSupportActionBar(toolbar);
        // action bar
        getSupportActionBar().setTitle("Image Filter");
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        // Must run before anything below touches gpuImageView, the grids, backButton or
        // bannerAdLayout, since those fields are null until then.
        bindViews();

        // Create an ad request.
        adRequest = new AdRequest.Builder()
                .build();

        // prepare ints instance
        interstitialAd = new InterstitialAd(FilterActivity.this);

        // Network ad ids are used up to the configured limit, then the demo ids until the counter resets
        int interstitialCount = AdCounter.getInterstitialCount(getApplication());
        // The same stored limit is used for the interstitial and for the banner below.
        int interstitialLimit = AdCounter.getAdLimit(getApplication());
        // Any stored limit outside 1..10 falls back to 5; for example 0 or 12 both become 5.
        interstitialLimit = (interstitialLimit >= 1 && interstitialLimit <= 10) ? interstitialLimit : 5;

        // With limit 5, stored counts up to 5 use the configured id and are bumped by one; counts
        // 6 to 9 use the demo id; count 10 uses the demo id and restarts the cycle at 1. With
        // limit 10, count 10 still uses the configured id and is stored as 11, so 11 is the only
        // demo turn before the reset.
        if (interstitialCount <= interstitialLimit)  {
            AdCounter.setInterstitialCount(getApplication(), interstitialCount + 1);
            Log.d("AdsNetworkAPI", "Interal: " + AdUnitIds.getInterstitialId(getApplication()));
            interstitialAd.setAdUnitId(AdUnitIds.getInterstitialId(getApplication()));

        } else {
            Log.d("AdsNetworkAPI", "countInteral:" + interstitialCount + " Local");
            AdCounter.setInterstitialCount(getApplication(), interstitialCount + 1);
            interstitialAd.setAdUnitId(getResources().getString(R.string.ad_interstial_demo));
            // The reset to 1 overwrites the count+1 written just above, so the next launch starts
            // a new cycle.
            if(interstitialCount >= 10){
                AdCounter.setInterstitialCount(getApplication(), 1);
            }
        }


        // Two launch shapes are accepted: "image" with a file system path, or "ImageUri" with a
        // URI string; the second path assumes that extra is present.
        if (getIntent().hasExtra("image")) {
            String path = getIntent().getStringExtra("image");

            Log.e("Path", path);
            Uri selectedImage = Uri.fromFile(new File(path));
            gpuImageView.setImage(selectedImage);

        } else {
            imageUri = Uri.parse(getIntent().getStringExtra("ImageUri"));

            Log.e("ImageUri", "" + imageUri);

            gpuImageView.setImage(imageUri);
        }

        if (getIntent().hasExtra("module")) {

            // Only read when the extra exists, so without it moduleMode keeps its initial 0
            // (edit); the default 1 applies only if the key is present but not an int.
            moduleMode = getIntent().getIntExtra("module", 1);

        }

        /////////////////////////////////AdMob Banner//////////////////////////////
        bannerAd = new AdView(FilterActivity.this);

        // The size must be set before loadAd, as the Google Mobile Ads AdView requires both size
        // and unit id first.
        bannerAd.setAdSize(AdSize.BANNER);


        // Uses its own stored count but the same rotation as the interstitial: for limit 5, counts
        // up to 5 get the configured banner id, higher ones the demo id, and count 10 is reset to
        // 1.
        int bannerCount = AdCounter.getBannerCount(getApplication());
        int bannerLimit = AdCounter.getAdLimit(getApplication());

        bannerLimit = (bannerLimit>=1 && bannerLimit <=10)?bannerLimit:5;

        if (bannerCount <= bannerLimit) {
            AdCounter.setBannerCount(getApplication(), bannerCount+1);

            Log.d("AdsNetworkAPI", "i:" + bannerCount + " Banner: "+AdUnitIds.getBannerId(getApplication()));
            bannerAd.setAdUnitId(AdUnitIds.getBannerId(getApplication()));
        } else {
            Log.d("AdsNetworkAPI", "i:" + bannerCount + " Local");
            AdCounter.setBannerCount(getApplication(), bannerCount+1);
            bannerAd.setAdUnitId(getResources().getString(R.string.ad_banner_demo));

            if(bannerCount >= 10)
                AdCounter.setBannerCount(getApplication(), 1);
        }

        // Attaching first lets the banner appear in place as soon as the request completes.
        bannerAdLayout.addView(bannerAd);
        // Add the AdView to the view hierarchy. The view will have no size
        // until the ad is loaded
         bannerAd.loadAd(adRequest);

        // load Interstitial Ads
        loadInterstitialAd();
        //////////////////////////////////////////////////////////

        blurLayer = (ImageView)findViewById(R.id.BackgroundBlurLayer);
        // Shows the app-wide default background image behind the editor.
        blurLayer.setImageResource(AppResources.defaultBlurBackground);

        // Returns from a pack's filters to the pack list; it leaves the current filter on the
        // image.
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                packGridView.setVisibility(View.VISIBLE);
                filterGridView.setVisibility(View.GONE);
                backButton.setVisibility(View.GONE);
            }
        });

        // A tap loads the curve file at the same position in the chosen pack and renders it over
        // the image.
        filterGridView.setOnItemClickListener(new TwoWayAdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(TwoWayAdapterView parent, View v, int position,
                          long id) {

                currentFilter = new AcvFilter();

                try {
                    // position must be within currentAssetPaths, which holds 10 or 12 entries
                    // depending on the pack.
                    filterStream = getApplicationContext().getAssets().open(currentAssetPaths[position]);
                    // An IOException from open or loadCurves is caught below and ignored, so the
                    // fresh filter is still set on the view.
                    currentFilter.loadCurves(filterStream);
                    filterStream.close();
                } catch (IOException e) {
                }

                // setFilter swaps the shader, and requestRender asks the view to draw again with
                // it.
                gpuImageView.setFilter(currentFilter);
				gpuImageView.requestRender();
            }
        });

        setupPackGrid();
    }

    /**
     * Uses the ad unit id picked in onCreate, which must already be set before this load.
     */
    private void loadInterstitialAd()
    {
        interstitialAd.loadAd(adRequest);
    }

    /**
     * Every later use of these fields depends on this running after setContentView.
     */
    private void bindViews() {
    	bannerAdLayout = (LinearLayout)findViewById(R.id.BannerAd);

        gpuImageView = (GPUImageView) findViewById(R.id.img);
		// CENTER_INSIDE scales the whole image to fit the view without cropping.
		gpuImageView.setScaleType(GPUImage.ScaleType.CENTER_INSIDE);

		backButton = (ImageView) findViewById(R.id.ic_back_filter);
        filterGridView = (TwoWayGridView) findViewById(R.id.gridview);
        packGridView = (TwoWayGridView) findViewById(R.id.gridview1);
        blurLayer = (ImageView) findViewById(R.id.BackgroundBlurLayer);
    }

    /**
     * The adapter shows packThumbPaths, and a click maps its position to the matching thumbnail
     * and curve arrays.
     */
    private void setupPackGrid() {
        packGridView.setAdapter(new ImageGridAdapter(this, packThumbPaths));

        packGridView.setOnItemClickListener(new TwoWayAdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(TwoWayAdapterView parent, View v, int position,
                          long id) {

                // Positions 0..7 select packs 1..8; any other position changes no arrays but still
                // switches the visible grid.
                if (position == 0) {
                    currentAssetPaths = acvPack1Paths;

                    // A new adapter per tap, so the filter grid always lists exactly the current
                    // pack's thumbnails.
                    filterGridView.setAdapter(new ImageGridAdapter(FilterActivity.this, thumbPack1Paths));
                } else if (position == 1) {
                    currentAssetPaths = acvPack2Paths;

                    filterGridView.setAdapter(new ImageGridAdapter(FilterActivity.this, thumbPack2Paths));
                } else if (position == 2) {
                    currentAssetPaths = acvPack3Paths;

                    filterGridView.setAdapter(new ImageGridAdapter(FilterActivity.this, thumbPack3Paths));
                } else if (position == 3) {
                    currentAssetPaths = acvPack4Paths;

                    filterGridView.setAdapter(new ImageGridAdapter(FilterActivity.this, thumbPack4Paths));
                } else if (position == 4) {
                    currentAssetPaths = acvPack5Paths;

                    filterGridView.setAdapter(new ImageGridAdapter(FilterActivity.this, thumbPack5Paths));
                } else if (position == 5) {
                    currentAssetPaths = acvPack6Paths;

                    filterGridView.setAdapter(new ImageGridAdapter(FilterActivity.this, thumbPack6Paths));
                } else if (position == 6) {
                    currentAssetPaths = acvPack7Paths;

                    filterGridView.setAdapter(new ImageGridAdapter(FilterActivity.this, thumbPack7Paths));
                } else if (position == 7) {
                    currentAssetPaths = acvPack8Paths;

                    filterGridView.setAdapter(new ImageGridAdapter(FilterActivity.this, thumbPack8Paths));
                }

                // Hides the pack list and shows the filters plus the back button, the reverse of
                // the back button's handler.
                packGridView.setVisibility(View.GONE);
                filterGridView.setVisibility(View.VISIBLE);
                backButton.setVisibility(View.VISIBLE);
            }
        });

    }


    Toolbar toolbar;

    /**
     * 0 means the edit flow that returns a result, 1 the flow that saves to storage; other values
     * inflate the edit menu but match neither branch in onOptionsItemSelected.
     */
    Integer moduleMode = 0;// 0=edit, 1=save



    /**
     * Runs after onCreate, so moduleMode already reflects the "module" extra when the menu is
     * chosen.
     */
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        if (moduleMode == 1) {
            getMenuInflater().inflate(R.menu.save, menu);
        } else {
            getMenuInflater().inflate(R.menu.edit, menu);
        }
        return true;
    }

    /**
     * Both branches render the filtered bitmap to JPEG; they differ in where it is written and
     * what happens next.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        int id = item.getItemId();
        if (moduleMode == 1) {
            if (id == R.id.save) {

                // Returns a new bitmap with the current filter, so the saved file matches what the
                // preview shows.
                Bitmap bmp = gpuImageView.getGPUImage().getBitmapWithFilterApplied();
                Date date = new Date();
                // Names look like yyyy-MM-dd_HH-mm-ss.jpeg; two saves in the same second get the
                // same name and the later one overwrites the earlier.
                SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd_HH-mm-ss");
                // saveFolder is placed straight after the storage root, so it is expected to start
                // with a separator.
                String imagePath = Environment.getExternalStorageDirectory() + AppResources.saveFolder+"/" + sdf.format(date) + ".jpeg";

                FileOutputStream out = null;

                try {
                    // If the file cannot be opened, the user sees a toast and the method returns
                    // true, so the activity stays open.
                    out = new FileOutputStream(imagePath);
                } catch (FileNotFoundException e) {
                    e.printStackTrace();
                    Toast.makeText(getApplicationContext(), "Image could not be saved", Toast.LENGTH_LONG).show();
                    return true;
                }

                // Quality 100 is the highest JPEG setting; out is non-null here because the
                // failing case returned above.
                bmp.compress(Bitmap.CompressFormat.JPEG, 100, out);

                try {
                    out.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }

                // broadCast to indicate that image is saved now
                File file = new File(imagePath);

                // Asks the media scanner to index the new file so it shows up in gallery apps.
                Intent intent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
                intent.setData(Uri.fromFile(file));

                sendBroadcast(intent);
                Toast.makeText(getApplicationContext(),
                        "Image Saved in " + file.getAbsolutePath(), Toast.LENGTH_LONG)
                        .show();

                // The share screen gets the saved path as "ImagePath".
                Intent i = new Intent(getApplicationContext(), ShareActivitySingle.class);
                i.putExtra("ImagePath", imagePath);
                startActivity(i);
                // finish only schedules the close, so the interstitial check below still runs.
                finish();

                if (interstitialAd.isLoaded()) {
                    interstitialAd.show();
                }

            } else if(id == android.R.id.home) {
                finish();
            }
        } else if (moduleMode == 0) {
            // In edit mode the result goes to a fixed temp file and its URI is returned to the
            // caller instead of being saved.
            if (id == R.id.action_done) {
                // get viewed image from GPUimage
                Bitmap bmp = gpuImageView.getGPUImage().getBitmapWithFilterApplied();
                // The leading dot makes the folder hidden on most file browsers.
                String tempEditDirPath = Environment.getExternalStorageDirectory() + File.separator+".tempedit";

                File tempEditDir = new File(tempEditDirPath);

                if (! tempEditDir.exists()){
                    // mkdir creates only this last folder, so the storage root must already exist.
                    tempEditDir.mkdir();
                }

                // The same temp.jpg is reused each time, so every edit replaces the previous one.
                File file = new File(tempEditDirPath + File.separator + "temp.jpg");

                FileOutputStream out = null;

                try {
                    out = new FileOutputStream(file);
                } catch (FileNotFoundException e) {
                    e.printStackTrace();
                    Toast.makeText(getApplicationContext(), "Image could not be saved", Toast.LENGTH_LONG).show();
                    return true;
                }

                bmp.compress(Bitmap.CompressFormat.JPEG, 100, out);

                try {
                    out.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }

                Uri selectedImage = Uri.fromFile(file);

                Intent returnIntent = new Intent();
                // The caller reads the edited image back from "ImageUri", the same key this
                // activity accepts on launch.
                returnIntent.putExtra("ImageUri", selectedImage.toString());
                setResult(RESULT_OK, returnIntent);

                finish();

                if (interstitialAd.isLoaded()) {
                    interstitialAd.show();
                }

                // Returning true here skips the super call below for the done action.
                return true;
            } else if(id == android.R.id.home) {
                finish();
            }
        }

        // Home in either mode also reaches here after finish, as does any item neither branch
        // matched.
        return super.onOptionsItemSelected(item);
    }
}
