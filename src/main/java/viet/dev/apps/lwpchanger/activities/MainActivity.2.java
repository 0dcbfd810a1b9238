package viet.dev.apps.lwpchanger.activities;

import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Random;

import org.json.JSONArray;
import org.json.JSONObject;
import viet.dev.apps.lwpchanger.ActionCallback;
import viet.dev.apps.lwpchanger.ActionData;
import viet.dev.apps.lwpchanger.ActionEvent;
import viet.dev.apps.lwpchanger.Album;
import viet.dev.apps.lwpchanger.AlbumInfo;
import viet.dev.apps.lwpchanger.AlbumItem;
import viet.dev.apps.lwpchanger.AlbumManager;
import viet.dev.apps.lwpchanger.AlbumPickerBinding;
import viet.dev.apps.lwpchanger.AlbumRequest;
import viet.dev.apps.lwpchanger.Analytics;
import viet.dev.apps.lwpchanger.AnalyticsEvent;
import viet.dev.apps.lwpchanger.AppUtils;
import viet.dev.apps.lwpchanger.BillingActivity;
import viet.dev.apps.lwpchanger.CategoryInfo;
import viet.dev.apps.lwpchanger.ConfigData;
import viet.dev.apps.lwpchanger.ConfigData2;
import viet.dev.apps.lwpchanger.ConfigKey;
import viet.dev.apps.lwpchanger.ConfigLoader;
import viet.dev.apps.lwpchanger.ConfigStore;
import viet.dev.apps.lwpchanger.ConfirmCallback;
import viet.dev.apps.lwpchanger.CreateAlbumBinding;
import viet.dev.apps.lwpchanger.DownloadTimes;
import viet.dev.apps.lwpchanger.EditAlbumFragment;
import viet.dev.apps.lwpchanger.EditOneFolderFragment;
import viet.dev.apps.lwpchanger.ImagePickerHelper;
import viet.dev.apps.lwpchanger.LwpDatabase;
import viet.dev.apps.lwpchanger.MainFragment;
import viet.dev.apps.lwpchanger.OneFolderFragment2;
import viet.dev.apps.lwpchanger.PhotoDetailFragment;
import viet.dev.apps.lwpchanger.PhotoItem;
import viet.dev.apps.lwpchanger.R;
import viet.dev.apps.lwpchanger.RcmFile;
import viet.dev.apps.lwpchanger.RemoteConfigData;
import viet.dev.apps.lwpchanger.ResultCallback;
import viet.dev.apps.lwpchanger.TaskHandle;
import viet.dev.apps.lwpchanger.ThemedDialog;
import viet.dev.apps.lwpchanger.app.MyApplication;
import viet.dev.apps.lwpchanger.secrets.SecretUtils;

public class MainActivity extends BillingActivity {
	public static final String PHOTO_TMP_DIR = "MyFolderDLTmp";
	public static final String VIDEO_DIR = "MyVideoDL";
	public static final String VIDEO_TMP_DIR = "MyVideoTmpDL";

	public static final String PREF_LAST_WPS_COUNT = "lockscreen_wp_count_album";

	public File videoDir;
	public File videoTmpDir;
	public File photoTmpDir;
	public ImagePickerHelper billingClient2;
	public Dialog              albumDialog;
	public AlbumPickerBinding  albumPickerBinding;
	public AlbumAdapter        albumAdapter;
	public Dialog              createAlbumDialog;
	public CreateAlbumBinding  createAlbumBinding;
	public AlbumManager albumManager;
	public ArrayList<AlbumItem> albumItems;
	public ConfigStore remoteConfig;
	public int currentFragment = -2;
	public ArrayList<Album> albums = null;
	public DownloadTimes downloadTimes = new DownloadTimes();
	public Handler handler = new Handler();
	public boolean configReady = false;
	public ConfigLoader configLoader = null;
	public String cachedDirPath = null;
	public ArrayList<CategoryInfo> categories = null;
	public String lastCategory = null;
	public boolean needsRefresh = false;
	public ArrayList<AlbumInfo> albumList = null;
	public int rcmCount = 0;
	public boolean albumsRestored = false;
	public ArrayList<AlbumInfo> pendingAlbumList = null;
	public int busyCount = 0;
	public ArrayList<AlbumRequest> downloadQueue = null;
	public int videoRcmCount = 0;
	public boolean hasMultipleVideoRcm = false;
	public ArrayList<AlbumRequest> pendingDownloadQueue = null;
	public int interstitialCount = 0;
	public final LinkedHashMap<String, TaskHandle> taskHandles = new LinkedHashMap<>();

	public void refreshMainFragment() {
		try {
			Fragment fragment = getSupportFragmentManager().findFragmentById(R.id.mainFrameContent);
			if (fragment != null && fragment instanceof MainFragment) {
				((MainFragment) fragment).refresh();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public synchronized void selectTabLater(final int tab) {
		// The fragment state is saved now, and the tab only opens once runWhenReady allows it.
		saveFragmentState(false, false);

		runWhenReady(
				new Runnable() {
					@Override
					public void run() {
						openSettings(tab);

					}
				}
		);
	}

	public final void clearAlbumItemRef(int index) {
		if (albumItems == null || albumItems.isEmpty()) {
			return;
		}
		for (AlbumItem albumItem : albumItems) {
			// Stops at the first loaded, non-placeholder item whose task id matches. Later matches
			// keep their task.
			if (!albumItem.isPlaceholder() && albumItem.isLoaded() && albumItem.downloadTask.taskId == index) {
				albumItem.downloadTask = null;

				return;
			}
		}
	}

	public String getCachePath() {
		// Resolved once and cached. Later calls return the same path.
		if (TextUtils.isEmpty(cachedDirPath)) {
			cachedDirPath = getMyFolderDir().getAbsolutePath();
		}
		return cachedDirPath;
	}

	public void pickRandomRcmIndex() {
		if (getConfigBool(ConfigKey.ERC_IS_RANDOM_RCM_BOOL)) {
			Random rand = new Random();
			// nextInt needs a positive bound, so albumList must not be empty. initRcmPacks only
			// calls this when the list has more than one entry. With 5 albums the index is 0 to 4.
			this.busyCount = rand.nextInt(albumList.size());
			if (this.busyCount >= albumList.size()) {
				this.busyCount = 0;
			}

			// While total downloads are below the minimum rcm count, index 0 is replaced by 1.
			if (this.busyCount == 0) {
				if (getTotalDownloaded() < getMinRcmCount()) {
					this.busyCount = 1;
				}
			}

		} else
			this.busyCount = 1;
	}

	public final void refreshPhotoRcmFragment() {
		try {
			// Runs only when idle and a pending list exists. Loaded photos are cleared before the
			// fragment is told.
			if (isIdle() && pendingAlbumList != null) {
				Fragment fragment = getSupportFragmentManager().findFragmentById(R.id.mainFrameContent);
				if (fragment != null && fragment instanceof MainFragment) {
					clearLoadedPhotos();
					((MainFragment) fragment).onPhotoRcmChanged();
				}
			}
		} catch (Throwable e) {
			e.printStackTrace();
		}
	}

	public synchronized void loadConfigLater(final ConfigData mConfigData) {
		// The fragment state is saved now, and the photo screen only opens once runWhenReady
		// allows it.
		saveFragmentState(false, false);

		runWhenReady(
				new Runnable() {
					@Override
					public void run() {
						openPhoto(mConfigData);

					}
				}
		);
	}

	public final void clearVideoItemRef(int index) {
		ArrayList<PhotoItem> items = getCurrentList();
		if (items == null || items.isEmpty()) {
			return;
		}
		for (PhotoItem photoItem : items) {
			if (!photoItem.isPlaceholder && photoItem.isLoaded() && photoItem.downloadTask.taskId == index) {
				photoItem.downloadTask = null;

				return;
			}
		}
	}

	public File getTmpDownloadDir() {
		// Resolved once under the internal files dir and created on first use if absent.
		if (photoTmpDir == null) {
			photoTmpDir = new File(getFilesDir(), PHOTO_TMP_DIR);
			if (!photoTmpDir.exists()) {
				photoTmpDir.mkdirs();
			}
		}
		return photoTmpDir;
	}

	public void pickRandomVideoRcmIndex() {
		if (getConfigBool(ConfigKey.ERC_IS_RANDOM_RCM_BOOL)) {
			Random rand = new Random();
			// Same rule as the photo version. downloadQueue must not be empty, and
			// initVideoRcmPacks only calls this when it holds more than one entry.
			this.interstitialCount = rand.nextInt(downloadQueue.size());
			if (this.interstitialCount >= this.downloadQueue.size()) {
				this.interstitialCount = 0;
			}
			if (this.interstitialCount == 0) {
				if (getTotalVideoDownloaded() < getMinRcmCount()) {
					this.interstitialCount = 1;
				}
			}
		} else
			this.interstitialCount = 1;
	}

	public final void refreshVideoFragmentIfEmpty() {
		try {
			ArrayList<AlbumRequest> queue = downloadQueue;
			// Pending requests are applied only while the current queue is null or empty.
			if ((queue == null || queue.isEmpty()) && pendingDownloadQueue != null) {
				Fragment fragment = getSupportFragmentManager().findFragmentById(R.id.mainFrameContent);
				if (fragment instanceof MainFragment) {
					applyPendingRequests();
					((MainFragment) fragment).onVideoRcmChanged();
				}
			}
		} catch (Throwable e) {
			e.printStackTrace();
		}
	}

	public void showAlbumPicker(final ResultCallback<Album> callback) {
		try {
			// The dialog and adapter are built once and reused. The create-album listener is set
			// on every call, so it always uses the latest callback.
			if (albumDialog == null || albumPickerBinding == null || albumAdapter == null) {
				albumPickerBinding = AlbumPickerBinding.inflate(LayoutInflater.from(getActivityContext()));
				albumDialog = new ThemedDialog(this, albumPickerBinding.getRoot(), true);
				// The content height is 68% of the screen. On a 2000 px tall display that is 1360
				// px.
				albumPickerBinding.contentLayout.getLayoutParams().height =
						(int) (getResources().getDisplayMetrics().heightPixels * 0.68F);
				albumPickerBinding.recyclerView.setLayoutManager(new LinearLayoutManager(this));
				albumPickerBinding.recyclerView.setHasFixedSize(true);
				albumAdapter = new AlbumAdapter();
				albumPickerBinding.recyclerView.setAdapter(albumAdapter);
			}
			albumAdapter.setItems(getPhotoList(), callback);
			if (albumAdapter.getItemCount() > 0) {
				albumPickerBinding.recyclerView.setVisibility(View.VISIBLE);
				albumPickerBinding.emptyView.setVisibility(View.GONE);
				albumPickerBinding.recyclerView.scrollToPosition(0);
			} else {
				albumPickerBinding.recyclerView.setVisibility(View.GONE);
				albumPickerBinding.emptyView.setVisibility(View.VISIBLE);
			}
			setClickListener(albumPickerBinding.createAlbumButton, view -> onCreateAlbumClicked(callback, view));
			albumDialog.show();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public final void clearCategoryItemRef(String category, int index) {
		ArrayList<AlbumItem> items = getAlbumsByKey(category);
		if (items == null) {
			return;
		}
		for (AlbumItem albumItem : items) {
			// This variant skips the placeholder check and also stops at the first match.
			if (albumItem.isLoaded() && albumItem.downloadTask.taskId == index) {
				albumItem.downloadTask = null;

				return;
			}
		}
	}

	public File getVideoDir() {
		if (videoDir == null) {
			videoDir = new File(getFilesDir(), VIDEO_DIR);
			if (!videoDir.exists()) {
				videoDir.mkdirs();
			}
		}
		return videoDir;
	}

	public final void initRcmPacks() {
		getRcmManager().init(this);
		getCachedItems();

		// Random selection only applies with rcm enabled and at least two albums. Otherwise the
		// index stays 0.
		if (MyApplication.isRcmEnabled() && this.albumList.size() > 1) {
			this.albumsRestored = true;

			pickRandomRcmIndex();
		} else {
			this.busyCount = 0;
		}
		this.rcmCount = getCurrentPhotoId();
	}

	public void updateDownloadTime(int id) {
		try {
			long time = LwpDatabase.downloadDao.getDownloadTime(this, id);
			// Only positive times are stored and passed on to the fragment.
			if (time > 0L) {
				downloadTimes.put(id, time);
				Fragment fragment = getSupportFragmentManager().findFragmentById(R.id.mainFrameContent);
				if (fragment instanceof MainFragment) {
					((MainFragment) fragment).onDownloadTimeChanged(id);
				}
			}
		} catch (Throwable e) {
			e.printStackTrace();
		}
	}

	public void showCreateAlbumDialog(final ResultCallback<Album> callback) {
		try {
			// Built once and reused. The OK listener is reattached on every call so it uses the
			// current callback.
			if (createAlbumDialog == null || createAlbumBinding == null) {
				createAlbumBinding = CreateAlbumBinding.inflate(LayoutInflater.from(getActivityContext()));
				createAlbumDialog = new ThemedDialog(this, createAlbumBinding.getRoot(), true);
				createAlbumBinding.albumNameInput.setOnEditorActionListener(
						(view, actionId, event) -> onRenameEditorAction(view, actionId, event));
				createAlbumBinding.dialogButtons.cancelButton.setOnClickListener(view -> onCancelClick(view));
			}
			setClickListener(createAlbumBinding.dialogButtons.okButton, view -> onRenameClick(callback, view));
			// The default name embeds the counter kept under PREF_LAST_WPS_COUNT, which starts at
			// 1.
			createAlbumBinding.albumNameInput.setText(getString(R.string.default_album_name,
					Integer.valueOf(getIntPrefOrDefault(PREF_LAST_WPS_COUNT, 1))));
			createAlbumBinding.albumNameInput.selectAll();
			createAlbumDialog.show();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public void cancelTask(String key) {
		try {
			// An unknown key is ignored. The handle stays in taskHandles after it is cancelled.
			TaskHandle task = taskHandles.get(key);
			if (task != null) {
				task.cancel();
			}
		} catch (Throwable th) {
			th.printStackTrace();
		}
	}

	public File getVideoTmpDir() {
		if (videoTmpDir == null) {
			videoTmpDir = new File(getFilesDir(), VIDEO_TMP_DIR);
			if (!videoTmpDir.exists()) {
				videoTmpDir.mkdirs();
			}
		}
		return videoTmpDir;
	}

	public final void initVideoRcmPacks() {
		getPendingItems();
		// Needs downloadQueue to be non-null after getPendingItems.
		if (MyApplication.isRcmEnabled() && downloadQueue.size() > 1) {
			this.hasMultipleVideoRcm = true;

			pickRandomVideoRcmIndex();
		} else {
			this.interstitialCount = 0;
		}
		this.videoRcmCount = getCurrentVideoId();
	}

	public final void refreshFragmentAfterDelay(final boolean isNewAlbum, final boolean isOldAlbum, final boolean hasNewVideoRcm) {

		// onRemoteConfigFetched runs about 100 ms later, so it always follows the fragment
		// notification below. The no-argument Handler binds to the calling thread's looper, so
		// this must be called on a looper thread.
		new Handler().postDelayed(
				new Runnable() {
					@Override
					public void run() {
						onRemoteConfigFetched();
					}
				}, 100
		);
		if (isNewAlbum || isOldAlbum || hasNewVideoRcm) {
			try {
				Fragment fragment = getSupportFragmentManager().findFragmentById(R.id.mainFrameContent);
				if (fragment instanceof MainFragment) {

					((MainFragment) fragment).onConfigUpdated(isNewAlbum || isOldAlbum, hasNewVideoRcm);
				}
			} catch (Throwable e) {
				e.printStackTrace();
			}
		}
	}

	public void showTutorialDialog() {
		this.showConfirmDialog(
				R.string.dialog_helper_title, R.string.dialog_helper_msg, R.string.btn_cancel,
				R.string.btn_watch_now,
				new ConfirmCallback() {
					@Override
					public void onConfirm() {
						try {
							String url = "https://video.example/tutorial";
							try {
								String tutorial = getConfigString(
										ConfigKey.ERC_LIST_TUTORIAL_JS_ARR

								);
								if (!TextUtils.isEmpty(tutorial)) {

									JSONArray requests = new JSONArray(tutorial);
									if (requests.length() > 0) {
										for (int i = 0; i < requests.length(); i++) {
											JSONObject request = requests.getJSONObject(i);
											// Entries whose minVer exceeds 13 are skipped. A
											// maxVer of 0 or less means there is no upper bound.
											// The first matching non-empty url wins.
											int minVer = request.optInt("minVer");
											if (13 < minVer) {
												continue;
											}
											int maxVer = request.optInt("maxVer");
											if (maxVer <= 0 || 13 <= maxVer) {
												String s = request.optString("url");
												if (!TextUtils.isEmpty(s)) {
													url = s;
													break;
												}
											}
										}
									}
								}
							} catch (Throwable th) {
								th.printStackTrace();
							}
							Intent intent = new Intent(
									"android.intent.action.VIEW", Uri.parse(
									url
							)
							);
							startActivity(intent);
							Analytics.logEvent(
									"ViewTutorial",
									true
							);
						} catch (Throwable th) {
							th.printStackTrace();
						}

					}

					@Override
					public void onCancel() {
					}
				}
		);
		Analytics.logEvent(
				"ShowDlgHelper",
				true
		);
	}

	public final boolean mergeConfig(ConfigData2 config, boolean fromSaved) {
		boolean merged = false;
		try {
			ConfigData2 other;
			if (fromSaved) {
				other = readSavedConfig();
			} else {
				if (remoteConfig == null) {
					loadRemoteConfig();
				}
				other = new RemoteConfigData(remoteConfig);
			}
			// The one-element arrays act as out-parameters for compareConfigs. flags[0] picks the
			// analytics label and errors[0] carries the error text.
			String[] errors = new String[1];
			boolean[] flags = new boolean[1];
			merged = applyRemoteConfig(compareConfigs(config, other, fromSaved, flags, errors),
					flags[0] ? "FbOldData" : "DbOldData", errors[0]);
		} catch (Throwable e) {
			e.printStackTrace();
		}
		// Runs whether or not the merge succeeded or threw.
		if (fromSaved) {
			loadDbConfig(true);
		}
		return merged;
	}

	public ActionData loadRcmActions(AlbumInfo rcmData) {
		try {
			int currentVer = getIntPref(
					rcmData.key + "_currentVer"
			);
			File filesDir = getFilesDir();
			String actionFileName = rcmData.key + currentVer + ".json";
			File actionFile = new File(filesDir, actionFileName);
			if (getBoolPref(
					(rcmData.key + "_isDownloadedVer_") +
							currentVer
			) && actionFile.exists()) {
				JSONObject json = null;
				try {
					json = AppUtils.readJson(
							actionFile
					);
				} catch (Throwable th) {
					th.printStackTrace();
				}

				// A cached file whose actionAdd is missing or empty falls through to return null.
				// It is not downloaded again on this call.
				if (json != null) {
					JSONArray batch = json.optJSONArray("actionAdd");
					if (batch != null && batch.length() > 0) {
						ActionData data = new ActionData(rcmData.key, rcmData.id, batch, json.optJSONObject(
						"urlInfo"), json.optBoolean("hasUpdate"), json.optInt("typeData"), "rff",
								currentVer, actionFile);
						return data;
					}
				}
			} else {
				putBoolPref((rcmData.key + "_isDownloadedVer_") +
						currentVer, false);

				if (actionFile.exists()) {
					actionFile.delete();
				}

				HashMap<Integer, ArrayList<RcmFile>> versions = rcmData.filesByVersion;
				// This branch clears the downloaded flag and deletes any stale file, then tries
				// each file of the current version in list order until one yields a non-empty
				// actionAdd array. The flag is set to true only on that success.
				if (versions != null) {
					ArrayList<RcmFile> versionItems = versions.get(currentVer);
					if (versionItems != null && !versionItems.isEmpty()) {
						Iterator<RcmFile> iterator = versionItems.iterator();

						// The nested loops only ever leave by the labelled break, once the
						// iterator runs out, or by returning the first usable ActionData.
						scan:
						while (true) {
							while (true) {
								while (true) {
									if (!iterator.hasNext()) {
										break scan;
									}

									RcmFile detail = (RcmFile) iterator.next();
									if (!TextUtils.isEmpty(detail.url)) {
										if (saveRcmPhotoData(detail, filesDir, actionFileName)) {
											if (actionFile.exists()) {
												JSONObject json = null;

												try {
													json = AppUtils.readJson(
															actionFile
													);
												} catch (Throwable th) {
													th.printStackTrace();
												}

												if (json != null) {
													JSONArray batch = json.optJSONArray("actionAdd");
													if (batch != null && batch.length() > 0) {
														putBoolPref((rcmData.key + "_isDownloadedVer_") + currentVer, true);
														ActionData data = new ActionData(rcmData.key, rcmData.id,
																batch, json.optJSONObject("urlInfo"), json.optBoolean(
														"hasUpdate"), json.optInt(
														"typeData"), detail.source, currentVer, actionFile);
														return data;
													}
												}
											}
										} else if (actionFile.exists()) {
											actionFile.delete();
										}

										// Every source that did not produce usable actions is
										// logged before the next one is tried.
										Analytics.logRcmEvent(
												new AnalyticsEvent(
														"DLDataRcm",
														(("F:" + detail.source) + "-id:" + rcmData.id) + "-v:" + currentVer
												)
										);
									}
								}
							}
						}
					}
				}
			}
		} catch (Throwable th) {
			th.printStackTrace();
		}
		return null;
	}

	public void startConfigLoad(boolean withRetry) {
		configReady = false;
		// On developer devices, the test config and then the local config take precedence. Both
		// return early, so the cache clear and the retry below are skipped.
		if (SecretUtils.getInstance().isDeveloperDevice(getActivityContext())) {
			if (getBoolPref("is_test_config")) {
				fetchConfig(SecretUtils.getInstance().getTestConfigUrl(getActivityContext(), true), true, false, true);
				return;
			}
			if (getBoolPref("is_use_local_config")) {
				fetchConfig(null, true, false, true);
				return;
			}
		}
		loadRemoteConfig();
		// The cache clear runs 500 ms after the remote load starts, and the retry fires 15 s later
		// only when withRetry is set.
		handler.postDelayed(
				new Runnable() {
					@Override
					public void run() {
						MainActivity.clearCache(MainActivity.this);
					}
				}, 500L
		);
		if (withRetry) {
			handler.postDelayed(retryRunnable, 15000L);
		}
	}

	public final void notifyCurrentFragment(ActionEvent a) {
		try {
			// Runs before any forwarding, whatever the mode.
			restoreLockscreenAlbum();

			// Only modes 0, 2, 4, 6 and 7 are forwarded, and only when the shown fragment has the
			// matching type. Other modes drop the event.
			int mode = screenMode;
			if (mode == 0) {
				Fragment fragment = getSupportFragmentManager().findFragmentById(R.id.mainFrameContent);
				if (fragment != null && fragment instanceof MainFragment) {
					((MainFragment) fragment).onAction(a);
				}
			} else if (mode == 2) {
				Fragment fragment = getSupportFragmentManager().findFragmentById(R.id.mainFrameContent);
				if (fragment != null && fragment instanceof EditAlbumFragment) {
					((EditAlbumFragment) fragment).onAction(a);
				}
			} else if (mode == 4) {
				Fragment fragment = getSupportFragmentManager().findFragmentById(R.id.mainFrameContent);
				if (fragment != null && fragment instanceof PhotoDetailFragment) {
					((PhotoDetailFragment) fragment).onAction(a);
				}
			} else if (mode == 6) {
				Fragment fragment = getSupportFragmentManager().findFragmentById(R.id.mainFrameContent);
				if (fragment != null && fragment instanceof EditOneFolderFragment) {
					((EditOneFolderFragment) fragment).onAction(a);
				}
			} else if (mode == 7) {
				Fragment fragment = getSupportFragmentManager().findFragmentById(R.id.mainFrameContent);
				if (fragment != null && fragment instanceof OneFolderFragment2) {
					((OneFolderFragment2) fragment).onAction(a);
				}
			}
		} catch (Throwable th) {
			th.printStackTrace();
		}

	}

	public void showPremiumDialogLater(final boolean goHome) {
		// Home is shown first and the premium dialog follows after a delay.
		if (goHome) {
			showHomeFragment();
		}
		getScheduler().runDelayed(686L, () -> showPremiumDialog(goHome));
	}

	public final void createAlbumAndAdd(String name, ResultCallback<Album> callback) {
		try {
			Album album = new Album(false);
			album.name = name;
			LwpDatabase.init(this);
			// A return of -1 is treated as a failed insert. Nothing is added to albums, the name
			// counter is not bumped and the callback is not called.
			if ((album.id = LwpDatabase.albumDao.insert(album)) == -1L) {
				showToast(R.string.msg_has_error);
				return;
			}
			// The lock screen album stays first; new albums go right after it.
			if (getPrimaryCount() <= 0) {
				if (albums == null) {
					albums = new ArrayList<>();
				}
				albums.add(album);
			} else if (!isLockscreenAlbum(albums.get(0).id)) {
				albums.add(0, album);
			} else if (getPrimaryCount() == 1) {
				albums.add(album);
			} else {
				albums.add(1, album);
			}
			Analytics.logAlbumEvent(new AnalyticsEvent("FlickrActions", "CreateNewAndAdd"));
			// The counter only advances after a successful insert. A first dialog shows 1 in the
			// default name, and the next shows 2.
			putIntPref(PREF_LAST_WPS_COUNT, getIntPrefOrDefault(PREF_LAST_WPS_COUNT, 1) + 1);
			callback.onResult(album);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public ActionData loadVideoRcmActions(AlbumRequest pendingItem) {
		try {
			int currentVer = getIntPref(pendingItem.key + "_videoRcmCurrentVer");
			File filesDir = getFilesDir();
			String actionFileName = pendingItem.key + currentVer + ".json";
			File actionsFile = new File(
					filesDir, actionFileName
			);
			if (getBoolPref(
					(pendingItem.key + "_videoRcmIsDLedVer_") + currentVer) && actionsFile.exists()) {
				JSONObject json = null;
				try {
					json = AppUtils.readJson(actionsFile);
				} catch (Throwable th) {
					th.printStackTrace();
				}

				if (json != null) {
					JSONArray batch = json.optJSONArray("actionAdd");
					if (batch != null && batch.length() > 0) {
						ActionData addData = new ActionData(pendingItem.key, pendingItem.id, batch,
								json.optJSONObject("urlInfo"), json.optBoolean("hasUpdate"),
								json.optInt("typeData"), "rff", currentVer, actionsFile);
						return addData;
					}
				}
			} else {
				putBoolPref((pendingItem.key + "_videoRcmIsDLedVer_") + currentVer, false);
				if (actionsFile.exists()) {
					actionsFile.delete();
				}

				HashMap<Integer, ArrayList<RcmFile>> versions = pendingItem.filesByVersion;
				// The same sequence as the photo version, using the video preference keys: clear
				// the flag, delete the stale file, try each source, and set the flag only when
				// actionAdd is non-empty.
				if (versions != null) {
					ArrayList<RcmFile> versionItems = versions.get(currentVer);
					if (versionItems != null && !versionItems.isEmpty()) {
						Iterator<RcmFile> it = versionItems.iterator();
						while (it.hasNext()) {
							RcmFile rcmFile = it.next();
							if (!TextUtils.isEmpty(rcmFile.url)) {
								if (saveVideoRcmData(rcmFile, filesDir, actionFileName)) {
									if (actionsFile.exists()) {
										JSONObject json = null;
										try {
											json = AppUtils.readJson(actionsFile);
										} catch (Throwable th) {
											th.printStackTrace();
										}

										if (json != null) {
											JSONArray batch = json.optJSONArray("actionAdd");
											if (batch != null && batch.length() > 0) {
												putBoolPref(
														(pendingItem.key + "_videoRcmIsDLedVer_") +
																currentVer, true
												);
												ActionData addData = new ActionData(pendingItem.key,
														pendingItem.id, batch,
														json.optJSONObject("urlInfo"), json.optBoolean(
														"hasUpdate"), json.optInt(
														"typeData"), rcmFile.source, currentVer,
														actionsFile);
												return addData;
											}
										}
									}
								} else {
									if (actionsFile.exists()) {
										actionsFile.delete();
									}
								}
								Analytics.logVideoRcmEvent(
										new AnalyticsEvent(
												"DLDataVideoRcm", "F:" + rcmFile.source +
												"-id:" + pendingItem.id + "-v:" + currentVer
										)
								);
							}
						}
					}
				}
			}

		} catch (Throwable th) {
			th.printStackTrace();
		}
		return null;
	}

	public boolean isLockscreenAlbum(long id) {
		return getLockscreenAlbumId() == id;
	}

	public final void setCategory(String category) {
		try {

			// Dropping the cached categories makes them load again for the new category.
			this.categories = null;
			this.lastCategory = category;
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	public void showImagePicker(int crop200, int sampleSize, boolean singleSelect, final String desc, final ActionCallback callback) {

		try {
			this.prepareDialog();
			// The helper is created once and reused by later calls.
			if(this.billingClient2 == null) {
				this.billingClient2 = new ImagePickerHelper(this);
			}
			this.billingClient2.show(getDialogHost(), crop200, sampleSize,
					index -> handleRewardResult(desc, callback, singleSelect, index));
		} catch (Throwable e) {
			e.printStackTrace();
		}

	}

}
