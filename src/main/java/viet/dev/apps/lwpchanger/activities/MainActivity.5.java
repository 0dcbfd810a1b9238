package viet.dev.apps.lwpchanger.activities;

import android.text.TextUtils;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;
import viet.dev.apps.lwpchanger.Album;
import viet.dev.apps.lwpchanger.AdIdValidator;
import viet.dev.apps.lwpchanger.AdPolicy;
import viet.dev.apps.lwpchanger.Analytics;
import viet.dev.apps.lwpchanger.AnalyticsEvent;
import viet.dev.apps.lwpchanger.AppStatus;
import viet.dev.apps.lwpchanger.BillingActivity;
import viet.dev.apps.lwpchanger.BoolPref;
import viet.dev.apps.lwpchanger.CategoryInfo;
import viet.dev.apps.lwpchanger.ConfigData2;
import viet.dev.apps.lwpchanger.ConfigKey;
import viet.dev.apps.lwpchanger.CountStat;
import viet.dev.apps.lwpchanger.DoubleStat;
import viet.dev.apps.lwpchanger.FlickrPhotoManager;
import viet.dev.apps.lwpchanger.Stat;
import viet.dev.apps.lwpchanger.StringSetting;
import viet.dev.apps.lwpchanger.VersionHelper;
import viet.dev.apps.lwpchanger.app.MyApplication;
import viet.dev.apps.lwpchanger.secrets.SecretUtils;

/**
 * Screen that applies remote config. Most settings are queued in a list and written in one
 * saveStats call near the end, while in-memory setters take effect right away.
 */
public class MainActivity extends BillingActivity {
    public AlbumAdapter albumAdapter;
    public long lastActiveTime = 0L;

    public float brightness = -1.0F;
    public long lastLoadTime = 0L;
    public long lastRefreshTime = 0L;
    public long lastClickTime = 0L;
    public boolean isApplying;
    public boolean isLoading = false;

    public int downloadedCount;
    public int retryCount = 0;
    public String currentKey = null;

    // set when the native ad configuration changed
    public boolean isSelectionMode = false;

    public ArrayList<Album> albums = null;
    public ArrayList<Album> savedAlbums = null;

    public ArrayList<CategoryInfo> categories = null;

    public String lastCategory;

    public int pageIndex = -1;

    public boolean isBusy = false;

    public boolean isPendingFetch = false;

    /**
     * Applies the remote config values.
     * Returns true if the app was redirected to a new package.
     */
    public final boolean applyRemoteConfig(ConfigData2 config, String analyticsSuffix, String logTag) {
        // Any Throwable is caught below and the method returns false. If it fails before
        // saveStats, nothing queued is persisted, but setters already called (AdPolicy, flags,
        // fields) keep their new values.
        try {
            Analytics.logEvent("Config" + analyticsSuffix, false, true,
                    new AnalyticsEvent("OtherActions", logTag));

            // verification key config
            String key = config.getString(ConfigKey.ERC_VERIFY_JS);
            if (!TextUtils.isEmpty(key)) {
                try {
                    JSONObject jo = new JSONObject(key);
                    String appId = jo.optString("id");
                    // The key block is applied only when its "id" is empty or equals this app's
                    // id. A parse error is caught locally, so the rest of the config still runs.
                    if (TextUtils.isEmpty(appId) || MyApplication.getAppId().equals(appId)) {
                        String validKey = jo.optString("key");
                        if (!TextUtils.isEmpty(validKey)) {
                            // "pos" defaults to -1 when absent.
                            int pos = jo.optInt("pos", -1);
                            String first = jo.optString("first");
                            SecretUtils.getInstance().storeKeys(getAppContext(), validKey, pos, first);
                        }
                    }
                } catch (Throwable e) {
                    e.printStackTrace();
                }
            }

            // ERC_NEW_PACKAGE
            String newPackage = config.getString(ConfigKey.ERC_NEW_PACKAGE);
            // A non-empty package opens the store and returns true at once. No later setting is
            // applied or saved in that case.
            if (!TextUtils.isEmpty(newPackage)) {
                openPlayStore(newPackage);
                return true;
            }

            List<Stat> updateList = new ArrayList<>();

            // check ERC_REAL_VER_APP_INT
            int realVersion = config.getInt(ConfigKey.ERC_REAL_VER_APP_INT);
            updateList.add(new CountStat(ConfigKey.ERC_REAL_VER_APP_INT, realVersion));

            // enable all in app version
            int versionForAllFuncVal = config.getInt(ConfigKey.ERC_VER_CODE_ENABLE_ALL_FUNC_INT);
            // True only when the installed version code is strictly below the configured one, e.g.
            // config 20 and installed 18 gives true, installed 20 gives false.
            boolean isEnableAllFunc = VersionHelper.getInstance().getVersionCode(getAppContext()) < versionForAllFuncVal;
            updateList.add(new BoolPref("is_enable_all_function", isEnableAllFunc));

            // temporary disable only applies while this build (13) is not above ERC_TMP_VER_INT
            int verXType = 13 >= config.getInt(ConfigKey.ERC_TMP_VER_INT) ? 1 : 0;
            ConfigKey key1 = ConfigKey.ERC_TMP_DIS_BOOL;
            boolean tmpDisabled = config.getBool(key1);
            boolean check = verXType != 0 && tmpDisabled;
            updateList.add(new BoolPref(key1, check));
            setTempDisabled(check);

            // check ERC_VER_APP_INT
            int versionApp = config.getInt(ConfigKey.ERC_VER_APP_INT);
            updateList.add(new CountStat(ConfigKey.ERC_VER_APP_INT, versionApp));

            // check ERC_REQUIRE_VER_APP_INT
            int requiredAppVersion = config.getInt(ConfigKey.ERC_REQUIRE_VER_APP_INT);
            updateList.add(new CountStat(ConfigKey.ERC_REQUIRE_VER_APP_INT, requiredAppVersion));

            int numFullAd = config.getInt(ConfigKey.ERC_NUM_SHOW_FULL_AD_INT);
            AdPolicy.getInstance().setFullAdCount(numFullAd);
            updateList.add(new CountStat(ConfigKey.ERC_NUM_SHOW_FULL_AD_INT, numFullAd));

            // download single ad count
            int numDlSingleAd = config.getInt(ConfigKey.ERC_NUM_SHOW_AD_DL_SINGLE_INT);
            AdPolicy.getInstance().setDlSingleAdCount(numDlSingleAd);
            updateList.add(new CountStat(ConfigKey.ERC_NUM_SHOW_AD_DL_SINGLE_INT, numDlSingleAd));

            // before displaying ad count
            int numBeforeAd = config.getInt(ConfigKey.ERC_NUM_SHOW_AD_BFR_INT);
            AdPolicy.getInstance().setBeforeAdCount(numBeforeAd);
            updateList.add(new CountStat(ConfigKey.ERC_NUM_SHOW_AD_BFR_INT, numBeforeAd));

            // get current category Json String
            if (currentKey == null) {
                currentKey = getStoredString(ConfigKey.ERC_RCM_FLICKR_JS_ARR);
            }
            // get new category Js String
            ConfigKey key2 = ConfigKey.ERC_RCM_FLICKR_JS_ARR;
            String newKey = config.getString(key2);
            // An empty current value always re-applies the category, even when the new value is
            // also empty.
            if (TextUtils.isEmpty(currentKey) || !currentKey.equals(newKey)) {
                setCategory(newKey);
                updateList.add(new StringSetting(key2, newKey));
            }

            // Key list API of Flickr
            ConfigKey key3 = ConfigKey.ERC_LIST_API_FLICKR;
            String currentListApi = getStoredString(key3);
            String newListApi = config.getString(key3);
            // An empty stored list resets the key index on every call.
            if (TextUtils.isEmpty(currentListApi) || !currentListApi.equals(newListApi)) {
                FlickrPhotoManager.getInstance().resetKeyIndex();
                updateList.add(new StringSetting(key3, newListApi));
            }

            // number of length flickr api
            ConfigKey key4 = ConfigKey.ERC_API_FLICKR_LENGTH_INT;
            int apiKeyLength = config.getInt(key4);
            // Non-positive lengths are ignored, so the current length stays in place.
            if (apiKeyLength > 0 && FlickrPhotoManager.getInstance().getApiKeyLength() != apiKeyLength) {
                FlickrPhotoManager.getInstance().setApiKeyLength(apiKeyLength);
                updateList.add(new CountStat(key4, apiKeyLength));
            }

            // key get api of flickr
            ConfigKey key5 = ConfigKey.ERC_KEY_GET_API_FLICKR;
            String newApiKeyRaw = config.getString(key5);
            // An empty remote key is ignored rather than clearing the current one.
            if (!TextUtils.isEmpty(newApiKeyRaw) && !newApiKeyRaw.equals(FlickrPhotoManager.getInstance().getApiKeyRaw())) {
                FlickrPhotoManager.getInstance().setApiKeyRaw(newApiKeyRaw);
                updateList.add(new StringSetting(key5, newApiKeyRaw));
            }

            // url get list api of Flickr
            ConfigKey key6 = ConfigKey.ERC_URL_GET_API_FLICKR;
            String newApiUrl = config.getString(key6);
            // An empty remote URL is ignored rather than clearing the current one.
            if (!TextUtils.isEmpty(newApiUrl) && !newApiUrl.equals(FlickrPhotoManager.getInstance().getApiUrl())) {
                FlickrPhotoManager.getInstance().setApiUrl(newApiUrl);
                updateList.add(new StringSetting(key6, newApiUrl));
            }

            int numNativeAd = config.getInt(ConfigKey.ERC_NUM_NATIVE_AD_INT);
            // Any change in native ad count, grid rows or start index sets isSelectionMode. A
            // change in the native list JS sets it too.
            if (numNativeAd != getNativeAdCount()) {
                isSelectionMode = true;
                updateList.add(new CountStat(ConfigKey.ERC_NUM_NATIVE_AD_INT, numNativeAd));
            }

            // num row of ads to show on grid
            int numNativeGrid = config.getInt(ConfigKey.ERC_NUM_SHOW_NATIVE_GRID_INT);
            if (numNativeGrid != getNativeGridCount()) {
                isSelectionMode = true;
                updateList.add(new CountStat(ConfigKey.ERC_NUM_SHOW_NATIVE_GRID_INT, numNativeGrid));
            }

            // first index to show right at start
            int firstNativeIndex = config.getInt(ConfigKey.ERC_START_INDEX_NATIVE_GRID_INT);
            if (firstNativeIndex != getNativeStartIndex()) {
                isSelectionMode = true;
                updateList.add(new CountStat(ConfigKey.ERC_START_INDEX_NATIVE_GRID_INT, firstNativeIndex));
            }

            // number of native ads to preload
            int preloadAdCount = config.getInt(ConfigKey.ERC_NUM_PRELOAD_NATIVE_INT);
            AdPolicy.getInstance().setPreloadNativeCount(preloadAdCount);
            updateList.add(new CountStat(ConfigKey.ERC_NUM_PRELOAD_NATIVE_INT, preloadAdCount));

            // interstitial order
            ConfigKey key7 = ConfigKey.ERC_ORDER_INTERS_AD;
            String oldInterOrder = getStoredString(key7);
            String newInterOrder = config.getString(key7);
            // The stored value is compared directly. Only a difference stores the new order and
            // applies it.
            if (!oldInterOrder.equals(newInterOrder)) {
                updateList.add(new StringSetting(key7, newInterOrder));
                setInterOrder(newInterOrder);
            }

            // reward order
            ConfigKey key8 = ConfigKey.ERC_ORDER_REWARD_AD;
            String oldRewardOrder = getStoredString(key8);
            String newRewardOrder = config.getString(key8);
            if (!oldRewardOrder.equals(newRewardOrder)) {
                updateList.add(new StringSetting(key8, newRewardOrder));
                setRewardOrder(newRewardOrder);
            }

            // banner List JS
            String defBannerJs = "[" +
                    "{\"id\":\"alfbonly\",\"max_retry\":1,\"skip_unknown\":true}," +
                    "{\"id\":\"adg\",\"max_retry\":0,\"rotate\":true}]";
            boolean needReloadAds = false;
            ConfigKey key9 = ConfigKey.ERC_LIST_BANNER_AD_JS_ARR;
            String oldBannerJs = getStoredString(key9);
            String newBannerJs = config.getString(key9);
            // An empty remote list falls back to the built-in default. The default is then stored
            // and compared, so clearing it remotely never stores an empty list.
            if (TextUtils.isEmpty(newBannerJs)) {
                newBannerJs = defBannerJs;
            }
            if (!newBannerJs.equals(oldBannerJs)) {
                updateList.add(new StringSetting(key9, newBannerJs));
                needReloadAds = true;
            }
            // Captured before the later lists set needReloadAds, so it reflects only a banner list
            // change. It is also set when the banner disable state flips.
            boolean needLoadBanner = needReloadAds;

            // interstitial List JS
            String newAdMir = "{\"id\":\"alfbonly\",\"max_retry\":-1,\"max_display\":0,\"skip_unknown\":true}";
            String adMirroring = "{\"id\":\"un\",\"max_retry\":-1,\"max_display\":0}";

            String defInterJs = "[" + newAdMir + "," + adMirroring + "]";
            boolean needLoadInter = false;
            ConfigKey key10 = ConfigKey.ERC_LIST_INTERS_AD_JS_ARR;
            String oldInterJs = getStoredString(key10);
            String newInterJs = config.getString(key10);
            if (TextUtils.isEmpty(newInterJs)) {
                newInterJs = defInterJs;
            }
            // A changed list is applied now, but is loaded only if the reload check at the end
            // passes.
            if (!newInterJs.equals(oldInterJs)) {
                updateList.add(new StringSetting(key10, newInterJs));
                setInterstitialList(newInterJs);
                needLoadInter = true;
                needReloadAds = true;
            }

            // rewarded List JS
            String defRewardJs = "[{\"id\":\"un\",\"max_retry\":-1,\"max_display\":0}]";
            boolean needLoadRewarded = false;
            ConfigKey key11 = ConfigKey.ERC_LIST_REWARD_AD_JS_ARR;
            String oldRewardJs = getStoredString(key11);
            String newRewardJs = config.getString(key11);
            if (TextUtils.isEmpty(newRewardJs)) {
                newRewardJs = defRewardJs;
            }
            if (!newRewardJs.equals(oldRewardJs)) {
                updateList.add(new StringSetting(key11, newRewardJs));
                setRewardList(newRewardJs);
                needLoadRewarded = true;
                needReloadAds = true;
            }

            // native List JS
            String firstItem = "{\"id\":\"alfbnativeonly\",\"max_retry\":3,\"skip_when_error\":true,\"max_time\":12,\"skip_unknown\":true}";
            String secondItem = "{\"id\":\"adg\",\"max_retry\":5,\"max_time\":2}";
            String defaultNativeJs = "[" + firstItem + "," + secondItem + "]";
            boolean needLoadNative = false;
            ConfigKey key12 = ConfigKey.ERC_LIST_NATIVE_AD_JS_ARR;
            String oldNativeJs = getStoredString(key12);
            String newNativeJs = config.getString(key12);
            if (TextUtils.isEmpty(newNativeJs)) {
                newNativeJs = defaultNativeJs;
            }
            if (!newNativeJs.equals(oldNativeJs)) {
                isSelectionMode = true;
                updateList.add(new StringSetting(key12, newNativeJs));
                needLoadNative = true;
                needReloadAds = true;
            }

            // set Ad Application ID
            ConfigKey key13 = ConfigKey.ERC_GG_APP_ID;
            String adAppId = config.getString(key13);
            // Each ad ID is stored only when its validator accepts it. Only an app ID change
            // forces an ad reload.
            if (AdIdValidator.getInstance().isAppIdValid(getAppContext(), adAppId)) {
                updateList.add(new StringSetting(key13, adAppId));
                needReloadAds = true;
            }

            // set Ad Banner Id
            ConfigKey key14 = ConfigKey.ERC_GG_BANNER_ID;
            String interBannerId = config.getString(key14);
            if (AdIdValidator.getInstance().isBannerIdValid(getAppContext(), interBannerId)) {
                updateList.add(new StringSetting(key14, interBannerId));
            }

            // set Ad Interstitial Id
            ConfigKey key15 = ConfigKey.ERC_GG_INTERS_ID;
            String interstitialAdId = config.getString(key15);
            if (AdIdValidator.getInstance().isInterIdValid(getAppContext(), interstitialAdId)) {
                updateList.add(new StringSetting(key15, interstitialAdId));
            }

            // set Ad Reward Id
            ConfigKey key16 = ConfigKey.ERC_GG_REWARD_ID;
            String rewardAdId = config.getString(key16);
            if (AdIdValidator.getInstance().isRewardIdValid(getAppContext(), rewardAdId)) {
                updateList.add(new StringSetting(key16, rewardAdId));
            }

            // set Ad Native Id
            ConfigKey key17 = ConfigKey.ERC_GG_NATIVE_ID;
            String nativeAdId = config.getString(key17);
            if (AdIdValidator.getInstance().isNativeIdValid(getAppContext(), nativeAdId)) {
                updateList.add(new StringSetting(key17, nativeAdId));
            }

            // Facebook Reward Id
            ConfigKey key18 = ConfigKey.ERC_FB_REWARD_ID;
            String fbRewardId = config.getString(key18);
            if (AdIdValidator.getInstance().isFbRewardIdValid(getAppContext(), fbRewardId)) {
                updateList.add(new StringSetting(key18, fbRewardId));
            }

            // number of seconds to refresh banner ads
            ConfigKey key19 = ConfigKey.ERC_NUM_S_REFRESH_BANNER_INT;
            // The stored rate defaults to 30 seconds. A new rate must be positive and differ, e.g.
            // 45 gives 45000 ms.
            int oldRate = getIntOr(key19, 30);
            int newRate = config.getInt(key19);
            if (newRate > 0 && oldRate != newRate) {
                updateList.add(new CountStat(key19, newRate));
                bannerRefreshMillis = newRate * 1000;
            }

            // Premium starts with every ad type and recommended apps disabled. The enable-all path
            // below can still clear these.
            boolean isHideRcm = isPremium() || config.getBool(ConfigKey.ERC_HIDE_RCM_APP_BOOL);
            boolean isDisInters = isPremium() || config.getBool(ConfigKey.ERC_DIS_ALL_INTERS_BOOL);
            boolean isDisReward = isPremium() || config.getBool(ConfigKey.ERC_DIS_REWARD_BOOL);
            boolean isDisBanner = isPremium() || config.getBool(ConfigKey.ERC_DIS_BANNER_BOOL);
            boolean isDisNative = isPremium() || config.getBool(ConfigKey.ERC_DIS_NATIVE_AD_BOOL);

            boolean isShowAllBanner = config.getBool(ConfigKey.ERC_IS_SHOW_ALL_BANNER_BOOL);
            // Premium never starts with show-all-banner on, though the day schedule below may
            // still turn it on.
            if (isShowAllBanner && isPremium()) {
                isShowAllBanner = false;
            }

            // number of days enable all functions
            int numDayForEnable = config.getInt(ConfigKey.ERC_NUM_DAY_ENABLE_ALL_FUNC_INT);
            // if user is premium, double these require.
            numDayForEnable = numDayForEnable * (isPremium() ? 2 : 1);
            updateList.add(new CountStat(ConfigKey.ERC_NUM_DAY_ENABLE_ALL_FUNC_INT, numDayForEnable));

            // Counts the current session, so a stored count of 0 gives 1.
            int daysLogin = getLoginCount("pref_count_login") + 1;
            // turn on all functions
            if (isEnableAllFunc) {
                if (!isShowAllBanner && config.getBool(ConfigKey.ERC_AUTO_SHOW_ALL_BANNER_BOOL)) {
                    isShowAllBanner = true;
                }
                // Enable-all clears every disable flag, premium included.
                isHideRcm = isDisInters = isDisReward = isDisBanner = isDisNative = false;
            } else {
                // enable all functions separately
                if (daysLogin >= numDayForEnable) {
                    if (isDisInters && config.getBool(ConfigKey.ERC_AUTO_ENABLE_INTERS_BOOL)) {
                        isDisInters = false;
                    }

                    if (isDisReward && config.getBool(ConfigKey.ERC_AUTO_ENABLE_REWARD_BOOL)) {
                        isDisReward = false;
                    }

                    if (isDisBanner && config.getBool(ConfigKey.ERC_AUTO_ENABLE_BANNER_BOOL)) {
                        isDisBanner = false;
                    }

                    if (isDisNative && config.getBool(ConfigKey.ERC_AUTO_ENABLE_NATIVE_BOOL)) {
                        isDisNative = false;
                    }
                }
            }

            // number of days to auto-show all banners
            if (!isShowAllBanner && config.getBool(ConfigKey.ERC_AUTO_SHOW_ALL_BANNER_BOOL)) {
                int numDaySchedule = config.getInt(ConfigKey.ERC_NUM_SHOW_ALL_BANNER_INT);
                if (daysLogin >= numDaySchedule) {
                    isShowAllBanner = true;
                }
            }

            // The old state must be read before setDisableAllInters below, or the change could not
            // be detected and the fragment would not reload.
            boolean oldIsAllInterDisabled = isAllInterDisabled();
            boolean needLoadFragment = oldIsAllInterDisabled != isDisInters;

            updateList.add(new BoolPref(ConfigKey.ERC_DIS_ALL_INTERS_BOOL, isDisInters));
            AdPolicy.getInstance().setDisableAllInters(isDisInters);

            // Also read before setDisableReward, for the same reason.
            needLoadFragment = needLoadFragment || isRewardDisabled() != isDisReward;

            updateList.add(new BoolPref(ConfigKey.ERC_DIS_REWARD_BOOL, isDisReward));
            AdPolicy.getInstance().setDisableReward(isDisReward);

            updateList.add(new BoolPref(ConfigKey.ERC_DIS_BANNER_BOOL, isDisBanner));
            // Compared before setting, so a banner reload is requested only when the disable state
            // actually flips.
            if (isBannerDisabled() != isDisBanner) {
                AdPolicy.getInstance().setDisableBanner(isDisBanner);
                needLoadBanner = true;
            }

            updateList.add(new BoolPref(ConfigKey.ERC_DIS_NATIVE_AD_BOOL, isDisNative));
            AdPolicy.getInstance().setDisableNative(isDisNative);

            updateList.add(new BoolPref(ConfigKey.ERC_IS_SHOW_ALL_BANNER_BOOL, isShowAllBanner));
            AdPolicy.getInstance().setShowAllBanner(isShowAllBanner);

            ConfigKey configKey = ConfigKey.ERC_DIS_TIMEOUT_DIS_AD_BOOL;
            boolean isTimeoutActiveDisAd = config.getBool(configKey);
            updateList.add(new BoolPref(configKey, isTimeoutActiveDisAd));
            AdPolicy.getInstance().setDisableTimeout(isTimeoutActiveDisAd);

            // type of Ad manager
            ConfigKey configKeyType = ConfigKey.ERC_TYPE_GG_AD_MANAGER_INT;
            int typeGgAdManager = config.getInt(configKeyType);
            updateList.add(new CountStat(configKeyType, typeGgAdManager));
            AdPolicy.getInstance().setGgManagerType(typeGgAdManager);

            // preload Ad manager
            ConfigKey preloadAdManager = ConfigKey.ERC_NUM_PRELOAD_GG_AD_MANAGER_INT;
            int preloadGgAdManager = config.getInt(preloadAdManager);
            updateList.add(new CountStat(preloadAdManager, preloadGgAdManager));
            AdPolicy.getInstance().setPreloadGgAdManager(preloadGgAdManager);

            // skip delay set wallpaper JS
            ConfigKey typeDelayHacking = ConfigKey.ERC_LIST_SKIP_DELAY_SET_WP_JS_ARR;
            String deActiveHackingJs = config.getString(typeDelayHacking);
            updateList.add(new StringSetting(typeDelayHacking, deActiveHackingJs));
            AdPolicy.getInstance().setSkipDelaySetWp(deActiveHackingJs);

            // ad click manager JS
            ConfigKey adClickManagerKey = ConfigKey.ERC_AD_CLICK_MANAGER_JS;
            String adClickManagerJs = config.getString(adClickManagerKey);
            if (isAdClickValid(adClickManagerJs)) {
                updateList.add(new StringSetting(adClickManagerKey, adClickManagerJs));
            }

            // Premium always keeps 1. For others, each entry with daysLogin strictly above
            // "num_day" can raise the value to its "type". When every entry has passed, the result
            // is -1.
            int maxTypePhoto = 1;
            if (!isPremium()) {
                // type hidden info JS
                ConfigKey typeHiddenInfoKey = ConfigKey.ERC_TYPE_HIDDEN_INFO_JS_ARR;
                String typeHiddenInfoVal = config.getString(typeHiddenInfoKey);
                try {
                    if (!TextUtils.isEmpty(typeHiddenInfoVal)) {
                        JSONArray jsonArray = new JSONArray(typeHiddenInfoVal);
                        if (jsonArray.length() > 0) {
                            boolean isAllValid = true;
                            // Example: [{num_day:3,type:2},{num_day:10,type:3}] gives 2 on day 5
                            // and -1 on day 11. An empty array leaves 1.
                            for (int i = 0; i < jsonArray.length(); i++) {
                                JSONObject jsonObject = jsonArray.getJSONObject(i);

                                int numDay = jsonObject.getInt("num_day");
                                if (daysLogin > numDay) {
                                    int isHideType = jsonObject.getInt("type");
                                    maxTypePhoto = Math.max(maxTypePhoto, isHideType);
                                } else {
                                    isAllValid = false;
                                }
                            }

                            if (isAllValid) {
                                maxTypePhoto = -1;
                            }
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            updateList.add(new CountStat("max_type_photo", maxTypePhoto));
            setPendingIndexIfUnset(maxTypePhoto);

            updateList.add(new StringSetting(
                    ConfigKey.ERC_USER_FIREBASE, config.getString(ConfigKey.ERC_USER_FIREBASE)));
            updateList.add(new StringSetting(
                    ConfigKey.ERC_PW_FIREBASE, config.getString(ConfigKey.ERC_PW_FIREBASE)));

            ConfigKey key21 = ConfigKey.ERC_ID_TEST_DEVICE;
            String devId = config.getString(key21);
            if (SecretUtils.getInstance().updateDeviceId(getAppContext(), devId)) {
                updateList.add(new StringSetting(key21, devId));
            }

            // Previous stored state, compared below to decide whether the recommended apps section
            // reloads.
            boolean isContainedHideRcm = readBool(ConfigKey.ERC_HIDE_RCM_APP_BOOL);
            if (isHideRcm) {
                boolean isAutoShowRcmApp = config.getBool(ConfigKey.ERC_AUTO_SHOW_RCM_APP_BOOL);
                if (isAutoShowRcmApp) {
                    // Premium users wait the doubled enable-all day count. Others use
                    // ERC_NUM_DAY_SHOW_RCM_APP_INT, and the check is strictly greater.
                    int numDayLimit = isPremium() ? numDayForEnable :
                            config.getInt(ConfigKey.ERC_NUM_DAY_SHOW_RCM_APP_INT);
                    if (daysLogin > numDayLimit) {
                        isHideRcm = false;
                    }
                }
            }

            boolean needLoadRcm = isContainedHideRcm != isHideRcm;

            // The hide flag is stored only when it changes.
            if (needLoadRcm) {
                updateList.add(new BoolPref(ConfigKey.ERC_HIDE_RCM_APP_BOOL, isHideRcm));
            }

            ConfigKey keyHideRcmApp = ConfigKey.ERC_LIST_RCM_APP_JS_ARR;
            String newRcmAppJs = config.getString(keyHideRcmApp);

            // Normalizes null to "" so the equals check below cannot throw.
            if (TextUtils.isEmpty(newRcmAppJs))
                newRcmAppJs = "";

            String oldRcmAppJs = getStoredString(keyHideRcmApp);
            boolean needLoadRcmApp = !newRcmAppJs.equals(oldRcmAppJs);

            if (needLoadRcmApp) {
                updateList.add(new StringSetting(keyHideRcmApp, newRcmAppJs));
                setRcmList(newRcmAppJs);
            }

            boolean isShowReview = !isPremium() && !isPrefSet("pref_is_rated");
            // 1 when the review request should show (not premium and not yet rated), otherwise 0.
            pageIndex = isShowReview ? 1 : 0;
            if (isShowReview) {
                updateList.add(new BoolPref("pref_is_show_request_review", true));
            }

            ConfigKey oldBillingVal = ConfigKey.ERC_CHECK_PURCHASE;
            String newBillingVal = config.getString(oldBillingVal);
            // An empty remote purchase key is ignored.
            if (!TextUtils.isEmpty(newBillingVal) && !newBillingVal.equals(getBillingId())) {
                setBillingKey(newBillingVal);
                updateList.add(new StringSetting(oldBillingVal, newBillingVal));
            }

            String oldRcmInfoVal = getTitleProvider().getTitleFor(this);
            ConfigKey keyRcmInfoVal = ConfigKey.ERC_URL_PHOTO_RCM_INFO_JS_ARR;
            String newRcmInfoVal = config.getString(keyRcmInfoVal);
            // Compared against the title provider's current value. An empty remote value is
            // ignored.
            if (!TextUtils.isEmpty(newRcmInfoVal) && !newRcmInfoVal.equals(oldRcmInfoVal)) {
                updateList.add(new StringSetting(keyRcmInfoVal, newRcmInfoVal));
                applyRcmPhotoInfo(newRcmInfoVal);
            }

            String videoJs = getVideoJsArray();
            // A null current value is treated as "", so an empty remote value counts as unchanged.
            if (videoJs == null) videoJs = "";
            ConfigKey videoRcmKey = ConfigKey.ERC_ENC_DATA_VIDEO_RCM_JS_ARR;
            String newVideoJs = config.getString(videoRcmKey);
            boolean changeVideoJs = !videoJs.equals(newVideoJs);
            if (changeVideoJs) {
                updateList.add(new StringSetting(videoRcmKey, newVideoJs));
                // Only flags the pending fetch here. The fetch itself is not started in this
                // method.
                isPendingFetch = true;
            }

            String photoJs = getPhotoJsArray();
            if (photoJs == null) photoJs = "";
            ConfigKey rcmJsKey = ConfigKey.ERC_DATA_RCM_PHOTO_JS_ARR;
            String newDataRcmJs = config.getString(rcmJsKey);
            boolean changeDataJs = !photoJs.equals(newDataRcmJs);
            if (changeDataJs) {
                updateList.add(new StringSetting(rcmJsKey, newDataRcmJs));
                // Only sets isBusy. No load is started here.
                isBusy = true;
            }

            ConfigKey key24 = ConfigKey.ERC_MAX_DL_RCM_AT_ONCE_INT;
            updateList.add(new CountStat(key24, config.getInt(key24)));

            // MIN SDK
            ConfigKey key25 = ConfigKey.ERC_MIN_SDK_JS_ARR;
            String appLocks = config.getString(key25);
            // Empty remote values are not stored, so the last stored list is kept.
            if (!TextUtils.isEmpty(appLocks)) {
                updateList.add(new StringSetting(key25, appLocks));
            }

            // tutorial list JSON ARRAY
            ConfigKey key26 = ConfigKey.ERC_LIST_TUTORIAL_JS_ARR;
            String tutorialJs = config.getString(key26);
            if (!TextUtils.isEmpty(tutorialJs)) {
                updateList.add(new StringSetting(key26, tutorialJs));
            }

            // disable in-app review
            ConfigKey key27 = ConfigKey.ERC_DIS_IN_APP_REVIEW_BOOL;
            boolean isDisInAppReview = config.getBool(key27);
            updateList.add(new BoolPref(key27, isDisInAppReview));

            // time delay in-app review
            ConfigKey key28 = ConfigKey.ERC_TIME_DELAY_IN_APP_REVIEW_INT;
            int inAppDelay = config.getInt(key28);
            if (inAppDelay > 0) {
                updateList.add(new CountStat(key28, inAppDelay));
            }

            // random recommend apps
            ConfigKey key29 = ConfigKey.ERC_IS_RANDOM_RCM_BOOL;
            // Enabled directly by flag, or automatically after the day threshold. The threshold is
            // floored at 1, so 0 still needs daysLogin of at least 2.
            boolean isRandomRcm = config.getBool(key29) ||
                    (config.getBool(ConfigKey.ERC_AUTO_ENABLE_RANDOM_RCM_BOOL) &&
                            daysLogin > Math.max(config.getInt(ConfigKey.ERC_TIME_ENABLE_RANDOM_RCM_INT), 1));
            updateList.add(new BoolPref(key29, isRandomRcm));

            // maximum time to keep the saved state
            ConfigKey key30 = ConfigKey.ERC_MAX_TIME_SAVE_STATE_DOUBLE;
            // The value read under ERC_MAX_TIME_SAVE_STATE_DOUBLE is kept in the brightness field.
            brightness = config.getDouble(key30);
            updateList.add(new DoubleStat(key30, brightness));

            ConfigKey key31 = ConfigKey.ERC_NUM_SHOW_AD_CROP_INT;
            int numAdInCrop = config.getInt(key31);
            AdPolicy.getInstance().setAdCropCount(numAdInCrop);
            updateList.add(new CountStat(key31, numAdInCrop));

            ConfigKey key32 = ConfigKey.ERC_NUM_SHOW_AD_SCHEDULE_INT;
            int numAdInSchedule = config.getInt(key32);
            AdPolicy.getInstance().setScheduleAdCount(numAdInSchedule);
            updateList.add(new CountStat(key32, numAdInSchedule));

            // show Request Review
            ConfigKey key33 = ConfigKey.ERC_SHOW_RATING_RQ_REVIEW_BOOL;
            updateList.add(new BoolPref(key33, config.getBool(key33)));

            // minimum rate value
            ConfigKey key34 = ConfigKey.ERC_MIN_RATE_VALUE_DOUBLE;
            updateList.add(new DoubleStat(key34, config.getDouble(key34)));

            ConfigKey key35 = ConfigKey.ERC_TIME_DL_CONFIG_DOUBLE;
            updateList.add(new DoubleStat(key35, config.getDouble(key35)));

            // handle lockscreen
            ConfigKey key36 = ConfigKey.ERC_HANDLE_LOCKSCREEN_JS_ARR;
            String lockscreenJs = config.getString(key36);
            if (AppStatus.getInstance().isHandleLockscreen(getAppContext(), lockscreenJs)) {
                updateList.add(new StringSetting(key36, lockscreenJs));
            }

            // Everything queued above is written here in one call. The steps below run only after
            // a successful save.
            saveStats(updateList);

            // Stamped only when the whole config applied without throwing.
            lastActiveTime = System.currentTimeMillis();

            checkBlacklist(config);

            // Runs after saveStats, so the refreshed fragments see the stored values.
            refreshFragmentAfterDelay(needLoadRcmApp, needLoadRcm, needLoadFragment);

            // Reload only when some list or ad ID changed, ads are not busy, and at least one ad
            // type is not ready. Lists that did not change are passed as null.
            if (needReloadAds && !isAdsBusy() && (!isBannerReady || !isRewardReady || !isNativeReady
                    || !isInterReady || !isAppOpenReady || !isAdManagerReady)) {
                applyAdJsLists(
                        needLoadBanner ? newBannerJs : null,
                        needLoadInter ? interAdListJs : null,
                        needLoadRewarded ? rewardAdListJs : null,
                        needLoadNative ? newNativeJs : null
                );
            }

            // Banners refresh on a banner list or disable change even when the reload above was
            // skipped.
            if (needLoadBanner) {
                refreshAds();
            }
        } catch (Throwable e) {
            e.printStackTrace();
        }
        // Reached both on normal completion and after a caught failure.
        return false;
    }
}
