package unnamed;

import com.google.ads.mediation.AbstractAdViewAdapter;
import com.google.android.gms.ads.reward.RewardItem;
import com.google.android.gms.ads.reward.RewardedVideoAdListener;

/**
 * {@link RewardedVideoAdListener} that forwards rewarded video events to the listener of an
 * {@link AbstractAdViewAdapter}.
 */
public final class RewardedAdListenerAdapter implements RewardedVideoAdListener {
    /**
     * The adapter.
     */
    private AbstractAdViewAdapter adapter;

    /**
     * Creates a new instance of the {@link RewardedAdListenerAdapter} with the specified adapter.
     *
     * @param adapter the adapter
     */
    public RewardedAdListenerAdapter(AbstractAdViewAdapter adapter) {
        // The adapter is set only here; every callback below reads its listener through it.
        this.adapter = adapter;
    }

    @Override
    public final void onRewarded(RewardItem rewardItem) {
        // Every forwarded event passes this same adapter as its source.
        AbstractAdViewAdapter.zza(adapter).onRewarded(adapter, rewardItem);
    }

    @Override
    public final void onRewardedVideoAdClosed() {
        AbstractAdViewAdapter.zza(adapter).onAdClosed(adapter);
        // This runs after the close event is forwarded, so the listener fetched above is reached
        // before zza is called with null.
        AbstractAdViewAdapter.zza(adapter, null);
    }

    @Override
    public final void onRewardedVideoAdFailedToLoad(int errorCode) {
        // The error code is passed through unchanged.
        AbstractAdViewAdapter.zza(adapter).onAdFailedToLoad(adapter, errorCode);
    }

    @Override
    public final void onRewardedVideoAdLeftApplication() {
        AbstractAdViewAdapter.zza(adapter).onAdLeftApplication(adapter);
    }

    @Override
    public final void onRewardedVideoAdLoaded() {
        AbstractAdViewAdapter.zza(adapter).onAdLoaded(adapter);
    }

    @Override
    public final void onRewardedVideoAdOpened() {
        AbstractAdViewAdapter.zza(adapter).onAdOpened(adapter);
    }

    @Override
    public final void onRewardedVideoStarted() {
        AbstractAdViewAdapter.zza(adapter).onVideoStarted(adapter);
    }
}
