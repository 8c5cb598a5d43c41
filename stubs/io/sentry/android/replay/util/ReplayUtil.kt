// Stand-in for the error-monitoring SDK's io.sentry.android.replay.util package, which no registry serves.
package io.sentry.android.replay.util

class h_2(private val runnable: Runnable, val name: String) : Runnable {
    override fun run() = runnable.run()
}
