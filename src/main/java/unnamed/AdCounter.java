/*
 * Each method opens the same private preferences file and reads or writes one key, so the counts
 * survive restarts. The setters use apply, which writes to disk in the background.
 */
package unnamed;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Counts the screens' interstitial and banner ad loads in the app's preferences, and holds the
 * limit up to which the network ad ids are used.
 */
public class AdCounter {
    private static final String PREFS = "ads";
    private static final String INTERSTITIAL_COUNT = "interstitial_count";
    private static final String BANNER_COUNT = "banner_count";
    private static final String AD_LIMIT = "ad_limit";

    private static SharedPreferences prefs(Context context) {
        return context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }

    public static int getInterstitialCount(Context context) {
        // Both counts read as 1 until a value has been stored.
        return prefs(context).getInt(INTERSTITIAL_COUNT, 1);
    }

    public static void setInterstitialCount(Context context, int count) {
        prefs(context).edit().putInt(INTERSTITIAL_COUNT, count).apply();
    }

    public static int getBannerCount(Context context) {
        return prefs(context).getInt(BANNER_COUNT, 1);
    }

    public static void setBannerCount(Context context, int count) {
        prefs(context).edit().putInt(BANNER_COUNT, count).apply();
    }

    public static int getAdLimit(Context context) {
        // 5 until the key is stored; this class only reads it.
        return prefs(context).getInt(AD_LIMIT, 5);
    }
}
