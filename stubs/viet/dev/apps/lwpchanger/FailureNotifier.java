// Stand-in for a piece of the Play services ads SDK: tells the rewarded loader's listener that the load failed.
package viet.dev.apps.lwpchanger;

import com.google.android.gms.ads.internal.client.zze;

public final class FailureNotifier implements Runnable {
    public final RewardedAdLoadCompletion completion;
    public final zze error;

    public FailureNotifier(RewardedAdLoadCompletion completion, zze error) {
        this.completion = completion;
        this.error = error;
    }

    @Override
    public void run() {
        RewardedAdLoader.listenerOf(completion.loader).onAdFailedToLoad(error);
    }
}
