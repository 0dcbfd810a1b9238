/*
 * Holds coroutine hooks: passThrough returns the continuation it is given, and both probes ignore
 * their frame.
 */
package viet.dev.apps.lwpchanger

import kotlin.coroutines.Continuation

// No-op coroutine debug probes
fun <T> passThrough(completion: Continuation<T>): Continuation<T> = completion

fun probeCoroutineCreated(frame: Continuation<*>) {}

fun probeCoroutineResumed(frame: Continuation<*>) {}
