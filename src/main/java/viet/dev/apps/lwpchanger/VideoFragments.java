/*
 * Builds the screen that lists the photos MainActivity currently holds and adds a tapped one to an
 * album. createVideo hands the album to newInstance, which stores it in the fragment's arguments
 * under "EXTRA_ALBUM_LIVE". onCreateView reads the album back, copies the activity's current list
 * and shows the file names in a ListView. A tap goes through addPhoto to the activity's async add,
 * and back returns to that album's editor.
 */
package viet.dev.apps.lwpchanger;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import java.util.ArrayList;

/**
 * Screens that fill albums from the photos downloaded into the app's folder.
 */
public class VideoFragments {

    /**
     * The downloaded photos, to add to the given album.
     */
    public static Fragment createVideo(AlbumSettings album) {
        return DownloadedPhotoListFragment.newInstance(album);
    }

    /**
     * The downloaded photos (MainActivity's current list); a tapped photo is added to the album.
     */
    public static class DownloadedPhotoListFragment extends PhotoListFragment {
        /**
         * Null when the fragment has no arguments or the album key is missing; addPhoto then does
         * nothing and goBack falls back to the base behaviour.
         */
        public AlbumSettings album;
        /**
         * Copied in onCreateView, so list positions stay tied to the names shown even if the
         * activity's list changes later. It stays empty when the activity has no list.
         */
        public ArrayList<PhotoItem> photos = new ArrayList<>();

        public static DownloadedPhotoListFragment newInstance(AlbumSettings album) {
            DownloadedPhotoListFragment fragment = new DownloadedPhotoListFragment();
            Bundle args = new Bundle();
            args.putSerializable("EXTRA_ALBUM_LIVE", album);
            fragment.setArguments(args);
            return fragment;
        }

        @Override
        public String getScreenName() {
            return "DownloadedToAlbum";
        }

        @Override
        public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
            // Read again on every view creation, since the arguments survive the fragment being
            // recreated while plain fields do not.
            album = getArguments() != null ? (AlbumSettings) getArguments().getSerializable("EXTRA_ALBUM_LIVE") : null;
            if (mainActivity != null && mainActivity.getCurrentList() != null) {
                photos = new ArrayList<>(mainActivity.getCurrentList());
            }
            Context context = inflater.getContext();
            // With no photos the screen_no_photo text is passed; otherwise null is passed.
            LinearLayout layout = (LinearLayout) createSimpleView(getString(R.string.screen_title_downloaded),
                    photos.isEmpty() ? getString(R.string.screen_no_photo) : null);
            // Names are added in list order, so a clicked position indexes photos directly.
            ArrayList<String> names = new ArrayList<>();
            for (PhotoItem photo : photos) {
                names.add(photo.fileName);
            }
            ListView listView = new ListView(context);
            listView.setAdapter(new ArrayAdapter<>(context, android.R.layout.simple_list_item_1, names));
            listView.setOnItemClickListener((parent, view, position, id) -> addPhoto(position));
            // A height of 0 with weight 1 lets the list fill the space the title leaves.
            layout.addView(listView, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1f));
            return layout;
        }

        public void addPhoto(int position) {
            // Guards against a missing album or activity and against a position outside the copied
            // list.
            if (album == null || mainActivity == null || position < 0 || position >= photos.size()) {
                return;
            }
            mainActivity.addPhotoToAlbumAsync(album, photos.get(position), null);
        }

        /**
         * Back to the album's editor.
         */
        @Override
        public void goBack() {
            if (album != null && mainActivity != null) {
                mainActivity.showAlbumFragment(album, 0);
            } else {
                super.goBack();
            }
        }
    }
}
