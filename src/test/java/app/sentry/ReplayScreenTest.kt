/*
 * Checks that SentryCallbackAdapter kind 21 copies strategy.f() into the scope's replay id and
 * tells each screen change once, via the executor from the main thread and inline elsewhere.
 */
package app.sentry

import io.sentry.Scope
import io.sentry.SentryOptions
import io.sentry.android.replay.capture.n_2
import io.sentry.protocol.SentryId
import java.util.Collections
import java.util.concurrent.Executors
import kotlin.concurrent.thread
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class ReplayScreenTest {
    private val logger = RecordingLogger()
    private val told = Collections.synchronizedList(ArrayList<String>())
    /**
     * The thread name lets assertions see where each change was told.
     */
    private val executor = Executors.newSingleThreadExecutor { Thread(it, "background") }

    private fun strategy(tell: (String?, String?) -> Unit = { old, new -> told += "$old>$new on ${Thread.currentThread().name}" }) =
        n_2(SentryId(), n_2.Screen(n_2.Owner(SentryOptions(logger), executor), tell))

    private fun track(strategy: n_2, screen: String) = Scope(screen = screen).also { SentryCallbackAdapter(21, strategy).run(it) }

    @Test fun screenChangeToldOnceThroughExecutorOnMainThread() {
        val strategy = strategy()
        val scope = track(strategy, "a.b.MainActivity")
        track(strategy, "a.b.MainActivity")
        track(strategy, "Settings")
        // Waiting on an empty task drains the single-thread executor, so queued tells have run.
        executor.submit {}.get()
        assertEquals(strategy.f(), scope.getReplayId())
        // Repeating a screen tells nothing; names keep the text after the last dot, and the first
        // old value is null.
        assertEquals(listOf("null>MainActivity on background", "MainActivity>Settings on background"), told)
    }

    @Test fun offMainThreadToldInlineAndErrorLogged() {
        thread(name = "worker") {
            track(strategy(), "a.Main")
            // The throwing callback's failure is logged as an ERROR rather than told.
            track(strategy { _, _ -> error("boom") }, "a.Main")
        }.join()
        assertEquals(listOf("null>Main on worker"), told)
        assertEquals(listOf("ERROR Failed to execute task CaptureStrategy.runInBackground"), logger.lines)
    }
}
