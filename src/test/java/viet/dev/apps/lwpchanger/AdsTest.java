/*
 * Robolectric tests that start the app as a launcher would, through SplashActivity into
 * MainActivity, on a fresh install holding one stored album of five photos and the stored
 * native-slot config. Each test taps the album list's play button and opens the album editor,
 * checking for the interstitial gate and the native slot. The helpers run the paused main looper,
 * poll conditions against a time limit, force RecyclerViews through a layout pass to reach their
 * cells, and collect the text of whole view trees.
 */
package viet.dev.apps.lwpchanger;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.Purchase;

import java.io.File;
import java.io.FileOutputStream;
import java.util.Collections;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import viet.dev.apps.lwpchanger.activities.MainActivity;
import viet.dev.apps.lwpchanger.activities.SplashActivity;

/**
 * Ads (job J16) from the app's start: the album list's play button is gated by an interstitial,
 * which runs the play once closed; the album editor's grid has a native slot. Premium: neither.
 */
@RunWith(RobolectricTestRunner.class)
public class AdsTest {
    private final Application app = RuntimeEnvironment.getApplication();
    private long albumId;

    @Before
    public void storedAlbum() throws Exception {
        // The reset runs before any pref, file or row below is written.
        FreshInstall.reset();
        // Both storage permissions are granted so the app can read the photo files written to
        // external storage.
        shadowOf(app).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // The stored config (as a fetch leaves it) puts a free user's first native slot after four photos
        PrefsManager.getInstance(app).saveAll(new CountStat(ConfigKey.ERC_NUM_NATIVE_AD_INT, 3),
                new CountStat(ConfigKey.ERC_NUM_SHOW_NATIVE_GRID_INT, 8),
                new CountStat(ConfigKey.ERC_START_INDEX_NATIVE_GRID_INT, 4));
        File folder = new File(Environment.getExternalStorageDirectory(), "Pictures/Ads");
        // mkdirs() returns false when the folder already exists, so an existing directory also
        // passes.
        assertTrue(folder.mkdirs() || folder.isDirectory());
        LwpDatabase.getInstance(app);
        AlbumSettings album = new AlbumSettings(0);
        album.title = "Seaside";
        album.numPhoto = 5;
        album.urlCover = new File(folder, "p0.png").getAbsolutePath();
        // The album row is inserted first because its returned id links each photo row below and
        // is the id assertAlbumStarted expects in the service intent.
        albumId = LwpDatabase.AlbumLiveDao.insertAlbum(album);
        for (int i = 0; i < 5; i++) {
            Bitmap bitmap = Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888);
            try (FileOutputStream out = new FileOutputStream(new File(folder, "p" + i + ".png"))) {
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
            }
            // Each photo is an 8x8 PNG stored with index i, so the album's order is p0 to p4 and
            // the cover p0 is the first photo.
            LwpDatabase.PhotoLiveDao.insertPhotoLive(albumId, "p" + i + ".png", folder.getAbsolutePath(), i, 0);
        }
    }

    @After
    public void clearPurchases() {
        // testPurchases is a static map, so without this the premium purchase from one test would
        // still be there in the next.
        BillingClient.testPurchases.clear();
    }

    @Test
    public void freeUserSeesTheInterstitialBeforePlayAndANativeSlotInTheEditor() throws Exception {
        MainActivity main = startApp();
        AlbumListFragment list = albumPage(main);
        playButton(list).performClick();
        idle();
        // The gate shows the interstitial; play waits for it
        Dialog ad = adDialog();
        assertNotNull(ad);
        // No service start is recorded yet: play is held until the dialog is closed.
        assertNull(shadowOf(app).getNextStartedService());
        assertTrue(SettingsPremiumTest.clickText(ad.getWindow().getDecorView(), app.getString(android.R.string.ok)));
        idle();
        assertAlbumStarted(main);

        // The editor's grid: a native slot after the fourth photo, filled with the native ad
        EditAlbumFragment editor = openEditor(main, list);
        assertTrue(editor.photoAdapter.items.get(4).isViewType());
        // The ad's text can arrive after the slot exists, so the cell is laid out and read again
        // until the text shows.
        waitFor(() -> text(viewAt(editor.binding.recyclerView, 4)).contains("Ad · native placeholder"));
    }

    @Test
    public void premiumUserPlaysAtOnceAndHasNoNativeSlots() throws Exception {
        String json = "{\"orderId\":\"GPA.0000-0000-0000-00000\",\"productId\":\"product_premium\","
                + "\"purchaseTime\":1700000000000,\"purchaseState\":0,\"purchaseToken\":\"token-premium\",\"acknowledged\":true}";
        // The same purchase is both offered through BillingClient.testPurchases as an in-app
        // purchase and saved in prefs, so isPremiumUser already holds on the first screen.
        BillingClient.testPurchases.put(BillingClient.SkuType.INAPP, Collections.singletonList(new Purchase(json, "signature")));
        PrefsManager.getInstance(app).saveAll(new BoolPref("is_premium_version", true), new StringSetting("info_purchase_premium", json));
        MainActivity main = startApp();
        assertTrue(main.isPremiumUser());
        AlbumListFragment list = albumPage(main);
        playButton(list).performClick();
        idle();
        assertNull(adDialog());
        assertAlbumStarted(main);

        EditAlbumFragment editor = openEditor(main, list);
        // Every item must be a photo: a premium user's grid has no slot at any position.
        for (AlbumItem item : editor.photoAdapter.items) {
            assertFalse(item.isViewType());
        }
    }

    // ----- helpers

    /** The lockscreen service was asked to start the album; the service does it, the loading dialog goes. */
    private void assertAlbumStarted(MainActivity main) {
        // getNextStartedService consumes the recorded intent, so each call returns the next start
        // in order. The album id is checked against the row inserted in setup.
        Intent start = shadowOf(app).getNextStartedService();
        assertNotNull(start);
        assertEquals("viet.dev.apps.lwpchanger.lockscreen.ACTION_START_NEW_ALBUM_LOCKSCREEN", start.getAction());
        assertEquals(albumId, start.getLongExtra("EXTRA_ID_ALBUM_LIVE", -1));
        // Robolectric records a start without running the service, so the service is built from
        // the same intent and its start command is run with flags 0 and start id 1.
        Robolectric.buildService(viet.dev.apps.lwpchanger.live.MyLockscreenService.class, start).create().startCommand(0, 1);
        waitFor(() -> !main.isDialogShowing());
    }

    private MainActivity startApp() {
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        // The intent SplashActivity started is used to build MainActivity, so the activity
        // receives exactly what the launch would give it.
        Intent next = shadowOf(splash).getNextStartedActivity();
        MainActivity main = Robolectric.buildActivity(MainActivity.class, next).setup().get();
        idle();
        return main;
    }

    private static AlbumListFragment albumPage(MainActivity main) {
        // The home fragment may be attached only after a looper run, so the lookup is polled
        // before the cast below.
        waitFor(() -> main.getSupportFragmentManager().findFragmentById(R.id.mainFrameContent) instanceof MainFragment);
        MainFragment home = (MainFragment) main.getSupportFragmentManager().findFragmentById(R.id.mainFrameContent);
        home.getView().findViewById(R.id.mainTabAlbums).performClick();
        idle();
        AlbumListFragment albums = (AlbumListFragment) home.getChildFragmentManager().findFragmentByTag(MainFragment.PAGE_TAGS[MainFragment.PAGE_ALBUM]);
        waitFor(() -> albums.adapter != null && albums.adapter.getItemCount() == 1);
        return albums;
    }

    private static View playButton(AlbumListFragment list) {
        View row = viewAt(list.binding.recyclerView, 0);
        return ((AlbumItemBinding) ((AlbumViewHolder) list.binding.recyclerView.getChildViewHolder(row)).binding).playButton;
    }

    private static EditAlbumFragment openEditor(MainActivity main, AlbumListFragment list) {
        View row = viewAt(list.binding.recyclerView, 0);
        ((AlbumItemBinding) ((AlbumViewHolder) list.binding.recyclerView.getChildViewHolder(row)).binding).coverImage.performClick();
        waitFor(() -> {
            Fragment page = main.getSupportFragmentManager().findFragmentById(R.id.mainFrameContent);
            // At least five items are needed: the five photos, with or without a slot among them.
            return page instanceof EditAlbumFragment && ((EditAlbumFragment) page).photoAdapter != null
                    && ((EditAlbumFragment) page).photoAdapter.items != null && ((EditAlbumFragment) page).photoAdapter.items.size() >= 5;
        });
        return (EditAlbumFragment) main.getSupportFragmentManager().findFragmentById(R.id.mainFrameContent);
    }

    /** The shown placeholder interstitial, or null. */
    private static Dialog adDialog() {
        // A dialog counts only if it is still showing and its text holds the placeholder; other
        // recorded dialogs are skipped.
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            if (dialog.isShowing() && text(dialog.getWindow().getDecorView()).contains("Ad · placeholder")) {
                return dialog;
            }
        }
        return null;
    }

    private static String text(View view) {
        // Collects text depth-first, each TextView's text followed by a newline, so contains() can
        // match a phrase in any descendant.
        StringBuilder all = new StringBuilder();
        if (view instanceof TextView) {
            all.append(((TextView) view).getText()).append('\n');
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                all.append(text(((ViewGroup) view).getChildAt(i)));
            }
        }
        return all.toString();
    }

    private static View viewAt(RecyclerView grid, int position) {
        // Measuring and laying out at 1080x1920 makes the RecyclerView bind its cells. Only
        // positions that fit in that area can be found; any other position fails the assert.
        grid.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        grid.layout(0, 0, 1080, 1920);
        RecyclerView.ViewHolder holder = grid.findViewHolderForAdapterPosition(position);
        assertNotNull("no cell at " + position, holder);
        return holder.itemView;
    }

    private static void idle() {
        // Runs the tasks that are due now on the paused main looper.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static void waitFor(BooleanSupplier condition) {
        // Polls for up to 20 seconds of real time. The condition is tested first, then each 20 ms
        // sleep is followed by a looper run, which lets work from background threads post back.
        long end = System.currentTimeMillis() + 20000;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("condition not met in time");
            }
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
            idle();
        }
    }
}
