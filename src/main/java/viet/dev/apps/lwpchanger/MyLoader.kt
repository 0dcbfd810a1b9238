/*
 * Runs background work on one shared IO coroutine scope and hands results to listener callbacks,
 * mostly on the main thread. Each start method launches a coroutine in that scope and catches any
 * Throwable from the work. Failures are reported by passing null to onResult or by still calling
 * onComplete. After cancel(), isActive checks skip the main-thread callbacks, and coroutines
 * launched later are cancelled before their body runs, because the scope is never recreated.
 * loadApps builds on startJob to parse a JSON list of recommended apps.
 */
package viet.dev.apps.lwpchanger

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Deferred
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.async
import kotlinx.coroutines.awaitAll
import kotlinx.coroutines.cancel
import kotlinx.coroutines.coroutineScope
import kotlinx.coroutines.delay
import kotlinx.coroutines.isActive
import kotlinx.coroutines.launch
import kotlinx.coroutines.supervisorScope
import kotlinx.coroutines.withContext
import java.util.ArrayList
import android.content.Context
import org.json.JSONArray

open class MyLoader {
    /**
     * The parent is a plain Job, not a SupervisorJob, so a child that ends with an uncaught
     * exception cancels the scope and every other running job; the background bodies below catch
     * Throwable for that reason.
     */
    val scope = CoroutineScope(Dispatchers.IO + Job())

    /**
     * Cancellation is one-way: the scope keeps its cancelled Job, so this loader cannot start
     * working again afterwards.
     */
    fun cancel() {
        try {
            scope.cancel()
        } catch (e: Throwable) {
            e.printStackTrace()
        }
    }

    /**
     * Calls [listener] on the main thread once [delayMillis] have passed, unless the scope was cancelled.
     */
    fun startDelay(delayMillis: Long, listener: ErrorCallback): Job {
        // delay throws on cancellation, so a cancelled delay never reaches the listener; the
        // returned Job lets a caller cancel this one delay without cancelling the whole scope.
        return scope.launch {
            delay(delayMillis)
            if (isActive) {
                withContext(Dispatchers.Main) {
                    listener.onComplete()
                }
            }
        }
    }

    /**
     * @param params list of params, size = count of task
     * @param listener callback for task
     */
    fun <P, T> startDownload(params: ArrayList<P>, listener: DownloadListener<P, T>) {
        try {
            scope.launch {
                try {
                    coroutineScope {
                        // a failing task does not cancel the other tasks
                        supervisorScope {
                            val output = ArrayList<Deferred<T>>()
                            for (param in params) {
                                output.add(
                                    async {
                                        // Each param gets its own async on the IO dispatcher, so
                                        // three params means three downloads running at the same
                                        // time.
                                        val item = listener.download(param)
                                        if (isActive) {
                                            withContext(Dispatchers.Main) {
                                                listener.onItemDownloaded(item)
                                            }
                                        }
                                        item
                                    }
                                )
                            }

                            // awaitAll rethrows the first failure; catching it lets the
                            // supervisorScope wait for the remaining tasks. For example, with
                            // three params where one throws, the other two still call
                            // onItemDownloaded, and then onAllDownloaded and onComplete run.
                            try {
                                output.awaitAll()
                            } catch (ignored: Throwable) {
                                ignored.printStackTrace()
                            }
                        }

                        if (isActive) {
                            // Unlike the other callbacks, onAllDownloaded runs on the IO thread,
                            // not the main thread.
                            listener.onAllDownloaded()
                        }
                        if (isActive) {
                            withContext(Dispatchers.Main) {
                                listener.onComplete()
                            }
                        }
                    }
                } catch (e: Throwable) {
                    // An exception from onAllDownloaded or onComplete lands here, and onComplete
                    // is called again, unless the scope has been cancelled.
                    e.printStackTrace()
                    if (isActive) {
                        withContext(Dispatchers.Main) {
                            listener.onComplete()
                        }
                    }
                }
            }
        } catch (e: Throwable) {
            // This fallback runs on the caller's thread, not the main dispatcher.
            e.printStackTrace()
            listener.onComplete()
        }
    }

    /**
     * Call call back with having a param
     */
    fun <P, T> startJob(param: P, listener: ParamJobListener<P, T>): Job? {
        // Returns the launched Job so the caller can cancel it, or null when launching threw.
        return try {
            scope.launch {
                try {
                    val result = listener.doInBackground(param)
                    if (isActive) {
                        withContext(Dispatchers.Main) {
                            listener.onResult(result)
                        }
                    }
                } catch (e: Throwable) {
                    e.printStackTrace()
                    if (isActive) {
                        withContext(Dispatchers.Main) {
                            // A null result stands for failure, so a listener cannot tell a
                            // failure from doInBackground returning null.
                            listener.onResult(null)
                        }
                    }
                }
            }
        } catch (e: Throwable) {
            e.printStackTrace()
            // As with startDownload, this fallback runs on the caller's thread.
            listener.onResult(null)
            null
        }
    }
    /**
     * Call callback have a result
     */
    fun <T> startJobWithResult(listener: ResultJobListener<T>) {
        try {
            scope.launch {
                try {
                    // startJobWithResult and startJobOnArray follow the same pattern as startJob:
                    // the result on the main thread, null on failure, nothing after cancellation.
                    val result = listener.doInBackground()
                    if (isActive) {
                        withContext(Dispatchers.Main) {
                            listener.onResult(result)
                        }
                    }
                } catch (e: Throwable) {
                    e.printStackTrace()
                    if (isActive) {
                        withContext(Dispatchers.Main) {
                            listener.onResult(null)
                        }
                    }
                }
            }
        } catch (e: Throwable) {
            e.printStackTrace()
            listener.onResult(null)
        }
    }

    /*
     * Call callback with an array of params
     */
    fun <P, T> startJobOnArray(listener: ArrayJobListener<P, T>, params: Array<P>) {
        try {
            scope.launch {
                try {
                    val result = listener.doInBackground(params)
                    if (isActive) {
                        withContext(Dispatchers.Main) {
                            listener.onResult(result)
                        }
                    }
                } catch (e: Throwable) {
                    e.printStackTrace()
                    if (isActive) {
                        withContext(Dispatchers.Main) {
                            listener.onResult(null)
                        }
                    }
                }
            }
        } catch (e: Throwable) {
            e.printStackTrace()
            listener.onResult(null)
        }
    }

    /**
     * onComplete runs on the IO thread and is not guarded by isActive; the two separate try blocks
     * mean a failing doInBackground still gets onComplete.
     */
    fun startJobInBgOnly(listener: SimpleJobListener) {
        try {
            scope.launch {
                try {
                    listener.doInBackground()
                } catch (e: Throwable) {
                    e.printStackTrace()
                }
                try {
                    listener.onComplete()
                } catch (e: Throwable) {
                    e.printStackTrace()
                }
            }
        } catch (e: Throwable) {
            e.printStackTrace()
            listener.onComplete()
        }
    }

    fun startJobOnMainThread(listener: ErrorCallback) {
        // Once the scope is cancelled, the launched coroutine is cancelled before it starts, so
        // onComplete is never called.
        scope.launch(Dispatchers.Main) {
            listener.onComplete()
        }
    }

    /**
     * Same as startJobInBgOnly, except that onComplete runs on the main thread and is skipped once
     * the scope is cancelled.
     */
    fun startJobSimple(listener: SimpleJobListener) {
        try {
            scope.launch {
                try {
                    listener.doInBackground()
                } catch (e: Throwable) {
                    e.printStackTrace()
                }
                try {
                    if (isActive) {
                        withContext(Dispatchers.Main) {
                            listener.onComplete()
                        }
                    }
                } catch (e: Throwable) {
                    e.printStackTrace()
                }
            }
        } catch (e: Throwable) {
            e.printStackTrace()
            listener.onComplete()
        }
    }

    /**
     * Reads the recommended-app list (a JSON array of {"package", "name", "minSdk", "minLogin"})
     * off the main thread; the callback gets the apps on the main thread, or null when the list
     * cannot be read.
     */
    fun loadApps(context: Context, json: String, callback: ResultCallback<ArrayList<RcmApp>?>): Job? {
        // A malformed string makes JSONArray throw, which startJob catches and turns into a null
        // callback; an empty array "[]" yields an empty list, not null.
        return startJob(json, object : ParamJobListener<String, ArrayList<RcmApp>?> {
            override fun doInBackground(param: String): ArrayList<RcmApp>? {
                val array = JSONArray(param)
                val apps = ArrayList<RcmApp>()
                for (i in 0 until array.length()) {
                    // Entries that are not JSON objects, such as numbers or strings, are skipped.
                    val item = array.optJSONObject(i) ?: continue
                    val app = RcmApp()
                    // The null fallback makes a missing key give null here rather than an empty
                    // string.
                    app.packageName = item.optString("package", null)
                    app.name = item.optString("name", null)
                    // optInt returns 0 when the key is missing or cannot be read as a number, so
                    // both limits default to 0.
                    app.minSdk = item.optInt("minSdk")
                    app.minLoginCount = item.optInt("minLogin")
                    // Only entries with a package are kept: [{"name":"A"},{"package":"x"}] gives a
                    // single app.
                    if (!app.packageName.isNullOrEmpty()) {
                        apps.add(app)
                    }
                }
                return apps
            }

            override fun onResult(result: ArrayList<RcmApp>?) {
                callback.onResult(result)
            }
        })
    }
}
