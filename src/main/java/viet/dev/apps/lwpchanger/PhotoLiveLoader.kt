/*
 * Picks a photo for a live wallpaper album and reports it through a PhotoCallback, drawing either
 * on database rows or on a scan of a folder on disk. Both public methods launch on the inherited
 * scope and look up the album. An album whose title is null or empty is served from the database;
 * otherwise the title is treated as a folder path. A DataFolder passed in is reused only while its
 * name and lastModified still match that folder. Otherwise fetchOneFolderData lists the folder,
 * readListFileAsync checks the names in parallel batches, and the sorted result is handed to
 * onFolder so the caller can cache it.
 */
package viet.dev.apps.lwpchanger

import android.content.Context
import android.text.TextUtils
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Deferred
import kotlinx.coroutines.async
import kotlinx.coroutines.awaitAll
import kotlinx.coroutines.coroutineScope
import kotlinx.coroutines.launch
import java.io.File
import java.util.ArrayList
import java.util.HashSet
import java.util.Random

class PhotoLiveLoader : MyLoader() {

    /**
     * Advances the album to its next photo, either randomly or in order, and reports it through
     * listener.onPhoto. It reports null when the album is missing, storage permission is denied,
     * the folder is absent or the folder holds no usable files.
     */
    fun getNextPhotoLive(context: Context, albumId: Long, input_df: DataFolder?, pref: PhotoPrefs, keyPrefCurrentId: String, keyPrefCurrentPhoto: String, keyPrefEnableRandom: String, keyPrefListPhotoInstalled: String, listener: PhotoCallback) {
        try {
            // The work runs asynchronously, so this method returns before the listener is called.
            scope.launch {
                try {
                    // The return value is discarded; the call is made before any DAO access.
                    LwpDatabase.getInstance(context)
                    val album = LwpDatabase.AlbumLiveDao.findAlbum(albumId)
                    if (album == null) {
                        listener.onPhoto(null)
                    } else if (album.title.isNullOrEmpty()) {
                        val currentId = pref.getInt(keyPrefCurrentId)
                        // Random order needs more than two photos and the preference. Otherwise
                        // the next index wraps: with numPhoto 5, currentId 2 gives 3 and currentId
                        // 4 gives 0.
                        val photo: PhotoLiveLoadResult2 = if (album.numPhoto > 2 && pref.isEnabled(keyPrefEnableRandom)) {
                            LwpDatabase.PhotoLiveDao.loadRandomPhotoLivePath(albumId, currentId)
                        } else {
                            LwpDatabase.PhotoLiveDao.loadPhotoNormalPath(albumId, if (currentId + 1 < album.numPhoto) currentId + 1 else 0)
                        }
                        listener.onPhoto(photo)
                    } else if (AppUtils.isStoragePermissionDenied(context)) {
                        listener.onPhoto(null)
                    } else {
                        val folder = File(album.title)
                        if (!folder.exists()) {
                            listener.onPhoto(null)
                        } else {
                            var df: DataFolder?
                            if (input_df != null && (input_df.name != album.title || input_df.lastModified != folder.lastModified())) {
                                df = null
                            } else {
                                df = input_df
                            }
                            if (df == null) {
                                try {
                                    // A failed scan is printed and leaves df null, which leads to
                                    // the empty-folder branch below.
                                    df = fetchOneFolderData(album.title, folder, album.typeSort, this, "getUrlRandomOneFolder2").await()
                                } catch (th: Throwable) {
                                    th.printStackTrace()
                                }
                                // onFolder is called after every fresh scan, even with null, so
                                // the caller can replace its cached data.
                                listener.onFolder(df)
                            } else if (df.updateIndex(album.typeSort)) {
                                listener.onFolder(df)
                            }
                            if (df == null || df.files.isEmpty()) {
                                // The skip list is cleared whenever there is nothing to pick.
                                pref.putString(keyPrefListPhotoInstalled, "")
                                listener.onPhoto(null)
                            } else if (df.files.size > 2 && pref.isEnabled(keyPrefEnableRandom)) {
                                System.currentTimeMillis()
                                // The preference holds names to skip, as in "a.jpg,,b.jpg,", which
                                // yields the set {a.jpg, b.jpg}.
                                val listPos = pref.getString(keyPrefListPhotoInstalled, "")
                                val installed = HashSet<String>()
                                if (!TextUtils.isEmpty(listPos)) {
                                    // comma separated names, empty entries are skipped
                                    var start = 0
                                    for (i in listPos.indices) {
                                        if (listPos[i] == ',') {
                                            if (i - start > 0) {
                                                installed.add(listPos.substring(start, i))
                                            }
                                            start = i + 1
                                        }
                                    }
                                    if (listPos.length - start > 0) {
                                        installed.add(listPos.substring(start, listPos.length))
                                    }
                                }
                                val arrListNotInstall = ArrayList<FileEntity>()
                                for (fileEntity in df.files) {
                                    // Removing the name from the set means each stored name
                                    // excludes at most one entry, so a second entry with the same
                                    // name is still a candidate.
                                    if (!installed.isEmpty() && installed.remove(fileEntity.name)) {
                                        continue
                                    }
                                    arrListNotInstall.add(fileEntity)
                                }
                                // When every file is in the skip list, the list is cleared (if it
                                // had content) and the pick is made from all files.
                                val picked = if (arrListNotInstall.isEmpty()) {
                                    if (!TextUtils.isEmpty(listPos)) {
                                        pref.putString(keyPrefListPhotoInstalled, "")
                                    }
                                    val i1 = Random().nextInt(df.files.size)
                                    df.files.get(if (i1 == df.files.size) df.files.size - 1 else i1)
                                } else {
                                    val i1 = Random().nextInt(arrListNotInstall.size)
                                    arrListNotInstall.get(if (i1 == arrListNotInstall.size) arrListNotInstall.size - 1 else i1)
                                }
                                // The file's pos, its index in the original folder listing, is
                                // passed along with its name.
                                val photo: PhotoLiveLoadResult2 = LwpDatabase.PhotoLiveDao.resolvePhotoPath(album.title, picked.name, picked.pos)
                                listener.onPhoto(photo)
                            } else if (df.files.size == 1) {
                                // A single file is always the answer, whatever mode is set.
                                val fw = df.files.get(0)
                                listener.onPhoto(LwpDatabase.PhotoLiveDao.resolvePhotoPath(album.title, fw.name, fw.pos))
                            } else {
                                // In sequential mode the stored current-photo text is used to find
                                // where the sequence left off.
                                val currentPhotoInfo = pref.getString(keyPrefCurrentPhoto)
                                if (!currentPhotoInfo.isNullOrEmpty()) {
                                    var currentName: String? = null
                                    try {
                                        // Two formats are accepted; for the other format the name
                                        // is the text after the first slash, so "x/y.jpg" gives
                                        // "y.jpg".
                                        if (PhotoPaths.isPhotoPath(currentPhotoInfo)) {
                                            currentName = PhotoInfoParser.parse(currentPhotoInfo)
                                        } else {
                                            val i = currentPhotoInfo.indexOf("/")
                                            if (i != -1) {
                                                currentName = currentPhotoInfo.substring(i + 1)
                                            }
                                        }
                                    } catch (th: Throwable) {
                                        // A parse failure leaves currentName null, which falls
                                        // through to the first file.
                                        th.printStackTrace()
                                    }
                                    if (!currentName.isNullOrEmpty()) {
                                        df.files.forEachIndexed { index, fw ->
                                            if (fw.name == currentName) {
                                                // The sequence wraps: in a four-file folder, index 3
                                                // leads to index 0.
                                                val next = df.files.get(if (index != df.files.size - 1) index + 1 else 0)
                                                listener.onPhoto(LwpDatabase.PhotoLiveDao.resolvePhotoPath(album.title, next.name, next.pos))
                                                // Ends the coroutine so the first-file fallback
                                                // below is not reached.
                                                return@launch
                                            }
                                        }
                                    }
                                }
                                // Used when no current photo is stored or its name is no longer in
                                // the folder.
                                val fw = df.files.get(0)
                                listener.onPhoto(LwpDatabase.PhotoLiveDao.resolvePhotoPath(album.title, fw.name, fw.pos))
                            }
                        }
                    }
                } catch (th2: Throwable) {
                    // Any failure inside the coroutine is reported as null.
                    th2.printStackTrace()
                    listener.onPhoto(null)
                }
            }
        } catch (th22: Throwable) {
            // This outer catch only covers a failure to launch the coroutine.
            th22.printStackTrace()
            listener.onPhoto(null)
        }
    }

    /**
     * Reports the album's current photo instead of advancing. When random mode is enabled, it also
     * resets the random tracking: it resets the photo status for database albums and clears the
     * skip list for folder albums.
     */
    fun getDataCurrentAlbum(context: Context, albumId: Long, input_df: DataFolder?, keyPrefEnableRandom: String, keyPrefListPhotoInstalled: String, listener: PhotoCallback) {
        try {
            scope.launch {
                try {
                    LwpDatabase.getInstance(context)
                    val album = LwpDatabase.AlbumLiveDao.findAlbum(albumId)
                    if (album == null) {
                        listener.onPhoto(null)
                    } else {
                        // Unlike getNextPhotoLive, the preferences come from the singleton rather
                        // than from a parameter.
                        val pref = PhotoPrefs.getInstance(context)
                        if (album.title.isNullOrEmpty()) {
                            // The photo at album.currentPhoto is loaded before the status reset,
                            // so the reset does not change which photo is reported.
                            val photo: PhotoLiveLoadResult2 = LwpDatabase.PhotoLiveDao.loadPhotoNormalPath(albumId, album.currentPhoto)
                            if (pref.isEnabled(keyPrefEnableRandom)) {
                                LwpDatabase.PhotoLiveDao.resetPhotoLiveStatus(albumId)
                            }
                            listener.onPhoto(photo)
                        } else if (AppUtils.isStoragePermissionDenied(context)) {
                            listener.onPhoto(null)
                        } else {
                            val file = File(album.title)
                            if (!file.exists()) {
                                listener.onPhoto(null)
                            } else {
                                var df: DataFolder? = null
                                // This is the same cache check as in getNextPhotoLive, written in
                                // positive form.
                                if (input_df == null || (input_df.name == album.title && input_df.lastModified == file.lastModified())) {
                                    df = input_df
                                }
                                if (df != null) {
                                    if (df.updateIndex(album.typeSort)) {
                                        listener.onFolder(df)
                                    }
                                } else {
                                    try {
                                        // A failed scan leaves df null and ends in the null report
                                        // below.
                                        df = fetchOneFolderData(album.title, file, album.typeSort, this, "getUrlRandomOneFolder2").await()
                                    } catch (th: Throwable) {
                                        th.printStackTrace()
                                    }
                                    listener.onFolder(df)
                                }
                                if (df == null || df.files.isEmpty()) {
                                    pref.putString(keyPrefListPhotoInstalled, "")
                                    listener.onPhoto(null)
                                } else {
                                    if (pref.isEnabled(keyPrefEnableRandom)) {
                                        // The skip list is cleared so the next random pick can
                                        // choose from every file.
                                        pref.putString(keyPrefListPhotoInstalled, "")
                                    }
                                    // The cover is used only when its path is non-empty and the
                                    // file exists. Its position comes from currentPhoto, not the
                                    // folder scan.
                                    val cover = if (album.urlCover.isNullOrEmpty()) null else File(album.urlCover)
                                    // Without a usable cover, the first file in sorted order is
                                    // reported with its own listing position.
                                    val photo = if (cover != null && cover.exists()) LwpDatabase.PhotoLiveDao.resolvePhotoPath(album.title, cover.name, album.currentPhoto) else LwpDatabase.PhotoLiveDao.resolvePhotoPath(album.title, df.files.get(0).name, df.files.get(0).pos)
                                    listener.onPhoto(photo)
                                }
                            }
                        }
                    }
                } catch (th2: Throwable) {
                    th2.printStackTrace()
                    listener.onPhoto(null)
                }
            }
        } catch (th22: Throwable) {
            th22.printStackTrace()
            listener.onPhoto(null)
        }
    }

    /**
     * Returns a Deferred that resolves to null when folder.list() gives null (not a directory, or
     * an I/O error) or an empty array. Otherwise it resolves to a DataFolder of the supported
     * image files.
     */
    suspend fun fetchOneFolderData(title: String, folder: File, sort: Int, scope: CoroutineScope, debug: String): Deferred<DataFolder?> {
        return scope.async {
            System.currentTimeMillis()
            val list = folder.list()
            if (list == null || list.isEmpty()) {
                null
            } else {
                // The folder's lastModified is stored here, and later cache checks compare against
                // it.
                val df = DataFolder(title, folder.lastModified(), sort, ArrayList())
                System.currentTimeMillis()
                try {
                    // coroutineScope waits for every batch. If any batch fails, the remaining
                    // batches are cancelled and the catch below still returns df, which is empty
                    // when awaitAll failed.
                    coroutineScope {
                        var k: Int
                        val tasks = ArrayList<Deferred<ArrayList<FileEntity>>>()
                        // Batches hold at least three names and grow so that large folders get
                        // about 100 batches. With 250 names, max(3, 2) = 3, giving 83 full batches
                        // plus one batch of 1. With 1000 names, each batch holds 10.
                        val max = Math.max(3, list.size / 100)
                        val list2 = ArrayList<FileEntity>()
                        var i = 0
                        for (name in list) {
                            k = i + 1
                            // i is the index in folder.list() order and is kept as pos through
                            // filtering and sorting.
                            list2.add(FileEntity(name, i))
                            if (list2.size == max) {
                                // A copy is passed because list2 is cleared and reused. The final
                                // batch below is passed directly because list2 is not touched
                                // after that.
                                tasks.add(readListFileAsync(title, ArrayList(list2), this))
                                list2.clear()
                            }
                            i = k
                        }
                        if (!list2.isEmpty()) {
                            tasks.add(readListFileAsync(title, list2, this))
                        }
                        // awaitAll returns the results in task order, so before sorting the files
                        // keep their listing order.
                        val results = tasks.awaitAll()
                        for (p in results) {
                            if (!p.isEmpty()) {
                                df.files.addAll(p)
                            }
                        }
                        // Sorting is skipped when no file passed the filter.
                        if (df.fileCount() != 0) {
                            df.sort()
                        }
                    }
                } catch (th: Throwable) {
                    th.printStackTrace()
                }
                df
            }
        }
    }

    /**
     * Filters one batch on the given scope and returns the kept entries, so each batch can run
     * concurrently with the others.
     */
    fun readListFileAsync(title: String, listFile: ArrayList<FileEntity>, scope: CoroutineScope): Deferred<ArrayList<FileEntity>> {
        return scope.async {
            val array: ArrayList<FileEntity> = ArrayList()
            for (fw in listFile) {
                // Only names accepted by isSupportedImageName that are not directories are kept. Size and
                // modification time are written into the same FileEntity objects.
                if (AppUtils.isSupportedImageName(fw.name)) {
                    // The path is built as title + "/" + name, so title must be the folder path
                    // without a trailing slash.
                    val file = File(title + "/" + fw.name)
                    if (!file.isDirectory) {
                        fw.size = file.length()
                        fw.lastModified = file.lastModified()
                        array.add(fw)
                    }
                }
            }
            array
        }
    }
}
