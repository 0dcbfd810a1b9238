/*
 * Starts with a photo's url, name, id and Flickr flag in its arguments and rebuilds a PhotoItem
 * from them when the view is created. It then looks for that photo in the activity's downloaded
 * list, loading the list first if it is absent, so a downloaded photo carries its stored crop and
 * list index. The buttons hand the photo to the activity to set a wallpaper, start a crop at the
 * found index, or add it to an album the user picks. The arguments double as saved state, so
 * saveState and newInstance(Bundle) round-trip the screen, and goBack reads the origin page from
 * them.
 */
package viet.dev.apps.lwpchanger;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.ArrayList;

/**
 * The photo screen (page code 14) of a recommended, downloaded or Flickr photo: set it as the
 * home, lock or both wallpaper with its crop, crop it (CropImageFragment, source 14, comes back
 * here) or add it to an album. It keeps the page it was opened from (EXTRA_FROM_FRAGMENT) and
 * that page's state (EXTRA_SAVE_INSTANCE_STATE), so Back returns there.
 */
public class EventFactory extends BaseFragment {
    /**
     * These are the keys of the photo extras; the origin and saved-state keys are written inline
     * as string literals below.
     */
    public static final String EXTRA_URL = "extraUrl";
    public static final String EXTRA_NAME = "extraName";
    public static final String EXTRA_ID = "extraId";
    public static final String EXTRA_FROM_FLICKR = "extraFromFlickr";

    public PhotoItem photo;
    /** The photo's index in the downloaded list (what the crop page reads), or -1. */
    public int position = -1;

    /**
     * A null item leaves the photo extras out, and onViewCreated then reads them as null, 0 and
     * false.
     */
    public static EventFactory newInstance(Bundle state, PhotoItem item, int fromFragment) {
        Bundle args = new Bundle();
        if (item != null) {
            args.putString(EXTRA_URL, item.url);
            args.putString(EXTRA_NAME, item.getName());
            args.putInt(EXTRA_ID, item.id);
            args.putBoolean(EXTRA_FROM_FLICKR, item.fromFlickr);
        }
        // This is stored even without an item, so goBack always finds an origin page.
        args.putInt("EXTRA_FROM_FRAGMENT", fromFragment);
        if (state != null) {
            args.putBundle("EXTRA_SAVE_INSTANCE_STATE", state);
        }
        // Both factories end here, so the arguments bundle is the whole state of the screen.
        return newInstance(args);
    }

    /** The screen rebuilt from the state saveState gave. */
    public static EventFactory newInstance(Bundle state) {
        EventFactory fragment = new EventFactory();
        fragment.setArguments(state);
        return fragment;
    }

    public Bundle saveState() {
        // A shallow copy, so keys added to the returned bundle do not change this fragment's
        // arguments.
        return getArguments() != null ? new Bundle(getArguments()) : new Bundle();
    }

    @Override
    public int getLayoutId() {
        return R.layout.dialog_photo_item;
    }

    @Override
    public String getScreenName() {
        return "DetailRcm";
    }

    @Override
    public int getScreenType() {
        return 14;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Without arguments every extra reads as null, 0 or false, giving a photo with no name or
        // url.
        Bundle args = getArguments() != null ? getArguments() : new Bundle();
        photo = new PhotoItem();
        photo.url = args.getString(EXTRA_URL);
        photo.fileName = args.getString(EXTRA_NAME);
        photo.id = args.getInt(EXTRA_ID);
        photo.fromFlickr = args.getBoolean(EXTRA_FROM_FLICKR);
        if (mainActivity.getCurrentList() == null) {
            // After a recreation the downloaded list is loaded again only by the home page.
            mainActivity.loadDownloadedPhotos(new LoadCallback() {
                @Override
                public void onLoaded(ArrayList<PhotoItem> photos, int position, int offset) {
                    // Runs the lookup again when the load reports back; the other overload is
                    // ignored.
                    findInDownloads();
                }

                @Override
                public void onLoaded(ArrayList<PhotoItem> photos) {
                }
            });
        }
        // This also runs at once, so when the list already exists the photo is matched before its
        // name and image are shown.
        findInDownloads();
        ((TextView) view.findViewById(R.id.itemPhotoName)).setText(photo.fileName);
        // A download that did not come from Flickr has no url: its local file is shown.
        GlideLoader.load((ImageView) view.findViewById(R.id.itemPhoto),
                TextUtils.isEmpty(photo.url) ? mainActivity.getInternalFile(photo.getName()) : photo.url);
        setClickListener(view.findViewById(R.id.itemPhotoBack), v -> goBack());
        setClickListener(view.findViewById(R.id.itemSetHome), v -> setAsWallpaper(WallpaperTarget.HOME_SCREEN));
        setClickListener(view.findViewById(R.id.itemSetLock), v -> setAsWallpaper(WallpaperTarget.LOCK_SCREEN));
        setClickListener(view.findViewById(R.id.itemSetBoth), v -> setAsWallpaper(WallpaperTarget.BOTH));
        // position stays -1 when the photo was not found in the downloaded list, and that -1 is
        // what the crop event receives.
        setClickListener(view.findViewById(R.id.itemCrop), v -> mainActivity.postEvent(14, position, null));
        // The chosen album receives the current photo object, which is the list's own item when
        // the lookup found one.
        setClickListener(view.findViewById(R.id.itemAddToAlbum),
                v -> mainActivity.loadAlbums(album -> mainActivity.addPhotoToAlbumAsync(album, photo, null)));
    }

    /** A downloaded photo is the downloaded list's own item, which carries its crop. */
    private void findInDownloads() {
        ArrayList<PhotoItem> list = mainActivity.getCurrentList();
        for (int i = 0; list != null && i < list.size(); i++) {
            // Slot entries are skipped and the match is by name, so the first non-slot item with
            // that name wins. TextUtils.equals treats two nulls as equal.
            if (!list.get(i).isSlot && TextUtils.equals(list.get(i).getName(), photo.fileName)) {
                position = i;
                // photo is replaced by the list's item, so later wallpaper and crop actions use
                // its crop data instead of the bare item built from the arguments.
                photo = list.get(i);
                break;
            }
        }
    }

    public final void setAsWallpaper(WallpaperTarget target) {
        CropData crop = photo.cropData;
        // The portrait region goes along only when crop data exists and hasValidPortrait is true;
        // otherwise null is passed.
        mainActivity.setAsWallpaper(photo, target, crop != null && crop.hasValidPortrait() ? crop.portraitRegion : null);
    }

    /**
     * Back to the page the photo was opened from, with its saved state.
     */
    @Override
    public void goBack() {
        // Without the activity or arguments there is no origin to restore, so the default back
        // handling runs.
        if (mainActivity == null || getArguments() == null) {
            super.goBack();
            return;
        }
        // A missing origin gives tab 0. A missing saved state passes null to setFragmentFromState.
        mainActivity.currentTab = getArguments().getInt("EXTRA_FROM_FRAGMENT", 0);
        mainActivity.setFragmentFromState(getArguments().getBundle("EXTRA_SAVE_INSTANCE_STATE"));
    }
}
