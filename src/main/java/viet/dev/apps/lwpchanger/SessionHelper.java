/*
 * register starts a connection to the install referrer service, unless one is already open or the
 * pref says the referrer was logged. The setup callback logs the referrer and sets the pref. Every
 * path ends in finish, which closes the client and drops it, so a later register can try again.
 * client is shared state guarded by the instance lock.
 */
package viet.dev.apps.lwpchanger;

import android.content.Context;
import android.text.TextUtils;

import com.android.installreferrer.api.InstallReferrerClient;
import com.android.installreferrer.api.InstallReferrerStateListener;
import com.android.installreferrer.api.ReferrerDetails;

/**
 * Records where the app was installed from: once per install, the Play install referrer is read
 * and logged ("InstallReferrer"), then pref "is_install_referrer_logged" is set.
 */
public class SessionHelper {
    private static final String PREF_LOGGED = "is_install_referrer_logged";

    private static SessionHelper instance;

    private InstallReferrerClient client;

    public static synchronized SessionHelper getInstance() {
        if (instance == null) {
            instance = new SessionHelper();
        }
        return instance;
    }

    public synchronized void register(Context context) {
        final PrefsManager prefs = PrefsManager.getInstance(context);
        // A non-null client means a connection is still in progress. The pref stops repeat logging
        // across launches once a read has succeeded.
        if (client != null || prefs.getBoolean(PREF_LOGGED)) {
            return;
        }
        try {
            client = InstallReferrerClient.newBuilder(context).build();
            client.startConnection(new InstallReferrerStateListener() {
                @Override
                public void onInstallReferrerSetupFinished(int responseCode) {
                    try {
                        // Only an OK response logs the referrer and sets the pref; any other code
                        // just closes, so the next register retries.
                        if (responseCode == InstallReferrerClient.InstallReferrerResponse.OK) {
                            ReferrerDetails details = client.getInstallReferrer();
                            String referrer = details.getInstallReferrer();
                            // An empty referrer is logged as "None", so the event still records
                            // the install.
                            Analytics.logEvent("InstallReferrer", TextUtils.isEmpty(referrer) ? "None" : referrer);
                            prefs.saveAll(new BoolPref(PREF_LOGGED, true));
                        }
                    } catch (Throwable e) {
                        e.printStackTrace();
                    }
                    // Runs whether the read succeeded or threw, so the connection is closed once
                    // setup has finished.
                    finish();
                }

                @Override
                public void onInstallReferrerServiceDisconnected() {
                    finish();
                }
            });
        } catch (Throwable e) {
            e.printStackTrace();
            // If building or starting the client throws, the client is dropped so that a later
            // register can retry.
            finish();
        }
    }

    /**
     * Shares the instance lock with register, so the service callback cannot clear client while
     * register is checking it.
     */
    private synchronized void finish() {
        try {
            if (client != null) {
                client.endConnection();
            }
        } catch (Throwable e) {
            e.printStackTrace();
        }
        client = null;
    }
}
