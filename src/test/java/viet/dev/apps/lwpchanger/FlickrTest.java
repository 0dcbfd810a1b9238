/*
 * Runs the Flickr screen against a FlickrStubServer that serves a temporary folder of generated
 * PNGs. FlickrPhotoManager.restUrl points to it during each test and is restored afterwards. Each
 * test starts through the splash, opens the download fragment and drives it only through its
 * views: the type popup, the text field, the search, select and download buttons, and taps on grid
 * items. Between steps it polls while idling the main looper. The tests cover a premium user's
 * select-and-download (files, database rows, lock-screen wallpaper and history), a free user's
 * upgrade prompt, error messages and history order, and paging when the grid reaches its end. The
 * manager singleton and the static billing purchase map are reset around every test.
 */
package viet.dev.apps.lwpchanger;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.WallpaperManager;
import android.content.Intent;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.Purchase;

import java.awt.image.BufferedImage;
import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.function.BooleanSupplier;

import javax.imageio.ImageIO;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWallpaperManager;

import viet.dev.apps.lwpchanger.activities.MainActivity;
import viet.dev.apps.lwpchanger.activities.SplashActivity;
import viet.dev.apps.lwpchanger.flickrstub.FlickrStubServer;

/**
 * The Flickr screen (job J9) against the Flickr stand-in in stubs/, started here on this machine's
 * loopback address on a folder of images the test writes; FlickrPhotoManager.restUrl points the app
 * at it. The API key is put where the app's resolved key lands (SecretUtils can't decode here).
 */
@RunWith(RobolectricTestRunner.class)
public class FlickrTest {
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    private FlickrStubServer server;
    private MainActivity main;
    /**
     * Looked up again after navigation, because returning to the grid may give a different
     * fragment instance.
     */
    private DownloadFlickrFragment flickr;

    @Before
    public void startServer() throws Exception {
        FreshInstall.reset();
        File root = folder.newFolder("flickr");
        // Three files contain "sunset" in any case (beach, hills and the user's city image), so a
        // word search for sunset finds 3. The user folder holds 3 images, and the 640x480 one is
        // the one left out of a user search.
        writeImage(new File(root, "sunset-beach.png"), 1280, 960);
        writeImage(new File(root, "sunset-hills.png"), 1280, 960);
        File user = new File(root, "alice");
        user.mkdirs();
        writeImage(new File(user, "Sunset-city.png"), 960, 1280);
        writeImage(new File(user, "forest.png"), 1280, 960);
        writeImage(new File(user, "river-tiny.png"), 640, 480);
        // Port 0 takes any free port; getRestUrl reports the one actually bound.
        server = new FlickrStubServer(root, 0).start();
        FlickrPhotoManager.restUrl = server.getRestUrl();
        // The singleton is rebuilt after restUrl changes, so cached lists and lastRequestTime from
        // an earlier test are dropped. The key is set on the new instance.
        FlickrPhotoManager.resetInstance();
        FlickrPhotoManager.getInstance().apiKeyEncrypted = "stand-in-key";
        // testPurchases is a static map, so it is cleared both before and after each test.
        BillingClient.testPurchases.clear();
    }

    @After
    public void stopServer() {
        server.stop();
        FlickrPhotoManager.restUrl = FlickrPhotoManager.FLICKR_REST_URL;
        BillingClient.testPurchases.clear();
    }

    @Test
    public void searchDownloadTwoAndFindThemInFolderListAndHistory() throws Exception {
        // A premium account (owned in the billing stand-in): select and download is a premium feature.
        Purchase premium = new Purchase("{\"orderId\":\"GPA.1111-2222-3333-44444\",\"productId\":\"product_premium\","
                + "\"purchaseTime\":1765000000000,\"purchaseState\":0,\"purchaseToken\":\"token\",\"acknowledged\":true}", "signature");
        // Owned purchases are keyed by SkuType.INAPP.
        BillingClient.testPurchases.put(BillingClient.SkuType.INAPP, new ArrayList<>(Collections.singletonList(premium)));
        // The purchase record is uploaded after a Firebase sign-in whose bundled login SecretUtils
        // would decode (it can't here): the login goes where the decoded values land. The Firebase
        // stand-in signs nobody in, so the record stays queued.
        handInDecodedValue("fifthValue", "stand-in-user");
        handInDecodedValue("sixthValue", "stand-in-password");
        startAppOnFlickrScreen();
        // Premium status arrives after the billing query completes, so it is polled rather than
        // read once.
        waitFor("premium", () -> main.isPremiumUser());

        search(2, "sunset");
        List<PhotoItem> photos = photosInGrid();
        assertEquals(3, photos.size());
        for (PhotoItem photo : photos) assertTrue(photo.fileName, photo.fileName.toLowerCase().contains("sunset"));

        // For a premium user the select button switches the grid into selection, where taps mark
        // photos instead of opening them.
        click(flickr.binding.btnSelect);
        assertTrue("select mode", flickr.isSelectedState());
        tapPhoto(0);
        tapPhoto(1);
        assertEquals(2, flickr.downloadAdapter.getSelectedCount());
        click(flickr.binding.btnDownload);
        // The expected files are the app folder plus the Flickr file names of the first two grid
        // photos.
        File[] saved = new File[]{new File(main.getMyFolderDir(), photos.get(0).fileName), new File(main.getMyFolderDir(), photos.get(1).fileName)};
        // Waits for both files and for the progress dialog to close, so the database and toast
        // checks below see the finished download.
        waitFor("files downloaded", () -> saved[0].isFile() && saved[1].isFile() && !main.isDialogShowing());
        HashSet<String> downloaded = LwpDatabase.FlickrDao.findAllNames();
        assertTrue(downloaded.toString(), downloaded.contains(saved[0].getName()) && downloaded.contains(saved[1].getName()));
        assertEquals(main.getString(R.string.msg_downloaded, 2), ShadowToast.getTextOfLatestToast());
        // Only the two selected photos are marked downloaded; the third is untouched.
        assertTrue(photos.get(0).isDownloaded && photos.get(1).isDownloaded && !photos.get(2).isDownloaded);

        // A downloaded photo opens on the photo screen, is set as the lock-screen wallpaper there,
        // and Back returns to the Flickr grid.
        assertFalse("select mode left", flickr.isSelectedState());
        // With select mode off, a tap opens the photo screen instead of toggling a selection.
        tapPhoto(0);
        // The fragment in mainFrameContent is the photo screen; its name field must show the
        // tapped photo.
        EventFactory screen = (EventFactory) main.getSupportFragmentManager().findFragmentById(R.id.mainFrameContent);
        assertEquals(photos.get(0).fileName, ((TextView) screen.getView().findViewById(R.id.itemPhotoName)).getText().toString());
        click(screen.getView().findViewById(R.id.itemSetLock));
        ShadowWallpaperManager wallpapers = shadowOf(WallpaperManager.getInstance(main));
        waitFor("lock-screen wallpaper", () -> wallpapers.getBitmap(WallpaperManager.FLAG_LOCK) != null);
        // Only ACTION_DOWN is dispatched, and that is enough to leave the photo screen here.
        main.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        waitFor("the Flickr grid", () -> findFlickrFragment() != null);
        flickr = findFlickrFragment();
        assertEquals(3, photosInGrid().size());

        // The search is in the history, in SQLite and in the popup offered for an empty field.
        assertEquals("sunset", LwpDatabase.SearchHistoryDao.findAllSearch().get(2).get(0).title);
        // The field is emptied first, because the history popup is offered for an empty field.
        click(flickr.binding.btnClearText);
        click(flickr.binding.btnHistory);
        ListView history = flickr.historyPopup.getListView();
        assertNotNull("history popup shown", history);
        assertEquals("sunset", flickr.historyAdapter.getItem(0).title);
    }

    @Test
    public void freeUserIsAskedToUpgradeAndGetsErrorsAndHistoryOrder() throws Exception {
        startAppOnFlickrScreen();
        assertFalse(main.isPremiumUser());

        search(2, "sunset");
        assertEquals(3, photosInGrid().size());

        // Select and download is premium: a free user gets the upgrade prompt, not select mode.
        click(flickr.binding.btnSelect);
        assertFalse("select mode", flickr.isSelectedState());
        // The prompt is checked as the latest dialog and then dismissed, so it cannot hide the
        // later steps.
        assertTrue("upgrade prompt", org.robolectric.shadows.ShadowDialog.getLatestDialog().isShowing());
        org.robolectric.shadows.ShadowDialog.getLatestDialog().dismiss();
        idle();

        // A word that matches nothing, an unknown user name and an unknown Flickr id each get the
        // code's message.
        search(2, "glacier");
        assertEquals(main.getString(R.string.msg_flickr_no_photo), ShadowToast.getTextOfLatestToast());
        search(1, "nobody");
        assertEquals(main.getString(R.string.msg_flickr_user_name_error), ShadowToast.getTextOfLatestToast());
        search(0, "nobody");
        assertEquals(main.getString(R.string.msg_flickr_id_error), ShadowToast.getTextOfLatestToast());
        // A user name maps to the user's photos; the original under 1024 pixels is left out.
        search(1, "alice");
        // The user folder has 3 images; the one under 1024 pixels is dropped, leaving 2.
        assertEquals(2, photosInGrid().size());

        // Searching a word again moves it to the front of that type's history, in SQLite too.
        search(2, "forest");
        search(2, "sunset");
        assertEquals("sunset", FlickrPhotoManager.getInstance().getCacheList(2).get(0).title);
        assertEquals(2, FlickrPhotoManager.getInstance().getCacheList(2).size());
        ArrayList<AlbumSettings> stored = LwpDatabase.SearchHistoryDao.findAllSearch().get(2);
        assertEquals("sunset", stored.get(0).title);
        assertEquals("forest", stored.get(1).title);
        assertEquals("alice", LwpDatabase.SearchHistoryDao.findAllSearch().get(1).get(0).title);
        // Every request the server recorded must carry the key set in setup.
        assertTrue("the key was sent with every call", server.requests.stream().allMatch(q -> q.contains("api_key=stand-in-key")));
    }

    static void handInDecodedValue(String field, Object value) throws Exception {
        java.lang.reflect.Field landing = viet.dev.apps.lwpchanger.secrets.SecretUtils.class.getDeclaredField(field);
        landing.setAccessible(true);
        landing.set(viet.dev.apps.lwpchanger.secrets.SecretUtils.getInstance(), value);
    }

    @Test
    public void theNextPageLoadsWhenTheGridIsScrolledToItsEnd() throws Exception {
        // 152 matches (big enough to be kept), and the app asks Flickr for 150 a page.
        for (int i = 0; i < 149; i++) writeImage(new File(folder.getRoot(), "flickr/sunset-" + i + ".png"), 1024, 16);
        startAppOnFlickrScreen();
        search(2, "sunset");
        assertEquals(150, photosInGrid().size());
        assertFalse(FlickrPhotoManager.getInstance().isQueryComplete());

        // The grid comes to rest on its last row.
        RecyclerView grid = flickr.binding.recyclerView;
        grid.scrollToPosition(flickr.downloadAdapter.getItemCount() - 1);
        idle();
        // Clears the request spacing, so the page-2 request is not held back.
        FlickrPhotoManager.getInstance().lastRequestTime = 0;
        // The listener is called directly with the idle state, as it would be when scrolling stops
        // at the last row.
        flickr.scrollListener.onScrollStateChanged(grid, RecyclerView.SCROLL_STATE_IDLE);
        waitFor("page 2", () -> photosInGrid().size() == 152 && !flickr.loading);
        assertTrue(FlickrPhotoManager.getInstance().isQueryComplete());
        // No item appears twice across the two pages, as judged by PhotoItem's equality.
        assertEquals(152, new HashSet<>(photosInGrid()).size());
    }

    private void startAppOnFlickrScreen() {
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        Intent next = shadowOf(splash).getNextStartedActivity();
        main = Robolectric.buildActivity(MainActivity.class, next).setup().get();
        idle();
        // The home page's Flickr button does this (PhotoRcmFragment.onFlickrClick).
        main.openDownloadFragment(true);
        // The fragment must have a view and no dialog may be showing before the screen is used.
        waitFor("Flickr screen", () -> findFlickrFragment() != null && !main.isDialogShowing());
        flickr = findFlickrFragment();
    }

    /** Chooses the search type in the type popup, types the query and presses the search button. */
    private void search(int type, String query) {
        click(flickr.binding.btnSearchType);
        // The popup's item index is the search type itself.
        flickr.typePopup.performItemClick(type);
        idle();
        flickr.binding.edtSearch.setText(query);
        // The manager spaces first-page requests by seconds; the test lets that time pass at once.
        FlickrPhotoManager.getInstance().lastRequestTime = 0;
        click(flickr.binding.btnSearch);
        // A search counts as done once the loading flag is off and no progress dialog is showing.
        waitFor("search done", () -> !flickr.loading && !main.isDialogShowing());
    }

    private List<PhotoItem> photosInGrid() {
        List<PhotoItem> photos = new ArrayList<>();
        for (int i = 0; i < flickr.downloadAdapter.getItemCount(); i++) {
            PhotoItem item = flickr.downloadAdapter.getItem(i);
            // Slot items in the adapter are skipped, so a photo's index here can differ from its
            // adapter position.
            if (!item.isSlot) photos.add(item);
        }
        return photos;
    }

    private void tapPhoto(int photoIndex) {
        PhotoItem photo = photosInGrid().get(photoIndex);
        int position = -1;
        for (int i = 0; i < flickr.downloadAdapter.getItemCount(); i++)
            if (flickr.downloadAdapter.getItem(i) == photo) position = i;
        // Scrolled into view first, since findViewHolderForAdapterPosition returns null for a
        // position with no bound holder.
        flickr.binding.recyclerView.scrollToPosition(position);
        idle();
        click(((DownloadHolder) flickr.binding.recyclerView.findViewHolderForAdapterPosition(position)).binding.image);
    }

    private DownloadFlickrFragment findFlickrFragment() {
        for (Fragment fragment : main.getSupportFragmentManager().getFragments())
            if (fragment instanceof DownloadFlickrFragment && fragment.getView() != null)
                return (DownloadFlickrFragment) fragment;
        return null;
    }

    private static void click(View view) {
        // performClick returns true only when a click listener ran, so an unwired button fails
        // here.
        assertTrue("clickable", view.performClick());
        idle();
    }

    private static void idle() {
        // Runs every main-looper task due now without moving the clock forward.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static void waitFor(String what, BooleanSupplier condition) {
        // Allows up to 20 s of real time and idles once before the first check, so work that is
        // already posted is counted.
        long end = System.currentTimeMillis() + 20000;
        idle();
        while (!condition.getAsBoolean()) {
            assertFalse("timed out waiting for " + what, System.currentTimeMillis() > end);
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
            idle();
        }
    }

    private static void writeImage(File file, int width, int height) throws Exception {
        BufferedImage image = new BufferedImage(width, height, BufferedImage.TYPE_INT_RGB);
        // Colours one pixel in every 8 in each direction, from the coordinates and the file name's
        // hash masked to 24 bits. Each file therefore differs, while the other pixels stay black.
        for (int y = 0; y < height; y += 8)
            for (int x = 0; x < width; x += 8)
                image.setRGB(x, y, (x * 31 + y * 17 + file.getName().hashCode()) & 0xffffff);
        // ImageIO.write returns false when no PNG writer is found, so the image is known to exist
        // before the server reads it.
        assertTrue(ImageIO.write(image, "png", file));
    }
}
