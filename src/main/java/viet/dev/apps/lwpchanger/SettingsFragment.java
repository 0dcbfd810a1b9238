/*
 * Drives the settings screen: after the view is created it binds the layout, sets each switch and
 * radio group from values saved through the main activity, then attaches listeners that save
 * changes back the same way. The config flags restart the app, fit and landscape schedule a
 * delayed wallpaper reload through a shared Handler, and the unlock switch also turns an unlock
 * listener on or off. It also shows premium status, a developer section and a recommended-apps
 * button whose installed state is checked against the package manager. Share, rate, donate and
 * policy actions are offered too.
 */
package viet.dev.apps.lwpchanger;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.graphics.Point;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.RadioGroup;

import java.util.ArrayList;
import java.util.List;

import viet.dev.apps.lwpchanger.activities.EditLocalConfigActivity;
import viet.dev.apps.lwpchanger.activities.PrivacyPolicyActivity;
import viet.dev.apps.lwpchanger.activities.RcmAppActivity;
import viet.dev.apps.lwpchanger.app.MyApplication;
import viet.dev.apps.lwpchanger.secrets.SecretUtils;

public class SettingsFragment extends BaseFragment implements MainPageListener {
    /**
     * Bound in onViewCreated, and every method that touches a widget reads it, so none of them may
     * run before that.
     */
    public FragmentSettingsBinding binding;
    /**
     * Made on the first donate tap and reused afterwards; onDestroyView dismisses it and drops the
     * reference only when it is showing.
     */
    public DonateDialog donateDialog;

    public static SettingsFragment newInstance() {
        return new SettingsFragment();
    }

    /**
     * The switch value is saved before the app restarts, so the restarted app sees the new flag. A
     * null activity means the listener fired while detached, so nothing is saved.
     */
    private void onTestConfigChanged(CompoundButton button, boolean b){
        if (mainActivity == null) return;

        mainActivity.saveAppBoolean("is_test_config", b);
        AppUtils.restartApp(mainActivity);
    }
    /**
     * Follows the same order as the test-config switch, for the is_use_local_config flag: the
     * value is saved before restartApp so that the restarted app reads it.
     */
    private void onUseLocalConfigChanged(CompoundButton button, boolean b){
        if (mainActivity == null) return;

        mainActivity.saveAppBoolean("is_use_local_config", b);
        AppUtils.restartApp(mainActivity);
    }
    private void onEditLocalConfigClick(View view){
        openLocalConfigEditor();
    }

    private void onEnableRemoteConfigClick(View view){
        enableRemoteConfig();
    }

    private void onCopyIdClick(View view){
        copyIdToClipboard();
    }

    /**
     * Hides the recommended-apps button when the activity, the RcmAppStore or the
     * ERC_HIDE_RCM_APP_BOOL config disables it. Otherwise it wires the button and, while
     * needsInstallCheck is set, marks which apps in the store list are installed.
     */
    public final void onRcmAppsLoaded(ArrayList<RcmApp> listRcmApps){
        try {
            // Returns early when the fragment has no activity or context, since the checks below
            // read through the activity.
            if (mainActivity == null || getContext() == null) return;

            if (mainActivity.isRcmAppDisabled() || RcmAppStore.getInstance().isDisabled() || mainActivity.getConfigBoolean(ConfigKey.ERC_HIDE_RCM_APP_BOOL)){
                binding.btnRcmApp.setVisibility(View.GONE);
            }
            else {
                setClickListener(binding.btnRcmApp, this::openRcmApp);
                if (mainActivity.needsInstallCheck){
                    ArrayList<RcmApp> list = RcmAppStore.getInstance().apps;
                    markInstalledApps(list);
                    // Clearing the flag after the scan makes later callbacks skip the
                    // package-manager query until the activity sets the flag again.
                    mainActivity.needsInstallCheck = false;
                }
            }
        }
        catch (Exception e){
            e.printStackTrace();
        }
    }

    /**
     * Built with no Looper argument, so it posts to the looper of the thread that creates the
     * fragment; onDestroyView empties it.
     */
    public Handler handler = new Handler();
    /**
     * Kept in one field so that removeCallbacks in scheduleUpdate cancels the same pending object;
     * a new method reference on each call would not match it.
     */
    public Runnable updateRunnable = this::reloadCurrentWallpaper;
    /**
     * Runs from the handler once the delay ends; any Throwable is printed, so a failed reload does
     * not escape into the handler's looper.
     */
    private void reloadCurrentWallpaper(){
        try {
            if (mainActivity == null) return;

            mainActivity.notifyReloadCurrent();
        }
        catch (Throwable e){
            e.printStackTrace();
        }
    }
    // Coalesces quick successive setting changes into one reload.
    public final void scheduleUpdate(){
        handler.removeCallbacks(updateRunnable);
        // Example: three changes 40 ms apart each cancel the previous post, so only one reload
        // runs, 100 ms after the third change.
        handler.postDelayed(updateRunnable, 100);
    }

    /**
     * Only saves and logs; unlike the fit and landscape handlers, it does not schedule a wallpaper
     * reload.
     */
    private void onRandomPhotoChanged(CompoundButton button, boolean b){
        if (mainActivity == null) return;

        mainActivity.saveSettingBoolean("lockscreen_wp_enable_random_photo", b);

        Analytics.logEvent(new AnalyticsEvent("Actions", b ? "Enable RandomPhoto" : "Disable RandomPhoto"));
    }

    private void onTypeFitChanged(RadioGroup radioGroup, int id){
        if (mainActivity == null) return;

        // Any checked id other than rdTypeFit saves false, so rdTypeFill and a cleared group (id
        // -1) both mean fill.
        boolean b = id == R.id.rdTypeFit;
        mainActivity.saveSettingBoolean("lockscreen_wp_type_fit", b);
        scheduleUpdate();
        Analytics.logEvent(new AnalyticsEvent("Actions", b ? "TypeFit" : "TypeFill"));
    }

    private void onLandscapeChanged(CompoundButton buttonView, boolean b){
        try {
            if (mainActivity == null) return;

            mainActivity.saveSettingBoolean("lockscreen_wp_is_landscape", b);
            scheduleUpdate();
            Analytics.logEvent(new AnalyticsEvent("Actions", b ? "LandscapeMode" : "PortraitMode"));
            Point point = ScreenSizeProvider.getInstance().getScreenSize(mainActivity);
            // The OtherActions value joins device info and screen size, for example device info
            // followed by _1080x2340 for a 1080 by 2340 screen.
            Analytics.logNamedEvent("LandscapeMode", false, true, new AnalyticsEvent("OtherActions", mainActivity.getDeviceInfo() + "_" + point.x + "x" + point.y));
        }
        catch (Throwable e){
            e.printStackTrace();
        }
    }

    private void onRateAppClick(View view){
        rateApp();
    }

    private void onShareAppClick(View view){
        shareApp();
    }

    private void onDonateClick(View view){
        try {
            // The popup opens only when billing is ready; otherwise the tap does nothing.
            if (mainActivity.isBillingReady()){
                showDonatePopup();
            }
        }
        catch (Exception e){
            e.printStackTrace();
        }
    }
    private void onPolicyClick(View view){
        openPrivacyPolicy();
    }
    private void onChangeWhenUnlockChanged(CompoundButton button, boolean b){
        try {
            // Turning the switch on first goes through tryLoadPage; when that returns true, the
            // switch is set back off and nothing is saved for this call.
            if (b && mainActivity.tryLoadPage(true, false, "ChangeUnLock")){
                // setChecked(false) fires this listener again with b false, which skips the check
                // above, saves false and logs Off. If the lockscreen is active, it also disables
                // the unlock listener.
                binding.swChangeWhenUnlock.setChecked(false);
                return;
            }
            mainActivity.saveSettingBoolean("lockscreen_wp_change_when_unlock", b);
            Analytics.logAction("ChangeUnLock" + (b ? "On" : "Off"), true);
            // The unlock listener is switched only while lockscreenActive is set; otherwise only
            // the saved flag changes.
            if (mainActivity.lockscreenActive){
                if (b){
                    UnlockListenerHelper.enable(mainActivity);
                }
                else {
                    UnlockListenerHelper.disable(mainActivity);
                }
            }
        }
        catch (Throwable e){
            e.printStackTrace();
        }
    }

    @Override
    public void onDestroyView() {
        // A dialog that is not showing is kept, so showDonatePopup can reuse it later.
        if (donateDialog != null){
            if (donateDialog.isShowing()){
                donateDialog.dismiss();
                donateDialog = null;
            }
        }
        // Clearing all queued callbacks keeps a pending reload from running after the view is
        // gone.
        if (handler != null)
            handler.removeCallbacksAndMessages(null);
        super.onDestroyView();
    }

    public final void copyIdToClipboard(){
        try {
            ClipboardManager clipboard = (ClipboardManager)mainActivity.getSystemService(Context.CLIPBOARD_SERVICE);
            // With no clipboard service, the method returns without copying and without showing
            // the toast.
            if (clipboard == null) return;

            ClipData clip = ClipData.newPlainText("id", MyApplication.getUserId());
            clipboard.setPrimaryClip(clip);
            showToast(R.string.msg_copied_id_to_clipboard);
        }
        catch (Exception e){
            e.printStackTrace();
        }
    }

    public final void openLocalConfigEditor(){
        startActivity(new Intent(mainActivity, EditLocalConfigActivity.class));
        // The main activity is finished after the editor is launched.
        mainActivity.finish();
    }

    public final void enableRemoteConfig(){
        try {
            mainActivity.showRemoteConfig(true);
        }
        catch (Exception e){
            e.printStackTrace();
        }
    }

    public final void openPrivacyPolicy(){
        try {
            startActivity(new Intent(mainActivity, PrivacyPolicyActivity.class));
            Analytics.logEvent(new AnalyticsEvent("Actions", "ShowPolicy"));
        }
        catch (Exception e){
            e.printStackTrace();
        }
    }

    private void openRcmApp(View view){
        try {
            Intent intent = new Intent(mainActivity, RcmAppActivity.class);
            startActivity(intent);
        }
        catch (Throwable e){
            e.printStackTrace();
        }
    }

    /**
     * Hands onRcmAppsLoaded to the activity as the callback; this runs from setupViews and again
     * each time onVisibilityChanged reports isExecuted.
     */
    public final void loadRcmApps(){
        try {
            mainActivity.loadRecommendedApps(this::onRcmAppsLoaded);
        }
        catch (Exception e){
            e.printStackTrace();
        }
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // binding must be set before setupViews, which reads it for every widget.
        binding = FragmentSettingsBinding.bind(view);
        setupViews();
    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_settings;
    }

    @Override
    public boolean keepAlive() {
        return true;
    }

    @Override
    public void onPremiumChanged() {
        try {
            updatePremiumStatus();
        }
        catch (Exception e){
            e.printStackTrace();
        }
    }

    @Override
    public void onVisibilityChanged(boolean isExecuted, boolean isReuse) {
        if (isExecuted){
            try {
                loadRcmApps();
            }
            catch (Exception e){
                e.printStackTrace();
            }
        }
    }


    /**
     * Each widget gets its saved value before its listener is attached, so restoring state does
     * not save, restart the app or log events.
     */
    public final void setupViews() {
        if (SecretUtils.getInstance().hasMatchingEntry(mainActivity)){
            binding.layoutDevOptions.setVisibility(View.VISIBLE);
        }
        else{
            binding.layoutDevOptions.setVisibility(View.GONE);
        }

        binding.swTestConfig.setChecked(mainActivity.getAppBoolean("is_test_config"));
        binding.swTestConfig.setOnCheckedChangeListener(this::onTestConfigChanged);

        binding.swUseLocalConfig.setChecked(mainActivity.getAppBoolean("is_use_local_config"));
        binding.swUseLocalConfig.setOnCheckedChangeListener(this::onUseLocalConfigChanged);

        setClickListener(binding.btnEditLocalConfig, this::onEditLocalConfigClick);
        setClickListener(binding.btnRemoteConfig, this::onEnableRemoteConfigClick);

        updatePremiumStatus();

        binding.tvVersion.setText("2.0");
        binding.tvId.setText(MyApplication.getUserId());
        setClickListener(binding.btnCopyId, this::onCopyIdClick);

        loadRcmApps();

        setupSwitches();
    }

    public final void rateApp(){
        try {
            // Logs the activity's rate info under RateAppSetting before the rate dialog opens.
            Analytics.logNamedEvent("RateAppSetting", true, false, new AnalyticsEvent("OtherActions", mainActivity.getRateInfo()));
            mainActivity.showRateDialog();
        }
        catch (Exception e){
            e.printStackTrace();
        }
    }

    public final void setupSwitches() {
        setClickListener(binding.btnRate, this::onRateAppClick);
        setClickListener(binding.btnShare, this::onShareAppClick);
        setClickListener(binding.btnDonate, this::onDonateClick);
        setClickListener(binding.btnPolicy, this::onPolicyClick);

        binding.swChangeWhenUnlock.setChecked(mainActivity.getSettingBoolean("lockscreen_wp_change_when_unlock"));
        binding.swChangeWhenUnlock.setOnCheckedChangeListener(this::onChangeWhenUnlockChanged);

        binding.swRandomPhoto.setChecked(mainActivity.getSettingBoolean("lockscreen_wp_enable_random_photo"));
        binding.swRandomPhoto.setOnCheckedChangeListener(this::onRandomPhotoChanged);
        // Exactly one radio button is checked before rgType gets its listener, so this first check
        // neither saves nor schedules a reload.
        if (mainActivity.getSettingBoolean("lockscreen_wp_type_fit")){
            binding.rdTypeFit.setChecked(true);
        }
        else {
            binding.rdTypeFill.setChecked(true);
        }
        binding.rgType.setOnCheckedChangeListener(this::onTypeFitChanged);

        binding.swLandscape.setChecked(mainActivity.getSettingBoolean("lockscreen_wp_is_landscape"));
        binding.swLandscape.setOnCheckedChangeListener(this::onLandscapeChanged);
    }

    public final void shareApp(){
        try {
            final Intent sharingIntent = new Intent(Intent.ACTION_SEND);
            sharingIntent.setType("text/plain");
            // The share text is built from the app name and a store link made from this package
            // name.
            String shareBody = getString(R.string.msg_sharing, getString(R.string.app_name), "https://play.google.com/store/apps/details?id=" + mainActivity.getPackageName());
            sharingIntent.putExtra(Intent.EXTRA_TEXT, shareBody);
            startActivity(sharingIntent);
            Analytics.logEvent(new AnalyticsEvent("Actions", "ShareOther"));
        }
        catch (Exception e){
            e.printStackTrace();
        }
    }
    public final void showDonatePopup(){
        try {
            // The dialog is created once and then reused; startPurchase is passed as the callback
            // for the chosen item.
            if (donateDialog == null)
                donateDialog = new DonateDialog(mainActivity);
            donateDialog.show(this::startPurchase);

            Analytics.logEvent(new AnalyticsEvent("Actions", "DonateShowPopup"));
        }
        catch (Exception e){
            e.printStackTrace();
        }
    }

    public final void updatePremiumStatus(){
        try {
            SubscriptionInfo subscriptionInfo = AppStatus.getInstance().getSubscription(mainActivity);
            // Picks one of three labels. No subscription or an expired one shows the premium
            // offer, and a permanent product shows upgraded. Any other product shows the current
            // plan, named yearly or monthly from the product id.
            if (subscriptionInfo == null || subscriptionInfo.isExpired()){
                binding.tvPremium.setText(getString(R.string.msg_premium));
            }
            else{
                if (AppStatus.getInstance().isPermanentProduct(subscriptionInfo.productId)){
                    binding.tvPremium.setText(getString(R.string.msg_upgraded_premium));
                }
                else{
                    boolean isYearly = AppStatus.getInstance().isYearlyProduct(subscriptionInfo.productId);
                    binding.tvPremium.setText(getString(R.string.title_premium_current_subs_decs, getString(isYearly ? R.string.lbl_subs_yearly : R.string.lbl_subs_monthly)));
                }
            }
        }
        catch (Throwable e){
            e.printStackTrace();
        }
    }

    public final void startPurchase(String itemKey){
        try {
            // Billing is checked again here; when it is not ready, the chosen item is dropped with
            // no query and no log.
            if (mainActivity.isBillingReady()){
                mainActivity.queryPurchaseForSku(itemKey);
                Analytics.logNamedEvent("StartPurchase", false, true, new AnalyticsEvent("OtherActions", itemKey));
            }
        }
        catch (Exception e){
            e.printStackTrace();
        }
    }
    /**
     * Marks the listed apps that are found among installed packages, saves a flag for each one not
     * installed before, then logs one event parameter per app.
     */
    public final void markInstalledApps(ArrayList<RcmApp> listRcmApps){
        try {
            int count = 0;
            final List<ApplicationInfo> packages;
            PackageManager pm = mainActivity.getPackageManager();
            packages = pm.getInstalledApplications(PackageManager.GET_META_DATA);

            if (packages != null){
                for (ApplicationInfo packageInfo : packages) {
                    for (RcmApp rcmApp : listRcmApps){
                        // Apps already marked are skipped, and break moves on to the next package
                        // after the first match.
                        if (!rcmApp.isInstalled && packageInfo.packageName.equals(rcmApp.packageName)){
                            rcmApp.isInstalled = true;
                            // The flag named Installed plus the package name is saved only when
                            // wasInstalled is false.
                            if (!rcmApp.wasInstalled){
                                mainActivity.saveAppBoolean("Installed" + rcmApp.packageName, true);
                            }
                            count++;
                            break;
                        }
                    }
                    // Stops once the match count reaches the list size. For example, with 3 apps
                    // the third match ends the scan, and an empty list stops after the first
                    // package.
                    if (count >= listRcmApps.size()){
                        break;
                    }
                }
            }
            //track
            EventParam[] eventParams = new EventParam[listRcmApps.size()];
            for (int i = 0; i < listRcmApps.size(); i++){
                RcmApp rcmApp = listRcmApps.get(i);
                // Takes the text after the last dot, so com.example.app gives app; a name with no
                // dot stays whole because lastIndexOf returns -1.
                String packageShort = rcmApp.packageName.substring(rcmApp.packageName.lastIndexOf(".") + 1);
                String data = "";
                // Installed now gives Installing, installed before but not now gives Removed, and
                // never installed gives an empty string.
                if (rcmApp.isInstalled){
                    data = "Installing";
                }
                else{
                    if (rcmApp.wasInstalled){
                        data = "Removed";
                    }
                }
                eventParams[i] = new EventParam(packageShort, data, false);
            }
            Analytics.logParams(eventParams);
        }
        catch (Exception e){
            e.printStackTrace();
        }
    }

}
