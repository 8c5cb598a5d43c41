// Stand-in for the error-monitoring SDK's io.sentry.android.replay.capture package, which no registry serves.
package io.sentry.android.replay.capture

import io.sentry.SentryOptions
import io.sentry.protocol.SentryId
import java.util.concurrent.ExecutorService
import java.util.concurrent.atomic.AtomicReference

/** The capture strategy: [f] its replay id, [m] its screen holder. */
class n_2(private val replayId: SentryId, val m: Screen) {
    /** [a] the current screen, [b] its owner, [c] told of each change from old to new. */
    class Screen(val b: Owner, val c: (String?, String?) -> Unit) {
        val a = AtomicReference<String?>()
    }

    /** [a] the options, [e] the background executor. */
    class Owner(val a: SentryOptions, val e: ExecutorService)

    fun f() = replayId
}

/** Tells [c] of the change from [old] to [new]. */
class a_2(val old: String?, val new: String?, val c: (String?, String?) -> Unit, val kind: Int) : () -> Unit {
    override fun invoke() = c(old, new)
}
