/*
 * Each call reads the string resource through the given context; nothing is cached here.
 */
package unnamed;

import android.content.Context;

import com.zaltetor.photo.R;

/** The network ad unit ids, as the app's string resources configure them. */
public class AdUnitIds {

    public static String getInterstitialId(Context context) {
        return context.getString(R.string.ad_interstitial_id);
    }

    public static String getBannerId(Context context) {
        return context.getString(R.string.ad_banner_id);
    }
}
