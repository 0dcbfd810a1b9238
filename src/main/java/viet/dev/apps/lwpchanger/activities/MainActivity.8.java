package viet.dev.apps.lwpchanger.activities;
import android.content.pm.PackageInfo;
import android.database.sqlite.SQLiteStatement;
import android.os.Bundle;
import android.text.TextUtils;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import com.google.android.play.core.review.ReviewInfo;
import com.google.android.play.core.review.ReviewManager;
import com.google.android.play.core.review.ReviewManagerFactory;
import com.google.android.play.core.tasks.OnCompleteListener;
import com.google.android.play.core.tasks.Task;

import java.io.File;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import viet.dev.apps.lwpchanger.Album;
import viet.dev.apps.lwpchanger.Analytics;
import viet.dev.apps.lwpchanger.AnalyticsEvent;
import viet.dev.apps.lwpchanger.AppStatus;
import viet.dev.apps.lwpchanger.ApplyCallback;
import viet.dev.apps.lwpchanger.BackgroundTask;
import viet.dev.apps.lwpchanger.BillingActivity;
import viet.dev.apps.lwpchanger.CategoryInfo;
import viet.dev.apps.lwpchanger.ConfigData;
import viet.dev.apps.lwpchanger.EditAlbumFragment;
import viet.dev.apps.lwpchanger.EditOneFolderFragment;
import viet.dev.apps.lwpchanger.EventParam;
import viet.dev.apps.lwpchanger.FileLoader;
import viet.dev.apps.lwpchanger.ImageWallpaperUtils;
import viet.dev.apps.lwpchanger.InterstitialAdHelper;
import viet.dev.apps.lwpchanger.LoadCallback2;
import viet.dev.apps.lwpchanger.LongParam;
import viet.dev.apps.lwpchanger.MainFragment;
import viet.dev.apps.lwpchanger.OneFolderFragment2;
import viet.dev.apps.lwpchanger.PagedFragment;
import viet.dev.apps.lwpchanger.Photo;
import viet.dev.apps.lwpchanger.PhotoDetailFragment;
import viet.dev.apps.lwpchanger.PhotoItem;
import viet.dev.apps.lwpchanger.PhotoPage;
import viet.dev.apps.lwpchanger.Preferences;
import viet.dev.apps.lwpchanger.R;
import viet.dev.apps.lwpchanger.RcmDownloader;
import viet.dev.apps.lwpchanger.SavableFragment;
import viet.dev.apps.lwpchanger.SelectMaxPhotoSizeFragment;
import viet.dev.apps.lwpchanger.SessionHelper;
import viet.dev.apps.lwpchanger.StorageItem;
import viet.dev.apps.lwpchanger.SubscriptionInfo;
import viet.dev.apps.lwpchanger.TaskCallback;
import viet.dev.apps.lwpchanger.app.MyApplication;

public class MainActivity extends BillingActivity {
    public HashMap<Integer, Boolean> enabledByAlbum;
    public HashMap<Integer, ArrayList<PhotoItem>> albumPhotos;
    public HashMap<Integer, ArrayList<PhotoItem>> cachedPhotosById;
    public ArrayList<DownloadItem> downloadResults;
    public ApplyCallback currentRequest;
    public HashMap<Integer, ArrayList<ConfigData>> albumItemsById;
    public HashMap<Integer, ArrayList<ConfigData>> albumItemsCache;
    public int downloadedCount;
    public boolean isApplying;
    public String currentKey;
    public StorageItem activeAlbum;
    public ArrayList<Photo> albumItems;
    public HashMap<String, PhotoPage> activeTasks;
    /**
     * -2 means the preference has not been read yet. Any other value is the cached
     * "max_type_photo".
     */
    public int currentFragment = -2;
    public ArrayList<Album> albums = null;
    public ArrayList<Album> cachedItems = null;
    public FileLoader bannerAd = null;
    public InterstitialAdHelper interstitialAd = null;
    public RcmDownloader activeJob = null;
    public long lastLoadTime = 0L;
    public long lastBackTime = 0L;
    public long albumId = 0L;
    public ArrayList<CategoryInfo> categories = null;
    public boolean isBusy = false;
    public int selectedIndex = -1;
    public boolean stateFlag = false;

    public class DownloadItem {
        // 1 when the photo file is ready in the local folder
        public int kind;
        public int index;
        public PhotoItem item;

        public DownloadItem() {}
    }

    public final int getMaxTypePhoto() {
        if (currentFragment == -2)
            try {
                // If the read throws, the sentinel stays and the next call retries. The default is
                // 1.
                currentFragment = getInt("max_type_photo", 1);
            } catch (Exception e) {
                e.printStackTrace();
            }
        return currentFragment;
    }

    public void removeActiveTask(Album album) {
        if (album != null) {
            try {
                // Tasks are keyed by album name.
                if (activeTasks != null && !activeTasks.isEmpty())
                    activeTasks.remove(album.name);
            } catch (Throwable e) {
                e.printStackTrace();
            }
        }
    }

    public final void downloadPhotos(ArrayList<DownloadItem> downloadItems) {
        // Resets the per-batch counters so results from a previous batch are not mixed in.
        downloadedCount = 0;
        downloadResults = new ArrayList<>();
        // Records the start of this batch in milliseconds. It is set before the list runs.
        albumId = System.currentTimeMillis();
        taskRunner().runList(downloadItems, new TaskCallback<DownloadItem, DownloadItem>() {
            @Override
            public void onFinished() {
                try {
                    if (getPendingSlots(MainActivity.this) != null && !getPendingSlots(MainActivity.this).isEmpty()) {
                        if (getMenuHelper(MainActivity.this) != null) {
                            // More than one pending item reports -1. A single item reports that
                            // item's position.
                            getMenuHelper(MainActivity.this).onLoaded(getPendingSlots(MainActivity.this).size() > 1 ? -1 : ((DownloadItem) getPendingSlots(MainActivity.this).get(0)).item.position);
                        }

                        try {
                            // The "/total" suffix appears only when fewer items than the album
                            // count are pending. For example, 3 of 5 gives "3/5" and 5 of 5 gives
                            // "5".
                            Analytics.logEvents(new AnalyticsEvent("InfoDLPhotoRcm", "DLSuccess:" + getCurrentPhotoId() + "_" + getPendingSlots(MainActivity.this).size()
                                            + (getPendingSlots(MainActivity.this).size() < getAlbumCountValue(MainActivity.this) ? "/" + getAlbumCountValue(MainActivity.this) : "")),
                                    new AnalyticsEvent("DLPhotoRcm", "TimeDLS:" + getPendingSlots(MainActivity.this).size()
                                            + (getPendingSlots(MainActivity.this).size() < getAlbumCountValue(MainActivity.this) ? "/" + getAlbumCountValue(MainActivity.this) : "")
                                            + ":" + ImageWallpaperUtils.formatTime(getAlbumId(MainActivity.this)))
                            );
                        } catch (Exception e) {
                            e.printStackTrace();
                        }

                        stopLoading();
                        showMessage(Toast.LENGTH_LONG, getString(R.string.msg_downloaded, getPendingSlots(MainActivity.this).size()));
                    } else {
                        if (getMenuHelper(MainActivity.this) != null) {
                            getMenuHelper(MainActivity.this).onLoaded(-1);
                        }
                        Analytics.logEvents(new AnalyticsEvent("InfoDLPhotoRcm", "DLFailed:" + getCurrentPhotoId() + "_" + getAlbumCountValue(MainActivity.this)),
                                new AnalyticsEvent("DLPhotoRcm", "TimeDLF:" + getAlbumCountValue(MainActivity.this) + ":" + ImageWallpaperUtils.formatTime(getAlbumId(MainActivity.this))));
                        stopLoading();
                    }
                } catch (Throwable e) {
                    e.printStackTrace();
                    if (getMenuHelper(MainActivity.this) != null) {
                        getMenuHelper(MainActivity.this).onLoaded(-1);
                    }
                    stopLoading();
                }
            }

            @Override
            public void onFinishedInBackground() {
                try {
                    if (getPendingSlots(MainActivity.this) == null || getPendingSlots(MainActivity.this).isEmpty())
                        return;
                    ArrayList<PhotoItem> afterResult = new ArrayList<>();
                    Preferences.getInstance(MainActivity.this);
                    try {
                        Calendar instance = Calendar.getInstance();
                        // The date key has no zero padding. Calendar.MONTH is zero-based, hence
                        // the +1: day 5 with MONTH 0 gives "5-1-" followed by the year.
                        String key = instance.get(Calendar.DATE) + "-" + (instance.get(Calendar.MONTH) + 1) + "-" + instance.get(Calendar.YEAR);
                        // The inserts run in one transaction so the batch commits together. Any
                        // exception skips setTransactionSuccessful, and the finally block's
                        // endTransaction then rolls back every insert of this batch.
                        Preferences.getSharedDatabase().beginTransaction();
                        SQLiteStatement flickrStmt = Preferences.flickrDao.compileInsertStatement();
                        SQLiteStatement oneRecStmt = Preferences.photoRcmDao.compileMarkDownloaded();
                        for (DownloadItem download : (ArrayList<DownloadItem>) getPendingSlots(MainActivity.this)) {
                            if (download.item == null) continue;
                            long id = Preferences.flickrDao.insertFlickrBound(download.item, key, flickrStmt);
                            // An insert result of -1 skips the item, so it is neither marked
                            // downloaded nor added to afterResult.
                            if (id == -1) continue;

                            download.item.downloaded = true;
                            download.item.localReady = false;
                            Preferences.photoRcmDao.updatePhotoIndexBound(download.item.id, (int) id, oneRecStmt);

                            PhotoItem mPhotoItem = new PhotoItem();
                            mPhotoItem.downloaded = true;
                            mPhotoItem.id = (int) id;
                            mPhotoItem.fileName = download.item.getFileName();
                            mPhotoItem.cropX = download.item.cropX;
                            mPhotoItem.cropY = download.item.cropY;
                            // Inserting at index 0 stores the results in reverse order of the
                            // pending list, so the last processed item ends up first.
                            afterResult.add(0, mPhotoItem);
                        }
                        Preferences.getSharedDatabase().setTransactionSuccessful();
                    } catch (Exception e) {
                        e.printStackTrace();
                    } finally {
                        Preferences.getSharedDatabase().endTransaction();
                    }

                    // The tab and the invalid -1 entries are refreshed only when at least one
                    // photo was recorded.
                    if (!afterResult.isEmpty()) {
                        clearInvalidEntries();
                        setCurrentTab(MainActivity.this, afterResult.size());
                    }
                } catch (Throwable throwable) {
                    throwable.printStackTrace();
                }
            }

            @Override
            public DownloadItem processItem(final DownloadItem downloadItem) {
                int kind = 0;
                try {
                    // A file already sitting in the temp download dir is moved into the app folder
                    // instead of being fetched again.
                    File tmpFile = findExistingFile(getTmpDownloadDir(), downloadItem.item.getFileName());
                    boolean isSuccess = false;
                    if (tmpFile != null) {
                        try {
                            File localFile = new File(getMyFolderDir(), downloadItem.item.getFileName());
                            tmpFile.renameTo(localFile);
                            // The boolean returned by renameTo is ignored. Success is judged only
                            // by whether the target file exists afterwards.
                            isSuccess = localFile.exists();
                        } catch (Throwable e) {
                            e.printStackTrace();
                        }
                    }

                    if (!isSuccess) {
                        // Runs when there was no temp file or the move failed.
                        isSuccess = checkPhotoFile(MainActivity.this, downloadItem.item.url, getMyFolderDir(), downloadItem.item.getFileName());
                    }

                    // kind is 1 only when the file is confirmed in the local folder. It stays 0
                    // when an exception is thrown.
                    kind = isSuccess ? 1 : 0;
                } catch (Throwable e) {
                    e.printStackTrace();
                }

                downloadItem.kind = kind;
                return downloadItem;
            }

            @Override
            public void onItemDone(DownloadItem result) {
                setPhotoSession(MainActivity.this, result);
            }
        });
    }

    public final boolean addToAlbum(PhotoItem photoItem, Album album) {
        boolean isSuccess = false;
        Preferences.getInstance(getAppContext());
        String imgPath = getCachePath();
        int maxIndex;
        if (album.photoCount == 0) {
            maxIndex = 1;
        } else {
            int lastIndex = Preferences.livePhotoDao.maxPhotoIndex(album.id);
            // New photos go after the current highest sort index. An empty album starts at 1. If
            // maxPhotoIndex returns -1, photoCount is used as the base: 4 photos and no stored
            // index give 5.
            maxIndex = (lastIndex == -1 ? album.photoCount : lastIndex) + 1;
        }
        long result = Preferences.livePhotoDao.insertPhoto(album.id, photoItem.fileName, imgPath, maxIndex, (photoItem.hasCropData() ? photoItem.crop.cropId : 0));
        if (result != -1) {
            isSuccess = true;
            // The in-memory playlist is updated only when countMatching reports this album. The
            // database insert above happens either way.
            if (countMatching(album.id) > 0) {
                Photo photo = new Photo();
                photo.photoId = (int) result;
                photo.albumId = (int) album.id;
                photo.fileName = photoItem.fileName;
                photo.folder = imgPath;
                photo.sortOrder = maxIndex;
                photo.crop = photoItem.crop;
                addToPlaylist(photo);
            }

            // The first photo added to an empty album becomes its cover. This must run before
            // photoCount is incremented.
            if (album.photoCount == 0) {
                album.coverIndex = 0;
                album.coverPath = imgPath + "/" + photoItem.fileName;
            }
            album.photoCount++;
            // Counts are persisted only when the insert succeeded; a failed insert leaves the
            // album unchanged.
            Preferences.albumDao.updateAlbumCounts(album);
        }
        return isSuccess;
    }

    public ArrayList<Album> getSelectedAlbums() {
        return cachedItems;
    }

    public StorageItem getSceneData() {
        return activeAlbum;
    }

    public void clearInvalidEntries() {
        try {
            // Removes entries stored under the key -1 from all three maps.
            if (albumPhotos != null) albumPhotos.remove(-1);
            if (cachedPhotosById != null) cachedPhotosById.remove(-1);
            if (enabledByAlbum != null) enabledByAlbum.remove(-1);
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    public final void refreshFragmentItem(Album album, int position, boolean isChecked) {
        // Aborts when moveToFront returns -1. Only the main tab (0) holds a MainFragment to
        // refresh.
        if (moveToFront(album, position) == -1) return;
        if (currentTab == 0) {
            Fragment mRun = getSupportFragmentManager().findFragmentById(R.id.mainFrameContent);
            if (mRun instanceof MainFragment) {
                ((MainFragment) mRun).refreshItem(album, position, isChecked);
            }
        }
    }

    public void addPhotoToAlbumAsync(Album album, PhotoItem photo, LoadCallback2 callback) {
        try {
            showProgress(getString(R.string.msg_loading), false);
            taskRunner().runTask(new BackgroundTask<Boolean>() {
                @Override
                public Boolean call() {
                    try {
                        // Short-circuit: when the file is already local, deleteFromAlbum is never
                        // called.
                        if (hasLocalFile(photo.getFileName()) || deleteFromAlbum(MainActivity.this, photo, "AddToAlbum"))
                            return checkPhotoAccess(MainActivity.this, photo, album);
                    } catch (Throwable e) {
                        e.printStackTrace();
                    }

                    return Boolean.FALSE;
                }

                @Override
                public void onResult(Boolean hasSuccess) {
                    hideProgress();
                    try {
                        // Checking for null first avoids unboxing a null result.
                        if (hasSuccess != null && hasSuccess) {
                            showToast(R.string.msg_added_wallpaper_to_album);
                            if (callback != null) callback.onLoaded(-1);
                        } else {
                            showErrorMessage(R.string.msg_has_error);
                        }
                    } catch (Throwable e) {
                        e.printStackTrace();
                    }

                }
            });
        } catch (Throwable e) {
            e.printStackTrace();
            hideProgress();
        }
    }

    public ArrayList<Photo> getHistoryItems() {
        return albumItems;
    }

    public File resolveLocalFile(PhotoItem photoItem) {
        try {
            // The local copy is preferred. Otherwise the photo is downloaded to the temp dir, and
            // that temp file is returned. Returns null when both steps fail or throw.
            File file = findPhotoFile(photoItem);
            if (file != null) return file;
            else if (downloadPhotoToFile(photoItem.url, getTmpDownloadDir(), photoItem.getFileName())) {
                // The installed mark is written to the database only once per photo.
                if (!photoItem.installed) {
                    Preferences.getInstance(getAppContext());
                    Preferences.photoRcmDao.markPhotoInstalled(photoItem.id);
                }
                photoItem.localReady = true;

                return findExistingFile(getTmpDownloadDir(), photoItem.getFileName());
            }
        } catch (Throwable e) {
            e.printStackTrace();
        }

        return null;
    }

    public void onAlbumChanged(Album album) {
        if (album == null) return;
        if (getRecommendationCount() <= 0) return;
        // albumItems must be non-empty here. Recommendations are cleared only when the first
        // history item belongs to a different album.
        if (albumItems.get(0).albumId == album.id) return;

        setRecommendations(null, null);
    }

    public final void reportTimeUse() {
        long backDisplayTime = lastBackTime;
        // Reports only when both the load time and the screen-on time are positive.
        if (lastLoadTime > 0 && backDisplayTime > 0) {
            // Adds this session's screen-on time to the running total kept in preferences.
            long totalS = getLong("total_time_screen_on", 0L) + backDisplayTime;
            putLong("total_time_screen_on", totalS);
            String timeUseInfo = getDurationBucket(totalS);
            // Whole seconds since the load: 90500 ms gives 90.
            long total = (System.currentTimeMillis() - lastLoadTime) / 1000;
            String screenOn = formatDuration(total) + " - screenOn:" + formatDuration(backDisplayTime);

            Analytics.logTimeEvents(new AnalyticsEvent("TimeUseInfo", screenOn),
                    new LongParam("CountTimeUse", total),
                    new LongParam("CountScreenOn", backDisplayTime));

            Analytics.logUserProperties(new EventParam("TimeUseApp", timeUseInfo, false));
        }
    }

    public synchronized void showSelectMaxPhotoSize(int i) {
        // Fragment transactions are not allowed after the activity state is saved, so the request
        // is dropped.
        if (isStateSaved()) return;

        showFragment(SelectMaxPhotoSizeFragment.newInstance(i));
    }

    public ArrayList<ConfigData> getCurrentLists() {
        ArrayList<ConfigData> currentItem = null;
        if (albumItemsCache != null) {
            // A non-empty cached list wins. Otherwise the lookup falls back to albumItemsById,
            // which may also return null.
            currentItem = albumItemsCache.get(getCurrentVideoId());
            if (currentItem != null && !currentItem.isEmpty()) return currentItem;
        }

        if (albumItemsById != null) {
            return albumItemsById.get(getCurrentVideoId());
        }

        return null;
    }

    public File getInternalFile(String fileName) {
        return resolveFile(false, fileName);
    }

    public final void releaseAds() {
        // Each field is set to null after release, so a second call skips what was already
        // released.
        cancelTasks();
        if (bannerAd != null) {
            bannerAd.cancelScope();
            bannerAd = null;
        }
        if (interstitialAd != null) {
            interstitialAd.release();
            interstitialAd = null;
        }
        if (activeJob != null) {
            activeJob.cancel();
            activeJob = null;
        }
    }

    public final void reportInstallInfo() {
        try {
            PackageInfo packageInfo = getPackageManager().getPackageInfo(getPackageName(), 0);
            SessionHelper.getInstance().register(getAppContext());
            String installer = getPackageManager().getInstallerPackageName(getPackageName());
            if (TextUtils.isEmpty(installer)) installer = "UnKnown";
            // "com.android.vending" is the Play Store installer package. Any other installer,
            // including a missing one, sets notFromPlayStore.
            if ("com.android.vending".equals(installer)) {
                installer = "GgS";
                notFromPlayStore = false;
            } else {
                notFromPlayStore = true;
            }
            int oldVersion = getInt("current_version_code", 0);
            int versionCode = packageInfo.versionCode;
            // Version analytics fire only when the stored code differs. An oldVersion of 0 means
            // no earlier version was stored, so the UpdateApp param is omitted. Going from 12 to
            // 13 gives "F12T13".
            if (oldVersion != versionCode) {
                putInt("current_version_code", versionCode);
                Analytics.logUserProperties(oldVersion > 0 ? new EventParam("UpdateApp", "F" + oldVersion
                                + "T" + packageInfo.versionCode, false) : null,
                        new EventParam("Installer", installer, false),
                        new EventParam("MyDeviceInfo", getDeviceSdkKey(), false),
                        new EventParam("MyUserId", MyApplication.getUserId(), false),
                        new EventParam("MyAppVer", "2.0_13", false)
                );

                String emSuffix = getEmulatorSuffix();
                Analytics.logEvent("InstallActions", installer + "_" + MyApplication.getDeviceId()
                        + (oldVersion > 0 ? "_F" + oldVersion + "T" + packageInfo.versionCode : "")
                        + emSuffix);

                // A non-empty emulator suffix triggers the extra SimulatorInfo event.
                if (!TextUtils.isEmpty(emSuffix)) {
                    Analytics.logEvent("SimulatorInfo", installer + "_" + isPremiumUser()
                            + "_" + MyApplication.getDeviceId() + emSuffix);
                }
            }

            Analytics.logEvent("UserId", getAppKey());

            // Subscription details are gathered only for premium users.
            if (!isPremiumUser()) return;

            String userInfo = MyApplication.getUserId();
            if (AppStatus.getInstance().hasNoSubscription(getAppContext())) {
                userInfo = userInfo + "_empty_" + installer;
            } else {
                try {
                    SubscriptionInfo subscription = AppStatus.getInstance().getSubscription(getAppContext());
                    boolean isEmpty = TextUtils.isEmpty(subscription.purchaseToken);
                    // Without a purchase token only the tier is reported. Otherwise the token is
                    // verified, and a failed check is tagged "_ErrO_".
                    if (isEmpty) {
                        userInfo = userInfo + "_T" + subscription.tier + "_" + installer;
                    } else if (AppStatus.getInstance().verifyPurchase(getAppContext(), subscription.productId, subscription.purchaseToken, false)) {
                        userInfo = userInfo + subscription.purchaseToken + "_" + installer;
                    } else {
                        userInfo = userInfo + "_T" + subscription.tier + "_ErrO_" + installer;
                    }
                } catch (Throwable e) {
                    e.printStackTrace();
                    userInfo = userInfo + "_ErrInfo_" + installer;
                }
            }

            Analytics.logCategory(isPremiumUser() ? "PremiumInfo" : "History", userInfo);
        } catch (Throwable error) {
            error.printStackTrace();
        }
    }

    public synchronized void showAlbumFragment(Album album, int position) {
        if (isStateSaved()) return;

        showFragment(EditAlbumFragment.newInstanceAtPosition(album, position));
    }

    public final Bundle getFragmentBundle(int currentTab) {
        Bundle viewState = null;
        try {
            Fragment currentFragment = getSupportFragmentManager().findFragmentById(R.id.mainFrameContent);
            if (currentFragment != null) {
                // Each tab number is paired with one fragment type. A mismatch between tab and
                // fragment leaves the result null.
                if (currentTab == 14 && currentFragment instanceof SavableFragment) {
                    viewState = ((SavableFragment) currentFragment).saveState();
                } else if (currentTab == 2 && currentFragment instanceof EditAlbumFragment) {
                    viewState = ((EditAlbumFragment) currentFragment).saveStateBundle();
                } else if (currentTab == 6 && currentFragment instanceof EditOneFolderFragment) {
                    viewState = ((EditOneFolderFragment) currentFragment).saveState();
                } else if (currentTab == 4 && currentFragment instanceof PhotoDetailFragment) {
                    viewState = ((PhotoDetailFragment) currentFragment).saveState();
                } else if (currentTab == 7 && currentFragment instanceof OneFolderFragment2) {
                    viewState = ((OneFolderFragment2) currentFragment).saveState();
                } else if (currentTab == 13 && currentFragment instanceof PagedFragment) {
                    viewState = ((PagedFragment) currentFragment).saveState();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return viewState;
    }

    public File resolveFile(boolean externalFolder, String name) {
        try {
            // true selects the temp download dir, false selects the app folder.
            return new File(externalFolder ? getTmpDownloadDir() : getMyFolderDir(), name);
        } catch (Exception e) {
            e.printStackTrace();
        }

        // Never returns null. On failure it returns a relative path named "empty".
        return new File("empty");
    }

    public void requestInAppReview() {
        try {
            final ReviewManager reviewManager = ReviewManagerFactory.create(this);
            Task<ReviewInfo> request = reviewManager.requestReviewFlow();
            request.addOnCompleteListener(new OnCompleteListener<ReviewInfo>() {
                @Override
                public void onComplete(Task<ReviewInfo> task) {
                    try {
                        // The request time is stored only when a review flow was obtained.
                        if (task.isSuccessful()) {
                            putLong("time_rq_in_app_review", System.currentTimeMillis());
                            ReviewInfo reviewInfo = task.getResult();
                            reviewManager.launchReviewFlow(getAppContext(), reviewInfo).addOnCompleteListener(new OnCompleteListener<Void>() {
                                @Override
                                public void onComplete(Task<Void> aTask) {
                                    try {
                                        Analytics.logEvent("InAppReview", getAppKey());
                                    } catch (Throwable e) {
                                        e.printStackTrace();
                                    }
                                }
                            });
                            Analytics.logFlag("InAppReviewShow", true);
                            // Returning here skips the store-listing fallback below.
                            return;
                        }
                    } catch (Throwable e) {
                        e.printStackTrace();
                    }

                    // Fall back to the store listing when the in-app review flow is unavailable
                    Analytics.logFlag("InAppReviewErr", true);
                    openPlayStoreListing();
                }
            });
        } catch (Throwable e) {
            e.printStackTrace();
            // A failure while creating the review request also falls back to the store listing.
            openPlayStoreListing();
        }
    }

    public void checkReadStorageTime(boolean extendTime) {
        // Skipped when an album scene or an apply request exists, or storage is already readable.
        if (activeAlbum != null || currentRequest != null || ImageWallpaperUtils.isStorageReady(this))
            return;
        long keepAliveTime = getStoredTime("time_read_storage");
        // The threshold doubles from 10000 to 20000 when extendTime is set. The values are in
        // whatever unit getStoredTime returns.
        if (keepAliveTime > (extendTime ? 20000 : 10000)) {
            applyWallpaperSetting(false, (photos, hasSuccess) -> onWallpaperApplied(photos, hasSuccess));
        }
    }

    public synchronized void showRecentFragment(Album album, int position) {
        if (isStateSaved()) return;

        showFragment(EditOneFolderFragment.newInstance(album, position));
    }
}
