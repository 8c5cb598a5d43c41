/*
 * Calls SentryCallbackAdapter's d() for several kinds: returning its target, a serializer, a
 * breadcrumbs queue with its fallbacks, and whether a class is present.
 */
package app.sentry

import io.sentry.*
import io.sentry.cache.*
import io.sentry.cache.tape.*
import java.io.File
import org.junit.Assert.*
import org.junit.Rule
import org.junit.Test
import org.junit.rules.TemporaryFolder
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class SupplierTest {
    @get:Rule val folder = TemporaryFolder()
    private val logger = RecordingLogger()
    private val file by lazy { File(folder.root, ".scope-cache/breadcrumbs.json") }

    private fun breadcrumbsQueue(cacheDir: String? = folder.root.path) =
        SentryCallbackAdapter(23, PersistingScopeObserver(SentryOptions(logger, cacheDir, maxBreadcrumbs = 7))).d()

    @Test fun targetReturned() {
        val target = T0_2()
        // Kind 17 hands back its target unchanged.
        assertSame(target, SentryCallbackAdapter(17, target).d())
    }

    @Test fun serializerOfCacheOptions() {
        val serializer = Any()
        // Kind 22 on a c_2 returns the serializer given to its SentryOptions.
        assertSame(serializer, SentryCallbackAdapter(22, c_2(SentryOptions(logger, serializer = serializer))).d())
    }

    @Test fun breadcrumbsQueueMadeThenReopened() {
        val queue = (breadcrumbsQueue() as d_2).a
        assertEquals(file, queue.file)
        // The queue lives in .scope-cache under the cache dir and caps at maxBreadcrumbs, 7 here.
        assertEquals(7, queue.maxElements)
        file.appendBytes(byteArrayOf(1))
        assertTrue(breadcrumbsQueue() is d_2)
        // Reopening a file with a stray trailing byte still yields a d_2 and logs nothing.
        assertEquals(9L, file.length())
        assertEquals(listOf<String>(), logger.lines)
    }

    @Test fun breadcrumbsQueueFallbacks() {
        assertTrue(breadcrumbsQueue(null) is b_2)
        folder.newFolder(".scope-cache")
        file.writeText("no")
        // A file holding unreadable text still yields a d_2.
        assertTrue(breadcrumbsQueue() is d_2)
        file.delete()
        file.mkdir()
        File(file, "child").writeText("x")
        // A directory in the file's place falls back to b_2 and logs an error.
        assertTrue(breadcrumbsQueue() is b_2)
        assertEquals(listOf("INFO Cache dir is not set, cannot store in scope cache []", "ERROR Failed to create breadcrumbs queue"), logger.lines)
    }

    @Test fun frameMetricsAggregatorFound() {
        assertEquals(true, SentryCallbackAdapter(io.sentry.util.f_2, logger).d())
    }
}
