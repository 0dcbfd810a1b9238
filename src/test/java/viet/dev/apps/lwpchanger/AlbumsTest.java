/*
 * Robolectric walkthroughs of the album screens, started from SplashActivity. The first test
 * creates an album, fills it, reorders it, reopens it after recreation, hits the album limit and
 * deletes it. The second plays, pauses and edits a stored album of five photos, then adds a
 * downloaded photo. Setup writes three small PNGs to a Pictures folder on external storage for
 * both tests. Each step taps the real views, then polls the main looper until the expected
 * fragment, list or SQLite state appears. storedOrder and count read the database directly with
 * raw SQL, so each check sees what was stored, not only what the screen shows.
 */
package viet.dev.apps.lwpchanger;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AlertDialog;
import android.app.Application;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import viet.dev.apps.lwpchanger.activities.MainActivity;
import viet.dev.apps.lwpchanger.activities.SplashActivity;

/**
 * Jobs J2 and J3 as a user meets them: from the app's start, the albums tab of the home page
 * creates an album, its editor adds photos from a folder of the device's storage and moves one,
 * and everything is read back from SQLite after the activity is recreated. A free user's second
 * album brings the upgrade-or-rewarded-ad prompt; deleting the album removes its rows.
 */
@RunWith(RobolectricTestRunner.class)
public class AlbumsTest {

    /**
     * The external-storage folder holding the test photos, shared by setup and both tests.
     */
    private File folder;

    @Before
    public void writePhotos() throws Exception {
        FreshInstall.reset();
        AdPolicy.getInstance().setDisableAllInters(true); // as ERC_DIS_ALL_INTERS_BOOL does: the gates go on at once (AdsTest shows them)
        Application app = RuntimeEnvironment.getApplication();
        // Read and write are granted so the gallery can list the folder and the app can read its
        // files.
        shadowOf(app).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE);
        folder = new File(Environment.getExternalStorageDirectory(), "Pictures/Trip");
        // mkdirs() is false when the folder already exists, so an existing directory passes too.
        assertTrue(folder.mkdirs() || folder.isDirectory());
        int[] colors = {0xffff0000, 0xff00ff00, 0xff0000ff};
        String[] names = {"a.png", "b.png", "c.png"};
        for (int i = 0; i < names.length; i++) {
            Bitmap bitmap = Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888);
            // Each bitmap gets its own fill colour, so the three files differ in content as well
            // as name.
            bitmap.eraseColor(colors[i]);
            try (FileOutputStream out = new FileOutputStream(new File(folder, names[i]))) {
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
            }
        }
    }

    @Test
    public void createFillMoveReopenLimitAndDelete() throws Exception {
        ActivityController<MainActivity> controller = startApp();
        MainActivity main = controller.get();
        AlbumListFragment list = albumPage(main);
        // A fresh install starts with no albums.
        assertEquals(0, list.adapter.getItemCount());

        // Create: the add button opens the name dialog; OK stores the album and opens its editor.
        list.binding.addAlbumButton.performClick();
        idle();
        list.dialogBinding.albumNameInput.setText("Holiday");
        list.dialogBinding.buttons.okButton.performClick();
        EditAlbumFragment editor = waitForFragment(main, EditAlbumFragment.class);
        assertEquals("Holiday", editor.album.title);
        // The id is kept for the SQL checks below, which query by it and so still apply after
        // recreation.
        long albumId = editor.album.id;
        assertEquals(1, count("tblAlbumLiveWallpaper", "title='Holiday'"));

        // The new album's editor asks where photos come from: a folder of the device.
        waitFor(() -> editor.actionDialog != null && editor.actionDialog.isShowing());
        editor.actionDialogBinding.btnAlbum.performClick();
        AlbumFragments.GalleryFragment gallery = waitForFragment(main, AlbumFragments.GalleryFragment.class);
        // indexOf compares String.valueOf of each item, so a row must read exactly Trip.
        waitFor(() -> gallery.listView.getAdapter() != null && indexOf(gallery.listView, "Trip") >= 0);
        // Tapping the folder row switches the same ListView to that folder's three photos, which
        // are then all checked before Add.
        clickRow(gallery.listView, indexOf(gallery.listView, "Trip"));
        assertEquals(3, gallery.listView.getAdapter().getCount());
        for (int i = 0; i < 3; i++) {
            gallery.listView.setItemChecked(i, true);
        }
        gallery.addButton.performClick();

        // The editor shown after Add is a new instance, so the one shown before it is excluded
        // from the wait.
        EditAlbumFragment filled = waitForFragment(main, EditAlbumFragment.class, editor);
        waitFor(() -> photoNames(filled).size() == 3);
        assertEquals("[a.png, b.png, c.png]", photoNames(filled).toString());
        // The grid and the stored rows agree on the order the photos were added: a, b, c.
        assertEquals("[a.png, b.png, c.png]", storedOrder(albumId).toString());

        // Move: in edit mode the third photo's number is tapped and 1 typed.
        filled.binding.cbEditMode.performClick();
        idle();
        RecyclerView grid = filled.binding.recyclerView;
        // Positions come from the adapter with ad slots skipped, so the tapped cell belongs to
        // c.png.
        int third = adapterPositionOf(filled, "c.png");
        View cell = viewAt(grid, third);
        ((ItemPhotoBinding) ((GridViewHolder) grid.getChildViewHolder(cell)).binding).layoutPosition.performClick();
        idle();
        // Typing 1 moves c to the front and shifts the rest down: [a, b, c] becomes [c, a, b].
        filled.positionBinding.etPosition.setText("1");
        filled.positionBinding.buttons.btnOk.performClick();
        // The new order is polled, since the write may finish after the click returns.
        waitFor(() -> storedOrder(albumId).toString().equals("[c.png, a.png, b.png]"));

        // Recreated, the home page reads the album back; its cover opens the editor in the new order.
        filled.binding.btnBack.performClick();
        idle();
        // recreate() destroys and rebuilds the activity, so main and the album page are fetched
        // again, and the album has to come back from what was stored.
        controller.recreate();
        main = controller.get();
        idle();
        list = albumPage(main);
        // This copy does not change, so the lambdas below can read it even though list is
        // reassigned.
        AlbumListFragment shown = list;
        waitFor(() -> shown.adapter.getItemCount() == 1);
        View row = viewAt(shown.binding.recyclerView, 0);
        AlbumItemBinding rowBinding = (AlbumItemBinding) ((AlbumViewHolder) shown.binding.recyclerView.getChildViewHolder(row)).binding;
        assertEquals("Holiday", rowBinding.titleText.getText().toString());
        assertEquals(main.getString(R.string.format_num_photo_album, 3), rowBinding.photoCountText.getText().toString());
        // The cover stays on the first photo added, which the move did not change.
        assertEquals(new File(folder, "a.png").getAbsolutePath(), shown.adapter.getItem(0).urlCover);
        rowBinding.coverImage.performClick();
        EditAlbumFragment reopened = waitForFragment(main, EditAlbumFragment.class);
        waitFor(() -> photoNames(reopened).size() == 3);
        assertEquals("[c.png, a.png, b.png]", photoNames(reopened).toString());

        // A free user's second album: the prompt shows, and cancelling it stores nothing.
        reopened.binding.btnBack.performClick();
        idle();
        list = albumPage(main);
        list.binding.addAlbumButton.performClick();
        idle();
        // getLatestAlertDialog returns the most recently created AlertDialog, which here is the
        // limit prompt.
        AlertDialog prompt = ShadowAlertDialog.getLatestAlertDialog();
        assertNotNull(prompt);
        assertEquals(main.getString(R.string.msg_limit_album),
                shadowOf(prompt).getMessage().toString());
        prompt.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        idle();
        // There is still one row with typeAlbum=0, so cancelling stored no second album.
        assertEquals(1, count("tblAlbumLiveWallpaper", "typeAlbum=0"));

        // Delete: the row's delete button and the confirmation remove the album and its photos.
        AlbumListFragment page = list;
        View first = viewAt(page.binding.recyclerView, 0);
        ((AlbumItemBinding) ((AlbumViewHolder) page.binding.recyclerView.getChildViewHolder(first)).binding).deleteButton.performClick();
        idle();
        AlertDialog confirm = ShadowAlertDialog.getLatestAlertDialog();
        confirm.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idle();
        assertEquals(0, count("tblAlbumLiveWallpaper", "id=" + albumId));
        assertEquals(0, count("tblPhotoLiveWallpaper", "idAlbum=" + albumId));
        // The adapter is empty too, so the list refreshed without a restart.
        assertEquals(0, page.adapter.getItemCount());
    }

    @Test
    public void playNextPauseAndTheEditorsMenus() throws Exception {
        // An album of five photos, stored before the start. The stored config (as a fetch leaves it)
        // puts a free user's first native-ad slot after four photos.
        PrefsManager.getInstance(RuntimeEnvironment.getApplication()).saveAll(
                new CountStat(ConfigKey.ERC_NUM_NATIVE_AD_INT, 3),
                new CountStat(ConfigKey.ERC_NUM_SHOW_NATIVE_GRID_INT, 8),
                new CountStat(ConfigKey.ERC_START_INDEX_NATIVE_GRID_INT, 4));
        // The database is obtained before the DAO inserts below.
        LwpDatabase.getInstance(RuntimeEnvironment.getApplication());
        String[] names = {"a.png", "b.png", "c.png", "d.png", "e.png"};
        // d and e are byte copies of a, which gives five files in the folder without making new
        // bitmaps.
        for (int i = 3; i < names.length; i++) {
            java.nio.file.Files.copy(new File(folder, "a.png").toPath(), new File(folder, names[i]).toPath());
        }
        AlbumSettings stored = new AlbumSettings(0);
        stored.title = "Seaside";
        stored.numPhoto = names.length;
        stored.currentPhoto = 0;
        stored.urlCover = new File(folder, "a.png").getAbsolutePath();
        // The returned id links each photo row below to this album; indexes 0 to 4 set the
        // starting order a to e.
        long albumId = LwpDatabase.AlbumLiveDao.insertAlbum(stored);
        for (int i = 0; i < names.length; i++) {
            LwpDatabase.PhotoLiveDao.insertPhotoLive(albumId, names[i], folder.getAbsolutePath(), i, 0);
        }

        // And one downloaded photo: the app's download folder and its table.
        Application app = RuntimeEnvironment.getApplication();
        File downloads = new File(app.getFilesDir(), "MyFolderDL");
        assertTrue(downloads.mkdirs() || downloads.isDirectory());
        // The downloaded file is a copy of a.png in the app's own files dir under MyFolderDL,
        // recorded through FlickrDao with the id 1 so the downloaded list can show it.
        java.nio.file.Files.copy(new File(folder, "a.png").toPath(), new File(downloads, "f.png").toPath());
        PhotoItem downloaded = new PhotoItem();
        downloaded.fileName = "f.png";
        LwpDatabase.FlickrDao.addDownload(downloaded, "1");

        MainActivity main = startApp().get();
        AlbumListFragment list = albumPage(main);
        // The stored album must be the only row before position 0's binding is read.
        waitFor(() -> list.adapter.getItemCount() == 1);
        AlbumItemBinding row = rowBinding(list);
        assertEquals(View.VISIBLE, row.playButton.getVisibility());

        // Play: the lockscreen turns on and the service is asked to start this album.
        row.playButton.performClick();
        idle();
        // The play tap only records a service start; runService then runs the service itself.
        Intent start = shadowOf(app).getNextStartedService();
        assertNotNull(start);
        assertEquals("viet.dev.apps.lwpchanger.lockscreen.ACTION_START_NEW_ALBUM_LOCKSCREEN", start.getAction());
        assertEquals(albumId, start.getLongExtra("EXTRA_ID_ALBUM_LIVE", -1));
        // The tap itself sets the activity's lockscreen flag and album, before the service has
        // run.
        assertTrue(main.lockscreenActive);
        assertTrue(main.isLockscreenAlbum(albumId));
        runService(start);
        waitFor(() -> !main.isDialogShowing());
        // The row binding is fetched again after every state change, since the holder at position
        // 0 may be rebound or replaced.
        row = rowBinding(list);
        assertEquals(View.VISIBLE, row.pauseButton.getVisibility());
        assertEquals(View.GONE, row.playButton.getVisibility());

        // Next, then pause.
        row.nextButton.performClick();
        idle();
        Intent next = shadowOf(app).getNextStartedService();
        // Each getNextStartedService call takes the next recorded start, so this is the intent the
        // next tap sent.
        assertEquals("viet.dev.apps.lwpchanger.lockscreen.ACTION_FORCE_NEXT_WP", next.getAction());
        runService(next);
        waitFor(() -> !main.isDialogShowing());
        rowBinding(list).pauseButton.performClick();
        idle();
        assertTrue(!main.lockscreenActive);
        // Pause stops the service instead of sending it a command; the stop is recorded and
        // consumed here.
        assertNotNull(shadowOf(app).getNextStoppedService());
        assertEquals(View.VISIBLE, rowBinding(list).playButton.getVisibility());

        // The editor: five photos and, for a free user, an ad slot after the fourth.
        rowBinding(list).coverImage.performClick();
        EditAlbumFragment editor = waitForFragment(main, EditAlbumFragment.class);
        waitFor(() -> photoNames(editor).size() == 5);
        // The message prints the activity's three ad-slot counts, so a failing run shows the
        // config in effect.
        assertTrue("ad slots: " + main.getNativeStartIndex() + "/" + main.getNativeGridCount() + "/" + main.getNativeAdCount(),
                editor.photoAdapter.items.get(4).isViewType());

        // Rename through the options popup.
        editor.binding.btnMore.performClick();
        editor.optionsPopupBinding.btnRename.performClick();
        editor.renameBinding.etAlbumName.setText("Beach");
        editor.renameBinding.buttons.btnOk.performClick();
        // The count is read with no wait, so the title must be stored by the time OK's click
        // returns.
        assertEquals(1, count("tblAlbumLiveWallpaper", "title='Beach'"));

        // A photo's menu: delete the second photo.
        photoCell(editor, "b.png").btnMenu.performClick();
        editor.cropPopupBinding.btnDelete.performClick();
        idle();
        // The stored order and the grid both lose b and keep the remaining photos in order.
        assertEquals("[a.png, c.png, d.png, e.png]", storedOrder(albumId).toString());
        assertEquals("[a.png, c.png, d.png, e.png]", photoNames(editor).toString());

        // Set now: the lockscreen is off, so it turns on and the service is asked for this photo.
        photoCell(editor, "d.png").btnMenu.performClick();
        editor.cropPopupBinding.btnSetNow.performClick();
        idle();
        Intent now = shadowOf(app).getNextStartedService();
        assertNotNull(now);
        assertEquals("viet.dev.apps.lwpchanger.lockscreen.ACTION_FORCE_NOW", now.getAction());
        // The set-now tap itself turns the lockscreen on for this album; this intent is not run
        // through the service.
        assertTrue(main.lockscreenActive && main.isLockscreenAlbum(albumId));

        // Crop opens the crop editor for the photo; the saved crop is cleared from the photo's menu.
        photoCell(editor, "c.png").btnMenu.performClick();
        editor.cropPopupBinding.btnCrop.performClick();
        CropImageFragment crop = waitForFragment(main, CropImageFragment.class);
        // Save is pressed only once pendingLoad is false.
        waitFor(() -> !crop.pendingLoad);
        crop.binding.btnSave.performClick();
        // Saving returns to a new editor instance, which is found by excluding the old one.
        EditAlbumFragment back = waitForFragment(main, EditAlbumFragment.class, editor);
        waitFor(() -> photoNames(back).size() == 4);
        // The crop is looked up by file name and folder: the saved text parses into valid
        // CropData, and the photo row gets a positive idCrop.
        assertTrue(new CropData(LwpDatabase.CropDao.findCropText("c.png", folder.getAbsolutePath())).isValid());
        assertEquals(1, count("tblPhotoLiveWallpaper", "fileName='c.png' AND idCrop>0"));
        photoCell(back, "c.png").btnMenu.performClick();
        back.cropPopupBinding.btnClearCrop.performClick();
        // Clearing empties the stored crop text, and no row for c.png keeps a positive idCrop.
        waitFor(() -> android.text.TextUtils.isEmpty(LwpDatabase.CropDao.findCropText("c.png", folder.getAbsolutePath())));
        assertEquals(0, count("tblPhotoLiveWallpaper", "fileName='c.png' AND idCrop>0"));

        // The last photo, after the ad slot, moves to the first place; the slot stays a slot.
        waitFor(() -> photoNames(back).size() == 4);
        back.binding.cbEditMode.performClick();
        idle();
        // With edit mode on, tapping the cell's position label opens the position dialog.
        photoCell(back, "e.png").layoutPosition.performClick();
        idle();
        back.positionBinding.etPosition.setText("1");
        back.positionBinding.buttons.btnOk.performClick();
        // Moving e to 1 shifts the others down: [a, c, d, e] becomes [e, a, c, d].
        waitFor(() -> storedOrder(albumId).toString().equals("[e.png, a.png, c.png, d.png]"));
        waitFor(() -> !main.isDialogShowing());
        assertEquals("[e.png, a.png, c.png, d.png]", photoNames(back).toString());
        // Edit mode is turned off again before the options popup is used.
        back.binding.cbEditMode.performClick();
        idle();

        // Remove all, after the confirmation.
        back.binding.btnMore.performClick();
        back.optionsPopupBinding.btnRemoveAll.performClick();
        idle();
        // Confirming removes every photo row, while the album row stays with its count stored as
        // 0.
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idle();
        assertEquals(0, count("tblPhotoLiveWallpaper", "idAlbum=" + albumId));
        assertEquals(1, count("tblAlbumLiveWallpaper", "id=" + albumId + " AND numPhoto=0"));

        // The downloaded photo is added from the editor's second source.
        back.binding.btnAddPhotos.performClick();
        idle();
        back.actionDialogBinding.btnFlickr.performClick();
        // The downloaded-photo list opens, and its ListView is found by walking the fragment's
        // view tree.
        VideoFragments.DownloadedPhotoListFragment picker = waitForFragment(main, VideoFragments.DownloadedPhotoListFragment.class);
        ListView pickerList = findList(picker.getView());
        waitFor(() -> pickerList.getAdapter() != null && indexOf(pickerList, "f.png") >= 0);
        clickRow(pickerList, indexOf(pickerList, "f.png"));
        // A single tap adds the file, and as the only photo it is stored first, so the album holds
        // just f.png.
        waitFor(() -> storedOrder(albumId).toString().equals("[f.png]"));
    }

    /**
     * Returns the first ListView met depth-first, the view itself included, or null when the tree
     * has none.
     */
    private static ListView findList(View view) {
        if (view instanceof ListView) {
            return (ListView) view;
        }
        if (view instanceof android.view.ViewGroup) {
            android.view.ViewGroup group = (android.view.ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                ListView found = findList(group.getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    // ---- helpers: the app's start, waiting, and reading what the screens and SQLite hold ----

    private ActivityController<MainActivity> startApp() {
        // SplashActivity runs, and the intent it started is used to build MainActivity. The
        // controller is returned so a test can recreate the activity.
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        Intent next = shadowOf(splash).getNextStartedActivity();
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class, next).setup();
        idle();
        return controller;
    }

    private AlbumListFragment albumPage(MainActivity main) {
        MainFragment home = waitForFragment(main, MainFragment.class);
        home.getView().findViewById(R.id.mainTabAlbums).performClick();
        idle();
        // The album page is found by its tag in the home fragment's child manager; if it is
        // missing, the test fails at once.
        Fragment page = home.getChildFragmentManager().findFragmentByTag(MainFragment.PAGE_TAGS[MainFragment.PAGE_ALBUM]);
        assertNotNull(page);
        AlbumListFragment albums = (AlbumListFragment) page;
        // Only the adapter is awaited here; callers wait for whatever item count they need.
        waitFor(() -> main.getPrimaryCount() >= 0 && albums.adapter != null);
        return albums;
    }

    /**
     * Always position 0, after a fresh layout pass, so the binding returned is the one bound now.
     */
    private static AlbumItemBinding rowBinding(AlbumListFragment list) {
        View row = viewAt(list.binding.recyclerView, 0);
        return (AlbumItemBinding) ((AlbumViewHolder) list.binding.recyclerView.getChildViewHolder(row)).binding;
    }

    /**
     * The cell for a file name is found through its adapter position, and the call fails when the
     * name is not in the grid.
     */
    private static ItemPhotoBinding photoCell(EditAlbumFragment editor, String name) {
        RecyclerView grid = editor.binding.recyclerView;
        View cell = viewAt(grid, adapterPositionOf(editor, name));
        return ((GridViewHolder) grid.getChildViewHolder(cell)).binding;
    }

    /** Hands an intent the app sent to the lockscreen service to the service itself. */
    private static void runService(Intent intent) {
        // Robolectric only records startService calls, so the service is built from the intent and
        // its start command is run with flags 0 and start id 1.
        Robolectric.buildService(viet.dev.apps.lwpchanger.live.MyLockscreenService.class, intent)
                .create().startCommand(0, 1);
        idle();
    }

    private static void idle() {
        // Runs the tasks that are due now on the paused main looper.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static void waitFor(BooleanSupplier condition) {
        // Allows up to 20 seconds of real time. This loop runs the looper before every check and
        // sleeps 20 ms between checks, so results posted from background threads have time to
        // arrive.
        long end = System.currentTimeMillis() + 20000;
        while (true) {
            idle();
            if (condition.getAsBoolean()) {
                return;
            }
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("condition not met in time");
            }
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    private static <T extends Fragment> T waitForFragment(MainActivity main, Class<T> type) {
        return waitForFragment(main, type, null);
    }

    /** The fragment of this type shown in the main frame with its view, other than the one given. */
    private static <T extends Fragment> T waitForFragment(MainActivity main, Class<T> type, Fragment not) {
        // A one-element array holds the match, since the lambda cannot assign to a local variable.
        Object[] found = new Object[1];
        waitFor(() -> {
            Fragment fragment = main.getSupportFragmentManager().findFragmentById(R.id.mainFrameContent);
            // The fragment must also have its view, so callers can reach its bindings at once.
            // Passing an instance the caller already has, such as the editor still shown before
            // its replacement, skips it.
            if (type.isInstance(fragment) && fragment != not && fragment.getView() != null) {
                found[0] = fragment;
                return true;
            }
            return false;
        });
        return type.cast(found[0]);
    }

    /**
     * Matches String.valueOf of each adapter item exactly, and returns -1 when none match.
     */
    private static int indexOf(ListView view, String text) {
        for (int i = 0; i < view.getAdapter().getCount(); i++) {
            if (text.equals(String.valueOf(view.getAdapter().getItem(i)))) {
                return i;
            }
        }
        return -1;
    }

    private static void clickRow(ListView view, int position) {
        // performItemClick with a null view and the position as id calls the list's item-click
        // listener as a tap would.
        view.performItemClick(null, position, position);
        idle();
    }

    private static View viewAt(RecyclerView grid, int position) {
        // Measuring and laying out at 1080x1920 makes the RecyclerView bind its cells. Only
        // positions that fit in that area can be found; others fail the assert.
        grid.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        grid.layout(0, 0, 1080, 1920);
        RecyclerView.ViewHolder holder = grid.findViewHolderForAdapterPosition(position);
        assertNotNull("no cell at " + position, holder);
        return holder.itemView;
    }

    /** The photos of the editor's grid in order, ad slots left out. */
    private static List<String> photoNames(EditAlbumFragment editor) {
        List<String> names = new ArrayList<>();
        // An editor that has not loaded yet gives an empty list, so waitFor conditions can poll
        // from the start.
        if (editor.photoAdapter == null || editor.photoAdapter.items == null) {
            return names;
        }
        for (AlbumItem item : editor.photoAdapter.items) {
            if (!item.isViewType()) {
                names.add(item.fileName);
            }
        }
        return names;
    }

    private static int adapterPositionOf(EditAlbumFragment editor, String name) {
        for (int i = 0; i < editor.photoAdapter.items.size(); i++) {
            AlbumItem item = editor.photoAdapter.items.get(i);
            // Ad slots are skipped, so the returned position is the photo's own even when slots
            // come before it.
            if (!item.isViewType() && name.equals(item.fileName)) {
                return i;
            }
        }
        throw new AssertionError(name + " not in the grid");
    }

    private static List<String> storedOrder(long albumId) {
        List<String> names = new ArrayList<>();
        // Rows are ordered by indexPhoto, which is the stored order; the album id is bound as a
        // parameter.
        try (Cursor cursor = LwpDatabase.getDatabase().rawQuery(
                "SELECT fileName FROM tblPhotoLiveWallpaper WHERE idAlbum=? ORDER BY indexPhoto ASC",
                new String[]{String.valueOf(albumId)})) {
            while (cursor.moveToNext()) {
                names.add(cursor.getString(0));
            }
        }
        return names;
    }

    private static int count(String table, String where) {
        // The table and condition are joined into the query text. COUNT(*) always yields one row,
        // and its first column is the result.
        try (Cursor cursor = LwpDatabase.getDatabase().rawQuery("SELECT COUNT(*) FROM " + table + " WHERE " + where, null)) {
            cursor.moveToFirst();
            return cursor.getInt(0);
        }
    }
}
