/*
 * With kind 7, accept clears the scope's transaction when the one it is handed equals the target's
 * activeTransaction; other kinds leave the scope untouched and never cast the target.
 */
package app.sentry

import io.sentry.IScope
import io.sentry.ITransaction
import io.sentry.Scope
import io.sentry.android.core.internal.gestures.g_2

/**
 * Transaction callback whose behaviour is selected by [kind] and which acts on [target] and [scope].
 */
class TransactionCallbackAdapter(val kind: Int, val target: Any?, val scope: IScope) : Scope.IWithTransaction {

    override fun accept(transaction: ITransaction?) {
        when (kind) {
            // Only the gesture listener's own transaction is cleared; any other stays on the scope.
            7 -> if (transaction == (target as g_2).activeTransaction) scope.clearTransaction()
        }
    }
}
