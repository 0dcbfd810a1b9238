/*
 * Static helpers for device state, images, wallpapers, downloads and display strings.
 * setWallpaperWithCrop loads a bitmap, trims it with computeFittedSize and hands it to
 * setWallpaperBitmap. The download helpers all route through downloadStreamToFile, which opens the
 * stream with openHttpStream or openHttpStreamFollowingRedirects, copies it to a tmp_ file and
 * renames it into place; downloadEncrypted adds a digest check on top. The path-label helpers
 * share one rule for turning the /storage/emulated/0 prefix into /Storage. Many methods catch
 * Throwable, print the trace and return a fallback value, so callers see false, "NA" or an
 * unchanged input rather than an exception.
 */
package viet.dev.apps.lwpchanger;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.NotificationManager;
import android.app.WallpaperManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.graphics.Point;
import android.media.ExifInterface;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.PowerManager;
import android.service.notification.StatusBarNotification;
import android.text.TextUtils;

import androidx.core.content.ContextCompat;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Iterator;

import org.json.JSONObject;

import viet.dev.apps.lwpchanger.activities.SplashActivity;
import viet.dev.apps.lwpchanger.live.MyLockscreenService;

public class AppUtils {

    /**
     * Returns true only when an active network exists and it reports isConnected; no active
     * network at all gives false.
     */
    public static boolean isNetworkConnected(Context context)
    {
        ConnectivityManager localConnectivityManager = (ConnectivityManager)context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo localNetworkInfo = localConnectivityManager.getActiveNetworkInfo();
        boolean bool = false;
        if (localNetworkInfo != null)
        {
            boolean bool2 = localNetworkInfo.isConnected();
           bool = false;
            if (bool2) {
                bool = true;
            }
        }
        return bool;
    }

    /**
     * Reads the EXIF orientation through getExifOrientation. Codes 5 to 8 are transpose, rotate
     * 90, transverse and rotate 270, the cases where the displayed width and height swap. A
     * missing tag or an unreadable file gives 0, and so false.
     */
    public static boolean isOrientationRotated(String paramString)
    {
        int orientation = getExifOrientation(paramString);
        if ((orientation == 5) || (orientation == 6) || (orientation == 7) || (orientation == 8)) {
            return true;
        }
        return false;
    }

    /**
     * Accepts names ending in .jpg, .png, .jpeg or .webp, checked character by character from the
     * end. The extension must be either all lower case or all upper case, so a mixed case such as
     * "a.Jpg" is rejected. Names shorter than five characters are rejected, so "a.png" passes
     * while ".png" does not.
     */
    public static boolean isSupportedImageName(String filename)
    {
        boolean result = false;
        if (filename == null) {
            return result;
        }
        int lastIndx = filename.length();
        if (lastIndx < 5) {
            return result;
        }
        char lastChar = filename.charAt(lastIndx - 1);
        if (lastChar == 'g')
        {
            char lastChar2 = filename.charAt(lastIndx - 2);
            if (lastChar2 == 'p')
            {
                if (filename.charAt(lastIndx - 3) == 'j') {
                    if (filename.charAt(lastIndx - 4) == '.') {
                        return true;
                    }
                }
                return false;
            }
            if (lastChar2 == 'n')
            {
                if (filename.charAt(lastIndx - 3) == 'p') {
                    return filename.charAt(lastIndx - 4) == '.';
                }
                return false;
            }
            if (lastChar2 == 'e')
            {
                // The five-character extensions need a name of at least six characters, so ".jpeg"
                // alone is rejected but "a.jpeg" passes.
                if (lastIndx <= 5) {
                    return false;
                }
                if (filename.charAt(lastIndx - 3) != 'p') {
                    return false;
                }
                if (filename.charAt(lastIndx - 4) != 'j') {
                    return false;
                }
                return filename.charAt(lastIndx - 5) == '.';
            }
            return false;
        }
        if (lastChar == 'G')
        {
            char charLast = filename.charAt(lastIndx - 2);
            if (charLast == 'P')
            {
                if (filename.charAt(lastIndx - 3) == 'J') {
                    return filename.charAt(lastIndx - 4) == '.';
                }
                return false;
            }
            if (charLast == 'N')
            {
                charLast = filename.charAt(lastIndx - 3);
                result = false;
                if (charLast == 'P') {
                    if (filename.charAt(lastIndx - 4) == '.') {
                        return true;
                    }
                }
                return result;
            }
            if (charLast == 'E')
            {
                if (lastIndx <= 5) {
                    return false;
                }
                if (filename.charAt(lastIndx - 3) != 'P') {
                    return false;
                }
                if (filename.charAt(lastIndx - 4) != 'J') {
                    return false;
                }
                return filename.charAt(lastIndx - 5) == '.';
            }
            return false;
        }
        // Only .webp and .WEBP remain, and like .jpeg they need a name of at least six characters.
        if (lastIndx <= 5) {
            return result;
        }
        if (lastChar == 'p')
        {
            if (filename.charAt(lastIndx - 2) == 'b')
            {
                if (filename.charAt(lastIndx - 3) != 'e') {
                    return false;
                }
                if (filename.charAt(lastIndx - 4) != 'w') {
                    return false;
                }
                return filename.charAt(lastIndx - 5) == '.';
            }
            return false;
        }
        if (lastChar == 'P')
        {
            if (filename.charAt(lastIndx - 2) != 'B') {
                return false;
            }
            if (filename.charAt(lastIndx - 3) != 'E') {
                return false;
            }
            if (filename.charAt(lastIndx - 4) != 'W') {
                return false;
            }
            return filename.charAt(lastIndx - 5) == '.';
        }
        return false;
    }

    /**
     * True when the app is not exempt from battery optimizations, meaning the system may still
     * restrict it. If the PowerManager lookup or call throws, the method answers false.
     */
    public static boolean isBatteryOptimizationEnabled(Context paramContext)
    {
        boolean ignoringBatteryOptimizations;
        try
        {
            ignoringBatteryOptimizations = ((PowerManager) paramContext.getSystemService(Context.POWER_SERVICE)).isIgnoringBatteryOptimizations(paramContext.getPackageName());
        }
        catch (Throwable localThrowable)
        {
            localThrowable.printStackTrace();
            return false;
        }
        return !ignoringBatteryOptimizations;
    }

    public static boolean isStoragePermissionDenied(Context paramContext)
    {
        // Any result other than 0 from checkSelfPermission counts as denied.
        return ContextCompat.checkSelfPermission(paramContext, "android.permission.READ_EXTERNAL_STORAGE") != 0;
    }

    // Returns true when neither the lockscreen notification (id 123) nor MyLockscreenService is found.
    // When cancelNotices is set, notifications 126, 128 and 130 are cancelled on the way.
    public static boolean isLockscreenServiceStopped(Context paramContext, boolean cancelNotices, String tag)
    {
        boolean bool = false;
        try
        {
            NotificationManager localNotificationManager = (NotificationManager)paramContext.getSystemService(Context.NOTIFICATION_SERVICE);
            StatusBarNotification[] arrayOfStatusBarNotification = localNotificationManager.getActiveNotifications();

            if ((arrayOfStatusBarNotification != null) && (arrayOfStatusBarNotification.length > 0))
            {
                // With cancelNotices set, the loop keeps going past id 123 so that every matching
                // notification is still cancelled.
                for (StatusBarNotification localNotification : arrayOfStatusBarNotification)
                {
                    if (localNotification.getId() == 123)
                    {
                        bool = true;
                        if (!cancelNotices) {
                            break;
                        }
                    }
                    else if (cancelNotices && ((localNotification.getId() == 126) || (localNotification.getId() == 128)
                            || (localNotification.getId() == 130)))
                    {
                        localNotificationManager.cancel(localNotification.getId());
                    }
                }
            }

            // The running-service scan is only a fallback, done when notification 123 was not
            // among the active notifications.
            if (!bool)
            {
                ActivityManager localActivityManager = (ActivityManager) paramContext.getSystemService(Context.ACTIVITY_SERVICE);

                // Integer.MAX_VALUE asks for every running service the system will report, so no
                // count limit cuts the class-name match short.
                Iterator<ActivityManager.RunningServiceInfo> localIterator = localActivityManager.getRunningServices(Integer.MAX_VALUE).iterator();

                while (localIterator.hasNext())
                {
                    ActivityManager.RunningServiceInfo localRunningServiceInfo = localIterator.next();

                    if (MyLockscreenService.class.getName().equals(localRunningServiceInfo.service.getClassName()))
                    {
                        bool = true;
                        break;
                    }
               }
            }
        }
        catch (Throwable localThrowable)
        {
            localThrowable.printStackTrace();
            // Any failure in either lookup is reported as a stopped service.
            return true;
        }

        return !bool;
    }

    /**
     * Relaunches SplashActivity with the flags from createSplashIntent and a restart action the
     * splash screen can check, then finishes the calling activity.
     */
    public static void restartApp(Activity paramActivity) {
        Intent localIntent = createSplashIntent(paramActivity);
        localIntent.setAction("viet.dev.apps.lwpchanger.ACTION_RESTART_APP");
        paramActivity.startActivity(localIntent);
        paramActivity.finish();
    }

    /**
     * Returns a copy of b transformed by a per-case Matrix to undo the given EXIF orientation
     * code. NORMAL and unknown codes, including the 0 given for a missing tag, return b itself
     * with no copy. When a new bitmap is made, b is recycled, so the caller must use only the
     * returned bitmap afterwards.
     */
    public static Bitmap applyExifOrientation(Bitmap b, int orientation)
    {
        Matrix m = new Matrix();

        switch (orientation)
        {
            case ExifInterface.ORIENTATION_NORMAL:
                return b;
            case ExifInterface.ORIENTATION_FLIP_HORIZONTAL:
                m.setScale(-1, 1);
                break;
            case ExifInterface.ORIENTATION_ROTATE_180:
                m.setRotate(180);
                break;
            // Rotating by 180 degrees and then mirroring horizontally gives the vertical flip.
            case ExifInterface.ORIENTATION_FLIP_VERTICAL:
                m.setRotate(180);
                m.postScale(-1, 1);
                break;
            // Transpose and transverse are a quarter turn (90 or -90 degrees) followed by a
            // horizontal mirror.
            case ExifInterface.ORIENTATION_TRANSPOSE:
                m.setRotate(90);
                m.postScale(-1, 1);
                break;
            case ExifInterface.ORIENTATION_ROTATE_90:
                m.setRotate(90);
                break;
            case ExifInterface.ORIENTATION_TRANSVERSE:
                m.setRotate(-90);
                m.postScale(-1, 1);
                break;
            case ExifInterface.ORIENTATION_ROTATE_270:
                m.setRotate(-90);
                break;
            default:
                return b;
        }

        try
        {
            // The filter flag smooths the transformed pixels. createBitmap may hand back the
            // source object itself, so the identity check keeps that case from recycling the
            // bitmap being returned.
            Bitmap result = Bitmap.createBitmap(b, 0, 0, b.getWidth(), b.getHeight(), m, true);
            if (result != b) {
                b.recycle();
            }
            return result;
        }
        catch (Throwable e)
        {
            e.printStackTrace();
        }

        // On failure, such as running out of memory, the original bitmap is returned untouched and
        // not recycled.
        return b;

    }

    /**
     * Sets the wallpaper from an image file, cropped when cropRegion describes a region smaller
     * than the source in either dimension. Without a crop, the file is loaded with the screen size
     * as the requested size; with one, it is loaded with 0, 0 and the region is mapped onto the
     * loaded pixels. Returns false if loading yields null or any step throws, including a region
     * that createBitmap finds outside the bitmap.
     */
    public static boolean setWallpaperWithCrop(Context context, File imageFile, WallpaperTarget wallpaperTarget, CropRegion cropRegion)
    {
        try
        {
            // a crop region that differs from the source size means the image was cropped
            boolean isCropped = (cropRegion != null) && ((cropRegion.cropWidth != cropRegion.sourceWidth) || (cropRegion.cropHeight != cropRegion.sourceHeight));
            Point localPoint = ScreenSizeProvider.getInstance().getScreenSize(context);
            Bitmap bitmapOriginal;
            if (isCropped) {
                bitmapOriginal = GlideLoader.loadBitmap(context, imageFile, 0, 0);
            } else {
                bitmapOriginal = GlideLoader.loadBitmap(context, imageFile, localPoint.x, localPoint.y);
            }
            if (bitmapOriginal != null)
            {
                if (isCropped)
                {
                    int orgWidth = bitmapOriginal.getWidth();
                    int orgHeight = bitmapOriginal.getHeight();
                    // The loaded bitmap may differ in size from the source the region was measured
                    // on, so region values are multiplied by the smaller of the two ratios.
                    // Example: a 4000x3000 source loaded as 2000x1500 gives scale 0.5, so a
                    // 1000x2000 region at (100, 200) becomes 500x1000 at (50, 100).
                    float scale = Math.min(orgWidth * 1.0f / cropRegion.sourceWidth, orgHeight * 1.0f / cropRegion.sourceHeight);
                    // computeFittedSize only ever shortens one side, to match the screen's aspect
                    // ratio when the scaled region is smaller than the screen. With a 1080x2160
                    // screen, 500x1000 already has the same ratio and stays 500x1000.
                    int[] size = computeFittedSize("setAsWallpaper", Math.round(cropRegion.cropWidth * scale), Math.round(cropRegion.cropHeight * scale), localPoint.x, localPoint.y);
                    int cropWidthScaled = size[0];
                    int cropHeightScaled = size[1];
                    // The crop keeps the scaled region's top-left corner, so any trimming from
                    // computeFittedSize comes off the right or bottom edge.
                    bitmapOriginal = Bitmap.createBitmap(bitmapOriginal, Math.round(cropRegion.cropX * scale), Math.round(scale * cropRegion.cropY), cropWidthScaled, cropHeightScaled);
                }
                return setWallpaperBitmap(context, bitmapOriginal, wallpaperTarget, "setAsWallpaper");
            }
        }
        catch (Throwable t)
        {
            t.printStackTrace();
        }
        return false;
    }

    /**
     * Applies b through WallpaperManager with no visible-crop hint and backup allowed. BOTH uses
     * the overload without a target flag; HOME_SCREEN maps to FLAG_SYSTEM and any other target to
     * FLAG_LOCK. Returns true once setBitmap returns, and false if it throws.
     */
    public static boolean setWallpaperBitmap(Context context, Bitmap b, WallpaperTarget wt, String message) {
        try
        {
            WallpaperManager wsm = WallpaperManager.getInstance(context);
            if (wt == WallpaperTarget.BOTH)
            {
                wsm.setBitmap(b, null, true);
            }
            else
            {
                wsm.setBitmap(b, null, true, wt == WallpaperTarget.HOME_SCREEN ? WallpaperManager.FLAG_SYSTEM : WallpaperManager.FLAG_LOCK);
            }
            return true;
        }
        catch (Throwable t)
        {
            t.printStackTrace();
            return false;
        }
    }

    /**
     * Writes b to f as JPEG at quality 100, replacing any existing content of f; returns false if
     * opening, compressing or closing throws.
     */
    public static boolean saveBitmapAsJpeg(Bitmap b, File f) {
        try
        {
            FileOutputStream os = new FileOutputStream(f);
            b.compress(Bitmap.CompressFormat.JPEG, 100, os);
            os.flush();
            os.close();
            return true;
        }
        catch (Throwable t)
        {
            t.printStackTrace();
        }
        return false;
    }

    /**
     * Returns {width, height} unchanged when both are at least the target size. Otherwise one side
     * is shortened so the pair takes the target's aspect ratio: the larger scale factor is kept
     * and the other side becomes the target length divided by it. Example: 500x800 against
     * 1080x2160 gives scaleX 2.16 and scaleY 2.7, so width becomes round(1080 / 2.7) = 400 and the
     * result is 400x800.
     */
    public static int[] computeFittedSize(String caller, int width, int height, int targetWidth, int targetHeight)
    {
        int[] retval = { width, height };
        if ((width < targetWidth) || (height < targetHeight))
        {
            float scaleX = targetWidth * 1.0F / width;
            float scaleY = 1.0F * targetHeight / height;
            if (scaleX != scaleY)
            {
                float scale = Math.max(scaleX, scaleY);
                // When scaleX is the larger, width is the side further below target, so height is
                // recomputed: 500x1500 against 1080x2160 gives height round(2160 / 2.16) = 1000.
                // Otherwise width is recomputed.
                if (scale == scaleX) {
                    retval[1] = Math.round(targetHeight / scale);
                } else {
                    retval[0] = Math.round(targetWidth / scale);
                }
            }
        }
        return retval;
    }


    /**
     * Returns the largest power of two by which currentSize can be halved repeatedly while staying
     * at or above requiredSize. Example: 4000 and 1000 halve to 2000 (ratio 2), then 1000 (ratio
     * 4), then 500 falls below, so 4 is returned. Any currentSize below twice requiredSize gives
     * 1. requiredSize must be positive, because with zero or less the halving settles at 0 and the
     * loop never ends.
     */
    public static int calculateSampleSize(int currentSize, int requiredSize)
    {
        int ratio = 1;
        while (true)
        {
            currentSize /= 2;
            if (currentSize < requiredSize) {
                break;
            }
            ratio *= 2;
        }
        return ratio;
    }

    /**
     * Downloads without following redirects and with no explicit timeouts, writing the temp file
     * into the same folder as the target.
     */
    public static boolean downloadFileSimple(String urlString, File targetFilePath, String fileName, String tag)
    {
        return downloadStreamToFile(urlString, false, targetFilePath, targetFilePath, fileName, 0, 0, 16384, tag);
    }

    /**
     * Streams urlFile into tmp_ plus tempFileName inside tmpPath, then renames it to tempFileName
     * inside path, so an interrupted download never sits under the final name. followRedirect
     * chooses which opener is used. A null stream from a non-200 reply, or any exception, gives
     * false. Timeouts of zero or less leave the connection defaults, and nBuffer sets the copy
     * buffer size.
     */
    public static boolean downloadStreamToFile(String urlFile, boolean followRedirect, File path, File tmpPath, String tempFileName, int connectTimeout, int readTimeout, int nBuffer, String tag)
    {
        try
        {
            InputStream inputStream = followRedirect ?
                    openHttpStreamFollowingRedirects(urlFile, connectTimeout, readTimeout, tag) : openHttpStream(urlFile, connectTimeout, readTimeout, tag);
            if (inputStream != null) {
                File tempPathTest = new File(tmpPath, "tmp_" + tempFileName);
                try
                {
                    // A leftover temp file from an earlier attempt is deleted first; a failure
                    // there is only logged, and FileOutputStream then truncates the file anyway.
                    if (tempPathTest.exists())
                    {
                        tempPathTest.delete();

                        tempPathTest = new File(tmpPath, "tmp_" + tempFileName);
                    }
                }
                catch (Throwable tx)
                {
                    tx.printStackTrace();
                }
                OutputStream outputStream = new FileOutputStream(tempPathTest);
                byte[] buffer = new byte[nBuffer];
                while (true)
                {
                    int readCount = inputStream.read(buffer);
                    if (readCount == -1) {
                        break;
                    }
                    outputStream.write(buffer, 0, readCount);
                }
                outputStream.flush();
                outputStream.close();

                inputStream.close();

                // Success is judged by the target file existing after renameTo, whose own return
                // value is not checked.
                if (tempPathTest.exists())
                {
                    File realPathTest = new File(path, tempFileName);
                    tempPathTest.renameTo(realPathTest);
                    return realPathTest.exists();
                }
                return false;
            }
        }
        catch (Throwable t)
        {
            t.printStackTrace();
        }
        return false;
    }

    /**
     * Uses timeoutUnitMS only as the connect timeout; the read timeout is left at its default.
     */
    public static boolean downloadFileWithTimeout(String url, boolean followRedirect, File path, String fileName, int timeoutUnitMS, String tag)
    {
        return downloadStreamToFile(url, followRedirect, path, path, fileName, timeoutUnitMS, 0, 16384, tag);
    }


    /**
     * Same as downloadFileWithTimeout with no connect timeout set, so only the connection defaults
     * apply.
     */
    public static boolean downloadFileWithoutTimeouts(String url, boolean followRedirect, File path, String fileName, String tag)
    {
        return downloadStreamToFile(url, followRedirect, path, path, fileName, 0, 0, 16384, tag);
    }

    /**
     * Builds a display string for fileName inside fullPath. The root folder shows as
     * "PhotoDownloaded" without the file name. A path under /storage/emulated/0 has that prefix
     * replaced by /Storage, e.g. "/storage/emulated/0/Pictures" with "a.jpg" becomes
     * "/Storage/Pictures/a.jpg". Other paths, and a null fullPath whose exception is caught, fall
     * back to fullPath + "/" + fileName.
     */
    public static String getDisplayPath(String fullPath, String fileName, String rootPath)
    {
        try {
            if (fullPath.equals(rootPath)) { return "PhotoDownloaded"; }
            // The prefix only counts when it is the whole path or is followed by '/', so
            // "/storage/emulated/01" is not rewritten.
            if (fullPath.startsWith("/storage/emulated/0"))
            {
                if(fullPath.length() == "/storage/emulated/0".length())
                {
                    return "/Storage/" + fileName;
                }
                else if(String.valueOf(fullPath.charAt("/storage/emulated/0".length())).equals("/"))
                {
                    return "/Storage" + fullPath.substring("/storage/emulated/0".length()) + "/" + fileName;
                }
            }
        }
        catch(Exception e)
        {
            e.printStackTrace();
        }
        return fullPath + "/" + fileName;
    }

    // Zero-pads single digits, e.g. "08"
    public static String padToTwoDigits(int input)
    {
        return (input < 10 ? "0" : "") + input;
    }

    /**
     * Shows the internal-storage string resource when ConfigStore reports internal storage.
     * Otherwise it shows the save path rewritten by getStorageLabel. An exception gives
     * "/Storage".
     */
    public static String getStorageDisplayName(Context ctx, ConfigStore configStore)
    {
        try
        {
            if (configStore.isInternalStorage())
            {
                return ctx.getString(R.string.internal_storage);
            }
            else
            {
                return getStorageLabel(configStore.getSavePath());
            }
        }
        catch(Exception e)
        {
            e.printStackTrace();
        }
        return "/Storage";
    }

    /**
     * Folder-only form of getDisplayPath: the root becomes ".../PhotosDownloaded", the
     * /storage/emulated/0 prefix becomes /Storage, and anything else is returned unchanged.
     */
    public static String getStoragePathLabel(String fullPath, String rootPath)
    {
        try
        {
            if (fullPath.equals(rootPath)) { return ".../PhotosDownloaded"; }
            if (fullPath.startsWith("/storage/emulated/0"))
            {
                if(fullPath.length() == "/storage/emulated/0".length())
                {
                    return "/Storage";
                }
                else if(String.valueOf(fullPath.charAt("/storage/emulated/0".length())).equals("/"))
                {
                    return "/Storage" + fullPath.substring("/storage/emulated/0".length());
                }
            }
        }
        catch(Exception e)
        {
            e.printStackTrace();
        }
        return fullPath;
    }

    /**
     * Works like getStoragePathLabel without the root case, plus "/TopFileEntity" is mapped to
     * "/Storage"; e.g. "/storage/emulated/0/DCIM" gives "/Storage/DCIM".
     */
    public static String getStorageLabel(String fullPath)
    {
        try
        {
            if (fullPath.startsWith("/storage/emulated/0"))
            {
                if(fullPath.length() == "/storage/emulated/0".length())
                {
                    return "/Storage";
                }
                else if(String.valueOf(fullPath.charAt("/storage/emulated/0".length())).equals("/"))
                {
                    return "/Storage" + fullPath.substring("/storage/emulated/0".length());
                }
            }
            else if(fullPath.equals("/TopFileEntity"))
            {
                return "/Storage";
            }

        }
        catch(Exception e)
        {
            e.printStackTrace();
        }
        return fullPath;
    }

    /**
     * Returns the text after the last '/', e.g. "a/b/c.jpg" gives "c.jpg" and "a/b/" gives an
     * empty string. A null, empty or slash-free path also gives an empty string.
     */
    public static String getFileName(String path)
    {
        try
        {
            int n;
            if ((!TextUtils.isEmpty(path)) && ((n = path.lastIndexOf("/")) != -1))
            {
                return path.substring(n + 1);
            }
        }
        catch (Throwable tx)
        {
            tx.printStackTrace();
        }
        return "";
    }

    /**
     * Returns everything before the first dot, so "photo.tar.gz" gives "photo". A name with no dot
     * makes substring throw on index -1, and that case or a null name yields "Empty".
     */
    public static String getBaseName(String fileName) {
        try
        {
            return fileName.substring(0, fileName.indexOf("."));
        }
        catch (Throwable tx)
        {
            tx.printStackTrace();
        }
        return "Empty";
    }


    /**
     * Divides by 1024 and rounds half up, e.g. 1536 bytes gives "2kb" and 511 bytes gives "0kb".
     */
    public static String formatFileSize(long fileSize)
    {
        return Math.round(fileSize / 1024.0f) + "kb";
    }

    /**
     * File.length reports 0 for a missing file, so that case shows "0kb"; "NA" appears only when
     * something throws, such as for a null file.
     */
    public static String getFileSizeString(File thisSaveFile)
    {
        try
        {
            return formatFileSize(thisSaveFile.length());
        }
        catch (Throwable t)
        {
            t.printStackTrace();
        }
        return "NA";
    }

    /**
     * Makes the same choice as getStorageDisplayName, but the external case shows ConfigStore's
     * stored display path as is.
     */
    public static String getStorageDisplayPath(Context ctx, ConfigStore configStore)
    {
        try
        {
            if (configStore.isInternalStorage())
            {
                return ctx.getString(R.string.internal_storage);
            }
            else
            {
                return configStore.getDisplayPath();
            }
        }
        catch(Exception e)
        {
            e.printStackTrace();
        }
        return "/Storage";
    }

    /**
     * Opens urlString and returns its body stream only on HTTP 200. Any other status gives null,
     * and connection or URL errors are thrown to the caller. Timeouts are applied only when
     * positive.
     */
    public static InputStream openHttpStream(String urlString, int connectTimeoutUnit, int readTimeoutUnit, String tag)
            throws Throwable
    {
        InputStream inputStream = null;
        // setFollowRedirects is static, so this turns off automatic redirects for every
        // HttpURLConnection created afterwards in the process, not just this one.
        HttpURLConnection.setFollowRedirects(false);

        URL url = new URL(urlString);
        HttpURLConnection urlConnection = (HttpURLConnection) url.openConnection();
        if (connectTimeoutUnit > 0) urlConnection.setConnectTimeout(connectTimeoutUnit);
        if (readTimeoutUnit > 0) urlConnection.setReadTimeout(readTimeoutUnit);

        if (urlConnection.getResponseCode() == HttpURLConnection.HTTP_OK) {
            inputStream = urlConnection.getInputStream();
        }
        return inputStream;
    }

    /**
     * Follows 301 and 302 replies itself by recursing on the Location header, and returns the body
     * stream of the first 200 reply. Other statuses, including 303 and 307, give null.
     */
    public static InputStream openHttpStreamFollowingRedirects(String urlString, int connectTimeoutUnit, int readTimeoutUnit, String tag)
            throws Throwable
    {
        InputStream inputStream = null;
        HttpURLConnection urlConnection = null;
        URL url = new URL(urlString);
        urlConnection = (HttpURLConnection) url.openConnection();
        // Automatic following is switched off for this connection so the redirect status and
        // Location header reach this code.
        urlConnection.setInstanceFollowRedirects(false);
        if (connectTimeoutUnit > 0) urlConnection.setConnectTimeout(connectTimeoutUnit);
        if (readTimeoutUnit > 0) urlConnection.setReadTimeout(readTimeoutUnit);

        if ((urlConnection.getResponseCode() == HttpURLConnection.HTTP_MOVED_PERM) ||
                (urlConnection.getResponseCode() == HttpURLConnection.HTTP_MOVED_TEMP)) {

            String newUrl = urlConnection.getHeaderField("Location");
            return openHttpStreamFollowingRedirects(newUrl, connectTimeoutUnit, readTimeoutUnit, tag);
        } else if (urlConnection.getResponseCode() == HttpURLConnection.HTTP_OK) {
            inputStream = urlConnection.getInputStream();
        }
        return inputStream;
    }

    /**
     * Shared by restartApp. setFlags replaces any earlier flags on the intent, so callers that
     * need more flags must add them afterwards.
     */
    public static Intent createSplashIntent(Context paramContext)
    {
        Intent localIntent = new Intent(paramContext, SplashActivity.class);
        localIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        return localIntent;
    }

    /**
     * Reads the whole file as text in the platform default charset, rejoining lines with '\n', and
     * parses it as one JSON object. A missing file or invalid JSON is thrown to the caller.
     */
    public static JSONObject readJsonFile(File pathFile) throws Throwable
    {
        FileInputStream inputStream = new FileInputStream(pathFile);
        BufferedReader bufferedReader = new BufferedReader(new InputStreamReader(inputStream));
        StringBuilder fileJsonString = new StringBuilder();
        String line;
        while ((line = bufferedReader.readLine()) != null)
        {
            fileJsonString.append(line);
            fileJsonString.append("\n");
        }
        bufferedReader.close();
        String jsonString = fileJsonString.toString();
        inputStream.close();
        return new JSONObject(jsonString);
    }


    /**
     * Returns the file's EXIF orientation tag, or 0 when the tag is absent or the file cannot be
     * read. The stream is closed in finally on every path.
     */
    public static int getExifOrientation(String imagePath)
    {
        int orientation = 0;

        FileInputStream inputStream = null;
        try
        {
            inputStream = new FileInputStream(imagePath);

            ExifInterface exif = new ExifInterface(inputStream);
            orientation = exif.getAttributeInt(ExifInterface.TAG_ORIENTATION, 0);
        }
        catch (Throwable t)
        {
            t.printStackTrace();
        }
        finally
        {
            try
            {
                if (inputStream != null) inputStream.close();
            }
            catch (Throwable t) {
                t.printStackTrace();
            }
        }
        return orientation;
    }

    /**
     * Scales both sides by the same factor with filtering, keeping the aspect ratio.
     */
    public static Bitmap scaleBitmap(Bitmap source, float scale)
    {
        Matrix matrix = new Matrix();
        matrix.postScale(scale, scale);
        return Bitmap.createBitmap(source, 0, 0, source.getWidth(), source.getHeight(), matrix, true);
    }

    /**
     * Stretches the source to exactly newWidth by newHeight, scaling each axis separately, so the
     * aspect ratio changes unless the two factors match.
     */
    public static Bitmap resizeBitmap(Bitmap source, int newWidth, int newHeight)
    {
        int oldWidth = source.getWidth();
        int oldHeight = source.getHeight();
        float scaleW = (float)newWidth / (float)oldWidth;
        float scaleH = (float)newHeight / (float)oldHeight;
        Matrix matrix = new Matrix();
        matrix.postScale(scaleW, scaleH);
        return Bitmap.createBitmap(source, 0, 0, oldWidth, oldHeight, matrix, true);
    }

    /**
     * Keeps the aspect ratio: a 1200x800 source scaled to height 400 uses ratio 1.5 and gets width
     * 600.
     */
    public static Bitmap scaleToHeight(Bitmap source, int newHeight)
    {
        int oldWidth = source.getWidth();
        int oldHeight = source.getHeight();
        float ratio = (float)oldWidth / (float)oldHeight;
        int newWidth = Math.round(newHeight * ratio);
        return resizeBitmap(source, newWidth, newHeight);
    }

    /**
     * Keeps the aspect ratio: a 1200x800 source scaled to width 300 divides by ratio 1.5 and gets
     * height 200.
     */
    public static Bitmap scaleToWidth(Bitmap source, int newWidth)
    {
        int oldWidth = source.getWidth();
        int oldHeight = source.getHeight();
        float ratio = (float)oldWidth / (float)oldHeight;
        int newHeight = Math.round(newWidth / ratio);
        return resizeBitmap(source, newWidth, newHeight);
    }

    /**
     * Gets the seconds elapsed since the given start time.
     *
     * @param timeStart the start time in milliseconds
     * @return the elapsed seconds followed by "s", or "NA"
     */
    public static String getElapsedTimeString(long timeStart)
    {
        try
        {
            if(timeStart > 0)
            {
                long elapsedTime = System.currentTimeMillis() - timeStart;
                // Integer division drops the fraction, so 2999 ms shows as "2s".
                return (elapsedTime / 1000L) + "s";
            }
            else
            {
                return "NA";
            }
        }
        catch(Throwable e)
        {
            e.printStackTrace();
        }
        return "NA";
    }

    /**
     * Downloads a data file (following redirects) and, when a hash is given, keeps it only if the
     * file's digest matches: 32 hex digits are MD5, 40 SHA-1, 64 SHA-256 (compared ignoring case).
     */
    public static boolean downloadEncrypted(String url, String hash, File dir, String fileName, String tag)
    {
        // A failed download returns false before any hash check. With no hash, the downloaded file
        // is kept unchecked.
        if (!downloadFileWithoutTimeouts(url, true, dir, fileName, tag)) {
            return false;
        }
        if (TextUtils.isEmpty(hash)) {
            return true;
        }
        File file = new File(dir, fileName);
        // A hash of any other length is also checked with SHA-256, so it can only fail to match.
        String algorithm = hash.length() == 32 ? "MD5" : hash.length() == 40 ? "SHA-1" : "SHA-256";
        try (InputStream in = new FileInputStream(file))
        {
            java.security.MessageDigest digest = java.security.MessageDigest.getInstance(algorithm);
            byte[] buffer = new byte[16384];
            int count;
            while ((count = in.read(buffer)) != -1) {
                digest.update(buffer, 0, count);
            }
            StringBuilder hex = new StringBuilder();
            for (byte b : digest.digest()) {
                // Each byte becomes two lower-case hex digits, e.g. byte 0x0A becomes "0a";
                // equalsIgnoreCase then also accepts an upper-case expected hash.
                hex.append(String.format("%02x", b));
            }
            if (hex.toString().equalsIgnoreCase(hash)) {
                return true;
            }
        }
        catch (Throwable t)
        {
            t.printStackTrace();
        }
        // A mismatch, or a read or digest error, deletes the downloaded file, so no unverified
        // file stays under fileName.
        file.delete();
        return false;
    }

    /**
     * Opens the app's store page in the browser.
     */
    public static void openFallback(Context context)
    {
        try
        {
            Intent intent = new Intent(Intent.ACTION_VIEW,
                    android.net.Uri.parse("https://play.google.com/store/apps/details?id=" + context.getPackageName()));
            // NEW_TASK lets this start from a context that is not an activity. If no app can
            // handle the link, the exception is only logged.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
        }
        catch (Throwable t)
        {
            t.printStackTrace();
        }
    }

    /**
     * Deletes the files lying directly in the app's cache folder (sub-folders, such as the image
     * loader's disk cache, are kept).
     */
    public static void clearCache(Context context)
    {
        try
        {
            // listFiles returns null when the folder cannot be listed, in which case nothing is
            // deleted.
            File[] files = context.getCacheDir().listFiles();
            if (files != null) {
                for (File file : files) {
                    if (file.isFile()) {
                        file.delete();
                    }
                }
            }
        }
        catch (Throwable t)
        {
            t.printStackTrace();
        }
    }
}
