package com.google.android.gms.ads;

/** Stand-in for the Mobile Ads SDK's ad size: only the standard banner is named. */
public class AdSize {
    public static final AdSize BANNER = new AdSize();
}
