// Stand-in for the error-monitoring SDK's io.sentry.android.core package, which no registry serves: only the members this project
// calls. The user feedback form and the shake detector are the SDK's UI and are not rebuilt here.
package io.sentry.android.core

import android.app.Activity
import android.app.Dialog
import android.content.Context
import android.net.Uri
import android.os.SystemClock
import android.widget.Button
import io.sentry.IScope
import io.sentry.SentryOptions
import java.lang.ref.WeakReference
import java.util.concurrent.atomic.AtomicBoolean
import java.util.concurrent.atomic.AtomicLong
import java.util.concurrent.atomic.AtomicReference

object InternalSentrySdk {
    fun f(ref: AtomicReference<*>?, scope: IScope) {
        (ref as AtomicReference<IScope>).set(scope)
    }
}

object SentryAndroid {
    fun b(flag: AtomicBoolean?, scope: IScope) {
        if (scope.getSession() != null) flag?.set(true)
    }
}

/**
 * A plain class here, unlike the SDK's content provider that the system creates at app start, so u
 * is set only when this class is first used.
 */
class SentryPerformanceProvider {
    companion object {
        /** Set when the class loads. */
        @JvmField
        val u: Long = SystemClock.uptimeMillis()
    }
}

/** Holds the app start time, 0 until set. */
class b0_2 {
    val a = AtomicLong()
}

interface s0_2 {
    fun b()
}

/** [e] the current activity, [c] the options once registered, [d] enabled. */
class FeedbackShakeIntegration {
    var e: WeakReference<Activity>? = null
    var c: SentryOptions? = null
    var d = false

    fun b(activity: Activity) = activity.isFinishing || activity.isDestroyed
}

object I_2 {
    /** [d] whether a feedback form is open, [activity] the one it was last opened for. */
    class FormState(var d: Boolean? = null, var activity: Activity? = null)

    val e = FormState()
}

/** The feedback form: [e] its texts, [x] the chosen screenshot. */
class z0_2(context: Context, val e: Texts) : Dialog(context) {
    /** [u] the button text once a screenshot is chosen, [v] the too-large message. */
    class Texts(val u: CharSequence, val v: CharSequence)

    var x: Uri? = null
}

/** What the screenshot picker acts on: [a] the form, [b] the options, [c] the picker button. */
class f_2(val a: z0_2, val b: SentryOptions, val c: Button)
