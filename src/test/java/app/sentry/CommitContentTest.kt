/*
 * Commits input-method content through SentryCallbackAdapter's commitContent and checks whether
 * the EditText takes it, with permission granted or denied, no view, and below API 31.
 */
package app.sentry

import android.content.ClipDescription
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.view.inputmethod.InputContentInfo
import compat.ContentCompatAdapter
import input.ContentInfoSource
import input.PlatformContentInfoSource
import org.junit.Assert.*
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.shadows.ShadowLog
import org.robolectric.util.ReflectionHelpers
import widget.CompatEditText

@RunWith(RobolectricTestRunner::class)
class CommitContentTest {
    private val field = CompatEditText(RuntimeEnvironment.getApplication())
    private val uri = "content://images/image/1"
    private val source = PlatformContentInfoSource(
        InputContentInfo(Uri.parse(uri), ClipDescription("image", arrayOf("image/png")), Uri.parse("https://example.com/1")),
    )

    private fun commit(flags: Int, opts: Bundle? = null, from: ContentInfoSource = source, target: CompatEditText? = field) =
        SentryCallbackAdapter(0, target).commitContent(ContentCompatAdapter(from), flags, opts)

    @Test fun committedContentTakenByField() {
        val opts = Bundle().apply { putString("own", "x") }
        // With flag 1 the source's requestPermission runs, as the denied case shows; the field
        // gets the content URI, not the link URI.
        assertTrue(commit(1, opts))
        assertEquals(uri, field.text.toString())
        // The caller's options bundle comes back holding only its own key.
        assertEquals(setOf("own"), opts.keySet())
    }

    @Test fun commitBranches() {
        val denied = object : ContentInfoSource by source {
            override fun requestPermission() = throw SecurityException("denied")
        }
        // A throwing requestPermission fails the commit, writes one log line and appends nothing.
        assertFalse(commit(1, from = denied))
        assertEquals(1, ShadowLog.getLogsForTag("InputConnectionCompat").size)
        assertEquals("", field.text.toString())
        // With no view, ViewContent returns the payload untaken, so the commit reports false.
        assertFalse(commit(0, target = null))
        assertTrue(commit(0))
        // SDK_INT 30 takes the below-31 builder path; finally sets 35 even when the assertion
        // fails.
        ReflectionHelpers.setStaticField(Build.VERSION::class.java, "SDK_INT", 30)
        try {
            assertTrue(commit(1))
        } finally {
            ReflectionHelpers.setStaticField(Build.VERSION::class.java, "SDK_INT", 35)
        }
        // Only the flag-0 commit into the field and the API-30 commit appended.
        assertEquals(uri + uri, field.text.toString())
    }
}
