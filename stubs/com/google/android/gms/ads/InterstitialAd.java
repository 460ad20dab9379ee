package com.google.android.gms.ads;

import android.content.Context;

/** Stand-in for the Mobile Ads SDK's interstitial: it keeps its unit id, and nothing is ever loaded. */
public class InterstitialAd {
    private String adUnitId;

    public InterstitialAd(Context context) {
    }

    public void setAdUnitId(String adUnitId) {
        this.adUnitId = adUnitId;
    }

    public String getAdUnitId() {
        return adUnitId;
    }

    public void loadAd(AdRequest request) {
    }

    public boolean isLoaded() {
        return false;
    }

    public void show() {
    }
}
