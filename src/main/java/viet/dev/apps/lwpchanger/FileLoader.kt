/*
 * Scans device storage for image files and sorts the results, running the work as coroutines on an
 * IO-dispatched scope and returning results to listeners on the main thread. A gallery load finds
 * storage roots with getListDirectory and builds one DirectoryEntity per root with
 * getTopFileEntity. checkListFile and getListFileEntity then call each other to walk folders in
 * parallel chunks, merging images and non-empty subfolders into each parent. A single-album load
 * lists one folder into AlbumItem chunks that readListFileOneFolderAsync fills in. Both paths, and
 * the re-sort methods, map an integer sort type to comparators through sortChildren or
 * sortPhotoList.
 */
package viet.dev.apps.lwpchanger

import android.content.Context
import android.os.Environment
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Deferred
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.async
import kotlinx.coroutines.awaitAll
import kotlinx.coroutines.cancel
import kotlinx.coroutines.coroutineScope
import kotlinx.coroutines.isActive
import kotlinx.coroutines.launch
import kotlinx.coroutines.supervisorScope
import kotlinx.coroutines.withContext
import viet.dev.apps.lwpchanger.activities.MainActivity
import java.io.File
import java.io.IOException
import kotlin.math.max

class FileLoader {
    /**
     * Every launching method runs on this scope, on the IO dispatcher. cancelScope cancels its
     * Job, so isActive turns false in running work and the listener calls that check it are
     * skipped.
     */
    private val scope: CoroutineScope = CoroutineScope(Dispatchers.IO + Job())

    /**
     * Orders entries by file(). compareValues puts null before any non-null value and otherwise
     * uses the value's own compareTo.
     */
    class EntryFileComparator : Comparator<FileEntity> {
        override fun compare(o1: FileEntity, o2: FileEntity): Int {
            return compareValues(o1.file(), o2.file())
        }
    }

    /**
     * Gives the same ordering as EntryFileComparator; sortChildren uses this one for child
     * directories under sort type 0 and the other for photos.
     */
    class EntryFileComparatorAlt : Comparator<FileEntity> {
        override fun compare(p0: FileEntity, p1: FileEntity): Int {
            return compareValues(p0.file(), p1.file())
        }
    }

    /**
     * Ascending by name(), with null names first; sort type 1 uses it for directories.
     */
    class EntryNameComparator : Comparator<FileEntity> {
        override fun compare(p0: FileEntity, p1: FileEntity): Int {
            return compareValues(p0.name(), p1.name())
        }
    }
    /**
     * Same ascending name order, used for photos under sort type 1.
     */
    class EntryNameComparatorAlt : Comparator<FileEntity> {
        override fun compare(p0: FileEntity, p1: FileEntity): Int {
            return compareValues(p0.name(), p1.name())
        }
    }

    /**
     * Same ascending name order, used for directories under sort type 3.
     */
    class EntryNameComparatorOther : Comparator<FileEntity> {
        override fun compare(p0: FileEntity, p1: FileEntity): Int {
            return compareValues(p0.name(), p1.name())
        }
    }

    /**
     * Same ascending name order, used for directories under sort type 4.
     */
    class EntryNameComparatorThird : Comparator<FileEntity> {
        override fun compare(p0: FileEntity, p1: FileEntity): Int {
            return compareValues(p0.name(), p1.name())
        }
    }

    /**
     * Ascending by lastModified(), oldest first; sort type 3 uses it for photos.
     */
    class EntryTimeComparator : Comparator<FileEntity> {
        override fun compare(p0: FileEntity, p1: FileEntity): Int {
            return compareValues(p0.lastModified(), p1.lastModified())
        }
    }

    /**
     * Passes the arguments in swapped order, so the newest lastModified() comes first; used for
     * photos under sort type 4.
     */
    class EntryTimeDescComparator : Comparator<FileEntity> {
        override fun compare(p0: FileEntity, p1: FileEntity): Int {
            return compareValues(p1.lastModified(), p0.lastModified())
        }
    }

    /**
     * Ascending by date(); used for directories under sort type 5.
     */
    class EntryDateComparator : Comparator<FileEntity> {
        override fun compare(p0: FileEntity, p1: FileEntity): Int {
            return compareValues(p0.date(), p1.date())
        }
    }

    /**
     * Same ascending date order, used for photos under sort type 5.
     */
    class EntryDateComparatorAlt : Comparator<FileEntity> {
        override fun compare(p0: FileEntity, p1: FileEntity): Int {
            return compareValues(p0.date(), p1.date())
        }
    }

    /**
     * Swapped arguments give descending name order; used for directories under sort type 2.
     */
    class EntryNameDescComparator : Comparator<FileEntity> {
        override fun compare(p0: FileEntity, p1: FileEntity): Int {
            return compareValues(p1.name(), p0.name())
        }
    }

    /**
     * Same descending name order, used for photos under sort type 2.
     */
    class EntryNameDescComparatorAlt : Comparator<FileEntity> {
        override fun compare(p0: FileEntity, p1: FileEntity): Int {
            return compareValues(p1.name(), p0.name())
        }
    }

    /**
     * Descending by date(); used for directories under sort type 6.
     */
    class EntryDateDescComparator : Comparator<FileEntity> {
        override fun compare(p0: FileEntity, p1: FileEntity): Int {
            return compareValues(p1.date(), p0.date())
        }
    }

    /**
     * Same descending date order, used for photos under sort type 6.
     */
    class EntryDateDescComparatorAlt : Comparator<FileEntity> {
        override fun compare(p0: FileEntity, p1: FileEntity): Int {
            return compareValues(p1.date(), p0.date())
        }
    }


    /**
     * Restores the order in which dir.list() returned the names, because loadDataPhotoOneFolder
     * stores that position in index.
     */
    class PhotoIndexComparator : Comparator<AlbumItem> {
        override fun compare(o1: AlbumItem, o2: AlbumItem): Int {
            return compareValues(o1.index, o2.index)
        }
    }

    /**
     * Ascending by fileName only; items are all from one folder, so the folder path plays no part.
     */
    class PhotoPathComparator : Comparator<AlbumItem> {
        override fun compare(o1: AlbumItem, o2: AlbumItem): Int {
            return compareValues(o1.fileName, o2.fileName)
        }
    }

    class PhotoPathDescComparator : Comparator<AlbumItem> {
        override fun compare(o1: AlbumItem, o2: AlbumItem): Int {
            return compareValues(o2.fileName, o1.fileName)
        }
    }

    /**
     * Ascending by byte size, as read by readListFileOneFolderAsync.
     */
    class PhotoSizeComparator : Comparator<AlbumItem> {
        override fun compare(o1: AlbumItem, o2: AlbumItem): Int {
            return compareValues(o1.size, o2.size)
        }
    }

    class PhotoSizeDescComparator : Comparator<AlbumItem> {
        override fun compare(o1: AlbumItem, o2: AlbumItem): Int {
            return compareValues(o2.size, o1.size)
        }
    }

    /**
     * Ascending by lastModified, as read by readListFileOneFolderAsync.
     */
    class PhotoDateComparator : Comparator<AlbumItem> {
        override fun compare(o1: AlbumItem, o2: AlbumItem): Int {
            return compareValues(o1.lastModified, o2.lastModified)
        }
    }

    class PhotoDateDescComparator : Comparator<AlbumItem> {
        override fun compare(o1: AlbumItem, o2: AlbumItem): Int {
            return compareValues(o2.lastModified, o1.lastModified)
        }
    }

    /**
     * Any Throwable from the checks, such as a SecurityException, is printed and reported as
     * false.
     */
    fun isExistingDirectory(file: File): Boolean {
        try {
            return file.exists() && file.isDirectory
        } catch (e: Throwable) {
            e.printStackTrace()
        }
        return false
    }

    /**
     * Cancellation reaches every coroutine launched from scope, together with the async children
     * they start in nested coroutineScope and supervisorScope blocks.
     */
    fun cancelScope() {
        try {
            scope.cancel()
        } catch (e: Throwable) {
            e.printStackTrace()
        }
    }

    //duyet file lay danh sach cac file
    suspend fun checkListFile(
        model: DirectoryEntity,
        dir: File,
        sortType: Int,
        isRoot: Boolean,
        isRootChild: Boolean,
        coroutineScope: CoroutineScope
    ) {
        // Only a direct child of a storage root is filtered: a folder named android or music in
        // any letter case returns here before listing. For example, "Music" lowercases to "music",
        // and "$music$" is found in the set string.
        if (isRootChild) {
            try {
                val dirStr: String = model.name().lowercase()
                val notLoadSet = "\$android\$music\$"
                if (notLoadSet.contains("\$${dirStr}\$")) {
                    return
                }
            } catch (e: Throwable) {
                e.printStackTrace()
            }
        }
        // list() gives null when the path cannot be listed. Either that or an empty folder returns
        // before any count or sort, so model gets no children from this call.
        val array = dir.list()
        if (array == null || array.isEmpty()) {
            return
        }
        val listJob = ArrayList<Deferred<ArrayList<FileEntity>>>()
        var fileArrayList = ArrayList<String>()
        var maxCountItem = 1

        //de vong lap o duoi chia ra cho phan nhieu luong
        if (!isRoot) {
            // Each chunk becomes one async job. 250 entries give chunks of 3 (84 jobs), and 5000
            // entries give chunks of 50 (100 jobs), so large folders stay at about 100 jobs. In a
            // storage root every entry gets its own job.
            maxCountItem = max(3, array.size / 100)
        }

        // Names are grouped into chunks of maxCountItem, and each full chunk starts a job at once.
        // For 7 entries outside a root, the chunk size is 3, so jobs of 3 and 3 start here and the
        // last name goes out after the loop.
        for (i in array.indices) {
            fileArrayList.add(array[i])
            if (fileArrayList.size == maxCountItem) {
                val sPath = model.absolutePath()
                listJob.add(getListFileEntity(sPath, fileArrayList, sortType, isRoot, coroutineScope))
                fileArrayList = ArrayList()
            }
        }

        // Sends the remainder that did not fill a whole chunk, so no name is dropped.
        if (fileArrayList.size > 0) {
            val sPath = model.absolutePath()
            listJob.add(getListFileEntity(sPath, fileArrayList, sortType, isRoot, coroutineScope))
        }

        // awaitAll returns results in job order, so children keep the dir.list() order until
        // sorted. If any job throws, the exception propagates out of this call.
        val results = listJob.awaitAll()
        for (list in results) {
            for (f in list) {
                // For a subfolder, its photoCount() is passed to addPhotoCount, so this parent's
                // count includes images from the whole subtree.
                if (f is DirectoryEntity) {
                    model.addChildDirectory(f)
                    model.addPhotoCount(f.photoCount())
                } else {
                    model.addChildPhoto(f)
                }
            }
        }

        // After the subfolders, the number of direct photos goes to addPhotoCount, while
        // setTotalCount receives only that direct number.
        model.addPhotoCount(model.childPhotos().size)
        model.setTotalCount(model.childPhotos().size)

        // Sort type 0 leaves the merged listing order here; sortChildFile can still apply the
        // type-0 file comparators later.
        if (sortType != 0) {
            sortChildren(model, sortType)
        }
    }

    /**
     * Finds one directory per mounted storage volume by cutting the app-specific external files
     * path at its Android/data segment. Returns null if anything throws, and loadFilesFromGallery
     * treats null like a single volume.
     */
    suspend fun getListDirectory(context: Context, coroutineScope: CoroutineScope): ArrayList<File>? {
        return coroutineScope.async(Dispatchers.IO) {
            try {
                val listDir = ArrayList<File>()
                val canonicalPaths = HashSet<String>()
                // Returns one entry per storage volume, and an entry can be null when its volume
                // is unavailable, hence the null skip below.
                val externalFilesDirs = context.getExternalFilesDirs("external")
                var usingSingleExternalStorage = true
                var path: String
                for (file in externalFilesDirs) {
                    if (file == null) {
                        continue
                    }
                    val filesDirPath = file.absolutePath
                    // For "/storage/emulated/0/Android/data/<pkg>/files/external", the index
                    // points at "/Android/data", and the substring below gives
                    // "/storage/emulated/0".
                    val lastIndex = filesDirPath.indexOf("/Android/data")
                    if (lastIndex < 0) {
                        continue
                    }
                    // Cleared as soon as any entry yields a root, so the hard-coded fallback runs
                    // only when no entry matched.
                    usingSingleExternalStorage = false
                    path = file.absolutePath.substring(0, lastIndex)
                    try {
                        // Resolves links so that two volumes reached by different paths collapse
                        // into one. On IOException the uncanonical substring is kept.
                        path = File(path).canonicalPath
                    } catch (e: IOException) {
                    }
                    val dir = File(path)
                    // The set keeps each root once, even if several entries lead to the same
                    // canonical path.
                    if (!canonicalPaths.contains(path) && isExistingDirectory(dir)) {
                        canonicalPaths.add(path)
                        listDir.add(dir)
                    }
                }
                // The fallback is checked against the set, but it is not added to the set.
                if (usingSingleExternalStorage) {
                    path = "/storage/sdcard1"
                    val file = File(path)
                    if (!canonicalPaths.contains(path) && isExistingDirectory(file)) {
                        listDir.add(file)
                    }
                }

                return@async listDir
            } catch (e: Throwable) {
                e.printStackTrace()
            }
            return@async null
        }.await()
    }

    /**
     * Starts, without waiting, one job on the caller's scope that turns a chunk of names in
     * dirPath into entities. Subfolders are scanned fully inside the job before it returns.
     */
    suspend fun getListFileEntity(
        dirPath: String, list: ArrayList<String>, sortType: Int,
        isRoot: Boolean, coroutineScope: CoroutineScope
    ): Deferred<ArrayList<FileEntity>> {
        return coroutineScope.async(Dispatchers.IO) {
            val files = ArrayList<FileEntity>()
            for (fileStr in list) {
                // Each name is joined to the parent path, so names must be bare entries from
                // dir.list().
                val child = File(dirPath + File.separator + fileStr)
                if (child.isDirectory) { //folder
                    val folder = DirectoryEntity(child, fileStr)
                    // Passing isRoot as isRootChild means only folders directly under a top-level
                    // scan get the android/music filter. The recursive scan uses the same
                    // coroutineScope, so cancelling it stops the whole tree.
                    checkListFile(folder, child, sortType, false, isRoot, coroutineScope)
                    // Subfolders for which hasContent() is false are dropped from the result.
                    if (folder.hasContent()) {
                        files.add(folder)
                    }
                } else if (AppUtils.isSupportedImageName(fileStr)) { //image
                    files.add(FileEntity(child, fileStr))
                }
            }
            return@async files
        }
    }

    /**
     * Resolves to null if dir is not a directory. Otherwise it scans with isRoot true, so
     * maxCountItem stays 1 and each top-level entry gets its own job.
     */
    suspend fun getTopFileEntity(dir: File, sortType: Int,
                          coroutineScope: CoroutineScope): Deferred<DirectoryEntity?> {
        return coroutineScope.async(Dispatchers.IO) {
            if (!dir.isDirectory) {
                return@async null
            }

            val e = DirectoryEntity(dir.absolutePath, dir.name)
            checkListFile(e, dir, sortType, true, false, coroutineScope)
            return@async e
        }
    }

    /**
     * Lists the folder named by album.title and returns its images as AlbumItems with size, date
     * and cropData filled in. The listener receives null instead of an empty list, and the
     * folder's lastModified, which stays 0 when the folder does not exist.
     */
    fun loadDataPhotoOneFolder(
        act: MainActivity, album: AlbumSettings,
        listener: (AlbumSettings, ArrayList<AlbumItem>?, Long) -> Unit
    ) {
        try {
            scope.launch {
                try {
                    var modifyTimeResult = 0L
                    val list = ArrayList<AlbumItem>()
                    coroutineScope {
                        // Runs on the IO dispatcher before the folder is read and before
                        // getPhotoMap is called below.
                        act.ensureCaches()
                        val dir = File(album.title)
                        if (dir.exists()) {
                            modifyTimeResult = dir.lastModified()
                            val array = dir.list()
                            if (array != null && array.isNotEmpty()) {
                                try {
                                    // In a supervisorScope, a failing chunk does not cancel its
                                    // siblings, but awaitAll still rethrows. Items are copied into
                                    // list only after awaitAll, so a failed chunk leaves list
                                    // empty and the listener gets null.
                                    supervisorScope {
                                        val listJob = ArrayList<Deferred<ArrayList<AlbumItem>>>()
                                        // Same chunk rule as checkListFile: 1000 names give max(3,
                                        // 10) = 10 per job, or 100 jobs; 20 names give chunks of
                                        // 3, or 7 jobs.
                                        val maxCountItem = max(3, array.size / 100)
                                        var fileList = ArrayList<AlbumItem>()

                                        for (i in array.indices) {
                                            val fileItem = AlbumItem()
                                            fileItem.index = i //de de sortPhoto
                                            fileItem.albumId = album.id.toInt()
                                            fileItem.folderPath = album.title
                                            fileItem.fileName = array[i] //fileName

                                            fileList.add(fileItem)
                                            if (fileList.size == maxCountItem) {
                                                listJob.add(readListFileOneFolderAsync(fileList, this))
                                                fileList = ArrayList()
                                            }
                                        }
                                        if (fileList.isNotEmpty()) {
                                            listJob.add(readListFileOneFolderAsync(fileList, this))
                                        }

                                        //key: fileName
                                        val map = act.getPhotoMap(album.title)
                                        val results = listJob.awaitAll()
                                        for (listResult in results) {
                                            if (listResult.isEmpty()) {
                                                continue
                                            }
                                            for (item in listResult) {
                                                item.cropData = map?.get(item.fileName)
                                                list.add(item)
                                            }
                                        }

                                        // If sorting throws, the catch below prints it, and the
                                        // listener still gets the list, unsorted.
                                        if (list.isNotEmpty() && album.typeSort != 0) {
                                            sortPhotoList(list, album.typeSort)
                                        }
                                    }
                                } catch (e: Throwable) {
                                    e.printStackTrace()
                                }
                            }
                        } else {
                            //folder da bi xoa
                        }
                    }
                    // isActive refers to the launched coroutine, so after cancelScope the result
                    // is dropped without any callback.
                    val isCanceled = !isActive
                    if (!isCanceled) {
                        withContext(Dispatchers.Main) {
                            listener(album, if (list.isEmpty()) null else list, modifyTimeResult)
                        }
                    }
                } catch (e: Throwable) {
                    e.printStackTrace()
                    if (isActive) {
                        withContext(Dispatchers.Main) {
                            listener(album, null, 0L)
                        }
                    }
                }
            }
        } catch (e: Throwable) {
            e.printStackTrace()
            listener(album, null, 0)
        }
    }

    //region load file
    fun loadFilesFromGallery(
        context: Context, sortType: Int,
        listener: DirectoryLoadCallback
    ) {
        try {
            val begin = System.currentTimeMillis()
            scope.launch {
                try {
                    coroutineScope {
                        var model: DirectoryEntity? = null
                        //dir list
                        val listDir: ArrayList<File>? = getListDirectory(context, this)
                        // Null or a single entry falls back to the primary external storage
                        // directory, ignoring the entry found. The model is null if that path is
                        // not a directory.
                        if (listDir == null || listDir.size <= 1) {
                            //case 1
                            val dir = Environment.getExternalStorageDirectory()
                            model = getTopFileEntity(dir, sortType, this).await()
                            if (model != null) {
                                try {
                                    Analytics.log(
                                        AnalyticsEvent("FolderPath", model.absolutePath()),
                                        AnalyticsParam("TotalInFolder", model.photoCount())
                                    )
                                } catch (e: Throwable) {
                                    e.printStackTrace()
                                }
                            }
                        } else {
                            //case 2
                            model = DirectoryEntity()

                            val listJob = ArrayList<Deferred<DirectoryEntity?>>()
                            for (dir in listDir) {
                                listJob.add(getTopFileEntity(dir, sortType, this))
                            }

                            val folderName: String = Environment.getExternalStorageDirectory().absolutePath
                            val results = listJob.awaitAll()
                            for (topStore in results) {
                                if (topStore != null) {
                                    // The root whose absolutePath matches the primary external
                                    // storage path is marked with markRoot(true).
                                    if (folderName == topStore.absolutePath()) {
                                        topStore.markRoot(true)
                                    }

                                    model.addChildDirectory(topStore)
                                    model.addPhotoCount(topStore.photoCount())

                                    try {
                                        Analytics.log(
                                            AnalyticsEvent("FolderPath", topStore.absolutePath()),
                                            AnalyticsParam("TotalInFolder", topStore.photoCount())
                                        )
                                    } catch (e: Throwable) {
                                        e.printStackTrace()
                                    }
                                }
                            }
                        }

                        // The time is logged in whole seconds, with 2500 ms becoming 2, but stored
                        // in milliseconds. If either call throws, the outer catch reports null
                        // instead of the model.
                        val wasteTime = System.currentTimeMillis() - begin
                        Analytics.log(AnalyticsParam("TimeReadStorage", (wasteTime / 1000).toInt()))
                        PrefsManager.get(context).putLong("time_read_storage", wasteTime)
                        val isCanceled = !isActive
                        if (!isCanceled) {
                            withContext(Dispatchers.Main) {
                                listener.onLoaded(model, false)
                            }
                        }
                    }
                } catch (e: Throwable) {
                    e.printStackTrace()
                    if (isActive) {
                        withContext(Dispatchers.Main) {
                            listener.onLoaded(null, false)
                        }
                    }
                }
            }
        } catch (e: Throwable) {
            e.printStackTrace()
            listener.onLoaded(null, false)
        }
    }

    /**
     * Keeps only items whose fileName passes isSupportedImageName and whose file is not a
     * directory. It records size and lastModified so the size and date comparators have values to
     * use. The dispatcher is inherited from the caller's scope.
     */
    fun readListFileOneFolderAsync(list: ArrayList<AlbumItem>, coroutineScope: CoroutineScope): Deferred<ArrayList<AlbumItem>> {
        return coroutineScope.async {
            val newList = ArrayList<AlbumItem>()
            for (f in list) {
                if (AppUtils.isSupportedImageName(f.fileName)) {
                    val ff = f.file
                    if (!ff.isDirectory) {
                        f.size = ff.length()
                        f.lastModified = ff.lastModified()
                        newList.add(f)
                    }
                }
            }

            return@async newList
        }
    }

    /**
     * The caller must not read or change list until onComplete, since the sort mutates it on an IO
     * thread.
     */
    fun resortPhotoOneFolder(list: ArrayList<AlbumItem>, sortType: Int, listener: ErrorCallback) {
        try {
            scope.launch {
                try {
                    // This sorts the caller's list in place off the main thread. onComplete still runs
                    // if sorting throws, but not after cancellation.
                    sortPhotoList(list, sortType)
                } catch (e: Throwable) {
                    e.printStackTrace()
                }

                val isCanceled = !isActive
                if (!isCanceled) {
                    withContext(Dispatchers.Main) {
                        listener.onComplete()
                    }
                }
            }
        } catch (e: Throwable) {
            e.printStackTrace()
            listener.onComplete()
        }
    }
    //endregion


    //region sort
    suspend fun sortChildFile(c: DirectoryEntity, sortType: Int,
                              coroutineScope: CoroutineScope) {
        if (c.childDirectories().isNotEmpty()) {
            val listJob = ArrayList<Deferred<Unit>>()
            for (childDir in c.childDirectories()) {
                listJob.add(coroutineScope.async(Dispatchers.IO) {
                    sortChildFile(childDir as DirectoryEntity, sortType, this)
                })
            }

            listJob.awaitAll()
        }

        // Nodes for which isSorted() is true keep their current order.
        if (!c.isSorted()) {
            sortChildren(c, sortType)
        }
    }

    /**
     * Sorts directories and photos of one node in place with a comparator pair chosen by sortType.
     * Types 0 to 6 are handled, and any other value leaves both lists unchanged. Types 3 and 4
     * sort directories by ascending name and photos by time, ascending and then descending.
     */
    fun sortChildren(c: DirectoryEntity, sortType: Int) {
        when (sortType) {
            0 -> {
                if (c.childDirectories().size > 1) {
                    c.childDirectories().sortWith(EntryFileComparatorAlt())
                }
                if (c.childPhotos().size > 1) {
                    c.childPhotos().sortWith(EntryFileComparator())
                }
            }
            1 -> {
                if (c.childDirectories().size > 1) {
                    c.childDirectories().sortWith(EntryNameComparator())
                }
                if (c.childPhotos().size > 1) {
                    c.childPhotos().sortWith(EntryNameComparatorAlt())
                }
            }
            2 -> {
                if (c.childDirectories().size > 1) {
                    c.childDirectories().sortWith(EntryNameDescComparator())
                }
                if (c.childPhotos().size > 1) {
                    c.childPhotos().sortWith(EntryNameDescComparatorAlt())
                }
            }
            3 -> {
                if (c.childDirectories().size > 1) {
                    c.childDirectories().sortWith(EntryNameComparatorOther())
                }
                if (c.childPhotos().size > 1) {
                    c.childPhotos().sortWith(EntryTimeComparator())
                }
            }
            4 -> {
                if (c.childDirectories().size > 1) {
                    c.childDirectories().sortWith(EntryNameComparatorThird())
                }
                if (c.childPhotos().size > 1) {
                    c.childPhotos().sortWith(EntryTimeDescComparator())
                }
            }
            5 -> {
                if (c.childDirectories().size > 1) {
                    c.childDirectories().sortWith(EntryDateComparator())
                }
                if (c.childPhotos().size > 1) {
                    c.childPhotos().sortWith(EntryDateComparatorAlt())
                }
            }
            6 -> {
                if (c.childDirectories().size > 1) {
                    c.childDirectories().sortWith(EntryDateDescComparator())
                }
                if (c.childPhotos().size > 1) {
                    c.childPhotos().sortWith(EntryDateDescComparatorAlt())
                }
            }
        }
    }
    //endregion

    fun sortFile(fileEntity: DirectoryEntity, sortType: Int, listener: DirectoryLoadCallback) {
        try {
            scope.launch {
                try {
                    coroutineScope {
                        sortChildFile(fileEntity, sortType, this)

                        val isCanceled = !isActive
                        if (!isCanceled) {
                            withContext(Dispatchers.Main) {
                                listener.onLoaded(fileEntity, true)
                            }
                        }
                    }
                } catch (e: Throwable) {
                    e.printStackTrace()
                    if (isActive) {
                        withContext(Dispatchers.Main) {
                            listener.onLoaded(fileEntity, true)
                        }
                    }
                }
            }
        } catch (e: Throwable) {
            e.printStackTrace()
            listener.onLoaded(fileEntity, true)
        }
    }

    /**
     * Sorts the list in place. The numbering differs from sortChildren: 0 is listing order, 1 and
     * 2 are name ascending and descending, 3 and 4 are size, and 5 and 6 are modification time.
     * Any other value leaves the list unchanged.
     */
    fun sortPhotoList(list: ArrayList<AlbumItem>, sortType: Int) {
        when (sortType) {
            0 -> {
                if (list.size > 1) {
                    list.sortWith(PhotoIndexComparator())
                }
            }
            1 -> {
                if (list.size > 1) {
                    list.sortWith(PhotoPathComparator())
                }
            }
            2 -> {
                if (list.size > 1) {
                    list.sortWith(PhotoPathDescComparator())
                }
            }
            3 -> {
                if (list.size > 1) {
                    list.sortWith(PhotoSizeComparator())
                }
            }
            4 -> {
                if (list.size > 1) {
                    list.sortWith(PhotoSizeDescComparator())
                }
            }
            5 -> {
                if (list.size > 1) {
                    list.sortWith(PhotoDateComparator())
                }
            }
            6 -> {
                if (list.size > 1) {
                    list.sortWith(PhotoDateDescComparator())
                }
            }
        }
    }
}
