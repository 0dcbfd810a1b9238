/*
 * Lets the user pick photos from the device's folders. GalleryFragment builds its layout in code
 * and first lists every folder that holds photos, taken from MainActivity's gallery tree. The same
 * ListView then switches between folder rows and checkable photo rows, and openFolder tells which
 * of the two is showing. With an album, the checked photos are written to the database on a worker
 * thread and the result is posted back through handler. Without an album, a tapped folder is saved
 * as a new album and handed to MainActivity.
 */
package viet.dev.apps.lwpchanger;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;

/**
 * Screens that fill albums from the device's photo folders.
 */
public class AlbumFragments {

    /**
     * The device's photo folders, to add photos to the given album.
     */
    public static Fragment createAlbum(AlbumSettings album) {
        // Always a GalleryFragment; a null album gives the mode where a tapped folder becomes a
        // folder album.
        return GalleryFragment.newInstance(album);
    }

    /**
     * The device's photo folders. With an album, a folder opens its photos and the chosen ones
     * are added to the album. Without one, a tapped folder becomes a new folder album.
     */
    public static class GalleryFragment extends EditListFragment {
        /**
         * The target album, read from the arguments in onCreateView. Null means the screen makes
         * folder albums instead.
         */
        public AlbumSettings album;
        /**
         * The folders found by the last loadFolders, in row order, so row i is folders.get(i).
         */
        public ArrayList<File> folders = new ArrayList<>();
        /**
         * The photos of openFolder in row order, so the check state of row i belongs to
         * photos.get(i).
         */
        public ArrayList<File> photos = new ArrayList<>();
        /**
         * The folder whose photos are listed, or null while the folders are listed. onItemClick
         * and goBack branch on it.
         */
        public File openFolder;
        public TextView titleText;
        public TextView addButton;
        public TextView emptyText;
        public ListView listView;
        /**
         * Brings the result of addCheckedPhotos back from its worker thread to the main thread,
         * where views may be touched.
         */
        public Handler handler = new Handler(Looper.getMainLooper());

        public static GalleryFragment newInstance(AlbumSettings album) {
            GalleryFragment fragment = new GalleryFragment();
            // Without an album no arguments are set, so onCreateView leaves album null.
            if (album != null) {
                Bundle args = new Bundle();
                args.putSerializable("EXTRA_ALBUM_LIVE", album);
                fragment.setArguments(args);
            }
            return fragment;
        }

        @Override
        public String getScreenName() {
            return album != null ? "GalleryAlbum" : "GalleryOneFolder";
        }

        @Override
        public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
            // album is taken from the arguments here, so it comes back when the fragment is
            // recreated from them.
            if (getArguments() != null) {
                album = (AlbumSettings) getArguments().getSerializable("EXTRA_ALBUM_LIVE");
            }
            Context context = inflater.getContext();
            // This is 16 dp in pixels. Example: density 2.0 gives 32 px.
            int padding = (int) (16 * context.getResources().getDisplayMetrics().density);
            LinearLayout layout = new LinearLayout(context);
            layout.setOrientation(LinearLayout.VERTICAL);
            LinearLayout header = new LinearLayout(context);
            header.setPadding(padding, padding, padding, padding);
            TextView backButton = new TextView(context);
            backButton.setText(R.string.screen_back);
            backButton.setPadding(0, 0, padding, 0);
            setClickListener(backButton, v -> goBack());
            header.addView(backButton);
            titleText = new TextView(context);
            titleText.setText(R.string.screen_title_gallery);
            // Width 0 with weight 1 lets the title take the space left between the back and add
            // buttons.
            header.addView(titleText, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1f));
            addButton = new TextView(context);
            addButton.setText(R.string.screen_add);
            // Add stays hidden until showPhotos lists a folder's photos.
            addButton.setVisibility(View.GONE);
            setClickListener(addButton, v -> addCheckedPhotos());
            header.addView(addButton);
            layout.addView(header);
            emptyText = new TextView(context);
            emptyText.setText(R.string.screen_no_photo);
            emptyText.setPadding(padding, 0, padding, 0);
            emptyText.setVisibility(View.GONE);
            layout.addView(emptyText);
            listView = new ListView(context);
            listView.setOnItemClickListener((parent, view, position, id) -> onItemClick(position));
            // Height 0 with weight 1 makes the list fill the space below the header and the empty
            // text.
            layout.addView(listView, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1f));
            return layout;
        }

        @Override
        public void onViewCreated(View view, Bundle savedInstanceState) {
            super.onViewCreated(view, savedInstanceState);
            // Loading starts only once the views exist, because the callback fills listView.
            // showFolders also returns early while listView is null.
            loadFolders();
        }

        /**
         * Every folder of the device's storage that holds photos, from the folder tree that
         * FileLoader scans away from the main thread (MainActivity.loadGalleryTree).
         */
        public void loadFolders() {
            // Without the activity there is no gallery tree to read, and the screen stays empty.
            if (mainActivity == null) {
                return;
            }
            showLoading(getString(R.string.msg_loading), false);
            mainActivity.loadGalleryTree(false, (tree, sorted) -> {
                hideLoading();
                ArrayList<File> found = new ArrayList<>();
                // A null tree leaves found empty, so showFolders shows the empty text.
                if (tree != null) {
                    addPhotoFolders(tree, found);
                }
                folders = found;
                showFolders();
            });
        }

        /**
         * The folders of the tree that hold photos of their own, the tree's order kept.
         */
        public void addPhotoFolders(DirectoryEntity dir, ArrayList<File> found) {
            // A folder is listed only when it holds photos directly, and entries with a null file
            // are never listed. Folders with only subfolders are skipped but still searched.
            // Example: a root without photos, its child A with 3 photos, and A's child B with 2
            // photos give [A, B].
            if (dir.file != null && !dir.childPhotos().isEmpty()) {
                found.add(dir.file);
            }
            for (FileEntity child : dir.childDirectories()) {
                addPhotoFolders((DirectoryEntity) child, found);
            }
        }

        /**
         * Keeps regular files with a supported image name and skips hidden names that start with a
         * dot. The files are sorted in File's natural path order. An unreadable folder makes
         * listFiles return null, which gives an empty list.
         */
        public ArrayList<File> listPhotos(File folder) {
            ArrayList<File> list = new ArrayList<>();
            File[] files = folder.listFiles();
            if (files != null) {
                for (File file : files) {
                    if (file.isFile() && !file.getName().startsWith(".") && AppUtils.isSupportedImageName(file.getName())) {
                        list.add(file);
                    }
                }
            }
            Collections.sort(list);
            return list;
        }

        public void showFolders() {
            if (listView == null) {
                return;
            }
            // Clearing openFolder first puts onItemClick and goBack back into folder mode.
            openFolder = null;
            titleText.setText(R.string.screen_title_gallery);
            addButton.setVisibility(View.GONE);
            ArrayList<String> names = new ArrayList<>();
            for (File folder : folders) {
                names.add(folder.getName());
            }
            // Folder rows are not checkable; showPhotos switches the list to multiple choice.
            listView.setChoiceMode(ListView.CHOICE_MODE_NONE);
            listView.setAdapter(new ArrayAdapter<>(requireContext(), android.R.layout.simple_list_item_1, names));
            emptyText.setVisibility(folders.isEmpty() ? View.VISIBLE : View.GONE);
        }

        public void showPhotos(File folder) {
            openFolder = folder;
            // photos is replaced before the adapter is built, so row positions match this folder's
            // list.
            photos = listPhotos(folder);
            titleText.setText(folder.getName());
            addButton.setVisibility(View.VISIBLE);
            ArrayList<String> names = new ArrayList<>();
            for (File photo : photos) {
                names.add(photo.getName());
            }
            listView.setChoiceMode(ListView.CHOICE_MODE_MULTIPLE);
            listView.setAdapter(new ArrayAdapter<>(requireContext(), android.R.layout.simple_list_item_multiple_choice, names));
            emptyText.setVisibility(photos.isEmpty() ? View.VISIBLE : View.GONE);
        }

        public void onItemClick(int position) {
            if (openFolder != null) {
                // A photo row only toggles its check mark.
                return;
            }
            // Positions outside the folder list are ignored.
            if (position < 0 || position >= folders.size()) {
                return;
            }
            File folder = folders.get(position);
            if (album != null) {
                showPhotos(folder);
            } else {
                createFolderAlbum(folder);
            }
        }

        /**
         * A folder album playing the given folder, opened in its editor.
         */
        public void createFolderAlbum(File folder) {
            try {
                ArrayList<File> folderPhotos = listPhotos(folder);
                if (mainActivity == null || folderPhotos.isEmpty()) {
                    return;
                }
                // currentPhoto 0 and the first photo in sorted order as cover make the new album
                // start at the folder's first photo.
                AlbumSettings newAlbum = new AlbumSettings(1);
                newAlbum.title = folder.getAbsolutePath();
                newAlbum.currentPhoto = 0;
                newAlbum.urlCover = folderPhotos.get(0).getAbsolutePath();
                LwpDatabase.getInstance(mainActivity);
                newAlbum.id = (int) LwpDatabase.AlbumLiveDao.insertCustomAlbum(newAlbum);
                // An id of -1 from the insert means no row was saved, so the user sees an error
                // and no editor opens.
                if (newAlbum.id == -1) {
                    showToast(R.string.msg_has_error);
                    return;
                }
                mainActivity.addOneFolderAlbum(newAlbum, true);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        /**
         * Adds the checked photos to the album after its last photo, then opens the album's
         * editor.
         */
        public void addCheckedPhotos() {
            // Rows were built from photos in order by showPhotos, so the check state of row i
            // selects photos.get(i).
            final ArrayList<File> checked = new ArrayList<>();
            for (int i = 0; i < photos.size(); i++) {
                if (listView.isItemChecked(i)) {
                    checked.add(photos.get(i));
                }
            }
            // With nothing checked, no target album or no activity, the method returns without any
            // toast.
            if (checked.isEmpty() || album == null || mainActivity == null) {
                return;
            }
            showLoading(getString(R.string.msg_loading), false);
            // The database writes run on a new thread rather than the main thread.
            new Thread(() -> {
                int added = 0;
                try {
                    // An exception stops the loop, but the photos added before it still count.
                    for (File photo : checked) {
                        if (addToAlbum(photo)) {
                            added++;
                        }
                    }
                } catch (Throwable e) {
                    e.printStackTrace();
                }
                final int count = added;
                // Back on the main thread, one or more added photos count as success and open the
                // album editor. Zero added gives an error toast.
                handler.post(() -> {
                    hideLoading();
                    if (count > 0) {
                        showToast(R.string.msg_added_wallpaper_to_album);
                        // mainActivity is checked again because it is read only after the worker
                        // has ended.
                        if (mainActivity != null) {
                            mainActivity.showAlbumFragment(album, 0);
                        }
                    } else {
                        showToast(R.string.msg_has_error);
                    }
                });
            }).start();
        }

        /**
         * One photo row of the album, numbered after the highest index, as MainActivity.addToAlbum
         * does for a downloaded photo. The first photo becomes the cover.
         */
        public boolean addToAlbum(File file) {
            // This runs on the worker thread of addCheckedPhotos, once for each checked photo.
            LwpDatabase.getInstance(mainActivity.getAppContext());
            String folderPath = file.getParent();
            int maxIndex;
            // An empty album starts at index 1. Otherwise the index is the highest stored index
            // plus one, or numPhoto plus one when the lookup returns -1. Example: numPhoto 5 with
            // a highest index of 7 gives 8; numPhoto 5 with no index found gives 6.
            if (album.numPhoto == 0) {
                maxIndex = 1;
            } else {
                int lastIndex = LwpDatabase.PhotoLiveDao.findPhotoLiveMaxIndex(album.id);
                maxIndex = (lastIndex == -1 ? album.numPhoto : lastIndex) + 1;
            }
            // A result of -1 means the row was not inserted, and the album's count and cover are
            // then left as they were.
            long result = LwpDatabase.PhotoLiveDao.insertPhotoLive(album.id, file.getName(), folderPath, maxIndex, 0);
            if (result == -1) {
                return false;
            }
            // Only when countMatching for this album is above 0 is the photo also passed to
            // addToPlaylist. It is built from the same values as the inserted row, with the row id
            // from the insert.
            if (mainActivity.countMatching(album.id) > 0) {
                AlbumItem photo = new AlbumItem();
                photo.id = (int) result;
                photo.albumId = album.id;
                photo.fileName = file.getName();
                photo.folderPath = folderPath;
                photo.index = maxIndex;
                mainActivity.addToPlaylist(photo);
            }
            // numPhoto still holds the count before this photo, so this branch runs only for an
            // album's first photo, which becomes its cover and current photo.
            if (album.numPhoto == 0) {
                album.currentPhoto = 0;
                album.urlCover = file.getAbsolutePath();
            }
            // The count and cover are written back after every photo, so the stored album reflects
            // the rows added before any later failure.
            album.numPhoto++;
            LwpDatabase.AlbumLiveDao.updateAlbumCover(album);
            return true;
        }

        /**
         * Back from a folder's photos to the folders; otherwise back to the album's editor, or to
         * the main page.
         */
        @Override
        public void goBack() {
            if (openFolder != null) {
                showFolders();
            } else if (album != null && mainActivity != null) {
                mainActivity.showAlbumFragment(album, 0);
            } else {
                super.goBack();
            }
        }
    }
}
