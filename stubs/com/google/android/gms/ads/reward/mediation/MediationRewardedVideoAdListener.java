package com.google.android.gms.ads.reward.mediation;

import com.google.ads.mediation.AbstractAdViewAdapter;
import com.google.android.gms.ads.reward.RewardItem;

/** Stand-in for the Mobile Ads SDK's mediation listener: the rewarded video events of an adapter. */
public interface MediationRewardedVideoAdListener {
    void onRewarded(AbstractAdViewAdapter adapter, RewardItem reward);

    void onAdClosed(AbstractAdViewAdapter adapter);

    void onAdFailedToLoad(AbstractAdViewAdapter adapter, int errorCode);

    void onAdLeftApplication(AbstractAdViewAdapter adapter);

    void onAdLoaded(AbstractAdViewAdapter adapter);

    void onAdOpened(AbstractAdViewAdapter adapter);

    void onVideoStarted(AbstractAdViewAdapter adapter);
}
