package viet.dev.apps.lwpchanger;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Intent;

import androidx.fragment.app.Fragment;

import java.awt.image.BufferedImage;
import java.io.File;
import java.util.ArrayList;
import java.util.function.BooleanSupplier;

import javax.imageio.ImageIO;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import contentserver.ContentServer;
import viet.dev.apps.lwpchanger.activities.MainActivity;
import viet.dev.apps.lwpchanger.activities.SplashActivity;

/**
 * Recommended photo packs (J10) and downloaded photos (J12) from the app's start, against the
 * stand-in content server on 127.0.0.1 serving a folder that holds a pack of four photos.
 */
@RunWith(RobolectricTestRunner.class)
public class RcmPacksTest {

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    private ContentServer server;

    @After
    public void stopServer() {
        if (server != null) {
            server.stop();
        }
    }

    /** Starts the server on a folder with pack "pack1" of four photos and stores the config naming it. */
    private void serveFourPhotoPack() throws Exception {
        File pack = folder.newFolder("pack1");
        for (int i = 1; i <= 4; i++) {
            BufferedImage image = new BufferedImage(40 + i, 60, BufferedImage.TYPE_INT_RGB);
            image.setRGB(0, 0, 0x102030 * i);
            ImageIO.write(image, "png", new File(pack, "photo" + i + ".png"));
        }
        server = new ContentServer(folder.getRoot()).start(0);
        Application app = RuntimeEnvironment.getApplication();
        // The config as a fetch stores it: the server list and the pack list. The pack file's
        // hidden path is handed in decoded ("path"), as SecretUtils can't decode here.
        PrefsManager.getInstance(app);
        android.preference.PreferenceManager.getDefaultSharedPreferences(app).edit()
                .putString(ConfigKey.ERC_URL_PHOTO_RCM_INFO_JS_ARR.key, "[\"" + server.getUrl() + "\"]")
                .putString(ConfigKey.ERC_DATA_RCM_PHOTO_JS_ARR.key, "[{\"id\":1,\"key\":\"pack1\",\"title\":\"Pack one\",\"version\":1,"
                        + "\"files\":[{\"version\":0,\"url\":\"aGlkZGVu\",\"path\":\"pack1.json\",\"serverIndex\":0,\"source\":\"test\"}]}]")
                .commit();
        shadowOf(app).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.READ_MEDIA_IMAGES);
    }

    private static MainActivity startApp() {
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        Intent next = shadowOf(splash).getNextStartedActivity();
        assertNotNull(next);
        MainActivity main = Robolectric.buildActivity(MainActivity.class, next).setup().get();
        ShadowLooper.idleMainLooper();
        return main;
    }

    private static void waitFor(String what, BooleanSupplier done) throws InterruptedException {
        long end = System.currentTimeMillis() + 30000;
        while (!done.getAsBoolean()) {
            assertTrue("timed out waiting for " + what, System.currentTimeMillis() < end);
            Thread.sleep(50);
            ShadowLooper.idleMainLooper();
        }
    }

    private static PhotoRcmFragment photoPage(MainActivity main) {
        Fragment fragment = main.getSupportFragmentManager().findFragmentById(R.id.mainFrameContent);
        return fragment instanceof MainFragment ? ((MainFragment) fragment).getPhotoRcmPage() : null;
    }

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

    @Test
    public void packIsImportedShownAndTwoPhotosDownloadNewestFirst() throws Exception {
        serveFourPhotoPack();
        MainActivity main = startApp();
        LwpDatabase.getInstance(main);
        System.out.println("DIAG js=" + main.getPhotoJsArray() + " infos=" + main.getAlbumInfos() + " cached=" + main.getCachedItems()
                + " net=" + viet.dev.apps.lwpchanger.app.MyApplication.isNetworkAvailable() + " loading=" + main.isLoadingAlbumRcm
                + " frag=" + photoPage(main) + " server=" + main.getServerUrl(0));
        waitFor("the pack's import", () -> LwpDatabase.PhotoRcmDao.countPhotoData(1, 1) == 4);
        PhotoRcmFragment page = photoPage(main);
        // The user picks the pack in the pack drop-down.
        ArrayList<AlbumInfo> packs = main.getCachedItems();
        int pack = -1;
        for (int i = 0; i < packs.size(); i++) {
            if ("pack1".equals(packs.get(i).key)) {
                pack = i;
            }
        }
        assertTrue(packs.toString(), pack > 0);
        page.binding.lvAlbums.performItemClick(null, pack, pack);
        waitFor("the pack's grid", () -> photoPositions(page).size() == 4);
        assertEquals("Pack one", page.binding.tvAlbumTitle.getText().toString());

        page.setSelectMode(true);
        ArrayList<Integer> positions = photoPositions(page);
        page.photoAdapter.toggleSelection(positions.get(0));
        page.photoAdapter.toggleSelection(positions.get(2));
        String first = page.photoAdapter.getItem(positions.get(0)).getName();
        String third = page.photoAdapter.getItem(positions.get(2)).getName();
        page.downloadSelected();
        waitFor("the two files", () -> new File(main.getMyFolderDir(), first).exists() && new File(main.getMyFolderDir(), third).exists()
                && LwpDatabase.FlickrDao.countDownloads() == 2);
        assertEquals(2, main.getMyFolderDir().list().length);

        LoadResult downloaded = LwpDatabase.FlickrDao.loadDownloads(main, 120);
        assertEquals(2, downloaded.items.size());
        assertEquals(third, downloaded.items.get(0).getName());
        assertEquals(first, downloaded.items.get(1).getName());
    }
}
