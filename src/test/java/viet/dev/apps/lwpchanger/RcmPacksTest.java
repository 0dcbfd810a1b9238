/*
 * Drives the app through Robolectric from its splash screen into MainActivity, with a local
 * ContentServer serving a temporary folder of generated PNG photos or small video files as
 * recommended packs. Each test writes the server address and a pack list into PrefsManager before
 * the app starts, so the app imports the pack on its own. The tests then poll with waitFor, which
 * idles the main looper between checks, until database counts or adapter contents reach the
 * expected numbers. startApp sets the static controller, which later steps reuse to recreate the
 * activity. stopServer stops the server and clears the billing purchases after every test.
 */
package viet.dev.apps.lwpchanger;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Intent;
import android.view.KeyEvent;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import java.awt.image.BufferedImage;
import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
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
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.Purchase;

import contentserver.ContentServer;
import viet.dev.apps.lwpchanger.activities.MainActivity;
import viet.dev.apps.lwpchanger.activities.SplashActivity;

/**
 * Recommended photo packs (J10), video packs (J11) and downloaded photos (J12) from the app's
 * start, against the stand-in content server on 127.0.0.1 serving a folder that holds the packs.
 */
@RunWith(RobolectricTestRunner.class)
public class RcmPacksTest {

    /**
     * A fresh temporary folder per test; its root is what ContentServer serves, so subfolders made
     * in it, such as pack1 or videos1, are what the server offers.
     */
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    /**
     * Set by servePack or openVideoPage and null until then, which is why stopServer checks it.
     */
    private ContentServer server;

    @Before
    public void freshAppState() throws Exception {
        // Robolectric keeps the app's static singletons between tests; each test starts as a fresh install.
        FreshInstall.reset();
    }

    @After
    public void stopServer() {
        // The server stays null if a test fails before starting it.
        if (server != null) {
            server.stop();
        }
        // Cleared so a premium purchase put in by ownPremium does not carry into the next test.
        BillingClient.testPurchases.clear();
    }

    /** Selecting and downloading is premium: the account owns premium in the billing stand-in (see FlickrTest). */
    static void ownPremium() throws Exception {
        // A purchase JSON for product_premium with purchaseState 0 and acknowledged true, under
        // the signature "signature".
        Purchase premium = new Purchase("{\"orderId\":\"GPA.1111-2222-3333-55555\",\"productId\":\"product_premium\","
                + "\"purchaseTime\":1765000000000,\"purchaseState\":0,\"purchaseToken\":\"token\",\"acknowledged\":true}", "signature");
        // Wrapped in an ArrayList so the INAPP entry is a mutable list, unlike the fixed list
        // Collections.singletonList returns.
        BillingClient.testPurchases.put(BillingClient.SkuType.INAPP, new ArrayList<>(Collections.singletonList(premium)));
        // Hands in the values named fifthValue and sixthValue through
        // FlickrTest.handInDecodedValue.
        FlickrTest.handInDecodedValue("fifthValue", "stand-in-user");
        FlickrTest.handInDecodedValue("sixthValue", "stand-in-password");
    }

    /** Starts the server on a folder with pack "pack1" of the given number of photos and stores the config naming it. */
    private void servePack(int photos) throws Exception {
        // TemporaryFolder.newFolder fails if pack1 already exists, so servePack can run only once
        // per test.
        File pack = folder.newFolder("pack1");
        for (int i = 1; i <= photos; i++) {
            // Each photo gets its own width, 40 + i (photo1 is 41x60, photo4 is 44x60), and its
            // own first pixel, 0x102030 * i, so no two files have the same bytes.
            BufferedImage image = new BufferedImage(40 + i, 60, BufferedImage.TYPE_INT_RGB);
            image.setRGB(0, 0, 0x102030 * i);
            ImageIO.write(image, "png", new File(pack, "photo" + i + ".png"));
        }
        // getUrl() is read from the running server afterwards, so the config always names the
        // address it actually listens on.
        server = new ContentServer(folder.getRoot()).start(0);
        Application app = RuntimeEnvironment.getApplication();
        // The config as a fetch stores it: the server list and the pack list. The pack file's
        // hidden path is handed in decoded ("path"), as SecretUtils can't decode here.
        PrefsManager prefs = PrefsManager.getInstance(app);
        // Both settings go in through one saveAll before the app starts; the pack entry's
        // serverIndex 0 matches the single address in the URL array.
        prefs.saveAll(new StringSetting(ConfigKey.ERC_URL_PHOTO_RCM_INFO_JS_ARR, "[\"" + server.getUrl() + "\"]"),
                new StringSetting(ConfigKey.ERC_DATA_RCM_PHOTO_JS_ARR, "[{\"id\":1,\"key\":\"pack1\",\"title\":\"Pack one\",\"version\":1,"
                        + "\"files\":[{\"version\":0,\"url\":\"aGlkZGVu\",\"path\":\"pack1.json\",\"serverIndex\":0,\"source\":\"test\"}]}]"));
        // Storage and media-image permissions are granted up front so the app can read and write
        // its photo folder.
        shadowOf(app).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.READ_MEDIA_IMAGES);
    }

    /**
     * Static so the static startApp can store it; it holds the last MainActivity built, which a
     * test recreates through it.
     */
    private static ActivityController<MainActivity> controller;

    private static MainActivity startApp() {
        // The splash is set up first, and its next started intent builds MainActivity, so
        // MainActivity gets exactly what the splash passes on; assertNotNull fails the test if the
        // splash started nothing.
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        Intent next = shadowOf(splash).getNextStartedActivity();
        assertNotNull(next);
        controller = Robolectric.buildActivity(MainActivity.class, next).setup();
        // Runs the main-looper work posted during setup before the activity is handed back.
        ShadowLooper.idleMainLooper();
        return controller.get();
    }

    /**
     * Polls done every 50 ms for up to 60 seconds of wall time, idling the main looper after each
     * sleep so that results posted by background work get delivered. The condition is checked
     * before the deadline, so one that turns true late still passes. A timeout fails with the
     * given label.
     */
    private static void waitFor(String what, BooleanSupplier done) throws InterruptedException {
        long end = System.currentTimeMillis() + 60000;
        while (!done.getAsBoolean()) {
            assertTrue("timed out waiting for " + what, System.currentTimeMillis() < end);
            Thread.sleep(50);
            ShadowLooper.idleMainLooper();
        }
    }

    /**
     * Returns the position of the album whose key is "pack1", or -1 when it is absent. Callers
     * wait for a value above 0, since position 0 of the drop-down is the downloaded-photos entry.
     */
    private static int packIndex(ArrayList<AlbumInfo> packs) {
        for (int i = 0; i < packs.size(); i++) {
            if ("pack1".equals(packs.get(i).key)) {
                return i;
            }
        }
        return -1;
    }

    private static PhotoRcmFragment photoPage(MainActivity main) {
        Fragment fragment = main.getSupportFragmentManager().findFragmentById(R.id.mainFrameContent);
        // Null when the main frame holds something other than MainFragment, for example after a
        // photo was opened.
        return fragment instanceof MainFragment ? ((MainFragment) fragment).getPhotoRcmPage() : null;
    }

    /**
     * Adapter positions of real photos only: null items and slot items (isSlot) are skipped. With
     * the items photo, slot, photo the result is [0, 2], and size() counts photos alone.
     */
    private static ArrayList<Integer> photoPositions(PhotoRcmFragment page) {
        ArrayList<Integer> positions = new ArrayList<>();
        for (int i = 0; i < page.photoAdapter.getItemCount(); i++) {
            PhotoItem item = page.photoAdapter.getItem(i);
            if (item != null && !item.isSlot) {
                positions.add(i);
            }
        }
        return positions;
    }

    /** Selects the photo at position in select mode, downloads it and waits for its file and row. */
    private static String download(MainActivity main, PhotoRcmFragment page, int position) throws InterruptedException {
        // The download count before the click, so the wait can look for exactly one more row.
        int before = LwpDatabase.FlickrDao.countDownloads();
        page.setSelectMode(true);
        page.photoAdapter.toggleSelection(position);
        // The name is read before downloadSelected, while the item at position is still the
        // selected one.
        String name = page.photoAdapter.getItem(position).getName();
        page.downloadSelected();
        // Done only when the file is in the app's folder, the database has the new row and no
        // dialog is showing, so the next download starts from a settled screen.
        waitFor(name, () -> new File(main.getMyFolderDir(), name).exists() && LwpDatabase.FlickrDao.countDownloads() == before + 1
                && !main.isDialogShowing());
        return name;
    }

    @Test
    public void packIsImportedShownAndTwoPhotosDownloadNewestFirst() throws Exception {
        // Four photos, so the import is complete once the photo count reaches 4.
        servePack(4);
        ownPremium();
        MainActivity main = startApp();
        // Select mode and downloads need premium, and the purchase check ends some time after
        // startup, hence the wait.
        waitFor("premium", main::isPremiumUser);
        // Obtains the database instance before the static DAO counts are polled.
        LwpDatabase.getInstance(main);
        waitFor("the pack's import", () -> LwpDatabase.PhotoRcmDao.countPhotoData(1, 1) == 4);
        PhotoRcmFragment page = photoPage(main);
        // The user opens the pack drop-down, which shows the pack list as it grew since, and picks the pack.
        waitFor("pack1 in the pack list", () -> {
            // Each poll toggles the drop-down, so it re-reads the pack list while the import adds
            // pack1; polling stops at the first toggle where pack1 shows.
            page.toggleAlbumList();
            return packIndex(page.albumAdapter.albums) > 0;
        });
        int pack = packIndex(page.albumAdapter.albums);
        // Both position and id are passed as the pack's index in the drop-down.
        page.binding.lvAlbums.performItemClick(null, pack, pack);
        waitFor("the pack's grid", () -> photoPositions(page).size() == 4);
        assertEquals("Pack one", page.binding.tvAlbumTitle.getText().toString());

        // Two downloads, one after the other: the later one is the newest.
        String first = download(main, page, photoPositions(page).get(0));
        // Positions 0 and 2 of photoPositions are the first and third photos, so the two downloads
        // are of different files, giving two rows and two files.
        String second = download(main, page, photoPositions(page).get(2));
        assertEquals(2, LwpDatabase.FlickrDao.countDownloads());
        assertEquals(2, main.getMyFolderDir().list().length);

        // The downloaded photos, the first entry of the pack drop-down: newest first.
        page.binding.lvAlbums.performItemClick(null, 0, 0);
        // Position 0 of the drop-down is the downloaded list; second was downloaded after first,
        // so it must come first.
        waitFor("the downloaded grid", () -> photoPositions(page).size() == 2);
        ArrayList<Integer> shown = photoPositions(page);
        assertEquals(second, page.photoAdapter.getItem(shown.get(0)).getName());
        assertEquals(first, page.photoAdapter.getItem(shown.get(1)).getName());

        // Cleaning the app's folder (once a day, at start) deletes the files the database doesn't know.
        File stray = new File(main.getMyFolderDir(), "stray.png");
        // A file in the folder with no download row, the kind the clean removes.
        assertTrue(stray.createNewFile());
        // A last-clean time of 0 puts the daily interval long in the past, so cleanMyFolder runs
        // the clean now instead of skipping it.
        PrefsManager.getInstance(main).putLong("time_clean_my_folder", 0L);
        main.cleanMyFolder();
        waitFor("the clean", () -> !stray.exists());
        // Files that have rows survive the clean.
        assertTrue(new File(main.getMyFolderDir(), first).exists());
        assertTrue(new File(main.getMyFolderDir(), second).exists());

        // A photo whose file is gone leaves the downloaded list, and its row the database, at the next load.
        assertTrue(new File(main.getMyFolderDir(), first).delete());
        // Reloading the shown album is what prunes: the grid drops to one photo and countDownloads
        // to 1.
        main.loadAlbumPhotos(page);
        waitFor("the shorter grid", () -> photoPositions(page).size() == 1);
        assertEquals(1, LwpDatabase.FlickrDao.countDownloads());
        shown = photoPositions(page);
        assertEquals(second, page.photoAdapter.getItem(shown.get(0)).getName());

        // A tap on a photo opens it on its own page.
        ((PhotoViewHolder) page.binding.rvPhotos.findViewHolderForAdapterPosition(shown.get(0))).binding.image.performClick();
        // Lets the fragment transaction from the tap run before the frame is checked.
        ShadowLooper.idleMainLooper();
        Fragment opened = main.getSupportFragmentManager().findFragmentById(R.id.mainFrameContent);
        // The message shows which fragment was found when the check fails.
        assertTrue(String.valueOf(opened), opened != null && !(opened instanceof MainFragment));
    }

    /** Scrolls the grid to its end and waits for the next page's load to end. */
    private static void scrollToEnd(PhotoRcmFragment page) throws InterruptedException {
        // Scrolls to the last adapter position, slots included, since getItemCount counts every
        // item.
        page.binding.rvPhotos.scrollToPosition(page.photoAdapter.getItemCount() - 1);
        ShadowLooper.idleMainLooper();
        // The listener is called directly with SCROLL_STATE_IDLE, the state that ends a scroll, to
        // run its end-of-list check.
        page.scrollListener.onScrollStateChanged(page.binding.rvPhotos, RecyclerView.SCROLL_STATE_IDLE);
        // Waits until the page reports loading as false.
        waitFor("the next page", () -> !page.loading);
    }

    /** 250 earlier downloads and a pack of 250: each grid pages on by 120 at its end until all 250 show, downloads newest first. */
    @Test
    public void downloadedListAndPackPageOnToTheEnd() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // The folder the app's downloads live in. A file is created for every row because the
        // first test shows that a row whose file is missing leaves the list at the next load.
        File myFolder = new File(app.getFilesDir(), "MyFolderDL");
        assertTrue(myFolder.mkdirs());
        LwpDatabase.getInstance(app);
        // 250 rows are added in order, dl0 to dl249, with ids "0" to "249", so dl249 is the
        // newest.
        for (int i = 0; i < 250; i++) {
            PhotoItem photo = new PhotoItem();
            photo.fileName = "dl" + i + ".png";
            assertTrue(new File(myFolder, photo.fileName).createNewFile());
            LwpDatabase.FlickrDao.addDownload(photo, String.valueOf(i));
        }
        // 250 photos with widths 41 to 290, served before the app starts.
        servePack(250);
        MainActivity main = startApp();
        PhotoRcmFragment page = photoPage(main);
        waitFor("the pack's import", () -> LwpDatabase.PhotoRcmDao.countPhotoData(1, 1) == 250);
        waitFor("pack1 in the pack list", () -> {
            page.toggleAlbumList();
            return packIndex(page.albumAdapter.albums) > 0;
        });
        int pack = packIndex(page.albumAdapter.albums);
        page.binding.lvAlbums.performItemClick(null, pack, pack);
        // The first page holds 120 of the 250.
        waitFor("the pack's first page", () -> photoPositions(page).size() == 120);
        // Pages of 120 give 120, then 240, then 250; the third scroll finds nothing more, so the
        // count must stay at 250.
        for (int scroll = 0; scroll < 3; scroll++) {
            scrollToEnd(page);
        }
        assertEquals(250, photoPositions(page).size());

        // The downloaded photos, the first entry of the pack drop-down.
        page.binding.lvAlbums.performItemClick(null, 0, 0);
        // The first page of downloads holds 120 items and starts with dl249, the last one added.
        waitFor("the downloaded list's first page", () -> photoPositions(page).size() == 120
                && "dl249.png".equals(page.photoAdapter.getItem(photoPositions(page).get(0)).getName()));
        for (int scroll = 0; scroll < 3; scroll++) {
            scrollToEnd(page);
        }
        ArrayList<Integer> shown = photoPositions(page);
        assertEquals(250, shown.size());
        for (int i = 0; i < 250; i++) {
            // Newest first: shown position i holds dl(249 - i), so position 0 is dl249 and
            // position 249 is dl0.
            assertEquals("dl" + (249 - i) + ".png", page.photoAdapter.getItem(shown.get(i)).getName());
        }
    }

    /** Serves the folder "videos1" as video pack 2, starts the app and opens the home page's video tab. */
    private MainActivity openVideoPage() throws Exception {
        // Serves the whole temporary folder, so the caller must make videos1 before this call.
        server = new ContentServer(folder.getRoot()).start(0);
        Application app = RuntimeEnvironment.getApplication();
        PrefsManager prefs = PrefsManager.getInstance(app);
        // The video entry's key, videos1, names the served folder; it uses the same server list as
        // the photos.
        prefs.saveAll(new StringSetting(ConfigKey.ERC_URL_PHOTO_RCM_INFO_JS_ARR, "[\"" + server.getUrl() + "\"]"),
                new StringSetting(ConfigKey.ERC_ENC_DATA_VIDEO_RCM_JS_ARR, "[{\"id\":2,\"key\":\"videos1\",\"name\":\"Clips\",\"version\":1,"
                        + "\"files\":[{\"version\":0,\"url\":\"aGlkZGVu\",\"path\":\"videos1.json\",\"serverIndex\":0,\"source\":\"test\"}]}]"));
        MainActivity main = startApp();
        MainFragment home = (MainFragment) main.getSupportFragmentManager().findFragmentById(R.id.mainFrameContent);
        home.getView().findViewById(R.id.mainTabVideos).performClick();
        ShadowLooper.idleMainLooper();
        // Before loadVideoRcm nothing has loaded the video pack list, so the empty text shows.
        assertEquals("no video pack yet", android.view.View.VISIBLE, home.getVideoRcmPage().tvEmpty.getVisibility());
        // What the app does once a fetched config brings a new video pack list.
        main.loadVideoRcm("FetchedRemoteConfig");
        return main;
    }

    /** A video pack of 130: the video page shows 120, and the rest at the grid's end. */
    @Test
    public void videoPagePagesOnAtTheGridsEnd() throws Exception {
        // 130 one-byte clips holding the byte values 0 to 129, so each file differs.
        File videos = folder.newFolder("videos1");
        for (int i = 0; i < 130; i++) {
            java.nio.file.Files.write(new File(videos, "clip" + i + ".mp4").toPath(), new byte[]{(byte) i});
        }
        MainActivity main = openVideoPage();
        VideoRcmFragment page = ((MainFragment) main.getSupportFragmentManager().findFragmentById(R.id.mainFrameContent)).getVideoRcmPage();
        // The first page stops at 120 of the 130.
        waitFor("the first page", () -> page.videoAdapter.getItemCount() == 120);
        // Position 119 is the last one on the first page.
        page.rvVideos.scrollToPosition(119);
        ShadowLooper.idleMainLooper();
        page.scrollListener.onScrollStateChanged(page.rvVideos, RecyclerView.SCROLL_STATE_IDLE);
        waitFor("the next page", () -> !page.loading);
        // 120 plus the remaining 10 makes 130.
        assertEquals(130, page.videoAdapter.getItemCount());
    }

    /**
     * A video pack of two on the server: the home page's video page lists both, a tap opens one on
     * the video screen, which downloads it into the video folder; Back and a recreation return to
     * the video page.
     */
    @Test
    public void videoPageListsThePackAndOneVideoDownloads() throws Exception {
        File videos = folder.newFolder("videos1");
        // 40000 bytes, each the low 8 bits of its index, so the downloaded copy can be compared
        // byte for byte.
        byte[] clip = new byte[40000];
        for (int i = 0; i < clip.length; i++) {
            clip[i] = (byte) i;
        }
        java.nio.file.Files.write(new File(videos, "clip1.mp4").toPath(), clip);
        // A second, three-byte clip so the pack has two entries.
        java.nio.file.Files.write(new File(videos, "clip2.mp4").toPath(), new byte[]{1, 2, 3});
        MainActivity main = openVideoPage();
        MainFragment home = (MainFragment) main.getSupportFragmentManager().findFragmentById(R.id.mainFrameContent);
        VideoRcmFragment page = home.getVideoRcmPage();
        waitFor("the pack's two videos", () -> page.videoAdapter.getItemCount() == 2);
        assertTrue(page.isVisible());
        // The title shows the pack's key, videos1, and not its name "Clips".
        assertEquals("videos1", page.tvPackTitle.getText().toString());

        // Tapping the first row opens the video screen for that video.
        page.rvVideos.findViewHolderForAdapterPosition(0).itemView.performClick();
        waitFor("the video screen", () -> main.getSupportFragmentManager().findFragmentById(R.id.mainFrameContent) instanceof VideoDetailFragment);
        VideoDetailFragment screen = (VideoDetailFragment) main.getSupportFragmentManager().findFragmentById(R.id.mainFrameContent);
        // The video at adapter position 0, the one tapped; its name and url locate both files.
        VideoItem video = page.videoAdapter.videos.get(0);
        screen.getView().findViewById(R.id.previewDownload).performClick();
        // Saved under the video's name in the app's video temp folder.
        File saved = new File(main.getVideoTmpDir(), video.name);
        // The served file is the url's last path segment inside videos1; a url ending in
        // /clip1.mp4 gives clip1.mp4.
        File served = new File(videos, video.url.substring(video.url.lastIndexOf('/') + 1));
        // The toast marks the end of the download; only then are the progress and the bytes
        // checked.
        waitFor("the download", () -> main.getString(R.string.msg_video_downloaded).equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("100%", screen.tvProgress.getText().toString());
        assertTrue(java.util.Arrays.equals(java.nio.file.Files.readAllBytes(served.toPath()),
                java.nio.file.Files.readAllBytes(saved.toPath())));

        // Back from the video screen must return to MainFragment on the video tab.
        main.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        ShadowLooper.idleMainLooper();
        MainFragment back = (MainFragment) main.getSupportFragmentManager().findFragmentById(R.id.mainFrameContent);
        assertEquals(MainFragment.PAGE_VIDEO_RCM, back.currentPage);
        waitFor("the video page again", () -> back.getVideoRcmPage() != null && back.getVideoRcmPage().videoAdapter.getItemCount() == 2);

        // Recreation goes through the static controller from startApp; the new activity's
        // MainFragment must restore the video tab and list both videos again.
        controller.recreate();
        ShadowLooper.idleMainLooper();
        MainFragment recreated = (MainFragment) controller.get().getSupportFragmentManager().findFragmentById(R.id.mainFrameContent);
        assertEquals(MainFragment.PAGE_VIDEO_RCM, recreated.currentPage);
        waitFor("the recreated video page", () -> recreated.getVideoRcmPage() != null && recreated.getVideoRcmPage().isVisible()
                && recreated.getVideoRcmPage().videoAdapter.getItemCount() == 2);
    }
}
