/*
 * Lets the user adjust and save a portrait and a landscape crop region for one image, chosen from
 * one of several source screens. onViewCreated reads the arguments and resolves the image file,
 * folder, name and any saved crop, and it leaves at once if any of these is missing. Once the crop
 * view is initialized, loadBitmapAsync decodes the bitmap off the main thread and shows it with
 * the current orientation's region. The orientation, reset and save buttons all work on the shared
 * savedCrop, defaultCrop and portrait state. Leaving always goes through returnResult, which
 * reopens the source screen or home.
 */
package viet.dev.apps.lwpchanger;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Point;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import java.io.File;

public class CropImageFragment extends BaseFragment {
    public FragmentCropImageBinding binding;
    /**
     * The crop being edited, with one region per orientation. It stays null until a valid crop is
     * found at the source, or until one is seeded from the default after loading.
     */
    public CropData savedCrop = null;
    /**
     * Lazily built cache. Only the first createDefaultCrop call decides its size.
     */
    public CropData defaultCrop = null;
    /**
     * Code of the opening screen, read from EXTRA_FROM_FRAGMENT. It picks where the image is
     * looked up, which list updateDownloadedPhoto targets, and the analytics screen name.
     */
    public int sourceType;
    public int photoPosition;
    public File imageFile;
    public String folderPath;
    public String imageName;
    /**
     * Original image size as "WxH", set on the background thread and appended to the success
     * analytics event.
     */
    public String sizeText;
    /**
     * Which region is currently shown. readCropFromView and computeCropRatio both pick their slot
     * by this flag.
     */
    public boolean portrait = true;
    /**
     * Stays true until onResult has handled a non-null bitmap, or until starting the load throws.
     * While it is true, onPause and onResume leave the crop view alone.
     */
    public boolean pendingLoad = true;
    /**
     * Region captured in onPause so that onResume can put it back.
     */
    public CropRegion lastCroppedData = null;

    public static CropImageFragment newInstance(Bundle args) {
        CropImageFragment fragment = new CropImageFragment();
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * The caller's bundle is nested under EXTRA_SAVE_INSTANCE_STATE so returnResult can reopen
     * that screen later. When args is null, no arguments are set at all, so onViewCreated exits
     * straight away.
     */
    public static CropImageFragment newInstanceFor(Bundle args, int fromFragment, int position, String folder) {
        CropImageFragment fragment = new CropImageFragment();

        if (args != null) {
            Bundle nextArgs = new Bundle();
            nextArgs.putInt("EXTRA_POS_PHOTO_LIVE", position);
            if (!TextUtils.isEmpty(folder)) {
                nextArgs.putString("EXTRA_FOLDER_PATH", folder);
            }
            nextArgs.putInt("EXTRA_FROM_FRAGMENT", fromFragment);
            nextArgs.putBundle("EXTRA_SAVE_INSTANCE_STATE", args);
            fragment.setArguments(nextArgs);
        }

        return fragment;
    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_crop_image;
    }

    @Override
    public String getScreenName() {
        return "CropImage";
    }

    public boolean isAnalyticsEnabled() {
        return true;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        binding = FragmentCropImageBinding.bind(view);

        // Without a position there is nothing to look up, so the screen is left at once.
        if (getArguments() == null || !getArguments().containsKey("EXTRA_POS_PHOTO_LIVE")) {
            exitFragment();
            return;
        }

        photoPosition = getArguments().getInt("EXTRA_POS_PHOTO_LIVE", -1);
        sourceType = getArguments().getInt("EXTRA_FROM_FRAGMENT", -1);
        // Codes 2 and 4 look up an album item by position, and 6 and 7 look up a recommendation
        // inside the folder from the arguments. Codes 0 and 14 look up a downloaded photo in
        // internal storage and use the cache path as its folder. Any other code exits.
        switch (sourceType) {
            case 2:
            case 4:
                loadCropFromInfo(mainActivity.getAlbumAt(photoPosition));
                break;
            case 6:
            case 7:
                loadCropFromInfo(mainActivity.getRecommendation(getArguments().getString("EXTRA_FOLDER_PATH"), photoPosition));
                break;
            case 0:
            case 14:
                PhotoItem item = mainActivity.getPhotoAt(photoPosition);
                if (item != null) {
                    imageFile = mainActivity.getInternalFile(item.getName());
                    folderPath = mainActivity.getCachePath();
                    imageName = item.getName();
                    // Only a valid crop is reused. Otherwise savedCrop stays null and is seeded
                    // from the default once the bitmap is known.
                    if (item.cropData != null && item.cropData.isValid()) {
                        savedCrop = item.cropData.copy();
                    }
                }
                break;
            default:
                exitFragment();
                return;
        }

        // A failed lookup in any branch leaves one of these fields null or empty, so this single
        // check covers every source. The file must also still exist on disk.
        if (imageFile == null || TextUtils.isEmpty(folderPath) || TextUtils.isEmpty(imageName) || !imageFile.exists()) {
            exitFragment();
            return;
        }

        // Loading waits for the crop view to be initialized, because onResult hands the bitmap
        // straight to it.
        binding.cropView.setOnInitializedListener(this::loadBitmapAsync);

        setClickListener(binding.btnSave, this::onSaveClicked);
        setClickListener(binding.btnClose, this::onCloseClicked);
        setClickListener(binding.btnLandscape, this::onLandscapeClicked);
        setClickListener(binding.btnPortrait, this::onPortraitClicked);
        setClickListener(binding.btnReset, this::onResetClicked);

        Analytics.logEventWithParam("ShowCrop", false, true, new AnalyticsEvent("OtherActions", getSourceScreenName()));
    }

    /**
     * A null item leaves the fields unset, and the check after the switch then closes the screen.
     */
    public final void loadCropFromInfo(AlbumItem item) {
        if (item == null) {
            return;
        }
        imageFile = item.getFile();
        folderPath = item.folderPath;
        imageName = item.fileName;
        if (item.isCropped() && item.cropData.isValid()) {
            savedCrop = item.cropData.copy();
        }
    }

    /**
     * With inJustDecodeBounds set, the first decode reads only the dimensions, without allocating
     * pixels.
     */
    public final void loadBitmapAsync() {
        try {
            showLoading(getString(R.string.msg_loading), false);
            executeTask(new ResultJobListener<Bitmap>() {
                @Override
                public Bitmap doInBackground() {
                    try {
                        BitmapFactory.Options options = new BitmapFactory.Options();
                        options.inJustDecodeBounds = true;
                        BitmapFactory.decodeFile(imageFile.getAbsolutePath(), options);

                        // Width and height are swapped when the image is stored rotated sideways
                        boolean rotated = AppUtils.isOrientationRotated(imageFile.getAbsolutePath());
                        // When the image is stored sideways, its stored 4000x3000 is read as width
                        // 3000 and height 4000.
                        int width = rotated ? options.outHeight : options.outWidth;
                        int height = rotated ? options.outWidth : options.outHeight;
                        int requestWidth = mainActivity.getMaxImageWidth();
                        sizeText = width + "x" + height;
                        Bitmap bitmap = null;
                        // A value of 0 marks that no downscale is wanted, which is how the
                        // fallback branch below reads it. For example, a 1080-wide image with a
                        // 1440 limit loads at full size, while a 3000-wide one requests 1440.
                        if (width <= requestWidth) {
                            requestWidth = 0;
                        }
                        try {
                            bitmap = GlideLoader.loadBitmap(mainActivity, imageFile, requestWidth, 0);
                        } catch (Throwable e) {
                            e.printStackTrace();
                        }
                        // If the Glide load throws or returns null, this branch decodes with
                        // BitmapFactory, using a sample size derived from width and request.
                        // BitmapFactory ignores EXIF orientation, so the rotation is applied
                        // afterwards.
                        if (bitmap == null) {
                            try {
                                if (requestWidth > 0) {
                                    BitmapFactory.Options bitmapOptions = new BitmapFactory.Options();
                                    bitmapOptions.inSampleSize = AppUtils.calculateSampleSize(width, requestWidth);
                                    bitmap = BitmapFactory.decodeFile(imageFile.getAbsolutePath(), bitmapOptions);
                                } else {
                                    bitmap = BitmapFactory.decodeFile(imageFile.getAbsolutePath());
                                }
                                int degrees = AppUtils.getExifOrientation(imageFile.getAbsolutePath());
                                bitmap = AppUtils.applyExifOrientation(bitmap, degrees);
                            } catch (Throwable e) {
                                e.printStackTrace();
                            }
                        }
                        // This may still be null; onResult treats null as a load failure.
                        return bitmap;
                    } catch (Throwable e) {
                        e.printStackTrace();
                        return null;
                    }
                }

                @Override
                public void onResult(Bitmap bitmap) {
                    if (bitmap == null) {
                        showLoadError();
                        return;
                    }
                    try {
                        // With no saved crop, the default fitted to this bitmap becomes the
                        // starting crop. Otherwise createDefaultCrop is still called here, so the
                        // cache is fitted to the bitmap before any later call passes null.
                        if (savedCrop == null) {
                            savedCrop = createDefaultCrop(bitmap).copy();
                        } else {
                            createDefaultCrop(bitmap);
                        }
                        // The view always starts in portrait, whatever orientation was shown
                        // before.
                        portrait = true;
                        binding.cropView.setImage(bitmap, computeCropRatio());
                    } catch (Throwable e) {
                        e.printStackTrace();
                    }
                    hideLoading();
                    pendingLoad = false;
                }
            });
        } catch (Throwable e) {
            e.printStackTrace();
            showLoadError();
            pendingLoad = false;
        }
    }

    /**
     * The background step first pulls the view's region into savedCrop, then persists it with the
     * position and source code. The result is false when the crop is invalid or anything throws.
     */
    public final void saveCropAsync() {
        try {
            showLoading(getString(R.string.msg_saving_crop_data), false);
            executeTask(new ResultJobListener<Boolean>() {
                private void exitAfterSave() {
                    exitFragment();
                }

                @Override
                public Boolean doInBackground() {
                    boolean result = false;
                    try {
                        readCropFromView();
                        if (savedCrop != null && savedCrop.isValid()) {
                            result = mainActivity.updateDownloadedPhoto(savedCrop, photoPosition, sourceType);
                        }
                    } catch (Throwable e) {
                        e.printStackTrace();
                    }
                    return result;
                }

                @Override
                public void onResult(Boolean result) {
                    try {
                        hideLoading();

                        try {
                            // Only a non-null true counts as success. Success shows a message and
                            // then exits; every other path, including a throw inside this block,
                            // ends in the error toast.
                            if (result != null && result) {
                                logCropResult(true);
                                mainActivity.showMessageAndRun(3, R.string.msg_save_crop_data_success, this::exitAfterSave);
                                return;
                            }
                            logCropResult(false);
                        } catch (Throwable e) {
                            e.printStackTrace();
                        }
                        showToast(R.string.msg_has_error);
                    } catch (Throwable e) {
                        e.printStackTrace();
                    }
                }
            });
        } catch (Throwable e) {
            e.printStackTrace();
            hideLoading();
        }
    }

    /**
     * Without a bitmap there is nothing to crop, so the screen is closed after the toast.
     */
    public final void showLoadError() {
        try {
            hideLoading();
            showToast(R.string.msg_has_error);
            exitFragment();
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    private void onSaveClicked(View view) {
        try {
            mainActivity.runAction(3, this::saveCropAsync);
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    private void onCloseClicked(View view) {
        exitFragment();
    }

    private void onResetClicked(View view) {
        resetCrop();
    }

    private void onLandscapeClicked(View view) {
        applyOrientation(false);
    }

    private void onPortraitClicked(View view) {
        applyOrientation(true);
    }

    /**
     * Choosing the orientation already shown does nothing. The view's region is stored before
     * portrait flips, because readCropFromView writes into the slot chosen by portrait; flipping
     * first would file the region under the wrong orientation.
     */
    public final void applyOrientation(boolean isPortrait) {
        try {
            if (portrait == isPortrait) {
                return;
            }
            readCropFromView();
            portrait = isPortrait;
            binding.cropView.setAspectRatio(computeCropRatio());
            binding.portraitIndicator.setVisibility(isPortrait ? View.VISIBLE : View.INVISIBLE);
            binding.landscapeIndicator.setVisibility(isPortrait ? View.INVISIBLE : View.VISIBLE);
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    /**
     * Resets only the region of the orientation being shown. When nothing has been saved yet, the
     * whole default is copied. The view then re-reads its ratio through computeCropRatio.
     */
    public final void resetCrop() {
        if (savedCrop == null) {
            savedCrop = createDefaultCrop(null).copy();
        } else if (portrait) {
            savedCrop.portraitRegion = createDefaultCrop(null).portraitRegion.copy();
        } else {
            savedCrop.landscapeRegion = createDefaultCrop(null).landscapeRegion.copy();
        }
        binding.cropView.setAspectRatio(computeCropRatio());
        Analytics.logEvent("CropReset", true);
    }

    /**
     * Writes the view's region into the current orientation's slot. Then each slot that fails its
     * validity check is replaced with the default's region, so a later save sends both
     * orientations.
     */
    public final void readCropFromView() {
        try {
            if (savedCrop == null) {
                savedCrop = createDefaultCrop(null).copy();
            }
            CropRegion region = binding.cropView.getCroppedData();
            if (region != null) {
                if (portrait) {
                    savedCrop.portraitRegion = region;
                } else {
                    savedCrop.landscapeRegion = region;
                }
            }
            if (!savedCrop.hasValidPortrait()) {
                savedCrop.portraitRegion = createDefaultCrop(null).portraitRegion.copy();
            }
            if (!savedCrop.hasValidLandscape()) {
                savedCrop.landscapeRegion = createDefaultCrop(null).landscapeRegion.copy();
            }
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    /**
     * The success status reads portraitValue-landscapeValue-label, with -size appended when known.
     * A region equal to the default logs "Df". For example, an edited portrait, an untouched
     * landscape and a 4000x3000 image give "<portrait value>-Df-<label>-4000x3000". The label
     * comes from the portrait region, or from the landscape region when the portrait region is
     * invalid.
     */
    public final void logCropResult(boolean success) {
        try {
            if (success) {
                String portraitLabel = "";
                String portraitValue = "Df";
                String landscapeValue = "Df";

                if (savedCrop.hasValidPortrait()) {
                    portraitLabel = savedCrop.portraitRegion.getLabel();
                    if (!savedCrop.portraitRegion.isSameAs(createDefaultCrop(null).portraitRegion)) {
                        portraitValue = savedCrop.portraitRegion.getValue();
                    }
                }
                if (savedCrop.hasValidLandscape()) {
                    if (TextUtils.isEmpty(portraitLabel)) {
                        portraitLabel = savedCrop.landscapeRegion.getLabel();
                    }
                    if (!savedCrop.landscapeRegion.isSameAs(createDefaultCrop(null).landscapeRegion)) {
                        landscapeValue = savedCrop.landscapeRegion.getValue();
                    }
                }
                if (TextUtils.isEmpty(portraitLabel)) {
                    createDefaultCrop(null);
                }
                String status = portraitValue + "-" + landscapeValue + "-" + portraitLabel;
                Analytics.logEventWithParam("CropSuccess", true, false, new AnalyticsEvent("OtherActions", status + (TextUtils.isEmpty(sizeText) ? "" : "-" + sizeText)));
            } else {
                Analytics.logEvent("CropError", true);
            }
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    /**
     * After a 500 ms delay, the region captured in onPause is restored. This is skipped while the
     * first load is still running.
     */
    @Override
    public void onResume() {
        super.onResume();
        try {
            if (!pendingLoad) {
                mainActivity.getLoader().startDelay(500L, this::restoreAspectRatio);
            }
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    /**
     * Falls back to the current orientation's region when nothing was captured.
     */
    public final void restoreAspectRatio() {
        try {
            binding.cropView.setAspectRatio(lastCroppedData == null ? computeCropRatio() : lastCroppedData);
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        try {
            if (!pendingLoad) {
                lastCroppedData = binding.cropView.getCroppedData();
            }
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    /**
     * Returns the saved region for the current orientation when it is valid, and the default
     * region otherwise.
     */
    public final CropRegion computeCropRatio() {
        if (portrait) {
            return savedCrop != null && savedCrop.hasValidPortrait() ? savedCrop.portraitRegion : createDefaultCrop(null).portraitRegion;
        }
        return savedCrop != null && savedCrop.hasValidLandscape() ? savedCrop.landscapeRegion : createDefaultCrop(null).landscapeRegion;
    }

    public void exitFragment() {
        returnResult();
    }

    @Override
    public void goBack() {
        exitFragment();
    }

    @Override
    public int getScreenType() {
        return 10;
    }

    /**
     * Reopens the source screen from the nested bundle and the EXTRA_FROM_FRAGMENT code, or goes
     * home when either is missing. It does nothing while mainActivity is null.
     */
    public void returnResult() {
        if (mainActivity != null) {
            if (getArguments() != null) {
                int requestCode = getArguments().getInt("EXTRA_FROM_FRAGMENT", -1);
                Bundle args = getArguments().getBundle("EXTRA_SAVE_INSTANCE_STATE");
                if (args != null) {
                    mainActivity.showFragmentForType(args, requestCode);
                } else {
                    mainActivity.showHomeFragment();
                }
            } else {
                mainActivity.showHomeFragment();
            }
        }
    }

    /**
     * Returns the arguments, or null when there are none or reading them throws.
     */
    public Bundle getArgumentsSafe() {
        try {
            return getArguments() != null ? getArguments() : null;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * The portrait region takes the screen's width by height and the landscape region swaps them,
     * so a 1080x2340 screen gives 1080x2340 and 2340x1080. A bitmap fits both to its size. The
     * result is cached, so a bitmap passed in after the first call is ignored.
     */
    public final CropData createDefaultCrop(Bitmap bitmap) {
        if (defaultCrop == null) {
            Point screenSize = ScreenSizeProvider.getInstance().getScreenSize(mainActivity);
            CropRegion portraitRegion = new CropRegion(screenSize.x, screenSize.y);
            CropRegion landscapeRegion = new CropRegion(screenSize.y, screenSize.x);
            if (bitmap != null) {
                portraitRegion = portraitRegion.fitToSize(bitmap.getWidth(), bitmap.getHeight());
                landscapeRegion = landscapeRegion.fitToSize(bitmap.getWidth(), bitmap.getHeight());
            }
            defaultCrop = new CropData(-1, imageName, folderPath, portraitRegion, landscapeRegion);
        }
        return defaultCrop;
    }

    /**
     * Analytics label for the opening screen. Code 0 and any unknown code map to "Home".
     */
    public final String getSourceScreenName() {
        String screenName;
        switch (sourceType) {
            case 2:
                screenName = "Edit";
                break;
            case 4:
                screenName = "DetailAlbum";
                break;
            case 6:
                screenName = "EditOne";
                break;
            case 7:
                screenName = "DetailOne";
                break;
            case 14:
                screenName = "DetailRcm";
                break;
            default:
                screenName = "Home";
                break;
        }
        return screenName;
    }
}
