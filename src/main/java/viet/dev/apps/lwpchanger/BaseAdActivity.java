/*
 * Runs a rotating banner-ad slot for an activity. Ad configs parsed from a remote-config JSON
 * array form an ordered fallback list: loadNextAd picks the first usable entry and showAd loads
 * it, then a success goes to displayAd and a failure goes to onAdFinished, which moves on to a
 * later entry. One Handler posts refreshTask, which calls loadNextAd again, so scheduleRefresh and
 * cancelRefresh decide when the next rotation happens. The lifecycle callbacks set paused, and the
 * shared flags adVisible, rotatingAds, refreshEnabled and skipNextResume decide whether the llAds
 * container shows and whether a new load or only a timer restart is needed.
 */
package viet.dev.apps.lwpchanger;

import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

import viet.dev.apps.lwpchanger.app.MyApplication;

public abstract class BaseAdActivity extends ActivityBase {
    public BannerAd currentAd;
    public boolean filterFlag = false;
    public boolean paused = false;
    public int countClickBanner = 0;
    public int countClickInterstitial = 0;
    public int countClickReward = 0;
    public int countClickNative = 0;
    public int countShowAd = 0;
    public int countShowAdDlSingle = 0;
    public int countSkipAd = 0;
    public int countShowAdCrop = 0;
    public int countShowAdSchedule = 0;
    public boolean rotatingAds = false;
    public int refreshIntervalMs;
    public boolean refreshEnabled = false;
    public long lastLoadTime = 0;
    public int retryCount = 0;
    public boolean skipNextResume = false;
    public boolean adVisible = true;
    public boolean refreshScheduled = false;
    public Handler handler = new Handler();
    public int adPlacement;
    /**
     * Posted to and removed from handler as this one object, because removeCallbacks only drops
     * pending posts of the same Runnable instance.
     */
    public Runnable refreshTask = this::onRefreshTick;

    /**
     * While ads are blocked and idle is not skipped, each tick raises retryCount up to 23.
     * loadNextAd short-circuits into fast retries only while retryCount is below 23, so from 0 the
     * 23rd blocked tick is the first to reach a real load. When isIdleSkipped is true the count
     * never grows and the fast retries go on. Throwables are caught so a failing tick never
     * escapes into the Handler.
     */
    private void onRefreshTick() {
        try {
            if (AdPolicy.getInstance().isAdsBlocked(asAdHost())
                    && !AdPolicy.getInstance().isIdleSkipped(asAdHost())
                    && retryCount < 23) {
                retryCount = retryCount + 1;
            }
            loadNextAd();
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    public BaseAdActivity asAdHost() {
        return this;
    }

    /**
     * Stays null until loadAdConfigs parses a non-empty array, and keeps its earlier value when
     * the array is empty or parsing throws first.
     */
    public ArrayList<AdConfig> adConfigs = null;
    /**
     * Tri-state cache: -1 means not read yet, 0 means false and 1 means true. If reading the
     * config throws, it stays -1 and is read again on the next call.
     */
    public int tempDisabledState = -1;

    /**
     * Consecutive failures of the banner already on screen that onAdFinished has tolerated before
     * charging them to its config; displayAd and the reload paths reset it to 0.
     */
    public int skipStreak = 0;
    /**
     * Config index of the ad loadNextAd last started; onAdFinished ends its forward scan when it
     * reaches this index.
     */
    public int lastIndex = 0;
    /**
     * True from showAd until its load callback fires; showPendingAd and resumeAds return early
     * while it is set, so they do not start a second load.
     */
    public boolean adLoading = false;
    /**
     * One-shot flag that showPendingAd consumes.
     */
    public boolean pendingShow = false;

    public final LinearLayout.LayoutParams createAdLayoutParams() {
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.WRAP_CONTENT,
                LinearLayout.LayoutParams.WRAP_CONTENT);
        lp.gravity = Gravity.CENTER_HORIZONTAL;
        return lp;
    }

    /**
     * Parses lazily on first use, but can still return null when the config array is empty or
     * fails to parse, so callers check for null and empty.
     */
    public ArrayList<AdConfig> getAdConfigs() {
        if (adConfigs == null) {
            loadAdConfigs();
        }

        return adConfigs;
    }

    // counters that are set
    public ArrayList<Stat> collectCountStats() {
        ArrayList<Stat> stats = new ArrayList<>();

        // Zero counters are left out, so an empty list means nothing was counted. The keys are the
        // same ones loadAdCounters reads back.
        if (countShowAd > 0) {
            stats.add(new CountStat("count_to_show_full_ad", countShowAd));
        }
        if (countShowAdCrop > 0) {
            stats.add(new CountStat("count_show_ad_crop", countShowAdCrop));
        }
        if (countShowAdSchedule > 0) {
            stats.add(new CountStat("count_show_ad_schedule", countShowAdSchedule));
        }

        if (countClickBanner > 0) {
            stats.add(new CountStat("count_click_banner", countClickBanner));
        }
        if (countClickInterstitial > 0) {
            stats.add(new CountStat("count_click_interstitial", countClickInterstitial));

        }
        if (countClickReward > 0) {
            stats.add(new CountStat("count_click_reward", countClickReward));
        }
        if (countClickNative > 0) {
            stats.add(new CountStat("count_click_native", countClickNative));
        }

        return stats;
    }

    public ArrayList<EventParam> collectClickEvents() {
        ArrayList<EventParam> events = new ArrayList<>();

        // Compact summary of click types with their counts, e.g. 2 banner clicks and 1 native
        // click give "B2N1".
        String lstParam = "";
        if (countClickBanner > 0) {
            events.add(new EventParam("CountClickB", countClickBanner + ""));
            lstParam = lstParam + "B" + countClickBanner;
        }
        if (countClickInterstitial > 0) {
            events.add(new EventParam("CountClickI", countClickInterstitial + ""));
            lstParam = lstParam + "I" + countClickInterstitial;
        }

        if (countClickReward > 0) {
            events.add(new EventParam("CountClickR", countClickReward + ""));
            lstParam = lstParam + "R" + countClickReward;
        }

        if (countClickNative > 0) {
            events.add(new EventParam("CountClickN", countClickNative + ""));
            lstParam = lstParam + "N" + countClickNative;
        }

        int totalAdClick = countClickBanner + countClickInterstitial + countClickReward + countClickNative;
        // The threshold is on the sum across all four types, so the B2N1 example (total 3) logs an
        // event tagged app_version_B2N1.
        if (totalAdClick >= 3) {
            Analytics.logEvent("CountAdClickEvent", false, false,
                    new AnalyticsEvent("OtherActions",
                            MyApplication.getAppTag() + "_" + MyApplication.getVersionTag() + "_" + lstParam));
        }

        return events;
    }

    public int getMaxLoadAttempts() {
        return isAdsDisabled() ? 50 : 10;
    }

    /**
     * Chooses which config to load: it starts at the current ad's position, may go back to the
     * first entry, and takes the first enabled, retry-eligible config. Every early exit posts a
     * refresh, so the rotation keeps going.
     */
    public final void loadNextAd() {
        try {
            // Drops any pending tick first, so each path below posts at most one new tick.
            cancelRefresh();

            // While blocked, retries every 15 s until onRefreshTick has raised retryCount to 23.
            if (isAdsBlocked() && retryCount < 23) {
                scheduleRefresh(true);
                return;
            }

            ArrayList<AdConfig> configs = getAdConfigs();
            if (configs == null || configs.isEmpty()) {
                scheduleRefresh(false);
                return;
            }

            // Uses the current ad's stored index when the config there still has the same id.
            // Otherwise it scans linearly, which keeps the last match if ids repeat and falls back
            // to 0 if there is none.
            int startIndex = 0;
            if (currentAd != null) {
                if (currentAd.index < configs.size() &&
                        currentAd.getId().equals(configs.get(currentAd.index).id)) {
                    startIndex = currentAd.index;
                } else {
                    for (int i = 0; i < configs.size(); i++) {
                        if (currentAd.getId().equals(configs.get(i).id)) {
                            startIndex = i;
                        }
                    }
                }
            }

            AdConfig nextConfig = configs.get(startIndex);

            int index = startIndex;
            // With rotation on, shouldRestart can send the search back to the first config; a
            // search already at 0 needs no check.
            if (index != 0 &&
                    rotatingAds &&
                    nextConfig.shouldRestart(currentAd != null && currentAd.isActive())) {
                index = 0;
            }

            // Cleared so that a scan that accepts no config leaves null.
            nextConfig = null;

            for (int i = index; i < configs.size(); i++) {
                nextConfig = configs.get(i);
                // pick next config
                if (!nextConfig.isDisabled()) {
                    // For example, the default entry has maxRetry 0: with failCount 0 it is
                    // eligible, and after one failure onAdFinished raises failCount to 1, so it is
                    // skipped unless retryLimited is false.
                    if ((nextConfig.maxRetry == -1) || // -1 means no retry limit
                            (nextConfig.failCount <= nextConfig.maxRetry) || // fail count within the limit
                            !nextConfig.retryLimited) {
                        index = i;
                        break;
                    }
                }

                nextConfig = null;
            }

            // With no eligible config the wait is the normal interval when a banner is rotating,
            // not the 15 s fast retry.
            if (nextConfig == null) {
                scheduleRefresh(false);
                return;
            }

            // load ad
            final BannerAd ad = nextConfig.createAd();
            if (ad == null) {
                scheduleRefresh(false);
                return;
            }

            // export index
            ad.index = index;

            // When offline, retries fast without starting the load.
            if (!AppUtils.isNetworkConnected(this)) {
                scheduleRefresh(true);
                return;
            }

            // Recorded so onAdFinished stops its fallback scan before it reaches this entry again.
            lastIndex = ad.index;
            showAd(ad);
        } catch (Throwable e) {
            e.printStackTrace();
            scheduleRefresh(true);
        }
    }

    public int getAdBannerLimit() {
        return AdPolicy.getInstance().getBannerLimit(asAdHost());
    }

    public int getAdInterstitialLimit() {
        return AdPolicy.getInstance().getInterstitialLimit(asAdHost());
    }

    public int getAdRewardLimit() {
        return AdPolicy.getInstance().getRewardLimit(asAdHost());
    }

    public int getAdNativeLimit() {
        return AdPolicy.getInstance().getNativeLimit(asAdHost());
    }

    public int getAdBannerTimeout() {
        return AdPolicy.getInstance().getBannerTimeout(asAdHost());
    }

    public int getAdInterstitialTimeout() {
        return AdPolicy.getInstance().getInterstitialTimeout(asAdHost());
    }

    public int getAdRewardTimeout() {
        return AdPolicy.getInstance().getRewardTimeout(asAdHost());
    }

    public int getAdNativeTimeout() {
        return AdPolicy.getInstance().getNativeTimeout(asAdHost());
    }

    public int getDoubleAdNativeTimeout() {
        return getAdNativeTimeout() * 2;
    }

    public int getAdSkipLimit() {
        return AdPolicy.getInstance().getSkipLimit(asAdHost());
    }

    public abstract String getAdPlacement();

    public void saveAdEvent(String networkKey) {
        try {
            AdStorage.getInstance(getAppContext()).saveEvent(getAppContext(), networkKey);
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    public boolean hasAdEvent(String event) {
        try {
            return AdStorage.getInstance(getAppContext()).hasEvent(event);
        } catch (Throwable e) {
            e.printStackTrace();
            return false;
        }
    }

    public boolean canShowAd(int type, int monitorLength) {
        return AdPolicy.getInstance().canShowAd(asAdHost(), type, monitorLength);
    }

    public boolean isAdsBlocked() {
        return AdPolicy.getInstance().isAdsBlocked(asAdHost());
    }

    public boolean isInterstitialAllowed() {
        return AdPolicy.getInstance().isInterstitialAllowed(asAdHost());
    }

    public boolean isRewardAllowed() {
        return AdPolicy.getInstance().isRewardAllowed(asAdHost());
    }

    public boolean isNativeAllowed() {
        return AdPolicy.getInstance().isNativeAllowed(asAdHost());
    }

    public boolean isAdsDisabled() {
        return AppStatus.getInstance().isAdFree(asAdHost());
    }

    public boolean isShowAllBanner() {
        return AdPolicy.getInstance().isShowAllBanner(asAdHost());
    }

    /**
     * The config is read only on the first call that succeeds; after that, only setTempDisabled
     * changes the cached value.
     */
    public boolean isTempDisabled() {
        if (tempDisabledState == -1) {
            try {
                boolean b = getConfigBool(ConfigKey.ERC_TMP_DIS_BOOL);
                tempDisabledState = b ? 1 : 0;
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return tempDisabledState == 1;
    }

    public void setTempDisabled(boolean disabled) {
        this.tempDisabledState = disabled ? 1 : 0;
    }

    /**
     * A currentTime of 0 means now. Storage errors give false.
     */
    public boolean loadAdForTime(long currentTime, boolean showImmediately) {
        try {
            return AdStorage.getInstance(getAppContext()).loadForTime(this,
                    (currentTime == 0) ? System.currentTimeMillis() : currentTime, showImmediately);
        } catch (Throwable e) {
            e.printStackTrace();
            return false;
        }
    }

    /**
     * Reads each counter from the same keys that collectCountStats reports.
     */
    public void loadAdCounters() {
        // ad display counters
        countShowAd = getCount("count_to_show_full_ad");
        countShowAdDlSingle = getCount("count_show_ad_dl_single");
        countSkipAd = getCount("count_skip_ad");
        countShowAdCrop = getCount("count_show_ad_crop");
        countShowAdSchedule = getCount("count_show_ad_schedule");

        // ad click counters
        countClickBanner = getCount("count_click_banner");
        countClickInterstitial = getCount("count_click_interstitial");
        countClickReward = getCount("count_click_reward");
        countClickNative = getCount("count_click_native");
    }

    /**
     * Re-parses the config list and starts the rotation over. Because currentAd is destroyed and
     * cleared before loadNextAd, the search starts at config 0.
     */
    public void reloadAds() {
        try {
            if (isAdsDisabled()) {
                return;
            }

            loadAdConfigs();

            skipStreak = 0;
            rotatingAds = false;

            // A blocked state empties the banner container and hides the slot; placement 12 is
            // always kept hidden in show-all mode.
            if (isAdsBlocked()) {
                adVisible = false;
                View container = findViewById(R.id.llAds);
                LinearLayout ad_banner_container = findViewById(R.id.llContainerAd);
                ad_banner_container.removeAllViews();
                if (container.isShown()) {
                    container.setVisibility(View.GONE);
                }
            } else if (isShowAllBanner()) {
                if (adPlacement == 12) {
                    adVisible = false;
                    View container = findViewById(R.id.llAds);
                    container.setVisibility(View.GONE);
                } else {
                    adVisible = true;
                    View container = findViewById(R.id.llAds);
                    if (!container.isShown()) {
                        container.setVisibility(View.VISIBLE);
                    }
                }
            }

            if (currentAd != null) {
                currentAd.destroy();
                currentAd = null;
            }

            loadNextAd();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * One-time setup: reads the refresh interval, sets the slot visibility and starts the first
     * load.
     */
    public void initAds() {
        try {
            if (isAdsDisabled()) {
                return;
            }

            // The config value is in seconds; the default of 30 gives 30000 ms.
            refreshIntervalMs = getConfigInt(ConfigKey.ERC_NUM_S_REFRESH_BANNER_INT, 30) * 1000;
            refreshEnabled = true;
            lastLoadTime = System.currentTimeMillis();

            loadAdConfigs();
            skipStreak = 0;
            rotatingAds = false;
            currentAd = null;
            // Makes the next resumeAdRefresh call that gets past its show-all checks return
            // without loading, so a resume right after setup does not start a second load.
            skipNextResume = true;

            if (isShowAllBanner()) {
                if (adPlacement == 12) {
                    adVisible = false;
                    View container = findViewById(R.id.llAds);
                    container.setVisibility(View.GONE);
                } else {
                    adVisible = true;
                    if (!isAdsBlocked()) {
                        View container = findViewById(R.id.llAds);
                        container.setVisibility(View.VISIBLE);
                    }
                }
            } else {
                adVisible = false;
            }

            loadNextAd();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public final void loadAdConfigs() {
        try {

            String confJs = getConfigString(ConfigKey.ERC_LIST_BANNER_AD_JS_ARR);

            // An empty config string falls back to a single entry with max_retry 0.
            if (TextUtils.isEmpty(confJs)) {
                confJs = "[{\"id\":\"adg\",\"max_retry\":0}]";
            }

            JSONArray arrConf = new JSONArray(confJs);
            if (arrConf.length() <= 0) {
                return;
            }

            adConfigs = new ArrayList<>();
            for (int i = 0; i < arrConf.length(); i++) {
                JSONObject jsonAd = arrConf.getJSONObject(i);
                AdConfig ac = new AdConfig(jsonAd);
                // Entries are kept or dropped by filterFlag and the temp-disabled state, so the
                // list order is the config order minus the filtered entries.
                if (!ac.isFiltered(filterFlag, isTempDisabled())) {
                    adConfigs.add(ac);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Loads the ad and sends the result either to displayAd plus a normal refresh or to
     * onAdFinished. Click events are counted, saved and logged.
     */
    public final void showAd(final BannerAd ad) {
        // Fallback tick before loading, so a load whose callback never fires still leads to
        // another rotation; onAdLoaded (through scheduleRefresh) and onAdFailed (through
        // cancelRefresh) remove it.
        scheduleAdShow();
        adLoading = true;
        ad.load(this, new AdLoadListener() {
            @Override
            public void onAdFailed(BannerAd ad) {
                adLoading = false;
                onAdFinished(ad);
            }

            @Override
            public void onAdLoaded(BannerAd ad) {
                adLoading = false;
                displayAd(ad);
                scheduleRefresh(false);
            }
        }, new AdClickListener() {
            @Override
            public void onAdClicked(String networkKey) {
                countClickBanner = countClickBanner + 1;
                saveAdEvent(networkKey);

                // log event
                Analytics.log("AdBanner", networkKey + "_" + getAdPlacement());
            }
        });
    }

    /**
     * Posts without removing earlier posts, at twice the interval (60 s with the 30 s default);
     * nothing is posted while paused.
     */
    public final void scheduleAdShow() {
        try {
            if (paused) {
                return;
            }

            // fallback refresh after twice the interval
            handler.postDelayed(refreshTask, refreshIntervalMs * 2);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Replaces any pending tick. Nothing is posted while paused or while the slot is hidden, and
     * refreshScheduled records whether a tick was posted. The delay is refreshIntervalMs only for
     * a normal refresh while a banner is rotating, and 15000 ms in every other case.
     */
    public final void scheduleRefresh(boolean fastRetry) {
        try {
            refreshScheduled = false;
            handler.removeCallbacks(refreshTask);
            if (paused) {
                return;
            }
            if (!adVisible) {
                return;
            }
            // Retry after 15s if ad loading failure
            int delay = (rotatingAds && !fastRetry) ? refreshIntervalMs : 15000;
            handler.postDelayed(refreshTask, delay);
            refreshScheduled = true;
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public final void cancelRefresh() {
        try {
            refreshScheduled = false;
            handler.removeCallbacks(refreshTask);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Hiding applies only when the slot is not in show-all mode; it also stops the rotation timer.
     */
    public void hideAdIfNeeded() {
        try {
            if (isAdsDisabled()) {
                return;
            }

            if (isShowAllBanner()) {
                return;
            }

            adVisible = false;

            View containerAd = findViewById(R.id.llAds);

            if (containerAd.isShown()) {
                containerAd.setVisibility(View.GONE);
            }

            cancelRefresh();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Pauses the shown ad and stops the timer; after onPause sets paused, scheduleRefresh posts
     * nothing until onResume.
     */
    public void pauseAdRefresh(boolean resumeAds) {
        try {
            if (isAdsDisabled()) {
                return;
            }

            if (currentAd != null) {
                currentAd.pause();
            }
            cancelRefresh();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Returns false only when no show was pending. Once the flag is consumed it returns true, even
     * when nothing was changed.
     */
    public boolean showPendingAd() {
        if (!pendingShow) {
            return false;
        }
        pendingShow = false;
        if (isAdsDisabled() || !isShowAllBanner()) {
            return true;
        }

        View container = findViewById(R.id.llAds);
        LinearLayout ad_banner_container = findViewById(R.id.llContainerAd);
        // A visible slot that already holds a banner needs no work.
        if (container.isShown() && ad_banner_container.getChildCount() != 0) {
            return true;
        }

        if (!isAdsBlocked()) {
            adVisible = true;
            if (!container.isShown()) {
                container.setVisibility(View.VISIBLE);
            }
        }

        if (adLoading) {
            return true;
        }

        // An existing banner is kept and only the timer restarts when refresh was off or the last
        // load was recent. With a 30000 ms interval, a banner loaded 10 s ago is kept and one
        // loaded 40 s ago is replaced.
        if (ad_banner_container.getChildCount() > 0 && (!refreshEnabled || (System.currentTimeMillis() - lastLoadTime < refreshIntervalMs))) {
            refreshEnabled = true;
            scheduleRefresh(false);
        } else {
            loadNextAd();
        }
        return true;
    }

    /**
     * Runs only outside show-all mode. It forces the slot visible and either keeps a recent banner
     * or loads a new one.
     */
    public void refreshAdsNow() {
        try {
            if (isAdsDisabled()) {
                return;
            }
            if (isShowAllBanner()) {
                return;
            }
            adVisible = true;
            skipNextResume = true;

            View container = findViewById(R.id.llAds);
            if (!isAdsBlocked() && !container.isShown()) {
                container.setVisibility(View.VISIBLE);
            }

            LinearLayout ad_banner_container = findViewById(R.id.llContainerAd);
            // Same freshness test as in showPendingAd, but a fast tick is posted only when none is
            // already pending.
            if (ad_banner_container.getChildCount() > 0 && (!refreshEnabled || (System.currentTimeMillis() - lastLoadTime < refreshIntervalMs))) {
                refreshEnabled = true;
                if (!refreshScheduled) {
                    scheduleRefresh(true);
                }
            } else {
                // Set before the load call so that resumeAds and showPendingAd return early right
                // away.
                adLoading = true;
                loadNextAd();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Like refreshAdsNow but for non-show-all resumes: it skips work while a load is in flight and
     * always uses a fast tick when it keeps the existing banner.
     */
    public void resumeAds() {
        try {
            if (isAdsDisabled()) {
                return;
            }

            if (isShowAllBanner()) {
                return;
            }

            if (!isAdsBlocked()) {
                adVisible = true;
                View container = findViewById(R.id.llAds);
                if (!container.isShown()) {
                    container.setVisibility(View.VISIBLE);
                }
            }

            if (adLoading) {
                return;
            }

            LinearLayout ad_banner_container = findViewById(R.id.llContainerAd);
            if (ad_banner_container.getChildCount() > 0 && (!refreshEnabled || (System.currentTimeMillis() - lastLoadTime < refreshIntervalMs))) {
                refreshEnabled = true;
                scheduleRefresh(true);
            } else {
                loadNextAd();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Failure handler. It destroys the failed ad, may tolerate a failure of the banner already on
     * screen, charges the failure to its config and then tries a later config.
     */
    public final void onAdFinished(BannerAd ad) {
        try {
            cancelRefresh();

            if (ad == null) {
                scheduleRefresh(true);
                return;
            }

            try {
                ad.destroy();
            } catch (Exception e) {
                e.printStackTrace();
            }

            if (!AppUtils.isNetworkConnected(this)) {
                scheduleRefresh(true);
                return;
            }

            ArrayList<AdConfig> configs = getAdConfigs();
            if (configs == null || configs.isEmpty()) {
                scheduleRefresh(true);
                return;
            }

            // find the ad position from its index
            int startIndex = ad.index;
            // The stored index is trusted only if the config there still has the ad's id;
            // otherwise the last matching id wins, or 0 when none matches.
            if (startIndex >= configs.size() || !ad.getId().equals(configs.get(startIndex).id)) {
                startIndex = 0;
                for (int i = 0; i < configs.size(); i++) {
                    if (ad.getId().equals(configs.get(i).id)) {
                        startIndex = i;
                    }
                }
            }

            final AdConfig config = configs.get(startIndex); // current

            // A failure of the banner already rotating on screen is tolerated up to maxRetry times
            // in a row, keeping that banner and waiting a normal interval. With maxRetry 2,
            // failures one and two only raise skipStreak and the third counts; with maxRetry 0
            // none are tolerated.
            if (rotatingAds && currentAd != null && currentAd.getId().equals(ad.getId())) {
                if (config.maxRetry == -1 || skipStreak < config.maxRetry) {
                    skipStreak = skipStreak + 1;
                    // schedule refresh
                    scheduleRefresh(false);
                    return;
                }
            }

            // count the failure unless the limit is already passed
            if (config.failCount <= config.maxRetry) {
                // failCount stops one past maxRetry, e.g. at 1 for maxRetry 0, which is enough to
                // make the config ineligible when retries are limited.
                config.failCount = config.failCount + 1;
            }

            skipStreak = 0;

            // pick one of ads for display
            startIndex = startIndex + 1;
            // Wraps to the first config only while a banner is rotating; otherwise a fast retry
            // follows instead of reloading from the top.
            if (startIndex >= configs.size()) {
                if (!rotatingAds) {// avoid loading same failed ad
                    scheduleRefresh(true);
                    return;
                }
                startIndex = 0;
            }

            AdConfig nextConfig = null;

            // The scan moves forward only and stops at lastIndex, the entry loadNextAd started.
            // For example, with three configs and lastIndex 0, a failure of config 0 scans 1 and
            // 2, while a wrap to 0 stops at once.
            for (int i = startIndex; i < configs.size(); i++) {
                if (i == lastIndex) {
                    nextConfig = null;
                    break;
                }

                nextConfig = configs.get(i);

                // pick next config
                if (!nextConfig.isDisabled()) {
                    if ((nextConfig.maxRetry == -1) || // -1 means no retry limit
                            (nextConfig.failCount <= nextConfig.maxRetry) || // fail count within the limit
                            !nextConfig.retryLimited) {
                        startIndex = i;
                        break;
                    }
                }

                nextConfig = null;
            }

            // When no config qualifies, it retries fast, and the next tick goes back through
            // loadNextAd's full selection.
            if (nextConfig == null) {
                scheduleRefresh(true);
                return;
            }

            final BannerAd newAd = nextConfig.createAd();
            if (newAd == null) {
                // A config that yields no ad waits the normal interval when rotating, unlike the
                // fast retries around it.
                scheduleRefresh(false);
                return;
            }

            newAd.index = startIndex;

            if (!AppUtils.isNetworkConnected(this)) {
                scheduleRefresh(true);
                return;
            }

            showAd(newAd);
        } catch (Throwable e) {
            e.printStackTrace();
            scheduleRefresh(true);
        }
    }

    /**
     * With destroyBecauseFree false, an ad-free user only gets adVisible cleared. Otherwise the
     * banner views, the current ad, rotation and the timer are all torn down.
     */
    public void destroyAds(boolean destroyBecauseFree) {
        try {
            adVisible = false;
            if (!destroyBecauseFree && isAdsDisabled()) {
                return;
            }

            LinearLayout ad_banner_container = findViewById(R.id.llContainerAd);
            ad_banner_container.removeAllViews();
            View adsLayout = findViewById(R.id.llAds);
            adsLayout.setVisibility(View.GONE);
            rotatingAds = false;

            if (currentAd != null) {
                currentAd.destroy();
                currentAd = null;
            }

            cancelRefresh();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Swaps a loaded ad into the container, destroys the previous ad and marks the rotation
     * active. It also resets the shown config's failCount, so the config becomes eligible again.
     */
    public void displayAd(BannerAd ad) {
        try {
            if (isAdsBlocked()) {
                return;
            }

            if (ad == null || ad.getView() == null) {
                return;
            }

            View container = findViewById(R.id.llAds);
            LinearLayout ad_banner_container = findViewById(R.id.llContainerAd);
            // Old views go first so the container holds exactly one banner.
            ad_banner_container.removeAllViews();
            if (currentAd != null) {
                currentAd.destroy();
            }

            if (!adVisible) {
                if (container.isShown()) {
                    container.setVisibility(View.GONE);
                }
            } else {
                if (!container.isShown()) {
                    container.setVisibility(View.VISIBLE);
                }
            }
            ad_banner_container.addView(ad.getView(), createAdLayoutParams());
            if (!adVisible)// keep the container hidden after adding the view
            {
                if (container.isShown()) {
                    container.setVisibility(View.GONE);
                }
            }
            currentAd = ad;
            skipStreak = 0;
            // Once a banner is shown, later normal refreshes use the full interval instead of 15
            // s, and onAdFinished may wrap around the list.
            rotatingAds = true;
            refreshEnabled = adVisible;
            lastLoadTime = System.currentTimeMillis();

            // Locates the config the same way onAdFinished does: by stored index if the id still
            // matches, otherwise by the last id match.
            ArrayList<AdConfig> configs = getAdConfigs();
            if (configs != null && !configs.isEmpty()) {
                // find the ad position from its index
                int startIndex = ad.index;
                if (startIndex >= configs.size() || !ad.getId().equals(configs.get(startIndex).id)) {
                    startIndex = 0;
                    for (int i = 0; i < configs.size(); i++) {
                        if (ad.getId().equals(configs.get(i).id)) {
                            startIndex = i;
                        }
                    }
                }
                configs.get(startIndex).failCount = 0; // reset fail count on success
            }
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    /**
     * The keys must match those written in onSaveInstanceState; a missing key restores 0.
     */
    @Override
    public void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);

        try {
            if (isFinishing()) {
                return;
            }
            // restore the counters
            countClickBanner = savedInstanceState.getInt("countClickBanner", 0);
            countClickInterstitial = savedInstanceState.getInt("countClickInterstitial", 0);
            countClickReward = savedInstanceState.getInt("countClickReward", 0);
            countClickNative = savedInstanceState.getInt("countClickNative", 0);

            countShowAd = savedInstanceState.getInt("countShowAd", 0);
            countShowAdDlSingle = savedInstanceState.getInt("countShowAdDLFlickrSingle", 0);
            countSkipAd = savedInstanceState.getInt("countSkipAd", 0);
            countShowAdCrop = savedInstanceState.getInt("countShowAdCrop", 0);
            countShowAdSchedule = savedInstanceState.getInt("countShowAdSchedule", 0);
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    /**
     * Counters are written before super so they are part of the saved state.
     */
    @Override
    public void onSaveInstanceState(Bundle outState) {
        try {
            outState.putInt("countClickBanner", countClickBanner);
            outState.putInt("countClickInterstitial", countClickInterstitial);
            outState.putInt("countClickReward", countClickReward);
            outState.putInt("countClickNative", countClickNative);

            outState.putInt("countShowAd", countShowAd);
            outState.putInt("countShowAdDLFlickrSingle", countShowAdDlSingle);
            outState.putInt("countSkipAd", countSkipAd);
            outState.putInt("countShowAdCrop", countShowAdCrop);
            outState.putInt("countShowAdSchedule", countShowAdSchedule);
        } catch (Throwable e) {
            e.printStackTrace();
        }

        super.onSaveInstanceState(outState);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        if (isFinishing()) {
            return;
        }

        paused = false;
        // A time of 0 makes loadAdForTime use the current time.
        loadAdForTime(0, true);
    }

    @Override
    public void onResume() {
        super.onResume();
        paused = false;
        resumeAdRefresh(false);
    }

    /**
     * paused is set first, so refresh calls made during and after pausing post nothing.
     */
    @Override
    public void onPause() {
        paused = true;
        pauseAdRefresh(false);
        super.onPause();
    }

    /**
     * Passing false leaves the views alone for ad-free users and only clears adVisible.
     */
    @Override
    public void onDestroy() {
        destroyAds(false);
        super.onDestroy();
    }

    /**
     * With false, runs only when the config shows all banners; with true, only when it does not.
     * A pending skipNextResume consumes one call.
     */
    public void resumeAdRefresh(boolean showAllOff) {
        if (isAdsDisabled()) {
            return;
        }

        if (!showAllOff && !isShowAllBanner()) {
            return;
        }

        if (showAllOff && isShowAllBanner()) {
            return;
        }

        if (skipNextResume) {
            skipNextResume = false;
            return;
        }

        try {
            // placement 12 is never shown here, even in show-all mode.
            if (adVisible || isShowAllBanner()) {
                if (adPlacement == 12) {
                    return;
                }

                View container = findViewById(R.id.llAds);
                if (!isAdsBlocked() && !container.isShown()) {
                    container.setVisibility(View.VISIBLE);
                }
                adVisible = true;

                // Without a current ad, rotation is reset so the next tick waits the fast retry
                // time, not the full interval.
                if (currentAd == null) {
                    rotatingAds = false;
                }

                // A banner older than the interval is replaced: with 30000 ms, one loaded 45 s ago
                // triggers loadNextAd. A newer one is resumed with a fast tick.
                if (refreshEnabled && (System.currentTimeMillis() - lastLoadTime > refreshIntervalMs)) {
                    loadNextAd();
                } else {
                    refreshEnabled = true;
                    if (currentAd == null) {
                        rotatingAds = false;
                        loadNextAd();
                    } else {
                        currentAd.resume();
                        scheduleRefresh(true);
                    }
                }
            }
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }
}
