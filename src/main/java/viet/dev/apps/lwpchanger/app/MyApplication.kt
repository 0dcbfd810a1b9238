/*
 * Stores the one Application instance in a companion field during onCreate and serves app-wide
 * values through static accessors: the context, a cached device id, the account, version, country,
 * connectivity and a few flags. A lifecycle callback registered at start updates the new-session
 * flag as activities are created. Setters called from elsewhere fill the source and premium state
 * that the other statics read. Every accessor goes through getContext(), so none may run before
 * onCreate has stored the instance.
 */
package viet.dev.apps.lwpchanger.app

import android.accounts.AccountManager
import android.app.Activity
import android.app.Application
import android.content.Context
import android.content.pm.PackageManager
import android.net.ConnectivityManager
import android.os.Bundle
import android.provider.Settings
import java.util.Locale
import viet.dev.apps.lwpchanger.ConfigKey
import viet.dev.apps.lwpchanger.PrefsManager

/**
 * The app's Application: gives the rest of the app its context and the facts about this install
 * (device id, version, network, country) through static methods.
 *
 * Written in Kotlin because the Java callers need static getDeviceId()/getUserId() returning String,
 * which Java can't declare in a Context subclass (Context has instance methods of those names).
 */
class MyApplication : Application() {

    override fun onCreate() {
        super.onCreate()
        // The instance is stored before anything else, so the statics below and code run by later
        // callbacks can reach the context.
        instance = this
        registerActivityLifecycleCallbacks(SessionTracker())
    }

    /** Marks each activity start as a new session, or not when the activity is being recreated. */
    private class SessionTracker : ActivityLifecycleCallbacks {
        override fun onActivityCreated(activity: Activity, savedInstanceState: Bundle?) {
            // Every activity creation overwrites the flag, so it reflects only the most recently
            // created activity: a null saved state gives true, and a restore after recreation
            // gives false.
            newSession = savedInstanceState == null
        }

        override fun onActivityStarted(activity: Activity) {}

        override fun onActivityResumed(activity: Activity) {}

        override fun onActivityPaused(activity: Activity) {}

        override fun onActivityStopped(activity: Activity) {}

        override fun onActivitySaveInstanceState(activity: Activity, outState: Bundle) {}

        override fun onActivityDestroyed(activity: Activity) {}
    }

    companion object {

        private var instance: MyApplication? = null

        private var deviceId: String? = null

        /** The screen the user is on, as MainActivity names it. */
        private var source: String? = null

        /** -1 until a purchase is checked in this process, then 1 (valid premium) or 0. */
        private var premiumState = -1

        /** True while the current activity was started fresh, false when it was recreated from saved state. */
        private var newSession = true

        @JvmStatic
        fun getContext(): Context {
            // Throws NullPointerException if it is called before onCreate has set the instance.
            return instance!!
        }

        /** The device's ANDROID_ID. */
        @JvmStatic
        fun getDeviceId(): String? {
            // The value is looked up once and cached; if Settings returns null, the lookup is
            // repeated on the next call.
            if (deviceId == null) {
                deviceId = Settings.Secure.getString(getContext().contentResolver, Settings.Secure.ANDROID_ID)
            }
            return deviceId
        }

        /** The id shown to the user (Settings) and logged for them: the device id. */
        @JvmStatic
        fun getUserId(): String? {
            return getDeviceId()
        }

        /** The name of the device's first Google account, or "" when none can be read. */
        @JvmStatic
        fun getAccountName(): String {
            try {
                // Any Throwable from the lookup is caught below, so callers get "" instead of an
                // exception. With several accounts, only the first is used.
                val accounts = AccountManager.get(getContext()).getAccountsByType("com.google")
                if (accounts.isNotEmpty()) {
                    return accounts[0].name
                }
            } catch (e: Throwable) {
                e.printStackTrace()
            }
            return ""
        }

        /** The application id (package name). */
        @JvmStatic
        fun getAppId(): String {
            return getContext().packageName
        }

        @JvmStatic
        fun getAppTag(): String {
            return getAppId()
        }

        /** The installed version name, or "" when it can't be read. */
        @JvmStatic
        fun getAppVersion(): String {
            return try {
                // A null versionName also maps to "", so both failure paths return the same empty
                // string.
                getContext().packageManager.getPackageInfo(getContext().packageName, 0).versionName ?: ""
            } catch (e: PackageManager.NameNotFoundException) {
                e.printStackTrace()
                ""
            }
        }

        @JvmStatic
        fun getVersionTag(): String {
            return getAppVersion()
        }

        @JvmStatic
        fun getCountry(): String {
            return Locale.getDefault().country
        }

        @JvmStatic
        fun isNetworkAvailable(): Boolean {
            // A missing service, no active network, or a network that is not connected all yield
            // false.
            val manager = getContext().getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager?
            val info = manager?.activeNetworkInfo
            return info != null && info.isConnected
        }

        @JvmStatic
        fun isOnline(): Boolean {
            return isNetworkAvailable()
        }

        /** Whether a random recommended pack is picked at start, as the applied config stored it. */
        @JvmStatic
        fun isRcmEnabled(): Boolean {
            return PrefsManager.getInstance(getContext()).getBoolean(ConfigKey.ERC_IS_RANDOM_RCM_BOOL.key)
        }

        @JvmStatic
        fun isNewSession(): Boolean {
            return newSession
        }

        @JvmStatic
        fun setSource(value: String?) {
            source = value
        }

        @JvmStatic
        fun setPremiumState(state: Int) {
            premiumState = state
        }

        /** The premium dialog may show unless a valid premium purchase was recorded in this process. */
        @JvmStatic
        fun isPremiumDialogEnabled(): Boolean {
            // Both -1 (not checked yet) and 0 keep the dialog enabled; only 1 turns it off.
            return premiumState != 1
        }
    }
}
