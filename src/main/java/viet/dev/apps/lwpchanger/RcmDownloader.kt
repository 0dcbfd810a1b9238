/*
 * Runs a check-and-download pass on a background IO scope and reports one Boolean to a callback on
 * the main thread. checkDlDataRcm asks the DlDataListener for items and downloads them all at the
 * same time. It then sorts the results into accepted and rejected with isAccepted, and lets the
 * listener turn the counts and lists into the final answer. Every call shares one scope, so cancel
 * stops all passes in flight, and a cancelled pass never calls back.
 */
package viet.dev.apps.lwpchanger

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.async
import kotlinx.coroutines.cancel
import kotlinx.coroutines.coroutineScope
import kotlinx.coroutines.isActive
import kotlinx.coroutines.launch
import kotlinx.coroutines.supervisorScope
import kotlinx.coroutines.withContext

class RcmDownloader {

    /**
     * This is a plain Job, so after cancel() this instance can start no new passes.
     */
    private val scope = CoroutineScope(Dispatchers.IO + Job())

    fun cancel() {
        try {
            scope.cancel()
        } catch (e: Throwable) {
            e.printStackTrace()
        }
    }

    fun <T> checkDlDataRcm(dlListener: DlDataListener<T>, from: String, listener: ResultCallback<Boolean>) {
        scope.launch {
            try {
                coroutineScope {
                    val rcmItems = dlListener.loadItems(from)
                    // A null or empty list reports false without downloading anything.
                    if (rcmItems.isNullOrEmpty()) {
                        if (isActive) {
                            withContext(Dispatchers.Main) {
                                listener.onResult(false)
                            }
                        }
                        return@coroutineScope
                    }
                    try {
                        // supervisorScope keeps one failed download from cancelling the others.
                        // Its exception comes out of await and is caught for that item alone.
                        supervisorScope {
                            // Items are handled in parallel; a failing item does not cancel the others
                            val accepts = rcmItems.mapTo(ArrayList()) { item ->
                                async { dlListener.downloadItem(item) }
                            }
                            var okItems = 0
                            // Each item adds "_type-id-name", so two accepted items give something
                            // like "_a-1-x_b-2-y".
                            var okList = ""
                            var noList = ""
                            for (deferred in accepts) {
                                try {
                                    if (!isActive) break
                                    // A null download result is skipped and counted in neither
                                    // list.
                                    val accept = deferred.await() ?: continue
                                    if (dlListener.isAccepted(accept)) {
                                        okItems++
                                        okList += "_${accept.type}-${accept.id}-${accept.name}"
                                    } else {
                                        noList += "_${accept.type}-${accept.id}-${accept.name}"
                                    }
                                } catch (e: Throwable) {
                                    e.printStackTrace()
                                }
                            }
                            if (isActive) {
                                // The total passed here is rcmItems.size, which still counts items
                                // that failed or returned null. For example, 5 items with 3
                                // accepted, 1 rejected and 1 failed gives (5, 3, ...).
                                val result = dlListener.onResult(rcmItems.size, okItems, okList, noList)
                                withContext(Dispatchers.Main) {
                                    listener.onResult(result)
                                }
                            }
                        }
                    } catch (e: Throwable) {
                        e.printStackTrace()
                        // Each error path checks isActive first, so a cancelled pass does not
                        // report false.
                        if (isActive) {
                            withContext(Dispatchers.Main) {
                                listener.onResult(false)
                            }
                        }
                    }
                }
            } catch (e: Throwable) {
                e.printStackTrace()
                if (isActive) {
                    withContext(Dispatchers.Main) {
                        listener.onResult(false)
                    }
                }
            }
        }
    }

}
