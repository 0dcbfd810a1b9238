/*
 * Drives the app through Robolectric the way a user would. Each test resets the app's static
 * state, runs the splash and main activities, and may record a premium purchase and write
 * downloaded photos. It then clicks through the folder tab, the album editor and the pager, and
 * checks fragments, database rows, started service intents and the lock-screen bitmap. The helpers
 * at the end pump the paused main looper: idle runs what is due now, layout forces a fixed-size
 * pass so view holders exist, and waitFor polls a condition on the real clock while moving the
 * main clock forward in bounded steps. clockRun, reset before every test, caps that total movement
 * for one test.
 */
package viet.dev.apps.lwpchanger;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AlertDialog;
import android.app.Application;
import android.app.WallpaperManager;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.Purchase;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowPopupMenu;
import org.robolectric.shadows.ShadowToast;

import viet.dev.apps.lwpchanger.activities.MainActivity;
import viet.dev.apps.lwpchanger.activities.SplashActivity;
import viet.dev.apps.lwpchanger.live.MyLockscreenService;

/**
 * Folder albums (job J4) from the app's start: a folder album on the downloaded photos' folder,
 * its editor (sort, refresh, pager) and "apply", which puts the shown photo on the lock screen.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class FolderAlbumsTest {
    /**
     * Written in this order, so a_photo.png is the last and newest download; the names are out of
     * alphabetical order so the sort assertions can tell name order from download order.
     */
    private static final String[] NAMES = {"b_photo.png", "c_photo.png", "a_photo.png"};
    /**
     * COLORS[i] fills NAMES[i]: b_photo.png is red, c_photo.png green and a_photo.png blue, so an
     * applied photo can be recognised by its colour.
     */
    private static final int[] COLORS = {Color.RED, Color.GREEN, Color.BLUE};

    /**
     * The application of the current test, used for preferences, the database, shadows and
     * resources.
     */
    private final Application app = RuntimeEnvironment.getApplication();

    /** Main-clock time that waitFor has let run in this test. */
    private static long clockRun;

    /**
     * Zeroing clockRun gives each test the full budget of main-clock advance in waitFor.
     */
    @Before
    public void freshAppState() throws Exception {
        // Robolectric keeps the app's static singletons between tests; each test starts the app as
        // a fresh install.
        FreshInstall.reset();
        clockRun = 0;
    }

    /**
     * testPurchases is static and would outlive this test; clearing it makes the next test a free
     * user unless it calls buyPremium.
     */
    @After
    public void clearPurchases() {
        BillingClient.testPurchases.clear();
    }

    /**
     * The full premium path: add a folder album, sort it, apply a photo through the pager, return
     * to the editor and rescan the folder.
     */
    @Test
    public void folderAlbumIsCreatedSortedAndAppliesAPhotoToTheLockScreen() throws Exception {
        // Must run before startApp, because the start-up check compares the stored purchase record
        // with what BillingClient reports.
        buyPremium();
        MainActivity main = startApp();
        assertTrue(AppStatus.getInstance().isPremiumActive(app)); // still premium after the start check
        // downloadPhotos needs MainActivity's temp folder and savePhoto, so it can only run after
        // the app has started.
        downloadPhotos(main);

        // Home page, "Folder albums" tab, "add": the two choices, then "add folder".
        OneFolderFragment list = openFolderTab(main);
        list.binding.addButton.performClick();
        idle();
        // A premium user gets the two-choice dialog; the free-user test shows that no such dialog
        // appears without premium.
        assertTrue(list.dialog.isShowing());
        assertEquals(View.VISIBLE, list.dialogBinding.nextButton.getVisibility());
        assertEquals(View.VISIBLE, list.dialogBinding.addFolderButton.getVisibility());
        list.dialogBinding.addFolderButton.performClick();
        idle();

        // The editor of the new album: every photo of the download folder, the newest download
        // (the album's current photo) highlighted.
        EditOneFolderFragment editor = waitForScreen(main, EditOneFolderFragment.class);
        // The adapter is created and filled after the screen appears, so the test polls until all
        // three photos are in it rather than checking once.
        waitFor(() -> editor.photoAdapter != null && editor.photoAdapter.getItemCount() == NAMES.length, "folder scanned");
        AlbumSettings album = editor.album;
        // The album takes the download folder's path as its title and the last saved file, here
        // a_photo.png, as its cover.
        assertEquals(main.getCachePath(), album.title);
        assertEquals(main.getCachePath() + "/" + NAMES[NAMES.length - 1], album.urlCover);
        // Goes from no albums to 1 once the folder album is added.
        assertEquals(1, main.getSecondaryCount());
        // Lets the highlight, which is set after the adapter is filled, be applied before it is
        // read.
        idle();
        int highlighted = editor.photoAdapter.highlightedPosition;
        assertEquals(NAMES[NAMES.length - 1], editor.photoAdapter.getItem(highlighted).fileName);

        // Sort by name, descending (code 2): the grid follows and the album row keeps the order.
        editor.binding.btnSort.performClick();
        // The popup is driven through its shadow's listener. findItem(2) picks the item whose id
        // is the sort code 2.
        shadowOf(ShadowPopupMenu.getLatestPopupMenu()).getOnMenuItemClickListener()
                .onMenuItemClick(ShadowPopupMenu.getLatestPopupMenu().getMenu().findItem(2));
        // Waiting for MainActivity's dialog to close makes sure the grid holds the re-sorted list
        // and not the old one.
        waitFor(() -> editor.photoAdapter.getItemCount() == NAMES.length && !main.isDialogShowing(), "sorted");
        assertEquals(java.util.Arrays.asList("c_photo.png", "b_photo.png", "a_photo.png"), fileNames(editor));
        LwpDatabase.getInstance(app);
        // getInstance opens the database so the static DAO can read it. A stored typeSort of 2
        // shows the sort was saved on the album row, not only applied to the grid.
        assertEquals(2, LwpDatabase.AlbumLiveDao.findAlbum(album.id).typeSort);

        // Tap the first photo: the pager opens on it; page to the second one and apply it.
        RecyclerView grid = editor.binding.recyclerView;
        // A RecyclerView binds no holders without a measure and layout pass, and
        // findViewHolderForAdapterPosition would return null.
        layout(grid);
        ((GridViewHolder) grid.findViewHolderForAdapterPosition(0)).binding.ivPhoto.performClick();
        OneFolderFragment2 pager = waitForScreen(main, OneFolderFragment2.class);
        waitFor(() -> pager.pageAdapter != null && pager.pageAdapter.getItemCount() == NAMES.length, "pager filled");
        // After the descending sort, position 0 is c_photo.png, and the pager opens on the tapped
        // item.
        assertEquals(0, pager.binding.viewPager.getCurrentItem());
        // With smoothScroll false the pager jumps straight to page 1, b_photo.png, with no
        // animation to wait for.
        pager.binding.viewPager.setCurrentItem(1, false);
        idle();
        AlbumItem shown = pager.pageAdapter.getItem(pager.binding.viewPager.getCurrentItem());
        assertEquals("b_photo.png", shown.fileName);
        pager.footerBinding.applyButton.performClick();
        idle();

        // The lock-screen changer was off: it is turned on, this album made current, and the
        // service asked to show the photo now.
        assertTrue(main.lockscreenActive);
        // Apply both switched the changer on and made this album the lock-screen album.
        assertTrue(main.isLockscreenAlbum(album.id));
        // Until this call only the start intent exists; running the service is what actually sets
        // the wallpaper.
        runStartedServices();
        waitFor(() -> ShadowToast.getTextOfLatestToast() != null
                && app.getString(R.string.load_photo_success).contentEquals(ShadowToast.getTextOfLatestToast()), "success toast");

        // b_photo.png was filled red. A red centre and a red pixel at (1,1) show that the applied
        // photo covers the whole lock wallpaper, with no empty edge.
        Bitmap lock = shadowOf(WallpaperManager.getInstance(app)).getBitmap(WallpaperManager.FLAG_LOCK);
        assertNotNull(lock);
        assertEquals(Color.RED, lock.getPixel(lock.getWidth() / 2, lock.getHeight() / 2));
        assertEquals(Color.RED, lock.getPixel(1, 1));

        // Back from the pager returns to the editor it came from, which now marks the applied photo.
        main.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        EditOneFolderFragment back = waitForScreen(main, EditOneFolderFragment.class);
        waitFor(() -> back.photoAdapter != null && back.photoAdapter.getItemCount() == NAMES.length && !main.isDialogShowing(), "editor again");
        layout(back.binding.recyclerView);
        // The highlight moved from a_photo.png, the album's first current photo, to the applied
        // b_photo.png.
        assertEquals("b_photo.png", back.photoAdapter.getItem(back.photoAdapter.highlightedPosition).fileName);

        // Refresh rescans the folder: a photo put there since shows up.
        Bitmap extra = Bitmap.createBitmap(40, 40, Bitmap.Config.ARGB_8888);
        // The file goes straight into the album's folder without savePhoto, so only a rescan can
        // pick it up.
        try (FileOutputStream out = new FileOutputStream(new File(main.getMyFolderDir(), "d_photo.png"))) {
            extra.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        back.binding.btnRefresh.performClick();
        waitFor(() -> back.photoAdapter.getItemCount() == NAMES.length + 1 && !main.isDialogShowing(), "folder rescanned");
        // d_photo.png comes first, which shows the saved descending name sort is applied to the
        // rescanned list as well.
        assertEquals(java.util.Arrays.asList("d_photo.png", "c_photo.png", "b_photo.png", "a_photo.png"), fileNames(back));
    }

    /**
     * Without buyPremium no purchase is owned, so the app starts as a free user.
     */
    @Test
    public void aFreeUserIsAskedToUpgradeInsteadOfAddingAFolderAlbum() throws Exception {
        MainActivity main = startApp();
        OneFolderFragment list = openFolderTab(main);
        list.binding.addButton.performClick();
        idle();
        // The choice dialog may never have been created, hence the null check before isShowing.
        assertTrue(list.dialog == null || !list.dialog.isShowing());
        AlertDialog upgrade = ShadowAlertDialog.getLatestAlertDialog();
        assertNotNull(upgrade);
        assertTrue(upgrade.isShowing());
        assertEquals(app.getString(R.string.msg_premium), shadowOf(upgrade).getMessage().toString());
        // The <= 0 check accepts any non-positive count the activity reports when no album exists.
        assertTrue(main.getSecondaryCount() <= 0);
    }

    /**
     * Covers the empty-folder case first, then the list row's select, pause, open, set-now and
     * delete actions on one album.
     */
    @Test
    public void folderAlbumNeedsADownloadThenIsListedPlayedPausedAndDeletedAfterConfirmation() throws Exception {
        buyPremium();
        MainActivity main = startApp();
        OneFolderFragment list = openFolderTab(main);

        // No downloaded photo yet: a notice, no album.
        list.binding.addButton.performClick();
        idle();
        list.dialogBinding.addFolderButton.performClick();
        idle();
        // With nothing downloaded, "add folder" only shows this toast and creates nothing.
        assertEquals(app.getString(R.string.msg_notice_dl_photo_flickr_first), ShadowToast.getTextOfLatestToast());
        assertTrue(main.getSecondaryCount() <= 0);

        downloadPhotos(main);
        list.binding.addButton.performClick();
        idle();
        list.dialogBinding.addFolderButton.performClick();
        // No idle is needed before waiting, because waitFor pumps the looper itself.
        EditOneFolderFragment editor = waitForScreen(main, EditOneFolderFragment.class);
        long albumId = editor.album.id;
        waitFor(() -> editor.photoAdapter.getItemCount() == NAMES.length && !main.isDialogShowing(), "folder scanned");

        // Back on the list: one row with the download folder's label.
        editor.binding.btnBack.performClick();
        idle();
        // The list fragment is looked up again by its tag, since returning from the editor may
        // have replaced the instance the test held.
        OneFolderFragment shown = openFolderTab(main);
        RecyclerView rows = shown.binding.recyclerView;
        layout(rows);
        assertEquals(1, shown.albumAdapter.getItemCount());
        AlbumItemBinding row = (AlbumItemBinding) ((AlbumViewHolder) rows.findViewHolderForAdapterPosition(0)).binding;
        // The row shows the folder's last path segment after a leading ".../".
        assertEquals(".../PhotosDownloaded", row.folderName.getText().toString());

        // Select: the changer is turned on and the service asked to start this album.
        row.selectButton.performClick();
        idle();
        assertTrue(main.lockscreenActive);
        assertTrue(main.isLockscreenAlbum(albumId));
        // getNextStartedService removes the intent from the queue. Its action and album-id extra
        // are what the service would receive.
        Intent start = shadowOf(app).getNextStartedService();
        assertEquals("viet.dev.apps.lwpchanger.lockscreen.ACTION_START_NEW_ALBUM_LOCKSCREEN", start.getAction());
        assertEquals(albumId, start.getLongExtra("EXTRA_ID_ALBUM_LIVE", -1));
        // The select re-bound the row, so after a new layout pass the holder's binding is fetched
        // again before its buttons are read.
        layout(rows);
        row = (AlbumItemBinding) ((AlbumViewHolder) rows.findViewHolderForAdapterPosition(0)).binding;
        assertEquals(View.VISIBLE, row.pauseButton.getVisibility());

        // Pause turns the changer off.
        row.pauseButton.performClick();
        idle();
        // Pause sends no start check here; only the changer flag and the row's buttons are
        // verified.
        assertTrue(!main.lockscreenActive);
        layout(rows);
        row = (AlbumItemBinding) ((AlbumViewHolder) rows.findViewHolderForAdapterPosition(0)).binding;
        assertEquals(View.VISIBLE, row.selectButton.getVisibility());

        // Open the album from its thumbnail; the photo menu's "set now" turns the changer on again
        // and sends the service the photo's path.
        while (shadowOf(app).getNextStartedService() != null) {
        }
        // The empty loop above drained the queued start intents, so the only intent left after
        // this is the one that "set now" sends.
        row.thumbImage.performClick();
        EditOneFolderFragment reopened = waitForScreen(main, EditOneFolderFragment.class);
        waitFor(() -> reopened.photoAdapter.getItemCount() == NAMES.length && !main.isDialogShowing(), "album opened");
        layout(reopened.binding.recyclerView);
        AlbumItem first = reopened.photoAdapter.getItem(0);
        ((GridViewHolder) reopened.binding.recyclerView.findViewHolderForAdapterPosition(0)).binding.btnMenu.performClick();
        idle();
        reopened.popupBinding.btnSetNow.performClick();
        idle();
        assertTrue(main.lockscreenActive);
        assertTrue(main.isLockscreenAlbum(albumId));
        Intent now = shadowOf(app).getNextStartedService();
        assertEquals("viet.dev.apps.lwpchanger.lockscreen.ACTION_FORCE_NOW", now.getAction());
        // The extra carries the full path of grid item 0, the photo whose menu was used.
        assertEquals(first.getPath(), now.getStringExtra("EXTRA_URL_LIVE_PHOTO"));
        reopened.binding.btnBack.performClick();
        idle();
        shown = openFolderTab(main);
        rows = shown.binding.recyclerView;
        layout(rows);
        row = (AlbumItemBinding) ((AlbumViewHolder) rows.findViewHolderForAdapterPosition(0)).binding;

        // Delete: cancelling keeps the album, confirming removes the row and the database row.
        row.deleteButton.performClick();
        idle();
        // The negative button cancels the confirmation, so the album must survive.
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        idle();
        assertEquals(1, shown.albumAdapter.getItemCount());
        layout(rows);
        // The dialog re-bound the list, so the row binding is fetched again before the second
        // delete.
        row = (AlbumItemBinding) ((AlbumViewHolder) rows.findViewHolderForAdapterPosition(0)).binding;
        row.deleteButton.performClick();
        idle();
        // The positive button confirms. The adapter, the empty view and the database row are all
        // checked afterwards.
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idle();
        assertEquals(0, shown.albumAdapter.getItemCount());
        assertEquals(View.VISIBLE, shown.binding.emptyView.getVisibility());
        LwpDatabase.getInstance(app);
        // findAlbum returns null once the row is gone from the database.
        assertTrue(LwpDatabase.AlbumLiveDao.findAlbum(albumId) == null);
    }

    // ----- steps as the user takes them

    /**
     * A premium user: the Play account owns the lifetime premium product, which an earlier run of
     * the app recorded (recording a new purchase uploads it with the hidden Firebase login, which
     * can't be decoded here). At start the app checks the record against Play.
     */
    private void buyPremium() throws Exception {
        // The same JSON is used for the purchase that BillingClient reports and for the stored
        // record, so the two agree at the start-up check.
        String json = "{\"orderId\":\"GPA.0000-0000-0000-00000\",\"productId\":\"product_premium\","
                + "\"purchaseTime\":1700000000000,\"purchaseState\":0,\"purchaseToken\":\"token-premium\","
                + "\"acknowledged\":true}";
        List<Purchase> owned = new ArrayList<>();
        owned.add(new Purchase(json, "signature"));
        // Listed under the in-app type, the type the purchase check uses for this product.
        BillingClient.testPurchases.put(BillingClient.SkuType.INAPP, owned);
        // Both preferences are written together, as an earlier run that recorded the purchase
        // would have left them.
        PrefsManager.getInstance(app).saveAll(new BoolPref("is_premium_version", true), new StringSetting("info_purchase_premium", json));
    }

    private MainActivity startApp() {
        // Granted before start so the app's start-up finds read access already given.
        shadowOf(app).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE);
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        // The splash's started intent, with its extras, builds MainActivity as the splash would
        // have launched it.
        Intent next = shadowOf(splash).getNextStartedActivity();
        MainActivity main = Robolectric.buildActivity(MainActivity.class, next).setup().get();
        // Runs work that the activities posted during setup, such as the start-up purchase check's
        // results.
        idle();
        return main;
    }

    /** Photos arrive as a finished download does: a file in the temp folder, then savePhoto. */
    private void downloadPhotos(MainActivity main) throws Exception {
        for (int i = 0; i < NAMES.length; i++) {
            // Widths of 60, 70 and 80 px at 90 px high give three distinct files, each filled with
            // its own colour.
            Bitmap bitmap = Bitmap.createBitmap(60 + 10 * i, 90, Bitmap.Config.ARGB_8888);
            bitmap.eraseColor(COLORS[i]);
            try (FileOutputStream out = new FileOutputStream(new File(main.getTmpDownloadDir(), NAMES[i]))) {
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
            }
            PhotoItem photo = new PhotoItem();
            photo.fileName = NAMES[i];
            photo.fromFlickr = true;
            photo.width = bitmap.getWidth();
            photo.height = bitmap.getHeight();
            // savePhoto reports success as true; a failed save stops the test here rather than at
            // a later count check.
            assertTrue(main.savePhoto(photo, "Test"));
        }
    }

    private OneFolderFragment openFolderTab(MainActivity main) {
        // The home fragment sits in mainFrameContent. The tab click and idle let its child
        // fragment commit before it is looked up by its page tag.
        MainFragment home = (MainFragment) main.getSupportFragmentManager().findFragmentById(R.id.mainFrameContent);
        home.tabs[MainFragment.PAGE_ONE_FOLDER].performClick();
        idle();
        return (OneFolderFragment) home.getChildFragmentManager().findFragmentByTag(MainFragment.PAGE_TAGS[MainFragment.PAGE_ONE_FOLDER]);
    }

    /** The service is Android's to start: here the test runs each intent the app sent it. */
    private void runStartedServices() {
        Intent intent;
        // Drains the whole queue; intents for other services are discarded.
        while ((intent = shadowOf(app).getNextStartedService()) != null) {
            if (MyLockscreenService.class.getName().equals(intent.getComponent().getClassName())) {
                // Each lock-screen intent gets a newly created service and one start command with
                // startId 1.
                Robolectric.buildService(MyLockscreenService.class, intent).create().startCommand(0, 1);
            }
        }
    }

    // ----- helpers

    private static List<String> fileNames(EditOneFolderFragment editor) {
        // The adapter's file names in display order, used to compare whole sort orders at once.
        List<String> names = new ArrayList<>();
        for (int i = 0; i < editor.photoAdapter.getItemCount(); i++) {
            names.add(editor.photoAdapter.getItem(i).fileName);
        }
        return names;
    }

    private static void layout(View view) {
        // A fixed 1080x1920 EXACTLY pass lays out the view the same way in every run, whatever the
        // default window size.
        view.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        view.layout(0, 0, 1080, 1920);
        // Runs the binding work that the layout pass posted, so view holders exist when the caller
        // reads them.
        idle();
    }

    @SuppressWarnings("unchecked")
    private static <T extends Fragment> T waitForScreen(MainActivity main, Class<T> type) throws Exception {
        // Both the fragment type and its view are required, because the tests read bindings that
        // exist only after onCreateView.
        waitFor(() -> type.isInstance(main.getSupportFragmentManager().findFragmentById(R.id.mainFrameContent))
                && main.getSupportFragmentManager().findFragmentById(R.id.mainFrameContent).getView() != null, type.getSimpleName());
        // The unchecked cast holds because the wait above checked isInstance on this same
        // fragment.
        return (T) main.getSupportFragmentManager().findFragmentById(R.id.mainFrameContent);
    }

    private static void idle() {
        // Runs the tasks that are due on the paused main looper without moving its clock.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static void waitFor(BooleanSupplier condition, String what) throws Exception {
        // A 20-second real-time limit; on timeout the AssertionError names the condition that was
        // awaited.
        long end = System.currentTimeMillis() + 20000;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out waiting for " + what);
            }
            // The real-time sleep gives background threads time to finish before the next check.
            Thread.sleep(20);
            // Posted work may be delayed (the result toasts wait 50 ms): let the main clock run,
            // but not up to MainActivity's 15 s config retry, which needs SecretUtils' native
            // library and without it ends the process.
            if (clockRun < 5000) {
                // Each poll adds 50 ms. After 100 polls clockRun reaches 5000, and later polls
                // only run tasks that are due now.
                clockRun += 50;
                shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(50));
            } else {
                idle();
            }
        }
    }
}
