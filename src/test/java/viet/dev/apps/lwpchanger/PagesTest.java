/*
 * Drives MainActivity through every page code in PAGES, starting from a fresh install with one
 * stored album holding one photo, and checks which fragment fills the main frame. setUp writes the
 * album and photo rows. start launches the splash screen and follows the intent it starts into
 * MainActivity. Each test then sets currentTab and calls setFragmentFromState with a bundle from
 * state(). The first test also checks showFragmentForType and the back key for each row. The
 * second recreates the activity through the controller in the holder and reads the page from the
 * new instance each time.
 */
package viet.dev.apps.lwpchanger;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;

import androidx.fragment.app.Fragment;

import java.io.File;
import java.util.Arrays;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import viet.dev.apps.lwpchanger.activities.MainActivity;
import viet.dev.apps.lwpchanger.activities.SplashActivity;

/**
 * The pages MainActivity opens by page code (showFragmentForType, setFragmentFromState), the back
 * key on each (dispatchKeyEvent), and the page coming back when the activity is recreated.
 */
@RunWith(RobolectricTestRunner.class)
public class PagesTest {
    /**
     * Filled in setUp. Its id comes from the database insert, and state() puts this object into
     * every bundle.
     */
    private AlbumSettings album;

    /** The saved state a page of the stored album leaves (album, photo 0, opened from the album page). */
    private Bundle state() {
        // Position 0 is the album's only photo. The from-page value 2 is the album page's code in
        // PAGES.
        Bundle b = new Bundle();
        b.putSerializable("EXTRA_ALBUM_LIVE", album);
        b.putInt("EXTRA_POS_PHOTO_LIVE", 0);
        b.putInt("EXTRA_FROM_FRAGMENT", 2);
        // A new Bundle is built on each call, so every open in the loops gets its own copy rather
        // than one an earlier page changed.
        Bundle inner = new Bundle();
        inner.putSerializable("EXTRA_ALBUM_LIVE", album);
        b.putBundle("EXTRA_SAVE_INSTANCE_STATE", inner);
        return b;
    }

    @Before
    public void setUp() throws Exception {
        FreshInstall.reset();
        // One stored album with one photo, for the album, detail and crop pages.
        Application app = RuntimeEnvironment.getApplication();
        // createNewFile leaves the photo empty; these tests only check which page opens, not what
        // it draws.
        File folder = new File(app.getExternalFilesDir(null), "Pictures");
        folder.mkdirs();
        new File(folder, "a.png").createNewFile();
        // Called with the app context before the static DAO calls that follow.
        LwpDatabase.getInstance(app);
        album = new AlbumSettings(0);
        album.title = "";
        album.numPhoto = 1;
        album.currentPhoto = -1;
        // insertAlbum returns the row id as a long, narrowed to int for the album's id field. The
        // photo row below is keyed by that id.
        album.id = (int) LwpDatabase.AlbumLiveDao.insertAlbum(album);
        LwpDatabase.PhotoLiveDao.insertPhotoLive(album.id, "a.png", folder.getAbsolutePath(), 0, -1);
    }

    /**
     * Returns the simple class name of the fragment in mainFrameContent, or the text "null" for an
     * empty frame, so assertions compare directly against the PAGES strings.
     */
    private static String page(MainActivity main) {
        Fragment f = main.getSupportFragmentManager().findFragmentById(R.id.mainFrameContent);
        return f == null ? "null" : f.getClass().getSimpleName();
    }

    /**
     * Goes through SplashActivity as a real launch does. The controller is handed back through
     * holder[0] because the method's return value is the activity, and recreate later needs the
     * controller.
     */
    private static MainActivity start(ActivityController<MainActivity>[] holder) {
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        Intent next = shadowOf(splash).getNextStartedActivity();
        holder[0] = Robolectric.buildActivity(MainActivity.class, next).setup();
        // Runs posted work, such as fragment transactions, before the caller reads the page.
        ShadowLooper.idleMainLooper();
        return holder[0].get();
    }

    /**
     * Sends a full press and release of the back key, then idles so that any page switch it posts
     * has run.
     */
    private static void back(MainActivity main) {
        main.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        main.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        ShadowLooper.idleMainLooper();
    }

    /** Each row: page code, the page it opens, the page the back key leads to. */
    private static final Object[][] PAGES = {
            {2, "EditAlbumFragment", "MainFragment"},
            {3, "VideoDetailFragment", "MainFragment"},
            {4, "PhotoDetailFragment", "EditAlbumFragment"},
            {5, "PreviewFragment", "MainFragment"},
            {6, "EditOneFolderFragment", "MainFragment"},
            {7, "OneFolderFragment2", "MainFragment"},
            // The crop page of the album's first photo (the album page of code 2 loaded the list).
            {10, "CropImageFragment", "EditAlbumFragment"},
            {11, "DownloadFlickrFragment", "MainFragment"},
            {13, "AdvancedSettingsFragment", "MainFragment"},
            {14, "EventFactory", "EditAlbumFragment"},
            {15, "FlickrFragment", "MainFragment"},
            {18, "ProviderFileListFragment", "MainFragment"},
            {19, "SlideshowFragment", "MainFragment"},
            {0, "MainFragment", null},
    };

    @Test
    public void everyPageOpensAndBackLandsWhereTheCodeSays() throws Exception {
        // One-slot array through which start returns the controller.
        @SuppressWarnings("unchecked") ActivityController<MainActivity>[] holder = new ActivityController[1];
        MainActivity main = start(holder);
        assertEquals("MainFragment", page(main));
        // A key's release reaches the focused view, as its press does.
        android.view.View focused = main.findViewById(R.id.mainFrameContent);
        focused.setFocusableInTouchMode(true);
        focused.requestFocus();
        java.util.List<Integer> seen = new java.util.ArrayList<>();
        // ArrayList.add always returns true, so the listener returns false: it records each action
        // and leaves the event unconsumed.
        focused.setOnKeyListener((view, keyCode, event) -> !seen.add(event.getAction()));
        main.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_ENTER));
        main.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_ENTER));
        // If dispatchKeyEvent dropped the release, the list would hold only ACTION_DOWN.
        assertEquals(Arrays.asList(KeyEvent.ACTION_DOWN, KeyEvent.ACTION_UP), seen);
        for (Object[] row : PAGES) {
            int code = (Integer) row[0];
            // currentTab is set before setFragmentFromState; the assertion then expects the page
            // named in the row.
            main.currentTab = code;
            main.setFragmentFromState(state());
            ShadowLooper.idleMainLooper();
            assertEquals("restore code " + code, row[1], page(main));
            // showFragmentForType takes 0, 2, 4, 6, 7, 13, 14; other codes open the home page.
            main.showFragmentForType(state(), code);
            ShadowLooper.idleMainLooper();
            // Code 5 is not in the list, so MainFragment is expected, and the preview page is
            // restored again before back is tested. Code 4 is in the list, so the detail page
            // stays.
            boolean accepted = Arrays.asList(0, 2, 4, 6, 7, 13, 14).contains(code);
            assertEquals("type code " + code, accepted ? row[1] : "MainFragment", page(main));
            if (!accepted) {
                main.currentTab = code;
                main.setFragmentFromState(state());
                ShadowLooper.idleMainLooper();
            }
            // For row 0 (the last row) no page is named, so back must finish the activity. Every
            // other row expects the page in its third column.
            back(main);
            if (row[2] == null) {
                assertTrue("back on the home page leaves the app", main.isFinishing());
            } else {
                assertEquals("back from code " + code, row[2], page(main));
                assertFalse(main.isFinishing());
            }
        }
    }

    @Test
    public void recreationBringsBackThePage() throws Exception {
        @SuppressWarnings("unchecked") ActivityController<MainActivity>[] holder = new ActivityController[1];
        MainActivity main = start(holder);
        for (Object[] row : PAGES) {
            int code = (Integer) row[0];
            // The crop page reads its photo from the album list the album page loads.
            if (code == 10) {
                main.currentTab = 2;
                main.setFragmentFromState(state());
                ShadowLooper.idleMainLooper();
            }
            main.currentTab = code;
            main.setFragmentFromState(state());
            ShadowLooper.idleMainLooper();
            assertEquals("opened code " + code, row[1], page(main));
            // A wallpaper set running on the detail page is reported once the page is back.
            main.isSettingWallpaper = code == 4;
            // recreate replaces the activity, so main is fetched again from the controller.
            holder[0].recreate();
            ShadowLooper.idleMainLooper();
            main = holder[0].get();
            assertEquals("recreated code " + code, row[1], page(main));
            if (code == 4) {
                // The flag is set only for code 4 and set false for every other row. The toast
                // check therefore applies only to the detail page.
                assertFalse(main.isSettingWallpaper);
                assertEquals(main.getString(R.string.msg_set_as_wp_success), ShadowToast.getTextOfLatestToast());
            }
        }
    }
}
