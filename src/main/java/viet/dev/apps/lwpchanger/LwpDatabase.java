/*
 * Stores albums, album photos, crops, downloads, the tblPhotoRcm and tblDataVideoRcm rows,
 * schedules and search history in one SQLite file. Each area has its own static nested DAO class,
 * and LwpDatabaseHelper owns the schema. getInstance or openDatabase must run first: it opens the
 * file and keeps the connection in a static field that every DAO reads through getDatabase. Many
 * DAO methods catch failures, print them and return -1, 0, null or a partial result instead of
 * throwing, so failures show only in return values and logs. Batch writers take a statement from
 * the matching compile method and bind values in its placeholder order. List loaders page with a
 * start position and a limit and, for non-premium users, mix in slot entries from a PhotoLayout;
 * crops are linked by id, so saving or deleting one in CropDao also updates idCrop in the photo
 * and download tables.
 */
package viet.dev.apps.lwpchanger;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.database.sqlite.SQLiteStatement;
import android.graphics.Point;
import android.text.TextUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Random;

import viet.dev.apps.lwpchanger.activities.MainActivity;

/**
 * Holds the shared connection and the context used to open it. Every nested DAO is static and
 * reaches the connection through getDatabase rather than through an instance, so the DAOs work
 * only after getInstance or openDatabase has run at least once.
 */
public class LwpDatabase {
    /**
     * Static, so one connection is shared by all instances and all DAOs. It stays null until the
     * first openDatabase call, and DAO calls made before then fail on the null reference, mostly
     * inside their own catch blocks.
     */
    public static SQLiteDatabase database;

    /**
     * Created lazily by getInstance and never replaced, so the context passed on the first call is
     * the one used for every later reopen.
     */
    public static LwpDatabase instance;
    public final Context context;
    /**
     * Replaced with a new helper each time openDatabase finds the connection closed or missing.
     */
    public LwpDatabaseHelper helper;

    /**
     * Only stores the context; the file is opened later by openDatabase.
     */
    public LwpDatabase(Context context) {
        this.context = context;
    }

    /**
     * TextUtils.isEmpty is true for both null and "", so either input returns "" and any other
     * string comes back unchanged. The result can therefore go straight to
     * SQLiteStatement.bindString, which throws on null.
     */
    public static String emptyIfNull(String str) {
        return TextUtils.isEmpty(str) ? "" : str;
    }

    /**
     * Gives the same result as emptyIfNull; the video, photo and schedule writers below call this
     * one.
     */
    public static String orEmpty(String str) {
        return emptyIfNull(str);
    }

    /**
     * Creates the instance on the first call and reopens the connection on every call if it is
     * closed. Calling it again after closeDatabase therefore gives all DAOs a working connection
     * again.
     */
    public static LwpDatabase getInstance(Context ctx) {
        if (instance == null) {
            instance = new LwpDatabase(ctx);
        }
        instance.openDatabase();
        return instance;
    }

    /**
     * Returns the static connection as it stands: null before the first open, and a closed object
     * after closeDatabase until getInstance or openDatabase runs again.
     */
    public static SQLiteDatabase getDatabase() {
        return database;
    }

    /**
     * Reads the same field as getDatabase.
     */
    public static SQLiteDatabase currentDatabase() {
        return database;
    }

    /**
     * Closes the connection shared by every DAO. A null connection throws inside the try, and the
     * exception is only printed.
     */
    public void closeDatabase() {
        try {
            database.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * True only when a connection exists and is open; openDatabase checks this so that it never
     * opens a second connection over a live one.
     */
    public boolean isDatabaseOpen() {
        return (database != null && database.isOpen());
    }

    /**
     * Opens the file "db_sqlite_lwp_changer" at schema version 2 through a fresh helper.
     * getWritableDatabase runs onCreate for a new file, or onUpgrade when the stored version is
     * lower, and can throw SQLException, which this method passes on to the caller. Returns this
     * for chaining.
     */
    public final LwpDatabase openDatabase() throws SQLException {
        if (!isDatabaseOpen()) {
            this.helper = new LwpDatabaseHelper(this.context, "db_sqlite_lwp_changer", null, 2);
            database = this.helper.getWritableDatabase();
        }
        return this;
    }

    /**
     * Reads and writes tblAlbumLiveWallpaper, where typeAlbum 1 marks a custom album and 0 marks
     * any other. The two kinds store different fields, typeSort for custom albums and numPhoto for
     * the rest, and each album's photos are kept in tblPhotoLiveWallpaper under idAlbum.
     */
    public static class AlbumLiveDao {
        /**
         * Projection used by findAlbum and loadAlbums. It names every table column, including the
         * spare int and txt ones, although only some of them are read.
         */
        public static String[] columns = new String[]{"id", "current_photo", "title", "url_cover", "time", "numPhoto", "maxPhoto", "typeAlbum", "typeWp", "typeSort", "int1", "int2", "int3", "int4", "int5", "txt1", "txt2", "txt3", "txt4", "txt5"};

        /**
         * Inserts a non-custom album: typeAlbum is 0, numPhoto is stored and typeSort stays NULL.
         * Returns the new row id, or -1 when insert reports a failure or throws.
         */
        public static long insertAlbum(AlbumSettings albumSettings) {
            try {
                return LwpDatabase.getDatabase().insert("tblAlbumLiveWallpaper", null, toContentValues(albumSettings, false));
            } catch (Exception e) {
                e.printStackTrace();
                return -1L;
            }
        }

        /**
         * Inserts a custom album: typeAlbum is 1 with typeSort stored, and numPhoto stays NULL.
         * Returns -1 on failure, as insertAlbum does.
         */
        public static long insertCustomAlbum(AlbumSettings albumSettings) {
            try {
                return LwpDatabase.getDatabase().insert("tblAlbumLiveWallpaper", null, toContentValues(albumSettings, true));
            } catch (Exception e) {
                e.printStackTrace();
                return -1L;
            }
        }

        /**
         * Changes only typeSort of one album. An id with no row updates nothing and raises
         * nothing.
         */
        public static void updateSortType(long albumId, int typeSort) {
            try {
                ContentValues values = new ContentValues();
                values.put("typeSort", typeSort);
                LwpDatabase.getDatabase().update("tblAlbumLiveWallpaper", values, "id=" + albumId, null);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        /**
         * Deletes the album row first, and the && runs the photo delete only if that removed a
         * row. True only when both deletes removed at least one row, so an album with no photos
         * yields false even though its own row is gone.
         */
        public static boolean deleteAlbumWithPhotos(long albumId) {
            return LwpDatabase.getDatabase().delete("tblAlbumLiveWallpaper", "id=" + albumId, null) > 0 && PhotoLiveDao.deletePhotoLiveAll(albumId);
        }

        /**
         * Removes only the album row; its photo rows under idAlbum stay in tblPhotoLiveWallpaper.
         */
        public static boolean deleteAlbum(long albumId) {
            return LwpDatabase.getDatabase().delete("tblAlbumLiveWallpaper", "id=" + albumId, null) > 0;
        }

        /**
         * Builds the row without an id, so AUTOINCREMENT assigns one. The custom flag picks the
         * kind: true writes typeAlbum 1 and typeSort, false writes typeAlbum 0 and numPhoto.
         * title, url_cover, current_photo and typeWp are written for both kinds.
         */
        public static ContentValues toContentValues(AlbumSettings albumSettings, boolean custom) {
            ContentValues values = new ContentValues();
            values.put("current_photo", albumSettings.currentPhoto);
            values.put("title", albumSettings.title);
            values.put("url_cover", albumSettings.urlCover);
            if (custom) {
                values.put("typeAlbum", 1);
                values.put("typeSort", albumSettings.typeSort);
            } else {
                values.put("typeAlbum", 0);
                values.put("numPhoto", albumSettings.numPhoto);
            }
            values.put("typeWp", albumSettings.typeWp);
            return values;
        }

        /**
         * Returns the album with this id, or null when no row matches or reading fails. The id
         * field of the result is not set from the row. title and typeSort are read only for custom
         * albums, while numPhoto is read for every kind.
         */
        public static AlbumSettings findAlbum(long albumId) {
            Cursor cursor = LwpDatabase.getDatabase().query("tblAlbumLiveWallpaper", columns, "id=?", new String[]{String.valueOf(albumId)}, null, null, "id DESC");
            // Assigned only after the whole row has been read, so a failure partway through
            // returns null rather than a half-filled object.
            AlbumSettings albumSettings = null;
            try {
                if (cursor.moveToFirst()) {
                    // The stored typeAlbum goes to the constructor, so the isCustom check below
                    // follows the kind that was saved.
                    AlbumSettings found = new AlbumSettings(cursor.getInt(cursor.getColumnIndex("typeAlbum")));
                    found.numPhoto = cursor.getInt(cursor.getColumnIndex("numPhoto"));
                    if (found.isCustom()) {
                        found.title = cursor.getString(cursor.getColumnIndex("title"));
                        found.typeSort = cursor.getInt(cursor.getColumnIndex("typeSort"));
                    }
                    found.currentPhoto = cursor.getInt(cursor.getColumnIndex("current_photo"));
                    found.urlCover = cursor.getString(cursor.getColumnIndex("url_cover"));
                    albumSettings = found;
                }
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                if (cursor != null) {
                    try {
                        cursor.close();
                    } catch (Throwable e) {
                        e.printStackTrace();
                    }
                }
            }
            return albumSettings;
        }

        /**
         * Reads every album, newest id first, and splits them by kind into result.customAlbums and
         * result.albums. On a failure the lists keep whatever was read before it. The album whose
         * id equals selectedId is moved to the front of its own list.
         */
        public static AlbumLoadResult loadAlbums(long selectedId) {
            AlbumLoadResult result = new AlbumLoadResult();
            Cursor cursor = null;
            try {
                cursor = LwpDatabase.getDatabase().query("tblAlbumLiveWallpaper", columns, null, null, null, null, "id DESC");
                if (cursor.moveToFirst()) {
                    do {
                        AlbumSettings albumSettings = new AlbumSettings(cursor.getInt(cursor.getColumnIndex("typeAlbum")));
                        albumSettings.id = cursor.getInt(cursor.getColumnIndex("id"));
                        albumSettings.currentPhoto = cursor.getInt(cursor.getColumnIndex("current_photo"));
                        albumSettings.title = cursor.getString(cursor.getColumnIndex("title"));
                        albumSettings.urlCover = cursor.getString(cursor.getColumnIndex("url_cover"));
                        if (albumSettings.isCustom()) {
                            albumSettings.typeSort = cursor.getInt(cursor.getColumnIndex("typeSort"));
                            // The selected album goes to the front of its list.
                            if (albumSettings.id == selectedId && result.customAlbums.size() > 0) {
                                result.customAlbums.add(0, albumSettings);
                            } else {
                                result.customAlbums.add(albumSettings);
                            }
                        } else {
                            // Non-custom albums read numPhoto but not typeSort, matching what
                            // toContentValues stores for each kind.
                            albumSettings.numPhoto = cursor.getInt(cursor.getColumnIndex("numPhoto"));
                            if (albumSettings.id == selectedId && result.albums.size() > 0) {
                                result.albums.add(0, albumSettings);
                            } else {
                                result.albums.add(albumSettings);
                            }
                        }
                    } while (cursor.moveToNext());
                }
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                if (cursor != null) {
                    try {
                        cursor.close();
                    } catch (Throwable e) {
                        e.printStackTrace();
                    }
                }
            }
            return result;
        }

        /**
         * Writes current_photo and url_cover in one update. Nothing is returned, so callers cannot
         * tell whether a row matched.
         */
        public static void updateAlbumCurrent(long albumId, int currentPhoto, String urlCover) {
            try {
                ContentValues values = new ContentValues();
                values.put("current_photo", currentPhoto);
                values.put("url_cover", urlCover);
                LwpDatabase.getDatabase().update("tblAlbumLiveWallpaper", values, "id=" + albumId, null);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        /**
         * Writes only the title column of the given album id.
         */
        public static void updateAlbumTitle(long albumId, String title) {
            try {
                ContentValues values = new ContentValues();
                values.put("title", title);
                LwpDatabase.getDatabase().update("tblAlbumLiveWallpaper", values, "id=" + albumId, null);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        /**
         * Writes the cover, current photo and numPhoto under the object's own id. The settings
         * must therefore carry a real id, as the ones from loadAlbums do; findAlbum does not set
         * id.
         */
        public static void updateAlbumCover(AlbumSettings albumSettings) {
            try {
                ContentValues values = new ContentValues();
                values.put("current_photo", albumSettings.currentPhoto);
                values.put("url_cover", albumSettings.urlCover);
                values.put("numPhoto", albumSettings.numPhoto);
                LwpDatabase.getDatabase().update("tblAlbumLiveWallpaper", values, "id=" + albumSettings.id, null);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }


    /**
     * Reads and writes tblPhotoLiveWallpaper, with one row per photo file in an album. Rows are
     * keyed by idAlbum and ordered by indexPhoto. installed=1 marks photos that the random picker
     * skips until the album is reset, and idCrop points at a tblCropData row, or is 0 when there
     * is no crop.
     */
    public static class PhotoLiveDao {
        /**
         * Projection used by loadPhotoLiveList and loadRandomPhotoLivePath.
         */
        public static String[] columns = new String[]{"id", "idAlbum", "fileName", "folderPath", "indexPhoto", "installed", "idCrop", "int1", "int2", "int3", "txt1", "txt2", "txt3"};

        /**
         * Inserts one photo row using ContentValues. installed is not set, so it starts as NULL,
         * which loadRandomPhotoLivePath reads as 0 and treats as not yet chosen. Returns the row
         * id, or -1.
         */
        public static long insertPhotoLive(long id, String fileName, String folderPath, int index, int crop) {
            try {
                ContentValues values = new ContentValues();
                values.put("idAlbum", id);
                values.put("fileName", fileName);
                values.put("folderPath", folderPath);
                values.put("indexPhoto", index);
                values.put("idCrop", crop);
                return LwpDatabase.getDatabase().insert("tblPhotoLiveWallpaper", null, values);
            } catch (Exception e) {
                e.printStackTrace();
                return -1L;
            }
        }

        /**
         * Bulk-insert path. The statement must come from compilePhotoInsert, whose placeholders
         * are idAlbum, fileName, folderPath, indexPhoto and idCrop in that order. bindString
         * throws on a null fileName or folderPath; the exception is caught and the method returns
         * -1. The same statement is rebound for each row.
         */
        public static long insertPhotoLiveCursor(long id, String fileName, String folderPath, int index, int crop, SQLiteStatement statement) {
            try {
                statement.bindLong(1, id);
                statement.bindString(2, fileName);
                statement.bindString(3, folderPath);
                statement.bindLong(4, index);
                statement.bindLong(5, crop);
                return statement.executeInsert();
            } catch (Exception e) {
                e.printStackTrace();
                return -1L;
            }
        }

        /**
         * Sets idCrop back to 0 on every photo that pointed at the given crop. Returns the number
         * of rows changed, or -1 on error.
         */
        public static int clearCrop(int cropId) {
            try {
                ContentValues values = new ContentValues();
                values.put("idCrop", 0);
                return LwpDatabase.getDatabase().update("tblPhotoLiveWallpaper", values, "idCrop=" + cropId, null);
            } catch (Exception e) {
                e.printStackTrace();
                return -1;
            }
        }

        /**
         * True when at least one photo row of the album was deleted, so an album with no photos
         * returns false.
         */
        public static boolean deletePhotoLiveAll(long albumId) {
            return LwpDatabase.getDatabase().delete("tblPhotoLiveWallpaper", "idAlbum=" + albumId, null) > 0;
        }

        /**
         * Deletes by row id, not by list position or indexPhoto.
         */
        public static boolean deletePhoto(int id) {
            return LwpDatabase.getDatabase().delete("tblPhotoLiveWallpaper", "id=" + id, null) > 0;
        }

        /**
         * Returns null when the album has no photos or reading fails; otherwise returns every
         * photo in indexPhoto order. filesByFolder maps each folderPath to the set of file names
         * in it, so membership can be tested without scanning the list. For non-premium users, a
         * layout from newLayout decides after each photo whether a ViewTypeItem slot follows, so
         * items then holds both photos and slots.
         */
        public static PhotoLiveLoadResult loadPhotoLiveList(MainActivity activity, long id) {
            Cursor cursor = LwpDatabase.getDatabase().query("tblPhotoLiveWallpaper", columns, "idAlbum=?", new String[]{String.valueOf(id)}, null, null, "indexPhoto ASC");
            PhotoLiveLoadResult result = null;
            try {
                if (cursor.moveToFirst()) {
                    ArrayList<AlbumItem> items = new ArrayList<>();
                    HashMap<String, HashSet<String>> map = new HashMap<>();
                    // Premium users get no layout, and the slot branch below is skipped for them.
                    boolean withSlots = !activity.isPremiumUser();
                    PhotoLayout layout = withSlots ? activity.newLayout() : null;
                    do {
                        AlbumItem item = new AlbumItem();
                        item.id = cursor.getInt(cursor.getColumnIndex("id"));
                        item.albumId = cursor.getInt(cursor.getColumnIndex("idAlbum"));
                        item.fileName = cursor.getString(cursor.getColumnIndex("fileName"));
                        item.folderPath = cursor.getString(cursor.getColumnIndex("folderPath"));
                        // idCrop is 0 for photos without a crop. The stored id is passed to the
                        // activity's getCachedCrop, and whatever it returns is kept on the item.
                        item.cropData = activity.getCachedCrop(cursor.getInt(cursor.getColumnIndex("idCrop")));
                        item.index = cursor.getInt(cursor.getColumnIndex("indexPhoto"));
                        // The set is put back on every row. For a folder already seen this
                        // re-stores the same set; for a new folder it adds the entry.
                        HashSet<String> set = map.get(item.folderPath);
                        if (set == null) {
                            set = new HashSet<>();
                        }
                        set.add(item.fileName);
                        map.put(item.folderPath, set);
                        items.add(item);
                        if (withSlots) {
                            // nextSlot returns -1 when no slot belongs after this photo; any other
                            // value is the type of slot to insert.
                            int slotType = layout.nextSlot();
                            if (slotType != -1) {
                                items.add(new ViewTypeItem(slotType));
                            }
                        }
                    } while (cursor.moveToNext());
                    // Built only after the last row has been read, so an exception in the middle
                    // of the loop leaves result null and drops the partial list.
                    result = new PhotoLiveLoadResult();
                    result.items = items;
                    result.filesByFolder = map;
                }
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                if (cursor != null) {
                    try {
                        cursor.close();
                    } catch (Throwable e) {
                        e.printStackTrace();
                    }
                }
            }
            return result;
        }

        /**
         * Statement for insertPhotoLiveCursor; it can be compiled once and rebound for each row of
         * a batch.
         */
        public static SQLiteStatement compilePhotoInsert() {
            return LwpDatabase.getDatabase().compileStatement("INSERT INTO tblPhotoLiveWallpaper (idAlbum,fileName,folderPath,indexPhoto,idCrop) VALUES (?, ?, ?, ?, ?);");
        }

        /**
         * Binds indexPhoto first and the row id second, matching updatePhotoIndex.
         */
        public static SQLiteStatement compilePhotoIndex() {
            return LwpDatabase.getDatabase().compileStatement("UPDATE tblPhotoLiveWallpaper SET indexPhoto=? WHERE id =?;");
        }

        /**
         * Sets installed=1 on one photo. It binds idAlbum first and the photo id second, matching
         * updateIsChoose.
         */
        public static SQLiteStatement compilePhotoUpdate() {
            return LwpDatabase.getDatabase().compileStatement("UPDATE tblPhotoLiveWallpaper SET installed=1 WHERE idAlbum =? AND id =?;");
        }

        /**
         * Takes the first row of a descending sort to find the album's highest indexPhoto. Returns
         * -1 when the album has no photos or reading fails. Example: indexes 0 through 7 return 7.
         */
        public static int findPhotoLiveMaxIndex(long id) {
            Cursor cursor = LwpDatabase.getDatabase().query("tblPhotoLiveWallpaper", new String[]{"indexPhoto"}, "idAlbum=?", new String[]{String.valueOf(id)}, null, null, "indexPhoto DESC");
            int index = -1;
            try {
                if (cursor.moveToFirst()) {
                    index = cursor.getInt(cursor.getColumnIndex("indexPhoto"));
                }
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                if (cursor != null) {
                    try {
                        cursor.close();
                    } catch (Throwable e) {
                        e.printStackTrace();
                    }
                }
            }
            return index;
        }

        /**
         * Returns the photo at a cursor position in indexPhoto order, falling back to the nearest
         * existing file when that one is gone from storage. The result holds the path and the
         * cursor position actually used, not the stored indexPhoto; the path is the crop path when
         * the file exists and has a valid crop. A position past the last row, or a failure,
         * returns an empty path with the requested position.
         */
        public static PhotoLiveLoadResult2 loadPhotoNormalPath(long id, int position) {
            // Holds one row during the search; load fills it from the cursor's current row.
            class PhotoPathItem {
                String path;
                int index;
                boolean exists;
                CropData cropData;

                /**
                 * Uses the crop path only when the source file exists and the crop reports itself
                 * valid; otherwise returns the joined folder and file path.
                 */
                String displayPath() {
                    if (exists && cropData != null && cropData.isValid()) {
                        return cropData.cropData;
                    }
                    return path;
                }

                /**
                 * folderPath + "/" + fileName is exactly "/" when both parts are empty, so that
                 * value counts as no path.
                 */
                boolean hasPath() {
                    return !TextUtils.isEmpty(path) && !path.equals("/");
                }

                /**
                 * Joins folder and file, then checks the file on disk. The crop is looked up only
                 * for an existing file whose idCrop is above 0, so a missing file costs no crop
                 * query.
                 */
                void load(Cursor cursor, int index, String tag) {
                    path = cursor.getString(cursor.getColumnIndex("folderPath")) + "/" + cursor.getString(cursor.getColumnIndex("fileName"));
                    this.index = index;
                    exists = hasPath() && new File(path).exists();
                    if (exists) {
                        int cropId = cursor.getInt(cursor.getColumnIndex("idCrop"));
                        if (cropId > 0) {
                            cropData = new CropData(CropDao.findCropData(cropId));
                        }
                    }
                }
            }

            Cursor cursor = LwpDatabase.getDatabase().query("tblPhotoLiveWallpaper", new String[]{"fileName", "folderPath", "idCrop"}, "idAlbum=?", new String[]{String.valueOf(id)}, null, null, "indexPhoto ASC");
            int firstAvailableIndex = 0;
            try {
                // moveToPosition returns false for a position outside 0..count-1; that case skips
                // to the empty result at the end.
                if (cursor.moveToPosition(position)) {
                    PhotoPathItem currentItem = new PhotoPathItem();
                    currentItem.load(cursor, position, "moveToPos");
                    // The requested photo exists, so it is returned without any scan.
                    if (currentItem.exists) {
                        return new PhotoLiveLoadResult2(currentItem.displayPath(), currentItem.index);
                    }
                    PhotoPathItem nextItem = new PhotoPathItem();
                    // Looks for the next existing file after the position, then from the start up to it.
                    if (cursor.moveToNext()) {
                        // nextIndex follows the cursor position during the forward scan, so the
                        // returned index is the position of the photo actually found.
                        int nextIndex = position + 1;
                        do {
                            nextItem.load(cursor, nextIndex, "moveToNext");
                            if (nextItem.exists) {
                                return new PhotoLiveLoadResult2(nextItem.displayPath(), nextItem.index);
                            }
                            nextIndex++;
                        } while (cursor.moveToNext());
                    }
                    // The ++firstAvailableIndex != position check ends the wrap just before it
                    // reaches the missing photo again. Position 0 skips the wrap, because the
                    // forward scan has already seen every other row. Example: with 5 rows and
                    // position 3 missing, rows 4, 0, 1 and 2 are tried in that order.
                    if (position != 0 && cursor.moveToFirst()) {
                        do {
                            nextItem.load(cursor, firstAvailableIndex, "moveToFirst");
                            if (nextItem.exists) {
                                return new PhotoLiveLoadResult2(nextItem.displayPath(), nextItem.index);
                            }
                        } while (++firstAvailableIndex != position && cursor.moveToNext());
                    }
                    // No file exists at any position, so the requested photo's plain joined path
                    // is returned; displayPath ignores crops for missing files.
                    return new PhotoLiveLoadResult2(currentItem.displayPath(), currentItem.index);
                }
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                if (cursor != null) {
                    try {
                        cursor.close();
                    } catch (Throwable e) {
                        e.printStackTrace();
                    }
                }
            }
            // Reached when the position has no row or reading threw.
            return new PhotoLiveLoadResult2("", position);
        }

        /**
         * Picks a random photo of the album, preferring photos not marked installed, and returns
         * its position among all the album's rows in indexPhoto order. When every photo is already
         * marked, the album's marks are reset and the pick is made from all photos. If the picked
         * file is missing, the method looks further and marks missing files as it goes. The
         * returned path is the crop path when a valid crop exists.
         */
        public static PhotoLiveLoadResult2 loadRandomPhotoLivePath(long id, int index) {
            // Holds one row. index is the row's position among all the album's photos, not its
            // position in the filtered candidate list.
            class RandomPhotoItem {
                int id;
                String path;
                int index;
                int cropId;

                // True when the file exists; a valid crop then replaces the path with the cropped one.
                boolean isAvailable() {
                    // An empty path or a bare "/" counts as missing before the file system is
                    // checked. The path field is overwritten in place, so after a true result it
                    // holds the crop path when one applies.
                    boolean exists = !TextUtils.isEmpty(path) && !path.equals("/") && new File(path).exists();
                    if (exists && cropId > 0) {
                        CropData cropData = new CropData(CropDao.findCropData(cropId));
                        if (cropData.isValid()) {
                            path = cropData.cropData;
                        }
                    }
                    return exists;
                }
            }

            // Every column is read because installed and idCrop are both needed to build the
            // candidate list.
            Cursor cursor = LwpDatabase.getDatabase().query("tblPhotoLiveWallpaper", columns, "idAlbum=?", new String[]{String.valueOf(id)}, null, null, "indexPhoto ASC");
            try {
                if (cursor.moveToFirst()) {
                    ArrayList<RandomPhotoItem> photoList = new ArrayList<>();
                    ArrayList<RandomPhotoItem> notChosenList = new ArrayList<>();
                    // i counts rows in indexPhoto order, which gives each photo its position in
                    // the whole album.
                    int i = 0;
                    do {
                        RandomPhotoItem photoItem = new RandomPhotoItem();
                        photoItem.id = cursor.getInt(cursor.getColumnIndex("id"));
                        photoItem.path = cursor.getString(cursor.getColumnIndex("folderPath")) + "/" + cursor.getString(cursor.getColumnIndex("fileName"));
                        photoItem.index = i;
                        photoItem.cropId = cursor.getInt(cursor.getColumnIndex("idCrop"));
                        photoList.add(photoItem);
                        // getInt reads NULL as 0, so rows that were never marked count as not
                        // chosen, the same as rows set to 0.
                        if (cursor.getInt(cursor.getColumnIndex("installed")) != 1) {
                            notChosenList.add(photoItem);
                        }
                        i++;
                    } while (cursor.moveToNext());
                    // When every photo is marked, the album is reset in the database and the full
                    // list is used. The same item objects serve both lists.
                    if (notChosenList.isEmpty()) {
                        // Passes the real album id here, so only this album is reset; -1 would
                        // reset every album.
                        resetPhotoLiveStatus(id);
                    } else {
                        photoList = notChosenList;
                    }
                    // nextInt(size) gives a value in 0..size-1. size is at least 1 here because
                    // the cursor had a first row.
                    int rPos = new Random().nextInt(photoList.size());
                    if (rPos >= photoList.size()) {
                        rPos = photoList.size() - 1;
                    }
                    // When the draw equals index, the pick moves one step forward, wrapping to 0
                    // at the end. Example: with 4 candidates, index 3 and a draw of 3 give 0,
                    // while index 1 and a draw of 1 give 2. With a single candidate the result
                    // stays 0.
                    if (rPos == index) {
                        if (rPos == photoList.size() - 1) {
                            rPos = 0;
                        } else {
                            rPos++;
                        }
                    }
                    RandomPhotoItem currentItem = photoList.get(rPos);
                    // isAvailable may swap path for the crop path, so the returned path is the one
                    // to display.
                    if (currentItem.isAvailable()) {
                        return new PhotoLiveLoadResult2(currentItem.path, currentItem.index);
                    }
                    // Missing files are marked as installed while searching for the next available one.
                    try {
                        // The marks are written in one transaction. It is committed when an
                        // available photo is found or the scan ends; a throw skips
                        // setTransactionSuccessful, so endTransaction rolls the marks back.
                        LwpDatabase.getDatabase().beginTransaction();
                        // One compiled update statement is rebound for every missing photo.
                        SQLiteStatement updateStatement = PhotoLiveDao.compilePhotoUpdate();
                        // The drawn photo is already known to be missing, so it is marked first.
                        PhotoLiveDao.updateIsChoose(id, currentItem.id, updateStatement);
                        // Scans forward from just after the draw to the end of the candidate list;
                        // the block below then wraps from 0 up to just before the draw.
                        if (rPos < photoList.size() - 1) {
                            int next = rPos + 1;
                            do {
                                RandomPhotoItem item = photoList.get(next);
                                if (item.isAvailable()) {
                                    LwpDatabase.getDatabase().setTransactionSuccessful();
                                    return new PhotoLiveLoadResult2(item.path, item.index);
                                }
                                PhotoLiveDao.updateIsChoose(id, item.id, updateStatement);
                                next++;
                            } while (next < photoList.size());
                        }
                        // With rPos 0, the forward scan has already covered every candidate, so
                        // the wrap is skipped.
                        if (rPos > 0) {
                            int previous = 0;
                            do {
                                RandomPhotoItem item = photoList.get(previous);
                                if (item.isAvailable()) {
                                    LwpDatabase.getDatabase().setTransactionSuccessful();
                                    return new PhotoLiveLoadResult2(item.path, item.index);
                                }
                                PhotoLiveDao.updateIsChoose(id, item.id, updateStatement);
                            } while (++previous < rPos && previous < photoList.size());
                        }
                        // No candidate is available, but the marks on every missing candidate are
                        // still committed.
                        LwpDatabase.getDatabase().setTransactionSuccessful();
                    } catch (Throwable e) {
                        e.printStackTrace();
                    } finally {
                        LwpDatabase.getDatabase().endTransaction();
                    }
                    // Returns the drawn photo's plain path even though its file is missing.
                    return new PhotoLiveLoadResult2(currentItem.path, currentItem.index);
                }
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                if (cursor != null) {
                    try {
                        cursor.close();
                    } catch (Throwable e) {
                        e.printStackTrace();
                    }
                }
            }
            // Reached when the album has no photos or reading threw. The path is empty and the
            // given index is passed back unchanged.
            return new PhotoLiveLoadResult2("", index);
        }

        /**
         * Uses the newest valid crop path recorded for this file, otherwise the joined folder/file
         * path; no check is made that the file exists. Example: "/a" and "b.jpg" with no crop give
         * "/a/b.jpg".
         */
        public static PhotoLiveLoadResult2 resolvePhotoPath(String folderPath, String fileName, int index) {
            String cropPath = CropDao.findCropText(fileName, folderPath);
            return new PhotoLiveLoadResult2(TextUtils.isEmpty(cropPath) ? folderPath + "/" + fileName : cropPath, index);
        }

        /**
         * Requires an exact match on album, file and folder. A query error is reported as false,
         * the same as no match.
         */
        public static boolean isPhotoExist(long albumId, String fileName, String folderPath) {
            try {
                return DatabaseUtils.queryNumEntries(LwpDatabase.getDatabase(), "tblPhotoLiveWallpaper", "idAlbum=? AND fileName=? AND folderPath=?", new String[]{String.valueOf(albumId), fileName, folderPath}) > 0;
            } catch (Exception e) {
                e.printStackTrace();
                return false;
            }
        }

        /**
         * An id of -1 passes a null where clause, which resets installed to 0 on every photo of
         * every album; any other id limits the reset to that album. Returns the number of rows
         * changed, or 0 on error.
         */
        public static int resetPhotoLiveStatus(long id) {
            try {
                ContentValues values = new ContentValues();
                values.put("installed", 0);
                return LwpDatabase.getDatabase().update("tblPhotoLiveWallpaper", values, id == -1 ? null : "idAlbum=" + id, null);
            } catch (Exception e) {
                e.printStackTrace();
                return 0;
            }
        }

        /**
         * Matches on file and folder only, so every album that holds the same file gets the same
         * crop id.
         */
        public static int updatePhotoLiveCrop(String fileName, String folderPath, int crop) {
            try {
                ContentValues values = new ContentValues();
                values.put("idCrop", crop);
                return LwpDatabase.getDatabase().update("tblPhotoLiveWallpaper", values, "fileName=? AND folderPath=?", new String[]{fileName, folderPath});
            } catch (Exception e) {
                e.printStackTrace();
                return -1;
            }
        }

        /**
         * The statement must come from compilePhotoIndex. The new index is bound at 1 and the row
         * id at 2. Returns the number of rows changed, or -1.
         */
        public static int updatePhotoIndex(int photoId, int index, SQLiteStatement statement) {
            try {
                statement.bindLong(1, index);
                statement.bindLong(2, photoId);
                return statement.executeUpdateDelete();
            } catch (Exception e) {
                e.printStackTrace();
                return -1;
            }
        }

        /**
         * The statement must come from compilePhotoUpdate. The album id is bound at 1 and the
         * photo row id at 2, so a photo id from another album changes nothing.
         */
        public static int updateIsChoose(long albumId, int photoId, SQLiteStatement statement) {
            try {
                statement.bindLong(1, albumId);
                statement.bindLong(2, photoId);
                return statement.executeUpdateDelete();
            } catch (Exception e) {
                e.printStackTrace();
                return -1;
            }
        }

        /**
         * Marks one photo installed, so loadRandomPhotoLivePath skips it until every photo of the
         * album is marked. Returns the number of rows changed, or 0 on error.
         */
        public static int isChooseLiveWallpaper(long albumId, String folderPath, String fileName) {
            try {
                ContentValues values = new ContentValues();
                values.put("installed", 1);
                return LwpDatabase.getDatabase().update("tblPhotoLiveWallpaper", values, "idAlbum=? AND fileName=? AND folderPath=?", new String[]{String.valueOf(albumId), fileName, folderPath});
            } catch (Exception e) {
                e.printStackTrace();
                return 0;
            }
        }
    }

    /**
     * Reads and writes tblCropData, with one row per cropped file holding a JSON description in
     * cropData. Photo and download rows point at it through idCrop, and saveCropData and
     * deleteCrop keep those pointers in step.
     */
    public static class CropDao {
        /**
         * Projection used by loadCropList and findCropId.
         */
        public static String[] columns = new String[]{"id", "cropData", "fileName", "folderPath", "int1", "int2", "int3", "txt1", "txt2", "txt3"};

        /**
         * Saves one crop and returns its row id, or -1 on error. When the object's id is -1, the
         * row is looked up by file and folder, so saving again for the same file updates that row
         * instead of adding a second one. A new row stores file and folder and is linked to every
         * photo row of that file, and with isDLCrop to the download row of that name. An existing
         * row only has its JSON replaced, and its links are left as they are.
         */
        public static int saveCropData(CropData cropData, boolean isDLCrop) {
            try {
                ContentValues values = new ContentValues();
                values.put("cropData", cropData.toJson());
                int id = cropData.id;
                if (id == -1) {
                    id = findCropId(cropData.fileName, cropData.folderPath);
                }

                if (id == -1) {
                    values.put("fileName", cropData.fileName);
                    values.put("folderPath", cropData.folderPath);
                    // insert returns a long row id; it is narrowed to int here and stored in the
                    // idCrop columns.
                    id = (int) LwpDatabase.getDatabase().insert("tblCropData", null, values);
                    PhotoLiveDao.updatePhotoLiveCrop(cropData.fileName, cropData.folderPath, id);
                    if (isDLCrop) {
                        FlickrDao.updatePhotoCrop(cropData.fileName, id);
                    }

                } else {
                    LwpDatabase.getDatabase().update("tblCropData", values, "id=" + id, null);
                }

                return id;
            } catch (Exception e) {
                e.printStackTrace();
                return -1;
            }
        }

        /**
         * The idCrop references are cleared only after the crop row was actually deleted: photo
         * rows always, download rows only with isDLCrop. Returns false when no row matched or on
         * error.
         */
        public static boolean deleteCrop(int id, boolean isDLCrop) {
            try {
                if (LwpDatabase.getDatabase().delete("tblCropData", "id=" + id, null) > 0) {
                    PhotoLiveDao.clearCrop(id);
                    if (isDLCrop) {
                        FlickrDao.clearCrop(id);
                    }

                    return true;
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

            return false;
        }

        /**
         * Loads every crop and indexes it two ways: byFolder maps folderPath to a map from
         * fileName to crop, and byId maps row id to crop. File and folder come from the parsed
         * JSON, not from the table columns. While WallpaperSync reports syncing, building the maps
         * is all that happens. Otherwise each crop is checked against the screen size, those for
         * which fitsScreen is true are written back in one transaction, and onCropsChanged is
         * called; on an error the partly filled result is still returned.
         */
        public static CropLoadResult loadCropList(Context ctx) {
            CropLoadResult result = new CropLoadResult();
            Cursor cursor = null;

            try {
                cursor = LwpDatabase.getDatabase().query("tblCropData", columns, null, null, null, null, null);
                if (cursor.moveToFirst()) {
                    // Checked once for the whole load, not once per row.
                    boolean syncing = WallpaperSync.getInstance().isSyncing(ctx);
                    if (syncing) {
                        do {
                            // The JSON string is parsed into a CropData, and the row id is
                            // assigned from the id column afterwards.
                            CropData cropData = new CropData(cursor.getString(cursor.getColumnIndex("cropData")));
                            cropData.id = cursor.getInt(cursor.getColumnIndex("id"));
                            HashMap<String, CropData> fileMap = result.byFolder.get(cropData.folderPath);
                            if (fileMap == null) {
                                fileMap = new HashMap<>();
                            }

                            fileMap.put(cropData.fileName, cropData);
                            result.byFolder.put(cropData.folderPath, fileMap);
                            result.byId.put(cropData.id, cropData);
                        } while (cursor.moveToNext());
                    } else {
                        ArrayList<CropData> cropsToUpdate = new ArrayList<>();
                        // Fetched once and reused for every crop in the loop.
                        Point screenSize = ScreenSizeProvider.getInstance().getScreenSize(ctx);

                        do {
                            CropData cropData = new CropData(cursor.getString(cursor.getColumnIndex("cropData")));
                            cropData.id = cursor.getInt(cursor.getColumnIndex("id"));
                            if (cropData.fitsScreen(screenSize)) {
                                cropsToUpdate.add(cropData);
                            }

                            HashMap<String, CropData> fileMap = result.byFolder.get(cropData.folderPath);
                            if (fileMap == null) {
                                fileMap = new HashMap<>();
                            }

                            fileMap.put(cropData.fileName, cropData);
                            result.byFolder.put(cropData.folderPath, fileMap);
                            result.byId.put(cropData.id, cropData);
                        } while (cursor.moveToNext());

                        // With nothing to write back, onCropsChanged is called at once. An empty
                        // table never reaches this point, so no call is made for it.
                        if (cropsToUpdate.isEmpty()) {
                            WallpaperSync.getInstance().onCropsChanged(ctx);
                        } else {
                            try {
                                boolean success = true;
                                LwpDatabase.getDatabase().beginTransaction();
                                // Binds the JSON at 1 and the row id at 2, and is reused for each
                                // crop.
                                SQLiteStatement statement = compileCropUpdate();

                                for (CropData crop : cropsToUpdate) {
                                    statement.bindString(1, crop.cropData);
                                    statement.bindLong(2, crop.id);
                                    int affected = statement.executeUpdateDelete();
                                    // A crop whose row no longer exists updates 0 rows and clears
                                    // success.
                                    if (affected <= 0) {
                                        success = false;
                                    }
                                }

                                // The transaction is committed even when success is false; success
                                // only decides whether onCropsChanged is called.
                                LwpDatabase.getDatabase().setTransactionSuccessful();
                                if (success) {
                                    WallpaperSync.getInstance().onCropsChanged(ctx);
                                }
                            } catch (Throwable e) {
                                e.printStackTrace();
                            } finally {
                                // endTransaction commits after setTransactionSuccessful and rolls
                                // back when a throw skipped it.
                                LwpDatabase.getDatabase().endTransaction();
                            }
                        }
                    }
                }
            } catch (Throwable e) {
                e.printStackTrace();
            } finally {
                if (cursor != null) {
                    try {
                        cursor.close();
                    } catch (Throwable e) {
                        e.printStackTrace();
                    }
                }

            }

            return result;
        }

        /**
         * Returns the newest crop id for the file and folder pair, so the highest id wins when
         * duplicates exist. Returns -1 when there is none or on error.
         */
        public static int findCropId(String fileName, String folderPath) {
            Cursor cursor = LwpDatabase.getDatabase().query("tblCropData", columns, "fileName=? AND folderPath=?", new String[]{fileName, folderPath}, null, null, "id DESC");
            int id = -1;

            try {
                if (cursor.moveToFirst()) {
                    id = cursor.getInt(cursor.getColumnIndex("id"));
                }
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                if (cursor != null) {
                    try {
                        cursor.close();
                    } catch (Throwable e) {
                        e.printStackTrace();
                    }
                }

            }

            return id;
        }

        /**
         * Returns the raw JSON of one crop, or null when no row has that id or reading fails. The
         * callers in this class wrap the result in new CropData.
         */
        public static String findCropData(int id) {
            Cursor cursor = LwpDatabase.getDatabase().query("tblCropData", new String[]{"cropData"}, "id=?", new String[]{String.valueOf(id)}, null, null, "id DESC");
            String cropData = null;

            try {
                if (cursor.moveToFirst()) {
                    cropData = cursor.getString(cursor.getColumnIndex("cropData"));
                }
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                if (cursor != null) {
                    try {
                        cursor.close();
                    } catch (Throwable e) {
                        e.printStackTrace();
                    }
                }

            }

            return cropData;
        }

        /**
         * Returns the crop path of the newest crop for the pair when that crop reports itself
         * valid, otherwise null; resolvePhotoPath treats null as empty.
         */
        public static String findCropText(String fileName, String folderPath) {
            Cursor cursor = LwpDatabase.getDatabase().query("tblCropData", new String[]{"cropData"}, "fileName=? AND folderPath=?", new String[]{fileName, folderPath}, null, null, "id DESC");
            String path = null;

            try {
                if (cursor.moveToFirst()) {
                    CropData cropData = new CropData(cursor.getString(cursor.getColumnIndex("cropData")));
                    if (cropData.isValid()) {
                        path = cropData.cropData;
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                if (cursor != null) {
                    try {
                        cursor.close();
                    } catch (Throwable e) {
                        e.printStackTrace();
                    }
                }

            }

            return path;
        }

        /**
         * Used by the write-back in loadCropList; its placeholders are cropData, then id.
         */
        public static SQLiteStatement compileCropUpdate() {
            return LwpDatabase.getDatabase().compileStatement("UPDATE tblCropData SET cropData=? WHERE id =?;");
        }
    }

    /**
     * Owns the schema of the file that openDatabase opens.
     */
    public static class LwpDatabaseHelper extends SQLiteOpenHelper {
        public LwpDatabaseHelper(Context context, String name, SQLiteDatabase.CursorFactory factory, int version) {
            super(context, name, factory, version);
        }

        /**
         * Creates all eight tables with CREATE TABLE IF NOT EXISTS, so running it on an existing
         * database adds only the missing tables and leaves existing ones and their data untouched.
         * Each table has an AUTOINCREMENT id plus spare int and txt columns. tblPhotoRcm uses int1
         * as its applied flag and txt1 and txt2 as the thumbnail and original servers.
         */
        @Override
        public void onCreate(SQLiteDatabase db) {
            db.execSQL("CREATE TABLE IF NOT EXISTS tblAlbumLiveWallpaper (id INTEGER NOT NULL PRIMARY KEY AUTOINCREMENT, current_photo INT, title TEXT, url_cover TEXT, time TEXT, numPhoto INT, maxPhoto INT, typeAlbum INT, typeWp INT, typeSort INT, int1 INT, int2 INT, int3 INT, int4 INT, int5 INT, txt1 TEXT, txt2 TEXT, txt3 TEXT, txt4 TEXT, txt5 TEXT);");
            db.execSQL("CREATE TABLE IF NOT EXISTS tblPhotoLiveWallpaper (id INTEGER NOT NULL PRIMARY KEY AUTOINCREMENT,idAlbum INT, fileName TEXT, folderPath TEXT, indexPhoto INT, installed INT, idCrop INT, int1 INT, int2 INT, int3 INT, txt1 TEXT, txt2 TEXT, txt3 TEXT);");
            db.execSQL("CREATE TABLE IF NOT EXISTS tblFlickrDL (id INTEGER NOT NULL PRIMARY KEY AUTOINCREMENT,idsPhotoLive TEXT, name TEXT, url TEXT, flickrId TEXT, timeDL TEXT, width INT, height INT, idFav INT, idCrop INT, int1 INT, int2 INT, int3 INT, int4 INT, int5 INT, txt1 TEXT, txt2 TEXT, txt3 TEXT);");
            db.execSQL("CREATE TABLE IF NOT EXISTS tblSearchHistory (id INTEGER NOT NULL PRIMARY KEY AUTOINCREMENT,text TEXT, type INT, time REAL, int1 INT, int2 INT, int3 INT, int4 INT, int5 INT, txt1 TEXT, txt2 TEXT, txt3 TEXT);");
            db.execSQL("CREATE TABLE IF NOT EXISTS tblPhotoRcm (id INTEGER NOT NULL PRIMARY KEY AUTOINCREMENT,idAlbum INT, idPhoto TEXT, server TEXT, indexPhoto INT, isFav INT, idFav INT, isDLed INT, idDLed INT, typePhoto INT, verData INT, idDb INT, typeUrl INT, photoName TEXT, url TEXT, nameThumb TEXT, urlThumb TEXT, nameO TEXT, urlO TEXT, flickrId TEXT, width INT, height INT, widthO INT, heightO INT, int1 INT, int2 INT, int3 INT, int4 INT, int5 INT, txt1 TEXT, txt2 TEXT, txt3 TEXT, txt4 TEXT, txt5 TEXT);");
            db.execSQL("CREATE TABLE IF NOT EXISTS tblCropData (id INTEGER NOT NULL PRIMARY KEY AUTOINCREMENT,cropData TEXT, fileName TEXT, folderPath TEXT, int1 INT, int2 INT, int3 INT, txt1 TEXT, txt2 TEXT, txt3 TEXT);");
            db.execSQL("CREATE TABLE IF NOT EXISTS tblSchedule (id INTEGER NOT NULL PRIMARY KEY AUTOINCREMENT,name TEXT, type INT, albumId INT, albumNameOrUrl TEXT, data TEXT, active INT, repeatEveryYear INT, autoDel INT, minute INT, hour INT, day INT, month INT, year INT, weekday TEXT, int1 INT, int2 INT, int3 INT, int4 INT, int5 INT, txt1 TEXT, txt2 TEXT, txt3 TEXT, txt4 TEXT, txt5 TEXT);");
            db.execSQL("CREATE TABLE IF NOT EXISTS tblDataVideoRcm (id INTEGER NOT NULL PRIMARY KEY AUTOINCREMENT,idAlbum INT, idData TEXT, indexData INT, isFav INT, idFav INT, isDLed INT, indexDLed INT, saveByPremium INT, type INT, verData INT, idDb INT, typeUrl INT, server TEXT, name TEXT, extension TEXT, url TEXT, serverThumb TEXT, nameThumb TEXT, extensionThumb TEXT, urlThumb TEXT, width INT, height INT, length INT, duration INT, int1 INT, int2 INT, int3 INT, int4 INT, int5 INT, txt1 TEXT, txt2 TEXT, txt3 TEXT, txt4 TEXT, txt5 TEXT);");
        }

        /**
         * An upgrade simply reruns onCreate. That adds any tables a newer version defines, but it
         * alters no columns of existing tables and drops nothing.
         */
        @Override
        public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
            onCreate(db);
        }
    }

    /**
     * Reads and writes tblFlickrDL, with one row per downloaded image, matched by name. The
     * loaders return rows newest first by id.
     */
    public static class FlickrDao {
        /**
         * Full column list; the loaders here use narrower projections.
         */
        public static String[] columns = new String[]{"id", "idsPhotoLive", "name", "url", "flickrId", "timeDL", "width", "height", "idFav", "idCrop", "int1", "int2", "int3", "int4", "int5", "txt1", "txt2", "txt3"};

        /**
         * The statement must come from compileInsertStatement, whose placeholders are name, url,
         * flickrId, timeDL, width, height, idsPhotoLive and idFav. url and flickrId are kept only
         * for items with fromFlickr set. Every string falls back to "" because bindString throws
         * on null. idCrop is not bound, so it starts as NULL and reads back as 0; the method
         * returns the row id, or -1.
         */
        public static long insertDownload(PhotoItem photoItem, String timeDL, SQLiteStatement statement) {
            try {
                statement.bindString(1, TextUtils.isEmpty(photoItem.getName()) ? "" : photoItem.getName());
                statement.bindString(2, photoItem.fromFlickr && !TextUtils.isEmpty(photoItem.url) ? photoItem.url : "");
                statement.bindString(3, photoItem.fromFlickr && !TextUtils.isEmpty(photoItem.flickrId) ? photoItem.flickrId : "");
                statement.bindString(4, TextUtils.isEmpty(timeDL) ? "" : timeDL);
                statement.bindLong(5, photoItem.width);
                statement.bindLong(6, photoItem.height);
                statement.bindString(7, "");
                statement.bindLong(8, 0L);
                return statement.executeInsert();
            } catch (Exception e) {
                e.printStackTrace();
                return -1L;
            }
        }

        /**
         * Writes the same row as insertDownload, built with ContentValues for a single insert.
         */
        public static long addDownload(PhotoItem photoItem, String timeDL) {
            try {
                ContentValues values = new ContentValues();
                values.put("name", TextUtils.isEmpty(photoItem.getName()) ? "" : photoItem.getName());
                values.put("url", photoItem.fromFlickr && !TextUtils.isEmpty(photoItem.url) ? photoItem.url : "");
                values.put("flickrId", photoItem.fromFlickr && !TextUtils.isEmpty(photoItem.flickrId) ? photoItem.flickrId : "");
                values.put("timeDL", TextUtils.isEmpty(timeDL) ? "" : timeDL);
                values.put("width", photoItem.width);
                values.put("height", photoItem.height);
                values.put("idsPhotoLive", "");
                values.put("idFav", 0);
                return LwpDatabase.getDatabase().insert("tblFlickrDL", null, values);
            } catch (Exception e) {
                e.printStackTrace();
                return -1L;
            }
        }

        /**
         * Sets idCrop back to 0 on downloads that pointed at the deleted crop. Returns the number
         * of rows changed, or -1.
         */
        public static int clearCrop(int cropId) {
            try {
                ContentValues values = new ContentValues();
                values.put("idCrop", 0);
                return LwpDatabase.getDatabase().update("tblFlickrDL", values, "idCrop=" + cropId, null);
            } catch (Exception e) {
                e.printStackTrace();
                return -1;
            }
        }

        /**
         * Returns every download name in a set, so duplicate names appear once. The set is created
         * before reading, so an empty table gives an empty set.
         */
        public static HashSet<String> findAllNames() {
            Cursor cursor = LwpDatabase.getDatabase().query("tblFlickrDL", new String[]{"name"}, null, null, null, null, null);
            HashSet<String> names = null;

            try {
                names = new HashSet<>();
                if (cursor.moveToFirst()) {
                    do {
                        names.add(cursor.getString(cursor.getColumnIndex("name")));
                    } while (cursor.moveToNext());
                }
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                if (cursor != null) {
                    try {
                        cursor.close();
                    } catch (Throwable e) {
                        e.printStackTrace();
                    }
                }
            }

            return names;
        }

        /**
         * Returns the number of rows deleted, or -1 on error.
         */
        public static int deleteDownload(String name) {
            try {
                // Deletes every row with this exact name, so rows that share a name go together.
                return LwpDatabase.getDatabase().delete("tblFlickrDL", "name=?", new String[]{name});
            } catch (Exception e) {
                e.printStackTrace();
                return -1;
            }
        }

        /**
         * Placeholder order matches the binding order in insertDownload.
         */
        public static SQLiteStatement compileInsertStatement() {
            return LwpDatabase.getDatabase().compileStatement("INSERT INTO tblFlickrDL (name,url,flickrId,timeDL,width,height,idsPhotoLive,idFav) VALUES (?, ?, ?, ?, ?, ?, ?, ?);");
        }

        /**
         * Loads one page of downloads, newest first, starting at the given cursor position and
         * reading up to limit rows. items holds only photos; displayItems, when withSlots is true,
         * also holds slot entries, and list is the display list built by earlier pages. Example:
         * 25 rows with position 20 and limit 10 read 5 and set reachedEnd. Position 0 and limit 10
         * over exactly 10 rows stop on the count check with the cursor on the last row, so
         * reachedEnd is false.
         */
        public static LoadResult loadDownloads(MainActivity activity, int position, int limit, boolean withSlots, ArrayList<PhotoItem> list) {
            Cursor cursor = LwpDatabase.getDatabase().query("tblFlickrDL", new String[]{"id", "name", "width", "height", "idCrop"}, null, null, null, null, "id DESC");
            LoadResult result = null;

            try {
                // Created before reading, so a position past the end returns a result with null
                // items and reachedEnd set, rather than null.
                result = new LoadResult();
                if (cursor.moveToPosition(position)) {
                    ArrayList<PhotoItem> photoItemList = new ArrayList<>();
                    ArrayList<PhotoItem> displayList = null;
                    PhotoLayout layout;
                    if (withSlots) {
                        displayList = new ArrayList<>();
                        // On a later page the layout comes from getLayoutAt(0), unlike the
                        // first-page loader, which calls newLayout.
                        layout = activity.getLayoutAt(0);
                        if (list != null && !list.isEmpty()) {
                            // Steps back from the end until the layout matches an item.
                            for (int i = list.size() - 1; i >= 0 && !layout.matches(list.get(i).isSlot, list.get(i).slotType); --i) {
                            }

                            // slotFor receives the number of entries already shown; -1 means this
                            // page does not open with a slot.
                            int slotType = layout.slotFor(list.size());
                            if (slotType != -1) {
                                PhotoItem slot = new PhotoItem();
                                slot.isSlot = true;
                                slot.slotType = slotType;
                                displayList.add(slot);
                            }
                        }
                    } else {
                        layout = null;
                    }

                    int count = 0;
                    do {
                        PhotoItem photoItem = new PhotoItem();
                        photoItem.isDownloaded = true;
                        photoItem.id = cursor.getInt(cursor.getColumnIndex("id"));
                        photoItem.fileName = cursor.getString(cursor.getColumnIndex("name"));
                        photoItem.width = cursor.getInt(cursor.getColumnIndex("width"));
                        photoItem.height = cursor.getInt(cursor.getColumnIndex("height"));
                        photoItem.cropData = activity.getCachedCrop(cursor.getInt(cursor.getColumnIndex("idCrop")));
                        photoItemList.add(photoItem);
                        ++count;
                        if (withSlots) {
                            displayList.add(photoItem);
                            // After each photo, nextSlot can return a slot type; -1 means no slot
                            // follows this photo.
                            int slotType = layout.nextSlot();
                            if (slotType != -1) {
                                PhotoItem slot = new PhotoItem();
                                slot.isSlot = true;
                                slot.slotType = slotType;
                                displayList.add(slot);
                            }
                        }

                        // Stops after limit rows, leaving the cursor on the last row read, or when
                        // moveToNext finds no more rows. A limit of 0 or less still reads one row,
                        // because the check comes after the first read.
                        if (count >= limit || !cursor.moveToNext()) {
                            result.items = photoItemList;
                            result.displayItems = displayList;
                            break;
                        }
                    } while (true);
                }

                // isAfterLast is true only when moveToNext failed or the start position was
                // already past the end.
                result.reachedEnd = cursor.isAfterLast();
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                if (cursor != null) {
                    try {
                        cursor.close();
                    } catch (Throwable e) {
                        e.printStackTrace();
                    }
                }
            }

            return result;
        }

        /**
         * Loads the first page of downloads, newest first. Slots are added only for non-premium
         * users, using a new layout from newLayout.
         */
        public static LoadResult loadDownloads(MainActivity activity, int limit) {
            Cursor cursor = LwpDatabase.getDatabase().query("tblFlickrDL", new String[]{"id", "name", "width", "height", "idCrop"}, null, null, null, null, "id DESC");
            LoadResult result = null;

            try {
                result = new LoadResult();
                // An empty table leaves items and displayItems null and sets reachedEnd, because
                // isAfterLast is true on an empty cursor.
                if (cursor.moveToFirst()) {
                    boolean withSlots = !activity.isPremiumUser();
                    int count = 0;
                    ArrayList<PhotoItem> photoItemList = new ArrayList<>();
                    ArrayList<PhotoItem> displayList = null;
                    PhotoLayout layout;
                    if (withSlots) {
                        displayList = new ArrayList<>();
                        layout = activity.newLayout();
                    } else {
                        layout = null;
                    }

                    do {
                        PhotoItem photoItem = new PhotoItem();
                        photoItem.isDownloaded = true;
                        photoItem.id = cursor.getInt(cursor.getColumnIndex("id"));
                        photoItem.fileName = cursor.getString(cursor.getColumnIndex("name"));
                        photoItem.width = cursor.getInt(cursor.getColumnIndex("width"));
                        photoItem.height = cursor.getInt(cursor.getColumnIndex("height"));
                        photoItem.cropData = activity.getCachedCrop(cursor.getInt(cursor.getColumnIndex("idCrop")));
                        photoItemList.add(photoItem);
                        ++count;
                        if (withSlots) {
                            displayList.add(photoItem);
                            int slotType = layout.nextSlot();
                            if (slotType != -1) {
                                PhotoItem slot = new PhotoItem();
                                slot.isSlot = true;
                                slot.slotType = slotType;
                                displayList.add(slot);
                            }
                        }

                        // Uses the same stop rule as the paged loader above.
                        if (count >= limit || !cursor.moveToNext()) {
                            result.items = photoItemList;
                            result.displayItems = displayList;
                            break;
                        }
                    } while (true);
                }

                result.reachedEnd = cursor.isAfterLast();
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                if (cursor != null) {
                    try {
                        cursor.close();
                    } catch (Throwable e) {
                        e.printStackTrace();
                    }
                }
            }

            return result;
        }

        /**
         * Returns the name of the download with the highest id, or null when the table is empty.
         */
        public static String findLatestName() {
            Cursor cursor = LwpDatabase.getDatabase().query("tblFlickrDL", new String[]{"id", "name", "width", "height"}, null, null, null, null, "id DESC");
            String name = null;

            try {
                if (cursor.moveToFirst()) {
                    name = cursor.getString(cursor.getColumnIndex("name"));
                }
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                if (cursor != null) {
                    try {
                        cursor.close();
                    } catch (Throwable e) {
                        e.printStackTrace();
                    }
                }
            }

            return name;
        }

        /**
         * Counts all rows in tblFlickrDL; queryNumEntries returns a long, which is narrowed to
         * int.
         */
        public static int countDownloads() {
            return (int) DatabaseUtils.queryNumEntries(LwpDatabase.getDatabase(), "tblFlickrDL");
        }

        /**
         * Links a crop to downloads by name, so every row with that name gets the id. Returns the
         * number of rows changed, or -1.
         */
        public static int updatePhotoCrop(String fileName, int crop) {
            try {
                ContentValues values = new ContentValues();
                values.put("idCrop", crop);
                return LwpDatabase.getDatabase().update("tblFlickrDL", values, "name=?", new String[]{fileName});
            } catch (Exception e) {
                e.printStackTrace();
                return -1;
            }
        }
    }

    /**
     * Reads and writes tblDataVideoRcm, which holds per-album video rows tagged with a data
     * version, verData. Batch inserts use a compiled statement, and each per-field update
     * statement serves one album and matches rows on idDb.
     */
    public static class VideoDao {
        /**
         * Projection for both loadVideoList variants; readVideo looks up columns from it by name.
         */
        public static String[] columns = new String[]{"id", "idAlbum", "idData", "indexData", "isFav", "idFav", "isDLed", "indexDLed", "saveByPremium", "type", "verData", "idDb", "typeUrl", "server", "name", "extension", "url", "serverThumb", "nameThumb", "extensionThumb", "urlThumb", "width", "height", "length", "duration", "int1", "int2", "int3", "int4", "int5", "txt1", "txt2", "txt3", "txt4", "txt5"};

        /**
         * The statement must come from compileInsertStatement, and values are bound in its column
         * order: idAlbum, idData, indexData, typeUrl, server, name, extension, url, serverThumb,
         * nameThumb, extensionThumb, urlThumb, type, isDLed fixed at 0, verData, idDb, width,
         * height, length, duration, and isFav fixed at 0. Strings pass through orEmpty because
         * bindString throws on null. Returns the row id, or -1.
         */
        public static long insertVideo(VideoItem videoItem, SQLiteStatement statement) {
            try {
                statement.bindLong(1, videoItem.albumId);
                statement.bindString(2, LwpDatabase.orEmpty(videoItem.dataId));
                statement.bindLong(3, videoItem.dataIndex);
                statement.bindLong(4, videoItem.typeUrl);
                statement.bindString(5, LwpDatabase.orEmpty(videoItem.server));
                statement.bindString(6, LwpDatabase.orEmpty(videoItem.name));
                statement.bindString(7, LwpDatabase.orEmpty(videoItem.extension));
                statement.bindString(8, LwpDatabase.orEmpty(videoItem.url));
                statement.bindString(9, LwpDatabase.orEmpty(videoItem.serverThumb));
                statement.bindString(10, LwpDatabase.orEmpty(videoItem.nameThumb));
                statement.bindString(11, LwpDatabase.orEmpty(videoItem.extensionThumb));
                statement.bindString(12, LwpDatabase.orEmpty(videoItem.urlThumb));
                statement.bindLong(13, videoItem.type);
                statement.bindLong(14, 0L);
                statement.bindLong(15, videoItem.verData);
                statement.bindLong(16, videoItem.idDb);
                statement.bindLong(17, videoItem.width);
                statement.bindLong(18, videoItem.height);
                statement.bindLong(19, videoItem.length);
                statement.bindLong(20, videoItem.duration);
                statement.bindLong(21, 0L);
                return statement.executeInsert();
            } catch (Exception e) {
                e.printStackTrace();
                return -1L;
            }
        }

        /**
         * A verData of 0 counts every row of the album; any other value counts only that version.
         * Example: verData 3 and album 7 run "idAlbum=? AND verData=?" with {"7", "3"}.
         */
        public static int countVideoData(int verData, int idAlbum) {
            return (int) DatabaseUtils.queryNumEntries(LwpDatabase.getDatabase(), "tblDataVideoRcm", "idAlbum=?" + (verData == 0 ? "" : " AND verData=?"), verData == 0 ? new String[]{String.valueOf(idAlbum)} : new String[]{String.valueOf(idAlbum), String.valueOf(verData)});
        }

        /**
         * Has 21 placeholders, one per listed column, filled by insertVideo.
         */
        public static SQLiteStatement compileInsertStatement() {
            return LwpDatabase.getDatabase().compileStatement("INSERT INTO tblDataVideoRcm (idAlbum,idData,indexData,typeUrl,server,name,extension,url,serverThumb,nameThumb,extensionThumb,urlThumb,type,isDLed,verData,idDb,width,height,length,duration,isFav) VALUES (?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?);");
        }

        /**
         * idAlbum is written into the SQL, so each statement serves one album. Binds type, verData
         * and idDb, and is filled through updateVideoType.
         */
        public static SQLiteStatement compileUpdateType(int idAlbum) {
            return LwpDatabase.getDatabase().compileStatement("UPDATE tblDataVideoRcm SET " + "type" + "=?," + "verData" + "=? WHERE " + "idAlbum" + "=" + idAlbum + " AND " + "idDb" + "=?;");
        }

        /**
         * Binds typeUrl, verData and idDb, and is filled through updateVideoTypeUrl.
         */
        public static SQLiteStatement compileUpdateTypeUrl(int idAlbum) {
            return LwpDatabase.getDatabase().compileStatement("UPDATE tblDataVideoRcm SET " + "typeUrl" + "=?," + "verData" + "=? WHERE " + "idAlbum" + "=" + idAlbum + " AND " + "idDb" + "=?;");
        }

        /**
         * Binds typeUrl, server, serverThumb, verData and idDb, and is filled through
         * updateVideoServer.
         */
        public static SQLiteStatement compileUpdateServer(int idAlbum) {
            return LwpDatabase.getDatabase().compileStatement("UPDATE tblDataVideoRcm SET " + "typeUrl" + "=?," + "server" + "=?," + "serverThumb" + "=?," + "verData" + "=? WHERE " + "idAlbum" + "=" + idAlbum + " AND " + "idDb" + "=?;");
        }

        /**
         * Binds type, typeUrl, server, serverThumb, verData and idDb, and is filled through
         * updateVideoTypeServer.
         */
        public static SQLiteStatement compileUpdateTypeServer(int idAlbum) {
            return LwpDatabase.getDatabase().compileStatement("UPDATE tblDataVideoRcm SET " + "type" + "=?," + "typeUrl" + "=?," + "server" + "=?," + "serverThumb" + "=?," + "verData" + "=? WHERE " + "idAlbum" + "=" + idAlbum + " AND " + "idDb" + "=?;");
        }

        /**
         * Binds typeUrl, type, verData and idDb, and is filled through updateVideoTypeUrlVer.
         */
        public static SQLiteStatement compileUpdateTypeUrlVer(int idAlbum) {
            return LwpDatabase.getDatabase().compileStatement("UPDATE tblDataVideoRcm SET " + "typeUrl" + "=?," + "type" + "=?," + "verData" + "=? WHERE " + "idAlbum" + "=" + idAlbum + " AND " + "idDb" + "=?;");
        }

        /**
         * Reads the first row of a descending sort to get the highest verData stored for the
         * album. Returns 0 when the album has no rows or the query fails.
         */
        public static int maxVerData(int idAlbum) {
            int result = 0;

            try {
                Cursor cursor = LwpDatabase.getDatabase().query("tblDataVideoRcm", new String[]{"verData"}, "idAlbum=?", new String[]{String.valueOf(idAlbum)}, null, null, "verData DESC");

                try {
                    return cursor.moveToFirst() ? cursor.getInt(cursor.getColumnIndex("verData")) : 0;
                } catch (Exception e) {
                    e.printStackTrace();
                } finally {
                    cursor.close();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

            return result;
        }

        /**
         * Loads one page of an album's videos, highest indexData first, starting at the given
         * cursor position; paging and slot rules are the same as in FlickrDao.loadDownloads. Rows
         * must have type above -1, type no higher than maxType when maxType is above 0, and
         * verData no higher than the album's getDataVersion. Example: maxType 2, album 5 and
         * version 3 give "type>-1 AND type<=2 AND idAlbum=5 AND verData<=3".
         */
        public static VideoLoadResult loadVideoList(MainActivity activity, RcmAlbum rcmAlbum, int position, int limit, int maxType, boolean withSlots, ArrayList<VideoItem> videoList) {
            Cursor cursor = LwpDatabase.getDatabase().query("tblDataVideoRcm", columns, "type>-1 AND " + (maxType > 0 ? "type<=" + maxType + " AND " : "") + "idAlbum" + "=" + rcmAlbum.id + " AND " + "verData" + "<=" + rcmAlbum.getDataVersion(), null, null, null, "indexData DESC");
            VideoLoadResult result = null;

            try {
                result = new VideoLoadResult();
                if (cursor.moveToPosition(position)) {
                    ArrayList<VideoItem> videoItemList = new ArrayList<>();
                    ArrayList<VideoItem> displayList = null;
                    int videoCount = 0;
                    PhotoLayout videoPattern;
                    if (withSlots) {
                        displayList = new ArrayList<>();
                        // On a later page the layout comes from getLayoutAt(0), as in the paged
                        // photo loaders.
                        videoPattern = activity.getLayoutAt(0);
                        if (videoList != null && !videoList.isEmpty()) {
                            // Steps back from the end until the layout matches an item.
                            for (int i = videoList.size() - 1; i >= 0 && !videoPattern.matches(videoList.get(i).isSlot, videoList.get(i).slotType); --i) {
                            }

                            // videoList is the display list from earlier pages; its size decides
                            // whether this page opens with a slot.
                            int slotType = videoPattern.slotFor(videoList.size());
                            if (slotType != -1) {
                                VideoItem slot = new VideoItem();
                                slot.isSlot = true;
                                slot.slotType = slotType;
                                displayList.add(slot);
                            }
                        }
                    } else {
                        videoPattern = null;
                    }

                    do {
                        VideoItem videoItem = readVideo(activity, cursor);
                        videoItemList.add(videoItem);
                        ++videoCount;
                        if (withSlots) {
                            displayList.add(videoItem);
                            int slotType = videoPattern.nextSlot();
                            if (slotType != -1) {
                                VideoItem slot = new VideoItem();
                                slot.isSlot = true;
                                slot.slotType = slotType;
                                displayList.add(slot);
                            }
                        }

                        // Stops after limit videos or at the last row; reachedEnd below is true
                        // only in the second case or when the start position was past the end.
                        if (videoCount >= limit || !cursor.moveToNext()) {
                            result.items = videoItemList;
                            result.displayItems = displayList;
                            break;
                        }
                    } while (true);
                }

                result.reachedEnd = cursor.isAfterLast();
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                if (cursor != null) {
                    try {
                        cursor.close();
                    } catch (Throwable e) {
                        e.printStackTrace();
                    }
                }
            }

            return result;
        }

        /**
         * First page: the same filter and order starting at row 0, with slots only for non-premium
         * users and a fresh layout from newLayout.
         */
        public static VideoLoadResult loadVideoList(MainActivity activity, RcmAlbum rcmAlbum, int limit, int maxType) {
            Cursor cursor = LwpDatabase.getDatabase().query("tblDataVideoRcm", columns, "type>-1 AND " + (maxType > 0 ? "type<=" + maxType + " AND " : "") + "idAlbum" + "=" + rcmAlbum.id + " AND " + "verData" + "<=" + rcmAlbum.getDataVersion(), null, null, null, "indexData DESC");
            VideoLoadResult result = null;

            try {
                result = new VideoLoadResult();
                if (cursor.moveToFirst()) {
                    boolean withSlots = !activity.isPremiumUser();
                    int videoCount = 0;
                    ArrayList<VideoItem> videoItemList = new ArrayList<>();
                    ArrayList<VideoItem> displayList = null;
                    PhotoLayout photoLayout;
                    if (withSlots) {
                        displayList = new ArrayList<>();
                        photoLayout = activity.newLayout();
                    } else {
                        photoLayout = null;
                    }

                    do {
                        VideoItem videoItem = readVideo(activity, cursor);
                        videoItemList.add(videoItem);
                        ++videoCount;
                        if (withSlots) {
                            displayList.add(videoItem);
                            int slotType = photoLayout.nextSlot();
                            if (slotType != -1) {
                                VideoItem slot = new VideoItem();
                                slot.isSlot = true;
                                slot.slotType = slotType;
                                displayList.add(slot);
                            }
                        }

                        if (videoCount >= limit || !cursor.moveToNext()) {
                            result.items = videoItemList;
                            result.displayItems = displayList;
                            break;
                        }
                    } while (true);
                }

                result.reachedEnd = cursor.isAfterLast();
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                if (cursor != null) {
                    try {
                        cursor.close();
                    } catch (Throwable e) {
                        e.printStackTrace();
                    }
                }
            }

            return result;
        }

        /**
         * Copies one row into a VideoItem; name, url and the thumbnail fields go through the
         * item's setters together with the activity. The download fields and the cache check have
         * their own try, so a failure there keeps the fields already read and still returns the
         * item.
         */
        private static VideoItem readVideo(MainActivity activity, Cursor cursor) {
            VideoItem videoItem = new VideoItem();
            videoItem.id = cursor.getInt(cursor.getColumnIndex("id"));
            videoItem.albumId = cursor.getInt(cursor.getColumnIndex("idAlbum"));
            videoItem.idDb = cursor.getInt(cursor.getColumnIndex("idDb"));
            videoItem.dataId = cursor.getString(cursor.getColumnIndex("idData"));
            videoItem.dataIndex = cursor.getInt(cursor.getColumnIndex("indexData"));
            videoItem.typeUrl = cursor.getInt(cursor.getColumnIndex("typeUrl"));
            videoItem.server = cursor.getString(cursor.getColumnIndex("server"));
            videoItem.extension = cursor.getString(cursor.getColumnIndex("extension"));
            videoItem.setName(cursor.getString(cursor.getColumnIndex("name")));
            videoItem.setUrl(activity, cursor.getString(cursor.getColumnIndex("url")));
            videoItem.serverThumb = cursor.getString(cursor.getColumnIndex("serverThumb"));
            videoItem.extensionThumb = cursor.getString(cursor.getColumnIndex("extensionThumb"));
            videoItem.setNameThumb(cursor.getString(cursor.getColumnIndex("nameThumb")));
            videoItem.setUrlThumb(activity, cursor.getString(cursor.getColumnIndex("urlThumb")));
            videoItem.width = cursor.getInt(cursor.getColumnIndex("width"));
            videoItem.height = cursor.getInt(cursor.getColumnIndex("height"));
            videoItem.length = cursor.getInt(cursor.getColumnIndex("length"));
            videoItem.duration = cursor.getInt(cursor.getColumnIndex("duration"));

            try {
                videoItem.downloaded = cursor.getInt(cursor.getColumnIndex("isDLed"));
                videoItem.downloadIndex = cursor.getInt(cursor.getColumnIndex("indexDLed"));
                videoItem.savedByPremium = cursor.getInt(cursor.getColumnIndex("saveByPremium"));
                videoItem.inCache = videoItem.checkInCache();
            } catch (Throwable e) {
                e.printStackTrace();
            }
            return videoItem;
        }

        /**
         * Marks one video downloaded by setting isDLed to 1, indexDLed to dlType and saveByPremium
         * to 1 or 0. True when a row changed.
         */
        public static boolean updateIsDl(int videoId, int dlType, boolean isPremiumSave) {
            try {
                ContentValues values = new ContentValues();
                values.put("isDLed", 1);
                values.put("indexDLed", dlType);
                values.put("saveByPremium", isPremiumSave ? 1 : 0);
                long updated = LwpDatabase.getDatabase().update("tblDataVideoRcm", values, "id=" + videoId, null);
                return updated > 0L;
            } catch (Exception e) {
                e.printStackTrace();
                return false;
            }
        }

        /**
         * The statement comes from compileUpdateType; it binds type, verData, then idDb. These
         * VideoDao update helpers return the number of rows changed, or 0 on error, where the
         * PhotoLiveDao helpers return -1.
         */
        public static int updateVideoType(VideoItem videoItem, SQLiteStatement statement) {
            try {
                statement.bindLong(1, videoItem.type);
                statement.bindLong(2, videoItem.verData);
                statement.bindLong(3, videoItem.idDb);
                return statement.executeUpdateDelete();
            } catch (Exception e) {
                e.printStackTrace();
                return 0;
            }
        }

        /**
         * The statement comes from compileUpdateTypeUrl; it binds typeUrl, verData, then idDb.
         */
        public static int updateVideoTypeUrl(VideoItem videoItem, SQLiteStatement statement) {
            try {
                statement.bindLong(1, videoItem.typeUrl);
                statement.bindLong(2, videoItem.verData);
                statement.bindLong(3, videoItem.idDb);
                return statement.executeUpdateDelete();
            } catch (Exception e) {
                e.printStackTrace();
                return 0;
            }
        }

        /**
         * The statement comes from compileUpdateServer; the server strings pass through orEmpty
         * because bindString rejects null.
         */
        public static int updateVideoServer(VideoItem videoItem, SQLiteStatement statement) {
            try {
                statement.bindLong(1, videoItem.typeUrl);
                statement.bindString(2, LwpDatabase.orEmpty(videoItem.server));
                statement.bindString(3, LwpDatabase.orEmpty(videoItem.serverThumb));
                statement.bindLong(4, videoItem.verData);
                statement.bindLong(5, videoItem.idDb);
                return statement.executeUpdateDelete();
            } catch (Exception e) {
                e.printStackTrace();
                return 0;
            }
        }

        /**
         * The statement comes from compileUpdateTypeServer; six values are bound in placeholder
         * order.
         */
        public static int updateVideoTypeServer(VideoItem videoItem, SQLiteStatement statement) {
            try {
                statement.bindLong(1, videoItem.type);
                statement.bindLong(2, videoItem.typeUrl);
                statement.bindString(3, LwpDatabase.orEmpty(videoItem.server));
                statement.bindString(4, LwpDatabase.orEmpty(videoItem.serverThumb));
                statement.bindLong(5, videoItem.verData);
                statement.bindLong(6, videoItem.idDb);
                return statement.executeUpdateDelete();
            } catch (Exception e) {
                e.printStackTrace();
                return 0;
            }
        }

        /**
         * The statement comes from compileUpdateTypeUrlVer, whose SET list starts with typeUrl, so
         * typeUrl is bound before type.
         */
        public static int updateVideoTypeUrlVer(VideoItem videoItem, SQLiteStatement statement) {
            try {
                statement.bindLong(1, videoItem.typeUrl);
                statement.bindLong(2, videoItem.type);
                statement.bindLong(3, videoItem.verData);
                statement.bindLong(4, videoItem.idDb);
                return statement.executeUpdateDelete();
            } catch (Exception e) {
                e.printStackTrace();
                return 0;
            }
        }
    }

    /**
     * Reads and writes tblPhotoRcm, which holds per-album photo rows tagged with verData. int1 is
     * the applied flag: updatePhotoSetWallpaper sets it, and marking a photo downloaded clears it.
     * txt1 and txt2 hold the thumbnail and original servers.
     */
    public static class PhotoRcmDao {
        /**
         * Projection for both loadPhotoList variants.
         */
        public static String[] columns = new String[]{"id", "idAlbum", "idPhoto", "server", "indexPhoto", "isFav", "idFav", "isDLed", "idDLed", "typePhoto", "verData", "idDb", "typeUrl", "photoName", "url", "nameThumb", "urlThumb", "nameO", "urlO", "flickrId", "width", "height", "widthO", "heightO", "int1", "int2", "int3", "int4", "int5", "txt1", "txt2", "txt3", "txt4", "txt5"};

        /**
         * The statement must come from compileInsertStatement, and values are bound in its column
         * order, ending with serverThumb in txt1 and serverOriginal in txt2. Optional strings fall
         * back to "" for bindString, but fileName does not, so a null fileName throws, is caught,
         * and gives -1. isDownloaded is stored as 1 or 0.
         */
        public static long insertPhoto(PhotoItem photoItem, SQLiteStatement statement) {
            try {
                statement.bindLong(1, photoItem.albumId);
                statement.bindString(2, TextUtils.isEmpty(photoItem.photoId) ? "" : photoItem.photoId);
                statement.bindString(3, TextUtils.isEmpty(photoItem.server) ? "" : photoItem.server);
                statement.bindLong(4, photoItem.photoIndex);
                statement.bindLong(5, photoItem.typeUrl);
                statement.bindString(6, photoItem.fileName);
                statement.bindString(7, TextUtils.isEmpty(photoItem.url) ? "" : photoItem.url);
                statement.bindString(8, TextUtils.isEmpty(photoItem.nameThumb) ? "" : photoItem.nameThumb);
                statement.bindString(9, TextUtils.isEmpty(photoItem.urlThumb) ? "" : photoItem.urlThumb);
                statement.bindString(10, TextUtils.isEmpty(photoItem.nameOriginal) ? "" : photoItem.nameOriginal);
                statement.bindString(11, TextUtils.isEmpty(photoItem.urlOriginal) ? "" : photoItem.urlOriginal);
                statement.bindString(12, TextUtils.isEmpty(photoItem.flickrId) ? "" : photoItem.flickrId);
                statement.bindLong(13, photoItem.typePhoto);
                statement.bindLong(14, photoItem.isDownloaded ? 1L : 0L);
                statement.bindLong(15, photoItem.verData);
                statement.bindLong(16, photoItem.idDb);
                statement.bindLong(17, photoItem.width);
                statement.bindLong(18, photoItem.height);
                statement.bindLong(19, photoItem.widthOriginal);
                statement.bindLong(20, photoItem.heightOriginal);
                statement.bindLong(21, photoItem.isFav);
                statement.bindLong(22, photoItem.favId);
                statement.bindString(23, TextUtils.isEmpty(photoItem.serverThumb) ? "" : photoItem.serverThumb);
                statement.bindString(24, TextUtils.isEmpty(photoItem.serverOriginal) ? "" : photoItem.serverOriginal);
                return statement.executeInsert();
            } catch (Exception e) {
                e.printStackTrace();
                return -1L;
            }
        }

        /**
         * A verData of 0 counts every row of the album, and any other value counts only that
         * version, as in VideoDao.countVideoData.
         */
        public static int countPhotoData(int verData, int idAlbum) {
            return (int) DatabaseUtils.queryNumEntries(LwpDatabase.getDatabase(), "tblPhotoRcm", "idAlbum=?" + (verData == 0 ? "" : " AND verData=?"), verData == 0 ? new String[]{String.valueOf(idAlbum)} : new String[]{String.valueOf(idAlbum), String.valueOf(verData)});
        }

        /**
         * Has 24 placeholders, matching the binding order in insertPhoto.
         */
        public static SQLiteStatement compileInsertStatement() {
            return LwpDatabase.getDatabase().compileStatement("INSERT INTO tblPhotoRcm (idAlbum,idPhoto,server,indexPhoto,typeUrl,photoName,url,nameThumb,urlThumb,nameO,urlO,flickrId,typePhoto,isDLed,verData,idDb,width,height,widthO,heightO,isFav,idFav,txt1,txt2) VALUES (?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?);");
        }

        /**
         * Marks a photo downloaded and clears the applied flag in int1. Binds idDLed, then id, and
         * is filled through markPhotoDownloaded.
         */
        public static SQLiteStatement compileMarkDownloaded() {
            return LwpDatabase.getDatabase().compileStatement("UPDATE tblPhotoRcm SET isDLed=1,int1=0,idDLed=? WHERE id =?;");
        }

        /**
         * Binds typePhoto, verData and idDb, and is filled through updatePhotoTypeSize; idAlbum is
         * written into the SQL text.
         */
        public static SQLiteStatement compileUpdateTypePhoto(int idAlbum) {
            return LwpDatabase.getDatabase().compileStatement("UPDATE tblPhotoRcm SET " + "typePhoto" + "=?," + "verData" + "=? WHERE " + "idAlbum" + "=" + idAlbum + " AND " + "idDb" + "=?;");
        }

        /**
         * Binds typeUrl, verData and idDb, and is filled through updatePhotoUrlSize.
         */
        public static SQLiteStatement compileUpdateTypeUrl(int idAlbum) {
            return LwpDatabase.getDatabase().compileStatement("UPDATE tblPhotoRcm SET " + "typeUrl" + "=?," + "verData" + "=? WHERE " + "idAlbum" + "=" + idAlbum + " AND " + "idDb" + "=?;");
        }

        /**
         * Binds typeUrl, server, verData and idDb, and is filled through updatePhotoServerSize;
         * serverThumb in txt1 is left unchanged.
         */
        public static SQLiteStatement compileUpdateUrlServer(int idAlbum) {
            return LwpDatabase.getDatabase().compileStatement("UPDATE tblPhotoRcm SET " + "typeUrl" + "=?," + "server" + "=?," + "verData" + "=? WHERE " + "idAlbum" + "=" + idAlbum + " AND " + "idDb" + "=?;");
        }

        /**
         * Binds typePhoto, typeUrl, server, verData and idDb, and is filled through
         * updatePhotoTypeServerSize.
         */
        public static SQLiteStatement compileUpdateTypePhotoUrlServer(int idAlbum) {
            return LwpDatabase.getDatabase().compileStatement("UPDATE tblPhotoRcm SET " + "typePhoto" + "=?," + "typeUrl" + "=?," + "server" + "=?," + "verData" + "=? WHERE " + "idAlbum" + "=" + idAlbum + " AND " + "idDb" + "=?;");
        }

        /**
         * Binds typeUrl, typePhoto, verData and idDb, and is filled through
         * updatePhotoUrlTypeSize.
         */
        public static SQLiteStatement compileUpdateUrlTypePhoto(int idAlbum) {
            return LwpDatabase.getDatabase().compileStatement("UPDATE tblPhotoRcm SET " + "typeUrl" + "=?," + "typePhoto" + "=?," + "verData" + "=? WHERE " + "idAlbum" + "=" + idAlbum + " AND " + "idDb" + "=?;");
        }

        /**
         * Returns the highest verData for the album, or 0 when the album has no rows or on error.
         */
        public static int maxVerData(int idAlbum) {
            int result = 0;

            try {
                Cursor cursor = LwpDatabase.getDatabase().query("tblPhotoRcm", new String[]{"verData"}, "idAlbum=?", new String[]{String.valueOf(idAlbum)}, null, null, "verData DESC");

                try {
                    return cursor.moveToFirst() ? cursor.getInt(cursor.getColumnIndex("verData")) : 0;
                } catch (Exception e) {
                    e.printStackTrace();
                } finally {
                    cursor.close();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

            return result;
        }

        /**
         * Loads one page of an album's photos, highest indexPhoto first. Rows must have typePhoto
         * above -1, typePhoto no higher than maxType when maxType is above 0, and verData no
         * higher than the given version; paging, slots and reachedEnd follow
         * FlickrDao.loadDownloads. Example: idAlbum 4, verData 2 and maxType 0 give "typePhoto>-1
         * AND idAlbum=4 AND verData<=2".
         */
        public static LoadResult loadPhotoList(MainActivity activity, int idAlbum, int verData, int position, int limit, int maxType, boolean withSlots, ArrayList<PhotoItem> list) {
            Cursor cursor = LwpDatabase.getDatabase().query("tblPhotoRcm", columns, "typePhoto>-1 AND " + (maxType > 0 ? "typePhoto<=" + maxType + " AND " : "") + "idAlbum" + "=" + idAlbum + " AND " + "verData" + "<=" + verData, null, null, null, "indexPhoto DESC");
            LoadResult result = null;

            try {
                result = new LoadResult();
                if (cursor.moveToPosition(position)) {
                    ArrayList<PhotoItem> photoItemList = new ArrayList<>();
                    ArrayList<PhotoItem> displayList = null;
                    PhotoLayout pattern;
                    if (withSlots) {
                        displayList = new ArrayList<>();
                        // On a later page the layout comes from getLayoutAt(0).
                        pattern = activity.getLayoutAt(0);
                        if (list != null && !list.isEmpty()) {
                            // Steps back from the end until the layout matches an item.
                            for (int i = list.size() - 1; i >= 0 && !pattern.matches(list.get(i).isSlot, list.get(i).slotType); --i) {
                            }

                            // list holds the entries shown so far; its size decides whether a slot
                            // opens this page.
                            int slotType = pattern.slotFor(list.size());
                            if (slotType != -1) {
                                PhotoItem slot = new PhotoItem();
                                slot.isSlot = true;
                                slot.slotType = slotType;
                                displayList.add(slot);
                            }
                        }
                    } else {
                        pattern = null;
                    }

                    int countPhoto = 0;
                    do {
                        PhotoItem photoItem = readPhoto(activity, cursor);
                        photoItemList.add(photoItem);
                        ++countPhoto;
                        if (withSlots) {
                            displayList.add(photoItem);
                            int slotType = pattern.nextSlot();
                            if (slotType != -1) {
                                PhotoItem slot = new PhotoItem();
                                slot.isSlot = true;
                                slot.slotType = slotType;
                                displayList.add(slot);
                            }
                        }

                        // Ends after limit photos or at the last row.
                        if (countPhoto >= limit || !cursor.moveToNext()) {
                            result.items = photoItemList;
                            result.displayItems = displayList;
                            break;
                        }
                    } while (true);
                }

                result.reachedEnd = cursor.isAfterLast();
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                if (cursor != null) {
                    try {
                        cursor.close();
                    } catch (Throwable e) {
                        e.printStackTrace();
                    }
                }
            }

            return result;
        }

        /**
         * First page of the same query, with slots only for non-premium users and a fresh layout
         * from newLayout.
         */
        public static LoadResult loadPhotoList(MainActivity activity, int idAlbum, int verData, int limit, int maxType) {
            Cursor cursor = LwpDatabase.getDatabase().query("tblPhotoRcm", columns, "typePhoto>-1 AND " + (maxType > 0 ? "typePhoto<=" + maxType + " AND " : "") + "idAlbum" + "=" + idAlbum + " AND " + "verData" + "<=" + verData, null, null, null, "indexPhoto DESC");
            LoadResult result = null;

            try {
                result = new LoadResult();
                if (cursor.moveToFirst()) {
                    boolean withSlots = !activity.isPremiumUser();
                    ArrayList<PhotoItem> photoItemList = new ArrayList<>();
                    ArrayList<PhotoItem> displayList = null;
                    PhotoLayout pattern;
                    if (withSlots) {
                        displayList = new ArrayList<>();
                        pattern = activity.newLayout();
                    } else {
                        pattern = null;
                    }

                    int countPhoto = 0;
                    do {
                        PhotoItem photoItem = readPhoto(activity, cursor);
                        photoItemList.add(photoItem);
                        ++countPhoto;
                        if (withSlots) {
                            displayList.add(photoItem);
                            int slotType = pattern.nextSlot();
                            if (slotType != -1) {
                                PhotoItem slot = new PhotoItem();
                                slot.isSlot = true;
                                slot.slotType = slotType;
                                displayList.add(slot);
                            }
                        }

                        if (countPhoto >= limit || !cursor.moveToNext()) {
                            result.items = photoItemList;
                            result.displayItems = displayList;
                            break;
                        }
                    } while (true);
                }

                result.reachedEnd = cursor.isAfterLast();
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                if (cursor != null) {
                    try {
                        cursor.close();
                    } catch (Throwable e) {
                        e.printStackTrace();
                    }
                }
            }

            return result;
        }

        /**
         * Maps one row to a PhotoItem. Rows with typeUrl 1 skip the server, the thumbnail server
         * in txt1, the thumbnail name and the thumbnail URL, so those fields keep their defaults;
         * url is set for every row. The flags are read in their own try, so a failure there still
         * returns the item.
         */
        private static PhotoItem readPhoto(MainActivity activity, Cursor cursor) {
            PhotoItem photoItem = new PhotoItem();
            photoItem.id = cursor.getInt(cursor.getColumnIndex("id"));
            photoItem.albumId = cursor.getInt(cursor.getColumnIndex("idAlbum"));
            photoItem.photoId = cursor.getString(cursor.getColumnIndex("idPhoto"));
            photoItem.photoIndex = cursor.getInt(cursor.getColumnIndex("indexPhoto"));
            photoItem.typeUrl = cursor.getInt(cursor.getColumnIndex("typeUrl"));
            photoItem.fileName = cursor.getString(cursor.getColumnIndex("photoName"));
            photoItem.width = cursor.getInt(cursor.getColumnIndex("width"));
            photoItem.height = cursor.getInt(cursor.getColumnIndex("height"));
            if (photoItem.typeUrl != 1) {
                photoItem.server = cursor.getString(cursor.getColumnIndex("server"));
                photoItem.serverThumb = cursor.getString(cursor.getColumnIndex("txt1"));
                photoItem.nameThumb = cursor.getString(cursor.getColumnIndex("nameThumb"));
                photoItem.setUrlThumb(activity, cursor.getString(cursor.getColumnIndex("urlThumb")));
            }

            photoItem.setUrl(activity, cursor.getString(cursor.getColumnIndex("url")));

            try {
                // Only a stored 1 counts as true for either flag; NULL reads as 0.
                photoItem.isDownloaded = cursor.getInt(cursor.getColumnIndex("isDLed")) == 1;
                photoItem.isApplied = cursor.getInt(cursor.getColumnIndex("int1")) == 1;
            } catch (Throwable e) {
                e.printStackTrace();
            }
            return photoItem;
        }

        /**
         * The statement comes from compileMarkDownloaded; the download id is bound at 1 and the
         * photo row id at 2. Returns the number of rows changed, or -1.
         */
        public static int markPhotoDownloaded(int photoId, int downloadId, SQLiteStatement statement) {
            try {
                statement.bindLong(1, downloadId);
                statement.bindLong(2, photoId);
                return statement.executeUpdateDelete();
            } catch (Exception e) {
                e.printStackTrace();
                return -1;
            }
        }

        /**
         * Single-row form of markPhotoDownloaded: sets isDLed to 1, clears int1 and stores the
         * download id. Returns the number of rows changed, or -1.
         */
        public static long updatePhotoDl(int idPhoto, int dlId) {
            long updated;

            try {
                ContentValues values = new ContentValues();
                values.put("isDLed", 1);
                values.put("int1", 0);
                values.put("idDLed", dlId);
                updated = LwpDatabase.getDatabase().update("tblPhotoRcm", values, "id=" + idPhoto, null);
            } catch (Exception e) {
                e.printStackTrace();
                return -1L;
            }

            return updated;
        }

        /**
         * Sets the int1 flag that readPhoto reports as isApplied. Returns the number of rows
         * changed, or -1.
         */
        public static long updatePhotoSetWallpaper(int idPhoto) {
            long updated;

            try {
                ContentValues values = new ContentValues();
                values.put("int1", 1);
                updated = LwpDatabase.getDatabase().update("tblPhotoRcm", values, "id=" + idPhoto, null);
            } catch (Exception e) {
                e.printStackTrace();
                return -1L;
            }

            return updated;
        }

        /**
         * The statement comes from compileUpdateTypePhoto; it binds typePhoto, verData, then idDb.
         * Returns the number of rows changed, or 0 on error.
         */
        public static int updatePhotoTypeSize(PhotoItem photoItem, SQLiteStatement statement) {
            try {
                statement.bindLong(1, photoItem.typePhoto);
                statement.bindLong(2, photoItem.verData);
                statement.bindLong(3, photoItem.idDb);
                return statement.executeUpdateDelete();
            } catch (Exception e) {
                e.printStackTrace();
                return 0;
            }
        }

        /**
         * The statement comes from compileUpdateTypeUrl; it binds typeUrl, verData, then idDb.
         */
        public static int updatePhotoUrlSize(PhotoItem photoItem, SQLiteStatement statement) {
            try {
                statement.bindLong(1, photoItem.typeUrl);
                statement.bindLong(2, photoItem.verData);
                statement.bindLong(3, photoItem.idDb);
                return statement.executeUpdateDelete();
            } catch (Exception e) {
                e.printStackTrace();
                return 0;
            }
        }

        /**
         * The statement comes from compileUpdateUrlServer; server passes through orEmpty because
         * bindString rejects null.
         */
        public static int updatePhotoServerSize(PhotoItem photoItem, SQLiteStatement statement) {
            try {
                statement.bindLong(1, photoItem.typeUrl);
                statement.bindString(2, LwpDatabase.orEmpty(photoItem.server));
                statement.bindLong(3, photoItem.verData);
                statement.bindLong(4, photoItem.idDb);
                return statement.executeUpdateDelete();
            } catch (Exception e) {
                e.printStackTrace();
                return 0;
            }
        }

        /**
         * The statement comes from compileUpdateTypePhotoUrlServer; five values are bound in
         * placeholder order.
         */
        public static int updatePhotoTypeServerSize(PhotoItem photoItem, SQLiteStatement statement) {
            try {
                statement.bindLong(1, photoItem.typePhoto);
                statement.bindLong(2, photoItem.typeUrl);
                statement.bindString(3, LwpDatabase.orEmpty(photoItem.server));
                statement.bindLong(4, photoItem.verData);
                statement.bindLong(5, photoItem.idDb);
                return statement.executeUpdateDelete();
            } catch (Exception e) {
                e.printStackTrace();
                return 0;
            }
        }

        /**
         * The statement comes from compileUpdateUrlTypePhoto, whose SET list starts with typeUrl,
         * so typeUrl is bound before typePhoto.
         */
        public static int updatePhotoUrlTypeSize(PhotoItem photoItem, SQLiteStatement statement) {
            try {
                statement.bindLong(1, photoItem.typeUrl);
                statement.bindLong(2, photoItem.typePhoto);
                statement.bindLong(3, photoItem.verData);
                statement.bindLong(4, photoItem.idDb);
                return statement.executeUpdateDelete();
            } catch (Exception e) {
                e.printStackTrace();
                return 0;
            }
        }

    }

    /**
     * Reads and writes tblSchedule. The add, delete and update methods that take a MainActivity
     * call setLastTimeScheduleChanged when rows change; deactivateSchedule does not.
     */
    public static class ScheduleDao {
        /**
         * Inserts the schedule as a new row; the change time is stamped only when the insert
         * succeeds. Returns the row id, or -1.
         */
        public static long addSchedule(MainActivity activity, ResultData resultData) {
            long inserted;

            try {
                inserted = LwpDatabase.getDatabase().insert("tblSchedule", null, toContentValues(resultData));
            } catch (Exception e) {
                e.printStackTrace();
                inserted = -1L;
            }

            if (inserted != -1) {
                ScheduleDao.setLastTimeScheduleChanged(activity);
            }

            return inserted;
        }

        /**
         * Adds one inactive schedule with the values set by setDefaults, but only while the
         * KEY_LOCKSCREEN_SCHEDULE preference is absent. The flag and the last-modified time are
         * saved together in one apply call.
         */
        public static void addDefaultSchedule(Context ctx) {
            try {
                PhotoPrefs prefStore = PhotoPrefs.get(ctx);
                if (!prefStore.contains(KEY_LOCKSCREEN_SCHEDULE)) {
                    ResultData result = new ResultData();
                    result.active = false;
                    result.setDefaults();
                    LwpDatabase.getDatabase().insert("tblSchedule", null, toContentValues(result));
                    prefStore.apply(new BoolPref(KEY_LOCKSCREEN_SCHEDULE, true), new LongSetting("lockscreen_wp_schedule_last_modified", System.currentTimeMillis()));
                }
            } catch (Throwable e) {
                e.printStackTrace();
            }

        }

        /**
         * Maps one row to a ResultData; active, repeatEveryYear and autoDel are true only when
         * stored as 1. The cursor must include every column read here, as ScheduleDao.columns
         * does.
         */
        public static ResultData fromCursor(Cursor cursor) {
            ResultData result = new ResultData();
            result.id = cursor.getInt(cursor.getColumnIndex("id"));
            result.name = cursor.getString(cursor.getColumnIndex("name"));
            result.type = cursor.getInt(cursor.getColumnIndex("type"));
            result.albumId = cursor.getInt(cursor.getColumnIndex("albumId"));
            result.albumNameOrUrl = cursor.getString(cursor.getColumnIndex("albumNameOrUrl"));
            result.data = cursor.getString(cursor.getColumnIndex("data"));
            result.active = cursor.getInt(cursor.getColumnIndex("active")) == 1;
            result.repeatEveryYear = cursor.getInt(cursor.getColumnIndex("repeatEveryYear")) == 1;
            result.autoDel = cursor.getInt(cursor.getColumnIndex("autoDel")) == 1;
            result.minute = cursor.getInt(cursor.getColumnIndex("minute"));
            result.hour = cursor.getInt(cursor.getColumnIndex("hour"));
            result.day = cursor.getInt(cursor.getColumnIndex("day"));
            result.month = cursor.getInt(cursor.getColumnIndex("month"));
            result.year = cursor.getInt(cursor.getColumnIndex("year"));
            result.weekday = cursor.getString(cursor.getColumnIndex("weekday"));
            return result;
        }

        /**
         * Returns true, and stamps the change time, only when a row was deleted; an error counts
         * as nothing deleted.
         */
        public static boolean deleteSchedule(MainActivity activity, int schduleId) {
            int deleted;

            try {
                deleted = LwpDatabase.getDatabase().delete("tblSchedule", "id=" + schduleId, null);
            } catch (Exception e) {
                e.printStackTrace();
                deleted = -1;
            }

            if (deleted > 0) {
                ScheduleDao.setLastTimeScheduleChanged(activity);
            }

            return deleted > 0;
        }

        /**
         * Removes every schedule for the album id. Returns the change timestamp when any row was
         * deleted, otherwise 0.
         */
        public static long deleteScheduleByWallpaper(MainActivity activity, int albumId) {
            int deleted;

            try {
                deleted = LwpDatabase.getDatabase().delete("tblSchedule", "albumId=" + albumId, null);
            } catch (Exception e) {
                e.printStackTrace();
                deleted = -1;
            }

            return deleted > 0 ? setLastTimeScheduleChanged(activity) : 0L;
        }

        /**
         * Writes every field except id, storing null strings as "" and booleans as 1 or 0, so the
         * values serve both inserts and full updates.
         */
        public static ContentValues toContentValues(ResultData result) {
            ContentValues values = new ContentValues();
            values.put("name", LwpDatabase.orEmpty(result.name));
            values.put("type", result.type);
            values.put("albumId", result.albumId);
            values.put("albumNameOrUrl", LwpDatabase.orEmpty(result.albumNameOrUrl));
            values.put("data", LwpDatabase.orEmpty(result.data));
            values.put("active", result.active ? 1 : 0);
            values.put("repeatEveryYear", result.repeatEveryYear ? 1 : 0);
            values.put("autoDel", result.autoDel ? 1 : 0);
            values.put("minute", result.minute);
            values.put("hour", result.hour);
            values.put("day", result.day);
            values.put("month", result.month);
            values.put("year", result.year);
            values.put("weekday", LwpDatabase.orEmpty(result.weekday));
            return values;
        }

        /**
         * Makes sure the default schedule exists, then refills list in hour-then-minute order and
         * calls initAlarm on each entry. list is cleared before the query, so a failure leaves it
         * empty or partly filled. Returns true only when the whole read finished.
         */
        public static boolean findAllSchedules(MainActivity activity, ArrayList<ResultData> list) {
            addDefaultSchedule(activity);
            list.clear();
            Cursor cursor = null;
            boolean loaded = false;

            try {
                cursor = LwpDatabase.getDatabase().query("tblSchedule", columns, null, null, null, null, "hour ASC, minute ASC");
                if (cursor.moveToFirst()) {
                    do {
                        ResultData result = fromCursor(cursor);
                        result.initAlarm(activity);
                        list.add(result);
                    } while (cursor.moveToNext());
                }

                loaded = true;
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                if (cursor != null) {
                    try {
                        cursor.close();
                    } catch (Throwable e) {
                        e.printStackTrace();
                    }
                }
            }

            return loaded;
        }

        /**
         * Loads the active schedules in hour-then-minute order and sorts each into expired or
         * upcoming by isExpired. On error the lists keep what was read.
         */
        public static ScheduleList getActiveSchedules() {
            ScheduleList result = new ScheduleList();
            Cursor cursor = null;

            try {
                cursor = LwpDatabase.getDatabase().query("tblSchedule", columns, "active=1", null, null, null, "hour ASC, minute ASC");
                if (cursor.moveToFirst()) {
                    do {
                        ResultData resultData = ScheduleDao.fromCursor(cursor);
                        if (resultData.isExpired()) {
                            result.expired.add(resultData);
                        } else {
                            result.upcoming.add(resultData);
                        }
                    } while (cursor.moveToNext());
                }
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                if (cursor != null) {
                    try {
                        cursor.close();
                    } catch (Throwable e) {
                        e.printStackTrace();
                    }
                }
            }

            return result;
        }

        /**
         * Binds only id, and is filled through deactivateSchedule.
         */
        public static SQLiteStatement compileDeactivateStatement() {
            return LwpDatabase.getDatabase().compileStatement("UPDATE tblSchedule SET active=0 WHERE id =?;");
        }

        /**
         * Always writes active, and writes year only when updateYear is true. Returns the change
         * timestamp when the row changed, otherwise 0.
         */
        public static long updateScheduleResult(MainActivity activity, ResultData result, boolean updateYear) {
            try {
                ContentValues values = new ContentValues();
                values.put("active", result.active ? 1 : 0);
                if (updateYear) {
                    values.put("year", result.year);
                }

                if (LwpDatabase.getDatabase().update("tblSchedule", values, "id=" + result.id, null) > 0) {
                    return ScheduleDao.setLastTimeScheduleChanged(activity);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

            return 0L;
        }

        /**
         * Returns the number of rows changed, or -1. Unlike the methods that take an activity, it
         * does not stamp the change time.
         */
        public static int deactivateSchedule(int scheduleId, SQLiteStatement statement) {
            try {
                statement.bindLong(1, scheduleId);
                return statement.executeUpdateDelete();
            } catch (Exception e) {
                e.printStackTrace();
                return -1;
            }
        }

        /**
         * Stores the current time in milliseconds under the same key that addDefaultSchedule
         * writes, then notifies the activity. Returns that time, or 0 when either step throws.
         */
        public static long setLastTimeScheduleChanged(MainActivity activity) {
            try {
                long now = System.currentTimeMillis();
                PhotoPrefs.get(activity).putLong("lockscreen_wp_schedule_last_modified", now);
                activity.notifyIntervalTimeChanged();
                return now;
            } catch (Throwable e) {
                e.printStackTrace();
                return 0L;
            }
        }

        /**
         * Rewrites every column of the row with this id. Returns the number of rows changed, or -1
         * on error, and stamps the change time only when a row changed.
         */
        public static long updateSchedule(MainActivity activity, ResultData resultData) {
            int updated;

            try {
                updated = LwpDatabase.getDatabase().update("tblSchedule", toContentValues(resultData), "id=" + resultData.id, null);
            } catch (Exception e) {
                e.printStackTrace();
                updated = -1;
            }

            if (updated > 0) {
                ScheduleDao.setLastTimeScheduleChanged(activity);
            }

            return updated;
        }

        /**
         * Preference key whose presence means the default schedule has already been added.
         */
        private static final String KEY_LOCKSCREEN_SCHEDULE = "lockscreen_wp_is_added_df_schedule";
        /**
         * Full column list read by fromCursor in findAllSchedules and getActiveSchedules. It is
         * declared after the methods, but as a static field it is set when the class initializes,
         * before any of them runs.
         */
        public static final String[] columns = new String[]{"id", "name", "type", "albumId", "albumNameOrUrl", "data", "active", "repeatEveryYear", "autoDel", "minute", "hour", "day", "month", "year", "weekday", "int1", "int2", "int3", "int4", "int5", "txt1", "txt2", "txt3", "txt4", "txt5"};
    }

    /**
     * Reads and writes tblSearchHistory, using AlbumSettings to hold a row: title goes to text,
     * photoCount to type (the grouping key), and sortOrder to time.
     */
    public static class SearchHistoryDao {
        public static String[] columns = new String[]{"id", "text", "time", "type", "int1", "int2", "int3", "int4", "int5", "txt1", "txt2", "txt3"};

        /**
         * Inserts one search and returns its row id, or -1. Nothing checks for an existing row
         * with the same text, so the same text can be stored more than once.
         */
        public static long addQuery(AlbumSettings searchQuery) {
            try {
                ContentValues values = new ContentValues();
                values.put("text", searchQuery.title);
                values.put("type", searchQuery.photoCount);
                values.put("time", searchQuery.sortOrder);
                return LwpDatabase.getDatabase().insert("tblSearchHistory", null, values);
            } catch (Exception e) {
                e.printStackTrace();
                return -1L;
            }
        }

        /**
         * Reads every search, highest time first, and groups the results by type: 0, 1 and 2 each
         * get their own list, and any other value goes under key 3. All four keys are present even
         * when a list is empty, and null is returned only when reading fails. Example: types 0, 5
         * and 2 land under keys 0, 3 and 2.
         */
        public static HashMap<Integer, ArrayList<AlbumSettings>> findAllSearch() {
            Cursor cursor = LwpDatabase.getDatabase().query("tblSearchHistory", new String[]{"id", "text", "type", "time"}, null, null, null, null, "time DESC");
            HashMap<Integer, ArrayList<AlbumSettings>> result = null;

            try {
                HashMap<Integer, ArrayList<AlbumSettings>> map = new HashMap<>();
                ArrayList<AlbumSettings> allItems = new ArrayList<>();
                ArrayList<AlbumSettings> wallpaperItems = new ArrayList<>();
                ArrayList<AlbumSettings> liveItemes = new ArrayList<>();
                ArrayList<AlbumSettings> photoItems = new ArrayList<>();
                if (cursor.moveToFirst()) {
                    do {
                        AlbumSettings query = new AlbumSettings();
                        query.id = cursor.getInt(cursor.getColumnIndex("id"));
                        query.title = cursor.getString(cursor.getColumnIndex("text"));
                        query.photoCount = cursor.getInt(cursor.getColumnIndex("type"));
                        // time is a REAL column, so it is read back as a double into sortOrder.
                        query.sortOrder = cursor.getDouble(cursor.getColumnIndex("time"));
                        if (query.photoCount == 0) {
                            allItems.add(query);
                        } else if (query.photoCount == 1) {
                            wallpaperItems.add(query);
                        } else if (query.photoCount == 2) {
                            liveItemes.add(query);
                        } else {
                            photoItems.add(query);
                        }
                    } while (cursor.moveToNext());
                }

                map.put(0, allItems);
                map.put(1, wallpaperItems);
                map.put(2, liveItemes);
                map.put(3, photoItems);
                result = map;
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                if (cursor != null) {
                    try {
                        cursor.close();
                    } catch (Throwable e) {
                        e.printStackTrace();
                    }
                }
            }

            return result;
        }

        /**
         * Updates only time for the row with the object's id, which changes that row's place in
         * findAllSearch's order. Returns the number of rows changed, or -1.
         */
        public static long updateQuery(AlbumSettings searchQuery) {
            long updated;

            try {
                ContentValues values = new ContentValues();
                values.put("time", searchQuery.sortOrder);
                updated = LwpDatabase.getDatabase().update("tblSearchHistory", values, "id=" + searchQuery.id, null);
            } catch (Exception e) {
                e.printStackTrace();
                return -1L;
            }

            return updated;
        }
    }
}
