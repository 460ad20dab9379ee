package com.google.ads.mediation;

import com.google.android.gms.ads.reward.RewardedVideoAdListener;
import com.google.android.gms.ads.reward.mediation.MediationRewardedVideoAdListener;

/**
 * Stand-in for the Mobile Ads SDK's mediation adapter: it holds the listener that rewarded video
 * events go to, and the rewarded video listener in use.
 */
public class AbstractAdViewAdapter {
    private MediationRewardedVideoAdListener listener;
    private RewardedVideoAdListener rewardedVideoAdListener;

    public AbstractAdViewAdapter(MediationRewardedVideoAdListener listener) {
        this.listener = listener;
    }

    public static MediationRewardedVideoAdListener zza(AbstractAdViewAdapter adapter) {
        return adapter.listener;
    }

    public static RewardedVideoAdListener zza(AbstractAdViewAdapter adapter,
                                              RewardedVideoAdListener rewardedVideoAdListener) {
        adapter.rewardedVideoAdListener = rewardedVideoAdListener;
        return rewardedVideoAdListener;
    }
}
