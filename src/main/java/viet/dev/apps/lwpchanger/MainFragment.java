/*
 * Hosts five child pages in one container and switches tabs by showing and hiding them, so each
 * page keeps its view and scroll while hidden. The bundle passed to newInstance sets the first tab
 * and the pages' initial state, and saveState builds such a bundle back from the live pages.
 * Activity notifications arrive through the public methods, which find pages by tag with getPage
 * and skip any page of the wrong type or without a view. Each of those methods catches and prints
 * its exceptions, so a failing page never throws into the caller.
 */
package viet.dev.apps.lwpchanger;

import android.os.Bundle;
import android.view.View;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

/**
 * The home page (page code 0): five tabs, the recommended photos (PhotoRcmFragment) and videos
 * (VideoRcmFragment), the albums (AlbumListFragment), the folder albums (OneFolderFragment) and
 * the settings (SettingsFragment).
 * MainActivity tells it about data changes and it passes them on to its pages; a MainPageListener
 * page also hears when it is shown or hidden and when premium changes.
 * State keys: "extra_current_page" the shown tab, "data_photo_rcm", "data_video_rcm", "data_album"
 * and "data_one_folder" the pages' own state.
 */
public class MainFragment extends BaseFragment {
    public static final int PAGE_PHOTO_RCM = 0;
    public static final int PAGE_VIDEO_RCM = 1;
    public static final int PAGE_ALBUM = 2;
    public static final int PAGE_ONE_FOLDER = 3;
    public static final int PAGE_SETTINGS = 4;
    /**
     * Index i holds the tag of page constant i. The tabs array and the pages array in
     * onViewCreated are built in the same order, and getAlbumPages relies on PAGE_ALBUM and
     * PAGE_ONE_FOLDER being adjacent.
     */
    public static final String[] PAGE_TAGS = new String[]{"pagePhotoRcm", "pageVideoRcm", "pageAlbum", "pageOneFolder", "pageSettings"};

    /**
     * The tab views stay null until onViewCreated, which is why updateTabs checks for null.
     */
    public View[] tabs;
    /**
     * The shown page, used as an index into PAGE_TAGS and tabs; it is kept across recreation by
     * onSaveInstanceState.
     */
    public int currentPage = PAGE_PHOTO_RCM;

    /**
     * The bundle is a state from saveState (or MainActivity's openPreviewAt); null starts on the
     * first tab.
     */
    public static MainFragment newInstance(Bundle state) {
        MainFragment fragment = new MainFragment();
        // A null state leaves the fragment without arguments, so onViewCreated starts on page 0
        // and every page gets a null bundle.
        if (state != null) {
            fragment.setArguments(state);
        }
        return fragment;
    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_main;
    }

    @Override
    public String getScreenName() {
        return "Main";
    }

    @Override
    public int getScreenType() {
        return 0;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        tabs = new View[]{view.findViewById(R.id.mainTabPhotos),
                view.findViewById(R.id.mainTabVideos),
                view.findViewById(R.id.mainTabAlbums),
                view.findViewById(R.id.mainTabFolders),
                view.findViewById(R.id.mainTabSettings)};
        for (int i = 0; i < tabs.length; i++) {
            // A copy fixed per iteration, because the lambda needs an effectively final value.
            final int page = i;
            setClickListener(tabs[i], v -> selectPage(page));
        }
        Bundle args = getArguments();
        // Saved instance state wins over the arguments because it holds the last tab shown, while
        // the arguments hold the state the fragment was made with.
        if (savedInstanceState != null) {
            currentPage = savedInstanceState.getInt("extra_current_page", currentPage);
        } else if (args != null) {
            currentPage = args.getInt("extra_current_page", PAGE_PHOTO_RCM);
        }
        // A stored value outside 0..4, such as 7, falls back to the first tab.
        if (currentPage < 0 || currentPage >= PAGE_TAGS.length) {
            currentPage = PAGE_PHOTO_RCM;
        }
        FragmentManager manager = getChildFragmentManager();
        // The pages are added once, all but the shown one hidden; after a recreation the fragment
        // manager brings them back as they were.
        if (manager.findFragmentByTag(PAGE_TAGS[PAGE_PHOTO_RCM]) == null) {
            // Each page gets its own bundle from the arguments; a missing key, or no arguments at
            // all, gives that page null.
            Fragment[] pages = new Fragment[]{
                    PhotoRcmFragment.newInstanceFromState(args != null ? args.getBundle("data_photo_rcm") : null),
                    VideoRcmFragment.newInstance(args != null ? args.getBundle("data_video_rcm") : null),
                    AlbumListFragment.newInstance(args != null ? args.getBundle("data_album") : null),
                    OneFolderFragment.newInstance(args != null ? args.getBundle("data_one_folder") : null),
                    SettingsFragment.newInstance()};
            FragmentTransaction transaction = manager.beginTransaction();
            for (int i = 0; i < pages.length; i++) {
                transaction.add(R.id.mainPageContainer, pages[i], PAGE_TAGS[i]);
                // Hidden pages stay added, so their views exist and getPage can still reach them.
                if (i != currentPage) {
                    transaction.hide(pages[i]);
                }
            }
            transaction.commit();
        }
        // updateTabs runs right away, while the page transaction is committed asynchronously.
        updateTabs();
    }

    public void updateTabs() {
        if (tabs == null) {
            return;
        }
        for (int i = 0; i < tabs.length; i++) {
            if (tabs[i] != null) {
                tabs[i].setSelected(i == currentPage);
                tabs[i].setAlpha(i == currentPage ? 1f : 0.5f);
            }
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Read back in onViewCreated, where it takes precedence over the arguments.
        outState.putInt("extra_current_page", currentPage);
    }

    /**
     * Shows one tab's page and hides the others.
     */
    public void selectPage(int page) {
        try {
            // currentPage is set before the transaction, so it already holds the new page if the
            // transaction throws and the error is only printed.
            currentPage = page;
            FragmentManager manager = getChildFragmentManager();
            FragmentTransaction transaction = manager.beginTransaction();
            for (int i = 0; i < PAGE_TAGS.length; i++) {
                Fragment fragment = manager.findFragmentByTag(PAGE_TAGS[i]);
                // isHidden is read before the transaction commits, so it reflects the old state.
                // Going from page 0 to page 2, page 0 (shown, now hidden) and page 2 (hidden, now
                // shown) are told; pages 1, 3 and 4 (hidden before and after) are not.
                if (fragment != null) {
                    if (i == page) {
                        transaction.show(fragment);
                    } else {
                        transaction.hide(fragment);
                    }
                    // A page whose visibility changes hears it; it was made with the home page, so it is reused.
                    if (fragment instanceof MainPageListener && fragment.isHidden() == (i == page)) {
                        ((MainPageListener) fragment).onVisibilityChanged(i == page, true);
                    }
                }
            }
            // Allows the switch after the fragment's state was saved, when commit would throw
            // IllegalStateException; a state saved before that point won't include the switch.
            transaction.commitAllowingStateLoss();
            updateTabs();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * The page of the tab, when it is of the type and its view exists.
     */
    public <T> T getPage(int page, Class<T> type) {
        // getChildFragmentManager throws when the fragment isn't attached, so a detached home page
        // returns null here.
        if (!isAdded()) {
            return null;
        }
        Fragment fragment = getChildFragmentManager().findFragmentByTag(PAGE_TAGS[page]);
        // The result is also null when the page is of another type or its view is gone, so callers
        // only get pages ready to update. A page index outside 0..4 throws
        // ArrayIndexOutOfBoundsException.
        return type.isInstance(fragment) && fragment.getView() != null ? type.cast(fragment) : null;
    }

    public PhotoRcmFragment getPhotoRcmPage() {
        return getPage(PAGE_PHOTO_RCM, PhotoRcmFragment.class);
    }

    public VideoRcmFragment getVideoRcmPage() {
        return getPage(PAGE_VIDEO_RCM, VideoRcmFragment.class);
    }

    /**
     * The album page and the folder-album page, those whose views exist.
     */
    public AlbumListCallbacks[] getAlbumPages() {
        // The array always has two slots, the album page at 0 and the folder-album page at 1;
        // either slot may be null, so callers check each one.
        AlbumListCallbacks[] pages = new AlbumListCallbacks[2];
        for (int i = 0; i < 2; i++) {
            pages[i] = getPage(PAGE_ALBUM + i, AlbumListCallbacks.class);
        }
        return pages;
    }

    /**
     * The tab shown and each page's state. With photoAtTop set the photo page is kept at the top,
     * with albumsAtTop set the album pages are.
     */
    public Bundle saveState(boolean photoAtTop, boolean albumsAtTop) {
        Bundle bundle = new Bundle();
        // This is put before the try, so the tab survives even when a page's state fails and the
        // rest of the bundle is partial.
        bundle.putInt("extra_current_page", currentPage);
        try {
            PhotoRcmFragment photoPage = getPhotoRcmPage();
            // With photoAtTop the photo state is left out altogether, so the page is rebuilt from
            // a null bundle; albumsAtTop is passed on for the album pages to apply themselves.
            if (photoPage != null && !photoAtTop) {
                bundle.putBundle("data_photo_rcm", photoPage.saveScrollState());
            }
            VideoRcmFragment videoPage = getVideoRcmPage();
            if (videoPage != null) {
                bundle.putBundle("data_video_rcm", videoPage.saveScrollState());
            }
            AlbumListCallbacks[] pages = getAlbumPages();
            if (pages[0] != null) {
                bundle.putBundle("data_album", pages[0].getSaveState(albumsAtTop));
            }
            if (pages[1] != null) {
                bundle.putBundle("data_one_folder", pages[1].getSaveState(albumsAtTop));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return bundle;
    }

    /**
     * Shows the activity's data again: the photo grid and the current album rows.
     */
    public void refresh() {
        try {
            PhotoRcmFragment photoPage = getPhotoRcmPage();
            if (photoPage != null) {
                photoPage.onRcmPhotosReloaded();
            }
            for (AlbumListCallbacks page : getAlbumPages()) {
                if (page != null) {
                    // false is the same argument onLockscreenChanged passes when the lock screen
                    // is off.
                    page.handleLoadFinished(false);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Premium was turned on or off: each MainPageListener page shows it.
     */
    public void onPremiumChanged() {
        // Unlike the other notifications, this one goes to every child page that is a
        // MainPageListener, whether or not its view exists.
        if (!isAdded()) {
            return;
        }
        for (Fragment fragment : getChildFragmentManager().getFragments()) {
            if (fragment instanceof MainPageListener) {
                ((MainPageListener) fragment).onPremiumChanged();
            }
        }
    }

    /**
     * The activity's first load finished: the pages fill themselves from it.
     */
    public void refreshContent() {
        try {
            PhotoRcmFragment photoPage = getPhotoRcmPage();
            if (photoPage != null) {
                photoPage.onRcmPhotosReady();
            }
            if (getVideoRcmPage() != null) {
                getVideoRcmPage().onVideosReady();
            }
            for (AlbumListCallbacks page : getAlbumPages()) {
                if (page != null) {
                    page.onListLoaded();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * An album was made current (moved to the front); each album page updates its own kind.
     */
    public void refreshItem(AlbumSettings album, int position, boolean start) {
        try {
            for (AlbumListCallbacks page : getAlbumPages()) {
                if (page != null) {
                    page.onAlbumUpdated(album, position, start);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * A lockscreen result from the service, for the album page that waits for it.
     */
    public void onAction(ActionEvent event) {
        try {
            for (AlbumListCallbacks page : getAlbumPages()) {
                if (page != null) {
                    page.handleWallpaperEvent(event);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * The lockscreen was turned on or off; when on, an album waiting for it is started.
     */
    public void onLockscreenChanged(boolean active) {
        try {
            for (AlbumListCallbacks page : getAlbumPages()) {
                if (page != null) {
                    page.handleLoadFinished(active);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * The recommended packs were replaced: new pack list, photos loaded again.
     */
    public void onPhotoRcmChanged() {
        try {
            PhotoRcmFragment photoPage = getPhotoRcmPage();
            if (photoPage != null) {
                // onAlbumsChanged runs before loadPhotos, so the pack list is updated before new
                // photos are requested.
                photoPage.onAlbumsChanged();
                photoPage.loadPhotos(0, 0, true);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * The recommended video packs were replaced: the video page shows the new pack list.
     */
    public void onVideoRcmChanged() {
        try {
            if (getVideoRcmPage() != null) {
                getVideoRcmPage().onPacksChanged();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * A pack's download time changed; the pack list shows it again.
     */
    public void onDownloadTimeChanged(int id) {
        try {
            PhotoRcmFragment photoPage = getPhotoRcmPage();
            if (photoPage != null) {
                photoPage.onAlbumsChanged();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * The config brought new or changed packs.
     */
    public void onConfigUpdated(boolean albumsChanged, boolean videoChanged) {
        try {
            PhotoRcmFragment photoPage = getPhotoRcmPage();
            // Only albumsChanged acts here; the photo page redraws its pack list when that flag is
            // set.
            if (photoPage != null && albumsChanged) {
                photoPage.onAlbumsChanged();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
