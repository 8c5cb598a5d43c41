// Stand-in for the error-monitoring SDK's io.sentry package, which no registry serves: only the members this project calls.
package io.sentry

import android.app.Activity
import android.os.Looper
import io.sentry.android.core.I_2
import io.sentry.protocol.SentryId
import java.util.Date

/**
 * Lacks DEBUG and FATAL, which Sentry's SentryLevel also has.
 */
enum class SentryLevel { INFO, WARNING, ERROR }

interface ILogger {
    fun log(level: SentryLevel, message: String, vararg args: Any?)
    fun log(level: SentryLevel, message: String, throwable: Throwable?)
}

class SentryOptions(
    private val logger: ILogger,
    private val cacheDirPath: String? = null,
    private val serializer: Any? = null,
    private val maxBreadcrumbs: Int = 100,
    private val maxAttachmentSize: Long = 20L * 1024 * 1024,
) {
    object ThreadChecker {
        fun isMainThread(): Boolean = Looper.getMainLooper().isCurrentThread
    }

    fun getLogger() = logger
    fun getCacheDirPath() = cacheDirPath
    fun getSerializer() = serializer
    fun getMaxBreadcrumbs() = maxBreadcrumbs
    fun getMaxAttachmentSize() = maxAttachmentSize
    fun getThreadChecker() = ThreadChecker
}

/** A session; [a] is its start date. */
class Session(val a: Date?)

interface ITransaction

class PropagationContext

fun interface ScopeCallback {
    fun run(scope: IScope)
}

interface IScope {
    fun getSession(): Session?
    fun getTransaction(): ITransaction?
    fun clearTransaction()
    fun withTransaction(callback: Scope.IWithTransaction)
    fun getBreadcrumbs(): Collection<Any?>
    fun getScreen(): String?
    fun getReplayId(): SentryId
    fun setReplayId(replayId: SentryId)
    fun setPropagationContext(context: PropagationContext?)
    fun withPropagationContext(callback: Scope.IWithPropagationContext)
}

/** A plain in-memory scope. */
class Scope(
    private val session: Session? = null,
    private var transaction: ITransaction? = null,
    private val breadcrumbs: Collection<Any?> = ArrayList(),
    private val screen: String? = null,
    private var replayId: SentryId = SentryId.EMPTY_ID,
    private var propagationContext: PropagationContext? = PropagationContext(),
) : IScope {
    fun interface IWithTransaction {
        fun accept(transaction: ITransaction?)
    }

    fun interface IWithPropagationContext {
        fun accept(context: PropagationContext?)
    }

    override fun getSession() = session
    override fun getTransaction() = transaction
    /**
     * Only nulls the transaction; Sentry's Scope also clears the transaction name and tells its
     * scope observers.
     */
    override fun clearTransaction() {
        transaction = null
    }
    override fun withTransaction(callback: IWithTransaction) = callback.accept(transaction)
    override fun getBreadcrumbs() = breadcrumbs
    override fun getScreen() = screen
    override fun getReplayId() = replayId
    /**
     * Only stores the id; Sentry's Scope also passes it to its scope observers.
     */
    override fun setReplayId(replayId: SentryId) {
        this.replayId = replayId
    }
    override fun setPropagationContext(context: PropagationContext?) {
        propagationContext = context
    }
    override fun withPropagationContext(callback: IWithPropagationContext) = callback.accept(propagationContext)
}

/** Kind 1 puts [context] on [scope]. */
class B0_2(val scope: IScope, val context: PropagationContext?, val kind: Int) : Scope.IWithPropagationContext {
    override fun accept(context: PropagationContext?) {
        if (kind == 1) scope.setPropagationContext(this.context)
    }
}

class T0_2

/** A span: [f] finished, [b] its end timestamp. */
class n1_2(val f: Boolean = false, val b: Date? = null)

interface p1_2 {
    fun c(span: n1_2?)
}

/** The tracer: [r] its options, [q] an optional collector, [f] its finish state, [c] its child spans. */
class l1_2(val r: Options, val q: Collector? = null) {
    /** [v] the idle timeout, [u] whether it waits for its children. */
    class Options(val v: Long?, val u: Boolean)

    /** [a] finishing, [b] the status to finish with. */
    class FinishState(var a: Boolean = false, var b: String? = null)

    fun interface Collector {
        fun d(span: n1_2?)
    }

    val f = FinishState()
    val c = ArrayList<n1_2>()
    var finishedStatus: String? = null
    var finished = false
    var idleFinishStarted = false

    fun s(status: String?, timestamp: Date?) {
        finished = true
        finishedStatus = status
    }

    fun j() {
        idleFinishStarted = true
    }
}

/** Kind 4 opens the feedback form for [activity]; this stand-in marks it open. */
class m1_2(val kind: Int, val integration: Any?, val activity: Activity) : Runnable {
    override fun run() {
        if (kind == 4) I_2.e.apply {
            d = true
            activity = this@m1_2.activity
        }
    }
}
