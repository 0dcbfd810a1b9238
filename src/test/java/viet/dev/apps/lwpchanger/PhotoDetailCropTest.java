/*
 * Runs the photo-detail, crop and set-wallpaper flows end to end from a splash launch. The photos
 * are real PNG files whose red channel is a left-to-right gradient, so a pixel's red value shows
 * which source column it came from. setUp writes two such photos and an album that holds them. The
 * tests drive MainActivity with taps, and waitFor and idle poll the main looper until the expected
 * fragment, view or shadow wallpaper bitmap appears. Crops are checked by scaling a CropRegion's x
 * and width from its sourceWidth to the 1200-pixel photo and reading the red value there.
 * runStartedService runs the lock-screen service by hand, because Robolectric only records started
 * services.
 */
package viet.dev.apps.lwpchanger;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.app.WallpaperManager;
import android.content.Intent;
import android.database.DatabaseUtils;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Point;
import android.os.Looper;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.widget.ImageView;

import androidx.fragment.app.Fragment;

import java.io.File;
import java.io.FileOutputStream;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWallpaperManager;

import com.android.billingclient.api.BillingClient;

import viet.dev.apps.lwpchanger.activities.MainActivity;
import viet.dev.apps.lwpchanger.activities.SplashActivity;
import viet.dev.apps.lwpchanger.live.MyLockscreenService;

/**
 * Jobs J5, J6 and J8 from the app's start: an album's photo opened in the detail pager, cropped
 * in the crop editor, set as the lock-screen wallpaper (through the lock-screen service, as the
 * detail screen asks) and a downloaded photo set for the home screen only.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class PhotoDetailCropTest {
    /**
     * Both setUp photos have this size. gradientRed assumes PHOTO_WIDTH, so it is valid only for
     * these photos and not for the 600x900 files written later.
     */
    private static final int PHOTO_WIDTH = 1200;
    private static final int PHOTO_HEIGHT = 800;

    private Application app;
    private File folder;
    private long albumId;
    /**
     * Kept by startApp so that a test can recreate the activity and fetch the new instance.
     */
    private ActivityController<MainActivity> controller;

    @Before
    public void setUp() throws Throwable {
        FreshInstall.reset();
        AdPolicy.getInstance().setDisableAllInters(true); // as ERC_DIS_ALL_INTERS_BOOL does: the gates go on at once (AdsTest shows them)
        app = RuntimeEnvironment.getApplication();
        // Grants read access to the photo files without a permission prompt.
        shadowOf(app).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE);
        folder = new File(app.getExternalFilesDir(null), "Pictures");
        folder.mkdirs();
        // Both photos are the same gradient and differ only by name, so tests tell them apart by
        // fileName, not by pixels.
        writeGradient(new File(folder, "a.png"), PHOTO_WIDTH, PHOTO_HEIGHT);
        writeGradient(new File(folder, "b.png"), PHOTO_WIDTH, PHOTO_HEIGHT);
        // The album and its rows, as the album editor (another job) leaves them.
        LwpDatabase.getInstance(app);
        AlbumSettings album = new AlbumSettings(0);
        album.title = "";
        album.numPhoto = 2;
        album.currentPhoto = -1;
        // albumId stays a long; openDetail compares it with the loaded album's id.
        albumId = LwpDatabase.AlbumLiveDao.insertAlbum(album);
        // Positions 0 and 1 put a before b in the pager, which is the order openDetail's position
        // argument indexes.
        LwpDatabase.PhotoLiveDao.insertPhotoLive(albumId, "a.png", folder.getAbsolutePath(), 0, -1);
        LwpDatabase.PhotoLiveDao.insertPhotoLive(albumId, "b.png", folder.getAbsolutePath(), 1, -1);
    }

    @After
    public void tearDown() {
        // The ad layout one test sets is not the other tests' layout.
        AdPolicy.getInstance().nativeAdCount = 0;
        // Clears the shared test purchases so that the premium one test owns does not carry into
        // the next test.
        BillingClient.testPurchases.clear();
    }

    /**
     * J8: a downloaded photo opened from the Photos tab shows its pixels, is set as the lock
     * wallpaper, then both, cropped and, after a recreation, set again with its crop and opened in
     * the crop editor again, added to a picked album and to a new one; Back returns to the grid.
     */
    @Test
    public void downloadedPhotoScreenSetsCropsAndAddsToAlbums() throws Exception {
        RcmPacksTest.ownPremium(); // a free user gets one album; the new album needs premium
        File myFolder = new File(app.getFilesDir(), "MyFolderDL");
        myFolder.mkdirs();
        writeGradient(new File(myFolder, "c.png"), PHOTO_WIDTH, PHOTO_HEIGHT);
        PhotoItem download = new PhotoItem();
        download.fileName = "c.png";
        // This download row is what the Photos tab lists. The file itself is in MyFolderDL under
        // filesDir.
        LwpDatabase.FlickrDao.addDownload(download, "1");
        MainActivity main = startApp();
        MainFragment home = waitForFragment(main, MainFragment.class);
        // The grid fills asynchronously, so its item count is polled rather than read once.
        waitFor(() -> home.getPhotoRcmPage() != null && home.getPhotoRcmPage().photoAdapter.getItemCount() > 0, "downloaded grid");
        ((PhotoViewHolder) home.getPhotoRcmPage().binding.rvPhotos.findViewHolderForAdapterPosition(0)).binding.image.performClick();
        // Tapping the first grid cell opens EventFactory as the photo screen.
        EventFactory screen = waitForFragment(main, EventFactory.class);
        // The photo's own pixels, from its local file.
        ImageView picture = screen.getView().findViewById(R.id.itemPhoto);
        waitFor(() -> picture.getDrawable() instanceof android.graphics.drawable.BitmapDrawable, "the photo shown");
        Bitmap shown = ((android.graphics.drawable.BitmapDrawable) picture.getDrawable()).getBitmap();
        // Worked example: the centre column of the 1200-wide gradient is x = 600, so red =
        // round(255 * 600 / 1199) = 128. The tolerance of 8 allows for scaling.
        assertEquals(gradientRed(PHOTO_WIDTH / 2f), Color.red(shown.getPixel(shown.getWidth() / 2, shown.getHeight() / 2)), 8);

        ShadowWallpaperManager wallpapers = shadowOf(WallpaperManager.getInstance(app));
        screen.getView().findViewById(R.id.itemSetLock).performClick();
        waitFor(() -> wallpapers.getBitmap(WallpaperManager.FLAG_LOCK) != null, "lock-screen wallpaper");
        assertNull(wallpapers.getBitmap(WallpaperManager.FLAG_SYSTEM));
        Bitmap whole = wallpapers.getBitmap(WallpaperManager.FLAG_LOCK);
        // The photo's middle, cut to the screen's shape.
        Point screenSize = ScreenSizeProvider.getInstance().getScreenSize(app);
        // The 3:2 photo comes out with the screen's aspect ratio, within 0.02. The next line
        // checks that its middle is kept.
        assertEquals(screenSize.x / (float) screenSize.y, whole.getWidth() / (float) whole.getHeight(), 0.02f);
        assertEquals(gradientRed(PHOTO_WIDTH / 2f), Color.red(whole.getPixel(whole.getWidth() / 2, whole.getHeight() / 2)), 8);
        screen.getView().findViewById(R.id.itemSetBoth).performClick();
        waitFor(() -> wallpapers.getBitmap(WallpaperManager.FLAG_SYSTEM) != null, "home and lock wallpaper");
        // Setting both stores one bitmap instance in the two slots.
        assertSame(wallpapers.getBitmap(WallpaperManager.FLAG_SYSTEM), wallpapers.getBitmap(WallpaperManager.FLAG_LOCK));

        // Cropped to the photo's right edge in the crop editor, which returns to the photo screen.
        screen.getView().findViewById(R.id.itemCrop).performClick();
        CropImageFragment crop = waitForFragment(main, CropImageFragment.class);
        waitFor(() -> !crop.pendingLoad, "crop bitmap loaded");
        // A 10000-pixel drag, far wider than any view, pushes the crop frame against the photo's
        // right edge.
        drag(crop.binding.cropView, 10000f);
        crop.binding.btnSave.performClick();
        waitForFragment(main, EventFactory.class);
        // Turned: the recreated screen still has the photo's crop.
        controller.recreate();
        MainActivity turned = controller.get();
        EventFactory back = waitForFragment(turned, EventFactory.class);
        // Reads the saved crop record for c.png, keyed with the recreated activity's cache path,
        // and takes its portrait region as the expected cut.
        CropRegion portrait = new CropData(LwpDatabase.CropDao.findCropText("c.png", turned.getCachePath())).portraitRegion;
        // Keeps the current lock bitmap so that the wait below ends only when a different one
        // replaces it.
        Bitmap both = wallpapers.getBitmap(WallpaperManager.FLAG_LOCK);
        back.getView().findViewById(R.id.itemSetLock).performClick();
        waitFor(() -> wallpapers.getBitmap(WallpaperManager.FLAG_LOCK) != both, "cropped lock-screen wallpaper");
        Bitmap cropped = wallpapers.getBitmap(WallpaperManager.FLAG_LOCK);
        // Expected width is cropWidth scaled from sourceWidth to 1200 pixels. For example, a crop
        // 450 wide in a 900-wide source gives 600.
        assertEquals(portrait.cropWidth * PHOTO_WIDTH / (float) portrait.sourceWidth, cropped.getWidth(), 2f);
        // The red value of the leftmost column must equal the gradient at cropX in photo pixels,
        // so the cut starts at the crop's left edge.
        assertEquals(gradientRed(portrait.cropX * PHOTO_WIDTH / (float) portrait.sourceWidth), Color.red(cropped.getPixel(0, cropped.getHeight() / 2)), 8);
        back.getView().findViewById(R.id.itemCrop).performClick();
        CropImageFragment again = waitForFragment(turned, CropImageFragment.class);
        waitFor(() -> !again.pendingLoad, "crop bitmap loaded again");
        // The editor, opened again, starts from the saved crop rather than the default.
        assertEquals(portrait.cropX, again.savedCrop.portraitRegion.cropX);
        again.binding.btnClose.performClick();
        back = waitForFragment(turned, EventFactory.class);

        // Added to the album picked in the picker, then to a new album made in its dialog.
        back.getView().findViewById(R.id.itemAddToAlbum).performClick();
        // The picker binding appears only once the picker opens, so the wait covers both the
        // binding and its first row.
        waitFor(() -> turned.albumPickerBinding != null && turned.albumPickerBinding.recyclerView.findViewHolderForAdapterPosition(0) != null, "album picker");
        turned.albumPickerBinding.recyclerView.findViewHolderForAdapterPosition(0).itemView.performClick();
        waitFor(() -> photoRows("idAlbum=? AND fileName=?", String.valueOf(albumId), "c.png") == 1, "row in the picked album");
        back.getView().findViewById(R.id.itemAddToAlbum).performClick();
        // Idles so the picker is showing before its create button is pressed.
        idle();
        turned.albumPickerBinding.createAlbumButton.performClick();
        idle();
        turned.createAlbumBinding.dialogButtons.okButton.performClick();
        // One row in the picked album plus one in the new album gives two rows for c.png.
        waitFor(() -> photoRows("fileName=?", "c.png") == 2, "row in the new album");
        // There are now two albums: the one from setUp and the new one, which premium allows.
        assertEquals(2, DatabaseUtils.queryNumEntries(LwpDatabase.getDatabase(), "tblAlbumLiveWallpaper"));

        // Only the press is sent, with no release, and that is enough to leave the photo screen.
        turned.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        MainFragment grid = waitForFragment(turned, MainFragment.class);
        // The grid returns on the Photos page the photo was opened from, with the download still
        // first.
        assertEquals(MainFragment.PAGE_PHOTO_RCM, grid.currentPage);
        waitFor(() -> grid.getPhotoRcmPage() != null && grid.getPhotoRcmPage().photoAdapter.getItemCount() > 0, "the grid again");
        assertEquals("c.png", grid.getPhotoRcmPage().photoAdapter.getItem(0).getName());
    }

    /**
     * Counts rows in the photo table that match the where clause, binding each ? to args in order.
     */
    private static long photoRows(String where, String... args) {
        return DatabaseUtils.queryNumEntries(LwpDatabase.getDatabase(), "tblPhotoLiveWallpaper", where, args);
    }

    @Test
    public void cropSavedThenSetOnLockScreenAndHomeOnlyLeavesLock() throws Exception {
        MainActivity main = startApp();
        PhotoDetailFragment detail = openDetail(main, 0);
        assertEquals(2, detail.pageAdapter.getItemCount());
        assertEquals("a.png", detail.pageAdapter.getItem(0).fileName);

        // Crop editor: the default portrait crop is dragged to the right edge of the picture.
        detail.bottomBinding.cropButton.performClick();
        CropImageFragment crop = waitForFragment(main, CropImageFragment.class);
        waitFor(() -> !crop.pendingLoad, "crop bitmap loaded");
        // Switching to landscape and back, then pressing reset, leaves the default portrait crop
        // as the starting point.
        crop.binding.btnLandscape.performClick();
        crop.binding.btnPortrait.performClick();
        crop.binding.btnReset.performClick();
        CropRegion before = crop.binding.cropView.getCroppedData();
        drag(crop.binding.cropView, 10000f);
        CropRegion region = crop.binding.cropView.getCroppedData();
        // The drag moves the frame without resizing it: the width is unchanged, and cropX equals
        // sourceWidth minus cropWidth, the right edge.
        assertEquals(before.cropWidth, region.cropWidth);
        assertEquals(region.sourceWidth - region.cropWidth, region.cropX);
        crop.binding.btnSave.performClick();
        PhotoDetailFragment back = waitForFragment(main, PhotoDetailFragment.class);

        // The crop record was written and points at the photo.
        CropData saved = new CropData(LwpDatabase.CropDao.findCropText("a.png", folder.getAbsolutePath()));
        assertTrue(saved.isValid());
        // Compares both left edges in photo pixels, because the view's region and the saved region
        // may use different source widths. The tolerance of 2 covers rounding.
        assertEquals(region.cropX * PHOTO_WIDTH / region.sourceWidth, saved.portraitRegion.cropX * PHOTO_WIDTH / saved.portraitRegion.sourceWidth, 2);

        // "Set": the changer is off, so it is turned on, the album activated and the service
        // told to show this photo now.
        waitFor(() -> back.pageAdapter.getItemCount() == 2, "pager items");
        back.bottomBinding.setWallpaperButton.performClick();
        // The tap starts the lock-screen service with the force-now action, and the service is run
        // here by hand.
        runStartedService();
        ShadowWallpaperManager wallpapers = shadowOf(WallpaperManager.getInstance(app));
        waitFor(() -> wallpapers.getBitmap(WallpaperManager.FLAG_LOCK) != null, "lock-screen wallpaper");
        Bitmap lock = wallpapers.getBitmap(WallpaperManager.FLAG_LOCK);
        assertNull(wallpapers.getBitmap(WallpaperManager.FLAG_SYSTEM));
        // The preferences now show the changer turned on and this album as the lock-screen album.
        assertTrue(main.getPrefBoolean("lockscreen_wp_is_active"));
        assertTrue(main.isLockscreenAlbum(albumId));

        // Sized to the screen's shape and cut as the crop says: its left edge is the crop's left
        // edge of the gradient, its right edge the picture's right edge.
        Point screen = ScreenSizeProvider.getInstance().getScreenSize(app);
        assertEquals(screen.x / (float) screen.y, lock.getWidth() / (float) lock.getHeight(), 0.02f);
        assertTrue(lock.getWidth() >= screen.x && lock.getHeight() >= screen.y);
        CropRegion portrait = saved.portraitRegion;
        assertEquals(portrait.cropWidth * PHOTO_WIDTH / (float) portrait.sourceWidth, lock.getWidth(), 2f);
        assertEquals(portrait.cropHeight * PHOTO_HEIGHT / (float) portrait.sourceHeight, lock.getHeight(), 2f);
        assertEquals(gradientRed(portrait.cropX * PHOTO_WIDTH / (float) portrait.sourceWidth), Color.red(lock.getPixel(0, lock.getHeight() / 2)), 8);
        // The right edge is full red, 255, because the crop was dragged to the photo's last
        // column.
        assertEquals(255, Color.red(lock.getPixel(lock.getWidth() - 1, lock.getHeight() / 2)), 8);

        waitFor(() -> app.getString(R.string.msg_set_as_wp_success).equals(ShadowToast.getTextOfLatestToast()), "success toast");
        // The badge marks the shown photo as the one playing.
        waitFor(() -> back.detailBinding.currentBadge.getVisibility() == android.view.View.VISIBLE, "current badge");

        // Removing the playing photo, the album's first: b, the next one, becomes the playing photo.
        back.bottomBinding.removeButton.performClick();
        idle();
        // The stored current-photo path now ends with b.png, the photo after the removed one.
        assertTrue(PhotoPrefs.getInstance(app).getString("lockscreen_wp_current_photo", "").endsWith("b.png"));

        // A downloaded photo set for the home screen only: the lock screen keeps its bitmap.
        File downloaded = new File(main.getMyFolderDir(), "c.png");
        // A 600x900 gradient, a different shape from the album photos. Only its arrival in the
        // home slot is checked.
        writeGradient(downloaded, 600, 900);
        PhotoItem photo = new PhotoItem();
        photo.fileName = "c.png";
        photo.fromFlickr = true;
        // HOME_SCREEN with a null crop region fills only the system slot.
        main.setAsWallpaper(photo, WallpaperTarget.HOME_SCREEN, null);
        waitFor(() -> wallpapers.getBitmap(WallpaperManager.FLAG_SYSTEM) != null, "home wallpaper");
        // The lock slot still holds the same bitmap instance, so setting the home screen only left
        // it untouched.
        assertSame(lock, wallpapers.getBitmap(WallpaperManager.FLAG_LOCK));
    }

    @Test
    public void closeWithoutSaveKeepsNoCropAndRemoveRebuildsThenLeaves() throws Exception {
        MainActivity main = startApp();
        PhotoDetailFragment detail = openDetail(main, 1);
        // The pager settles on page 1 asynchronously after it opens.
        waitFor(() -> detail.binding.viewPager.getCurrentItem() == 1, "second page");
        assertTrue(detail.detailBinding.pathText.getText().toString().endsWith("b.png"));
        // The info text is the width x height, a dash, then the formatted file size, e.g. 1200x800
        // - followed by the size of b.png.
        waitFor(() -> (PHOTO_WIDTH + "x" + PHOTO_HEIGHT + " - " + AppUtils.getFileSizeString(new File(folder, "b.png")))
                .equals(detail.detailBinding.infoText.getText().toString()), "info text");

        // The thumbnail bar opens the full-screen view; its close button returns to the pager.
        detail.binding.thumbBar.getRoot().performClick();
        assertEquals(android.view.View.VISIBLE, detail.binding.fullView.fullLayout.getVisibility());
        assertEquals(android.view.View.GONE, detail.binding.contentLayout.getVisibility());
        detail.binding.fullView.btnClose.performClick();
        assertEquals(android.view.View.GONE, detail.binding.fullView.fullLayout.getVisibility());
        assertEquals(android.view.View.VISIBLE, detail.binding.contentLayout.getVisibility());

        // Close leaves the editor without a crop record.
        detail.bottomBinding.cropButton.performClick();
        CropImageFragment crop = waitForFragment(main, CropImageFragment.class);
        waitFor(() -> !crop.pendingLoad, "crop bitmap loaded");
        crop.binding.btnClose.performClick();
        PhotoDetailFragment back = waitForFragment(main, PhotoDetailFragment.class);
        assertTrue(android.text.TextUtils.isEmpty(LwpDatabase.CropDao.findCropText("b.png", folder.getAbsolutePath())));

        // Another album is playing: "Set" asks first, and OK makes this album the playing one and sets the photo.
        waitFor(() -> back.pageAdapter.getItemCount() == 2 && back.binding.viewPager.getCurrentItem() == 1, "pager back on b");
        // The changer is turned on with a different album id playing, which makes Set ask for
        // confirmation.
        main.setLockscreenActive(true);
        main.setCurrentAlbumId(albumId + 1);
        back.bottomBinding.setWallpaperButton.performClick();
        idle();
        android.app.AlertDialog prompt = (android.app.AlertDialog) org.robolectric.shadows.ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(app.getString(R.string.msg_active_album), shadowOf(prompt).getMessage().toString());
        // OK confirms, and the force-now service is then run as in the other test.
        prompt.getButton(android.app.AlertDialog.BUTTON_POSITIVE).performClick();
        runStartedService();
        assertTrue(main.isLockscreenAlbum(albumId));
        waitFor(() -> PhotoPrefs.getInstance(app).getString("lockscreen_wp_current_photo", "").endsWith("b.png"), "b set");

        // Remove takes the shown photo out of the album and the database; the pager keeps the rest.
        back.bottomBinding.removeButton.performClick();
        idle();
        assertFalse(LwpDatabase.PhotoLiveDao.isPhotoExist(albumId, "b.png", folder.getAbsolutePath()));
        assertTrue(LwpDatabase.PhotoLiveDao.isPhotoExist(albumId, "a.png", folder.getAbsolutePath()));
        // The album's photo count in the database drops from 2 to 1.
        assertEquals(1, LwpDatabase.AlbumLiveDao.loadAlbums(-1L).albums.get(0).numPhoto);
        assertEquals(1, back.pageAdapter.getItemCount());
        // The pager's current page now shows a.png.
        assertEquals("a.png", back.pageAdapter.getItem(back.binding.viewPager.getCurrentItem()).fileName);

        // Removing the last photo closes the detail and goes back to the album editor.
        back.bottomBinding.removeButton.performClick();
        waitForFragment(main, EditAlbumFragment.class);

        // Both screens with a crop: the same cut bitmap goes to home and lock.
        File downloaded = new File(main.getMyFolderDir(), "c.png");
        writeGradient(downloaded, 600, 900);
        PhotoItem photo = new PhotoItem();
        photo.fileName = "c.png";
        // A 300x450 window starting at x = 300 in a 600x900 source.
        CropRegion region = new CropRegion(600, 900);
        region.cropX = 300;
        region.cropWidth = 300;
        region.cropHeight = 450;
        main.setAsWallpaper(photo, WallpaperTarget.BOTH, region);
        ShadowWallpaperManager wallpapers = shadowOf(WallpaperManager.getInstance(app));
        waitFor(() -> wallpapers.getBitmap(WallpaperManager.FLAG_SYSTEM) != null, "both wallpapers");
        Bitmap both = wallpapers.getBitmap(WallpaperManager.FLAG_SYSTEM);
        assertSame(both, wallpapers.getBitmap(WallpaperManager.FLAG_LOCK));
        // Pixel (0, 0) comes from column 300 of the 600-wide gradient: round(255 * 300 / 599) =
        // 128.
        assertEquals(Math.round(255f * 300 / 599), Color.red(both.getPixel(0, 0)), 8);
    }

    @Test
    public void freeUserPagesAdSlotShowingTheNativeAd() throws Exception {
        // The config's native-ad layout: one ad, the first slot after one photo, then after each.
        PrefsManager.getInstance(app).saveAll(new CountStat(ConfigKey.ERC_NUM_NATIVE_AD_INT, 1),
                new CountStat(ConfigKey.ERC_NUM_SHOW_NATIVE_GRID_INT, 1), new CountStat(ConfigKey.ERC_START_INDEX_NATIVE_GRID_INT, 1));
        MainActivity main = startApp();
        // The same ad layout is also set directly on AdPolicy after startup, matching the values
        // saved above.
        AdPolicy.getInstance().nativeAdCount = 1;
        AdPolicy.getInstance().nativeGridStartIndex = 1;
        AdPolicy.getInstance().nativeGridShowCount = 1;
        PhotoDetailFragment detail = openDetail(main, 0);
        // Four items, with an ad at index 1 and b.png moved to index 2, as the assertions here and
        // below show.
        assertEquals(4, detail.pageAdapter.getItemCount());
        assertTrue(detail.pageAdapter.getItem(1).isViewType());

        detail.binding.viewPager.setCurrentItem(1, false);
        idle();
        // On the ad page the cover shows and the photo bottom bar is hidden.
        assertEquals(android.view.View.VISIBLE, detail.binding.adCover.getVisibility());
        assertEquals(android.view.View.GONE, detail.binding.bottomBar.getVisibility());
        // The pager's first child is the RecyclerView that holds its pages; its holders are
        // reached by adapter position.
        androidx.recyclerview.widget.RecyclerView pages = (androidx.recyclerview.widget.RecyclerView) detail.binding.viewPager.getChildAt(0);
        waitFor(() -> pages.findViewHolderForAdapterPosition(1) != null, "ad page bound");
        AdViewHolder ad = (AdViewHolder) pages.findViewHolderForAdapterPosition(1);
        // The ad container has children once the native ad is bound.
        assertTrue(((ItemDetailAdBinding) ad.binding).adContainer.getChildCount() > 0);

        // The next photo page brings the photo bars back.
        detail.binding.viewPager.setCurrentItem(2, false);
        idle();
        assertEquals(android.view.View.GONE, detail.binding.adCover.getVisibility());
        assertEquals(android.view.View.VISIBLE, detail.binding.bottomBar.getVisibility());
        assertEquals("b.png", detail.pageAdapter.getItem(2).fileName);
    }

    /**
     * Launches the splash screen and replays the intent it starts into MainActivity, keeping the
     * controller in the field for recreate.
     */
    private MainActivity startApp() {
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        Intent next = shadowOf(splash).getNextStartedActivity();
        controller = Robolectric.buildActivity(MainActivity.class, next).setup();
        ShadowLooper.idleMainLooper();
        return controller.get();
    }

    /** What the album editor does when a photo is tapped. */
    private PhotoDetailFragment openDetail(MainActivity main, int position) throws Exception {
        // The album as the album list loads it.
        AlbumSettings album = LwpDatabase.AlbumLiveDao.loadAlbums(-1L).albums.get(0);
        assertEquals(albumId, album.id);
        // The same call the album editor makes on a tap; position chooses the pager's first page.
        main.selectAlbum(album, position, 2);
        PhotoDetailFragment detail = waitForFragment(main, PhotoDetailFragment.class);
        waitFor(() -> detail.pageAdapter != null && detail.pageAdapter.getItemCount() > 0, "detail pages");
        return detail;
    }

    private void runStartedService() throws Exception {
        // Polls up to 200 times for the force-now intent. Other started intents are skipped
        // without idling, and idle runs only when none is queued.
        Intent intent = null;
        for (int i = 0; i < 200 && intent == null; i++) {
            Intent started = shadowOf(app).getNextStartedService();
            if (started != null && MyLockscreenService.class.getName().equals(started.getComponent().getClassName())
                    && "viet.dev.apps.lwpchanger.lockscreen.ACTION_FORCE_NOW".equals(started.getAction())) {
                intent = started;
            } else if (started == null) {
                idle();
            }
        }
        assertNotNull("force-now intent", intent);
        // Creates the service with the captured intent and calls onStartCommand with flags 0 and
        // start id 1.
        Robolectric.buildService(MyLockscreenService.class, intent).create().startCommand(0, 1);
    }

    @SuppressWarnings("unchecked")
    private <T extends Fragment> T waitForFragment(MainActivity main, Class<T> type) throws Exception {
        // This slot lets the lambda return the fragment it found.
        Fragment[] found = new Fragment[1];
        waitFor(() -> {
            found[0] = main.getSupportFragmentManager().findFragmentById(R.id.mainFrameContent);
            // A view is also required, because callers read views from the fragment right away.
            return type.isInstance(found[0]) && found[0].getView() != null;
        }, type.getSimpleName());
        return (T) found[0];
    }

    /**
     * Touch down at the view's centre, move dx along x, then up at that point, 10 ms apart.
     */
    private static void drag(android.view.View view, float dx) {
        float x = view.getWidth() / 2f;
        float y = view.getHeight() / 2f;
        long t = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 10, MotionEvent.ACTION_MOVE, x + dx, y, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 20, MotionEvent.ACTION_UP, x + dx, y, 0));
    }

    private static void idle() throws InterruptedException {
        // Runs the main-looper tasks that are due, then sleeps 20 ms so other threads can post
        // their results.
        shadowOf(Looper.getMainLooper()).idle();
        Thread.sleep(20);
    }

    private static void waitFor(BooleanSupplier condition, String what) throws Exception {
        // A 20-second deadline. On timeout the AssertionError names what was being awaited.
        long end = System.currentTimeMillis() + 20000;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out waiting for " + what);
            }
            idle();
        }
    }

    /** Red rises from 0 at the left edge to 255 at the right edge; green and blue are fixed. */
    private static void writeGradient(File file, int width, int height) throws Exception {
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        for (int x = 0; x < width; x++) {
            // Column x gets red = round(255 * x / (width - 1)), so column 0 is 0 and the last
            // column is 255. For width 1200, x = 600 gives 128.
            int red = Math.round(255f * x / (width - 1));
            for (int y = 0; y < height; y++) {
                bitmap.setPixel(x, y, Color.rgb(red, 80, 160));
            }
        }
        try (FileOutputStream out = new FileOutputStream(file)) {
            // PNG is lossless, so the file keeps the exact written values.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }

    private static int gradientRed(float x) {
        // Same formula as writeGradient for a 1200-wide photo. x may be fractional, such as a
        // crop's left edge scaled into photo pixels.
        return Math.round(255f * x / (PHOTO_WIDTH - 1));
    }
}
