/*
 * Exercises SentryCallbackAdapter as a finished-span callback on the tracer, as
 * FeedbackShakeIntegration's shake handler and as a ResultCallback over an f_2, checking
 * finishing, form opening and screenshot size limits.
 */
package app.sentry

import android.app.Activity
import android.net.Uri
import android.widget.Button
import io.sentry.*
import io.sentry.android.core.*
import java.lang.ref.WeakReference
import java.util.Date
import org.junit.Assert.*
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.fakes.BaseCursor
import org.robolectric.shadows.ShadowToast

@RunWith(RobolectricTestRunner::class)
class SpanAndFeedbackTest {
    private val logger = RecordingLogger()
    private val activity = Robolectric.buildActivity(Activity::class.java).setup().get()

    @Test fun finishedSpanToldAndFinishingTracerFinished() {
        val told = ArrayList<n1_2?>()
        val tracer = l1_2(l1_2.Options(null, false)) { told += it }
        // Each call reports the span to the collector; without f.a set the tracer is not finished.
        SentryCallbackAdapter(0, tracer).c(null)
        assertFalse(tracer.finished)
        tracer.f.a = true
        tracer.f.b = "ok"
        SentryCallbackAdapter(0, tracer).c(null)
        assertEquals(2, told.size)
        assertEquals("ok", tracer.finishedStatus)
        // Options with a null idle timeout never start the idle finish.
        assertFalse(tracer.idleFinishStarted)
    }

    @Test fun idleFinishWaitsForOpenChildren() {
        // With a 1000 idle timeout, returns whether one span callback starts the idle finish for
        // these children.
        fun idleFinishStarts(waits: Boolean, vararg children: n1_2) = l1_2(l1_2.Options(1000L, waits)).apply {
            c += children
            SentryCallbackAdapter(0, this).c(null)
        }.idleFinishStarted
        assertTrue(idleFinishStarts(false, n1_2()))
        // A child counts as done when it is finished or has an end date.
        assertTrue(idleFinishStarts(true, n1_2(true), n1_2(b = Date())))
        // One open child holds the idle finish back.
        assertFalse(idleFinishStarts(true, n1_2(true), n1_2()))
    }

    @Test fun shakeOpensFormUnlessBlocked() {
        fun shake(activity: Activity?, open: Boolean? = null, options: SentryOptions? = SentryOptions(logger), enabled: Boolean = true): Activity? {
            I_2.e.d = open
            I_2.e.activity = null
            SentryCallbackAdapter(0, FeedbackShakeIntegration().also { it.e = WeakReference(activity); it.c = options; it.d = enabled }).b()
            return I_2.e.activity
        }
        assertSame(activity, shake(activity))
        // An already open form, missing options, a disabled integration, no activity or a
        // finishing one all keep it shut.
        assertNull(shake(activity, open = true))
        assertNull(shake(activity, options = null))
        assertNull(shake(activity, enabled = false))
        assertNull(shake(null))
        activity.finish()
        assertNull(shake(activity))
    }

    @Test fun screenshotKeptUnlessTooLarge() {
        fun sized(size: Long?) = object : BaseCursor() {
            override fun moveToFirst() = true
            override fun getColumnIndex(name: String) = if (size == null) -1 else 0
            override fun isNull(index: Int) = false
            override fun getLong(index: Int) = size!!
            override fun close() {}
        }
        val form = z0_2(activity, z0_2.Texts("Remove", "Too large"))
        val button = Button(activity)
        val picker = SentryCallbackAdapter(0, f_2(form, SentryOptions(logger, maxAttachmentSize = 100), button))
        fun pick(uri: String?): Uri? {
            form.x = null
            picker.setImage(uri?.let(Uri::parse))
            return form.x
        }
        val resolver = shadowOf(activity.contentResolver)
        // Cursors report sizes 10 and 500 and, for null, no size column; a bare BaseCursor backs
        // the fail URI.
        listOf(10L, 500L, null).forEach { resolver.setCursor(Uri.parse("content://s/$it"), sized(it)) }
        resolver.setCursor(Uri.parse("content://s/fail"), BaseCursor())
        assertNotNull(pick("content://s/10"))
        // Keeping an image relabels the button with the form's remove text.
        assertEquals("Remove", button.text)
        // 500 bytes exceeds the 100-byte limit: rejected with a toast and a warning whose
        // arguments end with the limit.
        assertNull(pick("content://s/500"))
        assertEquals("Too large", ShadowToast.getTextOfLatestToast())
        // Images of unknown size are kept, whether from a URI with no cursor, no size column or a
        // failing cursor; together they log one warning.
        assertNotNull(pick("content://none/1"))
        assertNotNull(pick("content://s/null"))
        assertNotNull(pick("content://s/fail"))
        assertNull(pick(null))
        assertEquals(2, logger.lines.size)
        assertTrue(logger.lines[0].startsWith("WARNING Selected screenshot is larger") && logger.lines[0].endsWith("[100]"))
        assertTrue(logger.lines[1].startsWith("WARNING Unable to determine"))
    }
}
